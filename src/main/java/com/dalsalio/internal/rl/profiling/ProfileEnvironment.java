/*
 * Lets a collection be handed an environment that reports fingerprint capabilities for a Context,
 * given whether firebase is available; Provider only returns that environment.
 */
package com.dalsalio.internal.rl.profiling;

import android.content.Context;

// Written from its caller (FingerprintCapsCollector): the environment a collection may be given, which reports the
// device's fingerprint capabilities, and its provider. No file of the copy implements or supplies one.
public interface ProfileEnvironment {
    String getFingerprintCaps(Context context, boolean firebaseAvailable);

    interface Provider {
        ProfileEnvironment getEnvironment();
    }
}
