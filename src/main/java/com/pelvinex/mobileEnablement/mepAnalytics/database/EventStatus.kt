/*
 * Only two states exist, so a stored event is either waiting or in flight.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.database

/** Where a stored analytics event stands: waiting to be sent, or being sent. */
enum class EventStatus {
    READY,
    SENDING
}
