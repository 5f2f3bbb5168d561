/*
 * Cannot be instantiated; its only method returns ProvisionCardViewModel's fully qualified name as
 * a fixed string, which must be kept equal to that class's name.
 */
package com.belsavik.mobilebenefits.presentation.screen.provisioning;

/**
 * Provides the route of ProvisionCardViewModel: its class name, the key it has in the Hilt view model map.
 */
public final class ProvisionCardRouteModule {
    private ProvisionCardRouteModule() {
    }

    public static String provideRoute() {
        return "com.belsavik.mobilebenefits.presentation.screen.provisioning.ProvisionCardViewModel";
    }
}
