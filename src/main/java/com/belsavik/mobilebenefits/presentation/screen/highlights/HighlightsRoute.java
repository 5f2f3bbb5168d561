package com.belsavik.mobilebenefits.presentation.screen.highlights;

import bindingsupport.BindingFactory;
import providesupport.ProvisionChecks;

/**
 * Route accessor that rejects a null route from the module.
 */
public final class HighlightsRoute implements BindingFactory {
    public static String getRoute() {
        return ProvisionChecks.requireProvided(HighlightsRouteModule.provideRoute());
    }
}
