/*
 * Writes the given use case straight into the activity's field with no null check; handleAction
 * later invokes whatever was stored.
 */
package com.belsavik.mobilebenefits.activity;

import domain.provisioning.AddToSamsungWalletUseCase;

/**
 * Sets the @Inject field of DebitCardDetailsActivity; the field must stay accessible from this package.
 */
public final class DebitCardDetailsActivity_MembersInjector {
  public static void injectAddToSamsungWalletUseCase(DebitCardDetailsActivity instance, AddToSamsungWalletUseCase addToSamsungWalletUseCase) {
    instance.addToSamsungWalletUseCase = addToSamsungWalletUseCase;
  }
}
