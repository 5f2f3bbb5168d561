/*
 * Base for BottomNavigation that injects its dependencies inside the constructor, right after the
 * superclass is built, rather than waiting for a context callback. generatedComponent goes through
 * a ViewComponentManager made on first request. The component is cast to CustomViewInjector to
 * inject this view.
 */
package com.belsavik.mobilebenefits.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.managers.ViewComponentManager;

public abstract class Hilt_BottomNavigation extends BottomNavigationView implements GeneratedComponentManager<Object> {

  private ViewComponentManager viewComponentManager;

  private boolean injected;

  Hilt_BottomNavigation(Context context, AttributeSet attrs) {
    super(context, attrs);
    injectView();
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public final ViewComponentManager getComponentManager() {
    // Lazy creation here takes no lock, unlike the activity base, which guards creation with
    // double-checked locking.
    if (viewComponentManager == null) {
      viewComponentManager = createComponentManager();
    }
    return viewComponentManager;
  }

  protected ViewComponentManager createComponentManager() {
    return new ViewComponentManager(this, false);
  }

  protected void injectView() {
    // The flag limits injection to one run per view instance.
    if (!injected) {
      injected = true;
      ((CustomViewInjector) generatedComponent()).inject((BottomNavigation) UnsafeCasts.unsafeCast(this));
    }
  }
}
