package com.belsavik.mobilebenefits;

/**
 * Empty abstract type that only combines the listed interfaces.
 */
public abstract class HiltCustomViewBase implements com.belsavik.mobilebenefits.view.CustomViewInjector, fb.d_2,
        mb.a_2 {
}
