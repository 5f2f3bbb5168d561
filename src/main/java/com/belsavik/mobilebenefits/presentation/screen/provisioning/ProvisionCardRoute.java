/*
 * A Dagger factory that returns the route string from ProvisionCardRouteModule, failing through
 * checkNotNullFromProvides if that provider yields null.
 */
package com.belsavik.mobilebenefits.presentation.screen.provisioning;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvisionCardRoute implements Factory<String> {
    @Override
    public String get() {
        return getRoute();
    }

    public static String getRoute() {
        return Preconditions.checkNotNullFromProvides(ProvisionCardRouteModule.provideRoute());
    }
}
