/*
 * Turns encoded strings back into text using one or two key characters plus an index that picks
 * one of several per-character decoding formulas. Callers go through decodeString (one key) or
 * decodeKeyed (two keys). Both first make sure initKeyTables has filled the shared cipherKey table
 * and two decoder lists, each shuffled by a Random seeded from seed. The selected decoder walks
 * the input with CharCursor and passes each value through a BitRouter chosen for it. It combines
 * the value with the keys, the position and sometimes a cipherKey entry, and collects the results
 * as Unicode code points. Any exception on the way, including an index outside a list, ends as an
 * empty string, and every result is interned; the public guard fields each class reads and
 * rewrites never reach the decoded text.
 */
package com.dalsalio.internal.tmxprofilingconnections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * <p>This class decodes obfuscated string literals with one or two key characters.</p>
 */

public class StringDecoder {

    /**
     * Method that sets the seed used to shuffle the decoder tables.
     * @param seed shuffle seed; values outside 0..128 are replaced by 0
     */
    public static void setSeed(final int seed) {
        // The argument is clamped: anything below 0 or above 128 is stored as 0, so setSeed(-5),
        // setSeed(200) and setSeed(0) all lead to the same table order.
        int workingSeed = seed;
        if (workingSeed < 0 || workingSeed > 128) {
            workingSeed = 0;
        }

        // The guard checks below only rewrite guard and guardExpected; the stored seed does not
        // depend on them. With the defaults guard 17 and guardModulus 2 this product is 18*17 =
        // 306, remainder 0, and nextGuard's 56*57 is even too, so neither block fires.
        int guardProduct = (guardStep + guard) * guard;
        int next = nextGuard();
        int nextProduct = next * (stepValue() + next);
        if (nextProduct % guardModulus != 0) {
            guard = 28;
            guardExpected = 63;
        }
        if (guardProduct % guardModulus != guardExpected)
        {
            guard = nextGuard();
            guardExpected = 97;
        }
        // Only matters while keysReady is still true: once initKeyTables has built and shuffled
        // the lists it never reads seed again, so a later call does not change which index selects
        // which decoder.
        StringDecoder.seed = workingSeed;

    }


    // true until the decoder tables have been built
    public static boolean keysReady = true;
    /**
     * Lookup table built on first use with 46 entries; the table-based decoders read it with i %
     * cipherKey.length, so position 47 reuses entry 1. It is null until initKeyTables runs.
     */
    private static char[] cipherKey;
    /**
     * Holds the ten single-key decoders in shuffled order once the tables are built;
     * decodeString's crc argument indexes it.
     */
    private static List<SingleKeyDecoder> keyDecoders;
    /**
     * Holds the eight two-key decoders, shuffled with the same seed; decodeKeyed's key argument
     * indexes it.
     */
    private static List<TripleKeyDecoder> tripleDecoders;

    /**
     * Seed for both shuffles: 86 unless setSeed replaces it before the first decode builds the
     * tables.
     */
    private static int seed = 86;
    /**
     * Guard state that the checks in this class read and rewrite. While guardStep is 1 and
     * guardModulus is 2, guard*(guard+1) is a product of consecutive integers and therefore even,
     * even after int overflow, so those checks see remainder 0.
     */
    public static int guard = 17;
    public static int guardExpected;
    public static int guardStep = 1;
    public static int guardModulus = 2;
    static {
        // Runs once at class initialization, after the field initializers above. With guard 17 the
        // test is 17*18 % 2 = 0, so the body is skipped and only the two assignments below take
        // effect.
        if (guard*(guardStep+guard)%guardModulus != 0) {
            guard = nextGuard();
            if (guard*(guardStep+guard)%guardModulus != 0) {
                guard = nextGuard();
                guardExpected = 98;
            }
            guardExpected = 19;
        }

        // Restates the initial values, so the first decode builds the tables with seed 86 unless
        // setSeed was called before it.
        keysReady = true;
        seed = 86;
    }

    /**
     * Constant helpers that some guard checks use in place of literals; modulusValue equals the
     * default guardModulus and stepValue the default guardStep.
     */
    public static int modulusValue() {
        return 2;
    }

    public static int stepValue() {
        return 1;
    }

    public static int expectedValue() {
        return 0;
    }

    /**
     * Returns 56 every time, an even value, so a guard reset to it keeps 56*57 even and later
     * parity checks at remainder 0.
     */
    public static int nextGuard() {
        return 56;
    }

    /**
     * Method that decodes strings with two key characters.
     * @param encoded Encoded string
     * @param seed First decoding key
     * @param crc Second decoding key
     * @param key Index into the decoding method list
     * @return Decoded string, or an empty string if decoding fails
     */
    public static String decodeKeyed(final String encoded, final char seed, final char crc, final char key) {
        // The two guard checks only touch guard fields, and the result comes solely from
        // decodeWithTable. The argument roles differ from the names: seed and crc are the two key
        // characters passed on, and key is the list index.
        if ((guardStep+guard)*guard%guardModulus != guardExpected) {
            guard = nextGuard();
            guardExpected = 9;
        }
        if (guard*(guardStep+guard)%guardModulus != 0) {
            guard = 49;
            guardExpected = 70;
        }

        // intern returns the pooled instance, so equal decoded strings share one String object,
        // and every failed decode returns the pooled empty string.
        return decodeWithTable(encoded, seed, crc, key)
                .intern();
    }

    /**
     * Returns the live table array itself: it is null before the first decode, and a write into it
     * changes the output of the four table-based decoders.
     */
    public static char[] getCipherKey() {
        return cipherKey;
    }

    /**
     * Method that decodes strings with one key character.
     * @param encoded Encoded string
     * @param seed Decoding key
     * @param crc Index into the decoding method list
     * @return Decoded string, or an empty string if decoding fails
     */
    public static String decodeString(final String encoded, final char seed, final char crc) {
        // Here seed is the single key character and crc the index into the shuffled single-key
        // list. Only 0 to 9 select a decoder; any other index yields an empty string.
        return decodeWithDecoder(encoded, seed, crc)
                .intern();
    }

    private static String decodeWithDecoder(final String encoded, final char seed, final char crc) {
        // Must run before keyDecoders is read, because the list is null until the first build.
        initKeyTables();
        SingleKeyDecoder decoder;
        try {
            // The char index widens to int; a value of 10 or more makes get throw
            // IndexOutOfBoundsException, which is answered with an empty string.
            decoder = keyDecoders.get(crc);
        } catch (Exception e) {
            return "";
        }
        // Both nested tests compare the same expression, so they fire together. Neither touches
        // decoder or the returned text.
        if (guard*(guardStep+guard)%guardModulus != guardExpected) {
            if (guard*(guardStep+guard)%guardModulus != guardExpected) {
                guard = nextGuard();
                guardExpected = nextGuard();
            }
            guard = nextGuard();
            guardExpected = 19;
        }
        
        try {
            // An exception from the decoder is turned into an empty string instead of being
            // thrown. Examples are a null input failing on encoded.length() or a computed value
            // that new String(int[], int, int) rejects as an invalid code point.
            return (decoder.decodeWithKey(encoded, seed));
        } catch (Exception e) {
            return "";
        }
    }

    private static String decodeWithTable(
            final String encoded,
            final char seed,
            final char crc,
            final char key
            ) {
        // Builds the tables if needed; tripleDecoders is null before that.
        initKeyTables();
        if (guard*(guardStep+guard)%modulusValue() != 0) {
            guard = nextGuard();
            guardExpected = 12;
        }
        try {
            // key selects one of the eight shuffled two-key decoders, so only 0 to 7 are valid; a
            // bad index or a failure inside the decoder both end as an empty string.
            return tripleDecoders.get(key).decodeWithKeys(encoded, seed, crc);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * <p>This method initializes the two lists of functions that can be called to decode strings.
     *
     * Each case is a specific arrangement of operations that use the keys and the character index.
     *
     * Both lists are shuffled with the seed, so the order in which the functions are added
     * determines which index selects which function.
     */
    private static synchronized void initKeyTables() {
        // The flag is tested and cleared inside this synchronized method, so only the first caller
        // builds the tables and every later caller returns at once.
        if (keysReady) {
            keysReady = false;
            // Entry 0 is the null character. With 46 entries, the decoders' i % cipherKey.length
            // repeats every 46 characters.
            cipherKey = new char[]
                {
                    '\0',
                    '\u6295', '\u6227', '\u61C7', '\u5F7B', '\u5F27',
                    '\u5E8B', '\u5C77',
                    '\u5C29',
                    '\u59D1',
                    '\u5957', '\u58F1',
                    '\u58A3', '\u582D',
                    '\u54B3',   '\u5455', '\u540D', '\u539F',
                    '\u5347',
                    '\u4ED7',
                    '\u4E91',
                    '\u4B43',
                    '\u4AED', '\u486D',
                    '\u4813',
                    '\u47BF',
                    '\u475D',
                    '\u440B',
                    '\u43BD', '\u434F', '\u42E3', '\u4285', '\u4229',
                    '\u41CB', '\u3DBB', '\u3D75', '\u3D1B', '\u3CBF',
                    '\u37A9', '\u373F', '\u36BB', '\u3653', '\u3605',
                    '\u359B', '\u3565',
                    '\u34F1',
                };
            if ((guardStep+guard)*guard%guardModulus != guardExpected) {
                guard = nextGuard();
                guardExpected = nextGuard();
            }
            // Add order fixes each decoder's position before the shuffle. For a given seed and
            // list size the shuffle result is fixed, so inserting, removing or reordering an add
            // changes which index selects which formula for every caller. The capacities 10 and 8
            // equal the number of decoders added to each list.
            keyDecoders = new ArrayList<SingleKeyDecoder>(10);
            tripleDecoders = new ArrayList<TripleKeyDecoder>(8);
            keyDecoders.add(new SubIndexDecoder());
            keyDecoders.add(new DoubleSubIndexDecoder());
            keyDecoders.add(new TripleSubIndexDecoder());
            keyDecoders.add(new AddIndexDecoder());
            keyDecoders.add(new DoubleSumDecoder());
            keyDecoders.add(new SumIndexDecoder());
            keyDecoders.add(new XorIndexAddDecoder());
            keyDecoders.add(new XorIndexSubDecoder());
            keyDecoders.add(new KeyTableSubDecoder());
            keyDecoders.add(new KeyTableAddDecoder());
            tripleDecoders.add(new MinusSumDecoder());
            tripleDecoders.add(new SumMinusDecoder());
            tripleDecoders.add(new DifferenceDecoder());
            tripleDecoders.add(new SumDecoder());
            // These interleaved guard blocks change only guard fields and do not alter what is
            // added to tripleDecoders.
            if (guard*(guardStep+guard)%guardModulus != 0) {
                guard = 36;
                guardExpected = nextGuard();
            }
            tripleDecoders.add(new AddXorShiftDecoder());
            tripleDecoders.add(new XorOffsetDecoder());
            if ((guardStep+guard)*guard%guardModulus != expectedValue()) {
                guard = 7;
                guardExpected = nextGuard();
            }
            tripleDecoders.add(new KeyTableOffsetSubDecoder());
            tripleDecoders.add(new OffsetXorDecoder());
            // Each list gets its own Random built from the same seed, so both shuffles start from
            // the same random sequence. The resulting order is therefore identical on every run
            // for a given seed.
            final Random rng = new Random(seed);
            Collections.shuffle(keyDecoders, rng);
            final Random rng2 = new Random(seed);
            Collections.shuffle(tripleDecoders, rng2);
        }
    }

    /** Decodes a string with one key character. */
    public abstract static class SingleKeyDecoder {
        /**
         * Implementations take the encoded text and one key character and return the decoded text.
         * They may throw, because every caller catches all exceptions.
         */
        public abstract String decodeWithKey(String encoded, char key1);

    }

    /** Decodes a string with two key characters. */
    public abstract static class TripleKeyDecoder {
        /**
         * Implementations receive two key characters; the position of each character is the third
         * value their formulas use.
         */
        public abstract String decodeWithKeys(String encoded, char key, char key2);

    }

    // value + (key + index)
    public static class AddIndexDecoder extends SingleKeyDecoder {
        /**
         * These statics belong to this nested class and hide the outer fields of the same names,
         * so its checks never touch StringDecoder's guard state.
         */
        public static int guardStep = 1;
        public static int guardModulus = 2;
        public static int guard = 16;
        public static int guardExpected;
        
        public static int nextGuard() {
            return 65;
        }

        public static int modulusValue() {
            return 2;
        }
    
        @Override
        public String decodeWithKey(String encoded, char key1) {
            // One slot per input char. The slots hold code points, so the result can contain
            // supplementary characters although the slots are counted in chars.
            int[] decodedValue = new int[encoded.length()];

            int i = 0;
            for (CharCursor charCursor = new CharCursor(encoded); charCursor.hasNext(); ) {
                // Each value picks its own BitRouter. transformA is applied first, the key offset
                // is added, then transformB is applied to the sum.
                final int bits = charCursor.nextChar();
                final BitRouter bitRouter = BitRouter.forBits(bits);

                int encodedByte = bitRouter.transformA(bits);

                // Example: key1 'A' (65) at position 3 adds 68 before transformB. The char key
                // widens to int, so the sum is not cut to 16 bits at this step.
                encodedByte = bitRouter.transformB(encodedByte + (key1+i));
                // Only this class's guard fields change here; encodedByte is untouched.
                if (guard*(guardStep+guard)%modulusValue() != 0) {
                    guard = 31;
                    guardStep = nextGuard();
                }
                decodedValue[i] = encodedByte;
                i++;

            }
            // i is the number of decoded characters
            return new String(decodedValue , 0,  i);
        }
    }

    // value + (3 * key + index)
    public static class SumIndexDecoder extends  SingleKeyDecoder {
        public static int guardStep = 1;
        public static int guard = 56;
        public static int guardModulus = 2;
        public static int guardExpected;
        
        public static int nextGuard() {
          return 35;
        }
        
        @Override
        public String decodeWithKey(String encoded, char key) {

            // Sized by the input length, so the cursor may deliver at most encoded.length() values
            // before indexing fails, which the caller turns into an empty string.
            int[] decodedValue = new int[encoded.length()];

            // Runs once per call, before the loop, and only updates this class's guard fields.
            if ((guardStep+guard)*guard%guardModulus != guardExpected) {
                guard = nextGuard();
                guardExpected = nextGuard();
            }

            int i = 0;
            for (CharCursor charCursor = new CharCursor(encoded); charCursor.hasNext(); ) {
                final int bits = charCursor.nextChar();

                final BitRouter bitRouter = BitRouter.forBits(bits);
                int encodedByte = bitRouter.transformA(bits);

                if (guard*(guardStep+guard)%guardModulus != 0) {
                    guard = nextGuard();
                    guardExpected = nextGuard();
                }
                // Example: key 'B' (66) adds 198 at position 0 and 199 at position 1. The triple
                // key is summed as int, so it does not wrap as a char would.
                encodedByte = bitRouter.transformB(encodedByte + (key + key + key +i));

                decodedValue[i] = encodedByte;
                i++;

            }
            // i is the number of decoded characters
            return new String(decodedValue, 0, i);
        }
    }
    
    // value + (cipherKey[index] ^ (2 * key + index))
    public static class KeyTableAddDecoder extends SingleKeyDecoder {

        public static int guardStep = 1;
        public static int guard = 57;
        public static int guardModulus = 2;
        public static int guardExpected;

        public static int nextGuard() {
            return 4;
        }
        
        public static int modulusValue() {
            return 2;
        }

        @Override
        public String decodeWithKey(String encoded, char key) {

            int[] decodedValue =
                    new int[encoded.length()];

            // With guard 57 the product 57*58 is even, giving 0, which equals the default
            // guardExpected, so the block is skipped.
            if (guard*(guardStep+guard)%guardModulus != guardExpected) {
                guard = nextGuard();
                guardExpected = nextGuard();
            }
            int i = 0;
            for (CharCursor charCursor = new CharCursor(encoded); charCursor.hasNext(); ) {
                final int bits = charCursor.nextChar();

                final BitRouter bitRouter = BitRouter.forBits(bits);
                int encodedByte = bitRouter.transformA(bits);

                if (guard*(guardStep+guard)%modulusValue() != 0) {
                    guard = 23;
                    guardExpected = 3;
                }
                // Reads cipherKey, so initKeyTables must have built the table first. Example: key
                // 'A' (65) at position 2 XORs 132 with table entry 2, and position 48 uses entry 2
                // again.
                encodedByte = bitRouter.transformB(encodedByte + (cipherKey[i % cipherKey.length] ^ (key + key + i)));

                decodedValue[i] = encodedByte;
                i++;

            }
            // i is the number of decoded characters
            return new String(decodedValue, 0, i);
        }
    }
    
    // value + (2 * key + index)
    public static class DoubleSumDecoder extends SingleKeyDecoder {
        public static int guardStep = 1;
        public static int guard = 48;
        public static int guardModulus = 2;
        public static int guardExpected;

        public static int nextGuard() {
          return 98;
        }

        @Override
        public String decodeWithKey(String encoded, char key2) {
        
            int[] decodedValue =
                    new int[encoded.length()];

            int i = 0;
            for (CharCursor charCursor = new CharCursor(encoded); charCursor.hasNext(); ) {
                final int bits = charCursor.nextChar();

                final BitRouter bitRouter = BitRouter.forBits(bits);
                int encodedByte = bitRouter.transformA(bits);

                // Only this class's guard fields change; the addition below does not depend on
                // them.
                if ((guardStep+guard)*guard%guardModulus != guardExpected) {
                    guard = nextGuard();
                    guardExpected = nextGuard();
                }
                // Example: key2 'a' (97) at position 4 adds 198.
                encodedByte = bitRouter.transformB(encodedByte + (key2 + key2 +i));

                decodedValue[i] = encodedByte;
                i++;
                if ((guardStep+guard)*guard%guardModulus != guardExpected) {
                    guard = nextGuard();
                    guardExpected = 85;
                }
            }
            // i is the number of decoded characters
            return new String(decodedValue, 0, i);
        }
    }

    // value + (key ^ index)
    public static class XorIndexAddDecoder extends SingleKeyDecoder {
        public static int guardStep = 1;
        public static int guard = 5;
        public static int guardModulus = 2;
        public static int guardExpected;
        
        public static int nextGuard() {
          return 52;
        }
        
        public static int stepValue() {
          return 1;
        }
        
        @Override
        public String decodeWithKey(String encoded, char key) {

            int[] decodedValue = new int[encoded.length()];

            int i = 0;
            for (CharCursor charCursor = new CharCursor(encoded); charCursor.hasNext(); ) {
                final int bits = charCursor.nextChar();

                final BitRouter bitRouter = BitRouter.forBits(bits);
                int encodedByte = bitRouter.transformA(bits);

                // Uses stepValue() in place of guardStep; both are 1, so the test matches the
                // others.
                if ((guard+stepValue())*guard%guardModulus != guardExpected) {
                    guard = nextGuard();
                    guardExpected = nextGuard();
                }
                
                // XOR makes the offset jump instead of grow: key 'A' (65) gives 64 at position 1
                // and 67 at position 2.
                encodedByte = bitRouter.transformB((encodedByte)+(key^i));

                decodedValue[i] = encodedByte;
                i++;
                if ((guardStep+guard)*guard%guardModulus != guardExpected) {
                    guard = 75;
                    guardExpected = nextGuard();
                }
            }
            // i is the number of decoded characters
            return new String(decodedValue, 0, i);
        }
    }

    // value - (key ^ index)
    public static class XorIndexSubDecoder extends  SingleKeyDecoder {
        public static int guardModulus = 2;
        public static int guard = 63;
        public static int guardExpected;
        public static int guardStep = 1;

        public static int nextGuard() {
            return 24;
        }
        
        public static int expectedValue() {
            return 0;
        }
        
        @Override
        public String decodeWithKey(String encoded, char keyCode) {

            int[] decodedValue =
                    new int[encoded.length()];

            // guard 63 gives 64*63, even, so with guardExpected 0 the block is skipped on the
            // first call.
            if ((guardStep+guard)*guard%guardModulus != guardExpected) {
                guard = 28;
                guardExpected = nextGuard();
            }

            int i = 0;
            for (CharCursor charCursor = new CharCursor(encoded); charCursor.hasNext(); ) {

                final int bits = charCursor.nextChar();

                final BitRouter bitRouter = BitRouter.forBits(bits);
                int encodedByte = bitRouter.transformA(bits);

                if ((guardStep+guard)*guard%guardModulus != expectedValue()) {
                    guard = nextGuard();
                    guardExpected = 25;
                }
                // Subtracts the same key ^ i term that XorIndexAddDecoder adds. Example: key 'A'
                // (65) at position 3 removes 66.
                encodedByte = bitRouter.transformB((encodedByte)-(keyCode ^i));

                decodedValue[i] = encodedByte;
                i++;
            }
            // i is the number of decoded characters
            return new String(decodedValue, 0, i);
        }
    }

    // value - (key + index)
    public static class SubIndexDecoder extends SingleKeyDecoder {
        public static int guardStep = 1;
        public static int guardModulus = 2;
        public static int guard = 25;
        public static int guardExpected;

        public static int stepValue() {
            return 1;
        }

        public static int nextGuard() {
            return 28;
        }

        @Override
        public String decodeWithKey(String encoded, char key1) {
            
            int[] decodedValue =
                    new int[encoded.length()];

            int i = 0;
            for (CharCursor charCursor = new CharCursor(encoded); charCursor.hasNext(); ) {
                final int bits = charCursor.nextChar();

                final BitRouter bitRouter = BitRouter.forBits(bits);
                int encodedByte = bitRouter.transformA(bits);

                // Uses stepValue() for the step; with guard 25 the product 25*26 is even and the
                // block does not fire.
                if (guard*(stepValue()+guard)%guardModulus != 0) {
                    guard = 70;
                    guardExpected = nextGuard();
                }
                // Example: key1 'A' (65) subtracts 65 at position 0 and 70 at position 5.
                encodedByte = bitRouter.transformB(encodedByte - (key1 +i));

                decodedValue[i] = encodedByte;
                i++;
                if ((guardStep+guard)*guard%guardModulus != guardExpected) {
                    guard = 73;
                    guardExpected = 4;
                }
            }
            // i is the number of decoded characters
            return new String(decodedValue, 0, i);
        }
    }

    // value - (2 * key + index)
    public static class DoubleSubIndexDecoder extends SingleKeyDecoder {
        
        public static int guardStep = 1;
        public static int guardModulus = 2;
        public static int guardExpected;
        public static int guard = 49;
        
        public static int nextGuard() {
          return 37;
        }
        
        public static int stepValue() {
          return 1;
        }
        
        public static int modulusValue() {
          return 2;
        }

        @Override
        public String decodeWithKey(String encoded, char key) {

            int[] decodedValue = new int[encoded.length()];

            int i = 0;
            for (CharCursor charCursor = new CharCursor(encoded); charCursor.hasNext(); ) {
                final int bits = charCursor.nextChar();

                final BitRouter bitRouter = BitRouter.forBits(bits);
                int encodedByte = bitRouter.transformA(bits);

                // Example: key 'Z' (90) at position 2 subtracts 182.
                encodedByte = bitRouter.transformB(encodedByte - (key + key +i));

                decodedValue[i] = encodedByte;
                i++;
                // The check runs after the slot is stored and i advanced, so it cannot affect this
                // character's value.
                if ((guard+stepValue())*guard%guardModulus != guardExpected) {
                    guard = nextGuard();
                    guardExpected = nextGuard();
                }
            }
            // i is the number of decoded characters
            return new String(decodedValue, 0, i);
        }
    }
    
    // value - (3 * key + index)
    public static class TripleSubIndexDecoder extends SingleKeyDecoder {
        public static int guardModulus = 2;
        public static int guardExpected;
        public static int guard = 58;
        public static int guardStep = 1;

        public static int nextGuard() {
          return 87;
        }

        @Override
        public String decodeWithKey(String encoded, char key) {

            int[] decodedValue =
                    new int[encoded.length()];

            int i = 0;
            for (CharCursor charCursor = new CharCursor(encoded); charCursor.hasNext(); ) {
                final int bits = charCursor.nextChar();

                // guard is kept in a local so the second test mixes the old value with whatever
                // the first test stored. With the defaults, 58*59 % 2 = 0 matches guardExpected 0,
                // so neither block fires.
                final int previousGuard = guard;
                if ((guardStep+previousGuard)*previousGuard%guardModulus != 0) {
                    guard = 80;
                    guardExpected = nextGuard();
                }
                if ((previousGuard+guardStep)*guard%guardModulus != guardExpected) {
                    guard = 76;
                    guardExpected = nextGuard();
                }

                final BitRouter bitRouter = BitRouter.forBits(bits);
                int encodedByte = bitRouter.transformA(bits);

                // Example: key 'A' (65) at position 1 subtracts 196.
                encodedByte = bitRouter.transformB(encodedByte - (key + key + key + i));

                decodedValue[i] = encodedByte;
                i++;
            }
            // i is the number of decoded characters
            return new String(decodedValue, 0, i);
        }
    }

    // value + (key + index) - key2
    public static class SumMinusDecoder extends TripleKeyDecoder {
        public static int guardStep = 1;
        public static int guard = 75;
        public static int guardModulus = 2;
        public static int guardExpected;

        public static int nextGuard() {
          return 44;
        }

        @Override
        public String decodeWithKeys(String encoded, char seed, char seedMod) {
            // seed is added with the position and seedMod is subtracted. Example: seed 'd' (100)
            // and seedMod 'A' (65) at position 2 give a net +37.
            if ((guardStep+guard)*guard%guardModulus != guardExpected) {
                guard = nextGuard();
                guardExpected = 59;
            }
            int[] decodedValue =
                    new int[encoded.length()];

            int i = 0;
            for (CharCursor charCursor = new CharCursor(encoded); charCursor.hasNext(); ) {
                final int bits = charCursor.nextChar();

                final BitRouter bitRouter = BitRouter.forBits(bits);
                int encodedChar = bitRouter.transformA(bits);

                encodedChar = bitRouter.transformB((encodedChar+(seed+i))-seedMod);

                decodedValue[i] = encodedChar;
                i++;
                // This test calls nextGuard twice instead of reading guard: 45*44 is even, so it
                // compares 0 with guardExpected. With this class's defaults it never fires.
                if ((nextGuard()+guardStep)*nextGuard()%guardModulus != guardExpected) {
                    guard = 83;
                    guardExpected = nextGuard();
                }
            }
            // i is the number of decoded characters
            return new String(decodedValue, 0, i);
        }
    }
    
    // value - (key + index) + key2
    public static class MinusSumDecoder extends TripleKeyDecoder{
        public static int guardStep = 1;
        public static int guard = 30;
        public static int guardExpected;
        public static int guardModulus = 2;

        
        public static int stepValue() {
          return 1;
        }
        
        public static int nextGuard() {
          return 97;
        }
        
        @Override
        public String decodeWithKeys(String encoded, char key, char key2) {
            

            int[] decodedValue =
                    new int[encoded.length()];

            int i = 0;
            for (CharCursor charCursor = new CharCursor(encoded); charCursor.hasNext(); ) {
                final int bits = charCursor.nextChar();

                final BitRouter bitRouter = BitRouter.forBits(bits);
                int encodedByte = bitRouter.transformA(bits);

                // guard 30 gives 30*31, even, so this block does not fire with the defaults.
                if (guard*(guardStep+guard)%guardModulus != 0) {
                    guard = 46;
                    guardExpected = nextGuard();
                }
                
                // Example: key 'A' (65) and key2 'a' (97) give a net +32 at position 0; at
                // position 32 the net offset is 0.
                encodedByte = bitRouter.transformB((encodedByte-(key+i))+key2);

                decodedValue[i] = encodedByte;
                i++;
                if ((guard+stepValue())*guard%guardModulus != guardExpected) {
                    guard = 51;
                    guardExpected = 97;
                }
            }
            // i is the number of decoded characters
            return new String(decodedValue , 0, i);
        }
    }

    // value - (key + index) - key2
    public static class DifferenceDecoder extends TripleKeyDecoder {
        public static int guardModulus = 2;
        public static int guardStep = 1;
        public static int guardExpected;
        public static int guard = 2;

        public static int modulusValue() {
          return 2;
        }
        
        public static int nextGuard() {
          return 17;
        }

        @Override
        public String decodeWithKeys(String encoded, char key, char key2) {

            int[] decodedValue =
                    new int[encoded.length()];

            int i = 0;
            for (CharCursor charCursor = new CharCursor(encoded); charCursor.hasNext(); ) {
                final int bits = charCursor.nextChar();

                final BitRouter bitRouter = BitRouter.forBits(bits);
                int encodedByte = bitRouter.transformA(bits);

                // Both keys and the position are subtracted. Example: key 'A' (65) and key2 'B'
                // (66) at position 1 remove 132 in total.
                encodedByte = bitRouter.transformB((encodedByte-(key+i))-key2);

                decodedValue[i] = encodedByte;
                i++;
                // Uses modulusValue() instead of guardModulus. guard 2 gives 2*3 % 2 = 0, matching
                // guardExpected 0.
                if (guard*(guardStep+guard)%modulusValue() != guardExpected) {
                    guard = nextGuard();
                    guardExpected = nextGuard();
                }
            }
            // i is the number of decoded characters
            return new String(decodedValue, 0, i);
        }
    }

    // value + (key + index) + key2
    public static class SumDecoder extends TripleKeyDecoder {
        public static int guardStep = 1;
        public static int guard = 22;
        public static int guardModulus = 2;
        public static int guardExpected;

        public static int stepValue() {
          return 1;
        }
        public static int nextGuard() {
          return 78;
        }

        @Override
        public String decodeWithKeys(String encoded, char key, char key2) {
            

            int[] decodedValue =
                    new int[encoded.length()];

            int i = 0;
            for (CharCursor charCursor = new CharCursor(encoded); charCursor.hasNext(); ) {
                final int bits = charCursor.nextChar();
                final BitRouter bitRouter = BitRouter.forBits(bits);
                int encodedByte = bitRouter.transformA(bits);
                
                // All three terms add. Example: key values 10 and 20 at position 3 add 33.
                encodedByte = bitRouter.transformB((encodedByte+(key+i))+key2);

                decodedValue[i] = encodedByte;
                i++;
            }
            // i is the number of decoded characters
            final String decoded = new String(decodedValue, 0, i);
            // Every path returns the same decoded string; the steps after this test only rewrite
            // guard, guardExpected and guardModulus. With the defaults 22*23 % 2 = 0, so the early
            // return is taken.
            if (guard*(stepValue()+guard)%guardModulus == 0) {
                return decoded;
            }
            final int next = nextGuard();
            guard = next;
                
            if ((guardStep+next)*next%guardModulus != guardExpected) {
                guard = 96;
                guardExpected = 12;
            }
                
            // After this runs, later calls test remainders modulo 9, so the early return above is
            // no longer assured. The decoded text is unaffected either way.
            guardModulus = 9;
            return decoded;
        }
    }

    // value + (index * key2 ^ key)
    public static class AddXorShiftDecoder extends TripleKeyDecoder {
        public static int guard = 66;
        public static int guardStep = 1;
        public static int guardModulus = 2;
        public static int guardExpected;
        public static int stepValue() {
          return 1;
        }
        
        public static int nextGuard() {
          return 64;
        }

        @Override
        public String decodeWithKeys(String encoded, char key, char key2) {

            int[] decodedValue =
                    new int[encoded.length()];

            int i = 0;
            for (CharCursor charCursor = new CharCursor(encoded); charCursor.hasNext(); ) {
                final int bits = charCursor.nextChar();

                final BitRouter bitRouter = BitRouter.forBits(bits);
                int encodedByte = bitRouter.transformA(bits);
                
                // Only guard fields change; the defaults give 67*66, even, which matches
                // guardExpected 0.
                if ((guard+stepValue())*guard%guardModulus != guardExpected) {
                    guard = nextGuard();
                    guardExpected = 27;
                }

                // Java precedence makes this (i * key2) ^ key. Example: key 'A' (65) and key2 3 at
                // position 2 give 6 ^ 65 = 71; at position 0 the offset is just key.
                encodedByte = bitRouter.transformB(encodedByte+(i*key2^key));

                if (guard*(guardStep+guard)%guardModulus != 0) {
                    guard=29;
                    guardExpected=30;
                }

                decodedValue[i] = encodedByte;
                i++;
            } 
            // i is the number of decoded characters
            return new String(decodedValue, 0, i);
        }
    }

    // value - (index * key2 ^ key)
    public static class XorOffsetDecoder extends TripleKeyDecoder {
        public static int guardModulus = 2;
        public static int guardStep = 1;
        public static int guardExpected;
        public static int guard = 20;
        public static int nextGuard() {
          return 70;
        }

        public static int stepValue() {
          return 1;
        }

        @Override
        public String decodeWithKeys(String encoded, char seed, char seedMod) {
            int[] decodedValue =
                    new int[encoded.length()];

            // The cursor is created before the guard check; the order does not matter, because the
            // check never touches the cursor.
            CharCursor charCursor = new CharCursor(encoded);
            if ((guardStep+guard)*guard%guardModulus != guardExpected) {
                guard = 83;
                guardExpected = 30;
            }

            int i = 0;
            while (charCursor.hasNext()) {
                final int bits = charCursor.nextChar();

                final BitRouter bitRouter = BitRouter.forBits(bits);
                
                // The offset comes off the transformA output before transformB, and precedence
                // gives (i * seedMod) ^ seed. Example: seed 100 and seedMod 2 at position 3 remove
                // 6 ^ 100 = 98.
                int encodedByte = bitRouter.transformA(bits)-(i*(seedMod)^seed);

                encodedByte = bitRouter.transformB(encodedByte);

                decodedValue[i] = encodedByte;
                i++;
                if ((guard+stepValue())*guard%guardModulus != guardExpected) {
                    guard = nextGuard();
                    guardExpected = 28;
                }
            } 
            // i is the number of decoded characters
            return new String(decodedValue, 0, i);
        }
    }

    // value - (cipherKey[index] ^ (index * key2 + key))
    public static class KeyTableOffsetSubDecoder extends TripleKeyDecoder {
        public static int guard = 33;
        public static int guardModulus = 2;
        public static int guardStep = 1;
        public static int guardExpected;

        public static int nextGuard() {
          return 98;
        }

        public static int stepValue() {
          return 1;
        }

        @Override
        public String decodeWithKeys(String encoded, char key, char key2) {

            int[] decodedValue =
                    new int[encoded.length()];

            int i = 0;
            for (CharCursor charCursor = new CharCursor(encoded); charCursor.hasNext(); ) {
                final int bits = charCursor.nextChar();

                final BitRouter bitRouter = BitRouter.forBits(bits);
                int encodedByte = bitRouter.transformA(bits);

                // guard 33 gives 33*34, even, so this block is skipped while guardStep and
                // guardModulus keep their defaults.
                if (guard*(guardStep+guard)%guardModulus != 0) {
                    guard = nextGuard();
                    guardExpected = 15;
                }
                // The table index wraps at the table length. The offset is i * key2 + key, so key
                // 'A' (65) and key2 2 at position 4 give 73 before the XOR with the entry.
                final char tableChar = cipherKey[i % cipherKey.length];
                final int offset = i * key2 + key;
                if ((guard+stepValue())*guard%guardModulus != guardExpected) {
                    guard = 19;
                    guardExpected = nextGuard();
                }
                // Subtracting the XOR can push the value below zero. If transformB leaves it
                // there, new String rejects it and the caller returns an empty string.
                encodedByte = bitRouter.transformB(encodedByte - (tableChar ^ offset));

                decodedValue[i] = encodedByte;
                i++;
            }
            // i is the number of decoded characters
            return new String(decodedValue, 0, i);
        }
    }

    // value + (cipherKey[index] ^ (2 * key + index * key2))
    public static class OffsetXorDecoder extends TripleKeyDecoder {
        public static int guardExpected;
        public static int guardModulus = 2;
        public static int guard = 34;
        public static int guardStep = 1;

        public static int modulusValue() {
          return 2;
        }

        public static int nextGuard() {
          return 27;
        }

        @Override
        public String decodeWithKeys(String encoded, char key, char key2) {

            int[] decodedValue =
                    new int[encoded.length()];

            int i = 0;
            for (CharCursor charCursor = new CharCursor(encoded); charCursor.hasNext(); ) {
                final int bits = charCursor.nextChar();

                final BitRouter bitRouter = BitRouter.forBits(bits);
                int encodedByte = bitRouter.transformA(bits);

                // Uses modulusValue() for the modulus; guard 34 gives 35*34, even, so the block is
                // skipped with the defaults.
                if ((guardStep+guard)*guard%modulusValue() != guardExpected) {
                    guard = nextGuard();
                    guardExpected = nextGuard();
                }
                // The XOR operand is 2*key + i*key2. Example: key 'A' (65) and key2 3 at position
                // 2 give 136, which is XORed with table entry 2.
                encodedByte = bitRouter.transformB(encodedByte + (cipherKey[i % cipherKey.length] ^ (key + key + i * key2)));

                decodedValue[i] = encodedByte;
                i++;
                if ((guardStep+guard)*guard%guardModulus != guardExpected) {
                    guard = 84;
                    guardExpected = nextGuard();
                }
            }
            // i is the number of decoded characters
            return new String(decodedValue, 0, i);
        }
    }

    // value - (cipherKey[index] ^ (key + index))
    public static class KeyTableSubDecoder extends SingleKeyDecoder {
        public static int guardStep = 1;
        /**
         * This class declares no guardExpected, so its checks compare only with 0. guard 99 and
         * step 1 give 99*100, an even product.
         */
        public static int guard = 99;
        public static int guardModulus = 2;

        public static int nextGuard() {
          return 36;
        }
        
        
        @Override
        public String decodeWithKey(String encoded, char keyFunc) {
            
            int[] decodedValue =
                    new int[encoded.length()];

            int i = 0;
            for (CharCursor charCursor = new CharCursor(encoded); charCursor.hasNext(); ) {
                final int bits = charCursor.nextChar();

                final BitRouter bitRouter = BitRouter.forBits(bits);
                int encodedByte = bitRouter.transformA(bits);
                // Uses the same wrapped table lookup as KeyTableAddDecoder, but subtracts the
                // entry XORed with keyFunc + i. Position 46 reuses the entry of position 0.
                encodedByte = bitRouter.transformB(encodedByte - ((cipherKey[i % cipherKey.length]) ^ (keyFunc + i)));

                decodedValue[i] = encodedByte;
                i++;
                // guard, guardStep and guardModulus are copied first, so both tests below use
                // values from before either assignment. The two expressions compute the same
                // remainder, so both blocks fire together and the second overwrites the guard set
                // by the first.
                final int currentGuard = guard;
                final int currentStep = guardStep;
                final int currentModulus = guardModulus;
                final int remainder = (currentGuard + currentStep) * currentGuard % currentModulus;
                if (currentGuard * (currentStep + currentGuard) % currentModulus != 0) {
                    guard = 68;
                    guardStep = nextGuard();
                }
                if (remainder != 0) {
                    guard = nextGuard();
                    guardStep = nextGuard();
                }
            }
            // i is the number of decoded characters
            return new String(decodedValue, 0, i);
        }
    }
}
