// Stand-in for the Visa in-app core SDK's VisaInAppCoreApplicationObserver (not served by a registry; the tree's
// copy in src/main/java is obfuscated and left out).
package com.pelvinex.mobileEnablement.inAppCore;

import androidx.lifecycle.DefaultLifecycleObserver;

/** Watches the process lifecycle for the SDK; the stand-in does nothing on foreground or background. */
public class VisaInAppCoreApplicationObserver implements DefaultLifecycleObserver {
}
