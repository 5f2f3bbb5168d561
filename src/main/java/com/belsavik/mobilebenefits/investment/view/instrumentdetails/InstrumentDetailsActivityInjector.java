/*
 * Hilt_InstrumentDetailsActivity.inject casts the activity component to this type to fill the
 * activity's members.
 */
package com.belsavik.mobilebenefits.investment.view.instrumentdetails;

/**
 * Injects the members of InstrumentDetailsActivity; the activity component implements it (see HiltActivityBase).
 */
public interface InstrumentDetailsActivityInjector {
    void inject(InstrumentDetailsActivity activity);
}
