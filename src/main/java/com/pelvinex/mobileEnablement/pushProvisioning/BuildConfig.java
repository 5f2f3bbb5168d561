package com.pelvinex.mobileEnablement.pushProvisioning;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.mobileEnablement.pushProvisioning.codec.DecodeState2;

import java.lang.reflect.Method;
import java.util.Map;

public final class BuildConfig {
    private static int cursorHigh;
    private static int cursorLow = 1;
    public static final String BUILD_TYPE;
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME;
    private static int offset = 1;
    private static int seed;
    private static int index;

    static {
        initConstants();

        {
            int delay = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 139;
            int len = TextUtils.indexOf("", "", 0, 0) + 5;
            int priority = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 7;

            Object[] holder = new Object[1];
            decode(delay, len, "", true, priority, holder);

            BUILD_TYPE = ((String) holder[0]).intern();
        }

        {
            int delay = (ViewConfiguration.getEdgeSlop() >> 16) + 135;
            int len = TextUtils.getCapsMode("", 0, 0) + 5;

            long v = ExpandableListView.getPackedPositionForChild(0, 0);
            int priority = 43 + (v < 0L ? -1 : v == 0L ? 0 : 1);

            Object[] holder = new Object[1];
            decode(delay, len, "", false, priority, holder);

            LIBRARY_PACKAGE_NAME = ((String) holder[0]).intern();
        }

        int next = offset + 49;
        index = next % 128;
        if (next % 2 != 0) {
            // deliberately fails on an odd counter
            int fault = 50 / 0;
        }
    }

    private static void decode(int base, int shift, String text, boolean reverse, int length,
                               final Object[] result) {
        try {
            char[] source;
            if (text != null) {
                source = text.toCharArray();
                int step = cursorHigh + 59;
                cursorLow = step % 128;
                int parity = step % 2;
            } else {
                source = null;
            }
            DecodeState2 state = new DecodeState2();

            char[] temp = new char[length];
            state.index = 0;
            while (state.index < length) {
                int at = state.index;
                state.value = source[at];
                char mixed = temp[at] = (char) (base + state.value);
                int key = seed;
                Map<Integer, Object> cache;
                char decoded;
                try {
                    Object[] args = new Object[2];
                    args[1] = key;
                    args[0] = (int) mixed;
                    cache = ReflectionCache.methods;
                    Object method = cache.get(-1990706931);
                    if (method == null) {
                        int size = View.MeasureSpec.getSize(0);
                        float minVolume = AudioTrack.getMinVolume();
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(size,
                                (char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 11827),
                                (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 49);
                        method = type.getMethod("", int.class, int.class);
                        cache.put(-1990706931, method);
                    }
                    decoded = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                temp[at] = decoded;

                // the cached step method advances the decode state
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = cache.get(498487190);
                    if (method == null) {
                        method = ((Class<?>) ReflectionCache.loadClass(-1 - ImageFormat.getBitsPerPixel(0),
                                (char) (11826 - ImageFormat.getBitsPerPixel(0)), 48 - TextUtils.indexOf("", '0')))
                                .getMethod("", Object.class, Object.class);
                        cache.put(498487190, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }

            if (shift > 0) {
                int step = cursorLow + 63;
                cursorHigh = step % 128;
                int parity = step % 2;

                state.shift = shift;

                char[] copy = new char[length];
                System.arraycopy(temp, 0, copy, 0, length);
                System.arraycopy(copy, 0, temp, length - state.shift, state.shift);
                System.arraycopy(copy, state.shift, temp, 0, length - state.shift);

                step = cursorHigh + 85;
                cursorLow = step % 128;
                parity = step % 2;
            }

            if (reverse) {
                char[] copy = new char[length];

                state.index = 0;
                while (state.index < length) {
                    int at = state.index;
                    copy[at] = temp[length - at - 1];

                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Map<Integer, Object> cache = ReflectionCache.methods;
                        Object method = cache.get(498487190);
                        if (method == null) {
                            method = ((Class<?>) ReflectionCache.loadClass(AndroidCharacter.getMirror('0') - 48,
                                    (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 11827),
                                    49 - Color.red(0))).getMethod("", Object.class, Object.class);
                            cache.put(498487190, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }

                temp = copy;
            }

            result[0] = new String(temp);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static void initConstants() {
        seed = 1804813842;
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
