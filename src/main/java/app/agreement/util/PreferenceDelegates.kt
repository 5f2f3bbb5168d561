/*
 * Each delegate reads its key straight from SharedPreferences on every get and writes on every
 * set, keeping no copy, so changes made elsewhere show up at the next read. thisRef and property
 * are ignored, so the key alone picks the storage and two properties given the same key share one
 * value. If a key holds a different type than the delegate reads, the SharedPreferences getter
 * throws ClassCastException.
 */
package app.agreement.util

import android.content.SharedPreferences
import java.util.Calendar
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegates that read and write one key of a SharedPreferences file. Each write is
 * applied at once; a missing key reads as false, null, 0 or the current time.
 */
object PreferenceDelegates {

    fun booleanPreference(preferences: SharedPreferences, key: String): ReadWriteProperty<Any?, Boolean> =
        object : ReadWriteProperty<Any?, Boolean> {
            override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean =
                preferences.getBoolean(key, false)

            // apply updates memory at once and writes to disk in the background, so the next get
            // already sees the value.
            override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) =
                preferences.edit().putBoolean(key, value).apply()
        }

    fun stringPreference(preferences: SharedPreferences, key: String): ReadWriteProperty<Any?, String?> =
        object : ReadWriteProperty<Any?, String?> {
            override fun getValue(thisRef: Any?, property: KProperty<*>): String? =
                preferences.getString(key, null)

            // Storing null removes the key, so it reads back as null.
            override fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) =
                preferences.edit().putString(key, value).apply()
        }

    fun intPreference(preferences: SharedPreferences, key: String): ReadWriteProperty<Any?, Int> =
        object : ReadWriteProperty<Any?, Int> {
            override fun getValue(thisRef: Any?, property: KProperty<*>): Int =
                preferences.getInt(key, 0)

            override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) =
                preferences.edit().putInt(key, value).apply()
        }

    /**
     * The date is stored as its time in milliseconds, written as text.
     */
    fun calendarPreference(preferences: SharedPreferences, key: String): ReadWriteProperty<Any?, Calendar> =
        object : ReadWriteProperty<Any?, Calendar> {
            override fun getValue(thisRef: Any?, property: KProperty<*>): Calendar {
                // A new Calendar is made on each read; it stays at the current time when the text
                // is missing or not a number.
                val calendar = Calendar.getInstance()
                preferences.getString(key, null)?.toLongOrNull()?.let { calendar.timeInMillis = it }
                return calendar
            }

            override fun setValue(thisRef: Any?, property: KProperty<*>, value: Calendar) =
                preferences.edit().putString(key, value.timeInMillis.toString()).apply()
        }
}
