/*
 * Fills BaseFragment's analyticsManager field. injectMembers fetches one value from the provider
 * per call and passes it to the public static setter, which can also be called without an injector
 * instance.
 */
package com.belsavik.mobilebenefits.fragment;

import dagger.MembersInjector;

import com.belsavik.mobilebenefits.manager.AnalyticsManager;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public BaseFragment_MembersInjector(Provider<AnalyticsManager> analyticsManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<BaseFragment> create(
      Provider<AnalyticsManager> analyticsManagerProvider) {
      return new BaseFragment_MembersInjector(analyticsManagerProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  public static void injectAnalyticsManager(BaseFragment instance,
      AnalyticsManager __analyticsManager) {
    // Assigns the field directly, with no null check.
    instance.analyticsManager = __analyticsManager;
  }
}
