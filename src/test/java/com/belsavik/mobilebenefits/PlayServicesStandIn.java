/*
 * Makes GoogleApiAvailability report Google Play services as available, so app code that checks
 * for them takes its normal path in tests that load this shadow.
 */
package com.belsavik.mobilebenefits;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's Google Play services, which Robolectric has none of: a shadow (named in a test's
 * {@code @Config(shadows = ...)}) that reports them installed, as on a phone that has them.
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesStandIn {
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        // The context is ignored: every check succeeds.
        return ConnectionResult.SUCCESS;
    }
}
