/*
 * Declares a card display service whose suspend-style operations reset, query, show and update the
 * card, plus a listener setter, and nests a static helper class. showCardWithDefaults and
 * updateCardWithDefaults fill default arguments from a bitmask, reject a non-null marker with an
 * UnsupportedOperationException, and forward to showCard or updateCardDetails. That exception's
 * message comes from decodeChars, which runs each pair of input chars through 16 rounds whose
 * mixing step is a static method found by reflection and kept in
 * ReflectiveResourceLoader.methodCache. decodeBytes builds those method names from keyBytes. The
 * static counters phaseA, phaseB, rotateIndex and rotateNext are shared by every call, are written
 * mod 128 without synchronization, and their parity picks branches.
 */
package com.pelvinex.mobileEnablement.displayCard.service;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.mobileEnablement.displayCard.cache.CardDisplayListener;
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader;
import com.pelvinex.mobileEnablement.displayCard.crypto.Cursor2;

import java.lang.reflect.Method;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface CardDisplayService {

    final class StringDecoder {

        /**
         * Source table for decodeBytes, which adds its entries into a running byte value;
         * initTables assigns it from the static initializer.
         */
        public static byte[] keyBytes = null;

        /**
         * Assigned together with keyBytes in initTables.
         */
        public static int tableLength = 0;
        /**
         * Counters that each helper step advances by a fixed amount and stores mod 128 into the
         * other one, so both stay in 0..127.
         */
        private static int phaseA;
        private static int phaseB;
        /**
         * Round keys mixed into decodeChars: C and E feed the first half of each round, D and A
         * the second half.
         */
        private static char charKeyA;
        private static char charKeyC;
        private static char charKeyD;
        private static char charKeyE;
        /**
         * Counters that decodeChars advances mod 128 on entry and on each input pair.
         */
        private static int rotateIndex;
        private static int rotateNext;

        static {
            // Runs first so keyBytes is in place before any helper that reads it can be reached.
            initTables();
            rotateIndex = 0;
            rotateNext = 1;
            phaseA = 0;
            phaseB = 1;
            charKeyA = (char) 43976;
            charKeyC = (char) 54518;
            charKeyE = (char) 30829;
            charKeyD = (char) 30654;
        }

        // Calls showCard, passing null for the second value when bit 2 of the mask is set.
        public static Object showCardWithDefaults(CardDisplayService service, String first, String second, Continuation continuation, int mask, Object marker) {
            int fallback = 0;
            // Only a null marker reaches showCard; any other marker throws
            // UnsupportedOperationException with a message decoded by decodeChars.
            if (marker == null) {
                // For mask 3, 3 & 2 is 2, so the ternary yields fallback 0, which is not 1, and
                // second is nulled; for mask 1 it yields 1 and second passes through unchanged.
                if (((mask & 2) == 0 ? 1 : fallback) != 1) {
                    int counter = phaseA + 3;
                    phaseB = counter % 128;
                    int parity = counter % 2;
                    second = null;
                }
                Object result = service.showCard(first, second, continuation);
                // The parity of phaseB + 111 picks the exit path; for example phaseB 1 gives 112,
                // so phaseA becomes 112 and the even value returns the result.
                int counter = phaseB + 111;
                phaseA = counter % 128;
                if ((counter % 2 != 0 ? 53 : 12) != 53) {
                    return result;
                }
                try {
                    throw null;
                } catch (Throwable thrown) {
                    throw thrown;
                }
            }
            int length = TextUtils.indexOf("", '0', 0) + 90;
            Object[] decoded = new Object[1];
            decodeChars("",
                    length, decoded);
            // The decoded text is interned and used as the exception message.
            String message = ((String) decoded[0]).intern();
            throw new UnsupportedOperationException(message);
        }

        // Calls updateCardDetails, using null for the fifth value (mask bit 0x10) and true for the flag (mask bit 0x20).
        public static Object updateCardWithDefaults(CardDisplayService service, String first, String second, String third, String fourth, String fifth, boolean flag,
                Continuation continuation, int mask, Object marker) {
            // The parity of phaseA + 85 picks the path; phaseA 0 gives 85, which is odd, selects
            // 12 and continues with phaseB set to 85.
            int counter = phaseA + 85;
            int next = counter % 128;
            phaseB = next;
            if ((counter % 2 == 0 ? 4 : 12) == 12) {
                if (marker == null) {
                    String fifthValue;
                    // Before nulling the fifth value the counter moves on again; next 85 plus 47
                    // is 132, so phaseA becomes 4 and the even value goes on to the default.
                    if ((mask & 0x10) != 0) {
                        next += 47;
                        phaseA = next % 128;
                        if (next % 2 != 0) {
                            try {
                                throw null;
                            } catch (Throwable thrown) {
                                throw thrown;
                            }
                        }
                        fifthValue = null;
                    } else {
                        fifthValue = fifth;
                    }
                    // Bit 0x20 overrides whatever flag the caller passed; a mask of 0x30 applies
                    // both defaults.
                    if (((mask & 0x20) != 0 ? 63 : 39) == 63) {
                        int flagCounter = phaseA + 79;
                        phaseB = flagCounter % 128;
                        int parity = flagCounter % 2;
                        flag = true;
                    }
                    // The first four values and the continuation are forwarded unchanged.
                    return service.updateCardDetails(first, second, third, fourth, fifthValue, flag, continuation);
                }
                // View.combineMeasuredStates(0, 0) ORs the two states and returns 0, so the
                // requested length here is 98.
                int length = View.combineMeasuredStates(0, 0) + 98;
                Object[] decoded = new Object[1];
                decodeChars("",
                        length, decoded);
                String message = ((String) decoded[0]).intern();
                throw new UnsupportedOperationException(message);
            }
            try {
                throw null;
            } catch (Throwable thrown) {
                throw thrown;
            }
        }

        // Decrypts the input two chars at a time over 16 rounds, using helper methods resolved by reflection.
        private static void decodeChars(String s, int length, Object[] out) {
            try {
                int counter = rotateIndex + 83;
                rotateNext = counter % 128;
                int parity = counter % 2;
                // A non-null input becomes a char array; the output buffer has the same length,
                // and the final string keeps only its first length chars, so length must not
                // exceed the input size.
                char[] charArray = (char[]) ((s != null ? (char) 6 : (char) 14) != 6 ? null : s.toCharArray());
                Cursor2 cursor = new Cursor2();
                char[] decodedChars = new char[charArray.length];
                cursor.position = 0;
                // Input is consumed two chars at a time, so its length must be even or reading the
                // second char runs past the end.
                char[] block = new char[2];
                while (true) {
                    int position = cursor.position;
                    if ((position < charArray.length ? 92 : 46) != 92) {
                        out[0] = new String(decodedChars, 0, length);
                        return;
                    }
                    int loopCounter = rotateIndex + 91;
                    rotateNext = loopCounter % 128;
                    int loopParity = loopCounter % 2;
                    block[0] = charArray[position];
                    // This local increment only reads the second char; cursor.position itself is
                    // left for the per-pair helper call after the rounds.
                    position++;
                    block[1] = charArray[position];
                    // sum drops by 40503 after each round, for example 58224, then 17721, then
                    // -22782, and may go negative because it is an int.
                    int sum = 58224;
                    for (int round = 0; round < 16; round++) {
                        char high = block[1];
                        char low = block[0];
                        // Since + binds tighter than ^, this is (low + sum) XOR ((low << 4) +
                        // key), where the key is the low 16 bits of charKeyC XOR the long
                        // constant.
                        int mixed = low + sum ^ (low << 4) + (char) (int) (charKeyC ^ 0x1b490974d01c68b5L);
                        int shifted = low >>> 5;
                        char keyE = charKeyE;
                        Map<Integer, Object> cache;
                        char charValue;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) keyE;
                            args[2] = shifted;
                            args[1] = mixed;
                            args[0] = (int) high;
                            // The helper is looked up under a fixed key in the shared cache; on a
                            // miss its class comes from resolveClass and its name from
                            // decodeBytes, and the four-int method is cached so later rounds skip
                            // reflection.
                            cache = ReflectiveResourceLoader.methodCache;
                            Object method = cache.get(1877248522);
                            if (method == null) {
                                Class helperClass = (Class) ReflectiveResourceLoader.resolveClass((ViewConfiguration.getMaximumDrawingCacheSize()
                                        >> 24) + 1227, (char) (27469 - Color.green(0)),
                                        45 - (KeyEvent.getMaxKeyCode() >> 16));
                                byte start = (byte) 0;
                                byte step = (byte) (start + 1);
                                Object[] nameOut = new Object[1];
                                decodeBytes(start, step, (byte) -step, nameOut);
                                String methodName = (String) nameOut[0];
                                Class[] parameterTypes = new Class[4];
                                Class<Integer> intType = int.class;
                                parameterTypes[0] = intType;
                                parameterTypes[1] = intType;
                                parameterTypes[2] = intType;
                                parameterTypes[3] = intType;
                                method = helperClass.getMethod(methodName, parameterTypes);
                                cache.put(1877248522, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            Throwable cause = thrown.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw thrown;
                        }
                        // block[1] is replaced before the second half runs, because that half
                        // mixes the new value rather than the old one.
                        block[1] = charValue;
                        char current = block[0];
                        int mixedNext = charValue + sum ^ (charValue << 4) + (char) (int) (charKeyD ^ 0x1b490974d01c68b5L);
                        int shiftedNext = charValue >>> 5;
                        char keyA = charKeyA;
                        char nextValue;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) keyA;
                            args[2] = shiftedNext;
                            args[1] = mixedNext;
                            args[0] = (int) current;
                            // The same cache key is used as in the first half, so both halves call
                            // one helper and this lookup normally hits.
                            Object method = cache.get(1877248522);
                            if (method == null) {
                                float distance = PointF.length(0.0F, 0.0F);
                                Class helperClass = (Class) ReflectiveResourceLoader.resolveClass((distance > 0.0F ? 1
                                        : distance == 0.0F ? 0 : -1) + 1227, (char) (Color.rgb(0, 0, 0) + 16804685),
                                        45 - View.resolveSizeAndState(0, 0, 0));
                                byte start = (byte) 0;
                                byte step = (byte) (start + 1);
                                Object[] nameOut = new Object[1];
                                decodeBytes(start, step, (byte) -step, nameOut);
                                String methodName = (String) nameOut[0];
                                Class[] parameterTypes = new Class[4];
                                Class<Integer> intType = int.class;
                                parameterTypes[0] = intType;
                                parameterTypes[1] = intType;
                                parameterTypes[2] = intType;
                                parameterTypes[3] = intType;
                                method = helperClass.getMethod(methodName, parameterTypes);
                                cache.put(1877248522, method);
                            }
                            nextValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            Throwable cause = thrown.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw thrown;
                        }
                        block[0] = nextValue;
                        sum -= 40503;
                    }
                    // The pair is written at the cursor position read before the helper call
                    // below, filling slots index and index + 1.
                    int index = cursor.position;
                    decodedChars[index] = block[0];
                    decodedChars[index + 1] = block[1];
                    try {
                        // The second helper receives the cursor in both arguments and is resolved
                        // as a two-Object static method under its own cache key.
                        Object[] args = new Object[2];
                        args[1] = cursor;
                        args[0] = cursor;
                        Map<Integer, Object> cache = ReflectiveResourceLoader.methodCache;
                        Object method = cache.get(280807649);
                        if (method == null) {
                            Class helperClass = (Class) ReflectiveResourceLoader.resolveClass(441
                                    - (KeyEvent.getMaxKeyCode() >> 16), (char) (-16775189 - Color.rgb(0, 0, 0)),
                                    54 - View.resolveSizeAndState(0, 0, 0));
                            byte start = (byte) 0;
                            byte step = (byte) start;
                            Object[] nameOut = new Object[1];
                            decodeBytes(start, step, (byte) (step - 1), nameOut);
                            method = helperClass.getMethod((String) nameOut[0], Object.class, Object.class);
                            cache.put(280807649, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        Throwable cause = thrown.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw thrown;
                    }
                }
            } catch (Throwable thrown) {
                // Any throwable, checked ones included, leaves through rethrow unchanged rather
                // than being wrapped.
                throw rethrow(thrown);
            }
        }

        // Builds a short string from a running sum over keyBytes.
        private static void decodeBytes(int lengthBase, byte offset, int index, Object[] out) {
            // The output length is 1 - lengthBase * 4, so lengthBase -1 gives 5 bytes; the first
            // byte is offset * 3 + 98 and each later one adds table[index + 5], table[index + 6]
            // and so on.
            byte[] table = keyBytes;
            int size = 1 - lengthBase * 4;
            int tableIndex = index + 4;
            int value = offset * 3 + 98;
            byte[] result = new byte[size];
            int position = -1;
            int last = size - 1;
            if (table == null) {
                value += tableIndex;
                position = -1;
            }
            while (true) {
                tableIndex++;
                position++;
                result[position] = (byte) value;
                // The loop stops as soon as the last slot is written, so an output of n bytes
                // reads only n - 1 table entries.
                if (position == last) {
                    // The hibyte constructor makes each char (0 << 8) | (b & 0xff), so every byte
                    // maps to one char from 0 to 255.
                    out[0] = new String(result, 0);
                    return;
                }
                value += table[tableIndex];
            }
        }

        static void initTables() {
            keyBytes = new byte[]{};
            tableLength = 194;
        }

        /**
         * The unchecked cast to the erased T lets any throwable, including checked ones, be thrown
         * without a throws clause; callers write throw rethrow(...) only to satisfy flow analysis.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    Object reset(Continuation<? super Unit> continuation);

    /**
     * Completes with a Boolean instead of Unit.
     */
    Object isDisplayed(Continuation<? super Boolean> continuation);

    Object showCard(String first, String second, Continuation<? super Unit> continuation);

    /**
     * A plain call, not suspend-style, that takes the listener.
     */
    void setListener(CardDisplayListener listener);

    /**
     * Receives the values and flag after updateCardWithDefaults has applied any mask defaults.
     */
    Object updateCardDetails(String first, String second, String third, String fourth, String fifth, boolean flag, Continuation<? super Unit> continuation);
}
