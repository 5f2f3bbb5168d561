/*
 * Shows a forgot-passcode dialog that cannot be cancelled. OK clears the stored ticket key and
 * starts the login screen built by IntentFactory. Cancel only closes the dialog and, when the host
 * is LoginActivity, restarts its login flow.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.activity.BaseActivity;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.ifs.R;

import app.common.ui.AppPreferences;
import app.common.ui.IntentFactory;

public class ChangePasscodeDialogFragment extends DialogFragment
{
	@Override public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Use the Builder class for convenient dialog construction
		DialogInterface.OnClickListener okListener = new ForgotPasscodeOkListener((BaseActivity)getActivity());
		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener()
		{
			@Override public void onClick(DialogInterface dialog, int id)
			{
				dialog.dismiss();
				// Other hosts get only the dismissal; startLoginFlow exists on LoginActivity, so
				// the cast is guarded by the type check.
				if (getActivity() instanceof LoginActivity)
				{
					((LoginActivity)getActivity()).startLoginFlow();
				}
			}
		};

		// With setCancelable(false), back presses and outside taps do not close the dialog, so the
		// user must press one of the two buttons.
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
			.setTitle(R.string.all_forgotpasscodetitle)
			.setMessage(R.string.changepasscode_dialogmessage)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, okListener)
			.setNegativeButton(android.R.string.cancel, cancelListener)
			.create();

		return dialog;
	}

	private class ForgotPasscodeOkListener implements DialogInterface.OnClickListener
	{
		/**
		 * The host activity captured when the dialog is built; it is the context for the
		 * preferences and for the login intent.
		 */
		BaseActivity activity;
		
		ForgotPasscodeOkListener(BaseActivity activity) {
			this.activity = activity;
		}
		
		@Override public void onClick(DialogInterface dialog, int which)
		{
			// Clearing comes first, so the ticket key is already gone from preferences by the time
			// the login activity is launched.
			AppPreferences.getInstance(activity).clearTicketKey();
			Intent intent = IntentFactory.createLoginIntent(activity, Boolean.FALSE);
			// startActivity here is the enclosing fragment's method, reachable because this is an
			// inner class. It throws IllegalStateException if the fragment is no longer attached.
			startActivity(intent);
			dialog.dismiss();
		}
	}	
}
