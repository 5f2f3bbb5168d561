package com.belsavik.mobilebenefits;

/**
 * Empty abstract type that only combines the listed interfaces.
 */
public abstract class HiltActivityComponentBase implements
        fb.b_2,
        dagger.hilt.android.internal.managers.a_2.a_3,
        dagger.hilt.android.internal.managers.b_2.d_2,
        mb.a_2
{
}
