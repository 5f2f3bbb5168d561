/*
 * This Application base builds the app-wide component and injects the MobileBenefits subclass
 * before the platform's onCreate runs. The component manager holds a supplier that builds
 * DaggerAppComponent with an application-context module bound to this instance.
 * generatedComponent() returns the component from that manager, and inject() casts it to
 * AppComponent to inject this object.
 */
package com.belsavik.mobilebenefits;

import android.app.Application;

/**
 * A hilt-aware {@code Application}.
 */
abstract class HiltApplication extends Application implements dagger.hilt.internal.GeneratedComponentManagerHolder {

  /**
   * Guards inject() so that a second call leaves the already injected fields untouched.
   */
  private boolean injected = false;

  private final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager =
      new dagger.hilt.android.internal.managers.ApplicationComponentManager(new dagger.hilt.android.internal.managers.ComponentSupplier() {
        @Override
        public Object get() {

          return DaggerAppComponent.builder()
              .applicationModule(new dagger.hilt.android.internal.modules.ApplicationContextModule(HiltApplication.this))
              .build();
        }
      });


  public final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager() {
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((AppComponent) generatedComponent()).inject((MobileBenefits) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injection comes first so that MobileBenefits.onCreate, which reaches this through
    // super.onCreate(), finds its fields set before it uses them.
    inject();
    super.onCreate();
  }
}
