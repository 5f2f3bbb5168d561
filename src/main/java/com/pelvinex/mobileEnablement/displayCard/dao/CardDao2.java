/*
 * Implements the CardDao operations for CardSlot rows on a Room database, passing each one to
 * CoroutinesRoom.execute with the caller's Continuation so it can suspend. The writes (insertAll,
 * deleteById) run inside an explicit beginTransaction, setTransactionSuccessful, endTransaction
 * bracket. The reads acquire a RoomSQLiteQuery, run it through DBUtil.query and map four columns
 * per row into a CardSlot, then close the cursor and release the query. None of the SQL text or
 * column names is a literal: each is rebuilt at run time by a decoding routine. These routines
 * call helper methods found by reflection through ReflectiveResourceLoader and cache them in its
 * shared registry map under fixed integer keys. Static counters, kept modulo 128, are advanced on
 * almost every call, and their parity chooses between branches.
 */
package com.pelvinex.mobileEnablement.displayCard.dao;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.CancellationSignal;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.pelvinex.mobileEnablement.displayCard.crypto.BlockCipher;
import com.pelvinex.mobileEnablement.displayCard.crypto.CipherState;
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState2;
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState4;
import com.pelvinex.mobileEnablement.displayCard.crypto.IndexHolder;
import com.pelvinex.mobileEnablement.displayCard.crypto.StringDecoder;
import com.pelvinex.mobileEnablement.displayCard.crypto.CardSlot;
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Holds the database and the two write adapters in final fields that only the constructor sets.
 * The anonymous Callable classes reach them through the static accessors rather than reading the
 * fields directly, so each access also moves the shared counters.
 */
public final class CardDao2 implements CardDao {
    /**
     * Byte table that the outer decodeName steps through. The static initializer sets it, through
     * initKeys, before any other static field is assigned.
     */
    public static byte[] keyBytes = null;
    public static int keySeed = 0;
    /**
     * Counters written only by the outer decodeString. Each write stores a sum modulo 128, so both
     * values stay in 0..127 from their starting values of 0 and 1.
     */
    private static int flowIndexA;
    private static int flowIndexB;
    /**
     * Counters shared by emptyClasses, the three static accessors and the five DAO methods. Each
     * write stores a sum modulo 128, and the parity of that sum decides which branch runs, so the
     * path taken depends on the order of all earlier calls.
     */
    private static int accessIndexA;
    private static int accessIndexB;
    /**
     * keyLong, keyInt and keyChar are read only by the outer decodeString. There each is xored
     * with one shared long constant and mixed into every output character. Because the result is
     * narrowed to char, only the low 16 bits of each term reach the output.
     */
    private static long keyLong;
    private static int keyInt;
    private static char keyChar;
    /**
     * Room database from the constructor. The Callables fetch it through accessDatabase to open
     * transactions and to run cursors.
     */
    private final RoomDatabase database;
    /**
     * Binds a CardSlot into four statement slots and supplies its own insert statement text.
     * insertAll reaches it only through accessInsertAdapter.
     */
    private final EntityInsertionAdapter<CardSlot> insertAdapter;
    /**
     * One reusable statement whose first placeholder receives the card id in deleteById. It is
     * acquired and released around each use.
     */
    private final SharedSQLiteStatement deleteAdapter;

    static {
        // initKeys runs first, so keyBytes already holds its array when the counters and the three
        // key fields below are assigned. The counters start at 0 and 1, which fixes the first
        // parity decisions.
        initKeys();
        flowIndexA = 0;
        flowIndexB = 1;
        accessIndexA = 0;
        accessIndexB = 1;
        keyLong = 5829560895177557812L;
        keyInt = -1118304873;
        keyChar = '\u0734';
    }

    /**
     * Both adapters are built against the same database instance, and all three fields are final,
     * so each DAO object keeps one adapter pair for its lifetime. Each anonymous adapter class has
     * its own static key table and counters. They are initialised when that class is first
     * instantiated, which is the first time this constructor runs.
     */
    public CardDao2(RoomDatabase _database) {
        this.database = _database;
        // Insertion adapter whose createQuery rebuilds the statement text and whose bind fills the
        // four placeholders from one CardSlot. Room calls bind once for every entity passed to
        // insertAndReturnIdsList.
        this.insertAdapter = new EntityInsertionAdapter<CardSlot>(_database) {
            public static byte[] keyBytes = null;
            public static int keySeed = 0;
            // flowIndexA and flowIndexB are advanced only inside decodeString. stateA and stateB
            // are advanced only by bind, bindValues and createQuery, so the two pairs never affect
            // each other.
            private static int flowIndexA;
            private static int flowIndexB;
            private static int stateA;
            private static int stateB;
            private static long keyLong;

            static {
                // initKeys gives this class its own keyBytes (the empty array) and keySeed (122)
                // before the counters and keyLong are set.
                initKeys();
                flowIndexA = 0;
                flowIndexB = 1;
                stateA = 0;
                stateB = 1;
                keyLong = -4914659021700256431L;
            }

            // Decodes an obfuscated string through the cached reflective helpers.
            private static void decodeString(String encoded, int seed, Object[] result) {
                // Turns the encoded text into chars and lets StringDecoder.decode build a working
                // buffer from it, using keyLong xored with a fixed constant plus the seed. It then
                // rewrites every buffer position from 4 onward in place. Positions 0 to 3 act as a
                // repeating four-character key and are dropped from the result, so a buffer of n
                // characters yields a string of n minus 4. The method returns void, so the text
                // comes back in result[0].
                try {
                    // Counter step: with flowIndexA at its initial 0 the sum is 11, so flowIndexB
                    // becomes 11. An odd sum selects the else-if branch below.
                    int step = flowIndexA + 11;
                    flowIndexB = step % 128;
                    Object source;
                    prepared: {
                        if ((step % 2 == 0 ? 9 : 74) != 74) {
                            int present;
                            try {
                                int unused = 18 / 0;
                                present = encoded != null ? 1 : 0;
                            } catch (Throwable thrown) {
                                throw thrown;
                            }
                            if (present != 1) {
                                source = encoded;
                                break prepared;
                            }
                        } else if ((encoded != null ? 1 : 0) == 0) {
                            source = encoded;
                            break prepared;
                        }
                        source = encoded.toCharArray();
                        // Reached only for non-null input. It advances flowIndexA from flowIndexB,
                        // for example (11 + 89) % 128 = 100.
                        int next = flowIndexB + 89;
                        flowIndexA = next % 128;
                        int parity = next % 2;
                    }
                    char[] chars = (char[]) source;
                    StringDecoder decoder = new StringDecoder();
                    char[] decoded = StringDecoder.decode(keyLong ^ 0x8c7c22df53ece73L, chars, seed);
                    // Starting at index 4, the first character after the key, means the loop never
                    // rewrites positions 0 to 3, which it keeps reading from.
                    decoder.index = 4;
                    while (true) {
                        int index = decoder.index;
                        if (index < decoded.length) {
                            // offset counts from zero within the payload, so at index 6 it is 2.
                            // decoder.offset keeps the value on the decoder object that is later
                            // handed to the advance helper.
                            int offset = decoder.offset = index - 4;
                            // Each payload character is first xored with the key character chosen
                            // by index % 4. Index 6, for example, uses decoded[2], so the key
                            // repeats every four characters.
                            long value = decoded[index] ^ decoded[index % 4];
                            long position = offset;
                            long key = keyLong;
                            Map<Integer, Object> registry;
                            char charValue;
                            try {
                                Object[] args = new Object[3];
                                args[2] = key;
                                args[1] = position;
                                args[0] = value;
                                registry = ReflectiveResourceLoader.registry;
                                // The helper Method is cached in the shared registry under a fixed
                                // integer key. The class load and the getMethod lookup therefore
                                // happen only on the first miss, and later calls reuse the stored
                                // Method.
                                Object method = registry.get(-1159755874);
                                if (method == null) {
                                    // The class is found by ReflectiveResourceLoader.loadClass
                                    // from three arguments, each computed from a constant adjusted
                                    // by a platform call.
                                    Class type = (Class) ReflectiveResourceLoader.loadClass(495
                                            - (ViewConfiguration.getTapTimeout() >> 16),
                                            (char) (TextUtils.indexOf("", '0') + 1),
                                            (ViewConfiguration.getDoubleTapTimeout() >> 16) + 53);
                                    byte first = (byte) -1;
                                    byte second = (byte) (first + 1);
                                    Object[] name = new Object[1];
                                    // decodeName builds the helper's method name. With count 0 the
                                    // length is 1, so only the starting value is written and the
                                    // key table is never read.
                                    decodeName(first, second, (byte) second, name);
                                    String methodName = (String) name[0];
                                    // The helper takes three long parameters in the same order as
                                    // args: the xored character, its offset and keyLong, each
                                    // boxed as Long for invoke.
                                    Class[] paramTypes = new Class[3];
                                    Class<Long> longType = long.class;
                                    paramTypes[0] = longType;
                                    paramTypes[1] = longType;
                                    paramTypes[2] = longType;
                                    method = type.getMethod(methodName, paramTypes);
                                    registry.put(-1159755874, method);
                                }
                                // The helper is static (null receiver) and must return a boxed
                                // Character, which then replaces the buffer slot at index.
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                Throwable cause = thrown.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw thrown;
                            }
                            decoded[index] = charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = decoder;
                                // The second helper gets the decoder in both arguments. The while
                                // loop rereads decoder.index at the top of each pass, so it only
                                // ends if this call moves that index forward.
                                args[0] = decoder;
                                Object method = registry.get(-320835046);
                                if (method == null) {
                                    int classId = 2016 - Gravity.getAbsoluteGravity(0, 0);
                                    char classKey = (char) (TextUtils.indexOf("", '0', 0, 0) + 1);
                                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                    Class type = (Class) ReflectiveResourceLoader.loadClass(classId, classKey,
                                            48 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1));
                                    byte first = (byte) -1;
                                    byte second = (byte) -first;
                                    Object[] name = new Object[1];
                                    // Same one-byte name build as above, but with shift 1, so the
                                    // starting value is one lower.
                                    decodeName(first, second, (byte) (second - 1), name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class);
                                    registry.put(-320835046, method);
                                }
                                ((Method) method).invoke(null, args);
                                continue;
                            } catch (Throwable thrown) {
                                Throwable cause = thrown.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw thrown;
                            }
                        }
                        // Drops the four key characters: a 10-character buffer gives a 6-character
                        // string that starts at position 4.
                        result[0] = new String(decoded, 4, decoded.length - 4);
                        return;
                    }
                } catch (Throwable thrown) {
                    // Every Throwable, checked or not, leaves through the outer rethrow helper,
                    // which throws the same object without wrapping it.
                    throw CardDao2.rethrow(thrown);
                }
            }

            // Room calls this for each entity. It only advances stateA and stateB around the call
            // to bindValues, which does all of the binding.
            @Override
            public void bind(SupportSQLiteStatement statement, CardSlot entities) {
                // From the initial stateB of 1, step is 114 and stateA becomes 114. Then next is
                // 114 + 57 = 171, so stateB becomes 43, and the odd sum takes the return path.
                int step = stateB + 113;
                stateA = step % 128;
                int parity = step % 2;
                bindValues(statement, entities);
                int next = stateA + 57;
                stateB = next % 128;
                if ((next % 2 == 0 ? 0 : 1) == 1) {
                    return;
                }
                try {
                    throw null;
                } catch (Throwable thrown) {
                    throw thrown;
                }
            }

            // Fills placeholders 1 to 4 with serial, label, max items and index, in that order,
            // which must match the column order of the statement from createQuery. Both parity
            // branches bind the same way. A null label is bound as SQL NULL through bindNull; the
            // method then binds the last two longs and returns early.
            public void bindValues(SupportSQLiteStatement statement, CardSlot entities) {
                int step = stateB + 33;
                stateA = step % 128;
                int parity = step % 2;
                int absent = 0;
                if (parity != 0) {
                    statement.bindLong(1, entities.getSerial());
                    if ((entities.getLabel() != null ? 1 : absent) == 0) {
                        statement.bindNull(2);
                        statement.bindLong(3, entities.getMax_items());
                        statement.bindLong(4, entities.getIndex());
                        return;
                    }
                } else {
                    statement.bindLong(1, entities.getSerial());
                    if ((entities.getLabel() != null ? 1 : absent) == 0) {
                        statement.bindNull(2);
                        statement.bindLong(3, entities.getMax_items());
                        statement.bindLong(4, entities.getIndex());
                        return;
                    }
                }
                // Reached only when the label is non-null. The counter update between this bind
                // and the last two binds does not change what is bound.
                statement.bindString(2, entities.getLabel());
                int next = stateB + 21;
                stateA = next % 128;
                int nextParity = next % 2;
                statement.bindLong(3, entities.getMax_items());
                statement.bindLong(4, entities.getIndex());
            }

            // Rebuilds the insert statement text on every call. PointF.length(0, 0) is 0, so the
            // seed handed to decodeString is 0. intern returns the canonical String instance, so
            // repeated calls give Room the same object.
            @Override
            public String createQuery() {
                int step = stateB + 17;
                stateA = step % 128;
                int parity = step % 2;
                float length = PointF.length(0.0F, 0.0F);
                int sign = length > 0.0F ? 1 : length == 0.0F ? 0 : -1;
                Object[] result = new Object[1];
                decodeString("", sign, result);
                String query = ((String) result[0]).intern();
                // From the initial counters, step is 18 and next is 18 + 41 = 59. An odd next
                // selects 29, and the query is returned.
                int next = stateA + 41;
                stateB = next % 128;
                if ((next % 2 == 0 ? 30 : 29) == 29) {
                    return query;
                }
                try {
                    throw null;
                } catch (Throwable thrown) {
                    throw thrown;
                }
            }

            // Builds a byte string of length 1 - 4 * count, starting from 119 - shift and adding
            // keyBytes entries from offset + 5 onward. count must be 0 or negative: a positive
            // count makes the length negative, and the array allocation throws. Worked case: count
            // -1 gives five bytes, read from keyBytes[offset + 5] to keyBytes[offset + 8].
            // String(byte[], int) with hibyte 0 turns each byte into the char of its unsigned
            // value.
            private static void decodeName(byte offset, byte shift, short count, Object[] result) {
                byte[] key = keyBytes;
                int value = 119 - shift;
                int index = offset + 4;
                int length = 1 - count * 4;
                byte[] bytes = new byte[length];
                int written;
                if (key == null) {
                    written = 0;
                    // When keyBytes is null, offset + 4 is also added to the start value.
                    value = index + value;
                } else {
                    written = 0;
                }
                while (true) {
                    int next = written + 1;
                    bytes[written] = (byte) value;
                    index++;
                    if (next == length) {
                        result[0] = new String(bytes, 0);
                        return;
                    }
                    byte delta = key[index];
                    written = next;
                    value += delta;
                }
            }

            // Called once from this class's static initializer. Inside the anonymous class these
            // fields shadow the outer fields with the same names, so decodeName here reads this
            // table.
            static void initKeys() {
                keyBytes = new byte[]{};
                keySeed = 122;
            }
        };
        // Shared statement for deleteById. SharedSQLiteStatement compiles the text from
        // createQuery and hands out one statement through acquire and release, so every acquire
        // must be paired with a release.
        this.deleteAdapter = new SharedSQLiteStatement(_database) {
            public static byte[] keyBytes = null;
            public static int keySeed = 0;
            private static int flowIndexA;
            private static int flowIndexB;
            // accessFlagGroups is written only by createQuery. serializeFlagIndex is only read
            // there and keeps its initial value of 1.
            private static int accessFlagGroups;
            private static int serializeFlagIndex;
            // Character table that handleInterceptPoints reads from, starting at its
            // mapKeysSummary argument.
            private static char[] encodedChars;
            private static long keyLong;

            static {
                initKeys();
                flowIndexA = 0;
                flowIndexB = 1;
                accessFlagGroups = 0;
                serializeFlagIndex = 1;
                encodedChars = new char[]{};
                keyLong = -5273840536429531668L;
            }

            // Decodes an obfuscated string through the cached reflective helpers.
            private static void handleInterceptPoints(char firstDelim, int executeMethodFingerprint, int mapKeysSummary, Object[] minIndexKey) {
                // Produces a string of exactly executeMethodFingerprint characters, read from
                // encodedChars starting at mapKeysSummary. A first helper turns each table entry
                // into a long. A second mixes that long with its position, keyLong and firstDelim,
                // and a third advances the shared IndexHolder. A second pass then narrows each
                // stored long to a char. The text comes back in minIndexKey[0].
                try {
                    IndexHolder findSourceKey = new IndexHolder();
                    // One mixed long per output character; its length fixes the output length. A
                    // count of 0 skips both loops and gives an empty string without touching
                    // encodedChars, while a negative count makes this allocation throw.
                    long[] mapValuesOutputKey = new long[executeMethodFingerprint];
                    findSourceKey.index = 0;
                    while (true) {
                        int selectGroupResponse = findSourceKey.index;
                        // The inverted test keeps looping while the index is below the count. Only
                        // the helper at the end of each pass moves findSourceKey.index.
                        if ((selectGroupResponse < executeMethodFingerprint ? 0 : 1) != 1) {
                            int step = flowIndexA + 95;
                            flowIndexB = step % 128;
                            int parity = step % 2;
                            // Reads the table at mapKeysSummary plus the index. For example, start
                            // 3 and index 2 read encodedChars[5].
                            char mapDimensionsTimestamp = encodedChars[mapKeysSummary + selectGroupResponse];
                            Map<Integer, Object> registry;
                            long stateFingerprints;
                            try {
                                Object[] args = {(int) mapDimensionsTimestamp};
                                registry = ReflectiveResourceLoader.registry;
                                Object method = registry.get(715478038);
                                if (method == null) {
                                    Class type = (Class) ReflectiveResourceLoader.loadClass(1734
                                            - KeyEvent.getDeadChar(0, 0),
                                            (char) (10182 - (ViewConfiguration.getDoubleTapTimeout() >> 16)),
                                            45 - TextUtils.indexOf("", '0', 0, 0));
                                    byte first = (byte) -1;
                                    byte second = (byte) (first + 1);
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) second, name);
                                    method = type.getMethod((String) name[0], int.class);
                                    registry.put(715478038, method);
                                }
                                // The first helper takes the table character widened to int and
                                // must return a boxed Long.
                                stateFingerprints = (Long) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                Throwable cause = thrown.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw thrown;
                            }
                            long resolveLaunchStates = findSourceKey.index;
                            long appendValueConfig = keyLong;
                            long mixed;
                            try {
                                // The second helper gets the mapped value, the current index,
                                // keyLong and firstDelim widened to int, and returns the long
                                // stored for this position.
                                Object[] args = new Object[4];
                                args[3] = (int) firstDelim;
                                args[2] = appendValueConfig;
                                args[1] = resolveLaunchStates;
                                args[0] = stateFingerprints;
                                Object method = registry.get(-822956943);
                                if (method == null) {
                                    Class type = (Class) ReflectiveResourceLoader.loadClass(-16777076
                                            - Color.rgb(0, 0, 0), (char) (TextUtils.indexOf("", '0', 0) + 36973),
                                            47 - View.getDefaultSize(0, 0));
                                    Class[] paramTypes = new Class[4];
                                    Class<Long> longType = long.class;
                                    paramTypes[0] = longType;
                                    paramTypes[1] = longType;
                                    paramTypes[2] = longType;
                                    paramTypes[3] = int.class;
                                    method = type.getMethod("", paramTypes);
                                    registry.put(-822956943, method);
                                }
                                mixed = (Long) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                Throwable cause = thrown.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw thrown;
                            }
                            mapValuesOutputKey[selectGroupResponse] = mixed;
                            try {
                                Object[] args = new Object[2];
                                args[1] = findSourceKey;
                                args[0] = findSourceKey;
                                // The same registry key is used for the advance call in the second
                                // pass, so that pass reuses the Method cached here.
                                Object method = registry.get(-1157675660);
                                if (method == null) {
                                    int classId = (byte) KeyEvent.getModifierMetaStateMask() + 1032;
                                    char classKey = (char) ((ViewConfiguration.getTapTimeout() >> 16) + 28157);
                                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                    Class type = (Class) ReflectiveResourceLoader.loadClass(classId, classKey,
                                            (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 47);
                                    byte first = (byte) -1;
                                    byte second = (byte) -first;
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) (second - 1), name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class);
                                    registry.put(-1157675660, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                Throwable cause = thrown.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw thrown;
                            }
                            int next = flowIndexA + 53;
                            flowIndexB = next % 128;
                            int nextParity = next % 2;
                            continue;
                        }
                        // Second pass. Narrowing each long through int to char keeps only its low
                        // 16 bits, so 0x12345 becomes the character 0x2345.
                        char[] renderLineType = new char[executeMethodFingerprint];
                        // The index is reset on the same holder, so the advance helper must again
                        // move it forward for this loop to end.
                        findSourceKey.index = 0;
                        while (true) {
                            int mapFlagGenericValue = findSourceKey.index;
                            if ((mapFlagGenericValue < executeMethodFingerprint ? 0 : 1) != 1) {
                                renderLineType[mapFlagGenericValue] = (char) (int) mapValuesOutputKey[mapFlagGenericValue];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = findSourceKey;
                                    args[0] = findSourceKey;
                                    Map<Integer, Object> registry = ReflectiveResourceLoader.registry;
                                    Object method = registry.get(-1157675660);
                                    if (method == null) {
                                        float maxVolume = AudioTrack.getMaxVolume();
                                        Class type = (Class) ReflectiveResourceLoader.loadClass(1032
                                                - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                                (char) (28157 - View.MeasureSpec.getMode(0)),
                                                TextUtils.getOffsetBefore("", 0) + 47);
                                        byte first = (byte) -1;
                                        byte second = (byte) -first;
                                        Object[] name = new Object[1];
                                        decodeName(first, second, (byte) (second - 1), name);
                                        method = type.getMethod((String) name[0], Object.class, Object.class);
                                        registry.put(-1157675660, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                    continue;
                                } catch (Throwable thrown) {
                                    Throwable cause = thrown.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw thrown;
                                }
                            }
                            // Built from the whole char array, so the string length equals the
                            // requested count.
                            minIndexKey[0] = new String(renderLineType);
                            return;
                        }
                    }
                } catch (Throwable thrown) {
                    throw CardDao2.rethrow(thrown);
                }
            }

            // Rebuilds the delete statement text. The Color, fade-length and scroll-delay calls
            // throw away their results. The char argument comes from View.resolveSize(0, 0), which
            // is 0 for a zero size under an unspecified spec. The count is 31 minus
            // KeyEvent.getDeadChar(0, 0). The start is Gravity.getAbsoluteGravity(0, 0), which
            // returns 0 unchanged because no relative flag is set.
            @Override
            public String createQuery() {
                // serializeFlagIndex is never written, so it stays 1. Every call therefore stores
                // 84 and then 76 into accessFlagGroups.
                int step = serializeFlagIndex + 83;
                accessFlagGroups = step % 128;
                int parity = step % 2;
                Color.rgb(0, 0, 0);
                ViewConfiguration.getFadingEdgeLength();
                ViewConfiguration.getScrollDefaultDelay();
                char minuteElapsed = (char) View.resolveSize(0, 0);
                int showInfoFlag = 31 - KeyEvent.getDeadChar(0, 0);
                int executeNativeDescriptor = Gravity.getAbsoluteGravity(0, 0);
                Object[] registerStepKey = new Object[1];
                handleInterceptPoints(minuteElapsed, showInfoFlag, executeNativeDescriptor, registerStepKey);
                String registerStringMethod = ((String) registerStepKey[0]).intern();
                int next = serializeFlagIndex + 75;
                accessFlagGroups = next % 128;
                int nextParity = next % 2;
                return registerStringMethod;
            }

            // Builds 1 - 4 * count bytes, starting from 112 + 9 * shift and subtracting keyBytes
            // entries from offset + 5 onward. written starts at -1 and is incremented before each
            // store, so the first byte lands in slot 0 and the loop stops once slot length - 1 is
            // filled. Worked case: shift 1 starts at 121, and count -1 gives five bytes with four
            // table reads.
            private static void decodeName(short offset, short shift, short count, Object[] result) {
                int value = shift * 9 + 112;
                int index = offset + 4;
                int length = 1 - count * 4;
                byte[] key = keyBytes;
                byte[] bytes = new byte[length];
                int written = -1;
                int last = length - 1;
                if (key == null) {
                    written = -1;
                    value = -index + value;
                }
                while (true) {
                    written++;
                    index++;
                    bytes[written] = (byte) value;
                    if (written == last) {
                        result[0] = new String(bytes, 0);
                        return;
                    }
                    value = -key[index] + value;
                }
            }

            // Sets this adapter class's own keyBytes and keySeed (152) before its counters are
            // initialised.
            static void initKeys() {
                keyBytes = new byte[]{};
                keySeed = 152;
            }
        };
    }

    /**
     * Always returns Collections.emptyList(), the shared immutable empty list. The counter updates
     * around it change only accessIndexB and do not affect the result.
     */
    public static List<Class<?>> emptyClasses() {
        int step = accessIndexA + 67;
        accessIndexB = step % 128;
        int parity = step % 2;
        List<Class<?>> makeTimeoutClasses = Collections.emptyList();
        int next = accessIndexA + 17;
        accessIndexB = next % 128;
        int nextParity = next % 2;
        return makeTimeoutClasses;
    }

    /**
     * Static accessor the insert Callable uses to reach the adapter field. It returns the adapter
     * when accessIndexB is odd: an odd value makes step even, and index = accessIndexB + 9 is then
     * even too. Worked case from the initial accessIndexB of 1: step is 24, index becomes 10,
     * accessIndexA ends at 10, and the adapter is returned.
     */
    static EntityInsertionAdapter accessInsertAdapter(CardDao2 dao) {
        int index = CardDao2.accessIndexB;
        int step = index + 23;
        accessIndexA = step % 128;
        int branch = step % 2 != 0 ? 75 : 72;
        EntityInsertionAdapter<CardSlot> makeVerticalState = dao.insertAdapter;
        if (branch != 75) {
            index += 9;
            accessIndexA = index % 128;
            if ((index % 2 != 0 ? 1 : 0) != 1) {
                return makeVerticalState;
            }
            try {
                throw null;
            } catch (Throwable thrown) {
                throw thrown;
            }
        }
        try {
            throw null;
        } catch (Throwable thrown) {
            throw thrown;
        }
    }

    /**
     * Returns the delete adapter when accessIndexB + 69 is even, which means accessIndexB is odd.
     * From the initial 1: step is 70, branch is 88, accessIndexA becomes (1 + 7) % 128 = 8, and
     * the adapter is returned.
     */
    static SharedSQLiteStatement accessDeleteAdapter(CardDao2 dao) {
        int index = CardDao2.accessIndexB;
        int step = index + 69;
        accessIndexA = step % 128;
        int branch = step % 2 != 0 ? 97 : 88;
        SharedSQLiteStatement apiCode = dao.deleteAdapter;
        if (branch != 97) {
            index += 7;
            accessIndexA = index % 128;
            int parity = index % 2;
            return apiCode;
        }
        try {
            throw null;
        } catch (Throwable thrown) {
            throw thrown;
        }
    }

    /**
     * Returns the database when accessIndexA + 29 is odd, which means accessIndexA is even, and
     * stores that sum in accessIndexB. From the initial 0: step is 29, so accessIndexB becomes 29
     * and the database is returned. The Callables call this several times per operation, and each
     * call changes the counter the other two accessors test.
     */
    static RoomDatabase accessDatabase(CardDao2 dao) {
        int step = accessIndexA + 29;
        accessIndexB = step % 128;
        int branch = step % 2 == 0 ? 0 : 1;
        RoomDatabase minSequenceId = dao.database;
        if (branch == 1) {
            return minSequenceId;
        }
        try {
            throw null;
        } catch (Throwable thrown) {
            throw thrown;
        }
    }

    /**
     * Deletes the card whose id is bound to placeholder 1 of the delete adapter's statement.
     * CoroutinesRoom.execute runs the Callable with the transaction flag set and the caller's
     * Continuation. The returned Object is therefore either the result or the suspension marker
     * the coroutine machinery expects.
     */
    @Override
    public Object deleteById(final long id, Continuation<? super Unit> continuation) {
        Object loadTransactionStatus = CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            public Unit deleteCard() {
                // The statement is acquired before the transaction starts. It is released in the
                // finally block after endTransaction, so it goes back to the adapter even when the
                // delete throws.
                SupportSQLiteStatement stmtKey = accessDeleteAdapter(CardDao2.this).acquire();
                stmtKey.bindLong(1, id);
                accessDatabase(CardDao2.this).beginTransaction();
                try {
                    // setTransactionSuccessful runs only if executeUpdateDelete returns normally.
                    // If it throws, endTransaction in the finally block closes the transaction
                    // unmarked, and the delete is rolled back.
                    stmtKey.executeUpdateDelete();
                    accessDatabase(CardDao2.this).setTransactionSuccessful();
                    // The affected-row count from executeUpdateDelete is discarded; the Callable
                    // reports only completion, as Unit.INSTANCE.
                    return Unit.INSTANCE;
                } finally {
                    accessDatabase(CardDao2.this).endTransaction();
                    accessDeleteAdapter(CardDao2.this).release(stmtKey);
                }
            }

            // call only forwards to deleteCard, which holds the work.
            @Override
            public Unit call() {
                return deleteCard();
            }
        }, continuation);
        // From an accessIndexA of 0 the sum is 59, and an odd sum takes the first return.
        int step = accessIndexA + 59;
        accessIndexB = step % 128;
        if ((step % 2 == 0 ? 1 : 0) != 1) {
            return loadTransactionStatus;
        }
        try {
            int unused = 21 / 0;
            return loadTransactionStatus;
        } catch (Throwable thrown) {
            throw thrown;
        }
    }

    /**
     * Inserts every card in cardsArr and returns their row ids through the Continuation.
     * insertAndReturnIdsList binds and executes the statement once per entity and collects one id
     * per entity, in array order. All of this runs in one transaction, so if any insert throws, no
     * row is committed.
     */
    @Override
    public Object insertAll(CardSlot[] cardsArr, Continuation<? super List<Long>> continuation) {
        Object loadOperationKey = CoroutinesRoom.execute(this.database, true, new Callable<List<Long>>() {
            public List<Long> insertInTransaction() {
                accessDatabase(CardDao2.this).beginTransaction();
                List<Long> list;
                try {
                    // The list is assigned inside try, so a failure skips setTransactionSuccessful
                    // and propagates after endTransaction. The list is returned only after the
                    // finally block has closed the transaction.
                    list = accessInsertAdapter(CardDao2.this).insertAndReturnIdsList(cardsArr);
                    accessDatabase(CardDao2.this).setTransactionSuccessful();
                } finally {
                    accessDatabase(CardDao2.this).endTransaction();
                }
                return list;
            }

            @Override
            public List<Long> call() {
                return insertInTransaction();
            }
        }, continuation);
        // From the initial accessIndexB of 1 the sum is 44, and an even sum takes the return path.
        int step = accessIndexB + 43;
        accessIndexA = step % 128;
        if ((step % 2 != 0 ? 0 : 1) != 0) {
            return loadOperationKey;
        }
        try {
            throw null;
        } catch (Throwable thrown) {
            throw thrown;
        }
    }

    /**
     * Loads every card. The SELECT text is rebuilt by the outer decodeString, acquired with zero
     * bind arguments and run through a non-transactional CoroutinesRoom.execute. DBUtil supplies a
     * cancellation signal, so cancelling the coroutine can cancel the running query. Every loadAll
     * call acquires a fresh query, because the Callable releases it on every exit.
     */
    @Override
    public Object loadAll(Continuation<? super List<CardSlot>> continuation) {
        // These calls throw away their results. The mask and shift on the next lines are platform
        // timeouts shifted right by 16 bits.
        TextUtils.indexOf("", "", 0);
        View.resolveSize(0, 0);
        char mask = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        int shift = ViewConfiguration.getJumpTapTimeout() >> 16;
        Object[] monthMaxStatus = new Object[1];
        decodeString("", mask,
                "",
                shift, "", monthMaxStatus);
        // The count 0 tells RoomSQLiteQuery that no arguments will be bound.
        RoomSQLiteQuery extractModuleDescriptor = RoomSQLiteQuery.acquire(((String) monthMaxStatus[0]).intern(), 0);
        CancellationSignal requestTokenKey = DBUtil.createCancellationSignal();
        // The anonymous Callable captures the acquired query and owns it from here on: loadCards
        // releases it whether the read succeeds or fails.
        Object getmPlanetThumbnail = CoroutinesRoom.execute(this.database, false, requestTokenKey, new Callable<List<CardSlot>>() {
            public static byte[] keyBytes = null;
            public static int keySeed = 0;
            private static int flowIndexA;
            private static int flowIndexB;
            private static int stateA;
            private static int stateB;
            // Key words for the block routine. decodeString passes each one through a helper
            // before use: once to size the round-key array and once to fill it.
            private static int[] encodedKeys;

            static {
                // Sets this class's keyBytes to an empty array and keySeed to 190 before the
                // counters and the key table are assigned.
                initKeys();
                flowIndexA = 0;
                flowIndexB = 1;
                stateA = 0;
                stateB = 1;
                encodedKeys = new int[]{};
            }

            // Decodes an obfuscated string with a Feistel-style block routine.
            private static void decodeString(int[] encoded, int length, Object[] result) {
                // Decodes each pair of 32-bit words into four characters. The pair becomes a left
                // half and a right half. They go through 16 rounds: the left half is xored with a
                // round key and mixed, and a helper given the mixed value and the cipher state
                // supplies the new right half. A final swap xors in round keys 16 and 17. Only the
                // first length characters of the buffer form the result. Round keys 0 to 17 are
                // all read, so the key table must hold at least eighteen words.
                try {
                    BlockCipher cipher = new BlockCipher();
                    char[] block = new char[4];
                    // Two characters per input word: three pairs of words, for example, fill a
                    // twelve-character buffer.
                    char[] output = new char[encoded.length * 2];
                    int[] keys = encodedKeys;
                    if (keys != null) {
                        int step = flowIndexA + 25;
                        flowIndexB = step % 128;
                        int parity = step % 2;
                        // Each key word is replaced by the helper's boxed Integer result. The
                        // decoded copy takes the place of keys only after every entry has been
                        // processed.
                        int keyCount = keys.length;
                        int[] decodedKeys = new int[keyCount];
                        int position = 0;
                        while (true) {
                            if ((position < keyCount ? 1 : 0) != 1) {
                                keys = decodedKeys;
                                break;
                            }
                            int next = flowIndexA + 97;
                            flowIndexB = next % 128;
                            int nextParity = next % 2;
                            int key = keys[position];
                            int decodedKey;
                            try {
                                Object[] args = {key};
                                Map<Integer, Object> registry = ReflectiveResourceLoader.registry;
                                Object method = registry.get(838880005);
                                if (method == null) {
                                    int classId = 1779 - TextUtils.lastIndexOf("", '0');
                                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                    Class type = (Class) ReflectiveResourceLoader.loadClass(classId,
                                            (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1),
                                            47 - TextUtils.lastIndexOf("", '0'));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) second, name);
                                    method = type.getMethod((String) name[0], int.class);
                                    registry.put(838880005, method);
                                }
                                decodedKey = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                Throwable cause = thrown.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw thrown;
                            }
                            decodedKeys[position] = decodedKey;
                            position++;
                        }
                    }
                    // The round-key array gets its size from the decoded key list and its contents
                    // from a second decoded copy of encodedKeys. That copy is filled by the same
                    // helper, under the same registry key.
                    int keyCount = keys.length;
                    int[] roundKeys = new int[keyCount];
                    int[] source = encodedKeys;
                    if ((source != null ? 44 : 57) == 44) {
                        int sourceCount = source.length;
                        int[] decodedSource = new int[sourceCount];
                        for (int position = 0; (position < sourceCount ? 34 : 64) != 64; position++) {
                            int key = source[position];
                            int decodedKey;
                            try {
                                Object[] args = {key};
                                Map<Integer, Object> registry = ReflectiveResourceLoader.registry;
                                Object method = registry.get(838880005);
                                if (method == null) {
                                    int classId = View.resolveSize(0, 0) + 1780;
                                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                    Class type = (Class) ReflectiveResourceLoader.loadClass(classId,
                                            (char) ((currentThreadTimeMillis < -1L ? -1
                                            : currentThreadTimeMillis == -1L ? 0 : 1) - 1),
                                            48 - View.MeasureSpec.makeMeasureSpec(0, 0));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) second, name);
                                    method = type.getMethod((String) name[0], int.class);
                                    registry.put(838880005, method);
                                }
                                decodedKey = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                Throwable cause = thrown.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw thrown;
                            }
                            decodedSource[position] = decodedKey;
                        }
                        source = decodedSource;
                    }
                    // Copies keyCount entries, so the second decoded copy must be at least as long
                    // as the first.
                    System.arraycopy(source, 0, roundKeys, 0, keyCount);
                    // cipher.index counts input words. The local increment below does not write
                    // back. Each block writes four characters starting at twice the index, so the
                    // helper that runs after a block must advance cipher.index by two for blocks
                    // to fill the buffer without overlapping.
                    cipher.index = 0;
                    blocks: while (true) {
                        int index = cipher.index;
                        if (index < encoded.length) {
                            int word = encoded[index];
                            // A word's high and low 16 bits become two characters, and the words
                            // at index and index + 1 form one block, so encoded.length must be
                            // even. For example, word 0x12345678 splits into 0x1234 and 0x5678,
                            // and (0x1234 << 16) + 0x5678 rebuilds 0x12345678 as the left half.
                            char high = block[0] = (char) (word >> 16);
                            char low = block[1] = (char) word;
                            char nextHigh = block[2] = (char) (encoded[index + 1] >> 16);
                            index++;
                            char nextLow = block[3] = (char) encoded[index];
                            cipher.left = (high << 16) + low;
                            cipher.right = (nextHigh << 16) + nextLow;
                            // prepareKeys runs on the same round-key array before the 16 rounds
                            // and again after the final swap.
                            BlockCipher.prepareKeys(roundKeys);
                            int step = flowIndexB + 23;
                            flowIndexA = step % 128;
                            int parity = step % 2;
                            int round = 0;
                            while (true) {
                                // The inverted test sends control into the final step once round
                                // reaches 16. Rounds 0 to 15 skip this block and reach the mixing
                                // code below it.
                                if ((round < 16 ? 25 : 65) != 25) {
                                    int left = cipher.left;
                                    int right = cipher.right;
                                    // The final step undoes the last swap. The new right half is
                                    // the old left xored with round key 16, and the new left is
                                    // the old right xored with key 17. The four characters are
                                    // then written left first, high half first.
                                    int newRight = left ^ roundKeys[16];
                                    cipher.right = newRight;
                                    int newLeft = right ^ roundKeys[17];
                                    cipher.left = newLeft;
                                    block[0] = (char) (newLeft >>> 16);
                                    block[1] = (char) newLeft;
                                    block[2] = (char) (newRight >>> 16);
                                    block[3] = (char) newRight;
                                    BlockCipher.prepareKeys(roundKeys);
                                    int blockIndex = cipher.index;
                                    // A block's output fills positions 2 * cipher.index through 2
                                    // * cipher.index + 3; at cipher.index 4, for example, that is
                                    // positions 8 to 11.
                                    output[blockIndex * 2] = block[0];
                                    output[blockIndex * 2 + 1] = block[1];
                                    output[blockIndex * 2 + 2] = block[2];
                                    output[blockIndex * 2 + 3] = block[3];
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = cipher;
                                        args[0] = cipher;
                                        Map<Integer, Object> registry = ReflectiveResourceLoader.registry;
                                        Object method = registry.get(1973532041);
                                        if (method == null) {
                                            method = ((Class) ReflectiveResourceLoader.loadClass(2251 - Color.blue(0),
                                                    (char) (android.os.Process.myPid() >> 22),
                                                    46 - (ViewConfiguration.getScrollBarSize() >> 8)))
                                                    .getMethod("", Object.class, Object.class);
                                            registry.put(1973532041, method);
                                        }
                                        ((Method) method).invoke(null, args);
                                        // Once the helper has advanced cipher.index, control goes
                                        // back to the outer loop for the next block. That loop
                                        // ends when cipher.index reaches encoded.length.
                                        continue blocks;
                                    } catch (Throwable thrown) {
                                        Throwable cause = thrown.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw thrown;
                                    }
                                }
                                // One round. The left half is xored in place with roundKeys[round]
                                // and mixed by BlockCipher.mix. The helper's result becomes the
                                // new right half, and the old right half becomes the new left.
                                int mixed = BlockCipher.mix(cipher.left ^= roundKeys[round]);
                                int swapped;
                                try {
                                    Object[] args = new Object[4];
                                    args[3] = cipher;
                                    args[2] = cipher;
                                    args[1] = mixed;
                                    args[0] = cipher;
                                    Map<Integer, Object> registry = ReflectiveResourceLoader.registry;
                                    Object method = registry.get(35675064);
                                    if (method == null) {
                                        Class type = (Class) ReflectiveResourceLoader.loadClass((ViewConfiguration.getTapTimeout()
                                                >> 16) + 1548,
                                                (char) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 1898),
                                                TextUtils.indexOf("", '0', 0) + 47);
                                        byte first = (byte) 0;
                                        byte second = (byte) first;
                                        Object[] name = new Object[1];
                                        decodeName(first, second, (byte) (second + 1), name);
                                        method = type.getMethod((String) name[0], Object.class, int.class, Object.class,
                                                Object.class);
                                        registry.put(35675064, method);
                                    }
                                    swapped = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    Throwable cause = thrown.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw thrown;
                                }
                                cipher.left = cipher.right;
                                cipher.right = swapped;
                                round++;
                                int next = flowIndexB + 83;
                                flowIndexA = next % 128;
                                int nextParity = next % 2;
                            }
                        }
                        // The result is only the first length characters of the buffer, so length
                        // may be shorter than twice the word count.
                        result[0] = new String(output, 0, length);
                        return;
                    }
                } catch (Throwable thrown) {
                    throw CardDao2.rethrow(thrown);
                }
            }

            // Brackets loadCards with two counter updates. From stateB 1 the sums are 116 and 117,
            // which leaves stateA at 116 and stateB at 117.
            @Override
            public List<CardSlot> call() {
                int step = stateB + 115;
                stateA = step % 128;
                int parity = step % 2;
                List<CardSlot> list = loadCards();
                int next = stateA + 1;
                stateB = next % 128;
                int nextParity = next % 2;
                return list;
            }

            // Runs the captured query and maps each row to a CardSlot. The four column names are
            // decoded and resolved with CursorUtil.getColumnIndexOrThrow, which throws when a name
            // is absent. Any failure before the row loop closes the cursor, releases the query and
            // rethrows. Rows are read with moveToNext until it returns false.
            public List<CardSlot> loadCards() {
                try {
                    // DBUtil.query is called with maybeCopy false and no cancellation signal. The
                    // signal given to CoroutinesRoom.execute is a separate object.
                    Cursor nightRenderColor = DBUtil.query(accessDatabase(CardDao2.this), extractModuleDescriptor, false, null);
                    int serialColumn;
                    int labelColumn;
                    int positionColumn;
                    int indexColumn;
                    List<CardSlot> list;
                    Throwable failure;
                    try {
                        int[] serialData = {};
                        int serialLength = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 2;
                        Object[] serialName = new Object[1];
                        decodeString(serialData, serialLength, serialName);
                        // The name is interned before the lookup, and only the column index is
                        // kept for the row loop.
                        serialColumn = CursorUtil.getColumnIndexOrThrow(nightRenderColor, ((String) serialName[0]).intern());
                        int[] labelData = {};
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        int labelLength = 5 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
                        Object[] labelName = new Object[1];
                        decodeString(labelData, labelLength, labelName);
                        labelColumn = CursorUtil.getColumnIndexOrThrow(nightRenderColor, ((String) labelName[0]).intern());
                        int[] positionData = {};
                        int positionLength = 13 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                        Object[] positionName = new Object[1];
                        decodeString(positionData, positionLength, positionName);
                        positionColumn = CursorUtil.getColumnIndexOrThrow(nightRenderColor, ((String) positionName[0]).intern());
                        int[] indexData = {};
                        int indexLength = 4 - Color.blue(0);
                        Object[] indexName = new Object[1];
                        decodeString(indexData, indexLength, indexName);
                        indexColumn = CursorUtil.getColumnIndexOrThrow(nightRenderColor, ((String) indexName[0]).intern());
                        // The list's initial capacity is the cursor's row count, so filling it
                        // never reallocates.
                        list = new ArrayList<>(nightRenderColor.getCount());
                    } catch (Throwable thrown) {
                        failure = thrown;
                        nightRenderColor.close();
                        extractModuleDescriptor.release();
                        throw failure;
                    }
                    // Each pass reads one row. Leaving the row block after moveToNext returns
                    // false goes to the success exit. Leaving the values block when the label
                    // column is NULL skips getString and keeps label null. An exception in any
                    // read is stored in failure and breaks out to the close, release and throw
                    // exit.
                    while (true) {
                        row: {
                            long serial;
                            String label;
                            values: {
                                try {
                                    if ((nightRenderColor.moveToNext() ? 0 : 1) != 0) {
                                        break row;
                                    }
                                    // serial is read with getLong, and position and index with
                                    // getInt. The CardSlot constructor takes them in the order
                                    // serial, label, position, index.
                                    serial = nightRenderColor.getLong(serialColumn);
                                    if (nightRenderColor.isNull(labelColumn)) {
                                        label = null;
                                        break values;
                                    }
                                    label = nightRenderColor.getString(labelColumn);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break;
                                }
                                int step = stateA + 43;
                                stateB = step % 128;
                                int parity = step % 2;
                                try {
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break;
                                }
                            }
                            try {
                                int position = nightRenderColor.getInt(positionColumn);
                                int cardIndex = nightRenderColor.getInt(indexColumn);
                                // Each row appends a new CardSlot, so the list keeps cursor order.
                                list.add(new CardSlot(serial, label, position, cardIndex));
                                continue;
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break;
                            }
                        }
                        // Success exit: the cursor is closed and the query released before
                        // returning, so the pooled query goes back to RoomSQLiteQuery's pool after
                        // exactly one run.
                        nightRenderColor.close();
                        extractModuleDescriptor.release();
                        int step = stateB + 25;
                        stateA = step % 128;
                        if (step % 2 != 0) {
                            try {
                                int unused = 7 / 0;
                                return list;
                            } catch (Throwable thrown) {
                                throw thrown;
                            }
                        }
                        return list;
                    }
                    // Failure exit, reached only through the breaks in the catch blocks. It runs
                    // the same cleanup and rethrows the stored Throwable.
                    nightRenderColor.close();
                    extractModuleDescriptor.release();
                    throw failure;
                } catch (Throwable thrown) {
                    // The local rethrow lets checked throwables leave call, which declares none.
                    throw rethrow(thrown);
                }
            }

            // Builds 1 - 4 * count bytes, starting from 120 - 3 * shift and subtracting keyBytes
            // entries from offset * 4 + 4 onward. The read index moves up after each read. With a
            // null table, the start value becomes that index minus the length. Worked case: offset
            // 0 and count 0 give one byte and no table read; shift 1 starts at 117.
            private static void decodeName(byte offset, byte count, byte shift, Object[] result) {
                int length = 1 - count * 4;
                byte[] key = keyBytes;
                int value = 120 - shift * 3;
                int index = offset * 4 + 4;
                byte[] bytes = new byte[length];
                int written;
                if (key == null) {
                    int copy;
                    length = copy = length;
                    written = 0;
                    int nextIndex = index;
                    nextIndex++;
                    value = index + -copy;
                    index = nextIndex;
                } else {
                    written = 0;
                }
                while (true) {
                    bytes[written] = (byte) value;
                    if (++written == length) {
                        result[0] = new String(bytes, 0);
                        return;
                    }
                    byte delta = key[index];
                    index++;
                    value += -delta;
                }
            }

            // Gives this Callable class its own keyBytes and keySeed (190), which shadow the outer
            // fields of the same names.
            static void initKeys() {
                keyBytes = new byte[]{};
                keySeed = 190;
            }

            // Casting to the inferred type parameter lets the compiler treat any Throwable as
            // unchecked. The RuntimeException return type lets callers write throw rethrow(t), so
            // the compiler sees that the path ends. The same object is thrown, unwrapped.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }, continuation);
        int step = accessIndexB + 85;
        accessIndexA = step % 128;
        int parity = step % 2;
        return getmPlanetThumbnail;
    }

    /**
     * Looks up one card by id. The decoded SELECT text is acquired with one bind argument, and id
     * is bound to position 1 before the query runs. The Callable returns the mapped card, or null
     * when the cursor has no first row.
     */
    @Override
    public Object findById(final long id, Continuation<? super CardSlot> continuation) {
        int absent = 0;
        TextUtils.getCapsMode("", 0, 0);
        ViewConfiguration.getJumpTapTimeout();
        // The char argument is KeyEvent.normalizeMetaState(0). The shift is the sign of
        // AudioTrack.getMinVolume() minus 536290016, and because it is added to a table character
        // after a char cast, only its low 16 bits matter.
        char nightColorContent = (char) KeyEvent.normalizeMetaState(0);
        float minVolume = AudioTrack.getMinVolume();
        int shift = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) - 536290016;
        Object[] previousCacheCounts = new Object[1];
        decodeString("", nightColorContent,
                "",
                shift, "", previousCacheCounts);
        RoomSQLiteQuery alignReferenceValue = RoomSQLiteQuery.acquire(((String) previousCacheCounts[0]).intern(), 1);
        alignReferenceValue.bindLong(1, id);
        CancellationSignal requestTokenPos = DBUtil.createCancellationSignal();
        // The Callable captures the acquired query and is responsible for releasing it on every
        // exit of loadCard.
        Object blueprintCacheWidth = CoroutinesRoom.execute(this.database, false, requestTokenPos, new Callable<CardSlot>() {
            public static byte[] keyBytes = null;
            public static int keySeed = 0;
            private static short[] encodedShorts;
            private static int flowIndexA;
            private static int flowIndexB;
            private static int stateA;
            private static int stateB;
            // baseMask, offsetMask and builderSeed are handed to the helpers, or xored with one
            // long constant, inside decodeString.
            private static int baseMask;
            private static int offsetMask;
            private static int builderSeed;
            // encodedBytes is the table decodeString walks backwards when it is present;
            // encodedShorts is used otherwise.
            private static byte[] encodedBytes;

            static {
                initKeys();
                flowIndexA = 0;
                flowIndexB = 1;
                stateA = 0;
                stateB = 1;
                baseMask = -1298840699;
                offsetMask = -1930189690;
                builderSeed = 1890667560;
                encodedBytes = new byte[]{};
            }

            // Decodes an obfuscated string from the encoded byte or short table.
            private static void decodeString(int lengthKey, short delta, int offset, byte mask, int seed, Object[] result) {
                // Produces a string whose length comes from a helper applied to lengthKey and
                // baseMask. A result of -1 means the length is read instead from encodedBytes or
                // encodedShorts. From a start position, a helper that also gets the StringBuilder
                // sets the first character. Each later character is the previous one plus a table
                // entry adjusted by delta and mask, with the position stepping backwards. A count
                // of zero or less leaves the builder empty, and the result is an empty string.
                try {
                    DecodeState4 state = new DecodeState4();
                    StringBuilder builder = new StringBuilder();
                    int base = baseMask;
                    int count;
                    try {
                        Object[] args = new Object[2];
                        args[1] = base;
                        args[0] = lengthKey;
                        Map<Integer, Object> registry = ReflectiveResourceLoader.registry;
                        Object method = registry.get(-436525179);
                        if (method == null) {
                            Class type = (Class) ReflectiveResourceLoader.loadClass(548
                                    - ExpandableListView.getPackedPositionGroup(0L),
                                    (char) (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                    (ViewConfiguration.getTouchSlop() >> 8) + 54);
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) second, name);
                            String methodName = (String) name[0];
                            Class[] paramTypes = new Class[2];
                            paramTypes[1] = paramTypes[0] = int.class;
                            method = type.getMethod(methodName, paramTypes);
                            registry.put(-436525179, method);
                        }
                        count = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        Throwable cause = thrown.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw thrown;
                    }
                    int fromTable;
                    // fromTable records whether the -1 marker was seen. It also adds 1 to the
                    // start position below.
                    if (count == -1) {
                        fromTable = 1;
                    } else {
                        fromTable = 0;
                    }
                    if (fromTable != 0) {
                        int next = flowIndexB + 53;
                        flowIndexA = next % 128;
                        int parity = next % 2;
                        byte[] bytes = encodedBytes;
                        // Each table byte is replaced by the helper's boxed Byte in a new array;
                        // the encodedBytes field itself is left unchanged.
                        if (bytes != null) {
                            int length = bytes.length;
                            byte[] decoded = new byte[length];
                            for (int position = 0; position < length; position++) {
                                byte value = bytes[position];
                                byte byteValue;
                                try {
                                    Object[] args = {(int) value};
                                    Map<Integer, Object> registry = ReflectiveResourceLoader.registry;
                                    Object method = registry.get(-447902096);
                                    if (method == null) {
                                        Class type = (Class) ReflectiveResourceLoader.loadClass((ViewConfiguration.getMaximumFlingVelocity()
                                                >> 16) + 1594,
                                                (char) (7039 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)),
                                                (ViewConfiguration.getPressedStateDuration() >> 16) + 47);
                                        byte first = (byte) 3;
                                        byte second = (byte) (first - 3);
                                        Object[] name = new Object[1];
                                        decodeName(first, second, (byte) second, name);
                                        method = type.getMethod((String) name[0], int.class);
                                        registry.put(-447902096, method);
                                    }
                                    byteValue = (Byte) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    Throwable cause = thrown.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw thrown;
                                }
                                decoded[position] = byteValue;
                            }
                            bytes = decoded;
                        }
                        // A non-null byte table supplies the count through a helper-computed
                        // index. Otherwise the count comes from encodedShorts at offset plus
                        // offsetMask xored with the constant.
                        if (bytes != null) {
                            byte[] table = encodedBytes;
                            int offsetKey = offsetMask;
                            int tableIndex;
                            try {
                                Object[] args = new Object[2];
                                args[1] = offsetKey;
                                args[0] = offset;
                                Map<Integer, Object> registry = ReflectiveResourceLoader.registry;
                                Object method = registry.get(-436525179);
                                if (method == null) {
                                    Class type = (Class) ReflectiveResourceLoader.loadClass(548
                                            - (android.os.Process.myTid() >> 22),
                                            (char) (ViewConfiguration.getWindowTouchSlop() >> 8),
                                            AndroidCharacter.getMirror('0') + 6);
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) second, name);
                                    String methodName = (String) name[0];
                                    Class[] paramTypes = new Class[2];
                                    paramTypes[1] = paramTypes[0] = int.class;
                                    method = type.getMethod(methodName, paramTypes);
                                    registry.put(-436525179, method);
                                }
                                tableIndex = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                Throwable cause = thrown.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw thrown;
                            }
                            // The whole sum is narrowed to a byte, so a count read from the table
                            // is always in -128..127.
                            count = (byte) ((byte) (int) (table[tableIndex] ^ 0xb0ad3b55b29543fcL)
                                    + (int) (baseMask ^ 0xb0ad3b55b29543fcL));
                        } else {
                            count = (short) ((short) (int) (encodedShorts[offset + (int) (offsetMask ^ 0xb0ad3b55b29543fcL)] ^ 0xb0ad3b55b29543fcL)
                                    + (int) (baseMask ^ 0xb0ad3b55b29543fcL));
                        }
                    }
                    // Counts of zero or less skip decoding. For example, a table-derived sum of
                    // 130 narrows to -126 and yields the empty string.
                    if (count > 0) {
                        // Start position is offset + count - 2, plus offsetMask xored with the
                        // constant's low 32 bits, plus 1 when the count came from the table.
                        // Characters are then read from this position downward.
                        state.position = offset + count - 2 + (int) (offsetMask ^ 0xb0ad3b55b29543fcL) + (fromTable != 0 ? 1 : 0);
                        int seedKey = builderSeed;
                        Object appended;
                        try {
                            Object[] args = new Object[4];
                            args[3] = builder;
                            args[2] = seedKey;
                            args[1] = seed;
                            args[0] = state;
                            Map<Integer, Object> registry = ReflectiveResourceLoader.registry;
                            Object method = registry.get(-1999458868);
                            if (method == null) {
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                float length = PointF.length(0.0F, 0.0F);
                                Class type = (Class) ReflectiveResourceLoader.loadClass(2112
                                        - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                        (char) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
                                        46 - android.os.Process.getGidForName(""));
                                byte first = (byte) 2;
                                byte second = (byte) (first - 2);
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) second, name);
                                String methodName = (String) name[0];
                                Class[] paramTypes = new Class[4];
                                paramTypes[0] = Object.class;
                                paramTypes[2] = paramTypes[1] = int.class;
                                paramTypes[3] = Object.class;
                                method = type.getMethod(methodName, paramTypes);
                                registry.put(-1999458868, method);
                            }
                            appended = ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            Throwable cause = thrown.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw thrown;
                        }
                        ((StringBuilder) appended).append(state.current);
                        // The first character starts the running sum: every later character is
                        // computed relative to state.previous.
                        state.previous = state.current;
                        byte[] bytes = encodedBytes;
                        if ((bytes != null ? 1 : 0) != 0) {
                            int next = flowIndexA + 95;
                            flowIndexB = next % 128;
                            int length;
                            byte[] decoded;
                            int position;
                            if (next % 2 == 0) {
                                length = bytes.length;
                                decoded = new byte[length];
                                position = 1;
                            } else {
                                length = bytes.length;
                                decoded = new byte[length];
                                position = 0;
                            }
                            while (position < length) {
                                decoded[position] = (byte) (int) (bytes[position] ^ 0xb0ad3b55b29543fcL);
                                position++;
                                int loopStep = flowIndexA + 59;
                                flowIndexB = loopStep % 128;
                                int loopParity = loopStep % 2;
                            }
                            int after = flowIndexB + 77;
                            flowIndexA = after % 128;
                            int afterParity = after % 2;
                            bytes = decoded;
                        }
                        // hasBytes picks the byte table when encodedBytes is present, and the
                        // short table otherwise.
                        int hasBytes = bytes != null ? 1 : 0;
                        // state.count starts at 1 because the first character is already in the
                        // builder, so the loop adds count - 1 more; a count of 5 runs four passes.
                        state.count = 1;
                        while ((state.count < count ? 0 : 1) != 1) {
                            if ((hasBytes != 0 ? 87 : 0) != 0) {
                                int next = flowIndexB + 63;
                                flowIndexA = next % 128;
                                char current;
                                if (next % 2 != 0) {
                                    byte[] table = encodedBytes;
                                    int position = state.position;
                                    state.position = position >>> 1;
                                    byte value = (byte) (int) (table[position] | 0xb0ad3b55b29543fcL);
                                    current = (char) (state.previous >>> ((byte) (value % delta) ^ mask));
                                } else {
                                    // Reads the entry at the current position, then steps back
                                    // one. Narrowing the xor to a byte keeps only the constant's
                                    // lowest byte. The new character is the previous one plus
                                    // (value + delta) narrowed to a byte and xored with mask. For
                                    // example, previous 100, value 3, delta 0 and mask 0 give 103,
                                    // and char arithmetic wraps at 65536.
                                    byte value = (byte) (int) (encodedBytes[state.position--] ^ 0xb0ad3b55b29543fcL);
                                    current = (char) (state.previous + ((byte) (value + delta) ^ mask));
                                }
                                state.current = current;
                            } else {
                                // Short-table version of the same rule, narrowed to 16 bits.
                                // Previous 200 with a value of -5, delta 0 and mask 0 gives 195.
                                short value = (short) (int) (encodedShorts[state.position--] ^ 0xb0ad3b55b29543fcL);
                                state.current = (char) (state.previous + ((short) (value + delta) ^ mask));
                            }
                            builder.append(state.current);
                            state.previous = state.current;
                            state.count++;
                        }
                    }
                    // Empty when the count was zero or negative.
                    result[0] = builder.toString();
                } catch (Throwable thrown) {
                    throw CardDao2.rethrow(thrown);
                }
            }

            // Counter bracket around loadCard. From stateA 0 the sums are 29 and then 29 + 61 =
            // 90, and an even second sum takes the return path.
            @Override
            public CardSlot call() {
                int step = stateA + 29;
                stateB = step % 128;
                int parity = step % 2;
                CardSlot cardLoadResult = loadCard();
                int next = stateB + 61;
                stateA = next % 128;
                if ((next % 2 != 0 ? 0 : 1) == 1) {
                    return cardLoadResult;
                }
                try {
                    throw null;
                } catch (Throwable thrown) {
                    throw thrown;
                }
            }

            // Reads at most one row. The column indices are resolved first from four decoded
            // names, then moveToFirst decides whether a card is built. With an empty result,
            // control leaves the found block with card still null, so null is returned after the
            // cursor is closed and the query released.
            public CardSlot loadCard() {
                try {
                    int step = stateA + 39;
                    stateB = step % 128;
                    int parity = step % 2;
                    RoomDatabase mThumbnailEnd = accessDatabase(CardDao2.this);
                    RoomSQLiteQuery alternateLanguagePaddings = alignReferenceValue;
                    int missing = 0;
                    String label = null;
                    CardSlot card = null;
                    Cursor thumbSzRgb = DBUtil.query(mThumbnailEnd, alternateLanguagePaddings, false, null);
                    found: {
                        int positionColumn;
                        int indexColumn;
                        long serial;
                        Throwable failure;
                        values: {
                            try {
                                // Each column name's five decodeString arguments come from
                                // platform calls adjusted by fixed constants. The names are
                                // interned before CursorUtil.getColumnIndexOrThrow resolves them.
                                int serialKey = -119 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                                short serialDelta = (short) KeyEvent.keyCodeFromString("");
                                int serialOffset = -1046931322 - View.getDefaultSize(0, 0);
                                byte serialMask = (byte) (-59 - Color.red(0));
                                long uptimeMillis = SystemClock.uptimeMillis();
                                int serialSeed = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 1037824148;
                                Object[] serialName = new Object[1];
                                decodeString(serialKey, serialDelta, serialOffset, serialMask, serialSeed, serialName);
                                int serialColumn = CursorUtil.getColumnIndexOrThrow(thumbSzRgb, ((String) serialName[0]).intern());
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                int labelKey = (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) - 118;
                                short labelDelta = (short) (ViewConfiguration.getKeyRepeatDelay() >> 16);
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                int labelOffset = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 1046931322;
                                byte labelMask = (byte) (127 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                                int labelSeed = TextUtils.lastIndexOf("", '0') + 1037824145;
                                Object[] labelName = new Object[1];
                                decodeString(labelKey, labelDelta, labelOffset, labelMask, labelSeed, labelName);
                                int labelColumn = CursorUtil.getColumnIndexOrThrow(thumbSzRgb, ((String) labelName[0]).intern());
                                int positionKey = (android.os.Process.myTid() >> 22) - 108;
                                short positionDelta = (short) (ViewConfiguration.getJumpTapTimeout() >> 16);
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                int positionOffset = -1046931317 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
                                float maxVolume = AudioTrack.getMaxVolume();
                                byte positionMask = (byte) (-68 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                                int positionSeed = 1037824143 - ExpandableListView.getPackedPositionChild(0L);
                                Object[] positionName = new Object[1];
                                decodeString(positionKey, positionDelta, positionOffset, positionMask, positionSeed, positionName);
                                positionColumn = CursorUtil.getColumnIndexOrThrow(thumbSzRgb, ((String) positionName[0]).intern());
                                int indexKey = -117 - View.combineMeasuredStates(0, 0);
                                short indexDelta = (short) (48 - AndroidCharacter.getMirror('0'));
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                int indexOffset = -1046931305 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
                                byte indexMask = (byte) (28 - KeyEvent.keyCodeFromString(""));
                                int indexSeed = (ViewConfiguration.getEdgeSlop() >> 16) + 1037824159;
                                Object[] indexName = new Object[1];
                                decodeString(indexKey, indexDelta, indexOffset, indexMask, indexSeed, indexName);
                                indexColumn = CursorUtil.getColumnIndexOrThrow(thumbSzRgb, ((String) indexName[0]).intern());
                                if ((thumbSzRgb.moveToFirst() ? 0 : 1) == 1) {
                                    break found;
                                }
                                serial = thumbSzRgb.getLong(serialColumn);
                                // A NULL label leaves label null and goes on to the counter
                                // update. A present label jumps straight to the reads of position
                                // and index.
                                if ((thumbSzRgb.isNull(labelColumn) ? 1 : missing) != 1) {
                                    label = thumbSzRgb.getString(labelColumn);
                                    break values;
                                }
                            } catch (Throwable thrown) {
                                failure = thrown;
                                thumbSzRgb.close();
                                alternateLanguagePaddings.release();
                                throw failure;
                            }
                            int next = stateA + 75;
                            stateB = next % 128;
                            int nextParity = next % 2;
                            try {
                                if (nextParity == 0) {
                                    throw null;
                                }
                            } catch (Throwable thrown) {
                                failure = thrown;
                                thumbSzRgb.close();
                                alternateLanguagePaddings.release();
                                throw failure;
                            }
                        }
                        try {
                            // Position and index are read with getInt after the label, and the
                            // card is built with its arguments in constructor order.
                            int position = thumbSzRgb.getInt(positionColumn);
                            int cardIndex = thumbSzRgb.getInt(indexColumn);
                            card = new CardSlot(serial, label, position, cardIndex);
                            break found;
                        } catch (Throwable thrown) {
                            failure = thrown;
                        }
                        thumbSzRgb.close();
                        alternateLanguagePaddings.release();
                        throw failure;
                    }
                    // Single success exit, shared by the no-row and one-row cases.
                    thumbSzRgb.close();
                    alternateLanguagePaddings.release();
                    return card;
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            static void initKeys() {
                keyBytes = new byte[]{};
                keySeed = 101;
            }

            // Builds 4 * count + 1 bytes, so count must be zero or positive here, unlike the outer
            // and adapter variants. The start value is 68 - shift, and each further byte adds the
            // next keyBytes entry. The index is incremented before each read, so the first read is
            // at 4 - 3 * offset. Worked case: count 0 gives one byte and no table read.
            private static void decodeName(byte shift, short count, short offset, Object[] result) {
                int length = count * 4 + 1;
                int value = 68 - shift;
                int index = 3 - offset * 3;
                byte[] key = keyBytes;
                byte[] bytes = new byte[length];
                int last = length - 1;
                int written;
                if (key == null) {
                    // When keyBytes is null, the start value becomes the last slot index plus the
                    // read index.
                    value = last + index;
                    written = 0;
                } else {
                    written = 0;
                }
                while (true) {
                    index++;
                    bytes[written] = (byte) value;
                    int next = written + 1;
                    if (written == last) {
                        result[0] = new String(bytes, 0);
                        return;
                    }
                    byte delta = key[index];
                    written = next;
                    value = delta + value;
                }
            }

            // Same unchecked rethrow as in the loadAll Callable.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }, continuation);
        // From accessIndexA 0 the sum is 53, and an odd sum takes the return path.
        int step = accessIndexA + 53;
        accessIndexB = step % 128;
        if ((step % 2 == 0 ? 1 : absent) != 1) {
            return blueprintCacheWidth;
        }
        try {
            throw null;
        } catch (Throwable thrown) {
            throw thrown;
        }
    }

    /**
     * Same shape as findById. Here the int card index is bound with bindLong to placeholder 1, and
     * the Callable decodes its column names with a key-driven routine.
     */
    @Override
    public Object findByIndex(int index, Continuation<? super CardSlot> continuation) {
        ViewConfiguration.getTouchSlop();
        View.MeasureSpec.getSize(0);
        // View.resolveSizeAndState(0, 0, 0) resolves a zero size under an unspecified spec to 0,
        // so the mask is 12808.
        char mask = (char) (View.resolveSizeAndState(0, 0, 0) + 12808);
        int shift = -1 - TextUtils.indexOf("", '0');
        Object[] decoded = new Object[1];
        decodeString("", mask,
                "",
                shift, "", decoded);
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(((String) decoded[0]).intern(), 1);
        query.bindLong(1, index);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        // The Callable captures the acquired query and releases it on every exit of
        // loadCardByIndex.
        Object result = CoroutinesRoom.execute(this.database, false, signal, new Callable<CardSlot>() {
            public static byte[] keyBytes = null;
            public static int keySeed = 0;
            private static int flowIndexA;
            private static int flowIndexB;
            private static int stateA;
            private static int stateB;
            // Xored with a fixed constant, and the result then with every helper output in
            // decodeString.
            private static long keyLong;

            static {
                // Gives this class its own keyBytes and keySeed before the counters and keyLong
                // are assigned.
                initKeys();
                flowIndexA = 0;
                flowIndexB = 1;
                stateA = 0;
                stateB = 1;
                keyLong = 6198918980008167673L;
            }

            // Decodes an obfuscated string through the cached reflective helpers.
            private static void decodeString(String encoded, int key, Object[] result) {
                // Works in two passes over the input characters. The first pass maps each
                // character through a helper that also gets the shared DecodeState2 holding key,
                // and xors the resulting long with keyLong and a fixed constant. The second pass
                // narrows each long to a char. Both loops reread state.index, so they rely on a
                // second helper to advance it. The output has exactly as many characters as the
                // input.
                try {
                    Object source;
                    if (encoded != null) {
                        int step = flowIndexB + 89;
                        flowIndexA = step % 128;
                        if ((step % 2 != 0 ? 83 : 12) != 12) {
                            encoded.toCharArray();
                            try {
                                throw null;
                            } catch (Throwable thrown) {
                                throw thrown;
                            }
                        }
                        source = encoded.toCharArray();
                        int next = flowIndexA + 121;
                        flowIndexB = next % 128;
                        int parity = next % 2;
                    } else {
                        source = encoded;
                    }
                    char[] chars = (char[]) source;
                    DecodeState2 state = new DecodeState2();
                    state.key = key;
                    int length = chars.length;
                    long[] values = new long[length];
                    state.index = 0;
                    while (true) {
                        int position = state.index;
                        // The inverted test keeps looping while state.index is below the input
                        // length.
                        if ((position < chars.length ? 94 : 63) != 63) {
                            char current = chars[position];
                            Map<Integer, Object> registry;
                            long value;
                            try {
                                Object[] args = new Object[3];
                                args[2] = state;
                                args[1] = state;
                                args[0] = (int) current;
                                registry = ReflectiveResourceLoader.registry;
                                Object method = registry.get(1117257377);
                                if (method == null) {
                                    Class type = (Class) ReflectiveResourceLoader.loadClass(795
                                            - TextUtils.indexOf("", '0'),
                                            (char) (ExpandableListView.getPackedPositionChild(0L) + 1),
                                            47 - TextUtils.indexOf("", "", 0));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) second, name);
                                    method = type.getMethod((String) name[0], int.class, Object.class, Object.class);
                                    registry.put(1117257377, method);
                                }
                                value = (Long) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                Throwable cause = thrown.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw thrown;
                            }
                            // The same mask applies at every position. Only its low 16 bits affect
                            // the final character, because of the later narrowing to char.
                            values[position] = value ^ (keyLong ^ 0x7e6e585d636d5fdL);
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object method = registry.get(-760800439);
                                if (method == null) {
                                    method = ((Class) ReflectiveResourceLoader.loadClass(Color.blue(0) + 2484,
                                            (char) KeyEvent.normalizeMetaState(0), 47 - (android.os.Process.myPid() >> 22)))
                                            .getMethod("", Object.class, Object.class);
                                    registry.put(-760800439, method);
                                }
                                ((Method) method).invoke(null, args);
                                continue;
                            } catch (Throwable thrown) {
                                Throwable cause = thrown.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw thrown;
                            }
                        }
                        // Second pass: output has the input's length, and each slot takes the low
                        // 16 bits of the matching long.
                        char[] output = new char[length];
                        state.index = 0;
                        int step = flowIndexA + 5;
                        flowIndexB = step % 128;
                        int parity = step % 2;
                        while (true) {
                            int outputIndex = state.index;
                            if (outputIndex < chars.length) {
                                int next = flowIndexB + 123;
                                flowIndexA = next % 128;
                                if ((next % 2 != 0 ? 71 : 59) != 71) {
                                    output[outputIndex] = (char) (int) values[outputIndex];
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = state;
                                        args[0] = state;
                                        Map<Integer, Object> registry = ReflectiveResourceLoader.registry;
                                        Object method = registry.get(-760800439);
                                        if (method == null) {
                                            int classId = TextUtils.lastIndexOf("", '0', 0, 0) + 2485;
                                            float complexToFloat = TypedValue.complexToFloat(0);
                                            long elapsedRealtime = SystemClock.elapsedRealtime();
                                            method = ((Class) ReflectiveResourceLoader.loadClass(classId,
                                                    (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                                    48 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)))
                                                    .getMethod("", Object.class, Object.class);
                                            registry.put(-760800439, method);
                                        }
                                        ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        Throwable cause = thrown.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw thrown;
                                    }
                                    int after = flowIndexB + 23;
                                    flowIndexA = after % 128;
                                    int afterParity = after % 2;
                                    continue;
                                }
                                output[outputIndex] = (char) (int) values[outputIndex];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = state;
                                    args[0] = state;
                                    Map<Integer, Object> registry = ReflectiveResourceLoader.registry;
                                    Object method = registry.get(-760800439);
                                    if (method == null) {
                                        long elapsedRealtime = SystemClock.elapsedRealtime();
                                        method = ((Class) ReflectiveResourceLoader.loadClass((elapsedRealtime < 0L
                                                ? -1 : elapsedRealtime == 0L ? 0 : 1) + 2483,
                                                (char) (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                                (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 47))
                                                .getMethod("", Object.class, Object.class);
                                        registry.put(-760800439, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    Throwable cause = thrown.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw thrown;
                                }
                                try {
                                    throw null;
                                } catch (Throwable thrown) {
                                    throw thrown;
                                }
                            }
                            result[0] = new String(output);
                            return;
                        }
                    }
                } catch (Throwable thrown) {
                    throw CardDao2.rethrow(thrown);
                }
            }

            // Counter bracket around loadCardByIndex. From stateA 0 the sums are 93 and 93 + 105 =
            // 198, which leaves stateB at 93 and stateA at 70.
            @Override
            public CardSlot call() {
                int step = stateA + 93;
                stateB = step % 128;
                int parity = step % 2;
                CardSlot card = loadCardByIndex();
                int next = stateB + 105;
                stateA = next % 128;
                int nextParity = next % 2;
                return card;
            }

            // Resolves the four column indices from names decoded with keys derived from platform
            // calls plus fixed offsets, then maps the first row if there is one. With no row, card
            // stays null and is returned after cleanup. Every exit closes the cursor and releases
            // the query, so the query serves one execution.
            public CardSlot loadCardByIndex() {
                try {
                    int step = stateB + 75;
                    stateA = step % 128;
                    int parity = step % 2;
                    RoomDatabase db = accessDatabase(CardDao2.this);
                    RoomSQLiteQuery statement = query;
                    int absent = 0;
                    String missingLabel = null;
                    CardSlot card = null;
                    Cursor cursor = DBUtil.query(db, statement, false, null);
                    found: {
                        int serialColumn;
                        int labelColumn;
                        int positionColumn;
                        int indexColumn;
                        Throwable failure;
                        try {
                            int serialKey = TextUtils.lastIndexOf("", '0', 0, 0) + 12740;
                            Object[] serialName = new Object[1];
                            decodeString("", serialKey, serialName);
                            serialColumn = CursorUtil.getColumnIndexOrThrow(cursor, ((String) serialName[0]).intern());
                            int labelKey = ExpandableListView.getPackedPositionGroup(0L) + 15727;
                            Object[] labelName = new Object[1];
                            decodeString("", labelKey, labelName);
                            labelColumn = CursorUtil.getColumnIndexOrThrow(cursor, ((String) labelName[0]).intern());
                            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                            int positionKey = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 23720;
                            Object[] positionName = new Object[1];
                            decodeString("", positionKey, positionName);
                            positionColumn = CursorUtil.getColumnIndexOrThrow(cursor, ((String) positionName[0]).intern());
                            int indexKey = ExpandableListView.getPackedPositionChild(0L) + 4638;
                            Object[] indexName = new Object[1];
                            decodeString("", indexKey, indexName);
                            indexColumn = CursorUtil.getColumnIndexOrThrow(cursor, ((String) indexName[0]).intern());
                            // An empty result leaves the found block at once, skipping the row
                            // reads.
                            if (!cursor.moveToFirst()) {
                                break found;
                            }
                        } catch (Throwable thrown) {
                            failure = thrown;
                            cursor.close();
                            statement.release();
                            throw failure;
                        }
                        int next = stateB + 63;
                        stateA = next % 128;
                        int nextParity = next % 2;
                        try {
                            if ((nextParity == 0 ? 1 : absent) == 0) {
                                cursor.getLong(serialColumn);
                                cursor.isNull(labelColumn);
                                throw null;
                            }
                            long serial = cursor.getLong(serialColumn);
                            // A NULL label yields missingLabel, which is null, as in the other
                            // read paths.
                            String label = !cursor.isNull(labelColumn) ? cursor.getString(labelColumn) : missingLabel;
                            int position = cursor.getInt(positionColumn);
                            int cardIndex = cursor.getInt(indexColumn);
                            card = new CardSlot(serial, label, position, cardIndex);
                            break found;
                        } catch (Throwable thrown) {
                            failure = thrown;
                        }
                        cursor.close();
                        statement.release();
                        throw failure;
                    }
                    // Single success exit, shared by the no-row and one-row cases.
                    cursor.close();
                    statement.release();
                    return card;
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // Builds 2 * count + 1 bytes, starting from 103 - 2 * shift and subtracting keyBytes
            // entries from offset * 4 + 4 onward, so count must be zero or positive. Worked case:
            // count 0 writes one byte and returns without reading the table.
            private static void decodeName(short count, byte offset, int shift, Object[] result) {
                int length = count * 2 + 1;
                int value = 103 - shift * 2;
                int index = offset * 4 + 4;
                byte[] key = keyBytes;
                byte[] bytes = new byte[length];
                int written;
                if (key == null) {
                    written = 0;
                    value = index++ + -value;
                } else {
                    written = 0;
                }
                while (true) {
                    bytes[written] = (byte) value;
                    if (++written == length) {
                        result[0] = new String(bytes, 0);
                        return;
                    }
                    byte delta = key[index];
                    index++;
                    value += -delta;
                }
            }

            // Gives this Callable class its own keyBytes and keySeed (101), separate from the
            // identically valued fields of the findById Callable.
            static void initKeys() {
                keyBytes = new byte[]{};
                keySeed = 101;
            }

            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }, continuation);
        // The counter update after execute does not change the returned Object.
        int step = accessIndexA + 31;
        accessIndexB = step % 128;
        int parity = step % 2;
        return result;
    }

    // Decodes an obfuscated query string through the cached reflective helpers.
    private static void decodeString(String keyText, char mask, String payload, int shift, String tableText, Object[] result) {
        // Decoder shared by loadAll, findById and findByIndex for their SELECT text. It copies the
        // key and table characters, xors key[0] with mask and raises table[2] by shift. For each
        // payload position, two helpers return indices, a third gets the CipherState, and a fourth
        // replaces one table entry. The resulting key character is then xored with the payload
        // character and three fixed keys. Because the key and table change in place at each step,
        // characters must be produced in order.
        try {
            Object tableSource;
            if (tableText != null) {
                int step = flowIndexB + 93;
                flowIndexA = step % 128;
                if ((step % 2 != 0 ? 56 : 61) != 61) {
                    tableText.toCharArray();
                    try {
                        throw null;
                    } catch (Throwable thrown) {
                        throw thrown;
                    }
                }
                tableSource = tableText.toCharArray();
            } else {
                tableSource = tableText;
            }
            char[] tableChars = (char[]) tableSource;
            // A null payload stays null, like the other two texts.
            char[] payloadChars = (char[]) ((payload != null ? 1 : 0) != 0 ? payload.toCharArray() : payload);
            Object keySource;
            if (keyText != null) {
                int step = flowIndexB + 103;
                flowIndexA = step % 128;
                int parity = step % 2;
                keySource = keyText.toCharArray();
                int next = flowIndexB + 9;
                flowIndexA = next % 128;
                int nextParity = next % 2;
            } else {
                keySource = keyText;
            }
            char[] keyChars = (char[]) keySource;
            CipherState state = new CipherState();
            int keyLength = keyChars.length;
            char[] keyCopy = new char[keyLength];
            int tableLength = tableChars.length;
            char[] tableCopy = new char[tableLength];
            System.arraycopy(keyChars, 0, keyCopy, 0, keyLength);
            System.arraycopy(tableChars, 0, tableCopy, 0, tableLength);
            // The key needs at least one character and the table at least three, because slots 0
            // and 2 are modified. Only the copies change, never the input strings.
            keyCopy[0] ^= mask;
            tableCopy[2] += (char) shift;
            int payloadLength = payloadChars.length;
            char[] output = new char[payloadLength];
            state.index = 0;
            // One pass per payload character; state.index advances by one at the end of each pass,
            // so the output has the payload's length.
            while ((state.index < payloadLength ? 1 : 0) != 0) {
                Map<Integer, Object> registry;
                int firstIndex;
                try {
                    Object[] args = {state};
                    registry = ReflectiveResourceLoader.registry;
                    Object method = registry.get(-1913742052);
                    if (method == null) {
                        method = ((Class) ReflectiveResourceLoader.loadClass(2204
                                - (android.os.Process.myPid() >> 22), (char) (55988 - Color.alpha(0)),
                                47 - (ViewConfiguration.getTouchSlop() >> 8))).getMethod("", Object.class);
                        registry.put(-1913742052, method);
                    }
                    firstIndex = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                int secondIndex;
                try {
                    Object[] args = {state};
                    Object method = registry.get(1527833594);
                    if (method == null) {
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        Class type = (Class) ReflectiveResourceLoader.loadClass((scrollFriction > 0.0F ? 1
                                : scrollFriction == 0.0F ? 0 : -1) + 1030,
                                (char) (28157 - KeyEvent.normalizeMetaState(0)), Color.red(0) + 47);
                        byte first = (byte) 0;
                        byte second = (byte) (first - 1);
                        Object[] name = new Object[1];
                        decodeName(first, second, (byte) (second + 1), name);
                        method = type.getMethod((String) name[0], Object.class);
                        registry.put(1527833594, method);
                    }
                    secondIndex = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                // A key character is at most 65535, and 65535 * 32718 = 2144174130 stays below
                // Integer.MAX_VALUE, so the product never overflows. The key slot rotates with
                // index % 4: position 6 uses keyCopy[2].
                int keyProduct = keyCopy[state.index % 4] * 32718;
                char tableChar = tableCopy[firstIndex];
                try {
                    Object[] args = new Object[3];
                    args[2] = (int) tableChar;
                    args[1] = keyProduct;
                    args[0] = state;
                    Object method = registry.get(1842918870);
                    if (method == null) {
                        float length = PointF.length(0.0F, 0.0F);
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        Class type = (Class) ReflectiveResourceLoader.loadClass(696
                                - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
                                (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1),
                                TextUtils.indexOf("", '0', 0) + 47);
                        byte first = (byte) 0;
                        byte second = (byte) (first - 1);
                        Object[] name = new Object[1];
                        decodeName(first, second, (byte) -second, name);
                        String methodName = (String) name[0];
                        Class[] paramTypes = new Class[3];
                        paramTypes[0] = Object.class;
                        paramTypes[2] = paramTypes[1] = int.class;
                        method = type.getMethod(methodName, paramTypes);
                        registry.put(1842918870, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                int nextProduct = keyCopy[secondIndex] * 32718;
                char nextTableChar = tableCopy[firstIndex];
                char replacement;
                try {
                    Object[] args = new Object[2];
                    args[1] = (int) nextTableChar;
                    args[0] = nextProduct;
                    Object method = registry.get(-952092488);
                    if (method == null) {
                        Class type = (Class) ReflectiveResourceLoader.loadClass(2296
                                - TextUtils.indexOf("", '0', 0), (char) (TextUtils.lastIndexOf("", '0', 0) + 7932),
                                TextUtils.indexOf("", "", 0, 0) + 47);
                        Class[] paramTypes = new Class[2];
                        paramTypes[1] = paramTypes[0] = int.class;
                        method = type.getMethod("", paramTypes);
                        registry.put(-952092488, method);
                    }
                    replacement = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                // The table slot and the key slot at secondIndex are overwritten before the output
                // character is formed, so the new key value feeds this character and all later
                // passes.
                tableCopy[secondIndex] = replacement;
                char keyValue = keyCopy[secondIndex] = state.value;
                int position = state.index;
                // The three fixed keys are each xored with the same constant. The whole expression
                // narrows to char, so only the low 16 bits of every term matter.
                output[position] = (char) (int) (keyValue ^ payloadChars[position] ^ (CardDao2.keyLong ^ 0x50e6c2bf71910734L) ^ (int) (keyInt ^ 0x50e6c2bf71910734L)
                        ^ (char) (int) (keyChar ^ 0x50e6c2bf71910734L));
                state.index = position + 1;
            }
            result[0] = new String(output);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds 1 - 2 * count bytes, starting from 111 - shift and adding keyBytes entries from
     * offset + 5 onward, so count must be 0 or negative. Both calls in decodeString pass count 0,
     * so each gets one byte and the table is not read.
     */
    private static void decodeName(short count, int offset, int shift, Object[] result) {
        int index = offset + 4;
        int length = 1 - count * 2;
        byte[] key = keyBytes;
        int value = 111 - shift;
        byte[] bytes = new byte[length];
        int written;
        if (key == null) {
            written = 0;
            value = length + index;
        } else {
            written = 0;
        }
        while (true) {
            int next = written + 1;
            bytes[written] = (byte) value;
            index++;
            if (next == length) {
                result[0] = new String(bytes, 0);
                return;
            }
            byte delta = key[index];
            written = next;
            value = delta + value;
        }
    }

    /**
     * Runs first in the static initializer and sets keySeed to 228.
     */
    static void initKeys() {
        keyBytes = new byte[]{};
        keySeed = 228;
    }

    /**
     * Used through CardDao2.rethrow by every decodeString and by handleInterceptPoints. It throws
     * the caught object itself, so callers see the original exception type.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
