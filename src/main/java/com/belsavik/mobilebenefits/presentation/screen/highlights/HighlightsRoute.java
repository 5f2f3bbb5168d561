/*
 * A Dagger factory that returns the route string from HighlightsRouteModule, failing through
 * checkNotNullFromProvides if that provider yields null.
 */
package com.belsavik.mobilebenefits.presentation.screen.highlights;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HighlightsRoute implements Factory<String> {
    @Override
    public String get() {
        return getRoute();
    }

    public static String getRoute() {
        return Preconditions.checkNotNullFromProvides(HighlightsRouteModule.provideRoute());
    }
}
