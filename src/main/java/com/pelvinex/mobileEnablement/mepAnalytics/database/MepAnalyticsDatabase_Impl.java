/*
 * Implements a Room database with two tables: it builds the SQLite open helper, supplies the
 * schema hooks Room calls while creating, migrating, validating and opening the file, and hands
 * out two lazily created DAOs. createOpenHelper wires an anonymous RoomOpenHelper.Delegate into a
 * RoomOpenHelper, and the configured SQLite factory receives that RoomOpenHelper as its callback,
 * so every create, open and migrate event flows through the delegate. SQL statements, table and
 * column names and schema hashes are kept encoded and turned into text at run time. decodeString
 * does this in the outer class, and decodeText or decodeWithMask do it in the delegate; each
 * resolves its per-character steps through methods looked up by reflection and cached in
 * ReflectiveResourceLoader.registry. Static counters are stepped by most methods, so the branch a
 * call takes depends on which methods ran earlier in the process.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.database;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState4;
import com.pelvinex.mobileEnablement.displayCard.crypto.IndexHolder2;
import com.pelvinex.mobileEnablement.displayCard.crypto.KeyedDecodeState;
import com.pelvinex.mobileEnablement.displayCard.dao.CardDao;
import com.pelvinex.mobileEnablement.displayCard.dao.CardDao2;
import com.pelvinex.mobileEnablement.displayCard.dao.CardDaoImpl;
import com.pelvinex.mobileEnablement.displayCard.dao.RecordDao;
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Final subclass of MepAnalyticsDatabase that overrides everything Room needs at run time. The
 * package-level static helpers below let the anonymous delegate read and write inherited fields,
 * mCallbacks and mDatabase, by passing the outer instance in explicitly.
 */
public final class MepAnalyticsDatabase_Impl extends MepAnalyticsDatabase {
    /**
     * Byte table read by decryptName when it builds reflective method names. initNameData fills it
     * from the static initializer, so it is set before any decode in this class can run.
     */
    public static byte[] nameBytes = null;
    public static int nameSeed = 0;
    private static int decodeStep;
    private static int decodeState;
    /**
     * flowCounter and flowState are stepped in turn by the outer-class methods. Each method adds a
     * fixed amount to one counter, stores the sum modulo 128 in the other, and may branch on the
     * sum's parity, so results depend on the order of earlier calls across all instances.
     */
    private static int flowCounter;
    private static int flowState;
    /**
     * Base key for decodeString. It is XORed with a constant before DecodeState4.decode, and it is
     * passed unchanged as the third argument of the per-character reflective step.
     */
    private static long decodeKey;
    /**
     * Lazily created DAO instances. They are volatile so that the unlocked first check in
     * getEventDao and getSessionDao sees a fully built object when another thread published it
     * inside the synchronized block.
     */
    private volatile RecordDao displayCardDao;
    private volatile CardDao transactionDao;

    static {
        // Must run first, because decodeString and decryptName read nameBytes, which stays null
        // until initNameData assigns it.
        initNameData();
        decodeStep = 0;
        decodeState = 1;
        flowCounter = 0;
        flowState = 1;
        decodeKey = 5364250568615917364L;
    }

    /**
     * Stores the open connection in the inherited mDatabase field, which RoomDatabase uses for its
     * later work. The delegate's onOpen calls this before initInvalidationTracker and before any
     * callback is told the database is open.
     */
    static SupportSQLiteDatabase assignDatabase(MepAnalyticsDatabase_Impl impl, SupportSQLiteDatabase mDatabase) {
        int i1 = flowState + 77;
        flowCounter = i1 % 128;
        int i2 = i1 % 2;
        int i3 = 0;
        int i4 = i2 != 0 ? 0 : 1;
        // The assignment comes before any parity branch, so the field is already set whichever
        // path the rest of the method takes.
        impl.mDatabase = mDatabase;
        if (i4 != 0) {
            int i5 = flowCounter + 87;
            flowState = i5 % 128;
            if ((i5 % 2 == 0 ? 1 : i3) == 0) {
                return mDatabase;
            }
            try {
                throw null;
            } catch (Throwable e1) {
                throw e1;
            }
        }
        try {
            throw null;
        } catch (Throwable e1) {
            throw e1;
        }
    }

    /**
     * Returns the inherited callback list. The delegate's onCreate uses this accessor to read the
     * list size before it loops over the callbacks.
     */
    static List callbacksForCreateSize(MepAnalyticsDatabase_Impl impl) {
        int i1 = flowState + 27;
        flowCounter = i1 % 128;
        int i2 = i1 % 2 != 0 ? 1 : 0;
        List mCallbacks = impl.mCallbacks;
        if (i2 == 0) {
            return mCallbacks;
        }
        try {
            throw null;
        } catch (Throwable e1) {
            throw e1;
        }
    }

    /**
     * Returns the same inherited list. dropAllTables uses this accessor for its null check and
     * skips notification when no callbacks were registered.
     */
    static List callbacksForDropCheck(MepAnalyticsDatabase_Impl impl) {
        int i1 = flowState + 27;
        int i2 = flowCounter = i1 % 128;
        int i3 = i1 % 2;
        List mCallbacks = impl.mCallbacks;
        int i4 = i2 + 105;
        flowState = i4 % 128;
        int i5 = i4 % 2;
        return mCallbacks;
    }

    /**
     * Same inherited list, used by onCreate for its null check before it reads the size and the
     * items.
     */
    static List callbacksForCreateCheck(MepAnalyticsDatabase_Impl impl) {
        int i1 = flowCounter + 71;
        int i2 = flowState = i1 % 128;
        int i3 = i1 % 2;
        List mCallbacks = impl.mCallbacks;
        int i4 = i2 + 65;
        flowCounter = i4 % 128;
        int i5 = i4 % 2;
        return mCallbacks;
    }

    /**
     * Same inherited list, used by dropAllTables for the size that bounds its notification loop.
     */
    static List callbacksForDropSize(MepAnalyticsDatabase_Impl impl) {
        int i1 = flowCounter + 37;
        flowState = i1 % 128;
        int i2 = i1 % 2 == 0 ? 27 : 12;
        List mCallbacks = impl.mCallbacks;
        if (i2 == 12) {
            return mCallbacks;
        }
        try {
            throw null;
        } catch (Throwable e1) {
            throw e1;
        }
    }

    // Decodes an obfuscated string literal; the key shifts the result.
    private static void decodeString(String s, int i1, Object[] os) {
        // Any throwable from the reflective steps leaves through rethrow, including checked causes
        // unwrapped below, so the method needs no throws clause.
        try {
            Object o;
            // A null input is passed on as a null array. What happens then is decided by
            // DecodeState4.decode.
            if (s != null) {
                int i2 = decodeStep + 1;
                decodeState = i2 % 128;
                int i3 = i2 % 2;
                o = s.toCharArray();
            } else {
                o = s;
            }
            char[] cs = (char[]) o;
            DecodeState4 state = new DecodeState4();
            // decode returns a working buffer whose first four characters act as a header. The
            // loop below rewrites only positions from 4 onward, so the header stays intact and can
            // key every later character.
            char[] cs1 = DecodeState4.decode(decodeKey ^ 0x8c7c22df53ece73L, cs, i1);
            // Starting at 4 skips the header. position is the read cursor into the buffer, and
            // outputIndex, set below as position minus 4, is the matching index in the result.
            state.position = 4;
            while (true) {
                int c1 = state.position;
                if ((c1 < cs1.length ? 1 : 0) != 0) {
                    int i2 = decodeStep + 115;
                    decodeState = i2 % 128;
                    int i3 = i2 % 2;
                    int i4 = state.outputIndex = c1 - 4;
                    // Each character is XORed with the header character at position modulo 4, so
                    // the four header slots are reused in a cycle: position 9 uses cs1[1] and
                    // position 10 uses cs1[2]. A buffer of 9 characters gives outputIndex 0 to 4
                    // for positions 4 to 8.
                    long l = cs1[c1] ^ cs1[c1 % 4];
                    long l1 = i4;
                    long b1 = decodeKey;
                    Map<Integer, Object> r;
                    char charValue;
                    try {
                        Object[] os1 = new Object[3];
                        os1[2] = b1;
                        os1[1] = l1;
                        os1[0] = l;
                        // Reflected methods are cached in the shared registry under fixed integer
                        // keys. The class and name lookup therefore runs only the first time this
                        // step is needed in the process, and later characters reuse the cached
                        // Method.
                        r = ReflectiveResourceLoader.registry;
                        Object o1 = r.get(-1159755874);
                        if (o1 == null) {
                            // ReflectiveResourceLoader.invokeDelegateWithArgs supplies the
                            // declaring class, using arguments computed from platform queries.
                            // decryptName supplies the method name.
                            Class c2 = (Class) ReflectiveResourceLoader.invokeDelegateWithArgs(494
                                    - ExpandableListView.getPackedPositionChild(0L),
                                    (char) TextUtils.getCapsMode("", 0, 0), View.resolveSizeAndState(0, 0, 0) + 53);
                            byte b2 = (byte) -1;
                            byte b3 = (byte) (b2 + 1);
                            Object[] os2 = new Object[1];
                            // With a third argument of 0, decryptName builds a one-character name
                            // from its start value alone and never reads nameBytes.
                            decryptName(b2, b3, (byte) b3, os2);
                            String s1 = (String) os2[0];
                            Class[] cs2 = new Class[3];
                            Class<Long> c3 = long.class;
                            cs2[0] = c3;
                            cs2[1] = c3;
                            cs2[2] = c3;
                            // The target takes three long arguments, in os1 order: the XORed
                            // character, the output index and decodeKey. It returns a Character
                            // that replaces the buffer slot.
                            o1 = c2.getMethod(s1, cs2);
                            r.put(-1159755874, o1);
                        }
                        charValue = (Character) ((Method) o1).invoke(null, os1);
                    } catch (Throwable e1) {
                        // Method.invoke wraps an exception thrown by the target in
                        // InvocationTargetException. Rethrowing the cause surfaces the original
                        // exception, and failures without a cause, such as a missing method, are
                        // rethrown as they are.
                        Throwable cause = e1.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e1;
                    }
                    cs1[c1] = charValue;
                    // This second reflective call receives the state object twice and is the only
                    // code in the loop that changes state.position. The loop ends only because
                    // this call advances the cursor, so the step it resolves must keep doing that.
                    try {
                        Object[] os1 = new Object[2];
                        os1[1] = state;
                        os1[0] = state;
                        // r still holds the registry reference taken in the first block, which
                        // assigns it on every iteration before this block runs.
                        Object o1 = r.get(-320835046);
                        if (o1 == null) {
                            Class c2 = (Class) ReflectiveResourceLoader.invokeDelegateWithArgs(2016
                                    - (ViewConfiguration.getWindowTouchSlop() >> 8),
                                    (char) (android.os.Process.myPid() >> 22), AndroidCharacter.getMirror('0'));
                            byte b2 = (byte) -1;
                            byte b3 = (byte) -b2;
                            Object[] os2 = new Object[1];
                            decryptName(b2, b3, (byte) (b3 - 1), os2);
                            o1 = c2.getMethod((String) os2[0], Object.class, Object.class);
                            r.put(-320835046, o1);
                        }
                        ((Method) o1).invoke(null, os1);
                    } catch (Throwable e1) {
                        Throwable cause = e1.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e1;
                    }
                    int i5 = decodeStep + 65;
                    decodeState = i5 % 128;
                    int i6 = i5 % 2;
                    continue;
                }
                // The result drops the four header characters, so its length is the buffer length
                // minus 4; a 9-character buffer yields 5 characters.
                os[0] = new String(cs1, 4, cs1.length - 4);
                return;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Same inherited list, used by onOpen to decide whether any callback needs an onOpen
     * notification.
     */
    static List callbacksForOpenCheck(MepAnalyticsDatabase_Impl impl) {
        int i1 = flowCounter + 35;
        int i2 = flowState = i1 % 128;
        int i3 = i1 % 2;
        List mCallbacks = impl.mCallbacks;
        int i4 = i2 + 89;
        flowCounter = i4 % 128;
        int i5 = i4 % 2;
        return mCallbacks;
    }

    /**
     * Same inherited list, used by onOpen to fetch each callback by index.
     */
    static List callbacksForOpenItem(MepAnalyticsDatabase_Impl impl) {
        int i1 = flowState + 3;
        flowCounter = i1 % 128;
        int i2 = i1 % 2 != 0 ? 0 : 1;
        List mCallbacks = impl.mCallbacks;
        if (i2 == 1) {
            return mCallbacks;
        }
        try {
            throw null;
        } catch (Throwable e1) {
            throw e1;
        }
    }

    /**
     * Same inherited list, used by onCreate to fetch each callback by index.
     */
    static List callbacksForCreateItem(MepAnalyticsDatabase_Impl impl) {
        int i1 = flowCounter + 21;
        int i2 = i1 % 128;
        flowState = i2;
        int i3 = i1 % 2 == 0 ? 50 : 82;
        List mCallbacks = impl.mCallbacks;
        if (i3 == 82) {
            i2 += 69;
            flowCounter = i2 % 128;
            int i4 = i2 % 2;
            return mCallbacks;
        }
        try {
            throw null;
        } catch (Throwable e1) {
            throw e1;
        }
    }

    /**
     * Same inherited list, used by onOpen for the loop bound.
     */
    static List callbacksForOpenSize(MepAnalyticsDatabase_Impl impl) {
        int i1 = flowCounter + 15;
        int i2 = flowState = i1 % 128;
        int i3 = i1 % 2;
        List mCallbacks = impl.mCallbacks;
        int i4 = i2 + 21;
        flowCounter = i4 % 128;
        if ((i4 % 2 != 0 ? 1 : 0) != 0) {
            try {
                int i5 = 34 / 0;
                return mCallbacks;
            } catch (Throwable e1) {
                throw e1;
            }
        }
        return mCallbacks;
    }

    @Override
    public void clearAllTables() {
        int i1 = flowCounter + 19;
        flowState = i1 % 128;
        int i2 = i1 % 2;
        // Room rejects this call on the main thread unless main-thread queries were allowed in the
        // builder. The check runs before any connection is opened.
        super.assertNotMainThread();
        // The writable connection is fetched once, outside the transaction. The same object then
        // serves both the statements and the follow-up queries that run after the transaction
        // ends.
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        int i3;
        try {
            // Both statements run in one transaction, so either both take effect or, on failure,
            // neither does.
            super.beginTransaction();
            i3 = 48;
            int i4 = -TextUtils.indexOf("", '0', 0, 0);
            Object[] os = new Object[1];
            decodeString("",
                    i4, os);
            // First of two statements that are decoded with decodeString and run in order. intern
            // returns the canonical String instance for the text.
            db.execSQL(((String) os[0]).intern());
            int i5 = View.MeasureSpec.getMode(0) + 1;
            Object[] os1 = new Object[1];
            decodeString("",
                    i5, os1);
            db.execSQL(((String) os1[0]).intern());
            // Without this mark, the endTransaction below would roll the work back instead of
            // committing it.
            super.setTransactionSuccessful();
        } catch (Throwable e1) {
            // On failure, the transaction ends without the success mark, which rolls it back. The
            // same follow-up query and statement as on the normal path then run, and the original
            // throwable is rethrown afterwards.
            super.endTransaction();
            int i4 = 1 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
            Object[] os = new Object[1];
            decodeString("",
                    i4, os);
            // The cursor is closed at once without being read, so the query runs only for its
            // effect on the connection.
            db.query(((String) os[0]).intern()).close();
            // The follow-up statement runs only when no transaction is still open on the
            // connection, for example when this call was not nested inside a caller's transaction.
            if (!db.inTransaction()) {
                long uptimeMillis = SystemClock.uptimeMillis();
                int i5 = uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1;
                Object[] os1 = new Object[1];
                decodeString("", i5, os1);
                db.execSQL(((String) os1[0]).intern());
                int i6 = flowCounter + 45;
                flowState = i6 % 128;
                int i7 = i6 % 2;
            }
            throw e1;
        }
        // Commits, since setTransactionSuccessful was reached.
        super.endTransaction();
        float length = PointF.length(0.0F, 0.0F);
        int i4 = (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 1;
        Object[] os = new Object[1];
        decodeString("",
                i4, os);
        // Same follow-up as the failure path: run a decoded query, then close its cursor without
        // reading it.
        db.query(((String) os[0]).intern()).close();
        // The last statement runs only when no transaction is open. The counter parity chooses
        // which of two key expressions is used to decode it.
        if ((!db.inTransaction() ? 0 : 1) != 1) {
            int i5 = flowState + 59;
            flowCounter = i5 % 128;
            int i6 = i5 % 2 == 0 ? 98 : i3;
            int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
            Object o;
            if (i6 != 98) {
                int i7 = doubleTapTimeout % 56 + 0;
                Object[] os1 = new Object[1];
                decodeString("", i7, os1);
                o = os1[0];
            } else {
                Object[] os1 = new Object[1];
                decodeString("", 1 - (doubleTapTimeout >> 16), os1);
                o = os1[0];
            }
            db.execSQL(((String) o).intern());
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty: no table shadows another and no view maps onto base tables. The
        // tracker therefore watches only the two table names decoded below.
        HashMap<String, String> map = new HashMap<>(0);
        HashMap<String, Set<String>> map1 = new HashMap<>(0);
        // The two tracked table names are decoded at run time. Queries observing these tables are
        // notified when either one changes.
        String[] ss = new String[2];
        int i1 = -TextUtils.indexOf("", '0', 0);
        Object[] os = new Object[1];
        decodeString("", i1, os);
        ss[0] = ((String) os[0]).intern();
        int i2 = KeyEvent.normalizeMetaState(0) + 1;
        Object[] os1 = new Object[1];
        decodeString("", i2, os1);
        ss[1] = ((String) os1[0]).intern();
        InvalidationTracker tracker = new InvalidationTracker(this, map, map1, ss);
        int i3 = flowCounter + 109;
        flowState = i3 % 128;
        int i4 = i3 % 2;
        return tracker;
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Captured so the anonymous delegate can pass the outer database to the static accessors.
        MepAnalyticsDatabase_Impl database = this;
        // The delegate holds this schema's hooks; RoomOpenHelper calls them on create, open,
        // migrate and validate. The constructor argument is the schema version.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            // Byte table read by decryptMethodName; it is assigned by initMethodNameData in the
            // static block below.
            public static byte[] methodNameBytes = null;
            public static int methodNameSeed = 0;
            private static int textStep;
            private static int textState;
            private static int delegateCounter;
            private static int delegateState;
            // Combined with a constant by XOR, then XORed into each long produced in decodeText's
            // first pass.
            private static long textKey;
            // Character table sliced by decodeWithMask. Whenever the table is non-null, each entry
            // is first mapped through a one-argument reflective step.
            private static char[] charTable;

            static {
                initMethodNameData();
                textStep = 0;
                textState = 1;
                delegateCounter = 0;
                delegateState = 1;
                textKey = 5620507136837210996L;
                charTable = new char[]{};
            }

            // Decodes an obfuscated string literal with the given key.
            private static void decodeText(String s, int c1, Object[] os) {
                // Reflective failures are unwrapped to their cause and leave through rethrow, so
                // checked exceptions pass out undeclared.
                try {
                    Object o;
                    if ((s != null ? 1 : 0) != 0) {
                        int i1 = textState + 125;
                        textStep = i1 % 128;
                        int i2 = i1 % 2;
                        o = s.toCharArray();
                    } else {
                        o = s;
                    }
                    char[] cs = (char[]) o;
                    KeyedDecodeState state = new KeyedDecodeState();
                    // The caller's key is stored in the state object. The state is handed to every
                    // reflective step, which is how the key reaches the per-character function.
                    state.key = c1;
                    int length = cs.length;
                    // Holds one long per input character, so the output always has the same length
                    // as the input.
                    long[] ls = new long[length];
                    state.index = 0;
                    while (true) {
                        int e1 = state.index;
                        if (e1 < cs.length) {
                            int i1 = textStep + 85;
                            textState = i1 % 128;
                            int i2 = i1 % 2;
                            // First pass: each character, widened to int, is sent together with
                            // the state to a reflective function that returns a long.
                            char c2 = cs[e1];
                            Map<Integer, Object> r;
                            long longValue;
                            try {
                                Object[] os1 = new Object[3];
                                os1[2] = state;
                                os1[1] = state;
                                os1[0] = (int) c2;
                                r = ReflectiveResourceLoader.registry;
                                Object o1 = r.get(1117257377);
                                if (o1 == null) {
                                    Class c3 = (Class) ReflectiveResourceLoader.invokeDelegateWithArgs(796
                                            - View.combineMeasuredStates(0, 0),
                                            (char) (ViewConfiguration.getPressedStateDuration() >> 16),
                                            (ViewConfiguration.getFadingEdgeLength() >> 16) + 47);
                                    byte b1 = (byte) 0;
                                    byte b2 = (byte) b1;
                                    Object[] os2 = new Object[1];
                                    decryptMethodName(b1, b2, (byte) b2, os2);
                                    o1 = c3.getMethod((String) os2[0], int.class, Object.class, Object.class);
                                    r.put(1117257377, o1);
                                }
                                longValue = (Long) ((Method) o1).invoke(null, os1);
                            } catch (Throwable e2) {
                                Throwable cause = e2.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e2;
                            }
                            // Each long is XORed with textKey, after textKey itself is XORed with
                            // a constant. Only the low 16 bits survive the char cast in the second
                            // pass.
                            ls[e1] = longValue ^ (textKey ^ 0x7e6e585d636d5fdL);
                            try {
                                Object[] os1 = new Object[2];
                                os1[1] = state;
                                os1[0] = state;
                                // This advancing step is the only code that changes state.index,
                                // so the loop relies on it to move to the next character. The
                                // second pass uses the same registry key, so once this lookup is
                                // cached it is shared by both passes.
                                Object o1 = r.get(-760800439);
                                if (o1 == null) {
                                    int i3 = 2483 - TextUtils.indexOf("", '0', 0, 0);
                                    char c3 = (char) TextUtils.indexOf("", "");
                                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    o1 = ((Class) ReflectiveResourceLoader.invokeDelegateWithArgs(i3, c3,
                                            (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 46))
                                            .getMethod("", Object.class, Object.class);
                                    r.put(-760800439, o1);
                                }
                                ((Method) o1).invoke(null, os1);
                                continue;
                            } catch (Throwable e2) {
                                Throwable cause = e2.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e2;
                            }
                        }
                        char[] cs1 = new char[length];
                        // The index must go back to 0, because the first pass left it at the input
                        // length.
                        state.index = 0;
                        while (true) {
                            int e2 = state.index;
                            if ((e2 < cs.length ? 1 : 0) != 0) {
                                // Second pass: narrowing to char keeps the low 16 bits, so a value
                                // of 0x12345 becomes the character 0x2345.
                                cs1[e2] = (char) (int) ls[e2];
                                try {
                                    Object[] os1 = new Object[2];
                                    os1[1] = state;
                                    os1[0] = state;
                                    Map<Integer, Object> r = ReflectiveResourceLoader.registry;
                                    // Uses the same registry key as the first pass, so after any
                                    // non-empty first pass the Method is already cached here.
                                    Object o1 = r.get(-760800439);
                                    if (o1 == null) {
                                        o1 = ((Class) ReflectiveResourceLoader.invokeDelegateWithArgs(2484
                                                - TextUtils.indexOf("", "", 0), (char) KeyEvent.normalizeMetaState(0),
                                                TextUtils.getTrimmedLength("") + 47))
                                                .getMethod("", Object.class, Object.class);
                                        r.put(-760800439, o1);
                                    }
                                    ((Method) o1).invoke(null, os1);
                                    continue;
                                } catch (Throwable e3) {
                                    Throwable cause = e3.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e3;
                                }
                            }
                            String s1 = new String(cs1);
                            int i1 = textState + 21;
                            textStep = i1 % 128;
                            int i2 = i1 % 2;
                            os[0] = s1;
                            return;
                        }
                    }
                } catch (Throwable undeclared) {
                    throw rethrow(undeclared);
                }
            }

            // Decodes a string from the character table using the mask, rotation, reversal and shift flags.
            private static void decodeWithMask(String s, boolean z, int[] is, Object[] os) {
                try {
                    Object o = s;
                    int i1 = textStep + 29;
                    textState = i1 % 128;
                    if (i1 % 2 != 0) {
                        // The flags come from the input string's bytes. A null input leaves bs
                        // null, which skips the per-character step below, so only slicing,
                        // rotation, reversal and shift apply.
                        byte[] bs = (byte[]) ((s != null ? 0 : 1) != 1 ? s.getBytes("") : o);
                        IndexHolder2 holder = new IndexHolder2();
                        // is must hold at least four entries: the start offset into the table, the
                        // slice length, the amount subtracted from each character, and the
                        // rotation count.
                        int i2 = is[0];
                        int i3 = is[1];
                        int i4 = is[2];
                        int i5 = is[3];
                        char[] e1 = charTable;
                        // Only a non-null table is remapped, and the result goes into a new array,
                        // so charTable itself is never changed.
                        if ((e1 != null ? 31 : 65) != 65) {
                            int i6 = textState + 9;
                            textStep = i6 % 128;
                            int length;
                            char[] cs;
                            int i7;
                            if (i6 % 2 != 0) {
                                length = e1.length;
                                cs = new char[length];
                                i7 = 1;
                            } else {
                                length = e1.length;
                                cs = new char[length];
                                i7 = 0;
                            }
                            for (; i7 < length; i7++) {
                                char c1 = e1[i7];
                                char charValue;
                                try {
                                    Object[] os1 = {(int) c1};
                                    Map<Integer, Object> r = ReflectiveResourceLoader.registry;
                                    Object o1 = r.get(483157040);
                                    if (o1 == null) {
                                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                        int i8 = 2159 - (currentThreadTimeMillis < -1L ? -1
                                                : currentThreadTimeMillis == -1L ? 0 : 1);
                                        char c2 = (char) (Color.rgb(0, 0, 0) + 16806503);
                                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                        o1 = ((Class) ReflectiveResourceLoader.invokeDelegateWithArgs(i8, c2,
                                                (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 45))
                                                .getMethod("", int.class);
                                        r.put(483157040, o1);
                                    }
                                    charValue = (Character) ((Method) o1).invoke(null, os1);
                                } catch (Throwable e2) {
                                    Throwable cause = e2.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e2;
                                }
                                cs[i7] = charValue;
                            }
                            // The slice below is taken from the remapped copy, not from charTable.
                            e1 = cs;
                        }
                        char[] cs = new char[i3];
                        // Takes i3 characters starting at offset i2. i2 plus i3 must not exceed
                        // the table length, or arraycopy throws IndexOutOfBoundsException.
                        System.arraycopy(e1, i2, cs, 0, i3);
                        if (bs != null) {
                            int i6 = textState + 75;
                            textStep = i6 % 128;
                            int i7 = i6 % 2;
                            // c1 carries the previous output character and starts at zero. Every
                            // output therefore depends on the one before it, so characters must be
                            // produced left to right.
                            char[] cs1 = new char[i3];
                            holder.index = 0;
                            char c1 = '\0';
                            while (true) {
                                int e2 = holder.index;
                                if ((e2 < i3 ? 91 : 26) != 26) {
                                    int i8 = textStep + 117;
                                    textState = i8 % 128;
                                    // Both parity arms reduce to the same test, bs[e2] == 1. A
                                    // flag byte of 1 selects one reflective two-argument function
                                    // and any other value selects the other; both take the slice
                                    // character and the previous output.
                                    if (i8 % 2 == 0 ? (bs[e2] == 1 ? 78 : 75) != 75 : bs[e2] == 1) {
                                        char c2 = cs[e2];
                                        char charValue;
                                        try {
                                            Object[] os1 = new Object[2];
                                            os1[1] = (int) c1;
                                            os1[0] = (int) c2;
                                            Map<Integer, Object> r = ReflectiveResourceLoader.registry;
                                            Object o1 = r.get(-1850527581);
                                            if (o1 == null) {
                                                int i9 = (byte) KeyEvent.getModifierMetaStateMask() + 442;
                                                float maxVolume = AudioTrack.getMaxVolume();
                                                Class c3 = (Class) ReflectiveResourceLoader.invokeDelegateWithArgs(i9,
                                                        (char) (2028 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
                                                        54 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
                                                byte b1 = (byte) 0;
                                                byte b2 = (byte) (b1 + 3);
                                                Object[] os2 = new Object[1];
                                                // With a first argument of 0, decryptMethodName
                                                // builds a one-byte name and never reads
                                                // methodNameBytes.
                                                decryptMethodName(b1, b2, (byte) (b2 - 3), os2);
                                                String s1 = (String) os2[0];
                                                Class[] cs2 = new Class[2];
                                                cs2[1] = cs2[0] = int.class;
                                                o1 = c3.getMethod(s1, cs2);
                                                r.put(-1850527581, o1);
                                            }
                                            charValue = (Character) ((Method) o1).invoke(null, os1);
                                        } catch (Throwable e3) {
                                            Throwable cause = e3.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw e3;
                                        }
                                        cs1[e2] = charValue;
                                    } else {
                                        char c2 = cs[e2];
                                        char charValue;
                                        try {
                                            Object[] os1 = new Object[2];
                                            os1[1] = (int) c1;
                                            os1[0] = (int) c2;
                                            Map<Integer, Object> r = ReflectiveResourceLoader.registry;
                                            Object o1 = r.get(1398093311);
                                            if (o1 == null) {
                                                int i9 = 843 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                                float minVolume = AudioTrack.getMinVolume();
                                                Class c3 = (Class) ReflectiveResourceLoader.invokeDelegateWithArgs(i9,
                                                        (char) (36387 - (elapsedRealtimeNanos < 0L ? -1
                                                        : elapsedRealtimeNanos == 0L ? 0 : 1)),
                                                        (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 47);
                                                byte b1 = (byte) 0;
                                                Object[] os2 = new Object[1];
                                                decryptMethodName(b1, (byte) (b1 | 6), b1, os2);
                                                String s1 = (String) os2[0];
                                                Class[] cs2 = new Class[2];
                                                cs2[1] = cs2[0] = int.class;
                                                o1 = c3.getMethod(s1, cs2);
                                                r.put(1398093311, o1);
                                            }
                                            charValue = (Character) ((Method) o1).invoke(null, os1);
                                        } catch (Throwable e3) {
                                            Throwable cause = e3.getCause();
                                            if (cause != null) {
                                                throw cause;
                                            }
                                            throw e3;
                                        }
                                        cs1[e2] = charValue;
                                    }
                                    // The output just written becomes the previous character for
                                    // the next position.
                                    c1 = cs1[holder.index];
                                    // The reflective step on holder is the only code that advances
                                    // holder.index, so the loop relies on it to end.
                                    try {
                                        Object[] os1 = new Object[2];
                                        os1[1] = holder;
                                        os1[0] = holder;
                                        Map<Integer, Object> r = ReflectiveResourceLoader.registry;
                                        Object o1 = r.get(-21365627);
                                        if (o1 == null) {
                                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                            Class c2 = (Class) ReflectiveResourceLoader.invokeDelegateWithArgs((complexToFraction
                                                    > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 1734,
                                                    (char) ((android.os.Process.myPid() >> 22) + 10182),
                                                    TextUtils.indexOf("", '0', 0) + 47);
                                            byte b1 = (byte) 0;
                                            byte b2 = (byte) (b1 + 1);
                                            Object[] os2 = new Object[1];
                                            decryptMethodName(b1, b2, (byte) (b2 - 1), os2);
                                            o1 = c2.getMethod((String) os2[0], Object.class, Object.class);
                                            r.put(-21365627, o1);
                                        }
                                        ((Method) o1).invoke(null, os1);
                                        continue;
                                    } catch (Throwable e3) {
                                        Throwable cause = e3.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw e3;
                                    }
                                }
                                // The chained output replaces the slice for the rotation and
                                // reversal that follow.
                                cs = cs1;
                                break;
                            }
                        }
                        // Rotates left by i5, moving the first i5 characters to the end: with i5 =
                        // 2, the slice abcde becomes cdeab. i5 must not exceed the slice length,
                        // or the copy lengths turn negative.
                        if ((i5 > 0 ? 1 : 0) != 0) {
                            char[] cs1 = new char[i3];
                            System.arraycopy(cs, 0, cs1, 0, i3);
                            int i6 = i3 - i5;
                            System.arraycopy(cs1, 0, cs, i6, i5);
                            System.arraycopy(cs1, i5, cs, 0, i6);
                        }
                        // When z is set, the result is reversed; continuing the example, cdeab
                        // becomes baedc.
                        if (z) {
                            int i6 = textState + 37;
                            textStep = i6 % 128;
                            int i7 = i6 % 2;
                            char[] cs1 = new char[i3];
                            int i8 = 0;
                            while (true) {
                                holder.index = i8;
                                i8 = holder.index;
                                if ((i8 < i3 ? 97 : 23) == 23) {
                                    break;
                                }
                                cs1[i8] = cs[i3 - i8 - 1];
                                i8++;
                            }
                            cs = cs1;
                        }
                        // The test reads i4, which holds the same value as is[2]. Each character
                        // is lowered by that amount, wrapping modulo 65536 as char arithmetic
                        // does, so with 3 an f becomes c.
                        if (i4 > 0) {
                            holder.index = 0;
                            while (true) {
                                int e2 = holder.index;
                                if (e2 >= i3) {
                                    break;
                                }
                                int i6 = textState + 67;
                                int i7 = textStep = i6 % 128;
                                int i8 = i6 % 2;
                                cs[e2] -= is[2];
                                e2++;
                                holder.index = e2;
                                int i9 = i7 + 7;
                                textState = i9 % 128;
                                int i10 = i9 % 2;
                            }
                        }
                        os[0] = new String(cs);
                        return;
                    }
                    try {
                        throw null;
                    } catch (Throwable e1) {
                        throw e1;
                    }
                } catch (Throwable undeclared) {
                    throw rethrow(undeclared);
                }
            }

            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                int i1 = delegateState + 69;
                delegateCounter = i1 % 128;
                int i2 = i1 % 2;
                int i3 = 0;
                // Runs four decoded statements in order. RoomOpenHelper calls this for a file with
                // no schema yet, before the delegate's onCreate notifies callbacks.
                int i4 = 53047 - Color.argb(0, 0, 0, 0);
                Object[] os = new Object[1];
                decodeText("",
                        i4, os);
                db.execSQL(((String) os[0]).intern());
                int i5 = 1237 - (ViewConfiguration.getTapTimeout() >> 16);
                Object[] os1 = new Object[1];
                decodeText("",
                        i5, os1);
                db.execSQL(((String) os1[0]).intern());
                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                int i6 = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 10686;
                Object[] os2 = new Object[1];
                decodeText("",
                        i6, os2);
                db.execSQL(((String) os2[0]).intern());
                int i7 = 56299 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                Object[] os3 = new Object[1];
                decodeText("",
                        i7, os3);
                db.execSQL(((String) os3[0]).intern());
                int i8 = delegateState + 97;
                delegateCounter = i8 % 128;
                if ((i8 % 2 == 0 ? 1 : i3) == 1) {
                    return;
                }
                try {
                    throw null;
                } catch (Throwable e1) {
                    throw e1;
                }
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                int i5 = delegateState + 125;
                delegateCounter = i5 % 128;
                int i6 = i5 % 2;
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                // Runs two decoded statements. Room calls this when it falls back to a destructive
                // migration, before createAllTables rebuilds the schema.
                int i7 = 49020 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
                Object[] os2 = new Object[1];
                decodeText("",
                        i7, os2);
                db.execSQL(((String) os2[0]).intern());
                int i8 = 10709 - (ViewConfiguration.getTapTimeout() >> 16);
                Object[] os3 = new Object[1];
                decodeText("",
                        i8, os3);
                db.execSQL(((String) os3[0]).intern());
                // Callbacks hear about the destructive migration only after both statements have
                // run. A null list means none were registered, and notification is skipped.
                if ((MepAnalyticsDatabase_Impl.callbacksForDropCheck(database) != null ? 13 : 81) != 81) {
                    int i9 = delegateState + 75;
                    delegateCounter = i9 % 128;
                    int i10 = i9 % 2;
                    int size = MepAnalyticsDatabase_Impl.callbacksForDropSize(database).size();
                    // The bound is read once before the loop, so callbacks added during
                    // notification are not visited.
                    for (int i11 = 0; (i11 < size ? 0 : 1) != 1; i11++) {
                        ((RoomDatabase.Callback) MepAnalyticsDatabase_Impl.callbacksForDropItem(database).get(i11))
                                .onDestructiveMigration(db);
                    }
                }
                int i9 = delegateCounter + 123;
                delegateState = i9 % 128;
                if (i9 % 2 != 0) {
                    return;
                }
                try {
                    throw null;
                } catch (Throwable e1) {
                    throw e1;
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // Notifies each registered callback that the database was created. RoomOpenHelper
                // calls this after the tables exist.
                if ((MepAnalyticsDatabase_Impl.callbacksForCreateCheck(database) != null ? 1 : 0) == 1) {
                    int i5 = delegateState + 51;
                    delegateCounter = i5 % 128;
                    int i6 = i5 % 2;
                    int size = MepAnalyticsDatabase_Impl.callbacksForCreateSize(database).size();
                    for (int i7 = 0; (i7 < size ? 0 : 1) == 0; i7++) {
                        ((RoomDatabase.Callback) MepAnalyticsDatabase_Impl.callbacksForCreateItem(database).get(i7))
                                .onCreate(db);
                    }
                }
                int i5 = delegateState + 123;
                delegateCounter = i5 % 128;
                int i6 = i5 % 2;
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Order matters here. The connection is stored first, the invalidation tracker is
                // then set up on it, and only after that are callbacks told, so a callback that
                // queries through the database finds both ready.
                MepAnalyticsDatabase_Impl.assignDatabase(database, db);
                MepAnalyticsDatabase_Impl.initInvalidationTracker(database, db);
                if (MepAnalyticsDatabase_Impl.callbacksForOpenCheck(database) != null) {
                    int i5 = delegateState + 45;
                    delegateCounter = i5 % 128;
                    int size;
                    int i6;
                    if ((i5 % 2 != 0 ? 0 : 1) != 0) {
                        size = MepAnalyticsDatabase_Impl.callbacksForOpenSize(database).size();
                        i6 = 0;
                    } else {
                        size = MepAnalyticsDatabase_Impl.callbacksForOpenSize(database).size();
                        i6 = 1;
                    }
                    // Each callback receives the same connection object that was just stored.
                    for (; (i6 < size ? 0 : 1) == 0; i6++) {
                        int i7 = delegateState + 119;
                        delegateCounter = i7 % 128;
                        int i8 = i7 % 2;
                        ((RoomDatabase.Callback) MepAnalyticsDatabase_Impl.callbacksForOpenItem(database).get(i6))
                                .onOpen(db);
                    }
                    return;
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                int i1 = delegateState + 97;
                delegateCounter = i1 % 128;
                int i2 = i1 % 2;
                int i3 = 0;
                int i4 = i2 != 0 ? 0 : 1;
                // Drops Room's FTS content sync triggers before migrations run, so migration SQL
                // can change the tables those triggers refer to.
                DBUtil.dropFtsSyncTriggers(db);
                if (i4 == 1) {
                    int i5 = delegateCounter + 63;
                    delegateState = i5 % 128;
                    if ((i5 % 2 != 0 ? 1 : i3) != 0) {
                        return;
                    }
                    try {
                        throw null;
                    } catch (Throwable e1) {
                        throw e1;
                    }
                }
                try {
                    throw null;
                } catch (Throwable e1) {
                    throw e1;
                }
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Checks the two tables in turn. The first mismatch returns an invalid result
                // whose message holds the expected and the found table descriptions, and Room
                // reports that as an error instead of opening.
                int i1 = TextUtils.getCapsMode("", 0, 0) + 16097;
                Object[] os = new Object[1];
                decodeText("", i1, os);
                // One decoded type string, shared by four of the first table's columns and three
                // of the second table's.
                String s = ((String) os[0]).intern();
                HashMap<String, TableInfo.Column> map = new HashMap<>(6);
                int i2 = TextUtils.indexOf("", '0', 0) + 41334;
                Object[] os1 = new Object[1];
                decodeText("", i2, os1);
                String s1 = ((String) os1[0]).intern();
                int i3 = (ViewConfiguration.getWindowTouchSlop() >> 8) + 41333;
                Object[] os2 = new Object[1];
                decodeText("", i3, os2);
                String s2 = ((String) os2[0]).intern();
                // The Column arguments are name, type, not-null, primary-key position, default
                // value and origin. The first column has position 1, which makes it the
                // single-column primary key; every other column has 0.
                map.put(s1, new TableInfo.Column(s2, s, true, 1, null, 1));
                int i4 = KeyEvent.keyCodeFromString("") + 40693;
                Object[] os3 = new Object[1];
                decodeText("", i4, os3);
                String s3 = ((String) os3[0]).intern();
                int i5 = TextUtils.lastIndexOf("", '0', 0) + 40694;
                Object[] os4 = new Object[1];
                decodeText("", i5, os4);
                String s4 = ((String) os4[0]).intern();
                int i6 = 57571 - TextUtils.getTrimmedLength("");
                Object[] os5 = new Object[1];
                decodeText("", i6, os5);
                String s5 = ((String) os5[0]).intern();
                map.put(s3, new TableInfo.Column(s4, s5, true, 0, null, 1));
                int[] is = {};
                Object[] os6 = new Object[1];
                decodeWithMask("", false, is, os6);
                String s6 = ((String) os6[0]).intern();
                int[] is1 = {};
                Object[] os7 = new Object[1];
                decodeWithMask("", false, is1, os7);
                String s7 = ((String) os7[0]).intern();
                int i7 = 57570 - ExpandableListView.getPackedPositionChild(0L);
                Object[] os8 = new Object[1];
                decodeText("", i7, os8);
                String s8 = ((String) os8[0]).intern();
                map.put(s6, new TableInfo.Column(s7, s8, true, 0, null, 1));
                int i8 = (ViewConfiguration.getPressedStateDuration() >> 16) + 25057;
                Object[] os9 = new Object[1];
                decodeText("", i8, os9);
                String s9 = ((String) os9[0]).intern();
                int i9 = 25057 - Color.blue(0);
                Object[] os10 = new Object[1];
                decodeText("", i9, os10);
                String s10 = ((String) os10[0]).intern();
                map.put(s9, new TableInfo.Column(s10, s, true, 0, null, 1));
                int[] is2 = {};
                Object[] os11 = new Object[1];
                decodeWithMask("", true, is2, os11);
                String s11 = ((String) os11[0]).intern();
                int[] is3 = {};
                Object[] os12 = new Object[1];
                decodeWithMask("", true, is3, os12);
                String s12 = ((String) os12[0]).intern();
                map.put(s11, new TableInfo.Column(s12, s, true, 0, null, 1));
                int i10 = (ViewConfiguration.getLongPressTimeout() >> 16) + 35837;
                Object[] os13 = new Object[1];
                decodeText("",
                        i10, os13);
                String s13 = ((String) os13[0]).intern();
                int i11 = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 35837;
                Object[] os14 = new Object[1];
                decodeText("",
                        i11, os14);
                String s14 = ((String) os14[0]).intern();
                map.put(s13, new TableInfo.Column(s14, s, true, 0, null, 1));
                // No foreign keys or indices are expected, so a table that carries any of them
                // fails the comparison.
                HashSet<TableInfo.ForeignKey> set = new HashSet<>(0);
                HashSet<TableInfo.Index> set1 = new HashSet<>(0);
                int[] is4 = {};
                Object[] os15 = new Object[1];
                decodeWithMask("", true, is4, os15);
                String s15 = ((String) os15[0]).intern();
                TableInfo expectedFirst = new TableInfo(s15, map, set, set1);
                int[] is5 = {};
                Object[] os16 = new Object[1];
                decodeWithMask("", true, is5, os16);
                // TableInfo.read describes the actual table in the open file. equals then compares
                // it with the expected description built above.
                TableInfo existingFirst = TableInfo.read(db, ((String) os16[0]).intern());
                if (!expectedFirst.equals(existingFirst)) {
                    int[] is6 = {};
                    Object[] os17 = new Object[1];
                    decodeWithMask("",
                            false, is6, os17);
                    String s16 = ((String) os17[0]).intern();
                    String s17 = String.valueOf(expectedFirst);
                    float minVolume = AudioTrack.getMinVolume();
                    int i12 = 50021 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                    Object[] os18 = new Object[1];
                    decodeText("", i12, os18);
                    // The message is built as a prefix, the expected description, a separator and
                    // the found description. It is returned before the second table is examined.
                    String s18 = s16 + s17 + ((String) os18[0]).intern() + existingFirst;
                    return new RoomOpenHelper.ValidationResult(false, s18);
                }
                // Second table: four columns built the same way as above, again with the first
                // column alone forming the primary key.
                HashMap<String, TableInfo.Column> map1 = new HashMap<>(4);
                long elapsedRealtime = SystemClock.elapsedRealtime();
                int i12 = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 41332;
                Object[] os17 = new Object[1];
                decodeText("", i12, os17);
                String s16 = ((String) os17[0]).intern();
                int i13 = 41381 - AndroidCharacter.getMirror('0');
                Object[] os18 = new Object[1];
                decodeText("", i13, os18);
                String s17 = ((String) os18[0]).intern();
                map1.put(s16, new TableInfo.Column(s17, s, true, 1, null, 1));
                int i14 = TextUtils.lastIndexOf("", '0') + 40694;
                Object[] os19 = new Object[1];
                decodeText("", i14, os19);
                String s18 = ((String) os19[0]).intern();
                int i15 = 40692 - ExpandableListView.getPackedPositionChild(0L);
                Object[] os20 = new Object[1];
                decodeText("", i15, os20);
                String s19 = ((String) os20[0]).intern();
                float maxVolume = AudioTrack.getMaxVolume();
                int i16 = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 57570;
                Object[] os21 = new Object[1];
                decodeText("", i16, os21);
                String s20 = ((String) os21[0]).intern();
                map1.put(s18, new TableInfo.Column(s19, s20, true, 0, null, 1));
                int i17 = (ViewConfiguration.getLongPressTimeout() >> 16) + 6637;
                Object[] os22 = new Object[1];
                decodeText("", i17, os22);
                String s21 = ((String) os22[0]).intern();
                int i18 = android.os.Process.getGidForName("") + 6638;
                Object[] os23 = new Object[1];
                decodeText("", i18, os23);
                String s22 = ((String) os23[0]).intern();
                map1.put(s21, new TableInfo.Column(s22, s, true, 0, null, 1));
                int[] is6 = {};
                Object[] os24 = new Object[1];
                decodeWithMask("", true, is6, os24);
                String s23 = ((String) os24[0]).intern();
                int[] is7 = {};
                Object[] os25 = new Object[1];
                decodeWithMask("", true, is7, os25);
                String s24 = ((String) os25[0]).intern();
                map1.put(s23, new TableInfo.Column(s24, s, true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> set2 = new HashSet<>(0);
                HashSet<TableInfo.Index> set3 = new HashSet<>(0);
                int i19 = View.resolveSize(0, 0) + 17609;
                Object[] os26 = new Object[1];
                decodeText("", i19, os26);
                String s25 = ((String) os26[0]).intern();
                TableInfo expectedSecond = new TableInfo(s25, map1, set2, set3);
                float complexToFloat = TypedValue.complexToFloat(0);
                int i20 = 17609 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
                Object[] os27 = new Object[1];
                decodeText("", i20, os27);
                // Read from the file under a separately decoded name, then compared the same way
                // as the first table.
                TableInfo existingSecond = TableInfo.read(db, ((String) os27[0]).intern());
                if (!expectedSecond.equals(existingSecond)) {
                    int[] is8 = {};
                    Object[] os28 = new Object[1];
                    decodeWithMask("",
                            true, is8, os28);
                    String s26 = ((String) os28[0]).intern();
                    String s27 = String.valueOf(expectedSecond);
                    float maxVolume1 = AudioTrack.getMaxVolume();
                    int i21 = 50022 - (maxVolume1 > 0.0F ? 1 : maxVolume1 == 0.0F ? 0 : -1);
                    Object[] os29 = new Object[1];
                    decodeText("", i21, os29);
                    String s28 = s26 + s27 + ((String) os29[0]).intern() + existingSecond;
                    RoomOpenHelper.ValidationResult result = new RoomOpenHelper.ValidationResult(false, s28);
                    int i22 = delegateState + 97;
                    delegateCounter = i22 % 128;
                    int i23 = i22 % 2;
                    return result;
                }
                // Both tables matched, so Room continues the open and no message is needed.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            // Builds a reflective method name from the byte table.
            private static void decryptMethodName(byte b1, int i1, short s, Object[] os) {
                // Name length is 1 minus four times b1. The first byte is 103 minus i1, and each
                // later byte adds the next methodNameBytes entry, starting at index 4 minus twice
                // s. Every call in this class passes b1 = 0, giving length 1, so the loop stops
                // after the first byte and never reads the table.
                int i2 = 4 - s * 2;
                int i3 = 1 - b1 * 4;
                byte[] bs = methodNameBytes;
                int i4 = 103 - i1;
                byte[] bs1 = new byte[i3];
                int i5 = i3 - 1;
                int i6;
                if (bs == null) {
                    i2++;
                    i6 = 0;
                    // When no table is set, the start value is raised by the length minus one
                    // before the first byte is written.
                    i4 = i5 + i4;
                } else {
                    i6 = 0;
                }
                while (true) {
                    bs1[i6] = (byte) i4;
                    int i7 = i6 + 1;
                    if (i6 == i5) {
                        // String(byte[], int) turns each byte into the low eight bits of a char
                        // whose high byte is the given value, here 0.
                        os[0] = new String(bs1, 0);
                        return;
                    }
                    byte b2 = bs[i2];
                    i2++;
                    i6 = i7;
                    i4 += b2;
                }
            }

            // Called from the delegate's static initializer, so the table exists before
            // decryptMethodName runs.
            static void initMethodNameData() {
                methodNameBytes = new byte[]{};
                methodNameSeed = 30;
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
                int i1 = delegateCounter + 111;
                delegateState = i1 % 128;
                if ((i1 % 2 == 0 ? 1 : 0) != 0) {
                    try {
                        int i2 = 78 / 0;
                        return;
                    } catch (Throwable e1) {
                        throw e1;
                    }
                }
            }
        };
        // Two decoded strings for RoomOpenHelper: the identity hash and the legacy hash. Room
        // stores these in its metadata table and compares them to detect a file whose schema no
        // longer matches.
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int i1 = zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1;
        Object[] os = new Object[1];
        decodeString("",
                i1, os);
        String s = ((String) os[0]).intern();
        int i2 = 1 - View.resolveSizeAndState(0, 0, 0);
        Object[] os1 = new Object[1];
        decodeString("",
                i2, os1);
        String s1 = ((String) os1[0]).intern();
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(configuration, delegate, s, s1);
        // RoomOpenHelper is installed as the callback, so the helper made by the factory routes
        // create, upgrade and open events through it to the delegate above.
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context).name(configuration.name).callback(roomOpenHelper).build();
        // The factory taken from the builder configuration makes the actual helper. No connection
        // is opened until a database is requested from it.
        SupportSQLiteOpenHelper openHelper = configuration.sqliteOpenHelperFactory.create(helperConfiguration);
        int i3 = flowState + 19;
        flowCounter = i3 % 128;
        int i4 = i3 % 2;
        return openHelper;
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        int i1 = flowState + 75;
        flowCounter = i1 % 128;
        return (i1 % 2 != 0 ? 16 : 9) != 9 ? Arrays.asList(new Migration[1]) : Arrays.asList(new Migration[0]);
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are required, so Room has nothing to supply from the map it
        // passes to getAutoMigrations.
        HashSet<Class<? extends AutoMigrationSpec>> set = new HashSet<>();
        int i1 = flowCounter + 109;
        flowState = i1 % 128;
        if ((i1 % 2 == 0 ? 51 : 31) != 51) {
            return set;
        }
        try {
            int i2 = 29 / 0;
            return set;
        } catch (Throwable e1) {
            throw e1;
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation declares. Room
        // checks against this map, when the database is initialized, that the builder supplied an
        // instance of each required converter.
        HashMap map = new HashMap<>();
        map.put(RecordDao.class, CardDaoImpl.getEntityClasses());
        map.put(CardDao.class, CardDao2.emptyClasses());
        int i1 = flowCounter + 49;
        flowState = i1 % 128;
        int i2 = i1 % 2;
        return map;
    }

    /**
     * Same inherited list, used by dropAllTables to fetch each callback by index. The list is
     * fetched again for every item rather than held in a local.
     */
    static List callbacksForDropItem(MepAnalyticsDatabase_Impl impl) {
        int i1 = flowCounter + 25;
        int i2 = flowState = i1 % 128;
        int i3 = i1 % 2;
        List mCallbacks = impl.mCallbacks;
        int i4 = i2 + 15;
        flowCounter = i4 % 128;
        int i5 = i4 % 2;
        return mCallbacks;
    }

    /**
     * Lets the delegate call the inherited internalInitInvalidationTracker, which prepares change
     * tracking on the given connection. onOpen calls it right after assignDatabase.
     */
    static void initInvalidationTracker(MepAnalyticsDatabase_Impl impl, SupportSQLiteDatabase db) {
        int i1 = flowCounter + 109;
        flowState = i1 % 128;
        int i2 = i1 % 2;
        impl.internalInitInvalidationTracker(db);
        int i3 = flowCounter + 99;
        flowState = i3 % 128;
        if ((i3 % 2 == 0 ? 2 : 60) != 2) {
            return;
        }
        try {
            int i4 = 82 / 0;
            return;
        } catch (Throwable e1) {
            throw e1;
        }
    }

    @Override
    public CardDao getSessionDao() {
        // Fast path without locking: once set, the volatile field is returned directly.
        if (transactionDao != null) {
            return transactionDao;
        }
        CardDao cardDao;
        // Locking on this and checking again means only one CardDao2 is ever created, even when
        // several threads race past the first check.
        synchronized (this) {
            if (transactionDao == null) {
                transactionDao = new CardDao2(this);
            }
            cardDao = transactionDao;
        }
        return cardDao;
    }

    @Override
    public RecordDao getEventDao() {
        if (displayCardDao != null) {
            return displayCardDao;
        }
        RecordDao recordDao;
        // Same double-checked pattern as getSessionDao, guarding the single CardDaoImpl instance.
        synchronized (this) {
            if (displayCardDao == null) {
                displayCardDao = new CardDaoImpl(this);
            }
            recordDao = displayCardDao;
        }
        return recordDao;
    }

    /**
     * Called from the static initializer, before any name is built.
     */
    static void initNameData() {
        nameBytes = new byte[]{};
        nameSeed = 107;
    }

    // Builds a reflective method name from the byte table.
    private static void decryptName(short s, byte b1, byte b2, Object[] os) {
        // Name length is three times b2 plus one, and the first byte is 119 minus b1. Later bytes
        // subtract nameBytes entries read from index s + 5 upward, since the index is raised
        // before each read. Both calls pass b2 = 0, so the name is one byte long and the table is
        // not read.
        int i1 = 119 - b1;
        byte[] bs = nameBytes;
        int i2 = s + 4;
        int i3 = b2 * 3 + 1;
        byte[] bs1 = new byte[i3];
        int i4;
        if (bs == null) {
            i1 = i2 + -i3;
            i4 = 0;
        } else {
            i4 = 0;
        }
        while (true) {
            i2++;
            bs1[i4] = (byte) i1;
            if (++i4 == i3) {
                // Each byte becomes a char whose high byte is 0.
                os[0] = new String(bs1, 0);
                return;
            }
            i1 += -bs[i2];
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged.
        // Callers write throw rethrow(...) so the compiler sees the path end, although this method
        // itself never returns.
        throw (T) thrown;
    }
}
