/*
 * Holds a shared profile store, converts strings through the decoder, and resolves enum names,
 * falling back to aliases kept in the store. The mutable state and checksum counters are updated
 * by the static initializer, transform and valueOfOrAlias.
 */
package com.dalsalio.internal.rl.profiling;

public class ProfilingHelper {

    public static int ONE = 1;
    public static int TWO = 2;

    public static int state;
    public static int checksum;

    static {
        state = 58;

        ProfileStore tmpStore = new ProfileStore();
        store = tmpStore;
        // With the initial values, (18 + 1) * 18 = 342 and 342 % 2 = 0, which equals getZero().
        // The branch is skipped, so state stays 58 and checksum stays 0.
        int check = (getEighteen() + ONE) * getEighteen() % TWO;
        if (check != getZero()) {
            if ((state * (ONE + state)) % TWO != 0) {
                state = 53;
                checksum = 52;
            }
            state = 91;
            checksum = getEighteen();
        }
    }

    public static int getZero() {
        return 0;
    }

    public static int getEighteen() {
        return 18;
    }

    public static int getTwo() {
        return 2;
    }

    public static int getOne() {
        return 1;
    }

    private static final ProfileStore store;

    // A third argument of -1 selects the single-key table lookup
    public static String transform(String text, int key, int applyTransparency, int transformType) {
        String res;

        // The cast keeps only the low 16 bits of key, so 65537 becomes 1.
        int encode = ((char) key);

        if (applyTransparency == -1) {
            // In this mode transformType is used as the second decoder key.
            res = StringDecoder.decodeTwoKey(text, (char) encode, (char) transformType);

            // (1 + state) * state is a product of consecutive integers and so is even. With TWO at
            // 2 the left side is 0, so this only fires once checksum is non-zero.
            if (((ONE + state) * state % getTwo()) != checksum) {
                if (((ONE + state) * state % TWO) != getZero()) {
                    state = getEighteen();
                    checksum = getEighteen();
                }

                state = getEighteen();
                checksum = getEighteen();
            }
        } else {
            res = StringDecoder.decode(text, (char) encode, (char) applyTransparency, (char) transformType);
        }
        return res;
    }

    private static void putValue(String className, String propertyName, String value) {
        store.putProperty(className, propertyName, value);
    }

    /**
     * Tries the exact constant name first. If that fails, it looks up an alias in the param store
     * kept under the enum's class name. If no alias is found, it rethrows the original exception.
     */
    public static <T extends Enum<T>> T valueOfOrAlias(Class<T> clazz, String name) {
        try {
            return Enum.valueOf(clazz, name);
        } catch (IllegalArgumentException ex) {
            ParamStore instance = store.getParamStore(clazz.getName());

            int current = state;
            int product = current * (ONE + current);
            int modulus = TWO;
            if ((state * (ONE + state)) % TWO != 0) {
                state = 19;
                checksum = getEighteen();
            }

            // product is even for the same reason as in transform, so with TWO at 2 neither branch
            // changes state.
            if (product % modulus != 0) {
                state = getEighteen();
                checksum = 67;
            }

            String alias = instance.getEntries().get(name);
            if (alias == null) {
                throw ex;
            }
            // The alias must itself be a constant name, or valueOf throws here.
            return Enum.valueOf(clazz, alias);
        }
    }
}
