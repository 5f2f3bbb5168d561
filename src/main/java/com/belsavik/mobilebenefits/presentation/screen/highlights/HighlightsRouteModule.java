/*
 * Holds no state and cannot be instantiated; provideRoute returns HighlightsViewModel's fully
 * qualified name, which must follow that class if it moves.
 */
package com.belsavik.mobilebenefits.presentation.screen.highlights;

/**
 * Provides the route of HighlightsViewModel: its class name, the key it has in the Hilt view model map.
 */
public final class HighlightsRouteModule {
    private HighlightsRouteModule() {
    }

    public static String provideRoute() {
        return "com.belsavik.mobilebenefits.presentation.screen.highlights.HighlightsViewModel";
    }
}
