/*
 * Gives the component a static setter for DebitCardsFragment's theme applier, which it calls while
 * injecting the fragment.
 */
package com.belsavik.mobilebenefits.fragment;

import app.common.ui.ThemeApplier;

/**
 * Sets the @Inject field of DebitCardsFragment; the field must stay accessible from this package.
 */
public final class DebitCardsFragment_MembersInjector {
  /**
   * A plain assignment with no null check; whatever the component provides is stored.
   */
  public static void injectColorManager(DebitCardsFragment instance, ThemeApplier colorManager) {
    instance.colorManager = colorManager;
  }
}
