/*
 * One method, called once per HomeActivity instance from Hilt_HomeActivity's guarded inject.
 */
package com.belsavik.mobilebenefits.activity;

/**
 * Injects the members of HomeActivity (Hilt_HomeActivity casts its component to it); the activity
 * component implements it.
 */
public interface HomeActivityInjector {
    void inject(HomeActivity activity);
}
