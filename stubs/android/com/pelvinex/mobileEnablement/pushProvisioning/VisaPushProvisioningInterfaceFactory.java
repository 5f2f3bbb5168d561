// Stand-in for the Visa in-app push provisioning SDK's VisaPushProvisioningInterfaceFactory (not served by a registry;
// the tree's copy in src/main/java is obfuscated and left out).
package com.pelvinex.mobileEnablement.pushProvisioning;

import android.content.Context;

/** The SDK is not available here: every request reports a failure to the listener. */
public final class VisaPushProvisioningInterfaceFactory {
    private VisaPushProvisioningInterfaceFactory() {}

    public static VisaPushProvisioningInterface createPushProvisioningInterface(final VisaPushProvisioningListener listener) {
        return new VisaPushProvisioningInterface() {
            private VPError unavailable() {
                return new VPError(null, "Visa push provisioning is not available", "");
            }

            @Override
            public void initialize() {
                listener.initializationFailure(this, unavailable());
            }

            @Override
            public void getSupportedWallets(VPSupportedWalletRequest request) {
                listener.supportedWalletFailure(this, unavailable());
            }

            @Override
            public void startCardProvisioning(Context context, VPCardProvisioningRequest request) {
                listener.cardProvisioningFailure(this, unavailable());
            }
        };
    }
}
