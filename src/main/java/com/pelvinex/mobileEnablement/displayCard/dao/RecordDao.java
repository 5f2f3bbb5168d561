/*
 * Declares suspend-style storage access for card records grouped under a parent id, using the same
 * Continuation-and-Object-return pattern. findByNameAndIndex yields a List, so one name and index
 * pair may match several records.
 */
package com.pelvinex.mobileEnablement.displayCard.dao;

import java.util.List;

import com.pelvinex.mobileEnablement.displayCard.crypto.CardRecord;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface RecordDao {

    Object findAllByGroup(long parentId, Continuation<? super List<CardRecord>> continuation);

    Object saveAll(CardRecord[] records, Continuation<? super Unit> continuation);

    Object deleteAll(CardRecord[] records, Continuation<? super Unit> continuation);

    Object deleteById(long id, Continuation<? super Unit> continuation);

    Object updateName(long id, String name, Continuation<? super Unit> continuation);

    Object findByNameAndIndex(String name, int index, Continuation<? super List<CardRecord>> continuation);

    /**
     * Deletes by a long key, a separate parameter from the id taken by deleteById.
     */
    Object deleteByKey(long key, Continuation<? super Unit> continuation);
}
