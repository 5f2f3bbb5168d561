package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.ifs.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Home after login, against the stand-in server's users and their accounts (stubs/server/data.json).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @ClassRule
    public static final AppStart APP = new AppStart();

    /** Logs in, opens home from the started intent and returns the rows of its accounts card once shown. */
    private static List<String> accountRows(String username, String password) throws Exception {
        LoginActivity login = AppStart.logIn(username, password);
        Intent toHome = AppStart.awaitStarted(login);
        assertNotNull("login opened nothing", toHome);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().visible().get();
        RecyclerView accounts = null;
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) {
            AppStart.idle();
            accounts = home.findViewById(R.id.recyclerview_home_accounts);
            if (accounts != null && accounts.getAdapter().getItemCount() > 0) break;
        }
        assertNotNull("home showed no accounts card", accounts);
        accounts.measure(1080, 1920);
        accounts.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < accounts.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : new int[] {R.id.textview_account_name, R.id.textview_account_amount}) {
                TextView text = accounts.getChildAt(i).findViewById(id);
                if (text != null && text.getText().length() > 0) row.append(row.length() > 0 ? " " : "").append(text.getText());
            }
            rows.add(row.toString());
        }
        return rows;
    }

    @Test
    public void homeListsTheUsersAccountsWithTheirBalances() throws Exception {
        assertEquals(List.of("Health Savings Account $1,250.00", "Flexible Spending Account $480.75"),
                accountRows("alex", "Benefits#1"));
    }

    @Test
    public void aUserWithNoAccountsSeesTheNoAccountsItem() throws Exception {
        assertEquals(List.of("You have no accounts."), accountRows("sam", "Benefits#2"));
    }
}
