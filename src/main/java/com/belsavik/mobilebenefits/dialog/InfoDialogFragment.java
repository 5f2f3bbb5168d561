/*
 * Shows a one-button alert whose text and after-click behaviour come from the fragment's argument
 * Bundle. A caller invokes one of the public show methods before displaying the fragment. Each of
 * them writes the title, message, button label and five flags through setDialogArguments.
 * onCreateDialog reads the texts and falls back to generic error strings when they are absent. The
 * button listener reads the flags to clear the stored ticket, open the login screen or call
 * navigateToLogin, and finish the activity. onDismiss can then complete a ScreenActivity.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.belsavik.mobilebenefits.activity.BaseActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.fragment.IOwningActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;

import app.common.ui.AppPreferences;
import app.common.ui.IntentFactory;

public class InfoDialogFragment extends DialogFragment {

    /**
     * Bundle keys shared by setDialogArguments, onCreateDialog, onDismiss and the button listener,
     * so a renamed key must match in every reader.
     */
    private final String titleKey = "title";
    private final String messageKey = "message";
    private final String buttonLabelKey = "buttonLabel";
    private final String deleteTicketKey = "delete_ticket";
    private final String gotoLoginKey = "goto_login";
    private final String gotoHomeKey = "goto_home";
    private final String finishActivityKey = "finish_activity";
    private final String completeOnDismissKey = "complete_activity_screen_on_dismiss";

    /**
     * setArguments replaces any earlier Bundle, so the last show call made before display wins.
     * The 6 is only an initial capacity, and the Bundle grows to hold all eight entries.
     */
    private void setDialogArguments(String title, String message, String buttonLabel, boolean deleteTicket, boolean gotoLogin, boolean gotoHome, boolean finishActivity, boolean completeOnDismiss) {
        Bundle arguments = new Bundle(6);
        arguments.putString(titleKey, title);
        arguments.putString(messageKey, message);
        arguments.putString(buttonLabelKey, buttonLabel);
        arguments.putBoolean(deleteTicketKey, deleteTicket);
        arguments.putBoolean(gotoLoginKey, gotoLogin);
        arguments.putBoolean(gotoHomeKey, gotoHome);
        arguments.putBoolean(finishActivityKey, finishActivity);
        arguments.putBoolean(completeOnDismissKey, completeOnDismiss);
        this.setArguments(arguments);
    }

    /**
     * Turns a login status into flags. "PasswordChanged" gives deleteTicket=true and
     * gotoLogin=true. "InvalidToken" gives only gotoLogin.
     * "TwoFactorAuthLoginStatusAccountLockedOut" gives only gotoHome. An unlisted status after a
     * non-silent login sets no flag, so the button just closes the dialog. gotoHome is forced
     * false whenever gotoLogin is set.
     */
    private void showLoginStatus(String status, String loginMsg, boolean wasInitialSilentLogin) {
        boolean deleteTicket = isLockoutStatus(status);
        boolean gotoLogin = deleteTicket || isLoginRedirectStatus(status);
        boolean gotoHome = !gotoLogin && (wasInitialSilentLogin || isAccountLockedOut(status));
        this.setDialogArguments(null, loginMsg, null, deleteTicket, gotoLogin, gotoHome, false, false);
    }

    /**
     * Statuses that clear the stored ticket as well as redirecting to login. Null yields false.
     * LoginInfoDialogFragment also uses this method.
     */
    public static boolean isLockoutStatus(String status) {
        if (status == null) return false;
        switch (status) {
            case "TicketLocked":
            case "PasswordChanged":
            case "PasswordChangeRequired2":
            case "MobileLockout":
            case "DeviceIsBlocked":
                return true;
            default:
                return false;
        }
    }

    private static boolean isAccountLockedOut(String status) {
        return (status != null && status.equals("TwoFactorAuthLoginStatusAccountLockedOut"));
    }

    /**
     * Statuses that redirect to login but keep the stored ticket.
     */
    private static boolean isLoginRedirectStatus(String status) {
        if (status == null) return false;
        switch (status) {
            case "NeedConfirmAgreementServiceAgreements":
            case "ServiceRequestFailedWithoutConsumerLoginResult":
            case "InvalidToken":
                return true;
            default:
                return false;
        }
    }

    /**
     * The null message makes onCreateDialog show the generic error text.
     */
    public void showGenericErrorThenLogin() {
        this.showMessageThenLogin(null);
    }

    public void showLoginResult(ConsumerLoginResult loginResult) {
        this.showLoginResultWithFlag(loginResult, false);
    }

    /**
     * loginResult is dereferenced directly, so it must not be null.
     */
    public void showLoginResultWithFlag(ConsumerLoginResult loginResult, boolean wasInitialSilentLogin) {
        this.showLoginStatus(loginResult.getStatus(), loginResult.getMessage(), wasInitialSilentLogin);
    }

    public void showMessageThenLogin(String message) {
        this.setDialogArguments(null, message, null, false, true, false, false, false);
    }

    public void showMessage(String title, String message) {
        this.setDialogArguments(title, message, null, false, false, false, false, false);
    }

    public void showMessageGoHome(String title, String message, boolean goHome) {
        this.setDialogArguments(title, message, null, false, false, goHome, false, false);
    }

    /**
     * completeOnDismiss is acted on in onDismiss, not in the button listener.
     */
    public void showMessageGoHomeAndComplete(String title, String message, boolean goHome, boolean completeOnDismiss) {
        this.setDialogArguments(title, message, null, false, false, goHome, false, completeOnDismiss);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ButtonClickListener buttonClickListener;
        buttonClickListener = new ButtonClickListener(getActivity());
        // getArguments() is read without a null check, so a show method must have run before the
        // dialog is created.
        Bundle arguments = getArguments();
        String title = arguments.getString(titleKey, null);
        String message = arguments.getString(messageKey, null);
        String buttonLabel = arguments.getString(buttonLabelKey, null);

        // Null texts become resources here. A bare showMessageThenLogin(null) therefore shows the
        // error title, the generic error message and an OK button.
        if (title == null) title = getString(R.string.all_titleerror);
        if (message == null) message = getString(R.string.all_genericerrormessage);
        if (buttonLabel == null) buttonLabel = getString(android.R.string.ok);

        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonLabel, buttonClickListener)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including the listener's dialog.dismiss(). Completion happens
        // only when the host is a ScreenActivity and is skipped for other hosts.
        super.onDismiss(dialog);
        Bundle arguments = getArguments();
        boolean completeOnDismiss = arguments.getBoolean(completeOnDismissKey, false);
        if (completeOnDismiss) {
            FragmentActivity activity = this.getActivity();
            if (activity instanceof ScreenActivity) {
                ScreenActivity screenActivity = (ScreenActivity) activity;
                screenActivity.completeWithMessage(null);
            }
        }
    }

    public void showMessageGoHomeAndFinish(String message, boolean goHome, boolean finishActivity) {
        this.setDialogArguments(null, message, null, false, false, goHome, finishActivity, false);
    }

    /**
     * Holds the activity captured when the dialog was built but reads the flags from the
     * fragment's arguments at click time.
     */
    private class ButtonClickListener implements android.content.DialogInterface.OnClickListener {

        private final Activity activity;

        ButtonClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            Bundle arguments = getArguments();
            boolean deleteTicket = arguments.getBoolean(deleteTicketKey, false);
            boolean gotoLogin = arguments.getBoolean(gotoLoginKey, false);
            boolean gotoHome = arguments.getBoolean(gotoHomeKey, false);
            boolean finishActivity = arguments.getBoolean(finishActivityKey, false);

            // The ticket is cleared before any navigation, so the login screen starts without it.
            if (deleteTicket) {
                AppPreferences.getInstance(activity).clearTicketKey();
            }
            // gotoLogin wins over gotoHome. The gotoHome branch casts the host to BaseActivity, so
            // that flag must only be used from such activities.
            if (gotoLogin) {
                Intent intent = IntentFactory.createLoginIntent(activity, Boolean.FALSE);
                startActivity(intent);
            } else if (gotoHome) {
                ((BaseActivity) getActivity()).navigateToLogin();
            }
            // Dismissing first triggers onDismiss before the optional finishSuccessfully call.
            dialog.dismiss();
            if (finishActivity) {
                if (activity instanceof IOwningActivity) {
                    ((IOwningActivity) activity).finishSuccessfully();
                }
            }
        }
    }
}
