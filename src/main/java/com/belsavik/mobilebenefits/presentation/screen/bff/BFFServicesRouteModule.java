/*
 * Holds a single static method returning BFFViewModel's fully qualified class name; the string
 * must change whenever that class moves or is renamed.
 */
package com.belsavik.mobilebenefits.presentation.screen.bff;

/**
 * Provides the route of BFFViewModel: its class name, the key it has in the Hilt view model map.
 */
public final class BFFServicesRouteModule {
    private BFFServicesRouteModule() {
    }

    public static String provideRoute() {
        return "com.belsavik.mobilebenefits.presentation.screen.bff.BFFViewModel";
    }
}
