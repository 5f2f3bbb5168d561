/*
 * Offers fingerprint login in a yes/no dialog that cannot be cancelled. Each answer dismisses the
 * dialog and sets the enabled flag on the FingerprintHelper instance to true or false. When the
 * host is LoginActivity, either answer then continues into its login flow.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.ifs.R;

import fingerprint.FingerprintHelper;

public class FingerprintAdDialogFragment extends DialogFragment
{
	@Override public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Use the Builder class for convenient dialog construction
		DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener()
		{
			@Override public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				// The choice is written to the instance getInstance() returns, so later code
				// reading that instance sees it; nothing here saves it to storage.
				FingerprintHelper.getInstance().enabled = true;

				if (getActivity() instanceof LoginActivity)
				{
					((LoginActivity)getActivity()).startLoginFlow();
				}
			}
		};

		DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener()
		{
			@Override public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				FingerprintHelper.getInstance().enabled = false;

				if (getActivity() instanceof LoginActivity)
				{
					((LoginActivity)getActivity()).startLoginFlow();
				}
			}
		};

		// Both buttons continue into the login flow, so neither answer blocks login; only the
		// enabled flag differs between them.
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
			.setTitle(R.string.fingerprintad_title)
			.setMessage(R.string.fingerprintad_message)
			.setCancelable(false)
			.setPositiveButton(getString(R.string.all_dialogyes), yesListener)
			.setNegativeButton(getString(R.string.all_dialogno), noListener)
			.create();
		return dialog;
	}		
}
