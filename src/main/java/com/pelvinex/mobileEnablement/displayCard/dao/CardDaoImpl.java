/*
 * Implements RecordDao for Room with no working queries. Every suspend method throws
 * UnsupportedOperationException synchronously, before the continuation is used. A coroutine
 * calling any of them therefore fails at the call site and never suspends. No instance keeps any
 * state.
 */
package com.pelvinex.mobileEnablement.displayCard.dao;

import androidx.room.RoomDatabase;
import com.pelvinex.mobileEnablement.displayCard.crypto.CardRecord;
import java.util.Collections;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Members only, hiding code: the Room implementation of RecordDao that MepAnalyticsDatabase_Impl builds. Its queries
 * name the event table, which the database creates under hidden names, so each query here throws.
 */
public final class CardDaoImpl implements RecordDao {
    /**
     * The RoomDatabase argument is not kept, so constructing an instance has no effect on the
     * database.
     */
    public CardDaoImpl(RoomDatabase database) {
    }

    /**
     * Collections.emptyList is immutable, so adding to the returned list throws
     * UnsupportedOperationException.
     */
    public static List<Class<?>> getEntityClasses() {
        return Collections.emptyList();
    }

    /**
     * Each override is how Java sees a Kotlin suspend fun: the Continuation is the trailing
     * parameter, and the Object return would carry either the result or the suspension marker.
     */
    @Override
    public Object findAllByGroup(long parentId, Continuation<? super List<CardRecord>> continuation) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object saveAll(CardRecord[] records, Continuation<? super Unit> continuation) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object deleteAll(CardRecord[] records, Continuation<? super Unit> continuation) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object deleteById(long id, Continuation<? super Unit> continuation) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object updateName(long id, String name, Continuation<? super Unit> continuation) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object findByNameAndIndex(String name, int index, Continuation<? super List<CardRecord>> continuation) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object deleteByKey(long key, Continuation<? super Unit> continuation) {
        throw new UnsupportedOperationException();
    }
}
