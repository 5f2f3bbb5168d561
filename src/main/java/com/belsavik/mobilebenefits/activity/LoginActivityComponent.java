/*
 * Declares the single injection entry point through which the login screen's members are filled.
 */
package com.belsavik.mobilebenefits.activity;

/**
 * Injects the members of LoginActivity (HiltLoginBaseActivity casts its component to it); the activity
 * component implements it.
 */
public interface LoginActivityComponent {
    void inject(LoginActivity activity);
}
