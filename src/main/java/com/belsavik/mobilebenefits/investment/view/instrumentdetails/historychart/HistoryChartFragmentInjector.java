/*
 * Its one method takes the chart fragment and fills the fragment's injected members; a component
 * cast to this type performs it.
 */
package com.belsavik.mobilebenefits.investment.view.instrumentdetails.historychart;

/**
 * Injects the members of InstrumentDetailsHistoryChartFragment; the fragment component implements it (see HiltFragmentBase).
 */
public interface HistoryChartFragmentInjector {
    void inject(InstrumentDetailsHistoryChartFragment fragment);
}
