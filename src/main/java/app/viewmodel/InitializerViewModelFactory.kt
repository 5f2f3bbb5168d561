package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class InitializerViewModelFactory(
    private vararg val initializers: ViewModelInitializer<*>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        var viewModel: T? = null
        // For each Class<T> passed in initializers search for an equivalent Class<T> as modelClass
        // Checking for same `T` type
        initializers.forEach {
            // The loop never stops early, so if several initializers share a class, each one runs
            // and the last result is kept.
            if (it.clazz == modelClass) {
                viewModel = it.initializer(extras) as? T
            }
        }
        // Reached when nothing matched or when the last match gave a value not of type T.
        return viewModel ?: throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
    }

}
