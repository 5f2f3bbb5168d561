/*
 * Declares suspend-style storage access for card slots. Each method takes a Kotlin Continuation
 * and returns Object, which is either the result or the coroutine suspension marker.
 */
package com.pelvinex.mobileEnablement.displayCard.dao;

import java.util.List;

import com.pelvinex.mobileEnablement.displayCard.crypto.CardSlot;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface CardDao {

    Object loadAll(Continuation<? super List<CardSlot>> continuation);

    Object findById(long cardId, Continuation<? super CardSlot> continuation);

    Object findByIndex(int index, Continuation<? super CardSlot> continuation);

    Object insertAll(CardSlot[] cards, Continuation<? super List<Long>> continuation);

    Object deleteById(long cardId, Continuation<? super Unit> continuation);
}
