/*
 * Drives the HSA contribution and distribution flows under Robolectric, starting from the home
 * screen and going through the real activities. Each test logs in with Taps.home, reads the HSA
 * balance it starts from, and walks the screens with the private helpers. The chain runs from
 * accounts (tab and account) to submitAmount (amount form) to accept (disclaimers), and challenged
 * extends it to the passcode screen for amounts that ask for one. Each test then checks the
 * dialog's message and the balance home shows. Expected balances are derived from the starting
 * balance, because the tests share server state.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belsavik.mobilebenefits.activity.AcceptDocumentActivity;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.HsaTransactionAccountsActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.activity.SplashActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.presentation.screen.rsachallenge.RsaChallengeOptionsActivity;
import com.belsavik.mobilebenefits.presentation.screen.rsachallenge.RsaOtpChallengeActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowToast;

/**
 * HSA contribution and distribution from home against the stand-in server (user pat of stubs/server/data.json:
 * an HSA with $2,000.00 of contribution room, Checking 4321 active, a passcode asked above $1,000.00). The tests share
 * one server, so each reads the balance it starts from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HsaTransferTest.RealTabHost.class, HsaTransferTest.RealTabSpec.class})
public class HsaTransferTest {
    // As a ClassRule, the AppStart instance wraps the whole class once rather than each test, so
    // whatever it sets up is shared by every test here.
    @ClassRule
    public static final AppStart APP = new AppStart();

    /**
     * Robolectric's own TabHost shadow fakes the tabs (no tab views; no tab widget unless an activity is the context),
     * where the accounts screen needs the real ones: these shadows let the real TabHost run.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // The body is empty: with no shadow methods declared, Robolectric runs TabSpec's real code,
    // which the real TabHost uses to build its tabs.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** From home's Contribute to HSA link to the accounts screen, on the tab given, Checking 4321 chosen. */
    private static HsaTransactionAccountsActivity accounts(HomeActivity home, int tab, int spinner) throws Exception {
        // Each tap is followed by Taps.next on the same screen to take the activity that tap
        // started, so the accounts screen is reached only through the transfer screen.
        Taps.tap(home, "Contribute to HSA");
        ScreenActivity transfer = Taps.next(home, ScreenActivity.class);
        Taps.tap(transfer, "Choose the accounts");
        HsaTransactionAccountsActivity accounts = Taps.next(transfer, HsaTransactionAccountsActivity.class);
        // Waiting for the Checking 4321 text means the account lists are filled before the tab is
        // switched and position 0 is chosen. Callers pass tab 0 with the distribution spinner and
        // tab 1 with the contribution spinner.
        AppStart.until(() -> Taps.find(accounts, "Checking 4321") != null);
        ((TabHost) accounts.findViewById(R.id.tabhost_hsatransactionaccounts)).setCurrentTab(tab);
        ((Spinner) accounts.findViewById(spinner)).setSelection(0);
        // Returning only after Next is enabled lets callers click it without a wait of their own.
        AppStart.until(() -> accounts.findViewById(R.id.button_hsatransactionaccounts_next).isEnabled());
        return accounts;
    }

    /** On the amount form the accounts screen opens, types the amount and taps Next. */
    private static ScreenActivity submitAmount(HsaTransactionAccountsActivity accounts, String amount) throws Exception {
        // Next on the accounts screen starts the amount form, another ScreenActivity.
        accounts.findViewById(R.id.button_hsatransactionaccounts_next).performClick();
        ScreenActivity form = Taps.next(accounts, ScreenActivity.class);
        // The form's text field is looked up only after it exists, so setText never runs on a null
        // view.
        AppStart.until(() -> form.findViewById(R.id.textinputedittext_lmllinetextfield) != null);
        ((EditText) form.findViewById(R.id.textinputedittext_lmllinetextfield)).setText(amount);
        // Tapping Next posts the amount. The form is returned so callers can check it stayed open
        // on a refusal, or take the next activity it starts.
        Taps.tap(form, "Next");
        return form;
    }

    /** Reads the disclaimers to their end, agrees (saving their copy when asked) and submits. */
    private static AcceptDocumentActivity accept(ScreenActivity form, boolean saveCopy) throws Exception {
        // The disclaimers screen is the activity the form's Next started. Submit being found marks
        // the document as shown; then accept is ticked and save-copy is set explicitly either way,
        // so the box's default never decides the test.
        AcceptDocumentActivity disclaimers = Taps.next(form, AcceptDocumentActivity.class);
        AppStart.until(() -> Taps.find(disclaimers, "Submit") != null);
        ((CheckBox) disclaimers.findViewById(R.id.checkbox_acceptdocument_accept)).setChecked(true);
        ((CheckBox) disclaimers.findViewById(R.id.checkbox_acceptdocument_saveimage)).setChecked(saveCopy);
        // The disclaimers activity is returned because the success dialog, the passcode options
        // and the return to home all start from it.
        disclaimers.findViewById(R.id.button_acceptdocument_submit).performClick();
        return disclaimers;
    }

    /** The HSA's balance on home, in cents. */
    private static long balance(HomeActivity home) {
        // Strips $, commas and the decimal point, then parses the digits, so the text must carry
        // two decimal places: $2,000.00 becomes "200000", that is 200000 cents.
        return Long.parseLong(((TextView) home.findViewById(R.id.textview_account_amount)).getText().toString().replaceAll("[$,.]", ""));
    }

    private static String dollars(long cents) {
        // Reverses balance for amounts of zero or more: 150000 cents becomes $1,500.00. The %,d
        // grouping follows the default locale.
        return String.format("$%,d.%02d", cents / 100, cents % 100);
    }

    // Polls until the latest dialog is showing and its message view holds exactly this text. The
    // conditions are checked in order, so a dialog without a message view fails the check instead
    // of throwing. contentEquals compares the CharSequence as it is.
    private static Dialog dialogSaying(String message) throws InterruptedException {
        AppStart.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && message.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The asserts restate what the wait checked, giving a readable failure if the latest
        // dialog changed in between.
        assertNotNull(dialog);
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    /** The job: a contribution from the bank account, through the form and disclaimers, shows on home's HSA balance. */
    @Test
    public void aContributionFromTheBankAccountRaisesTheHsaBalanceOnHome() throws Exception {
        HomeActivity home = Taps.home("pat", "Benefits#4", "Contribute to HSA");
        // The balance is read before any transfer, so the expected home text is before plus the
        // amount, whatever earlier tests moved.
        long before = balance(home);
        // Tab 1 with the contribution spinner makes a contribution from Checking 4321. 200.00
        // stays under the passcode threshold, so no challenge screen appears.
        ScreenActivity form = submitAmount(accounts(home, 1, R.id.spinner_hsatransactionaccounts_contributionfromaccount), "200.00");
        // A copy is asked for here so that the insert check below has something to find.
        AcceptDocumentActivity disclaimers = accept(form, true);

        Dialog done = dialogSaying("Your HSA contribution of $200.00 was submitted.");
        // Robolectric's content resolver shadow records every insert; any insert into the external
        // images URI counts as the saved copy.
        assertTrue("the disclaimers' copy was not saved", shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getInsertStatements().stream().anyMatch(insert -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(insert.getUri())));
        ((AlertDialog) done).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog starts home again from the disclaimers screen.
        HomeActivity again = Taps.next(disclaimers, HomeActivity.class);
        // 200.00 is 20000 cents, so a start of 200000 cents is expected to show as $2,200.00.
        AppStart.until(() -> Taps.find(again, dollars(before + 20000)) != null);
        assertNotNull("home does not show the new balance", Taps.find(again, dollars(before + 20000)));
    }

    /** The form's post is refused with the server's reason, and nothing moves on to the disclaimers. */
    @Test
    public void aDistributionOverTheBalanceIsRefusedWithTheServersMessage() throws Exception {
        HomeActivity home = Taps.home("pat", "Benefits#4", "Contribute to HSA");
        long before = balance(home);
        // Tab 0 with the distribution spinner sends money to Checking 4321. 5000.00 is over the
        // balance, so the form's post comes back refused.
        ScreenActivity form = submitAmount(accounts(home, 0, R.id.spinner_hsatransactionaccounts_distributiontoaccount), "5000.00");
        // The expected message embeds the balance read at the start: a balance of 180000 cents
        // appears as $1,800.00.
        dialogSaying("The amount is more than your HSA balance of " + dollars(before) + ".");
        // The form not finishing shows the refusal kept the user on it rather than moving on to
        // the disclaimers.
        assertFalse(form.isFinishing());
    }

    /** A distribution to the claims advance account passes its affirmation, which hands the amount form on to the disclaimers. */
    @Test
    public void aDistributionToTheAdvanceAccountIsAffirmedFirst() throws Exception {
        HomeActivity home = Taps.home("pat", "Benefits#4", "Contribute to HSA");
        long before = balance(home);
        HsaTransactionAccountsActivity accounts = accounts(home, 0, R.id.spinner_hsatransactionaccounts_distributiontoaccount);
        ((Spinner) accounts.findViewById(R.id.spinner_hsatransactionaccounts_distributiontoaccount)).setSelection(2);
        AppStart.until(() -> Taps.find(accounts, "Claims advance account") != null);
        // submitAmount returns the amount form, and the next activity that form starts here is the
        // affirmation screen, not the disclaimers.
        ScreenActivity affirmation = Taps.next(submitAmount(accounts, "100.00"), ScreenActivity.class);
        Taps.tap(affirmation, "I affirm");
        // The affirmation screen is handed to accept as the screen that starts the disclaimers,
        // with no copy saved.
        accept(affirmation, false);
        dialogSaying("Your HSA distribution of $100.00 was submitted.");
        // Home is opened afresh by a new login to read the balance, 10000 cents lower: a start of
        // 220000 cents must now read 210000.
        assertEquals(before - 10000, balance(Taps.home("pat", "Benefits#4", "Contribute to HSA")));
    }

    /** Up to the passcode screen of a monitored contribution, a passcode sent by the method chosen; returns the disclaimers, the options and it. */
    private static Activity[] challenged(HomeActivity home, String method, String target) throws Exception {
        // 1500.00 is above the passcode threshold, so the disclaimers' submit starts the challenge
        // options instead of the success dialog.
        ScreenActivity form = submitAmount(accounts(home, 1, R.id.spinner_hsatransactionaccounts_contributionfromaccount), "1500.00");
        AcceptDocumentActivity disclaimers = accept(form, false);
        RsaChallengeOptionsActivity options = Taps.next(disclaimers, RsaChallengeOptionsActivity.class);
        Taps.tap(options, method);
        RsaOtpChallengeActivity passcode = Taps.next(options, RsaOtpChallengeActivity.class);
        // The prompt and the toast must both name the masked target, which shows that the method
        // tapped was the one used.
        AppStart.until(() -> Taps.find(passcode, "Enter the 8-digit passcode sent to " + target + ".") != null
                && ("A passcode was sent to " + target + ".").equals(ShadowToast.getTextOfLatestToast()));
        // All three screens are returned because callers hand results back up the chain or submit
        // again from the disclaimers. Only this helper holds those activities.
        return new Activity[] {disclaimers, options, passcode};
    }

    // Types the code and submits it; the outcome is left for the caller to check.
    private static void enter(RsaOtpChallengeActivity passcode, String code) {
        ((EditText) passcode.findViewById(R.id.textinputedittext_rsaotpchallenge_code)).setText(code);
        passcode.findViewById(R.id.button_rsaotpchallenge_submit).performClick();
    }

    /** After the wrong passcodes the user is allowed, submitting the transfer again ends the session: the app starts over. */
    @Test
    public void tooManyWrongPasscodesLogOut() throws Exception {
        Activity[] challenge = challenged(Taps.home("pat", "Benefits#4", "Contribute to HSA"), "Email me a passcode", "p***@example.com");
        RsaOtpChallengeActivity passcode = (RsaOtpChallengeActivity) challenge[2];
        // Three distinct wrong codes are entered: 11112220, 11112221 and 11112222.
        for (int i = 0; i < 3; i++) {
            enter(passcode, "1111222" + i);
            // Each wrong code gets the incorrect-passcode dialog.
            dialogSaying("The passcode you entered is incorrect.");
            // Dismissing the dialog stops it showing, so the next dialogSaying waits for a new
            // dialog instead of passing at once on the old one.
            ShadowDialog.getLatestDialog().dismiss();
        }
        AcceptDocumentActivity disclaimers = (AcceptDocumentActivity) challenge[0];
        // After the allowed tries, submitting again from the disclaimers is what ends the session.
        disclaimers.findViewById(R.id.button_acceptdocument_submit).performClick();
        AppStart.until(() -> "Too many wrong passcodes. Please log in again.".equals(ShadowToast.getTextOfLatestToast()));
        // The activity the disclaimers start must be the splash screen, meaning the app starts
        // over.
        assertEquals(SplashActivity.class.getName(), AppStart.awaitStarted(disclaimers).getComponent().getClassName());
    }

    /**
     * A contribution above the user's threshold asks for a passcode, here sent by text message: a wrong one is refused,
     * the right one moves the money and ends the transfer as one with no passcode asked: its message, then home.
     */
    @Test
    public void aMonitoredContributionGoesThroughWithTheRightPasscodeOnly() throws Exception {
        HomeActivity home = Taps.home("pat", "Benefits#4", "Contribute to HSA");
        long before = balance(home);
        Activity[] challenge = challenged(home, "Text me a passcode", "phone ending 0142");
        AcceptDocumentActivity disclaimers = (AcceptDocumentActivity) challenge[0];
        RsaChallengeOptionsActivity options = (RsaChallengeOptionsActivity) challenge[1];
        RsaOtpChallengeActivity passcode = (RsaOtpChallengeActivity) challenge[2];

        enter(passcode, "11112222");
        dialogSaying("The passcode you entered is incorrect.");
        // The passcode screen stays open after a wrong code so that another can be entered.
        assertFalse(passcode.isFinishing());

        enter(passcode, "40312987");
        // Finishing is the sign the code passed.
        AppStart.until(passcode::isFinishing);
        assertTrue("the right passcode did not pass", passcode.isFinishing());
        // Robolectric does not hand a finished activity's result to the activity that started it,
        // so the passcode screen's result code and data are passed to the options by hand. The
        // options then finish in turn.
        shadowOf(options).receiveResult(passcode.getIntent(), shadowOf(passcode).getResultCode(), shadowOf(passcode).getResultIntent());
        assertTrue("the options stayed open", options.isFinishing());
        // Passing the options' result to the disclaimers resumes the transfer, which shows the
        // same success dialog as one with no passcode asked.
        shadowOf(disclaimers).receiveResult(options.getIntent(), shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        Dialog done = dialogSaying("Your HSA contribution of $1,500.00 was submitted.");
        ((AlertDialog) done).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeActivity again = Taps.next(disclaimers, HomeActivity.class);
        // 1500.00 is 150000 cents, so a start of 200000 cents is expected as $3,500.00.
        AppStart.until(() -> Taps.find(again, dollars(before + 150000)) != null);
        assertNotNull("home does not show the new balance", Taps.find(again, dollars(before + 150000)));
    }
}
