/*
 * Base activity that injects BFFServicesActivity's dependencies once the activity's context
 * becomes available. The constructor registers a context listener, and when it fires
 * injectActivity asks the component manager for the generated component, casts it to
 * BffActivityInjector and injects this instance. The ActivityComponentManager is created lazily on
 * first request and shared by every later call. The default view-model factory is passed through
 * DefaultViewModelFactories together with the superclass factory.
 */
package com.belsavik.mobilebenefits.presentation.screen.bff;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_BFFServicesActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_BFFServicesActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectActivity();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final ActivityComponentManager getComponentManager() {
    // Double-checked locking: the volatile field lets the common path skip the lock, and the
    // second check inside the lock stops two racing threads from each creating a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void injectActivity() {
    // The flag limits injection to one run per instance, even if the listener fires again or a
    // subclass calls this directly.
    if (!injected) {
      injected = true;
      ((BffActivityInjector) generatedComponent()).inject((BFFServicesActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
