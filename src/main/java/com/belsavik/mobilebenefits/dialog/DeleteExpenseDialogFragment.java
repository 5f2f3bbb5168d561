/*
 * Asks the user to confirm deleting one expense, identified by a URI that setExpenseUri must set
 * before the dialog is shown. OK posts an empty form body to that URI on the hosting
 * ScreenActivity in DeletingExpense mode. Cancel only dismisses.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.FormLoadingMode;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.ifs.R;

public class DeleteExpenseDialogFragment extends DialogFragment
{
	/** The expense uri that the user wants to delete. setExpenseUri must be called. */
	private Uri expenseUri;

	public void setExpenseUri(Uri expenseUri)
	{
		this.expenseUri = expenseUri;
	}

	@Override public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// If the expenseUri wasn't passed in, close the dialog.
		if (expenseUri == null)
		{
			// expenseUri is a plain field and is not saved to instance state, so after the
			// fragment is recreated it is null. Dismissal is requested, and a blank Dialog is
			// still returned because onCreateDialog must return one.
			dismissAllowingStateLoss();
			return new Dialog(requireContext());
		}

		// The host must be a ScreenActivity; any other host makes this cast throw
		// ClassCastException.
		ScreenActivity screenActivity = (ScreenActivity)getActivity();

		DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener()
		{
			@Override public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				// A zero-length byte array is sent as the body; the URI and the loading mode
				// identify the operation.
				screenActivity.postFormData(new byte[0], expenseUri, FormLoadingMode.DeletingExpense);				
			}
		};
		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener()
		{
			@Override public void onClick(DialogInterface dialog, int id)
			{
				dialog.dismiss();
			}
		};

		AlertDialog dialog = new AlertDialog.Builder(getActivity())
			.setTitle(R.string.deleteexpense_title)
			.setMessage(R.string.deleteexpense_confirmationmessage)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, deleteListener)
			.setNegativeButton(android.R.string.cancel, cancelListener)
			.create();

		return dialog;
	}
}
