/*
 * Kotlin helpers: a null Boolean counted as false, and an upcast that hides the setters of a
 * MutableLiveData.
 */
package extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

fun Boolean?.orFalse(): Boolean = this ?: false

/** Exposes the mutable holder as read-only LiveData. */
fun <T> MutableLiveData<T>.toLiveData(): LiveData<T> = this
