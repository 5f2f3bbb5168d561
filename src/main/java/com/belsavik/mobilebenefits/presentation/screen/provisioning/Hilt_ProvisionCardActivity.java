/*
 * Base for ProvisionCardActivity that runs injection, through TimeoutActivity's inject hook, once
 * the context becomes available. It holds no component manager itself: inject casts this object to
 * GeneratedComponentManager, which throws unless the runtime activity implements that interface,
 * then injects via ProvisioningActivityInjector.
 */
package com.belsavik.mobilebenefits.presentation.screen.provisioning;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.belsavik.timeout.TimeoutActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ProvisionCardActivity extends TimeoutActivity {

  private boolean injected = false;

  Hilt_ProvisionCardActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    // The flag keeps injection to a single run per instance.
    if (!injected) {
      injected = true;
      ((ProvisioningActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((ProvisionCardActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
