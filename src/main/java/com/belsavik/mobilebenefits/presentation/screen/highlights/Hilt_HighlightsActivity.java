/*
 * Base for HighlightsActivity that runs injection, through TimeoutActivity's inject hook, once the
 * context becomes available. It keeps no component manager of its own: inject casts this object to
 * GeneratedComponentManager, so that cast throws unless the runtime activity implements the
 * interface.
 */
package com.belsavik.mobilebenefits.presentation.screen.highlights;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.belsavik.timeout.TimeoutActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_HighlightsActivity extends TimeoutActivity {

  private boolean injected = false;

  Hilt_HighlightsActivity() {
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
    // The flag keeps injection to a single run even if inject is called again.
    if (!injected) {
      injected = true;
      ((HighlightsActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((HighlightsActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
