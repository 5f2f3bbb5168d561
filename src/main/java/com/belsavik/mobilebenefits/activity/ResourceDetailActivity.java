/*
 * Builds a new ResourceDetailFragment on every bind, swaps it into the single container and gives
 * it the screen. The field tracks the fragment shown, for removal on the next bind. As the
 * fragment's IOnActionButtonClickListener, the activity routes action buttons to the base class's
 * list-item opening.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.IOnActionButtonClickListener;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.fragment.ResourceDetailFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

/**
 * Shows a ResourceDetailFragment inside a screen activity and passes the screen to it.
 */
public class ResourceDetailActivity extends ScreenActivity implements IOnActionButtonClickListener {
    private ResourceDetailFragment resourceDetailFragment;

    @Override
    public void bindScreen(Screen screen, boolean isRefreshing) {
        this.setContentView(R.layout.activity_fragment_container);
        this.setToolbarTitle(screen.title);

        this.restoreScreen(screen);

        // If the layout has no container, no fragment is made and the screen goes nowhere.
        if (findViewById(R.id.fragment_container) != null) {
            try {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // The old fragment is removed in the same transaction, so only the new one stays.
                if (resourceDetailFragment != null) {
                    fragmentTransaction.remove(resourceDetailFragment);
                }

                resourceDetailFragment = new ResourceDetailFragment();

                fragmentTransaction.replace(R.id.fragment_container, resourceDetailFragment);
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();

                // Clearing the field after a failure keeps the bind below from reaching a fragment
                // that was never added.
                resourceDetailFragment = null;
            }
        }

        // The commit is only scheduled, so the fragment gets the screen before it is attached.
        if (resourceDetailFragment != null) {
            resourceDetailFragment.bindScreen(screen);
        }
    }

    /**
     * The action button opens the item it stands for.
     */
    @Override
    public void onActionButtonClick(ListItem listItem) {
        openListItem(listItem);
    }
}
