/*
 * Runs a fingerprint authentication with a caller-supplied Cipher while a dialog with a pulsing
 * icon is shown, then returns the authenticated cipher through CipherCallback. onResume starts an
 * attempt tied to a new CancellationSignal and onPause cancels it, so each visible period has its
 * own attempt. FingerprintCallback compares its own signal with the current field to ignore errors
 * from stale attempts. On success the pulse replays under AuthResultAnimationListener, which
 * dismisses the dialog and delivers the cipher, or null, when the animation ends.
 */
package com.belsavik.mobilebenefits.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;
import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.ifs.R;

import javax.crypto.Cipher;

public class FingerprintAuthenticationDialogFragment extends DialogFragment
{
	/**
	 * The signal of the attempt now running; null when none is running, and replaced on each
	 * onResume.
	 */
	private
	CancellationSignal        cancellationSignal;
	private Cipher          cryptoObject;

	private ImageView       iconView;
	private ObjectAnimator  pulseAnimator;
	private CipherCallback  callback;

	public interface CipherCallback
	{
		void onCipherReady(Cipher cipher);
	}

	/**
	 * Clears the field before dismissing, so the cancellation error that follows sees a different
	 * signal and is ignored.
	 */
	private void cancelAuthentication()
	{
		if (cancellationSignal == null)
		{
			return;
		}
		cancellationSignal.cancel();

		cancellationSignal = null;

		dismiss();
	}

	/**
	 * Used when an attempt has already ended by error or success, so it only forgets the signal
	 * and closes the dialog without cancelling.
	 */
	private void resetAuthentication()
	{
		cancellationSignal = null;

		dismiss();
	}

	private void tintIcon(int colorId)
	{
		iconView.setImageTintList(
			ColorStateList.valueOf(
				ContextCompat.getColor(getContext(), colorId)));
	}

	private void showToast(CharSequence message)
	{
		Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
	}

	public void setCallbackAndCipher(CipherCallback callback, Cipher cipher)
	{
		this.callback = callback;
		this.cryptoObject = cipher;
	}

	public void setCallback(CipherCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		this.setCancelable(false);

		View viewWithFingerprintIcon =
			LayoutInflater.from(getContext())
				.inflate(R.layout.dialogfragment_fingerprintauthentication, null);

		iconView = viewWithFingerprintIcon.findViewById(R.id.imageview_fingerprintauthentication_icon);
		iconView.setAlpha(0.2f);

		// The pulse goes from 0.2 to 1.0 and back over twice the platform's medium animation time;
		// for example, a 400 ms medium time gives an 800 ms pulse.
		pulseAnimator = ObjectAnimator.ofFloat(iconView,
				"alpha", 0.2f, 1.0f, 0.2f).
			setDuration(2 * getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime));
		pulseAnimator.setInterpolator(new androidx.interpolator.view.animation.LinearOutSlowInInterpolator());
		// Restores the neutral tint after a failure pulse. On success this listener is removed so
		// it cannot overwrite the success tint.
		pulseAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				tintIcon(R.color.fingerprintauthentication_neutral);
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

		AlertDialog dialog = builder.
			setTitle(R.string.fingerprintauthentication_message).
			setView(viewWithFingerprintIcon).
			setCancelable(false).
			setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					cancelAuthentication();
				}
			}).
			create();

		return dialog;
	}

	@Override public void onPause()
	{
		super.onPause();

		// The field is cleared so that the error from this cancellation is treated as stale, and
		// the next onResume starts a fresh attempt.
		if (cancellationSignal != null)
		{
			cancellationSignal.cancel();
			cancellationSignal = null;
		}
	}

	@Override public void onResume()
	{
		super.onResume();

 		cancellationSignal = new CancellationSignal();
		FingerprintManagerCompat
			.from(getContext()).authenticate(
				new FingerprintManagerCompat.CryptoObject(cryptoObject),
				0 /* flags */,
				cancellationSignal,
				new FingerprintCallback(cancellationSignal),
				null /* handler */
			);
	}

	private class FingerprintCallback extends FingerprintManagerCompat.AuthenticationCallback
	{
		private final CancellationSignal signal;

		FingerprintCallback(CancellationSignal signal)
		{
			this.signal = signal;
		}

		@Override
		public void
		onAuthenticationError(int errMsgId, CharSequence errString)
		{
			// An attempt that was cancelled here, on pause or by the cancel button, is no longer current.
			if (signal != cancellationSignal)
			{
				return;
			}

			resetAuthentication();

			// no toast when the operation was canceled (error code 5)
			if (errMsgId != 5)
			{
				showToast(errString);
			}
		}

		@Override
		public void onAuthenticationFailed()
		{
			// A failed match leaves the attempt running, so the dialog stays open and shows the
			// failure only through its title, tint and one pulse.
			Dialog dialog = getDialog();
			if (dialog != null)
			{
				dialog.setTitle(R.string.fingerprintauthentication_failed);
				tintIcon(R.color.fingerprintauthentication_failed);
				pulseAnimator.start();
			}
		}

		@Override
		public void
		onAuthenticationHelp(int helpMsgId, CharSequence helpString)
		{
			showToast(helpString);
		}

		@Override
		public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result)
		{
			pulseAnimator.removeAllListeners();
			pulseAnimator.addListener(
				new AuthResultAnimationListener(result));
			pulseAnimator.start();
		}
	}

	private class AuthResultAnimationListener extends AnimatorListenerAdapter
	{
		private final
		FingerprintManagerCompat.AuthenticationResult authResult;

		AuthResultAnimationListener(
			FingerprintManagerCompat.AuthenticationResult authResult)
		{
			this.authResult = authResult;
		}

		@Override
		public void onAnimationStart(Animator animation)
		{
			Dialog dialog = getDialog();
			if (dialog != null)
			{
				dialog.setTitle(R.string.fingerprintauthentication_confirmed);
				tintIcon(R.color.fingerprintauthentication_success);
			}
		}

		@Override
		public void onAnimationEnd(Animator animation)
		{
			// Dismissal waits for the success pulse to end, so the confirmed title and tint stay
			// visible for its whole length.
			resetAuthentication();

			if (callback != null)
			{
				Cipher result;

				if (authResult == null ||
					authResult.getCryptoObject() == null)
				{
					// no crypto object available, send a null cipher back
					result = null;
				}
				else
				{
					result = authResult.getCryptoObject().getCipher();
				}

				callback.onCipherReady(result);
			}
		}
	}
}
