/*
 * Points the inject step inherited from ScreenBaseFragment at HomeFragment's generated injector,
 * reusing the superclass's component.
 */
package com.belsavik.mobilebenefits.fragment;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base for HomeFragment. The component handling comes from ScreenBaseFragment's Hilt base;
 * this class only injects the fragment as a HomeFragment.
 */
public abstract class Hilt_HomeFragment extends ScreenBaseFragment {
    /**
     * Its own guard, apart from any superclass flag, so the override injects once however often
     * attach calls it.
     */
    private boolean injected = false;

    Hilt_HomeFragment() {
        super();
    }

    @Override
    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            (((HomeFragment_GeneratedInjector) this.generatedComponent())).injectHomeFragment((HomeFragment) UnsafeCasts.unsafeCast(this));
        }
    }
}
