/*
 * Static helper that assigns the given CardProvisioningManager straight to HomeFragment's field,
 * with no checks, so a null argument is stored as is.
 */
package com.belsavik.mobilebenefits.fragment;

import wallet.provisioning.CardProvisioningManager;

/**
 * Sets the @Inject field of HomeFragment; the field must stay accessible from this package.
 */
public final class HomeFragment_MembersInjector {
  public static void injectCardProvisioningManager(HomeFragment instance, CardProvisioningManager cardProvisioningManager) {
    instance.cardProvisioningManager = cardProvisioningManager;
  }
}
