/*
 * A Robolectric test that logging in opens home, that home starts the highlights screen, and that
 * a highlight once shown is not offered again in the next session. openHome builds home from the
 * intent that login started and waits for it to load. titles reads every page's title by binding
 * each adapter position itself. The test resets the highlight-fetched flag before each session,
 * because the app's shared state outlives a single test.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.common.ui.AppPreferences;

import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.presentation.screen.highlights.HighlightsActivity;
import com.belsavik.mobilebenefits.view.BottomNavigation;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The highlights home shows after login (casey's in stubs/server/data.json): each page shown is marked viewed on the
 * server, so the next session shows only the others.
 */
@RunWith(RobolectricTestRunner.class)
public class HighlightsTest {
    @ClassRule
    public static final AppStart APP = new AppStart();

    /** Logs in, opens home and the highlights it starts; returns home. */
    private static HomeActivity openHome(LoginActivity login) throws Exception {
        // The intent awaited from the login screen is the one home is built from.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, AppStart.awaitStarted(login)).setup().visible().get();
        // A filled bottom navigation menu is the sign that home has finished loading.
        AppStart.until(() -> home.findViewById(R.id.bottomnavigation_all) != null
                && ((BottomNavigation) home.findViewById(R.id.bottomnavigation_all)).getMenu().size() > 0);
        return home;
    }

    /** The titles of the highlight pages, once shown. */
    private static List<String> titles(HighlightsActivity highlights) throws Exception {
        ViewPager2 pager = highlights.findViewById(R.id.view_pager);
        // The adapter is set after the activity starts, so this polls until it exists.
        AppStart.until(() -> pager.getAdapter() != null);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) pager.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder is made for each position, with view type 0 and the pager's inner
            // RecyclerView (its first child) as parent. Binding every index reads all pages, not
            // only those on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder((RecyclerView) pager.getChildAt(0), 0);
            adapter.bindViewHolder(holder, i);
            titles.add(String.valueOf(((TextView) holder.itemView.findViewById(R.id.textview_highlighttitle)).getText()));
        }
        return titles;
    }

    @Test
    public void aViewedHighlightIsNotShownAgain() throws Exception {
        // A fresh install: Robolectric keeps AppPreferences' instance, and the flag an earlier test class's session set.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setHighlightFetched(false);
        HomeActivity home = openHome(AppStart.logIn("casey", "Benefits#5"));
        // Home itself starts the highlights screen, so its next started intent leads there.
        Intent toHighlights = AppStart.awaitStarted(home);
        HighlightsActivity highlights = Robolectric.buildActivity(HighlightsActivity.class, toHighlights).setup().visible().get();
        // The list comparison also checks the order of the pages.
        assertEquals(List.of("Scan your receipts", "Pay with your phone"), titles(highlights));
        AppStart.idle();
        // Closing the screen after the idle ends this first session once its pages have been
        // shown.
        highlights.findViewById(R.id.imagebutton_highlightsclose).performClick();
        AppStart.idle();

        // The next session (logging out clears the session's flag, StartupManager.logoutAndCleanUp): only the page not seen comes back.
        AppPreferences.getInstance(home).setHighlightFetched(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, AppStart.launch()).setup().visible().get();
        home = openHome(AppStart.logIn(login, "casey", "Benefits#5"));
        HighlightsActivity again = Robolectric.buildActivity(HighlightsActivity.class, AppStart.awaitStarted(home)).setup().visible().get();
        // Only the page not seen in the first session is left.
        assertEquals(List.of("Pay with your phone"), titles(again));
    }
}
