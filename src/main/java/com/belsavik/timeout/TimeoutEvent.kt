/*
 * A sealed type with exactly two singleton cases, so a when over it needs no else branch.
 */
package com.belsavik.timeout

/**
 * The two session timeouts: [Internal] (in-app inactivity) and [External] (the app in the
 * background).
 */
sealed class TimeoutEvent {
    object Internal : TimeoutEvent()

    object External : TimeoutEvent()
}
