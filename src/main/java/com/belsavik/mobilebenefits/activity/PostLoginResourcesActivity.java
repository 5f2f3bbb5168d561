/*
 * Points the generic screen at the post-login resources address. When the intent carries the
 * address as an extra, it is copied into the intent's data before the base class starts.
 */
package com.belsavik.mobilebenefits.activity;

import android.net.Uri;
import android.os.Bundle;

/**
 * The resources tab of the bottom navigation: a generic screen of the post-login resources. The
 * app://postloginresourcesactivity link carries the screen's address in an extra.
 */
public class PostLoginResourcesActivity extends ScreenActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String resourcesScreenUrl = getIntent().getStringExtra("postLoginResourcesScreenUrl");
        if (resourcesScreenUrl != null) {
            getIntent().setData(Uri.parse(resourcesScreenUrl));
        }
        // This runs after setData on purpose: ScreenActivity's onCreate reads the intent data to
        // decide which screen to load.
        super.onCreate(savedInstanceState);
    }
}
