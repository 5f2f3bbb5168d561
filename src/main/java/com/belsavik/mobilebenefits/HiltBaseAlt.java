/*
 * An abstract, empty base that gives a type to a Hilt view-with-fragment component.
 */
package com.belsavik.mobilebenefits;

public abstract class HiltBaseAlt implements dagger.hilt.android.components.ViewWithFragmentComponent,
        dagger.hilt.internal.GeneratedComponent {
}
