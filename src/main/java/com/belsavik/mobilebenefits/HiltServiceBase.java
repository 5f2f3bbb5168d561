package com.belsavik.mobilebenefits;

import app.common.ui.SlotContract;

/**
 * Empty abstract type combining AppComponent with the listed interfaces.
 */
public abstract class HiltServiceBase implements AppComponent, SlotContract, gb.a_2.a_3,
        dagger.hilt.android.internal.managers.b_2.b_3, mb.a_2 {
}
