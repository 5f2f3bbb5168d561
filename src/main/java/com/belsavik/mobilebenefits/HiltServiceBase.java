/*
 * An abstract, empty base that combines AppComponent and SlotContract with Hilt entry points for
 * the fragment getContext fix and for building activity-retained components.
 */
package com.belsavik.mobilebenefits;

import app.common.ui.SlotContract;

public abstract class HiltServiceBase implements AppComponent, SlotContract, dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
