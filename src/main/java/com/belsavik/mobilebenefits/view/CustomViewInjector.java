/*
 * Gives callers one method through which the component injects a BottomNavigation's members.
 */
package com.belsavik.mobilebenefits.view;

/**
 * Injects the members of BottomNavigation (Hilt_BottomNavigation casts its component to it); the view
 * component implements it (see HiltCustomViewBase).
 */
public interface CustomViewInjector {
    void inject(BottomNavigation view);
}
