/*
 * An abstract, empty base that joins Hilt's ViewModel component with its ViewModel-factories entry
 * point.
 */
package com.belsavik.mobilebenefits;

public abstract class HiltBase implements dagger.hilt.android.components.ViewModelComponent,
        dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint, dagger.hilt.internal.GeneratedComponent {
}
