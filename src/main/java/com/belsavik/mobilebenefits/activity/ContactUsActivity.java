/*
 * Each time a screen is bound, it resets the container layout, sets a fixed contact-us toolbar
 * title, restores the screen, replaces the container with a new ContactUsFragment, and hands that
 * fragment the screen.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.ContactUsFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class ContactUsActivity extends ScreenActivity {
    private ContactUsFragment contactUsFragment;

    @Override
    public void bindScreen(Screen screen, boolean isRefreshing) {
        this.setContentView(R.layout.activity_fragment_container);
        // The title comes from a string resource, not from the bound screen.
        this.setToolbarTitle(this.getString(R.string.all_contactustitle));

        this.restoreScreen(screen);

        if (findViewById(R.id.fragment_container) != null) {
            try {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // The fragment from the previous bind is removed, so binding again leaves one
                // contact fragment in place.
                if (contactUsFragment != null) {
                    fragmentTransaction.remove(contactUsFragment);
                }

                contactUsFragment = new ContactUsFragment();

                fragmentTransaction.replace(R.id.fragment_container, contactUsFragment);
                // The commit is scheduled rather than run at once, so the fragment receives
                // bindScreen before it is attached.
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();

                // Reset to null on failure, so the bind below is skipped.
                contactUsFragment = null;
            }
        }

        if (contactUsFragment != null) {
            contactUsFragment.bindScreen(screen);
        }
    }
}
