/*
 * Derives every object from the context of the ApplicationContextModule given to the Builder. Each
 * scoped getter creates its object on first call under the component's lock and returns that
 * instance afterwards. Unscoped getters such as retrofit(), the repositories and
 * appAuthConfigurationManager() return a new object each time. Getters call one another, so one
 * first request can create a chain of others. The nested components keep this singleton component
 * and reach shared objects only through its getters, so activities, fragments, views and view
 * models all see the same singletons.
 */
package com.belsavik.mobilebenefits;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import accounts.AccountsApi;
import accounts.AccountsRepository;
import analytics.AnalyticsRepository;
import app.appauth.AppAuthConfigParser;
import app.appauth.AppAuthConfigurationManager;
import app.appauth.AppAuthPreferencesManager;
import app.common.ui.AppConfig;
import app.common.ui.AppPreferences;
import app.common.ui.AuthServiceRegistry;
import app.common.ui.DistilProtectionProvider;
import app.common.ui.ProtectionProvider;
import app.common.ui.RateTheAppManager;
import app.common.ui.ThemeApplier;
import app.di.AppModule;
import app.di.CoreModule;
import app.di.NetworkModule;
import app.provisioning.CardProvisioningRepository;
import app.provisioning.service.CardProvisioningService;
import auth.state.AuthStateManager;
import app.di.NotificationModule;
import app.notify.DeviceTokenRegisterManager;
import bff.BffRepository;
import com.belsavik.mobilebenefits.activity.AccountsActivity;
import com.belsavik.mobilebenefits.activity.BaseActivity;
import com.belsavik.mobilebenefits.activity.BaseActivity_MembersInjector;
import com.belsavik.mobilebenefits.activity.DashboardActivity;
import com.belsavik.mobilebenefits.activity.DebitCardDetailsActivity;
import com.belsavik.mobilebenefits.activity.DebitCardDetailsActivityInjector;
import com.belsavik.mobilebenefits.activity.DebitCardDetailsActivity_MembersInjector;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.HomeActivityInjector;
import com.belsavik.mobilebenefits.activity.HomeActivityMembersInjector;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity_MembersInjector;
import com.belsavik.mobilebenefits.activity.WebViewActivity;
import com.belsavik.mobilebenefits.appauth.login.AppAuthLoginActivity;
import com.belsavik.mobilebenefits.appauth.login.AppAuthLoginViewModel;
import authservice.AppAuthServiceProvider;
import android.app.Application;
import com.belsavik.mobilebenefits.appauth.token.AppAuthTokenActivity;
import com.belsavik.mobilebenefits.dialog.VerticalButtonsDialogFragment;
import com.belsavik.mobilebenefits.fragment.*;
import com.belsavik.mobilebenefits.fragment.agreements.ViewAgreementDtoFragment;
import com.belsavik.mobilebenefits.fragment.agreements.ViewAgreementDtoFragment_MembersInjector;
import com.belsavik.mobilebenefits.fragment.barcode.BarcodeManualEntryFragment;
import com.belsavik.mobilebenefits.fragment.barcode.BarcodeScannerFragment;
import com.belsavik.mobilebenefits.fragment.barcode.ProductEligibilityInfoFragment;
import com.belsavik.mobilebenefits.fragment.barcode.ProductEligibilityInfoFragment_MembersInjector;
import com.belsavik.mobilebenefits.investment.view.brokerage.BrokerageActivity;
import com.belsavik.mobilebenefits.investment.view.brokerage.BrokerageActivity_GeneratedInjector;
import com.belsavik.mobilebenefits.investment.view.brokerage.BrokerageActivity_MembersInjector;
import com.belsavik.mobilebenefits.investment.view.brokerage.activity.BrokerageAllActivitiesActivity;
import com.belsavik.mobilebenefits.investment.view.brokerage.activity.BrokerageRecentActivitiesFragment;
import com.belsavik.mobilebenefits.investment.view.brokerage.activity.BuyFinalizeFragment;
import com.belsavik.mobilebenefits.investment.view.brokerage.activity.BuyInstrumentBottomSheet;
import com.belsavik.mobilebenefits.investment.view.brokerage.activity.BuyValidateFragment;
import com.belsavik.mobilebenefits.investment.view.brokerage.activity.PurchasePowerDescriptionActivity;
import com.belsavik.mobilebenefits.investment.view.brokerage.holdings.BrokerageHoldingsFragment;
import com.belsavik.mobilebenefits.investment.view.brokerage.performance.BrokeragePerformanceFragment;
import com.belsavik.mobilebenefits.investment.view.brokerage.portfoliobreakdown.BrokeragePortfolioBreakdownFragment;
import com.belsavik.mobilebenefits.investment.view.explore.ExploreActivity;
import com.belsavik.mobilebenefits.investment.view.instrumentdetails.InstrumentDetailsActivity;
import com.belsavik.mobilebenefits.investment.view.instrumentdetails.historychart.InstrumentDetailsHistoryChartFragment;
import com.belsavik.mobilebenefits.view.BottomNavigation;
import com.belsavik.mobilebenefits.view.BottomNavigationMembersInjector;
import com.belsavik.mobilebenefits.activity.BaseActivityInjector;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.activity.LoginActivityComponent;
import com.belsavik.mobilebenefits.activity.NonLoginActivity;
import com.belsavik.mobilebenefits.activity.NonLoginActivityInjector;
import com.belsavik.mobilebenefits.activity.SplashActivity;
import com.belsavik.mobilebenefits.activity.SplashActivityInjector;
import com.belsavik.mobilebenefits.manager.AnalyticsManager;
import com.belsavik.mobilebenefits.presentation.screen.bff.BFFServicesActivity;
import com.belsavik.mobilebenefits.presentation.screen.bff.BFFServicesActivityMembersInjector;
import com.belsavik.mobilebenefits.presentation.screen.bff.BFFServicesRoute;
import com.belsavik.mobilebenefits.presentation.screen.bff.BFFViewModel;
import com.belsavik.mobilebenefits.presentation.screen.bff.BffActivityInjector;
import com.belsavik.mobilebenefits.presentation.screen.highlights.HighlightsActivity;
import com.belsavik.mobilebenefits.presentation.screen.highlights.HighlightsActivityInjector;
import com.belsavik.mobilebenefits.presentation.screen.highlights.HighlightsActivityMembersInjector;
import com.belsavik.mobilebenefits.presentation.screen.highlights.HighlightsRoute;
import com.belsavik.mobilebenefits.presentation.screen.highlights.HighlightsViewModel;
import com.belsavik.mobilebenefits.presentation.screen.provisioning.ProvisionCardActivity;
import com.belsavik.mobilebenefits.presentation.screen.provisioning.ProvisionCardRoute;
import com.belsavik.mobilebenefits.presentation.screen.provisioning.ProvisionCardViewModel;
import com.belsavik.mobilebenefits.presentation.screen.provisioning.ProvisioningActivityInjector;
import com.belsavik.timeout.BroadcastAlarmScheduler;
import com.belsavik.timeout.TimeoutActivity;
import com.belsavik.timeout.TimeoutActivityInjector;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.Preconditions;
import domain.provisioning.AddToSamsungWalletUseCase;
import domain.provisioning.ShowCardProvisioningConsentDialogUseCase;
import notifications.NotificationsApi;
import postlogin.startup.PostLoginStartupBundleProvider;
import postlogin.startup.StartupBundle3;
import providers.DispatcherProvider;
import providers.HeadersProvider;
import app.brokerage.repository.BrokerageRepository;
import app.investment.instrumentdetails.InstrumentDetailsRepository;
import com.belsavik.mobilebenefits.investment.view.brokerage.activity.BrokerageActivitiesPager;
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.BrokerageViewModel;
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity.BrokerageActivitiesViewModel;
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.activity.BuyViewModel;
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.performance.BrokeragePerformanceViewModel;
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.positions.BrokeragePositionsViewModel;
import com.belsavik.mobilebenefits.investment.viewmodel.explore.ExploreViewModel;
import com.belsavik.mobilebenefits.investment.viewmodel.instrumentdetails.InstrumentDetailsViewModel;
import com.belsavik.mobilebenefits.investment.viewmodel.instrumentdetails.historychart.InstrumentDetailsHistoryChartViewModel;
import retrofit2.Retrofit;
import service.HighlightsService;
import startup.StartupBundleManager;
import startup.StartupTask;
import timeout.TimeoutLifecycleCallbacks;
import wallet.provisioning.CardProvisioningManager;
import wallet.provisioning.CardProvisioningMediator;

/**
 * The singleton component, written by hand in the shape Dagger gives it. Each singleton is made on
 * first use by the app/di module method that provides it (or by its constructor where no module in
 * the tree provides it) and kept here. The other levels (activity retained, activity, fragment,
 * view, view model) are the nested classes below; Hilt's runtime reaches them through the entry
 * points each one implements.
 *
 * ActivityCImpl, FragmentCImpl and ViewCImpl extend HiltActivityBase, HiltFragmentBase and
 * HiltCustomViewBase (plus the injectors those leave out) and fill each class through its
 * MembersInjector, or its @Inject setters where it has none.
 */
public final class DaggerAppComponent extends HiltServiceBase implements StartupBundle3.BundleComponent {

  /**
   * Supplies the application Context to every getter through context(). The Builder sets it once,
   * and build() refuses to run without it.
   */
  private final ApplicationContextModule applicationContextModule;

  /**
   * Each nullable field below caches one singleton. It stays null until its getter first runs and
   * is never reset, so the instance lives as long as this component.
   */
  private AppPreferences appPreferences;

  private StartupBundleManager startupBundleManager;

  private AppConfig appConfig;

  private AuthServiceRegistry authServiceRegistry;

  private RateTheAppManager rateTheAppManager;

  private DispatcherProvider dispatcherProvider;

  private ProtectionProvider protectionProvider;

  private HeadersProvider headersProvider;

  private AccountsApi accountsApi;

  private PostLoginStartupBundleProvider postLoginStartupBundleProvider;

  private AnalyticsManager analyticsManager;

  private AuthStateManager authStateManager;

  private BroadcastAlarmScheduler broadcastAlarmScheduler;

  private StartupTask startupTask;

  private TimeoutLifecycleCallbacks timeoutLifecycleCallbacks;

  private ThemeApplier themeApplier;

  private NotificationsApi notificationsApi;

  private HighlightsService highlightsService;

  private CardProvisioningService cardProvisioningService;

  private CardProvisioningMediator cardProvisioningMediator;

  private CardProvisioningManager cardProvisioningManager;

  private DeviceTokenRegisterManager deviceTokenRegisterManager;

  /**
   * Private, so a component is made only by Builder.build() after the module check.
   */
  private DaggerAppComponent(ApplicationContextModule applicationContextModule) {
    this.applicationContextModule = applicationContextModule;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the one required module, and build() fails if applicationModule was never called.
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationModule(ApplicationContextModule applicationContextModule) {
      // checkNotNull rejects a null module here, at the call, rather than later at build time.
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Returns the component typed as AppComponent, so a caller holding that type sees only
     * inject(MobileBenefits).
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new DaggerAppComponent(applicationContextModule);
    }
  }

  /**
   * Unscoped and unlocked: each call asks the module for its context, so getters can call it
   * freely while holding the lock.
   */
  private Context context() {
    return ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
  }

  /**
   * Getters are synchronized on the component, so two threads asking at once still get one
   * instance. A getter that calls another re-enters the same lock, which Java monitors allow.
   */
  private synchronized AppPreferences appPreferences() {
    if (appPreferences == null) {
      appPreferences = AppModule.INSTANCE.provideSharedPreferencesManager(context());
    }
    return appPreferences;
  }

  /**
   * Needs appPreferences(), so the first call here also creates the preferences if they are not
   * made yet.
   */
  private synchronized StartupBundleManager startupBundleManager() {
    if (startupBundleManager == null) {
      startupBundleManager = AppModule.INSTANCE.provideStartupBundleManager(appPreferences());
    }
    return startupBundleManager;
  }

  /**
   * Takes no dependencies; AppModule supplies the environment on its own.
   */
  private synchronized AppConfig appConfig() {
    if (appConfig == null) {
      appConfig = AppModule.INSTANCE.provideAppEnvironment();
    }
    return appConfig;
  }

  /**
   * AppModule's provideCredentialManager supplies the AuthServiceRegistry that headersProvider()
   * takes.
   */
  private synchronized AuthServiceRegistry authServiceRegistry() {
    if (authServiceRegistry == null) {
      authServiceRegistry = AppModule.INSTANCE.provideCredentialManager();
    }
    return authServiceRegistry;
  }

  private synchronized RateTheAppManager rateTheAppManager() {
    if (rateTheAppManager == null) {
      rateTheAppManager = AppModule.INSTANCE.provideRateTheAppManager(context());
    }
    return rateTheAppManager;
  }

  /**
   * Comes from CoreModule's companion rather than AppModule. postLoginStartupBundleProvider,
   * analyticsManager and cardProvisioningManager share it.
   */
  private synchronized DispatcherProvider dispatcherProvider() {
    if (dispatcherProvider == null) {
      dispatcherProvider = CoreModule.Companion.provideDispatcherProvider();
    }
    return dispatcherProvider;
  }

  /**
   * No module in the tree binds ProtectionProvider; its one implementation is bound here.
   */
  private synchronized ProtectionProvider protectionProvider() {
    // Made once, so headersProvider() and every Retrofit built by retrofit() share the same
    // DistilProtectionProvider.
    if (protectionProvider == null) {
      protectionProvider = new DistilProtectionProvider(context());
    }
    return protectionProvider;
  }

  /**
   * On the first call, protectionProvider, authServiceRegistry and appPreferences are created in
   * that order if needed, then handed to CoreModule.
   */
  private synchronized HeadersProvider headersProvider() {
    if (headersProvider == null) {
      headersProvider = CoreModule.Companion.provideHeadersProvider(context(), protectionProvider(), authServiceRegistry(), appPreferences());
    }
    return headersProvider;
  }

  /**
   * Not scoped, as in NetworkModule: a new Retrofit for each call.
   */
  private Retrofit retrofit() {
    // Each call builds a new Retrofit. accountsApi, notificationsApi, highlightsService and
    // cardProvisioningService are created from the Retrofit of their first call and kept. The
    // brokerage, instrument details, activity and explore services get a new Retrofit every time.
    return NetworkModule.INSTANCE.createRetrofit(context(), startupBundleManager(), protectionProvider());
  }

  /**
   * Kept after the first call, so later calls reuse the service built from that first Retrofit.
   */
  private synchronized AccountsApi accountsApi() {
    if (accountsApi == null) {
      accountsApi = NetworkModule.INSTANCE.provideAccountsApi(retrofit());
    }
    return accountsApi;
  }

  /**
   * Unscoped, so each call makes a new repository; here its only caller is
   * postLoginStartupBundleProvider(), which runs it once.
   */
  private AccountsRepository accountsRepository() {
    return new AccountsRepository(accountsApi(), headersProvider());
  }

  /**
   * The first call creates rateTheAppManager, then a new AccountsRepository (and with it
   * accountsApi and headersProvider), then dispatcherProvider.
   */
  private synchronized PostLoginStartupBundleProvider postLoginStartupBundleProvider() {
    if (postLoginStartupBundleProvider == null) {
      postLoginStartupBundleProvider = CoreModule.Companion.provideLoginStartupBundleProvider(rateTheAppManager(), accountsRepository(), dispatcherProvider());
    }
    return postLoginStartupBundleProvider;
  }

  /**
   * AnalyticsRepository and AppAuthPreferencesManager are not in the tree yet; their constructors
   * here (none, and the context) are the plainest guess and follow them when they are written.
   */
  private synchronized AnalyticsManager analyticsManager() {
    // Creates a chain on first call: postLoginStartupBundleProvider, startupBundleManager,
    // appConfig, an AnalyticsRepository over the analytics API of a new Retrofit, headersProvider
    // and dispatcherProvider. That repository is made only here and lives inside the manager.
    if (analyticsManager == null) {
      analyticsManager = new AnalyticsManager(context(), postLoginStartupBundleProvider(), startupBundleManager(), appConfig(), new AnalyticsRepository(retrofit().create(analytics.AnalyticsApi.class), headersProvider()), dispatcherProvider());
    }
    return analyticsManager;
  }

  /**
   * Unscoped: a manager reads the AppAuth configuration once, when it is made, and the startup
   * bundle that carries it may arrive after the app's start.
   */
  private AppAuthConfigurationManager appAuthConfigurationManager() {
    // Each caller gets its own manager with its own preferences manager and parser. These callers
    // are BaseActivity, several fragments, timeoutLifecycleCallbacks and AppAuthLoginViewModel.
    return new AppAuthConfigurationManager(new AppAuthPreferencesManager(context()), appConfig(), new AppAuthConfigParser(context()));
  }

  /**
   * One AuthStateManager is given to MobileBenefits, BaseActivity, AppAuthTokenActivity, the
   * fragments and AppAuthLoginViewModel, so all of them use the same instance.
   */
  private synchronized AuthStateManager authStateManager() {
    if (authStateManager == null) {
      authStateManager = new AuthStateManager(context());
    }
    return authStateManager;
  }

  /**
   * The same scheduler goes to NonLoginActivity, TimeoutActivity and the screens that reuse their
   * injectors.
   */
  private synchronized BroadcastAlarmScheduler broadcastAlarmScheduler() {
    if (broadcastAlarmScheduler == null) {
      broadcastAlarmScheduler = new BroadcastAlarmScheduler(context());
    }
    return broadcastAlarmScheduler;
  }

  /**
   * Takes no dependencies; MobileBenefits is its only consumer here.
   */
  private synchronized StartupTask startupTask() {
    if (startupTask == null) {
      startupTask = new StartupTask();
    }
    return startupTask;
  }

  /**
   * Keeps the AppAuth configuration manager made on this first call, so later calls return the
   * same callbacks with that same manager. The first call also creates the login bundle provider,
   * analytics and auth state chains if they do not exist.
   */
  private synchronized TimeoutLifecycleCallbacks timeoutLifecycleCallbacks() {
    if (timeoutLifecycleCallbacks == null) {
      timeoutLifecycleCallbacks = new TimeoutLifecycleCallbacks(postLoginStartupBundleProvider(), analyticsManager(), appAuthConfigurationManager(), authStateManager());
    }
    return timeoutLifecycleCallbacks;
  }

  /**
   * AppModule.provideStartupBundleHelper returns the ThemeApplier, built on startupBundleManager.
   * It is the colour manager given to almost every activity, fragment and view below.
   */
  private synchronized ThemeApplier themeApplier() {
    if (themeApplier == null) {
      themeApplier = AppModule.INSTANCE.provideStartupBundleHelper(startupBundleManager());
    }
    return themeApplier;
  }

  /**
   * Built from the Retrofit of its first call and kept; bffRepository() reuses it each time.
   */
  private synchronized NotificationsApi notificationsApi() {
    if (notificationsApi == null) {
      notificationsApi = NetworkModule.INSTANCE.provideNotificationsApi(retrofit());
    }
    return notificationsApi;
  }

  /**
   * The Firebase provider and the device token API are made only here, once, and live inside the
   * manager; neither has a getter of its own.
   */
  private synchronized DeviceTokenRegisterManager deviceTokenRegisterManager() {
    if (deviceTokenRegisterManager == null) {
      deviceTokenRegisterManager = AppModule.INSTANCE.provideDeviceTokenRegisterManager(CoreModule.Companion.provideFirebaseProvider(),
          NetworkModule.INSTANCE.provideDeviceTokenApi(retrofit()), headersProvider(), postLoginStartupBundleProvider());
    }
    return deviceTokenRegisterManager;
  }

  /**
   * Unscoped, so each BFFViewModel gets a new repository over the shared notificationsApi,
   * headersProvider and startupBundleManager.
   */
  private BffRepository bffRepository() {
    return CoreModule.Companion.provideBffRepository(notificationsApi(), headersProvider(), startupBundleManager());
  }

  /**
   * Each call builds a new brokerage API service from a new Retrofit, paired with the shared
   * headersProvider.
   */
  private BrokerageRepository brokerageRepository() {
    return CoreModule.Companion.provideBrokerageRepository(NetworkModule.INSTANCE.provideBrokerageApiService(retrofit()), headersProvider());
  }

  /**
   * Unscoped like brokerageRepository(). The buy, instrument details and history chart view models
   * each get their own.
   */
  private InstrumentDetailsRepository instrumentDetailsRepository() {
    return CoreModule.Companion.provideInstrumentDetailsRepository(NetworkModule.INSTANCE.provideInstrumentDetailsApiService(retrofit()), headersProvider());
  }

  /**
   * Kept after the first call; HighlightsViewModel is its only user here.
   */
  private synchronized HighlightsService highlightsService() {
    if (highlightsService == null) {
      highlightsService = NetworkModule.INSTANCE.provideHighlightsService(retrofit());
    }
    return highlightsService;
  }

  private synchronized CardProvisioningService cardProvisioningService() {
    if (cardProvisioningService == null) {
      cardProvisioningService = NetworkModule.INSTANCE.provideCardProvisioningService(retrofit());
    }
    return cardProvisioningService;
  }

  /**
   * Unscoped, but its only caller here is cardProvisioningManager(), which runs it once.
   */
  private CardProvisioningRepository cardProvisioningRepository() {
    return CoreModule.Companion.provideCardProvisioningRepository(context(), cardProvisioningService(), headersProvider());
  }

  /**
   * Takes no dependencies; it is passed only to cardProvisioningManager().
   */
  private synchronized CardProvisioningMediator cardProvisioningMediator() {
    if (cardProvisioningMediator == null) {
      cardProvisioningMediator = new CardProvisioningMediator();
    }
    return cardProvisioningMediator;
  }

  /**
   * The first call creates postLoginStartupBundleProvider, a repository over
   * cardProvisioningService, startupBundleManager, the mediator and dispatcherProvider. The home
   * and debit card screens, the Samsung Wallet use cases and the card view models all share the
   * result.
   */
  private synchronized CardProvisioningManager cardProvisioningManager() {
    if (cardProvisioningManager == null) {
      cardProvisioningManager = AppModule.INSTANCE.createCardProvisioner(context(), postLoginStartupBundleProvider(), cardProvisioningRepository(), startupBundleManager(), cardProvisioningMediator(), dispatcherProvider());
    }
    return cardProvisioningManager;
  }

  @Override
  public void inject(MobileBenefits mobileBenefits) {
    MobileBenefitsMembersInjector.injectStartupTask(mobileBenefits, startupTask());
    MobileBenefitsMembersInjector.injectBootstrapper(mobileBenefits, authStateManager());
    MobileBenefitsMembersInjector.injectSessionManager(mobileBenefits, protectionProvider());
    // Each get() goes to the synchronized singleton getter, so repeated calls return one callbacks
    // object.
    MobileBenefitsMembersInjector.injectActivityCallbacks(mobileBenefits, new dagger.Lazy<TimeoutLifecycleCallbacks>() {
      @Override
      public TimeoutLifecycleCallbacks get() {
        return timeoutLifecycleCallbacks();
      }
    });
  }

  /**
   * Entry points of StartupBundle3.BundleComponent, through which code outside injection fetches
   * these two singletons from the component.
   */
  @Override
  public PostLoginStartupBundleProvider getPostLoginStartupBundleProvider() {
    return postLoginStartupBundleProvider();
  }

  @Override
  public StartupBundleManager getSettings() {
    return startupBundleManager();
  }

  @Override
  public Set<Boolean> getDisableFragmentGetContextFix() {
    return Collections.emptySet();
  }

  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    // A new retained-level component on every build. It holds only the singleton component, so it
    // shares every singleton.
    return new ActivityRetainedComponentBuilder() {
      @Override
      public ActivityRetainedComponent build() {
        return new ActivityRetainedCImpl(DaggerAppComponent.this);
      }
    };
  }

  /**
   * Holds the lifecycle object Hilt uses for the retained scope. It builds activity and view model
   * components that point back to the same singleton component.
   */
  private static final class ActivityRetainedCImpl extends HiltActivityComponentBase {
    private final DaggerAppComponent singletonC;

    /**
     * Created with the retained component, one per instance.
     */
    private final ActivityRetainedLifecycle activityRetainedLifecycle =
        ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();

    private ActivityRetainedCImpl(DaggerAppComponent singletonC) {
      this.singletonC = singletonC;
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Hilt sets the activity, then builds; build() fails if activity(...) was never called.
      return new ActivityComponentBuilder() {
        private Activity activity;

        @Override
        public ActivityComponentBuilder activity(Activity activity) {
          this.activity = Preconditions.checkNotNull(activity);
          return this;
        }

        @Override
        public ActivityComponent build() {
          Preconditions.checkBuilderRequirement(activity, Activity.class);
          // The activity component keeps this retained component so its view model factory can use
          // viewModelComponentBuilder().
          return new ActivityCImpl(singletonC, ActivityRetainedCImpl.this, activity);
        }
      };
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return activityRetainedLifecycle;
    }

    /**
     * Package-private rather than an override. Only ActivityCImpl's getHiltInternalFactoryFactory
     * uses it, handing it to Hilt's view model factory.
     */
    ViewModelComponentBuilder viewModelComponentBuilder() {
      return new ViewModelComponentBuilder() {
        private SavedStateHandle savedStateHandle;

        @Override
        public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
          this.savedStateHandle = Preconditions.checkNotNull(handle);
          return this;
        }

        @Override
        public ViewModelComponent build() {
          Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
          // Each view model component receives the SavedStateHandle of the view model being
          // created, which HighlightsViewModel and ProvisionCardViewModel take.
          return new ViewModelCImpl(singletonC, savedStateHandle);
        }
      };
    }
  }

  /**
   * One per activity instance. It keeps that activity so per-activity objects such as
   * AddToSamsungWalletUseCase can be built for it.
   */
  private static final class ActivityCImpl extends HiltActivityBase implements
      BrokerageActivity_GeneratedInjector,
      DebitCardDetailsActivityInjector,
      HomeActivityInjector,
      LoginActivityComponent,
      NonLoginActivityInjector {
    private final DaggerAppComponent singletonC;

    private final ActivityRetainedCImpl activityRetainedC;

    private final Activity activity;

    private ActivityCImpl(DaggerAppComponent singletonC, ActivityRetainedCImpl activityRetainedC, Activity activity) {
      this.singletonC = singletonC;
      this.activityRetainedC = activityRetainedC;
      this.activity = activity;
    }

    /**
     * AccountsActivity, DashboardActivity, SplashActivity and AppAuthLoginActivity have no injected
     * members; LoginActivity has BaseActivity's.
     */
    @Override
    public void inject(AccountsActivity activity) {
    }

    @Override
    public void inject(BaseActivity activity) {
      // Four of BaseActivity's five members are singletons.
      BaseActivity_MembersInjector.injectToolbarHelper(activity, singletonC.themeApplier());
      BaseActivity_MembersInjector.injectAnalyticsManager(activity, singletonC.analyticsManager());
      BaseActivity_MembersInjector.injectDataStore(activity, singletonC.startupBundleManager());
      BaseActivity_MembersInjector.injectSessionStore(activity, singletonC.authStateManager());
      // appAuthConfigurationManager() is unscoped, so each activity gets its own manager.
      BaseActivity_MembersInjector.injectClientConfig(activity, singletonC.appAuthConfigurationManager());
    }

    @Override
    public void inject(DashboardActivity activity) {
    }

    @Override
    public void inject(AppAuthLoginActivity activity) {
    }

    @Override
    public void inject(LoginActivity activity) {
      // LoginActivity reuses BaseActivity's injector, so any change to BaseActivity's members
      // covers it too.
      inject((BaseActivity) activity);
    }

    @Override
    public void inject(SplashActivity activity) {
    }

    @Override
    public void inject(NonLoginActivity activity) {
      // Sets the base members first, then the shared alarm scheduler through its setter.
      inject((BaseActivity) activity);
      activity.setBroadcastReceiverAlarmManager(singletonC.broadcastAlarmScheduler());
    }

    @Override
    public void inject(TimeoutActivity activity) {
      // Sets only the scheduler and not BaseActivity's members. The brokerage, explore, instrument
      // details, highlights and provisioning screens that call this also get no base members.
      activity.setBroadcastReceiverAlarmManager(singletonC.broadcastAlarmScheduler());
    }

    /**
     * Each activity's injector also fills the members of the classes it extends.
     */
    @Override
    public void inject(ScreenActivity activity) {
      // The chain runs ScreenActivity, NonLoginActivity, BaseActivity, so a ScreenActivity gets
      // the base members, then the scheduler, then its colour manager.
      inject((NonLoginActivity) activity);
      ScreenActivity_MembersInjector.injectColorManager(activity, singletonC.themeApplier());
    }

    @Override
    public void inject(WebViewActivity activity) {
      // Adds nothing beyond ScreenActivity's members.
      inject((ScreenActivity) activity);
    }

    @Override
    public void inject(DebitCardDetailsActivity activity) {
      inject((ScreenActivity) activity);
      // A new use case built for this activity instance over the singleton card provisioning
      // manager.
      DebitCardDetailsActivity_MembersInjector.injectAddToSamsungWalletUseCase(activity, addToSamsungWalletUseCase());
    }

    @Override
    public void inject(HomeActivity activity) {
      inject((ScreenActivity) activity);
      // HomeActivity receives a new AddToSamsungWalletUseCase as its action handler, built for
      // this activity like DebitCardDetailsActivity's.
      HomeActivityMembersInjector.injectActionHandler(activity, addToSamsungWalletUseCase());
      HomeActivityMembersInjector.injectScreenHelper(activity, singletonC.postLoginStartupBundleProvider());
      HomeActivityMembersInjector.injectLoginStateHelper(activity, singletonC.cardProvisioningManager());
      // The notification registrar is built per activity by NotificationModule from the activity
      // itself, the shared device token manager and the preferences.
      HomeActivityMembersInjector.injectPushNotificationManager(activity, NotificationModule.INSTANCE.provideNotificationTokenRegistrar(
          activity, singletonC.deviceTokenRegisterManager(), singletonC.appPreferences()));
    }

    @Override
    public void inject(AppAuthTokenActivity activity) {
      // Only the shared AuthStateManager, set through a setter; no base or timeout members.
      activity.setAuthStateManager(singletonC.authStateManager());
    }

    @Override
    public void inject(BrokerageActivity activity) {
      // Timeout members first, then the colour manager through its MembersInjector.
      inject((TimeoutActivity) activity);
      BrokerageActivity_MembersInjector.injectColorManager(activity, singletonC.themeApplier());
    }

    @Override
    public void injectBrokerageActivity(BrokerageActivity activity) {
      // Second entry point, from BrokerageActivity_GeneratedInjector, which delegates so that both
      // names inject the same way.
      inject(activity);
    }

    @Override
    public void inject(BrokerageAllActivitiesActivity activity) {
      inject((TimeoutActivity) activity);
      // The setter-based timeout screens below follow the same two steps as BrokerageActivity: the
      // scheduler, then the colour manager.
      activity.setColorManager(singletonC.themeApplier());
    }

    @Override
    public void inject(PurchasePowerDescriptionActivity activity) {
      inject((TimeoutActivity) activity);
      activity.setColorManager(singletonC.themeApplier());
    }

    @Override
    public void inject(ExploreActivity activity) {
      inject((TimeoutActivity) activity);
      activity.setColorManager(singletonC.themeApplier());
    }

    @Override
    public void inject(InstrumentDetailsActivity activity) {
      inject((TimeoutActivity) activity);
      activity.setColorManager(singletonC.themeApplier());
    }

    @Override
    public void inject(BFFServicesActivity activity) {
      // No base or timeout members, only the colour manager and the shared ProtectionProvider.
      BFFServicesActivityMembersInjector.injectColorManager(activity, singletonC.themeApplier());
      BFFServicesActivityMembersInjector.injectDistilProtectionProvider(activity, singletonC.protectionProvider());
    }

    /**
     * The use cases are made for this activity: AddToSamsungWalletUseCase registers its result
     * launcher on it.
     */
    @Override
    public void inject(HighlightsActivity activity) {
      inject((TimeoutActivity) activity);
      // The consent dialog use case inside is new as well, built over the shared
      // postLoginStartupBundleProvider.
      HighlightsActivityMembersInjector.injectAddToSamsungWalletUseCase(activity, new AddToSamsungWalletUseCase(activity, singletonC.cardProvisioningManager(), new ShowCardProvisioningConsentDialogUseCase(singletonC.postLoginStartupBundleProvider()), singletonC.analyticsManager()));
      HighlightsActivityMembersInjector.injectAnalyticsManager(activity, singletonC.analyticsManager());
      HighlightsActivityMembersInjector.injectColorManager(activity, singletonC.themeApplier());
    }

    /**
     * ProvisionCardActivity has no injected members of its own.
     */
    @Override
    public void inject(ProvisionCardActivity activity) {
      inject((TimeoutActivity) activity);
    }

    /**
     * Made for this activity, as for HighlightsActivity.
     */
    private AddToSamsungWalletUseCase addToSamsungWalletUseCase() {
      return new AddToSamsungWalletUseCase(activity, singletonC.cardProvisioningManager(), new ShowCardProvisioningConsentDialogUseCase(singletonC.postLoginStartupBundleProvider()), singletonC.analyticsManager());
    }

    /**
     * The view models of the build that the component makes (ViewModelCImpl's map) are keyed by
     * their routes; every other view model comes from the activity's default factory.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // The key set is rebuilt on each call and must list exactly the keys put into
      // ViewModelCImpl's map, so adding a view model there means adding its key here. Three
      // entries are routes rather than class names, and each must equal the key its view model is
      // stored under.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance((Application) singletonC.context(), new HashSet<String>(Arrays.asList(AppAuthLoginViewModel.class.getName(), BFFServicesRoute.getRoute(), HighlightsRoute.getRoute(), ProvisionCardRoute.getRoute(),
          BrokerageViewModel.class.getName(), BrokeragePositionsViewModel.class.getName(), BrokeragePerformanceViewModel.class.getName(),
          BrokerageActivitiesViewModel.class.getName(), BuyViewModel.class.getName(), InstrumentDetailsViewModel.class.getName(),
          InstrumentDetailsHistoryChartViewModel.class.getName(), ExploreViewModel.class.getName())), activityRetainedC.viewModelComponentBuilder());
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Each fragment component keeps the activity component that made it, so a fragment shares
      // its activity's view model factory.
      return new FragmentComponentBuilder() {
        private Fragment fragment;

        @Override
        public FragmentComponentBuilder fragment(Fragment fragment) {
          this.fragment = Preconditions.checkNotNull(fragment);
          return this;
        }

        @Override
        public FragmentComponent build() {
          Preconditions.checkBuilderRequirement(fragment, Fragment.class);
          // Passes the retained and activity components along, so the fragment component stays
          // tied to this activity.
          return new FragmentCImpl(singletonC, activityRetainedC, ActivityCImpl.this, fragment);
        }
      };
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewComponentBuilder() {
        private View view;

        @Override
        public ViewComponentBuilder view(View view) {
          this.view = Preconditions.checkNotNull(view);
          return this;
        }

        @Override
        public ViewComponent build() {
          // The view is checked but not kept: ViewCImpl holds only the singleton component, so
          // view members come from singletons alone.
          Preconditions.checkBuilderRequirement(view, View.class);
          return new ViewCImpl(singletonC);
        }
      };
    }
  }

  /**
   * One per fragment instance. It also implements di.VerticalButtonsComponent, whose
   * inject(VerticalButtonsDialogFragment) is below.
   */
  private static final class FragmentCImpl extends HiltFragmentBase implements di.VerticalButtonsComponent {
    private final DaggerAppComponent singletonC;

    private final ActivityRetainedCImpl activityRetainedC;

    private final ActivityCImpl activityC;

    private final Fragment fragment;

    private FragmentCImpl(DaggerAppComponent singletonC, ActivityRetainedCImpl activityRetainedC, ActivityCImpl activityC, Fragment fragment) {
      this.singletonC = singletonC;
      this.activityRetainedC = activityRetainedC;
      this.activityC = activityC;
      this.fragment = fragment;
    }

    /**
     * Each fragment's injector also fills the members of the classes it extends. Fragments with no
     * injected members (the brokerage and history chart fragments) have empty injectors.
     */
    @Override
    public void inject(Fragment fragment) {
    }

    @Override
    public void injectBaseFragment(BaseFragment fragment) {
      // Every fragment chain that starts here gets the shared AnalyticsManager first.
      BaseFragment_MembersInjector.injectAnalyticsManager(fragment, singletonC.analyticsManager());
    }

    @Override
    public void injectScreenBaseFragment(ScreenBaseFragment fragment) {
      // ScreenBaseFragment builds on BaseFragment, and HomeFragment and
      // InvestmentsDashboardFragment build on it in turn.
      injectBaseFragment(fragment);
      ScreenBaseFragment_MembersInjector.injectStartupBundleManager(fragment, singletonC.startupBundleManager());
      ScreenBaseFragment_MembersInjector.injectColorManager(fragment, singletonC.themeApplier());
    }

    @Override
    public void injectHomeFragment(HomeFragment fragment) {
      injectScreenBaseFragment(fragment);
      // HomeFragment shares the one CardProvisioningManager with HomeActivity and the debit card
      // screens.
      HomeFragment_MembersInjector.injectCardProvisioningManager(fragment, singletonC.cardProvisioningManager());
    }

    @Override
    public void injectInvestmentsDashboardFragment(InvestmentsDashboardFragment fragment) {
      injectScreenBaseFragment(fragment);
      // InvestmentsDashboardFragment gets startupBundleManager twice, through ScreenBaseFragment's
      // member and through its own, and both are the same singleton.
      InvestmentsDashboardFragment_MembersInjector.injectBundleManager(fragment, singletonC.startupBundleManager());
    }

    @Override
    public void injectDebitCardDetailsFragment(DebitCardDetailsFragment fragment) {
      // The debit card, HSA transaction and profile fragments extend BaseFragment's injection
      // directly rather than ScreenBaseFragment's.
      injectBaseFragment(fragment);
      DebitCardDetailsFragment_MembersInjector.injectColorManager(fragment, singletonC.themeApplier());
      DebitCardDetailsFragment_MembersInjector.injectCardProvisioningManager(fragment, singletonC.cardProvisioningManager());
    }

    @Override
    public void injectDebitCardLostStolenFragment(DebitCardLostStolenFragment fragment) {
      injectBaseFragment(fragment);
      DebitCardLostStolenFragment_MembersInjector.injectColorManager(fragment, singletonC.themeApplier());
      // Each fragment gets a new AppAuth configuration manager, paired with the shared
      // AuthStateManager.
      DebitCardLostStolenFragment_MembersInjector.injectAppAuthConfigurationManager(fragment, singletonC.appAuthConfigurationManager());
      DebitCardLostStolenFragment_MembersInjector.injectAppAuthStateManager(fragment, singletonC.authStateManager());
    }

    @Override
    public void injectDebitCardsFragment(DebitCardsFragment fragment) {
      injectBaseFragment(fragment);
      DebitCardsFragment_MembersInjector.injectColorManager(fragment, singletonC.themeApplier());
    }

    @Override
    public void injectHsaTransactionAccountsFragment(HsaTransactionAccountsFragment fragment) {
      injectBaseFragment(fragment);
      HsaTransactionAccountsFragment_MembersInjector.injectColorManager(fragment, singletonC.themeApplier());
    }

    @Override
    public void injectProfileFragment(ProfileFragment fragment) {
      injectBaseFragment(fragment);
      ProfileFragment_MembersInjector.injectColorManager(fragment, singletonC.themeApplier());
      ProfileFragment_MembersInjector.injectAppAuthConfigurationManager(fragment, singletonC.appAuthConfigurationManager());
      ProfileFragment_MembersInjector.injectAppAuthStateManager(fragment, singletonC.authStateManager());
    }

    @Override
    public void injectViewAgreementDtoFragment(ViewAgreementDtoFragment fragment) {
      // ViewAgreementDtoFragment starts its own chain rather than BaseFragment's, so its
      // AnalyticsManager comes through its own injector.
      ViewAgreementDtoFragment_MembersInjector.injectColorManager(fragment, singletonC.themeApplier());
      ViewAgreementDtoFragment_MembersInjector.injectAnalyticsManager(fragment, singletonC.analyticsManager());
    }

    @Override
    public void injectAcceptDocumentFragment(AcceptDocumentFragment fragment) {
      injectViewAgreementDtoFragment(fragment);
      // The colour manager is set a second time, through AcceptDocumentFragment's own injector;
      // both times it is the same ThemeApplier.
      AcceptDocumentFragment_MembersInjector.injectColorManager(fragment, singletonC.themeApplier());
      AcceptDocumentFragment_MembersInjector.injectBundleManager(fragment, singletonC.startupBundleManager());
      AcceptDocumentFragment_MembersInjector.injectAppAuthConfigurationManager(fragment, singletonC.appAuthConfigurationManager());
      AcceptDocumentFragment_MembersInjector.injectAppAuthStateManager(fragment, singletonC.authStateManager());
    }

    @Override
    public void injectInvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment(InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment fragment) {
      // The enter-value fragments all go through InvestmentsEnterValueFragment's injector, which
      // sets only the colour manager.
      InvestmentsEnterValueFragment_MembersInjector.injectColorManager(fragment, singletonC.themeApplier());
    }

    @Override
    public void injectInvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment(InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment fragment) {
      InvestmentsEnterValueFragment_MembersInjector.injectColorManager(fragment, singletonC.themeApplier());
    }

    @Override
    public void injectInvestmentsRealignAndUpdateEnterPercentFragment(InvestmentsRealignAndUpdateEnterPercentFragment fragment) {
      InvestmentsEnterValueFragment_MembersInjector.injectColorManager(fragment, singletonC.themeApplier());
    }

    @Override
    public void injectInvestmentsRealignEnterPercentFragment(InvestmentsRealignEnterPercentFragment fragment) {
      InvestmentsEnterValueFragment_MembersInjector.injectColorManager(fragment, singletonC.themeApplier());
    }

    @Override
    public void injectInvestmentsSuccessFragment(InvestmentsSuccessFragment fragment) {
      // The success fragment has its own injector with the same single member.
      InvestmentsSuccessFragment_MembersInjector.injectColorManager(fragment, singletonC.themeApplier());
    }

    @Override
    public void injectInvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment(InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment fragment) {
      InvestmentsEnterValueFragment_MembersInjector.injectColorManager(fragment, singletonC.themeApplier());
    }

    @Override
    public void injectInvestmentsTransferDollarToDollarSellEnterDollarAmountFragment(InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment fragment) {
      InvestmentsEnterValueFragment_MembersInjector.injectColorManager(fragment, singletonC.themeApplier());
    }

    @Override
    public void injectInvestmentsTransferDollarToPercentBuyEnterPercentFragment(InvestmentsTransferDollarToPercentBuyEnterPercentFragment fragment) {
      InvestmentsEnterValueFragment_MembersInjector.injectColorManager(fragment, singletonC.themeApplier());
    }

    @Override
    public void injectInvestmentsTransferDollarToPercentSellEnterDollarAmountFragment(InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment fragment) {
      InvestmentsEnterValueFragment_MembersInjector.injectColorManager(fragment, singletonC.themeApplier());
    }

    @Override
    public void injectInvestmentsTransferPercentToPercentBuyEnterPercentFragment(InvestmentsTransferPercentToPercentBuyEnterPercentFragment fragment) {
      InvestmentsEnterValueFragment_MembersInjector.injectColorManager(fragment, singletonC.themeApplier());
    }

    @Override
    public void injectInvestmentsTransferPercentToPercentSellEnterPercentFragment(InvestmentsTransferPercentToPercentSellEnterPercentFragment fragment) {
      InvestmentsEnterValueFragment_MembersInjector.injectColorManager(fragment, singletonC.themeApplier());
    }

    @Override
    public void injectBarcodeManualEntryFragment(BarcodeManualEntryFragment fragment) {
      // The barcode fragments use setters; the manual entry screen gets only the colour manager,
      // while the scanner also gets analytics.
      fragment.setColorManager(singletonC.themeApplier());
    }

    @Override
    public void injectBarcodeScannerFragment(BarcodeScannerFragment fragment) {
      fragment.setColorManager(singletonC.themeApplier());
      fragment.setAnalyticsManager(singletonC.analyticsManager());
    }

    @Override
    public void injectProductEligibilityInfoFragment(ProductEligibilityInfoFragment fragment) {
      ProductEligibilityInfoFragment_MembersInjector.injectColorManager(fragment, singletonC.themeApplier());
    }

    @Override
    public void inject(VerticalButtonsDialogFragment fragment) {
      // Meets di.VerticalButtonsComponent and sets the colour manager through the dialog's setter.
      fragment.setColorManager(singletonC.themeApplier());
    }

    @Override
    public void inject(BrokerageRecentActivitiesFragment fragment) {
    }

    @Override
    public void inject(BuyValidateFragment fragment) {
    }

    @Override
    public void inject(BuyFinalizeFragment fragment) {
    }

    @Override
    public void inject(BuyInstrumentBottomSheet fragment) {
    }

    @Override
    public void inject(BrokerageHoldingsFragment fragment) {
    }

    @Override
    public void inject(BrokeragePerformanceFragment fragment) {
    }

    @Override
    public void inject(BrokeragePortfolioBreakdownFragment fragment) {
    }

    @Override
    public void inject(InstrumentDetailsHistoryChartFragment fragment) {
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates to the activity component, so a fragment's view models come from the same key
      // set and builder as its activity's.
      return activityC.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentComponentBuilder() {
        private View view;

        @Override
        public ViewWithFragmentComponentBuilder view(View view) {
          this.view = Preconditions.checkNotNull(view);
          return this;
        }

        @Override
        public ViewWithFragmentComponent build() {
          // The view is checked and then dropped; ViewWithFragmentCImpl keeps no state.
          Preconditions.checkBuilderRequirement(view, View.class);
          return new ViewWithFragmentCImpl();
        }
      };
    }
  }

  /**
   * Holds only the singleton component; BottomNavigation is the one view injected here.
   */
  private static final class ViewCImpl extends HiltCustomViewBase {
    private final DaggerAppComponent singletonC;

    private ViewCImpl(DaggerAppComponent singletonC) {
      this.singletonC = singletonC;
    }

    @Override
    public void inject(BottomNavigation view) {
      // Both members are singletons shared with the activities and fragments.
      BottomNavigationMembersInjector.injectColorManager(view, singletonC.themeApplier());
      BottomNavigationMembersInjector.injectPostLoginStartupBundleProvider(view, singletonC.postLoginStartupBundleProvider());
    }
  }

  private static final class ViewWithFragmentCImpl extends HiltBaseAlt {
  }

  /**
   * One per view model: the SavedStateHandle it holds belongs to the view model being created.
   */
  private static final class ViewModelCImpl extends HiltBase {
    private final DaggerAppComponent singletonC;

    private final SavedStateHandle savedStateHandle;

    private ViewModelCImpl(DaggerAppComponent singletonC, SavedStateHandle savedStateHandle) {
      this.singletonC = singletonC;
      this.savedStateHandle = savedStateHandle;
    }

    @Override
    public Map<String, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // A new map on each call. Each provider builds a new view model when invoked, pulling
      // singletons from the component.
      Map<String, javax.inject.Provider<ViewModel>> map = new HashMap<>();
      // The login view model gets a new configuration manager and a new AppAuthServiceProvider
      // over the same Application context.
      map.put(AppAuthLoginViewModel.class.getName(), () -> new AppAuthLoginViewModel((Application) singletonC.context(),
          singletonC.appAuthConfigurationManager(), singletonC.authStateManager(), new AppAuthServiceProvider((Application) singletonC.context()), singletonC.appConfig()));
      map.put(BFFServicesRoute.getRoute(), () -> new BFFViewModel(singletonC.bffRepository()));
      // The highlights and provisioning view models read this component's SavedStateHandle, that
      // is, their own.
      map.put(HighlightsRoute.getRoute(), () -> new HighlightsViewModel(singletonC.headersProvider(), singletonC.cardProvisioningManager(), savedStateHandle, singletonC.highlightsService()));
      map.put(ProvisionCardRoute.getRoute(), () -> new ProvisionCardViewModel(savedStateHandle, singletonC.cardProvisioningManager()));
      map.put(BrokerageViewModel.class.getName(), () -> new BrokerageViewModel(singletonC.brokerageRepository(), singletonC.postLoginStartupBundleProvider()));
      map.put(BrokeragePositionsViewModel.class.getName(), () -> new BrokeragePositionsViewModel(singletonC.brokerageRepository()));
      map.put(BrokeragePerformanceViewModel.class.getName(), () -> new BrokeragePerformanceViewModel(singletonC.brokerageRepository()));
      // brokerageRepository() is called twice, so the pager and the view model each get a separate
      // repository and API service.
      map.put(BrokerageActivitiesViewModel.class.getName(), () -> new BrokerageActivitiesViewModel(singletonC.brokerageRepository(), new BrokerageActivitiesPager(singletonC.brokerageRepository())));
      // The activity repository has no getter and is built inline from a new Retrofit and the
      // shared headersProvider.
      map.put(BuyViewModel.class.getName(), () -> new BuyViewModel(singletonC.instrumentDetailsRepository(), CoreModule.Companion.provideActivityRepository(NetworkModule.INSTANCE.provideActivityApiService(singletonC.retrofit()), singletonC.headersProvider())));
      map.put(InstrumentDetailsViewModel.class.getName(), () -> new InstrumentDetailsViewModel(singletonC.instrumentDetailsRepository()));
      map.put(InstrumentDetailsHistoryChartViewModel.class.getName(), () -> new InstrumentDetailsHistoryChartViewModel(singletonC.instrumentDetailsRepository()));
      // Like the activity repository, the explore repository is built inline on each creation.
      map.put(ExploreViewModel.class.getName(), () -> new ExploreViewModel(CoreModule.Companion.provideExploreRepository(NetworkModule.INSTANCE.provideExploreApiService(singletonC.retrofit()), singletonC.headersProvider())));
      return map;
    }
  }
}
