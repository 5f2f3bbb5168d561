package com.belsavik.mobilebenefits;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.util.Collections;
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
import app.di.AppModule;
import app.di.CoreModule;
import app.di.NetworkModule;
import auth.state.AuthStateManager;
import com.belsavik.mobilebenefits.activity.BaseActivity;
import com.belsavik.mobilebenefits.activity.BaseActivityInjector;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.activity.LoginActivityComponent;
import com.belsavik.mobilebenefits.activity.NonLoginActivity;
import com.belsavik.mobilebenefits.activity.NonLoginActivityInjector;
import com.belsavik.mobilebenefits.activity.SplashActivity;
import com.belsavik.mobilebenefits.activity.SplashActivityInjector;
import com.belsavik.mobilebenefits.manager.AnalyticsManager;
import com.belsavik.timeout.BroadcastAlarmScheduler;
import com.belsavik.timeout.TimeoutActivity;
import com.belsavik.timeout.TimeoutActivityInjector;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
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
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.Preconditions;
import postlogin.startup.PostLoginStartupBundleProvider;
import providers.DispatcherProvider;
import providers.HeadersProvider;
import retrofit2.Retrofit;
import startup.StartupBundleManager;
import startup.StartupTask;
import timeout.TimeoutLifecycleCallbacks;

/**
 * The singleton component, written by hand in the shape Dagger gives it. Each singleton is made on
 * first use by the app/di module method that provides it (or by its constructor where no module in
 * the tree provides it) and kept here. The other levels (activity retained, activity, fragment,
 * view, view model) are the nested classes below; Hilt's runtime reaches them through the entry
 * points each one implements.
 *
 * The activity level implements only the injectors of the activities in the build. HiltActivityBase
 * and HiltFragmentBase list every injector; when their classes compile, ActivityCImpl and
 * FragmentCImpl extend them and fill those classes through their MembersInjectors.
 */
public final class DaggerAppComponent extends HiltServiceBase {

  private final ApplicationContextModule applicationContextModule;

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

  private AppAuthConfigurationManager appAuthConfigurationManager;

  private AuthStateManager authStateManager;

  private BroadcastAlarmScheduler broadcastAlarmScheduler;

  private StartupTask startupTask;

  private TimeoutLifecycleCallbacks timeoutLifecycleCallbacks;

  private DaggerAppComponent(ApplicationContextModule applicationContextModule) {
    this.applicationContextModule = applicationContextModule;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public AppComponent build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new DaggerAppComponent(applicationContextModule);
    }
  }

  private Context context() {
    return ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
  }

  private synchronized AppPreferences appPreferences() {
    if (appPreferences == null) {
      appPreferences = AppModule.INSTANCE.provideSharedPreferencesManager(context());
    }
    return appPreferences;
  }

  private synchronized StartupBundleManager startupBundleManager() {
    if (startupBundleManager == null) {
      startupBundleManager = AppModule.INSTANCE.provideStartupBundleManager(appPreferences());
    }
    return startupBundleManager;
  }

  private synchronized AppConfig appConfig() {
    if (appConfig == null) {
      appConfig = AppModule.INSTANCE.provideAppEnvironment();
    }
    return appConfig;
  }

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
    if (protectionProvider == null) {
      protectionProvider = new DistilProtectionProvider(context());
    }
    return protectionProvider;
  }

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
    return NetworkModule.INSTANCE.createRetrofit(context(), startupBundleManager(), protectionProvider());
  }

  private synchronized AccountsApi accountsApi() {
    if (accountsApi == null) {
      accountsApi = NetworkModule.INSTANCE.provideAccountsApi(retrofit());
    }
    return accountsApi;
  }

  private AccountsRepository accountsRepository() {
    return new AccountsRepository(accountsApi(), headersProvider());
  }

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
    if (analyticsManager == null) {
      analyticsManager = new AnalyticsManager(context(), postLoginStartupBundleProvider(), startupBundleManager(), appConfig(), new AnalyticsRepository(), dispatcherProvider());
    }
    return analyticsManager;
  }

  private synchronized AppAuthConfigurationManager appAuthConfigurationManager() {
    if (appAuthConfigurationManager == null) {
      appAuthConfigurationManager = new AppAuthConfigurationManager(new AppAuthPreferencesManager(context()), appConfig(), new AppAuthConfigParser(context()));
    }
    return appAuthConfigurationManager;
  }

  private synchronized AuthStateManager authStateManager() {
    if (authStateManager == null) {
      authStateManager = new AuthStateManager(context());
    }
    return authStateManager;
  }

  private synchronized BroadcastAlarmScheduler broadcastAlarmScheduler() {
    if (broadcastAlarmScheduler == null) {
      broadcastAlarmScheduler = new BroadcastAlarmScheduler(context());
    }
    return broadcastAlarmScheduler;
  }

  private synchronized StartupTask startupTask() {
    if (startupTask == null) {
      startupTask = new StartupTask();
    }
    return startupTask;
  }

  private synchronized TimeoutLifecycleCallbacks timeoutLifecycleCallbacks() {
    if (timeoutLifecycleCallbacks == null) {
      timeoutLifecycleCallbacks = new TimeoutLifecycleCallbacks(postLoginStartupBundleProvider(), analyticsManager(), appAuthConfigurationManager(), authStateManager());
    }
    return timeoutLifecycleCallbacks;
  }

  @Override
  public void inject(MobileBenefits mobileBenefits) {
    MobileBenefitsMembersInjector.injectStartupTask(mobileBenefits, startupTask());
    MobileBenefitsMembersInjector.injectBootstrapper(mobileBenefits, authStateManager());
    MobileBenefitsMembersInjector.injectSessionManager(mobileBenefits, protectionProvider());
    MobileBenefitsMembersInjector.injectActivityCallbacks(mobileBenefits, new dagger.Lazy<TimeoutLifecycleCallbacks>() {
      @Override
      public TimeoutLifecycleCallbacks get() {
        return timeoutLifecycleCallbacks();
      }
    });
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
    return new ActivityRetainedComponentBuilder() {
      @Override
      public ActivityRetainedComponent build() {
        return new ActivityRetainedCImpl(DaggerAppComponent.this);
      }
    };
  }

  private static final class ActivityRetainedCImpl extends HiltActivityComponentBase {
    private final DaggerAppComponent singletonC;

    private final ActivityRetainedLifecycle activityRetainedLifecycle =
        ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

    private ActivityRetainedCImpl(DaggerAppComponent singletonC) {
      this.singletonC = singletonC;
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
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
          return new ActivityCImpl(singletonC, ActivityRetainedCImpl.this, activity);
        }
      };
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return activityRetainedLifecycle;
    }

    ViewModelComponentBuilder viewModelComponentBuilder() {
      return new ViewModelComponentBuilder() {
        @Override
        public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
          Preconditions.checkNotNull(handle);
          return this;
        }

        @Override
        public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
          Preconditions.checkNotNull(viewModelLifecycle);
          return this;
        }

        @Override
        public ViewModelComponent build() {
          return new ViewModelCImpl();
        }
      };
    }
  }

  private static final class ActivityCImpl implements
      BaseActivityInjector,
      LoginActivityComponent,
      NonLoginActivityInjector,
      SplashActivityInjector,
      TimeoutActivityInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    private final DaggerAppComponent singletonC;

    private final ActivityRetainedCImpl activityRetainedC;

    private final Activity activity;

    private ActivityCImpl(DaggerAppComponent singletonC, ActivityRetainedCImpl activityRetainedC, Activity activity) {
      this.singletonC = singletonC;
      this.activityRetainedC = activityRetainedC;
      this.activity = activity;
    }

    /**
     * BaseActivity, LoginActivity and SplashActivity have no injected members.
     */
    @Override
    public void inject(BaseActivity activity) {
    }

    @Override
    public void inject(LoginActivity activity) {
    }

    @Override
    public void inject(SplashActivity activity) {
    }

    @Override
    public void inject(NonLoginActivity activity) {
      activity.setBroadcastReceiverAlarmManager(singletonC.broadcastAlarmScheduler());
    }

    @Override
    public void inject(TimeoutActivity activity) {
      activity.setBroadcastReceiverAlarmManager(singletonC.broadcastAlarmScheduler());
    }

    /**
     * No @HiltViewModel of the build is in the map yet, so every view model comes from the
     * activity's default factory.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(Collections.<String>emptySet(), activityRetainedC.viewModelComponentBuilder());
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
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
          Preconditions.checkBuilderRequirement(view, View.class);
          return new ViewCImpl();
        }
      };
    }
  }

  private static final class FragmentCImpl implements
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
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

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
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
          Preconditions.checkBuilderRequirement(view, View.class);
          return new ViewWithFragmentCImpl();
        }
      };
    }
  }

  private static final class ViewCImpl implements ViewComponent, GeneratedComponent {
  }

  private static final class ViewWithFragmentCImpl extends HiltBaseAlt {
  }

  private static final class ViewModelCImpl extends HiltBase {
    @Override
    public Map<String, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      return Collections.emptyMap();
    }
  }
}
