package com.belsavik.mobilebenefits;

import android.app.Application;

/**
 * A hilt-aware {@code Application}.
 */
abstract class HiltApplication extends Application implements mb.c_2 {

  /**
   * Makes sure inject() fills the members at most once per instance.
   */
  private boolean injected = false;

  private final dagger.hilt.android.internal.managers.d_2 componentManager =
      new dagger.hilt.android.internal.managers.d_2(new dagger.hilt.android.internal.managers.e_2() {
        @Override
        public Object get() {

          // Runs when the component manager first needs the component, with this application
          // passed into the module.
          return DaggerAppComponent.builder()
              .applicationModule(new kb.a_2(HiltApplication.this))
              .build();
        }
      });


  public final dagger.hilt.android.internal.managers.d_2 getComponentManager() {
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((AppComponent) generatedComponent()).inject((MobileBenefits) mb.e_2.a(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injection precedes Application.onCreate, so subclass fields are set before their onCreate
    // continues.
    inject();
    super.onCreate();
  }
}
