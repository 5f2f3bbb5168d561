package com.pelvinex.mobileEnablement.mepAnalytics.database;

import com.pelvinex.mobileEnablement.displayCard.details.CardPayload;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Storage abstraction for analytics events.
 */
public interface AnalyticsStore {

    /**
     * Inserts one analytics event and returns its id.
     */
    Object insertEvent(Map<String, ? extends Object> event, Continuation<? super Long> continuation);

    /**
     * Flushes persisted events.
     */
    Object flushEvents(Continuation<? super Unit> continuation);

    /**
     * Updates status for a list of event ids.
     */
    Object updateEvents(List<Long> ids, EventStatus status, Continuation<? super Unit> continuation);

    /**
     * Deletes events for a list of ids.
     */
    Object deleteEvents(List<Long> ids, Continuation<? super Unit> continuation);

    /**
     * Clears all persisted events.
     */
    Object clearEvents(Continuation<? super Unit> continuation);

    /**
     * Updates event flags for one event id.
     */
    Object updateEventFlags(Map<String, ? extends Object> flags, long eventId, Continuation<? super Unit> continuation);

    /**
     * Reads the stored payload.
     */
    Object getEngine(Continuation<? super CardPayload> continuation);

    /**
     * Returns the analytics store name.
     */
    String getName();
}
