/*
 * Robolectric tests of home after logging in as different users. openHome logs in, builds home
 * from the started intent and waits until its accounts list and bottom navigation are filled. rows
 * lays a card's RecyclerView out on a 1080×1920 screen and joins, for each shown row, the
 * non-empty texts of the given views. The tests check account rows, cards that are hidden when a
 * user has none, quick links, the logo, and where each navigation item leads, with resolve mapping
 * an intent to the activity that would handle it.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.activity.PostLoginResourcesActivity;
import com.belsavik.mobilebenefits.activity.ProfileActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.view.BottomNavigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home after login, against the stand-in server's users and their accounts (stubs/server/data.json).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @ClassRule
    public static final AppStart APP = new AppStart();

    /** Logs in and opens home from the started intent, once its accounts card and bottom navigation are filled. */
    private static HomeActivity openHome(String username, String password) throws Exception {
        LoginActivity login = AppStart.logIn(username, password);
        Intent toHome = AppStart.awaitStarted(login);
        // A null intent here means login started nothing, and the message names that case.
        assertNotNull("login opened nothing", toHome);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().visible().get();
        // Accounts and navigation fill in after the activity starts, so this polls until both have
        // content before any test reads them.
        AppStart.until(() -> home.findViewById(R.id.recyclerview_home_accounts) != null
                && ((RecyclerView) home.findViewById(R.id.recyclerview_home_accounts)).getAdapter().getItemCount() > 0
                && ((BottomNavigation) home.findViewById(R.id.bottomnavigation_all)).getMenu().size() > 0);
        return home;
    }

    /** The shown rows of a card's list, each the texts of the given views joined by spaces. */
    private static List<String> rows(HomeActivity home, int list, int... ids) {
        RecyclerView rows = home.findViewById(list);
        // Without a measure and a layout the RecyclerView has no child views. Only rows that fit
        // in 1920 pixels are laid out, so rows below that are not returned.
        rows.measure(1080, 1920);
        rows.layout(0, 0, 1080, 1920);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) shown.add(texts(rows.getChildAt(i), ids));
        return shown;
    }

    private static String texts(View view, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            TextView text = view.findViewById(id);
            // Missing or empty views are skipped and a space goes only between texts. For example,
            // the name and amount ids give "Health Savings Account $1,250.00", with no stray
            // spaces.
            if (text != null && text.getText().length() > 0) texts.append(texts.length() > 0 ? " " : "").append(text.getText());
        }
        return texts.toString();
    }

    @Test
    public void homeShowsTheUsersAccountsSmartScanChartsScanLinkAndLogo() throws Exception {
        ShadowCameraManager cameras = shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE));
        // Registers camera "0" with default characteristics before login, so home is built on a
        // device that reports a camera.
        cameras.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        HomeActivity home = openHome("alex", "Benefits#1");
        assertEquals(List.of("Health Savings Account $1,250.00", "Flexible Spending Account $480.75"),
                rows(home, R.id.recyclerview_home_accounts, R.id.textview_account_name, R.id.textview_account_amount));
        assertEquals("SmartScan Scan an explanation of benefits to file its expenses. Start SmartScan",
                texts(home.findViewById(R.id.cardview_home_smartscan), R.id.textview_home_smartscanheader,
                        R.id.textview_home_smartscantext, R.id.button_home_smartscanstart));
        assertEquals(List.of("HSA Spending $320.00 this year"),
                rows(home, R.id.recyclerview_home_charts, R.id.textview_chart_title, R.id.textview_chart_subtitle));
        // Quick links arrive later than the other cards, so this polls until all three are laid
        // out.
        AppStart.until(() -> rows(home, R.id.recyclerview_home_quicklinks, R.id.textview_quicklinks).size() == 3);
        assertEquals(List.of("Reimburse Myself", "Pay a Provider", "Scan an Expense"),
                rows(home, R.id.recyclerview_home_quicklinks, R.id.textview_quicklinks));
        View logo = home.findViewById(R.id.imageview_home_partnerbanner);
        // The content description is set only once the logo has loaded, so this polls before
        // asserting.
        AppStart.until(() -> "Morgan & Co. benefits".equals(String.valueOf(logo.getContentDescription())));
        assertEquals("Morgan & Co. benefits", logo.getContentDescription());

        ((RecyclerView) home.findViewById(R.id.recyclerview_home_accounts)).getChildAt(0).performClick();
        // Clicking the first account row starts an intent whose data string ends with that
        // account's path.
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().endsWith("/consumer/accounts/hsa-1001"));
    }

    @Test
    public void aUserWithNoAccountsSeesTheNoAccountsItemAndNoSmartScanOrCharts() throws Exception {
        HomeActivity home = openHome("sam", "Benefits#2");
        assertEquals(List.of("You have no accounts."),
                rows(home, R.id.recyclerview_home_accounts, R.id.textview_account_name, R.id.textview_account_amount));
        assertEquals(View.GONE, home.findViewById(R.id.cardview_home_smartscan).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.cardview_home_charts).getVisibility());
    }

    /** Profile and resources open their activities; the external link asks first, then opens its address. */
    @Test
    public void theBottomNavigationOpensProfileAndResourcesAndAsksBeforeTheExternalLink() throws Exception {
        HomeActivity home = openHome("sam", "Benefits#2");
        Menu menu = ((BottomNavigation) home.findViewById(R.id.bottomnavigation_all)).getMenu();
        Map<String, Integer> items = new HashMap<>();
        // Maps each title to its item id, so the taps below do not depend on ids or menu order.
        for (int i = 0; i < menu.size(); i++) items.put(String.valueOf(menu.getItem(i).getTitle()), menu.getItem(i).getItemId());

        // performIdentifierAction runs the same handler as tapping the item.
        menu.performIdentifierAction(items.get("Profile"), 0);
        assertEquals(ProfileActivity.class.getName(), resolve(home, shadowOf(home).getNextStartedActivity()));
        menu.performIdentifierAction(items.get("Resources"), 0);
        Intent resources = shadowOf(home).getNextStartedActivity();
        assertEquals(PostLoginResourcesActivity.class.getName(), resolve(home, resources));
        assertTrue(resources.getStringExtra("postLoginResourcesScreenUrl").endsWith("/consumer/resources"));

        menu.performIdentifierAction(items.get("Benefits Site"), 0);
        AppStart.idle();
        // An empty intent queue shows that nothing was started before the confirmation.
        assertNull("the external link opened without asking", shadowOf(home).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's work run before the started intent is read.
        AppStart.idle();
        Intent external = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertTrue(external.getDataString().endsWith("/consumer/external"));
    }

    /**
     * Asks the package manager which activity the intent resolves to, so the check holds however
     * the intent names its target. If nothing resolves, the call returns null and this line
     * throws.
     */
    private static String resolve(HomeActivity home, Intent intent) {
        return home.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }
}
