/*
 * Writes the two injected dependencies of a ViewAgreementDtoFragment straight into its fields. The
 * instance method injectMembers takes one value from each provider and passes it to the matching
 * static setter. The providers are therefore consulted only when injection runs, not when the
 * injector is built.
 */
package com.belsavik.mobilebenefits.fragment.agreements;

import app.common.ui.ThemeApplier;
import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;
import com.belsavik.mobilebenefits.manager.AnalyticsManager;
import javax.inject.Provider;

/**
 * Sets the injected fields of a ViewAgreementDtoFragment; the static setters are reused by the
 * injectors of its subclasses.
 */
public final class ViewAgreementDtoFragment_MembersInjector implements MembersInjector<ViewAgreementDtoFragment> {
  private final Provider<ThemeApplier> colorManagerProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public ViewAgreementDtoFragment_MembersInjector(Provider<ThemeApplier> colorManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.colorManagerProvider = colorManagerProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<ViewAgreementDtoFragment> create(
      Provider<ThemeApplier> colorManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new ViewAgreementDtoFragment_MembersInjector(colorManagerProvider, analyticsManagerProvider);
  }

  @Override
  public void injectMembers(ViewAgreementDtoFragment instance) {
    // Each call asks the providers again, so whether the fragment gets a shared or a new instance
    // depends on how each provider is scoped.
    injectColorManager(instance, colorManagerProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  @InjectedFieldSignature("com.belsavik.mobilebenefits.fragment.agreements.ViewAgreementDtoFragment.colorManager")
  public static void injectColorManager(ViewAgreementDtoFragment instance, ThemeApplier colorManager) {
    instance.colorManager = colorManager;
  }

  @InjectedFieldSignature("com.belsavik.mobilebenefits.fragment.agreements.ViewAgreementDtoFragment.analyticsManager")
  public static void injectAnalyticsManager(ViewAgreementDtoFragment instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
