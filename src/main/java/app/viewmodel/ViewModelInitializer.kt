/*
 * Pairs a view-model class with the function that builds it.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel

class ViewModelInitializer<T : ViewModel>(
    val clazz: Class<T>,
    val initializer: (CreationExtras) -> T
)
