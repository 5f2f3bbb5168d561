/*
 * getLong returns a nullable Long, so an absent value can read as null rather than zero.
 */
package com.pelvinex.mobileFoundation.storage

/** Key-value storage of the library: strings and longs under names, kept in one file. */
interface StorageInterface {
    fun put(key: String, value: String?)

    fun put(key: String, value: Long)

    fun getString(key: String): String?

    fun getLong(key: String): Long?

    fun clear()
}
