package com.pelvinex.mobileEnablement.inAppCore;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState5;
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader;

import java.lang.reflect.Method;
import java.util.Map;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_VERSION_NAME;
    public static final int LIBRARY_VERSION_CODE = 3;
    public static final String BUILD_TYPE;
    public static final String LIBRARY_PACKAGE_NAME;
    private static int stateBase;
    private static int stateIndex;
    private static int seedBase;
    private static int seedIndex;
    private static int keySeed;
    private static char[] keyTable;
    private static boolean reverseMode;
    private static boolean forwardMode;
    public static byte[] cipherBytes = null;
    public static int cipherOffset;

    static {
        cipherOffset = 0;
        initCipherBytes();
        stateBase = 0;
        stateIndex = 1;
        seedBase = 0;
        seedIndex = 1;
        initState();
        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int versionOffset = 127 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
        Object[] versionResult = new Object[1];
        decryptString(versionOffset, null, null, "", versionResult);
        LIBRARY_VERSION_NAME = ((String) versionResult[0]).intern();
        int buildTypeOffset = 126 - TextUtils.indexOf("", '0');
        Object[] buildTypeResult = new Object[1];
        decryptString(buildTypeOffset, null, null, "", buildTypeResult);
        BUILD_TYPE = ((String) buildTypeResult[0]).intern();
        long threadTime = SystemClock.currentThreadTimeMillis();
        int packageOffset = 128 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
        Object[] packageResult = new Object[1];
        decryptString(packageOffset, null, null,
                "",
                packageResult);
        LIBRARY_PACKAGE_NAME = ((String) packageResult[0]).intern();
        int counter = seedBase + 75;
        seedIndex = counter % 128;
        if ((counter % 2 == 0 ? 0 : 1) != 1) {
            try {
                int unused = 70 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    // Decodes an obfuscated string through the key table and stores it in result[0].
    private static void decryptString(int offset, String charSource, int[] codes, String byteSource, Object[] result) {
        try {
            byte[] sourceBytes = (byte[]) ((byteSource != null ? 2 : 58) == 2 ? byteSource.getBytes("") : byteSource);
            int branchFlag = 99;
            char[] sourceChars = (char[]) ((charSource != null ? 99 : 86) != 86 ? charSource.toCharArray() : charSource);
            DecodeState5 state = new DecodeState5();
            char[] table = keyTable;
            if (table != null) {
                int counter = stateBase + 51;
                stateIndex = counter % 128;
                char[] decoded;
                int position;
                int length;
                if ((counter % 2 == 0 ? 19 : branchFlag) != 19) {
                    length = table.length;
                    decoded = new char[length];
                    position = 0;
                } else {
                    length = table.length;
                    decoded = new char[length];
                    position = 1;
                }
                while (position < length) {
                    char original = table[position];
                    char mapped;
                    try {
                        Object[] args = {(int) original};
                        Map<Integer, Object> registry = ReflectiveResourceLoader.registry;
                        Object method = registry.get(1206387600);
                        if (method == null) {
                            Class type = (Class) ReflectiveResourceLoader.invokeDelegateWithArgs(1272 - KeyEvent.keyCodeFromString(""),
                                    (char) (ViewConfiguration.getFadingEdgeLength() >> 16),
                                    TextUtils.getTrimmedLength("") + 47);
                            byte seed = (byte) 0;
                            byte size = (byte) seed;
                            Object[] name = new Object[1];
                            unpackString(seed, size, (byte) size, name);
                            method = type.getMethod((String) name[0], int.class);
                            registry.put(1206387600, method);
                        }
                        mapped = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable failure) {
                        Throwable cause = failure.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw failure;
                    }
                    decoded[position] = mapped;
                    position++;
                    int loopCounter = stateBase + 63;
                    stateIndex = loopCounter % 128;
                    int parity = loopCounter % 2;
                }
                table = decoded;
            }
            int seedValue = keySeed;
            int shift;
            try {
                Object[] args = {seedValue};
                Map<Integer, Object> registry = ReflectiveResourceLoader.registry;
                Object method = registry.get(1313072508);
                if (method == null) {
                    int selector = 441 - (KeyEvent.getMaxKeyCode() >> 16);
                    char key = (char) (TextUtils.indexOf("", '0', 0) + 2028);
                    long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                    Class type = (Class) ReflectiveResourceLoader.invokeDelegateWithArgs(selector, key,
                            53 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1));
                    byte seed = (byte) (cipherOffset & 5);
                    byte size = (byte) (seed - 1);
                    Object[] name = new Object[1];
                    unpackString(seed, size, (byte) size, name);
                    method = type.getMethod((String) name[0], int.class);
                    registry.put(1313072508, method);
                }
                shift = (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable failure) {
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            if (reverseMode) {
                int counter = stateBase + 41;
                stateIndex = counter % 128;
                char[] decoded;
                int start;
                if (counter % 2 == 0) {
                    decoded = new char[state.length = sourceBytes.length];
                    start = 1;
                } else {
                    decoded = new char[state.length = sourceBytes.length];
                    start = 0;
                }
                state.index = start;
                while (true) {
                    int index = state.index;
                    int length = state.length;
                    if (index < length) {
                        length--;
                        decoded[index] = (char) (table[sourceBytes[length - index] + offset] - shift);
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Map<Integer, Object> registry = ReflectiveResourceLoader.registry;
                            Object method = registry.get(1390514453);
                            if (method == null) {
                                Class type = (Class) ReflectiveResourceLoader.invokeDelegateWithArgs((ViewConfiguration.getLongPressTimeout() >> 16) + 1548,
                                        (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 1898),
                                        TextUtils.getTrimmedLength("") + 46);
                                byte seed = (byte) cipherBytes.length;
                                byte size = (byte) (seed - 4);
                                Object[] name = new Object[1];
                                unpackString(seed, size, (byte) size, name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                registry.put(1390514453, method);
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable failure) {
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                    }
                    result[0] = new String(decoded);
                    return;
                }
            }
            if (forwardMode) {
                char[] decoded = new char[state.length = sourceChars.length];
                state.index = 0;
                while (true) {
                    int index = state.index;
                    int length = state.length;
                    if (index < length) {
                        int counter = stateBase + 85;
                        stateIndex = counter % 128;
                        int parity = counter % 2;
                        length--;
                        decoded[index] = (char) (table[sourceChars[length - index] - offset] - shift);
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Map<Integer, Object> registry = ReflectiveResourceLoader.registry;
                            Object method = registry.get(1390514453);
                            if (method == null) {
                                Class type = (Class) ReflectiveResourceLoader.invokeDelegateWithArgs(1548 - (android.os.Process.myTid() >> 22),
                                        (char) (1898 - KeyEvent.normalizeMetaState(0)),
                                        ExpandableListView.getPackedPositionType(0L) + 46);
                                byte seed = (byte) cipherBytes.length;
                                byte size = (byte) (seed - 4);
                                Object[] name = new Object[1];
                                unpackString(seed, size, (byte) size, name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                registry.put(1390514453, method);
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable failure) {
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                    }
                    result[0] = new String(decoded);
                    return;
                }
            }
            int index = 0;
            char[] decoded = new char[state.length = codes.length];
            while (true) {
                state.index = index;
                index = state.index;
                int length = state.length;
                if (index >= length) {
                    break;
                }
                length--;
                decoded[index] = (char) (table[codes[length - index] - offset] - shift);
                index++;
            }
            result[0] = new String(decoded);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static void initState() {
        reverseMode = true;
        forwardMode = true;
        keySeed = -818025312;
        keyTable = new char[]{};
    }

    // Builds a string from a running sum over cipherBytes and stores it in result[0].
    private static void unpackString(int seed, int size, byte position, Object[] result) {
        int index = 3 - position * 4;
        int value = seed + 105;
        byte[] source = cipherBytes;
        int length = 1 - size * 2;
        byte[] output = new byte[length];
        int last = length - 1;
        int written;
        if (source == null) {
            value += index;
            written = 0;
        } else {
            written = 0;
        }
        while (true) {
            output[written] = (byte) value;
            index++;
            if (written == last) {
                result[0] = new String(output, 0);
                return;
            }
            byte next = source[index];
            written++;
            value = next + value;
        }
    }

    static void initCipherBytes() {
        cipherBytes = new byte[]{};
        cipherOffset = 11;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
