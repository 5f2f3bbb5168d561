package com.pelvinex.mobileEnablement.displayCard.details

import com.pelvinex.mobileEnablement.displayCard.crypto.CardRecord
import com.pelvinex.mobileEnablement.displayCard.crypto.CardSlot

// Written from its callers: the events of one analytics session, with their ids and the session row (MepAnalyticsEventStore).
data class EventGroup(val ids: MutableList<Long>, val cardSlots: MutableList<CardRecord>, val metadata: CardSlot)
