/*
 * setup stores the strings and the listener in fields, and only onCreateDialog reads them,
 * building a two-button AlertDialog. Button texts are plain strings from the caller, not
 * resources.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks a yes/no question: the positive button runs the given listener, the negative button only
 * closes the dialog. setup must be called before the dialog is shown.
 */
public class YesNoDialogFragment extends DialogFragment
{
	private String title;
	private String message;
	private DialogInterface.OnClickListener positiveListener;
	private String positiveButtonText;
	private String negativeButtonText;

	public void setup(String title, String message, DialogInterface.OnClickListener positiveListener, String positiveButtonText, String negativeButtonText)
	{
		this.title = title;
		this.message = message;
		this.positiveListener = positiveListener;
		this.positiveButtonText = positiveButtonText;
		this.negativeButtonText = negativeButtonText;
	}

	@Override public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Closes the dialog without notifying the caller, so a No tap and a cancel look the same
		// to it.
		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener()
		{
			@Override public void onClick(DialogInterface dialog, int id)
			{
				dialog.dismiss();
			}
		};

		// Uses getActivity, so this must run while the fragment is attached. If positiveListener
		// is null, the positive button just closes the dialog.
		return new AlertDialog.Builder(getActivity())
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(positiveButtonText, positiveListener)
			.setNegativeButton(negativeButtonText, cancelListener)
			.create();
	}
}
