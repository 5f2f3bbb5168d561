package com.belsavik.mobilebenefits.presentation.screen.provisioning;

import bindingsupport.BindingFactory;
import providesupport.ProvisionChecks;

/**
 * Route accessor that rejects a null route from the module.
 */
public final class ProvisionCardRoute implements BindingFactory {
    public static String getRoute() {
        return ProvisionChecks.requireProvided(ProvisionCardRouteModule.provideRoute());
    }
}
