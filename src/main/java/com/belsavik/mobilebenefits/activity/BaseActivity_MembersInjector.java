/*
 * Five static setters, one per injected BaseActivity field. Each writes its argument straight into
 * the field with no check, so a null argument leaves that field null. They share no state and may
 * be called in any order.
 */
package com.belsavik.mobilebenefits.activity;

import app.appauth.AppAuthConfigurationManager;
import app.common.ui.ThemeApplier;
import auth.state.AuthStateManager;
import com.belsavik.mobilebenefits.manager.AnalyticsManager;
import startup.StartupBundleManager;

/**
 * Sets the injected fields of BaseActivity; the fields must stay accessible from this package.
 */
public final class BaseActivity_MembersInjector {
  public static void injectToolbarHelper(BaseActivity instance, ThemeApplier toolbarHelper) {
    instance.toolbarHelper = toolbarHelper;
  }

  public static void injectAnalyticsManager(BaseActivity instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  /**
   * The field is named dataStore but receives a StartupBundleManager; the setter keeps that name.
   */
  public static void injectDataStore(BaseActivity instance, StartupBundleManager dataStore) {
    instance.dataStore = dataStore;
  }

  public static void injectSessionStore(BaseActivity instance, AuthStateManager sessionStore) {
    instance.sessionStore = sessionStore;
  }

  public static void injectClientConfig(BaseActivity instance, AppAuthConfigurationManager clientConfig) {
    instance.clientConfig = clientConfig;
  }
}
