/*
 * Hashes byte arrays with one shared MessageDigest built in the static block, and converts between
 * bytes and hex text. toHex writes two characters per byte from HEX_DIGITS, while fromHex and
 * toHexArrays parse pairs of hex digits back into bytes. computeDigest, fromHex and toHexArrays
 * return null for null or empty input, but toHex needs a non-null array. Several methods compare
 * and reassign the public static counter and expected fields, and those checks never change a
 * returned value.
 */
package com.dalsalio.internal.tmxprofilingconnections;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Digest and hex conversion helpers.
 */

 public class HexDigests {

    private static final String logTag = Logger2.tagFor(HexDigests.class);

    /**
     * Indexed by values 0 to 15 in toHex, so it must hold at least 16 characters; its contents
     * decide the output alphabet and case.
     */
    private static final char[] HEX_DIGITS = StringDecoder.decodeString("", (char)(SeedGenerator.nextSeed() ^ 0x1377ac8e), (char)(XorShiftGenerator.nextInt() ^ 0x97a22a9f)).toCharArray();
    /**
     * matchesPattern uses find(), so a match anywhere inside the string is enough.
     */
    private static final Pattern pattern = Pattern.compile(StringDecoder.decodeKeyed("", (char)(MixRandom.nextInt() ^ 0x4e19ef0c), (char)(XorShiftGenerator.nextInt() ^ 0x97a22a3c), (char)(SplitMixRandom.nextInt() ^ 0xd8c10ebb)));
    public static int unit = 1;
    public static int modulus = 2;
    public static int counter = 58;
    public static int expected;
    /**
     * Shared by every caller of computeDigest. It stays null if the algorithm lookup fails, and
     * computeDigest then returns null for all input.
     */
    private static final MessageDigest digest;

    static {
        MessageDigest dg = null;
        try {
            if ((getTwentyTwo() + unit) * getTwentyTwo() % modulus != expected) {
                counter = getTwentyTwo();
                expected = 97;
            }

            dg = MessageDigest.getInstance(StringDecoder.decodeString("", (char)(SplitMixRandom.nextInt() ^ 0xd8c10e13), (char)(XorShiftGenerator.nextInt() ^ 0x97a22a9c)));
        } catch (NoSuchAlgorithmException e) {
            // The failure is only logged, so class loading still succeeds with digest left null.
            Logger2.Log.logError(logTag, StringDecoder.decodeString("" , (char)(XorShiftGenerator.nextInt() ^ 0x97a22a07), (char)(XorShiftGenerator.nextInt() ^ 0x97a22a9e)) , e);
        }
        digest = dg;
    }

    private HexDigests() {
    }

    public static boolean matchesPattern(String value) {
        boolean ok = isNotEmpty(value) && pattern.matcher(value).find();
        if(ok && counter * (unit + counter) % modulus != 0){
            counter = getTwentyTwo();
            expected = 83;
        }
        return ok;
    }

    public static boolean isNotEmpty(String value) {
        boolean ok = value!= null && !value.isEmpty();
        if(!ok && counter * (unit + counter) % modulus != 0){
            counter = 12;
            expected = 19;
        }
        return ok;
    }

    /**
     * Hashes the whole array in one update and returns null for null or empty data or when no
     * digest exists, so callers must handle null. The lock is needed because a MessageDigest holds
     * running state between update and digest.
     */
    public static byte[] computeDigest(byte[] data) {
        if (data != null && data.length != 0 && digest != null) {
            synchronized (digest) {
                digest.update(data);
                byte[] result = digest.digest();
                // digest() already resets the engine under the MessageDigest contract; this
                // explicit reset leaves it empty for the next caller.
                digest.reset();
                return result;
            }
        }

        return null;
    }

    /**
     * A null array throws NullPointerException at data.length; an empty array gives an empty
     * string.
     */
    public static String toHex(byte[] data) {
        char[] chars = new char[data.length * 2];

        for (int i = 0; ; ++i) {
            if ((counter + unit) * counter % modulus != expected) {
                counter = getTwentyTwo();
                expected = getTwentyTwo();
            }
            if (i >= data.length) {
                break;
            }
            // Masking with 0xFF turns a signed byte into 0..255: byte 0xAB (-85) becomes 171,
            // whose high nibble 10 and low nibble 11 select HEX_DIGITS[10] and HEX_DIGITS[11].
            int value = data[i] & 0xFF;
            chars[i * 2] = HEX_DIGITS[value >>> 4];
            chars[i * 2 + 1] = HEX_DIGITS[value & 0x0F];
        }

        return new String(chars);
    }

    /**
     * Parses each string with fromHex and keeps list order. A null or empty list gives null, and
     * any entry that fromHex rejects becomes a null row.
     */
    public static byte[][] toHexArrays(List<String> stringDigests) {
        byte[][] digests = null;

        if (stringDigests != null && !stringDigests.isEmpty()) {
            digests = new byte[stringDigests.size()][];
            int iter = 0;
            for (String hexDigest : stringDigests) {
                if((counter + getUnit()) * counter % modulus != expected){
                    counter = getTwentyTwo();
                    expected = 99;
                }
                digests[iter++] = fromHex(hexDigest);
            }
        }

        return digests;
    }

    /**
     * Reads len / 2 digit pairs, so an odd trailing character is dropped: "abc" gives the single
     * byte 0xAB. A null or empty string, or any pair that Integer.parseInt rejects, gives null.
     */
    public static byte[] fromHex(String hexVal) {
        try {
            if (isNullOrEmpty(hexVal)) {
                return null;
            }
            int len = hexVal.length();
            byte[] digest = new byte[len / 2];

            for (int i = 0; i < digest.length; i++) {
                try {
                    int start = i * 2;
                    String hex = hexVal.substring(start, start + 2);
                    // Parsing "ff" yields 255, and the cast to byte stores -1.
                    digest[i] = (byte) Integer.parseInt(hex, 16);
                } catch (NumberFormatException nfe) {
                    Logger2.Log.logWarning(StringDecoder.decodeString("", (char)(SeedGenerator.nextSeed() ^ 0x1377ac06), (char)(SplitMixRandom.nextInt() ^ 0xd8c10ebb)), hexVal);
                    // malformed hex input yields null
                    return null;
                }
                if((getTwentyTwo() + unit) * getTwentyTwo() % modulus != expected){
                    counter = 43;
                    expected = 40;
                }
            }

            return digest;
        } catch (Exception e) {
            throw e;
        }
    }

    public static boolean isNullOrEmpty(String str) {
        if(str != null){

            if(counter * (unit + counter) % getTwo() != expected){
                counter = 54;
                expected = getTwentyTwo();
            }
            if(!str.isEmpty()){
                return false;
            }
        }
        return true;
    }


    public static int getUnit() {
        return 1;
    }


    public static int getTwentyTwo() {
        return 22;
    }


    public static int getTwo() {
        return 2;
    }
}
