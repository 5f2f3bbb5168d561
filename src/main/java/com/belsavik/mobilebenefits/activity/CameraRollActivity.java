/*
 * Hosts a CameraRollFragment and gives it, through the outputUri field and a getter, the
 * MediaStore output Uri and the confirmation message read from the launching intent. It also
 * forwards the storage permission result for request code 2 to the fragment. The fragment is
 * reused when it already exists after recreation; otherwise a new one is added.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentTransaction;

import app.common.ui.PermissionHelper;

import com.belsavik.mobilebenefits.fragment.CameraRollFragment;
import com.belsavik.mobilebenefits.ifs.R;

public class CameraRollActivity extends NonLoginActivity {
    /**
     * Set from MediaStore.EXTRA_OUTPUT. It is null when the intent does not carry that extra.
     */
    public Uri outputUri;
    public String getConfirmationMessage() {
        return confirmationMessage;
    }

    private String confirmationMessage;
    private CameraRollFragment cameraRollFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_fragment_container);

        setToolbarTitle(getString(R.string.cameraroll_title));


        // After the activity is recreated, the fragment manager already holds the fragment, so it
        // is reused and not added a second time.
        cameraRollFragment = (CameraRollFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (cameraRollFragment == null && findViewById(R.id.fragment_container) != null) {
            try {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if (cameraRollFragment != null) {
                    fragmentTransaction.remove(cameraRollFragment);
                }

                cameraRollFragment = new CameraRollFragment();

                fragmentTransaction.add(R.id.fragment_container, cameraRollFragment);
                // On failure the field is reset to null, so a partly set-up fragment is not kept.
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();

                cameraRollFragment = null;
            }
        }

        Intent incomingIntent = getIntent();
        outputUri = incomingIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Null when the intent has no such extra.
        confirmationMessage = incomingIntent.getStringExtra("ExtraConfirmationMessage");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 2: // Storage permission result requested by CameraRollFragment
                // An empty results array, as when the request was interrupted, makes this case do
                // nothing.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { // permission granted, hand it off to the fragment to process the grant
                        // On a grant, the fragment builds its grid again using its current view.
                        this.cameraRollFragment.setupGridView(this.cameraRollFragment.getView());
                    } else {
                        // Explain the permission again if possible, otherwise leave the screen
                        if (PermissionHelper.shouldShowRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                            // The rationale check is made for READ_EXTERNAL_STORAGE, but the
                            // rationale shown is for whatever permission came first in the
                            // request.
                            PermissionHelper.showRationale(this, permissions[0]);
                        } else {
                            finish();
                        }
                    }
                }
                break;
        }
    }
}
