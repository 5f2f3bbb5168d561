/*
 * Collects view-model initializers one at a time and turns them into one factory that picks the
 * initializer matching the requested class.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

class ViewModelFactoryBuilder {

    private val initializers = mutableListOf<ViewModelInitializer<*>>()

    fun <T: ViewModel> addInitializer(clazz: KClass<T>, initializer: (CreationExtras) -> T) {
        initializers.add(ViewModelInitializer(clazz.java, initializer))
    }

    fun build(): ViewModelProvider.Factory {
        return InitializerViewModelFactory(*initializers.toTypedArray())
    }

}
