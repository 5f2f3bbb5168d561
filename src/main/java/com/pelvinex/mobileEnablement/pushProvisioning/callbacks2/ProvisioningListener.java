/*
 * Declares the callbacks a push-provisioning flow reports through: card provisioning success and
 * failure, spinner-screen resume and failure, and activity results. The nested CallbackDispatcher
 * offers static helpers that each call one listener method. Each helper takes an int mask whose
 * checked bit replaces an argument with false or null, and a trailing Object that must be null or
 * the call ends in UnsupportedOperationException. The exception text comes from decryptString,
 * which runs int pairs through a 16-round Feistel network. Its key words and round helper are
 * reached by reflection and cached in ReflectionCache.methodCache.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.callbacks2;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType;
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache;
import com.pelvinex.mobileEnablement.pushProvisioning.codec.BlockCipher;
import com.pelvinex.mobileEnablement.pushProvisioning.callbacks.WalletFetchListener;
import com.pelvinex.mobileFoundation.dataProvider.NetworkError;

import java.lang.reflect.Method;
import java.util.Map;

public interface ProvisioningListener {

	/**
	 * Reached through dispatchVCEHCardProvisionSuccess, which passes false in place of its own
	 * value when bit 1 of its flags is set.
	 */
	void onVCEHCardProvisionSuccess(boolean success);

	void onSpinnerResumeCalled(WalletFetchListener walletFetchListener);

	void onVCEHCardProvisionFailure(VPErrorType errType, NetworkError error);

	void onActivityResult(int requestCode, Intent data, boolean ended);

	/**
	 * Reached through dispatchSpinnerScreenFailure, which passes a null error when bit 2 of its
	 * mask is set.
	 */
	void onSpinnerScreenFailure(final VPErrorType errType, final NetworkError error);
	

	/**
	 * Static helpers only; every call shares the counter fields below.
	 */
	final class CallbackDispatcher {
        /**
         * stateA and stateB are rewritten by decryptString's loops, and version and index by the
         * dispatch methods, each from another plus a constant, modulo 128.
         */
        private static int stateA;
        private static int stateB = 1;
        private static int version = 1;
        private static int index;
        /**
         * Key words for decryptString. Each is passed through a reflective helper first, and the
         * rounds read the decoded copy, so this array itself is never written.
         */
        private static int[] keyTable = {};

        // Bit 1 of flags replaces the passed value with false; a non-null obj is rejected.
        public static void dispatchVCEHCardProvisionSuccess(ProvisioningListener provisioningListener, boolean ended, int flags, Object obj) {
            int counter = version;
            int i1 = counter + 113;
            index = i1 % 128;
            if (i1 % 2 == 0) {
                if (obj == null) {
                    if ((flags & 1) != 0) {
                        counter += 47;
                        index = counter % 128;
                        int parity = counter % 2;
                        ended = false;
                    }
                    // Example: flags 1 with ended true delivers false, flags 0 delivers ended
                    // unchanged, and any other bit, such as 2, is ignored. A null listener throws
                    // NullPointerException.
                    provisioningListener.onVCEHCardProvisionSuccess(ended);
                    return;
                }
                int[] iArr = {};
                int length = View.MeasureSpec.getSize(0) + 101;
                Object[] objArr = new Object[1];
                decryptString(iArr, length, objArr);
                // View.MeasureSpec.getSize(0) is 0, so the first 101 decoded chars form the
                // message.
                throw new UnsupportedOperationException(((String) objArr[0]).intern());
            }
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }

        // Bit 2 of i replaces the passed error with null; a non-null obj is rejected.
        public static void dispatchSpinnerScreenFailure(ProvisioningListener provisioningListener, VPErrorType vPErrorType, NetworkError networkError, int i, Object obj) {
            int counter = version;
            int i1 = counter + 57;
            index = i1 % 128;
            int parity = i1 % 2;
            if (obj == null) {
                // Only bit 2 is checked: a mask of 2 or 3 sends a null error, while a mask of 1
                // passes the given error through. vPErrorType is forwarded as given on every path
                // that reaches the listener.
                if ((i & 2) != 0) {
                    counter += 103;
                    int i3 = counter % 128;
                    index = i3;
                    if (counter % 2 != 0) {
                        try {
                            throw null;
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    i3 += 57;
                    version = i3 % 128;
                    int parity2 = i3 % 2;
                    networkError = null;
                }
                provisioningListener.onSpinnerScreenFailure(vPErrorType, networkError);
                int i3 = index + 67;
                version = i3 % 128;
                int parity3 = i3 % 2;
                return;
            }
            int[] iArr = {};
            float scrollFriction = ViewConfiguration.getScrollFriction();
            // The sign of the scroll friction, 1 for any positive value, is added to 96 to give
            // the message length.
            int length = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 96;
            Object[] objArr = new Object[1];
            decryptString(iArr, length, objArr);
            throw new UnsupportedOperationException(((String) objArr[0]).intern());
        }

        /**
         * Decodes iArr, where each int carries two chars, into cArr2 and stores its first i chars
         * in objArr[0]. It first builds a decoded key array. For each block it loads two ints into
         * the left and right halves, runs 16 rounds, mixes in the last two key words and writes
         * four chars out.
         */
        private static void decryptString(int[] iArr, int i, Object[] objArr) {
            try {
                BlockCipher blockCipher = new BlockCipher();
                char[] cArr = new char[4];
                char[] cArr2 = new char[iArr.length * 2];
                // The key words are decoded through a reflectively resolved helper before use.
                int[] keys = keyTable;
                if (keys != null) {
                    int counter = stateA + 23;
                    stateB = counter % 128;
                    int parity = counter % 2;
                    int keyCount = keys.length;
                    int[] decoded = new int[keyCount];
                    // Each key word goes through a helper cached under one fixed key in the shared
                    // map, so resolveClass and getMethod run only on the first miss.
                    for (int i2 = 0; i2 < keyCount; i2++) {
                        int key = keys[i2];
                        int value;
                        try {
                            Object[] args = {key};
                            Map<Integer, Object> cache = ReflectionCache.methodCache;
                            Object method = cache.get(-1904854649);
                            if (method == null) {
                                float minVolume = AudioTrack.getMinVolume();
                                int sign = minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1;
                                char seed = (char) (11827 - View.resolveSize(0, 0));
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                method = ((Class) ReflectionCache.resolveClass(sign, seed,
                                        (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 48))
                                        .getMethod("", int.class);
                                cache.put(-1904854649, method);
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable th) {
                            // Unwrapping the cause of InvocationTargetException surfaces the
                            // helper's own exception instead of the reflection wrapper.
                            Throwable cause = th.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw th;
                        }
                        decoded[i2] = value;
                    }
                    keys = decoded;
                }
                // iArr3 takes its length from the first decoded copy and its contents from the
                // second pass below, which decodes keyTable again with the same cached helper.
                int length = keys.length;
                int[] iArr3 = new int[length];
                int[] iArr4 = keyTable;
                if (iArr4 != null) {
                    int keyCount = iArr4.length;
                    int[] decoded = new int[keyCount];
                    for (int i2 = 0; i2 < keyCount; i2++) {
                        int key = iArr4[i2];
                        int value;
                        try {
                            Object[] args = {key};
                            Map<Integer, Object> cache = ReflectionCache.methodCache;
                            Object method = cache.get(-1904854649);
                            if (method == null) {
                                method = ((Class) ReflectionCache.resolveClass(ViewConfiguration.getTouchSlop() >> 8,
                                        (char) (11827 - TextUtils.indexOf("", "")), TextUtils.indexOf("", "", 0) + 49))
                                        .getMethod("", int.class);
                                cache.put(-1904854649, method);
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable th) {
                            Throwable cause = th.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw th;
                        }
                        decoded[i2] = value;
                    }
                    iArr4 = decoded;
                }
                System.arraycopy(iArr4, 0, iArr3, 0, length);
                blockCipher.index = 0;
                while (blockCipher.index < iArr.length) {
                    int position = blockCipher.index;
                    int counter = stateA + 29;
                    stateB = counter % 128;
                    int parity = counter % 2;
                    int i5 = iArr[position];
                    // Each int is split into its high and low 16 bits, e.g. 0x00410042 gives
                    // 0x0041 then 0x0042. The lines below join them back, so left and right equal
                    // iArr[position] and iArr[position + 1].
                    char c0 = cArr[0] = (char) (i5 >> 16);
                    char c1 = cArr[1] = (char) i5;
                    char c2 = cArr[2] = (char) (iArr[position + 1] >> 16);
                    position++;
                    char c3 = cArr[3] = (char) iArr[position];
                    blockCipher.left = (c0 << 16) + c1;
                    blockCipher.right = (c2 << 16) + c3;
                    // reverseKeys runs on iArr3 before the rounds and again after them. Keeping
                    // the two calls paired means every block starts from the same key order, as
                    // long as the call undoes itself as a reversal does.
                    BlockCipher.reverseKeys(iArr3);
                    int counter2 = stateB + 43;
                    stateA = counter2 % 128;
                    int parity2 = counter2 % 2;
                    for (int round = 0; round < 16; round++) {
                        // Each round XORs left with key word round and feeds it to roundFunction.
                        // It hands that result and the cipher state to a cached helper, then moves
                        // right into left and the helper's value into right.
                        int mixed = BlockCipher.roundFunction(blockCipher.left ^= iArr3[round]);
                        int value;
                        try {
                            Object[] args = new Object[4];
                            args[3] = blockCipher;
                            args[2] = blockCipher;
                            args[1] = mixed;
                            args[0] = blockCipher;
                            Map<Integer, Object> cache = ReflectionCache.methodCache;
                            Object method = cache.get(1077627003);
                            if (method == null) {
                                int edgeSlop = ViewConfiguration.getEdgeSlop() >> 16;
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                method = ((Class) ReflectionCache.resolveClass(edgeSlop,
                                        (char) (11828
                                        - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1)),
                                        (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 48))
                                        .getMethod("", Object.class, int.class, Object.class, Object.class);
                                cache.put(1077627003, method);
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable th) {
                            Throwable cause = th.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw th;
                        }
                        blockCipher.left = blockCipher.right;
                        blockCipher.right = value;
                    }
                    int left = blockCipher.left;
                    int right = blockCipher.right;
                    // The halves leave crossed with key words 16 and 17 XORed in, so iArr3 must
                    // hold at least 18 words or this throws ArrayIndexOutOfBoundsException.
                    int outRight = left ^ iArr3[16];
                    blockCipher.right = outRight;
                    int outLeft = right ^ iArr3[17];
                    blockCipher.left = outLeft;
                    cArr[0] = (char) (outLeft >>> 16);
                    cArr[1] = (char) outLeft;
                    cArr[2] = (char) (outRight >>> 16);
                    cArr[3] = (char) outRight;
                    BlockCipher.reverseKeys(iArr3);
                    int offset = blockCipher.index;
                    // Output goes at twice the block's index, matching cArr2 being twice iArr's
                    // length: two chars per input int.
                    cArr2[offset * 2] = cArr[0];
                    cArr2[offset * 2 + 1] = cArr[1];
                    cArr2[offset * 2 + 2] = cArr[2];
                    cArr2[offset * 2 + 3] = cArr[3];
                    // The helper cached under 805133760 gets the cipher state after each block.
                    // Nothing else in this loop changes index, so the loop advances only through
                    // that call.
                    try {
                        Object[] args = new Object[2];
                        args[1] = blockCipher;
                        args[0] = blockCipher;
                        Map<Integer, Object> cache = ReflectionCache.methodCache;
                        Object method = cache.get(805133760);
                        if (method == null) {
                            int red = Color.red(0);
                            char seed = (char) (11827 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            method = ((Class) ReflectionCache.resolveClass(red, seed,
                                    (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 48))
                                    .getMethod("", Object.class, Object.class);
                            cache.put(805133760, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                }
                // Decoded chars past i are dropped; an i beyond cArr2's length throws
                // StringIndexOutOfBoundsException, passed on through rethrow.
                objArr[0] = new String(cArr2, 0, i);
            } catch (Throwable th) {
                throw rethrow(th);
            }
        }

        /**
         * Same unchecked-cast rethrow as the field-name table: any Throwable leaves undeclared,
         * and the return type only lets callers write throw.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
