/*
 * Assigns the given ThemeApplier directly to ScreenActivity's colorManager field, with no null
 * check, so whatever is passed is kept.
 */
package com.belsavik.mobilebenefits.activity;

import app.common.ui.ThemeApplier;

/**
 * Sets the @Inject field of ScreenActivity; the field must stay accessible from this package.
 */
public final class ScreenActivity_MembersInjector {
  public static void injectColorManager(ScreenActivity instance, ThemeApplier colorManager) {
    instance.colorManager = colorManager;
  }
}
