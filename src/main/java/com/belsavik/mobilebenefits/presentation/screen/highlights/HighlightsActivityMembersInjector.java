/*
 * Static setters that place an add-to-wallet use case, an analytics manager and a theme applier
 * into HighlightsActivity's fields. Each method is one plain assignment with no null check or
 * ordering rule, so callers may invoke them in any order and any value, null included, is stored
 * as given.
 */
package com.belsavik.mobilebenefits.presentation.screen.highlights;

import com.belsavik.mobilebenefits.manager.AnalyticsManager;
import app.common.ui.ThemeApplier;
import domain.provisioning.AddToSamsungWalletUseCase;

public final class HighlightsActivityMembersInjector {

  public static void injectAddToSamsungWalletUseCase(
      HighlightsActivity instance, AddToSamsungWalletUseCase addToSamsungWalletUseCase) {
      instance.addToSamsungWalletUseCase = addToSamsungWalletUseCase;
  }

  public static void injectAnalyticsManager(
      HighlightsActivity instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  public static void injectColorManager(
      HighlightsActivity instance, ThemeApplier colorManager) {
    instance.colorManager = colorManager;
  }
}
