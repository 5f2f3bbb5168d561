/*
 * Fills the fragment's injected fields from three providers. The analytics manager is set through
 * BaseFragment's injector, while the theme applier and the card provisioning manager are assigned
 * directly to the fields the fragment declares.
 */
package com.belsavik.mobilebenefits.fragment;

import app.common.ui.ThemeApplier;
import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;
import com.belsavik.mobilebenefits.manager.AnalyticsManager;
import javax.inject.Provider;
import wallet.provisioning.CardProvisioningManager;

public final class DebitCardDetailsFragment_MembersInjector implements MembersInjector<DebitCardDetailsFragment> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<ThemeApplier> colorManagerProvider;

  private final Provider<CardProvisioningManager> cardProvisioningManagerProvider;

  public DebitCardDetailsFragment_MembersInjector(
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ThemeApplier> colorManagerProvider,
      Provider<CardProvisioningManager> cardProvisioningManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.colorManagerProvider = colorManagerProvider;
    this.cardProvisioningManagerProvider = cardProvisioningManagerProvider;
  }

  /**
   * Static factory that does the same as the constructor, taking the three providers in the same
   * order.
   */
  public static MembersInjector<DebitCardDetailsFragment> create(
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ThemeApplier> colorManagerProvider,
      Provider<CardProvisioningManager> cardProvisioningManagerProvider) {
    return new DebitCardDetailsFragment_MembersInjector(analyticsManagerProvider, colorManagerProvider, cardProvisioningManagerProvider);
  }

  /**
   * Calls get() on each provider once per injection, in this order: analytics, then theme, then
   * provisioning. The fields are therefore set before onCreateView reads colorManager.
   */
  @Override
  public void injectMembers(DebitCardDetailsFragment instance) {
    BaseFragment_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    injectColorManager(instance, colorManagerProvider.get());
    injectCardProvisioningManager(instance, cardProvisioningManagerProvider.get());
  }

  /**
   * Writes the fragment's package-visible field directly. The annotation records exactly which
   * field this setter fills.
   */
  @InjectedFieldSignature("com.belsavik.mobilebenefits.fragment.DebitCardDetailsFragment.colorManager")
  public static void injectColorManager(DebitCardDetailsFragment instance, ThemeApplier colorManager) {
    instance.colorManager = colorManager;
  }

  /**
   * Same pattern as injectColorManager, applied to the provisioning manager that
   * bindDebitCardFields subscribes to.
   */
  @InjectedFieldSignature("com.belsavik.mobilebenefits.fragment.DebitCardDetailsFragment.cardProvisioningManager")
  public static void injectCardProvisioningManager(DebitCardDetailsFragment instance , CardProvisioningManager cardProvisioningManager) {
    instance.cardProvisioningManager = cardProvisioningManager;
  }
}
