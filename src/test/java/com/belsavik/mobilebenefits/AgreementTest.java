package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.activity.AcceptDocumentActivity;
import com.belsavik.mobilebenefits.activity.DebitCardDetailsActivity;
import com.belsavik.mobilebenefits.activity.DebitCardsActivity;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.ProfileActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.presentation.screen.agreements.ViewAgreementDtoActivity;
import com.belsavik.mobilebenefits.view.BottomNavigation;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The agreements a home task opens, against the stand-in server (user pat of stubs/server/data.json), and the read-only
 * cardholder agreement of the wallet's consent (user riley).
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
    @ClassRule
    public static final AppStart APP = new AppStart();

    /** Agreeing posts to the agreement's submit address: the server keeps the acceptance and home drops its task. */
    @Test
    public void acceptingAnAgreementPostsToItsSubmitAddress() throws Exception {
        HomeActivity home = Taps.home("pat", "Benefits#4", "Review and accept the HSA custodial agreement.");
        Taps.tap(home, "Review and accept the HSA custodial agreement.");
        AcceptDocumentActivity agreement = Taps.next(home, AcceptDocumentActivity.class);
        AppStart.until(() -> Taps.find(agreement, "HSA Custodial Agreement") != null && Taps.find(agreement, "I Agree") != null);
        ((CheckBox) agreement.findViewById(R.id.checkbox_acceptdocument_accept)).setChecked(true);
        agreement.findViewById(R.id.button_acceptdocument_submit).performClick();
        AppStart.until(agreement::isFinishing);
        assertTrue("the agreement stayed open", agreement.isFinishing());

        HomeActivity again = Taps.home("pat", "Benefits#4", "Review the repayment disclaimer.");
        assertNull("the accepted agreement is still a task", Taps.find(again, "Review and accept the HSA custodial agreement."));
    }

    /** The agreement options screen posts its choice and closes, and its task is done. */
    @Test
    public void theAgreementOptionsScreenSavesTheChoiceAndCloses() throws Exception {
        HomeActivity home = Taps.home("pat", "Benefits#4", "Choose how you get your documents.");
        Taps.tap(home, "Choose how you get your documents.");
        ScreenActivity options = Taps.next(home, ScreenActivity.class);
        AppStart.until(() -> Taps.find(options, "Deliver my documents electronically") != null);
        options.findViewById(R.id.checkbox_lmlline).performClick();
        Taps.tap(options, "Save");
        AppStart.until(options::isFinishing);
        assertTrue(options.isFinishing());

        HomeActivity again = Taps.home("pat", "Benefits#4", "Review the repayment disclaimer.");
        assertEquals(null, Taps.find(again, "Choose how you get your documents."));
    }

    /**
     * The cardholder agreement that adding a card to the wallet asks consent to opens read-only from the consent's link:
     * its PDF copy shows page by page (the host's PDF renderer is a stand-in, each page blank).
     */
    @Test
    public void theWalletConsentsAgreementShowsItsPdfPages() throws Exception {
        HomeActivity home = Taps.next(AppStart.logIn("riley", "Benefits#4"), HomeActivity.class);
        AppStart.until(() -> home.findViewById(R.id.bottomnavigation_all) != null
                && ((BottomNavigation) home.findViewById(R.id.bottomnavigation_all)).getMenu().size() > 0);
        Menu menu = ((BottomNavigation) home.findViewById(R.id.bottomnavigation_all)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if ("Profile".contentEquals(menu.getItem(i).getTitle())) menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
        }
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, AppStart.awaitStarted(home)).setup().visible().get();
        AppStart.until(() -> profile.findViewById(R.id.button_profile_debitcard).hasOnClickListeners());
        profile.findViewById(R.id.button_profile_debitcard).performClick();
        DebitCardsActivity cards = Taps.next(profile, DebitCardsActivity.class);
        Taps.tap(cards, "Riley Quinn");
        DebitCardDetailsActivity details = Taps.next(cards, DebitCardDetailsActivity.class);
        AppStart.until(() -> details.findViewById(R.id.view_debitcarddetails_addtosamsungwallet).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.imagebutton_addtosamsungwallet).performClick();

        AppStart.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView consent = ShadowDialog.getLatestDialog().findViewById(R.id.textview_cardholderagreenmentdialogmessagestart);
        Spanned message = (Spanned) consent.getText();
        message.getSpans(0, message.length(), ClickableSpan.class)[0].onClick(consent);
        ViewAgreementDtoActivity agreement = Taps.next(details, ViewAgreementDtoActivity.class);
        RecyclerView pages = agreement.findViewById(R.id.pinchrecyclerview_pdf);
        AppStart.until(() -> pages.getAdapter() != null);
        assertEquals(1, pages.getAdapter().getItemCount());
    }
}
