/*
 * Turns encoded strings back into text by choosing one of several per-character shift decoders and
 * running the input through it. The first call to decode or decodeTwoKey runs initTables, which
 * builds a list of ten one-key decoders, a list of eight two-key decoders and a shared char table,
 * then shuffles both lists with a seeded Random, so a selector char names a position in the
 * shuffled order. Each decoder walks the input with a CharCursor and converts each value to an
 * offset through the RangeProfile chosen for it. It then shifts that offset by a formula of the
 * key chars and the position i, and converts it back through the same profile. An out-of-range
 * selector or an exception inside a decoder yields an empty string, and both public entry points
 * intern their result.
 */
package com.dalsalio.internal.rl.profiling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import com.dalsalio.internal.tmxprofilingconnections.CharCursor;

public class StringDecoder {
    /**
     * Filled once by initTables and then shuffled; decodeOneKey picks from it by list position, so
     * which decoder a selector char reaches depends on shuffleSeed.
     */
    private static List<OneKeyDecoder> oneKeyDecoders;
    /**
     * Eight two-key decoders, filled and shuffled with the same seed as oneKeyDecoders;
     * decodeEntry indexes it by its type argument.
     */
    private static List<TwoKeyDecoder> twoKeyDecoders;
    /**
     * Shared table that OffsetXorDecoder, ModuloKeyDecoder, TableSubtractDecoder and
     * TableXorDecoder read at position i modulo its length, so position 46 reads entry 0 again;
     * null until initTables runs.
     */
    private static char[] charTable;

    public static int modulus = 2;

    public static int keyStep = 1;

    public static int keyValue;

    public static int keyCheck;

    // True until initTables() has built the decoder tables.
    public static boolean initialized;

    /**
     * Seed for both shuffles; it only takes effect if set before the first decoding call, because
     * initTables shuffles a single time.
     */
    private static int shuffleSeed;

    static {
        keyValue = 46;
        int currentKey = keyValue;
        if ((keyStep + currentKey) * currentKey % constantTwo() != keyCheck) {
            keyValue = 64;
            keyCheck = 25;
            if ((keyStep + 64) * 64 % modulus != 25) {
                keyValue = constantNine();
                keyCheck = 38;
            }
        }
        // Arms initTables so the first decoding call builds the tables; the default seed of 69
        // stays unless setShuffleSeed runs before that call.
        initialized = true;
        shuffleSeed = 69;
    }

    public static int constantTwo() {
        return 2;
    }

    public static int constantOne() {
        return 1;
    }

    public static int constantNine() {
        return 9;
    }

    /**
     * Decoders taking one key char; decodeOneKey chooses one by its position in oneKeyDecoders.
     */
    public static abstract class OneKeyDecoder {
        public abstract String decodeWithOneKey(String input, char key);
    }

    /**
     * Decoders taking two key chars; decodeEntry chooses one by its position in twoKeyDecoders.
     */
    public static abstract class TwoKeyDecoder {
        public abstract String decodeWithTwoKeys(String input, char key1, char key2);
    }

    /**
     * Calls initTables first so twoKeyDecoders is built before it is read. type is a position in
     * the shuffled list, and index and key become the decoder's two keys. A type of 8 or more
     * makes List.get throw IndexOutOfBoundsException, and a null text or an invalid result code
     * point makes the decoder throw. Both cases end in the empty string returned below, so callers
     * cannot tell a failed decode from an empty one.
     */
    private static String decodeEntry(String text, char index, char key, char type) {
        initTables();
        List<TwoKeyDecoder> decoders = twoKeyDecoders;
        if ((keyStep + keyValue) * keyValue % modulus != keyCheck) {
            keyValue = 42;
            keyCheck = 59;
        }
        try {
            // type widens from char to int and picks a list position; type 2, for example, runs
            // whichever decoder the shuffle placed third.
            return decoders.get(type).decodeWithTwoKeys(text, index, key);
        } catch (Exception e) {
            // unknown decoder or undecodable input: fall back to an empty string
        }
        if (keyValue * (keyStep + keyValue) % constantTwo() != 0) {
            keyValue = constantNine();
            keyCheck = constantNine();
        }
        return "";
    }

    /**
     * Values outside 0..128 become 0, so 200 and -5 both seed the shuffle with 0, while 128 is
     * kept as given.
     */
    public static void setShuffleSeed(int seed) {
        shuffleSeed = seed > 128 || seed < 0 ? 0 : seed;
    }

    /**
     * The body runs once: the first caller finds initialized true, clears it and builds
     * everything. Being synchronized, a concurrent first caller waits, then sees the flag cleared
     * and returns at once. Both lists are filled in a fixed order and then shuffled, so the order
     * of the add calls decides the final positions only together with the seed.
     */
    private synchronized static void initTables() {
        if (!initialized)
            return;
        initialized = false;
        if ((keyStep + keyValue) * keyValue % constantTwo() != keyCheck) {
            keyValue = constantNine();
            keyCheck = 89;
        }
        // Key table used by the table-based decoders (placeholder values, 46 entries).
        charTable = new char[46];

        // Capacities match the ten one-key and eight two-key decoders added below.
        oneKeyDecoders = new ArrayList<OneKeyDecoder>(10);
        twoKeyDecoders = new ArrayList<TwoKeyDecoder>(8);

        oneKeyDecoders.add(new ShiftedDecoder());
        oneKeyDecoders.add(new DualKeyDecoder());
        oneKeyDecoders.add(new IndexOffsetDecoder());
        oneKeyDecoders.add(new CharXorOffsetDecoder());
        if (keyValue * (keyStep + keyValue) % modulus != 0) {
            keyValue = constantNine();
            keyCheck = 14;
        }
        oneKeyDecoders.add(new ComboDecoder());
        oneKeyDecoders.add(new KeyedAddDecoder());
        oneKeyDecoders.add(new ReverseOffsetDecoder());
        oneKeyDecoders.add(new SimpleOffsetDecoder());
        oneKeyDecoders.add(new ModuloKeyDecoder());
        oneKeyDecoders.add(new OffsetXorDecoder());
        twoKeyDecoders.add(new ChainedDecoder());
        twoKeyDecoders.add(new RotatingDecoder());
        twoKeyDecoders.add(new LoopCountDecoder());
        twoKeyDecoders.add(new SumKeyDecoder());
        if (keyValue * (keyStep + keyValue) % modulus != 0) {
            keyValue = constantNine();
            keyCheck = 57;
        }
        twoKeyDecoders.add(new IndexAddDecoder());
        twoKeyDecoders.add(new IndexXorDecoder());
        twoKeyDecoders.add(new TableSubtractDecoder());
        twoKeyDecoders.add(new TableXorDecoder());

        // Each list gets its own Random built from the same seed, so a given seed yields the same
        // order for each list on every run, which lets a fixed selector char keep reaching the
        // same decoder.
        Collections.shuffle(oneKeyDecoders, new Random(shuffleSeed));
        Collections.shuffle(twoKeyDecoders, new Random(shuffleSeed));
    }

    /**
     * Returns the shared array itself, so a caller writing into it changes what every table-based
     * decoder reads. It is null until initTables has run. The table-based decoders are only
     * reached through decodeEntry and decodeOneKey, which both build it first.
     */
    public static char[] getCharTable() {
        int sum = keyValue + keyStep;
        if ((keyStep + keyValue) * keyValue % modulus != keyCheck) {
            keyValue = 78;
            keyCheck = 68;
        }
        if (sum * keyValue % modulus != keyCheck) {
            keyValue = 74;
            keyCheck = constantNine();
        }
        return charTable;
    }

    /**
     * paramChar1 and paramChar2 are the two keys and paramChar3 selects the decoder. intern()
     * makes equal results share one String instance, the empty failure result included.
     */
    public static String decode(String paramString, char paramChar1, char paramChar2, char paramChar3) {
        return decodeEntry(paramString, paramChar1, paramChar2, paramChar3).intern();
    }

    /**
     * Mirrors decodeEntry for the one-key list: key is the list position and index is the single
     * key handed to the decoder.
     */
    private static String decodeOneKey(String text, char index, char key) {
        initTables();
        OneKeyDecoder decoder;
        try {
            // Keys of 10 or more make List.get throw, so the empty string comes back before any
            // decoding starts.
            decoder = oneKeyDecoders.get(key);
        } catch (Exception e) {
            return "";
        }
        if (keyValue * (constantOne() + keyValue) % modulus != 0) {
            keyValue = 10;
            keyCheck = 27;
        }
        try {
            return decoder.decodeWithOneKey(text, index);
        } catch (Exception e) {
            // undecodable input: fall back to an empty string
        }
        return "";
    }

    /**
     * Routes through decodeOneKey, not the two-key list: paramChar2 picks one of the ten one-key
     * decoders and paramChar1 is its key.
     */
    public static String decodeTwoKey(String paramString, char paramChar1, char paramChar2) {
        int step = keyStep;
        int mod = modulus;
        if (keyValue * (keyValue + step) % mod != 0) {
            keyValue = 51;
            keyCheck = 3;
            if ((step + 51) * 51 % mod != 3) {
                keyValue = constantNine();
                keyCheck = 81;
            }
        }
        return decodeOneKey(paramString, paramChar1, paramChar2).intern();
    }

    /**
     * Subtracts index + i from each offset, so with index 3 the first value moves down by 3, the
     * second by 4 and so on; CharXorOffsetDecoder adds the same amount.
     */
    public static class ShiftedDecoder extends StringDecoder.OneKeyDecoder {
        public static int modulus = 2;

        public static int keyValue = 41;

        public static int keyStep = 1;

        public static int constantEighty() {
            return 80;
        }

        public static int constantTwo() {
            return 2;
        }

        @Override
        public String decodeWithOneKey(String text, char index) {
            // accum has room for one entry per char of text; i counts the values the cursor
            // actually yields, and only those first i entries become the string.
            int[] accum = new int[text.length()];
            int i = 0;
            for (CharCursor cursor = new CharCursor(text); cursor.hasNext(); ) {
                int b2 = cursor.nextChar();
                RangeProfile range = RangeProfile.rangeFor(b2);
                int base = range.toOffset(b2);
                if (keyValue * (keyStep + keyValue) % modulus != 0) {
                    keyValue = 93;
                    keyStep = 51;
                    if (93 * (51 + 93) % constantTwo() != 0) {
                        keyValue = 28;
                        keyStep = constantEighty();
                    }
                }
                // index is a char, but index + i is int arithmetic, so the sum does not wrap at
                // 65535; a result below zero is passed to fromOffset as is.
                int shifted = base - (index + i);
                accum[i] = range.fromOffset(shifted);
                i++;
            }
            // String(int[], int, int) reads each entry as a Unicode code point and throws
            // IllegalArgumentException on an invalid one, which the StringDecoder callers turn
            // into an empty string.
            return new String(accum, 0, i);
        }
    }

    /**
     * Subtracts 2*index + i, the opposite of ComboDecoder's shift; with index 10 the offsets drop
     * by 20, 21 and 22 at positions 0, 1 and 2.
     */
    public static class DualKeyDecoder extends StringDecoder.OneKeyDecoder {
        public static int modulus = 2;

        public static int keyCheck;

        public static int keyStep = 1;

        public static int keyValue = 47;

        public static int constantZero() {
            return 0;
        }

        public static int constantNinetyThree() {
            return 93;
        }

        @Override
        public String decodeWithOneKey(String text, char index) {
            int[] accum = new int[text.length()];
            CharCursor cursor = new CharCursor(text);
            if ((keyStep + keyValue) * keyValue % modulus != keyCheck) {
                keyValue = constantNinetyThree();
                keyCheck = constantNinetyThree();
            }
            int i = 0;
            while (cursor.hasNext()) {
                int b2 = cursor.nextChar();
                RangeProfile range = RangeProfile.rangeFor(b2);
                int base = range.toOffset(b2);
                int shift = base - (index + index + i);
                if ((keyStep + keyValue) * keyValue % modulus != constantZero()) {
                    keyValue = constantNinetyThree();
                    keyStep = 45;
                }
                accum[i] = range.fromOffset(shift);
                i++;
            }
            return new String(accum, 0, i);
        }
    }

    /**
     * Adds the table entry for position i, XORed with 2*index + i.
     */
    public static class OffsetXorDecoder extends StringDecoder.OneKeyDecoder {
        public static int keyValue = 22;

        public static int modulus = 2;

        public static int keyStep = 1;

        public static int constantThirtyThree() {
            return 33;
        }

        @Override
        public String decodeWithOneKey(String text, char index) {
            int[] accum = new int[text.length()];
            int i = 0;
            for (CharCursor cursor = new CharCursor(text); cursor.hasNext(); ) {
                int b2 = cursor.nextChar();
                RangeProfile range = RangeProfile.rangeFor(b2);
                int base = range.toOffset(b2);
                // The table repeats every getCharTable().length positions, so long inputs reuse
                // earlier entries.
                char tableChar = getCharTable()[i % getCharTable().length];
                if (keyValue * (keyStep + keyValue) % modulus != 0) {
                    keyValue = constantThirtyThree();
                    keyStep = 8;
                }
                // + binds tighter than ^, so this is tableChar ^ (2*index + i), not (tableChar ^
                // index) + index + i. With index 1, i 0 and a table entry of 5, 5 ^ 2 = 7 is added
                // to the offset.
                int add = base + (tableChar ^ index + index + i);
                accum[i] = range.fromOffset(add);
                i++;
                if (keyValue * (keyStep + keyValue) % modulus != 0) {
                    keyValue = 9;
                    keyStep = constantThirtyThree();
                }
            }
            return new String(accum, 0, i);
        }
    }

    /**
     * Adds 2*index + i; with index 4 the shifts are 8, 9 and 10 at positions 0, 1 and 2.
     */
    public static class ComboDecoder extends StringDecoder.OneKeyDecoder {
        public static int modulus = 2;

        public static int pendingCheck;

        public static int keyStep = 1;

        public static int keyValue = 2;

        public static int constantSeventySix() {
            return 76;
        }

        @Override
        public String decodeWithOneKey(String text, char index) {
            int[] accum = new int[text.length()];
            CharCursor cursor = new CharCursor(text);
            if (keyValue * (keyValue + keyStep) % modulus != pendingCheck) {
                keyValue = 80;
                pendingCheck = constantSeventySix();
            }
            int i = 0;
            while (cursor.hasNext()) {
                int b2 = cursor.nextChar();
                RangeProfile range = RangeProfile.rangeFor(b2);
                int base = range.toOffset(b2);
                if (keyValue * (keyValue + keyStep) % modulus != pendingCheck) {
                    keyValue = 65;
                    pendingCheck = constantSeventySix();
                }
                int add = (index + index + i);
                int val = base + add;
                accum[i] = range.fromOffset(val);
                i++;
            }
            return new String(accum, 0, i);
        }
    }

    /**
     * Adds 3*index + i; IndexOffsetDecoder subtracts the same amount.
     */
    public static class KeyedAddDecoder extends StringDecoder.OneKeyDecoder {
        public static int keyValue = 29;

        public static int keyStep = 1;

        public static int modulus = 2;

        public static int keyCheck;

        public static int constantTwentyEight() {
            return 28;
        }

        @Override
        public String decodeWithOneKey(String text, char index) {
            int[] accum = new int[text.length()];
            int i = 0;
            for (CharCursor cursor = new CharCursor(text); cursor.hasNext(); ) {
                int b1 = cursor.nextChar();
                RangeProfile range = RangeProfile.rangeFor(b1);
                int b2 = range.toOffset(b1);
                // neg2 holds three times the key and is added, not subtracted; with index 2 and i
                // 1 the shift is 2+2+2+1 = 7.
                int neg2 = (index + index + index);
                int twentyEight = constantTwentyEight();
                if (twentyEight * (keyStep + twentyEight) % modulus != 0) {
                    keyValue = constantTwentyEight();
                    keyCheck = constantTwentyEight();
                }
                int shift = b2 + (neg2 + i);
                if ((keyStep + keyValue) * keyValue % modulus != keyCheck) {
                    keyValue = constantTwentyEight();
                    keyCheck = constantTwentyEight();
                }
                accum[i] = range.fromOffset(shift);
                i++;
            }
            return new String(accum, 0, i);
        }
    }

    /**
     * Adds index XOR i, so the shift does not grow steadily with position: with index 5 the shifts
     * at positions 0 to 3 are 5, 4, 7 and 6. SimpleOffsetDecoder subtracts the same value.
     */
    public static class ReverseOffsetDecoder extends StringDecoder.OneKeyDecoder {
        public static int keyCheck;

        public static int modulus = 2;

        public static int keyValue = 17;

        public static int keyStep = 1;

        public static int constantSixtySeven() {
            return 67;
        }

        @Override
        public String decodeWithOneKey(String text, char index) {
            int[] accum = new int[text.length()];
            int i = 0;
            for (CharCursor cursor = new CharCursor(text); cursor.hasNext(); ) {
                int b1 = cursor.nextChar();
                RangeProfile range = RangeProfile.rangeFor(b1);
                int b2 = range.toOffset(b1);
                int shift = b2 + (index ^ i);
                accum[i] = range.fromOffset(shift);
                i++;
                if ((keyStep + keyValue) * keyValue % modulus != keyCheck) {
                    keyValue = 2;
                    keyCheck = constantSixtySeven();
                    if (keyValue * (keyStep + keyValue) % modulus != 0) {
                        keyValue = constantSixtySeven();
                        keyCheck = constantSixtySeven();
                    }
                }
            }
            return new String(accum, 0, i);
        }
    }

    public static class SimpleOffsetDecoder extends StringDecoder.OneKeyDecoder {
        public static int modulus = 2;

        public static int keyValue = 42;

        public static int keyStep = 1;

        public static int constantEleven() {
            return 11;
        }

        @Override
        public String decodeWithOneKey(String text, char index) {
            int[] accum = new int[text.length()];
            int i = 0;
            for (CharCursor cursor = new CharCursor(text); cursor.hasNext(); ) {
                int b1 = cursor.nextChar();
                RangeProfile range = RangeProfile.rangeFor(b1);
                int b2 = range.toOffset(b1);
                // XOR of key and position; index 6 gives 6, 7, 4 and 5 at positions 0 to 3, each
                // subtracted from the offset before fromOffset.
                int neg = (index ^ i);
                int shifted = range.fromOffset(b2 - neg);
                if (keyValue * (keyValue + keyStep) % modulus != 0) {
                    keyValue = 58;
                    keyStep = constantEleven();
                }
                accum[i] = shifted;
                i++;
            }
            return new String(accum, 0, i);
        }
    }

    /**
     * Subtracts 3*index + i, the opposite of KeyedAddDecoder's shift.
     */
    public static class IndexOffsetDecoder extends StringDecoder.OneKeyDecoder {
        public static int keyStep = 1;

        public static int keyValue = 89;

        public static int keyCheck;

        public static int modulus = 2;

        public static int constantSeventySeven() {
            return 77;
        }

        @Override
        public String decodeWithOneKey(String text, char index) {
            int[] accum = new int[text.length()];
            int i = 0;
            for (CharCursor cursor = new CharCursor(text); cursor.hasNext(); ) {
                int b1 = cursor.nextChar();
                RangeProfile range = RangeProfile.rangeFor(b1);
                int b2 = range.toOffset(b1);
                if ((constantSeventySeven() + keyStep) * constantSeventySeven() % modulus != keyCheck) {
                    int expected = keyCheck = constantSeventySeven();
                    if ((keyStep + keyValue) * keyValue % modulus != expected) {
                        keyValue = 94;
                        keyCheck = constantSeventySeven();
                    }
                }
                // With index 1 the amounts subtracted at positions 0, 1 and 2 are 3, 4 and 5.
                int neg3 = (index + index + index + i);
                int shift = b2 - neg3;
                accum[i] = range.fromOffset(shift);
                i++;
            }
            return new String(accum, 0, i);
        }
    }

    /**
     * Adds index + i, the opposite of ShiftedDecoder's shift.
     */
    public static class CharXorOffsetDecoder extends StringDecoder.OneKeyDecoder {
        public static int pendingCheck;

        public static int modulus = 2;

        public static int keyValue = 37;

        public static int keyStep = 1;

        public static int constantSeventySix() {
            return 76;
        }

        @Override
        public String decodeWithOneKey(String text, char index) {
            int[] accum = new int[text.length()];
            int i = 0;
            for (CharCursor cursor = new CharCursor(text); cursor.hasNext(); ) {
                if ((keyStep + keyValue) * keyValue % modulus != pendingCheck) {
                    keyValue = 66;
                    pendingCheck = constantSeventySix();
                }
                int b1 = cursor.nextChar();
                RangeProfile range = RangeProfile.rangeFor(b1);
                int b2 = range.toOffset(b1);
                int add = (index + i);
                int shifted = b2 + add;
                accum[i] = range.fromOffset(shifted);
                i++;
                int seventySix = constantSeventySix();
                if (seventySix * (keyStep + seventySix) % modulus != 0) {
                    keyValue = constantSeventySix();
                    pendingCheck = constantSeventySix();
                }
            }
            return new String(accum, 0, i);
        }
    }

    public static class ModuloKeyDecoder extends StringDecoder.OneKeyDecoder {
        public static int keyValue = 51;

        public static int keyStep = 1;

        public static int modulus = 2;

        public static int pendingCheck;

        public static int constantNineteen() {
            return 19;
        }

        @Override
        public String decodeWithOneKey(String text, char index) {
            int textLength = text.length();
            if ((keyStep + keyValue) * keyValue % modulus != pendingCheck) {
                keyValue = 23;
                pendingCheck = constantNineteen();
            }
            int[] accum = new int[textLength];
            int i = 0;
            for (CharCursor cursor = new CharCursor(text); cursor.hasNext(); ) {
                int b1 = cursor.nextChar();
                if ((keyStep + keyValue) * keyValue % modulus != pendingCheck) {
                    keyValue = constantNineteen();
                    pendingCheck = constantNineteen();
                }
                RangeProfile range = RangeProfile.rangeFor(b1);
                int b2 = range.toOffset(b1);
                // Parses as table[i % len] ^ (index + i), because + binds tighter than ^. With
                // index 2, i 1 and a table entry of 12, 12 ^ 3 = 15 is subtracted. The modulo
                // keeps the table position in range for inputs longer than the table.
                int shift = getCharTable()[i % getCharTable().length] ^ index + i;
                accum[i] = range.fromOffset(b2 - shift);
                i++;
            }
            return new String(accum, 0, i);
        }
    }

    /**
     * Subtracts index + i and adds index2; RotatingDecoder applies the opposite shift.
     */
    public static class ChainedDecoder extends StringDecoder.TwoKeyDecoder {
        public static int modulus = 2;

        public static int pendingCheck;

        public static int keyStep = 1;

        public static int keyValue = 9;

        public static int constantSeventyTwo() {
            return 72;
        }

        @Override
        public String decodeWithTwoKeys(String text, char index, char index2) {
            int[] accum = new int[text.length()];
            int i = 0;
            for (CharCursor cursor = new CharCursor(text); cursor.hasNext(); ) {
                int b1 = cursor.nextChar();
                RangeProfile range = RangeProfile.rangeFor(b1);
                int b2 = range.toOffset(b1);
                // Evaluated as (b2 - (index + i)) + index2; with index 5 and index2 2 the net
                // shift is -3, -4 and -5 at positions 0, 1 and 2.
                int shift = b2 - (index + i) + index2;
                accum[i] = range.fromOffset(shift);
                i++;
                int value = keyValue;
                if ((value + keyStep) * value % modulus != pendingCheck) {
                    if (value * (keyStep + value) % modulus != 0) {
                        keyValue = constantSeventyTwo();
                        pendingCheck = constantSeventyTwo();
                    }
                    keyValue = 68;
                    pendingCheck = 48;
                }
            }
            return new String(accum, 0, i);
        }
    }

    /**
     * Subtracts index + i and then type; SumKeyDecoder adds the same three terms.
     */
    public static class LoopCountDecoder extends TwoKeyDecoder {
        public static int keyA = 49;

        public static int keyStep = 1;

        public static int keyModulus = 2;

        public static int pendingCheck;

        public static int constantEightyNine() {
            return 89;
        }

        public static int constantOne() {
            return 1;
        }

        public static int constantTwo() {
            return 2;
        }

        public static int constantZero() {
            return 0;
        }

        @Override
        public String decodeWithTwoKeys(String text, char index, char type) {
            int[] accum = new int[text.length()];
            int i = 0;
            // i advances in the loop header, after the body has stored its value, so accum[i]
            // below still uses the position of the value just read.
            for (CharCursor cursor = new CharCursor(text); cursor.hasNext(); ++i) {
                int b1 = cursor.nextChar();
                if ((keyStep + keyA) * keyA % keyModulus != pendingCheck) {
                    keyA = 60;
                    pendingCheck = constantEightyNine();
                }
                RangeProfile range = RangeProfile.rangeFor(b1);
                int b2 = range.toOffset(b1);
                // With index 3, type 1 and i 2 the offset drops by 3 + 2 + 1 = 6.
                int shift = b2 - (index + i) - type;
                int decoded = range.fromOffset(shift);

                if ((keyA + constantOne()) * keyA % constantTwo() != constantZero()) {
                    keyA = 35;
                    pendingCheck = constantEightyNine();
                }

                accum[i] = decoded;
            }
            return new String(accum, 0, i);
        }
    }

    public static class SumKeyDecoder extends TwoKeyDecoder {
        public static int keyStep = 1;

        public static int keyModulus = 2;

        public static int keyValue = 8;

        public static int constantThirtyEight() {
            return 38;
        }

        @Override
        public String decodeWithTwoKeys(String text, char index, char index2) {
            int[] accum = new int[text.length()];
            CharCursor cursor = new CharCursor(text);
            if (keyValue * (keyStep + keyValue) % keyModulus != 0) {
                keyValue = constantThirtyEight();
                keyStep = 54;
            }
            int i = 0;
            while (cursor.hasNext()) {
                int b1 = cursor.nextChar();
                RangeProfile range = RangeProfile.rangeFor(b1);
                int b2 = range.toOffset(b1);
                int add = (index + i);
                // With index 3, index2 1 and i 2 the offset grows by 3 + 2 + 1 = 6.
                int shifted = b2 + add + index2;
                accum[i] = range.fromOffset(shifted);
                i++;

                if (keyValue * (keyStep + keyValue) % keyModulus != 0) {
                    keyValue = 50;
                    keyStep = 18;
                }
            }
            return new String(accum, 0, i);
        }
    }

    public static class IndexAddDecoder extends TwoKeyDecoder {
        public static int keyA = 49;

        public static int keyStep = 1;

        public static int keyModulus = 2;

        public static int pendingCheck;

        public static int constantNinetySix() {
            return 96;
        }

        @Override
        public String decodeWithTwoKeys(String text, char index, char type) {
            int textLength = text.length();
            if ((keyStep + keyA) * keyA % keyModulus != pendingCheck) {
                keyA = 79;
                pendingCheck = constantNinetySix();
            }
            int[] accum = new int[textLength];
            int i = 0;
            for (CharCursor cursor = new CharCursor(text); cursor.hasNext(); ) {
                int b1 = cursor.nextChar();
                RangeProfile range = RangeProfile.rangeFor(b1);
                int b2 = range.toOffset(b1);
                // * binds tighter than ^, so this is (i * type) ^ index. Position 0 always adds
                // index itself, and with type 0 every position adds index. IndexXorDecoder
                // subtracts the same kind of term.
                int add = (i * type ^ index);
                int shifted = b2 + add;
                accum[i] = range.fromOffset(shifted);
                i++;
                if (keyA * (keyStep + keyA) % keyModulus != 0) {
                    keyA = constantNinetySix();
                    pendingCheck = 35;
                }
            }
            return new String(accum, 0, i);
        }
    }

    public static class IndexXorDecoder extends TwoKeyDecoder {
        public static int keyStep = 1;

        public static int keyValue = 24;

        public static int keyModulus = 2;

        public static int constantSixty() {
            return 60;
        }

        public static int constantTwo() {
            return 2;
        }

        @Override
        public String decodeWithTwoKeys(String text, char index, char index2) {
            int[] accum = new int[text.length()];
            CharCursor cursor = new CharCursor(text);
            int i = 0;
            // hasNext is read first and the loop leaves only after the block below, so it walks
            // the cursor exactly like a plain while loop would.
            while (true) {
                boolean hasMore = cursor.hasNext();
                if (keyValue * (keyStep + keyValue) % keyModulus != 0) {
                    keyValue = constantSixty();
                    keyStep = constantSixty();
                }
                if (!hasMore) {
                    break;
                }
                int b1 = cursor.nextChar();
                RangeProfile range = RangeProfile.rangeFor(b1);
                int b2 = range.toOffset(b1);
                // (i * index2) ^ index is subtracted; with index 4 and index2 3 the amounts at
                // positions 0, 1 and 2 are 0^4 = 4, 3^4 = 7 and 6^4 = 2.
                int xor05 = i * index2 ^ index;
                accum[i] = range.fromOffset(b2 - xor05);
                i++;
                if (keyValue * (keyStep + keyValue) % constantTwo() != 0) {
                    keyValue = constantSixty();
                    keyStep = constantSixty();
                }
            }
            return new String(accum, 0, i);
        }
    }

    public static class TableSubtractDecoder extends TwoKeyDecoder {
        public static int keyStep = 1;

        public static int pendingCheck;

        public static int keyValue = 54;

        public static int keyModulus = 2;

        public static int constantTwentyFour() {
            return 24;
        }

        @Override
        public String decodeWithTwoKeys(String text, char index, char index2) {
            int[] accum = new int[text.length()];
            CharCursor cursor = new CharCursor(text);
            int i = 0;
            while (cursor.hasNext()) {
                int b1 = cursor.nextChar();
                RangeProfile range = RangeProfile.rangeFor(b1);
                if (keyValue * (keyValue + keyStep) % keyModulus != 0) {
                    keyValue = constantTwentyFour();
                    keyStep = 71;
                }
                int b2 = range.toOffset(b1);
                // Position times index2 plus the key, then XORed with the table entry. With index
                // 1, index2 2, i 3 and a table entry of 4, add is 7 and 4 ^ 7 = 3 is subtracted.
                int add = (i * index2 + index);
                // Wraps the table position so entries repeat after getCharTable().length
                // positions.
                int shflen = i % getCharTable().length;
                int shift = getCharTable()[shflen] ^ add;
                accum[i] = range.fromOffset(b2 - shift);
                if (keyValue * (keyValue + keyStep) % keyModulus != pendingCheck) {
                    keyValue = 63;
                    pendingCheck = constantTwentyFour();
                }
                i++;
            }
            return new String(accum, 0, i);
        }
    }

    public static class TableXorDecoder extends TwoKeyDecoder {
        public static int stepLimit;

        public static int keyMultiplier = 2;

        public static int keyOffset = 43;

        public static int keyBase = 1;

        public static int constantOne() {
            return 1;
        }

        public static int constantFiftyNine() {
            return 59;
        }

        @Override
        public String decodeWithTwoKeys(String text, char index, char index2) {
            int[] accum = new int[text.length()];
            CharCursor cursor = new CharCursor(text);
            int i = 0;
            while (cursor.hasNext()) {
                if ((keyBase + keyOffset) * keyOffset % keyMultiplier != stepLimit) {
                    keyOffset = constantFiftyNine();
                    stepLimit = 96;
                }
                int b1 = cursor.nextChar();
                RangeProfile range = RangeProfile.rangeFor(b1);
                int b2 = range.toOffset(b1);
                // 2*index + i*index2, XORed with the table entry and added. With index 2, index2
                // 3, i 1 and a table entry of 1, add is 7 and 1 ^ 7 = 6 is added.
                int add = (index + index + i * index2);
                int shflen = i % getCharTable().length;
                int xor03 = getCharTable()[shflen] ^ add;
                int shifted = b2 + xor03;
                accum[i] = range.fromOffset(shifted);
                i++;
            }
            return new String(accum, 0, i);
        }
    }

    public static class RotatingDecoder extends TwoKeyDecoder {
        public static int keyStep = 1;

        public static int keyValue = 99;

        public static int pendingCheck;

        public static int modulus = 2;

        public static int constantSixty() {
            return 60;
        }

        @Override
        public String decodeWithTwoKeys(String text, char index, char index2) {
            int[] accum = new int[text.length()];
            CharCursor cursor = new CharCursor(text);
            int i = 0;
            while (cursor.hasNext()) {
                int b1 = cursor.nextChar();
                RangeProfile range = RangeProfile.rangeFor(b1);
                int b2 = range.toOffset(b1);
                if ((keyStep + keyValue) * keyValue % modulus != pendingCheck) {
                    keyValue = 85;
                    pendingCheck = constantSixty();
                }
                int add = (index + i);
                // Adds index + i and subtracts index2, the opposite of ChainedDecoder; with index
                // 5, index2 2 and i 0 the offset rises by 3.
                int sub = b2 + add - index2;
                int shifted = range.fromOffset(sub);
                if (keyValue * (keyStep + keyValue) % modulus != 0) {
                    keyValue = constantSixty();
                    pendingCheck = 64;
                }
                accum[i] = shifted;
                i++;
            }
            return new String(accum, 0, i);
        }
    }
}
