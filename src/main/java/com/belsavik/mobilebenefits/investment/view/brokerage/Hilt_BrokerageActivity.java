package com.belsavik.mobilebenefits.investment.view.brokerage;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.belsavik.timeout.TimeoutActivity;

import mb.c_2;
import mb.e_2;

/**
 * Base activity that performs member injection once a context becomes available.
 */
public abstract class Hilt_BrokerageActivity extends TimeoutActivity {
  private boolean injected = false;

  Hilt_BrokerageActivity() {
    super();
    // Registered in the constructor so the listener is in place before the activity's context
    // becomes available.
    registerInjector();
  }

  private void registerInjector() {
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
      injected = true;
      ((BrokerageActivity_GeneratedInjector) ((c_2) e_2.a(this)).generatedComponent())
          .injectBrokerageActivity((BrokerageActivity) e_2.a(this));
    }
  }
}
