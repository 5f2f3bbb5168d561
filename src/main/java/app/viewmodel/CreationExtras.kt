package app.viewmodel

/**
 * Base for keyed extras. Lookup is left to subclasses, so entries in values are not necessarily
 * what get returns.
 */
abstract class CreationExtras {
    /**
     * Key for CreationExtras
     * @param T type of element stored in CreationExtras associated with this key
     */
    interface Key<T>

    /**
     * Empty instance of [CreationExtras]
     */
    object EmptyCreationExtras : CreationExtras() {
        /**
         * Always null, whatever values holds.
         */
        override fun <T> get(key: Key<T>): T? = null
    }

    /**
     * Returns a map of [Key] with all extras.
     */
    val values: MutableMap<Key<*>, Any?> = mutableMapOf()

    /**
     * Returns a [T] value associated for a given [key].
     */
    abstract operator fun <T> get(key: Key<T>): T?
}
