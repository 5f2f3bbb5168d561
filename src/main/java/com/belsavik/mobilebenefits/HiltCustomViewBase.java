/*
 * An abstract, empty base that joins Hilt's view component with the custom-view injector
 * interface.
 */
package com.belsavik.mobilebenefits;

public abstract class HiltCustomViewBase implements com.belsavik.mobilebenefits.view.CustomViewInjector, dagger.hilt.android.components.ViewComponent,
        dagger.hilt.internal.GeneratedComponent {
}
