/*
 * Injects the fragment's dependencies: it holds one provider per dependency and, on injectMembers,
 * fetches a value from each provider and assigns it to the fragment's field. The analytics manager
 * is set through BaseFragment_MembersInjector, and the other three fields through this class's
 * static helpers.
 */
package com.belsavik.mobilebenefits.fragment;

import auth.state.AuthStateManager;

import app.common.ui.ThemeApplier;

import dagger.MembersInjector;

import com.belsavik.mobilebenefits.manager.AnalyticsManager;

import javax.inject.Provider;

import app.appauth.AppAuthConfigurationManager;

public final class DebitCardLostStolenFragment_MembersInjector implements MembersInjector<DebitCardLostStolenFragment> {
    /**
     * The providers are held rather than values, so each injectMembers call gets fresh values from
     * get().
     */
    private final Provider<AnalyticsManager> analyticsManagerProvider;
    private final Provider<ThemeApplier> colorManagerProvider;
    private final Provider<AppAuthConfigurationManager> appAuthConfigurationManagerProvider;
    private final Provider<AuthStateManager> appAuthStateManagerProvider;

    public DebitCardLostStolenFragment_MembersInjector(Provider<AnalyticsManager> analyticsManagerProvider, Provider<ThemeApplier> colorManagerProvider, Provider<AppAuthConfigurationManager> appAuthConfigurationManagerProvider, Provider<AuthStateManager> appAuthStateManagerProvider) {
        this.analyticsManagerProvider = analyticsManagerProvider;
        this.colorManagerProvider = colorManagerProvider;
        this.appAuthConfigurationManagerProvider = appAuthConfigurationManagerProvider;
        this.appAuthStateManagerProvider = appAuthStateManagerProvider;
    }

    /**
     * Static factory equivalent to the constructor, taking the providers in the same order.
     */
    public static MembersInjector<DebitCardLostStolenFragment> create(Provider<AnalyticsManager> analyticsManagerProvider, Provider<ThemeApplier> colorManagerProvider, Provider<AppAuthConfigurationManager> appAuthConfigurationManagerProvider, Provider<AuthStateManager> appAuthStateManagerProvider) {
        return new DebitCardLostStolenFragment_MembersInjector(analyticsManagerProvider, colorManagerProvider, appAuthConfigurationManagerProvider, appAuthStateManagerProvider);
    }

    @Override
    public void injectMembers(DebitCardLostStolenFragment instance) {
        // Assigns in a fixed order: analytics, colour, auth configuration, then auth state. Each
        // provider's get() is called once per injection.
        BaseFragment_MembersInjector.injectAnalyticsManager(instance, this.analyticsManagerProvider.get());
        injectColorManager(instance, this.colorManagerProvider.get());
        injectAppAuthConfigurationManager(instance, this.appAuthConfigurationManagerProvider.get());
        injectAppAuthStateManager(instance, this.appAuthStateManagerProvider.get());
    }

    /**
     * The static setters write the fragment's protected fields directly, which works because this
     * class is in the same package.
     */
    public static void injectColorManager(DebitCardLostStolenFragment instance, ThemeApplier colorManager) {
        instance.colorManager = colorManager;
    }

    public static void injectAppAuthConfigurationManager(DebitCardLostStolenFragment instance, AppAuthConfigurationManager appAuthConfigurationManager) {
        instance.appAuthConfigurationManager = appAuthConfigurationManager;
    }

    public static void injectAppAuthStateManager(DebitCardLostStolenFragment instance, AuthStateManager appAuthStateManager) {
        instance.appAuthStateManager = appAuthStateManager;
    }
}
