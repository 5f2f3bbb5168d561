/*
 * Injects ExploreActivity: a context-available listener added at construction calls inject. inject
 * takes the component from the holder and casts it to ExploreActivityInjector; a component that
 * does not implement that interface fails with ClassCastException.
 */
package com.belsavik.mobilebenefits.investment.view.explore;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.belsavik.timeout.TimeoutActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base activity that performs member injection once a context becomes available.
 */
public abstract class Hilt_ExploreActivity extends TimeoutActivity {
  private boolean injected = false;

  Hilt_ExploreActivity() {
    super();
    // Registered in the constructor so the listener is in place before the activity's context
    // becomes available.
    registerInjector();
  }

  private void registerInjector() {
    // The listener fires on each context-available dispatch; the injected flag turns every call
    // after the first into a no-op.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    // The flag makes injection run at most once per instance, even if inject is called again.
    if (!injected) {
      // The flag is set before the injector call, so a call that re-enters during injection also
      // returns early.
      injected = true;
      ((ExploreActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .inject((ExploreActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
