/*
 * BaseFragmentActivity.inject casts the generated component to this interface and calls it once.
 */
package com.belsavik.mobilebenefits.activity;

/**
 * Injects the members of BaseActivity; the activity component implements it (see HiltActivityBase).
 */
public interface BaseActivityInjector {
    void inject(BaseActivity activity);
}
