/*
 * An abstract base that gathers the activity injector interfaces of the app's screens together
 * with Hilt's activity component and its entry points. A single subclass can then act as the
 * component that injects each listed activity. The same object also supplies the default ViewModel
 * factories, the fragment-component builder and the view-component builder. The class has no body,
 * so every method is left for a concrete subclass to implement.
 */
package com.belsavik.mobilebenefits;

import com.belsavik.mobilebenefits.activity.ScreenActivityInjector;
import com.belsavik.mobilebenefits.activity.SplashActivityInjector;
import com.belsavik.mobilebenefits.activity.WebViewActivityInjector;

import dagger.hilt.android.internal.managers.ViewComponentManager;

/**
 * Hilt reaches an activity's injector by casting the component to that activity's injector
 * interface, as HiltApplication.inject does for AppComponent. An activity whose injector is
 * missing from this list therefore fails that cast.
 */
public abstract class HiltActivityBase implements
        com.belsavik.mobilebenefits.activity.AccountsActivityInjector,
        com.belsavik.mobilebenefits.activity.BaseActivityInjector,
        com.belsavik.mobilebenefits.activity.DashboardActivityInjector,
        ScreenActivityInjector,
        SplashActivityInjector,
        WebViewActivityInjector,
        com.belsavik.mobilebenefits.appauth.login.LoginActivityInjector,
        com.belsavik.mobilebenefits.appauth.token.TokenActivityInjector,
        com.belsavik.mobilebenefits.investment.view.brokerage.BrokerageViewInjector,
        com.belsavik.mobilebenefits.investment.view.brokerage.activity.BrokerageActivityInjector,
        com.belsavik.mobilebenefits.investment.view.brokerage.activity.BrokerageAccountActivityInjector,
        com.belsavik.mobilebenefits.investment.view.explore.ExploreActivityInjector,
        com.belsavik.mobilebenefits.investment.view.instrumentdetails.InstrumentDetailsActivityInjector,
        com.belsavik.mobilebenefits.presentation.screen.bff.BffActivityInjector,
        com.belsavik.mobilebenefits.presentation.screen.highlights.HighlightsActivityInjector,
        com.belsavik.mobilebenefits.presentation.screen.provisioning.ProvisioningActivityInjector,
        com.belsavik.timeout.TimeoutActivityInjector,
        dagger.hilt.android.components.ActivityComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        ViewComponentManager.ViewComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent
{
}
