/*
 * Exercises the debit card screens under Robolectric: listing cards from the profile, opening a
 * card's details, reporting a card lost or stolen, and how those screens cope with recreation and
 * with a card the server does not return. Each step builds the next activity itself from the
 * intent the previous screen started, using AppStart.awaitStarted or getNextStartedActivity, and
 * then waits on a condition that shows its data has arrived. The helpers chain openHome, openCards
 * and openDetails, and rows reads the list through its adapter, so a test can compare each card as
 * plain text.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belsavik.mobilebenefits.activity.DebitCardDetailsActivity;
import com.belsavik.mobilebenefits.activity.DebitCardLostStolenActivity;
import com.belsavik.mobilebenefits.activity.DebitCardsActivity;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.ProfileActivity;
import com.belsavik.mobilebenefits.dialog.InfoDialogFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.view.BottomNavigation;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Debit cards from the profile (alex's cards in stubs/server/data.json), a card's details, and reporting one lost or
 * stolen.
 */
@RunWith(RobolectricTestRunner.class)
public class DebitCardsTest {
    /**
     * Being a class rule, this one AppStart instance wraps the whole class rather than each test.
     */
    @ClassRule
    public static final AppStart APP = new AppStart();

    /** Logs in and opens home. */
    private static HomeActivity openHome(String username, String password) throws Exception {
        Intent toHome = AppStart.awaitStarted(AppStart.logIn(username, password));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().visible().get();
        // The bottom navigation must have menu items before Taps.tab can find the Profile tab in
        // openCards.
        AppStart.until(() -> home.findViewById(R.id.bottomnavigation_all) != null
                && ((BottomNavigation) home.findViewById(R.id.bottomnavigation_all)).getMenu().size() > 0);
        return home;
    }

    /** From home: profile, then its debit cards button, once the cards are listed. */
    private static DebitCardsActivity openCards(HomeActivity home) throws Exception {
        Taps.tab(home, "Profile");
        // The profile is built from the intent home started when its Profile tab was tapped.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        AppStart.until(() -> profile.findViewById(R.id.button_profile_debitcard) != null
                && profile.findViewById(R.id.button_profile_debitcard).hasOnClickListeners());
        profile.findViewById(R.id.button_profile_debitcard).performClick();
        DebitCardsActivity cards = Robolectric.buildActivity(DebitCardsActivity.class, AppStart.awaitStarted(profile)).setup().visible().get();
        // An adapter is set only once the cards have loaded, and rows relies on it being non-null.
        AppStart.until(() -> ((ListView) cards.findViewById(R.id.listview_debitcards)).getAdapter() != null);
        return cards;
    }

    /** Each card row as "holder number status". */
    private static List<String> rows(DebitCardsActivity cards) {
        ListView list = cards.findViewById(R.id.listview_debitcards);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter inflate a fresh row for every item, so
            // all cards are read whether or not the ListView has laid them out.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.textview_debitcards_cardholdervalue) + " " + text(row, R.id.textview_debitcards_cardnumbervalue)
                    + " " + text(row, R.id.textview_debitcards_statusvalue));
        }
        return rows;
    }

    private static String text(View view, int id) {
        return String.valueOf(((TextView) view.findViewById(id)).getText());
    }

    private static DebitCardDetailsActivity openDetails(DebitCardsActivity cards, int position) throws Exception {
        ListView list = cards.findViewById(R.id.listview_debitcards);
        // The item click is given the adapter's row, with the position also used as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        DebitCardDetailsActivity details = Robolectric.buildActivity(DebitCardDetailsActivity.class, AppStart.awaitStarted(cards)).setup().visible().get();
        // The details screen fills its fragment later, so it is ready once the status text is
        // non-empty.
        AppStart.until(() -> text(details.findViewById(R.id.fragment_container), R.id.textview_debitcarddetails_statusvalue).length() > 0);
        return details;
    }

    private static void clickYes(FragmentActivity activity) throws Exception {
        // This waits for a showing dialog before casting it to AlertDialog and tapping its
        // positive button.
        AppStart.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
    }

    @Test
    public void reportingACardLostOrStolenShowsItSoInTheList() throws Exception {
        HomeActivity home = openHome("alex", "Benefits#1");
        DebitCardsActivity cards = openCards(home);
        assertEquals(List.of("Alex Morgan x4444 Active", "Jamie Morgan x5555 Closed"), rows(cards));

        DebitCardDetailsActivity details = openDetails(cards, 0);
        View report = details.findViewById(R.id.button_debitcarddetails_reportloststolen);
        // An active card offers the report button.
        assertEquals(View.VISIBLE, report.getVisibility());
        report.performClick();
        DebitCardLostStolenActivity lostStolen = Robolectric.buildActivity(DebitCardLostStolenActivity.class,
                AppStart.awaitStarted(details)).setup().visible().get();
        View submit = lostStolen.findViewById(R.id.button_debitcardloststolen_submit);
        AppStart.until(() -> submit.getVisibility() == View.VISIBLE);
        assertEquals("12 Harbor Street\nPortland,  ME 04101",
                text(lostStolen.findViewById(R.id.fragment_container), R.id.textview_debitcardloststolen_shippingaddressvalue));
        submit.performClick();
        clickYes(lostStolen);
        // Once the report is confirmed the screen finishes itself, and the toast is checked after
        // that.
        AppStart.until(lostStolen::isFinishing);
        assertEquals("Card reported. A new card is on its way.", ShadowToast.getTextOfLatestToast());

        // Reopening the list from home shows the first card's status changed to LostStolen while
        // the closed card is untouched.
        assertEquals(List.of("Alex Morgan x4444 LostStolen", "Jamie Morgan x5555 Closed"), rows(openCards(home)));
        DebitCardDetailsActivity closed = openDetails(openCards(home), 1);
        // For the closed card at position 1, the report button is gone instead of merely disabled.
        assertEquals(View.GONE, closed.findViewById(R.id.button_debitcarddetails_reportloststolen).getVisibility());
    }

    @Test
    public void aTurnedCardDetailsScreenShowsTheCardOnce() throws Exception {
        DebitCardsActivity cards = openCards(openHome("alex", "Benefits#1"));
        ListView list = cards.findViewById(R.id.listview_debitcards);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ActivityController<DebitCardDetailsActivity> details =
                Robolectric.buildActivity(DebitCardDetailsActivity.class, AppStart.awaitStarted(cards)).setup().visible();
        // Recreation restores the fragment manager's state, and the count below shows the card
        // fragment was not added a second time.
        details.recreate();
        AppStart.idle();
        int shown = 0;
        for (Fragment fragment : details.get().getSupportFragmentManager().getFragments()) {
            // Only fragments placed in fragment_container are counted, so dialogs or other
            // fragments do not affect the result.
            if (fragment.getId() == R.id.fragment_container) shown++;
        }
        assertEquals(1, shown);
    }

    @Test
    public void aCardTheServerNoLongerHasShowsAnErrorOnTheLostOrStolenScreen() throws Exception {
        DebitCardDetailsActivity details = openDetails(openCards(openHome("alex", "Benefits#1")), 0);
        details.findViewById(R.id.button_debitcarddetails_reportloststolen).performClick();
        // The started intent's card id extra is overwritten before the screen is built, so it asks
        // for a card the server does not have.
        Intent toLostStolen = AppStart.awaitStarted(details).putExtra("debit_card_id", "4103");
        DebitCardLostStolenActivity lostStolen = Robolectric.buildActivity(DebitCardLostStolenActivity.class, toLostStolen).setup().visible().get();
        // Failure is signalled by an InfoDialogFragment shown under the "Dialog" tag.
        AppStart.until(() -> lostStolen.getSupportFragmentManager().findFragmentByTag("Dialog") instanceof InfoDialogFragment);
        assertTrue(lostStolen.getSupportFragmentManager().findFragmentByTag("Dialog") instanceof InfoDialogFragment);
        // With the card not found, the submit button stays hidden, so nothing can be reported.
        assertEquals(View.GONE, lostStolen.findViewById(R.id.button_debitcardloststolen_submit).getVisibility());
    }
}
