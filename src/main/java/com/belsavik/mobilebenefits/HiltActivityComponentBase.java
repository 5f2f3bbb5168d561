/*
 * An abstract, empty base that joins Hilt's activity-retained component with the entry points for
 * building activity components and for reaching the retained lifecycle.
 */
package com.belsavik.mobilebenefits;

public abstract class HiltActivityComponentBase implements
        dagger.hilt.android.components.ActivityRetainedComponent,
        dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
        dagger.hilt.internal.GeneratedComponent
{
}
