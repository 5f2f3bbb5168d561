/*
 * Hilt_ExploreActivity.inject casts the activity's component to this type and calls inject once.
 */
package com.belsavik.mobilebenefits.investment.view.explore;

/**
 * Injects the members of ExploreActivity; the activity component implements it (see HiltActivityBase).
 */
public interface ExploreActivityInjector {
    void inject(ExploreActivity activity);
}
