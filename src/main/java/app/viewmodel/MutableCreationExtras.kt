package app.viewmodel

class MutableCreationExtras(initialExtras: CreationExtras = CreationExtras.EmptyCreationExtras) : app.viewmodel.CreationExtras() {

    init {
        // Copies the entries once, so later changes to initialExtras are not seen here.
        values.putAll(initialExtras.values)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> get(key: app.viewmodel.CreationExtras.Key<T>): T? {
        // T is erased, so this cast checks nothing; a wrongly typed value fails at the caller
        // instead of yielding null.
        return values.get(key) as? T
    }

    /**
     * Associates a value with [key] in this map.
     *
     * If this map previously contained a value for the [key], the old value is replaced.
     */
    operator fun <T> set(key: app.viewmodel.CreationExtras.Key<T>, t: T) {
        values[key] = t
    }

}
