package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.view.BottomNavigation;

import org.robolectric.Robolectric;

/** What a user does on the screens: finds a text, taps it, follows the screen it opens. */
final class Taps {
    private Taps() {
    }

    /** The view showing this text on the activity's screen, or null. */
    static View find(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return find(root, text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Waits for the text, then taps it: the nearest clickable view holding it, or its row of a list. */
    static void tap(Activity activity, String text) throws InterruptedException {
        AppStart.until(() -> find(activity, text) != null);
        View view = find(activity, text);
        assertNotNull("no \"" + text + "\" on " + activity.getClass().getSimpleName(), view);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    /** Taps the tab with this title on the activity's bottom navigation, once the bar is set up. */
    static void tab(Activity activity, String title) throws InterruptedException {
        AppStart.until(() -> activity.findViewById(R.id.bottomnavigation_all) != null
                && ((BottomNavigation) activity.findViewById(R.id.bottomnavigation_all)).getMenu().size() > 0);
        Menu menu = ((BottomNavigation) activity.findViewById(R.id.bottomnavigation_all)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
        }
    }

    /** The activity of this class that the given one starts next, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        Intent intent = AppStart.awaitStarted(from);
        assertNotNull(from.getClass().getSimpleName() + " opened nothing", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** Logs the user in and shows home once its texts are in. */
    static HomeActivity home(String username, String password, String shown) throws InterruptedException {
        LoginActivity login = AppStart.logIn(username, password);
        HomeActivity home = next(login, HomeActivity.class);
        AppStart.until(() -> find(home, shown) != null);
        return home;
    }
}
