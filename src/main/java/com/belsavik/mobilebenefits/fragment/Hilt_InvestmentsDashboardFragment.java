/*
 * Sends the inherited ScreenBaseFragment inject step to InvestmentsDashboardFragment's generated
 * injector, using the component set up by the superclass.
 */
package com.belsavik.mobilebenefits.fragment;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base for InvestmentsDashboardFragment: injects its members through the fragment component
 * once, in place of the ScreenBaseFragment injection.
 */
public abstract class Hilt_InvestmentsDashboardFragment extends ScreenBaseFragment {
    /**
     * Separate from any superclass flag, so this override injects only on the first of its calls.
     */
    private boolean injected = false;

    Hilt_InvestmentsDashboardFragment() {
        super();
    }

    @Override
    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            (((InvestmentsDashboardFragment_GeneratedInjector) this.generatedComponent())).injectInvestmentsDashboardFragment((InvestmentsDashboardFragment) UnsafeCasts.unsafeCast(this));
        }
    }
}
