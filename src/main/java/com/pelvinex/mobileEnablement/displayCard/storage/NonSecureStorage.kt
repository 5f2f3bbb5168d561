/*
 * Stores strings in a MODE_PRIVATE SharedPreferences file. write and read are hooks that
 * subclasses override to transform values on the way in and out.
 */
package com.pelvinex.mobileEnablement.displayCard.storage

import com.pelvinex.mobileFoundation.storage.StorageInterface

import android.content.Context

/** [StorageInterface] over the app's private shared preferences file [fileName], values kept as given. */
open class NonSecureStorage(context: Context, fileName: String) : StorageInterface {
    private val preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)

    protected open fun write(value: String): String = value

    protected open fun read(stored: String): String = stored

    override fun put(key: String, value: String?) {
        // apply commits asynchronously. A null value skips write and removes the key.
        preferences.edit().putString(key, value?.let { write(it) }).apply()
    }

    /**
     * A Long is stored as its decimal string and so passes through write too. getLong parses it
     * back, giving null for a key that is absent or not numeric.
     */
    override fun put(key: String, value: Long) = put(key, value.toString())

    override fun getString(key: String): String? = preferences.getString(key, null)?.let { read(it) }

    override fun getLong(key: String): Long? = getString(key)?.toLongOrNull()

    override fun clear() {
        // Removes every key in this preferences file, including keys written by other instances
        // using the same file name.
        preferences.edit().clear().apply()
    }
}
