package com.belsavik.mobilebenefits.presentation.screen.bff;

import bindingsupport.BindingFactory;
import providesupport.ProvisionChecks;

/**
 * Route accessor; fails if the module yields null rather than handing null to callers.
 */
public final class BFFServicesRoute implements BindingFactory {
    public static String getRoute() {
        return ProvisionChecks.requireProvided(BFFServicesRouteModule.provideRoute());
    }
}
