/*
 * A Dagger factory that returns the route string from BFFServicesRouteModule, failing through
 * checkNotNullFromProvides if that provider yields null.
 */
package com.belsavik.mobilebenefits.presentation.screen.bff;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BFFServicesRoute implements Factory<String> {
    @Override
    public String get() {
        return getRoute();
    }

    public static String getRoute() {
        return Preconditions.checkNotNullFromProvides(BFFServicesRouteModule.provideRoute());
    }
}
