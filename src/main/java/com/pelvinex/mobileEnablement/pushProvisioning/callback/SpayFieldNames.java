/*
 * Builds a lookup from the int constant values of five Samsung Pay SDK classes to the names of the
 * fields that hold them. The private constructor scans each class's declared fields. It keeps int
 * fields whose names start with a prefix that decryptString produces at runtime, reads their
 * static values and stores value-to-name pairs. getInstance creates that map once and shares it,
 * and getFieldName answers lookups from it. decryptString turns a char array into text pair by
 * pair, using helper methods found by reflection and cached in ReflectionCache.methodCache.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.callback;

import android.media.AudioTrack;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.WatchManager;
import com.samsung.android.sdk.samsungpay.v2.card.CardManager;
import com.samsung.android.sdk.samsungpay.v2.payment.MstManager;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager;
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache;
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState;
import com.pelvinex.mobileFoundation.dataProvider.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public final class SpayFieldNames {

    private static int stateB = 1;
	private static int counterB = 1;
	/**
	 * keyC, keyE, keyI and keyD feed the rounds of decryptString. keyC and keyE are XORed with the
	 * same 64-bit constant and cut to a char, and keyI and keyD go to the helper as its last
	 * argument.
	 */
	private static char keyC = '\u650e';
    private static int stateA = 0;
    private static char keyD = '\ua54f';
    private static char keyE = '\u4517';
    private static char keyI = '\u1296';
    /**
     * Set by the first successful getInstance and never cleared, so the field scan runs at most
     * once while the class stays loaded.
     */
    private static SpayFieldNames instance;
	private static int counterA;

	// Maps the int constants of the Samsung Pay SDK classes to their field names.
	private SparseArray<String> fieldNames = new SparseArray<>();

	/**
	 * Classes are scanned in this order, and SparseArray.put replaces an existing key. When two
	 * constants share a value, the name from the later scan wins, e.g. a PaymentManager constant
	 * overrides a SpaySdk one with the same number.
	 */
	private SpayFieldNames() {
		collectFieldNames(SpaySdk.class);
		collectFieldNames(PaymentManager.class);
		collectFieldNames(CardManager.class);
		collectFieldNames(MstManager.class);
		collectFieldNames(WatchManager.class);
	}

    private void collectFieldNames(Class<? extends SpaySdk> clazz) {
        Field[] declaredFields = clazz.getDeclaredFields();
        int length = declaredFields.length;
		for (int index = 0; index < length; index++) {
            int counter = counterA + 25;
            counterB = counter % 128;
            int parity = counter % 2;
			Field field = declaredFields[index];
            String name = field.getName();
            int prefixLength = 6 - View.resolveSizeAndState(0, 0, 0);
			Object[] objArr = new Object[1];
            // The second argument is how many decoded chars the result keeps; the prefix is
            // decoded again for every field, not once per class.
            decryptString("", prefixLength, objArr);
			if (name.startsWith(((String) objArr[0]).intern())) {
				int counter2 = counterA + 67;
				counterB = counter2 % 128;
				// Either branch skips fields whose type is not exactly int before getInt runs, so
				// byte or short fields, which getInt could widen, are skipped too.
				if (counter2 % 2 == 0) {
					Class type = field.getType();
					Class<Integer> intType = int.class;
					try {
						int unused = 91 / 0;
					} catch (Throwable th) {
						throw th;
					}
					if (type != intType) {
						continue;
					}
				} else if (field.getType() != int.class) {
					continue;
				}
				try {
					// A null receiver works only for static fields. An instance field throws
					// NullPointerException and an inaccessible one throws IllegalAccessException;
					// both land in the catch below, which logs and stores nothing.
					int value = field.getInt(null);
					fieldNames.put(value, field.getName());
				} catch (Exception e) {
					Logger logger = Logger.INSTANCE;
					int messageLength = 10 - (ViewConfiguration.getPressedStateDuration() >> 16);
					Object[] messageParts = new Object[1];
					decryptString("", messageLength, messageParts);
					logger.log(((String) messageParts[0]).intern() + e.getLocalizedMessage());
					continue;
				}
				int counter3 = counterB + 17;
				counterA = counter3 % 128;
				int parity3 = counter3 % 2;
			}
        }
    }

	/**
	 * synchronized makes the check-and-create atomic, so concurrent first callers share one scan;
	 * if the constructor throws, instance stays null and the next call tries again.
	 */
	public static synchronized SpayFieldNames getInstance() {
		int i = counterB + 79;
		counterA = i % 128;
		int i1 = i % 2;
        if (instance == null) {
			instance = new SpayFieldNames();
            int i2 = counterA + 89;
            counterB = i2 % 128;
			int parity = i2 % 2;
        }
        SpayFieldNames result = instance;
        int i3 = counterA + 19;
        counterB = i3 % 128;
        int i4 = i3 % 2;
        return result;
    }

	/**
	 * Decodes str two chars at a time into obj2 and stores its first i chars in objArr[0]. Each
	 * round replaces cArr2[1] using a mix of cArr2[0], then cArr2[0] using a mix of the new
	 * cArr2[1].
	 */
	private static void decryptString(String str, int i, Object[] objArr) {
		try {
			char[] cArr = str != null ? str.toCharArray() : null;
			DecodeState find = new DecodeState();
			char[] obj2 = new char[cArr.length];
			find.index = 0;
			char[] cArr2 = new char[2];
			while (find.index < cArr.length) {
				int position = find.index;
				int counter = stateB + 51;
				stateA = counter % 128;
				if (counter % 2 == 0) {
					cArr2[0] = cArr[position];
					position++;
					cArr2[1] = cArr[position];
				} else {
					cArr2[0] = cArr[position];
					cArr2[1] = cArr[position << 1];
				}
				// sum starts at 58224 and drops by 40503 after each round as a plain int, e.g.
				// 17721 after the first and -22782 after the second.
				int sum = 58224;
				for (int i2 = 0; i2 < 16; i2++) {
					int counter2 = stateA + 29;
					stateB = counter2 % 128;
					int parity = counter2 % 2;
					char c = cArr2[1];
					char c2 = cArr2[0];
					int i3 = c2 + sum ^ (c2 << 4) + (char) (int) (keyC ^ 0xa3efaf9162b3d07eL);
					int i4 = c2 >>> 5;
					char charValue = keyI;
					Map<Integer, Object> cache;
					char decoded;
					try {
						Object[] args = new Object[4];
						args[3] = (int) charValue;
						args[2] = i4;
						args[1] = i3;
						args[0] = (int) c;
						cache = ReflectionCache.methodCache;
						// Cached under a fixed int key in the shared map, so only the first miss
						// pays for resolveClass and getMethod; the second half-round reuses the
						// same entry.
						Object method = cache.get(137625845);
						if (method == null) {
							Class helper = (Class) ReflectionCache.resolveClass(android.os.Process.myTid()
									>> 22, (char) (View.MeasureSpec.getMode(0) + 11827),
									View.getDefaultSize(0, 0) + 49);
							Class[] parameterTypes = new Class[4];
							Class<Integer> intType = int.class;
							parameterTypes[0] = intType;
							parameterTypes[1] = intType;
							parameterTypes[2] = intType;
							parameterTypes[3] = intType;
							method = helper.getMethod("", parameterTypes);
							cache.put(137625845, method);
						}
						decoded = (Character) ((Method) method).invoke(null, args);
					} catch (Throwable th) {
						// Reflection wraps the helper's exceptions in InvocationTargetException;
						// rethrowing the cause surfaces the helper's own exception, and the outer
						// catch passes it on through rethrow.
						Throwable cause = th.getCause();
						if (cause != null) {
							throw cause;
						}
						throw th;
					}
					cArr2[1] = decoded;
					char c3 = cArr2[0];
					int i5 = decoded + sum ^ (decoded << 4) + (char) (int) (keyE ^ 0xa3efaf9162b3d07eL);
					int i6 = decoded >>> 5;
					char c4 = keyD;
					char decoded2;
					try {
						Object[] args = new Object[4];
						args[3] = (int) c4;
						args[2] = i6;
						args[1] = i5;
						args[0] = (int) c3;
						Object method = cache.get(137625845);
						if (method == null) {
							Class helper = (Class) ReflectionCache.resolveClass(KeyEvent.keyCodeFromString(""),
									(char) (11827 - TextUtils.indexOf("", "", 0, 0)),
									AndroidCharacter.getMirror('0') + 1);
							Class[] parameterTypes = new Class[4];
							Class<Integer> intType = int.class;
							parameterTypes[0] = intType;
							parameterTypes[1] = intType;
							parameterTypes[2] = intType;
							parameterTypes[3] = intType;
							method = helper.getMethod("", parameterTypes);
							cache.put(137625845, method);
						}
						decoded2 = (Character) ((Method) method).invoke(null, args);
					} catch (Throwable th) {
						Throwable cause = th.getCause();
						if (cause != null) {
							throw cause;
						}
						throw th;
					}
					cArr2[0] = decoded2;
					sum -= 40503;
				}
				int length = find.index;
				obj2[length] = cArr2[0];
				obj2[length + 1] = cArr2[1];
				try {
					Object[] args = new Object[2];
					args[1] = find;
					args[0] = find;
					Map<Integer, Object> cache = ReflectionCache.methodCache;
					Object method = cache.get(1345780634);
					if (method == null) {
						float maxVolume = AudioTrack.getMaxVolume();
						int sign = 1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
						char seed = (char) (View.getDefaultSize(0, 0) + 11827);
						long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
						method = ((Class) ReflectionCache.resolveClass(sign, seed,
								(packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)
								+ 50)).getMethod("", Object.class, Object.class);
						cache.put(1345780634, method);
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
			// Chars past i are dropped; an i beyond obj2's length throws
			// StringIndexOutOfBoundsException, which leaves through rethrow.
			objArr[0] = new String(obj2, 0, i);
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}

	public String getFieldName(int index) {
        int i = counterA + 19;
        counterB = i % 128;
        int i2 = i % 2;
        // SparseArray.get returns null when no scanned constant has this value.
        String str = fieldNames.get(index);
        int i3 = counterB + 105;
        counterA = i3 % 128;
        if (i3 % 2 == 0) {
            return str;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

	/**
	 * The unchecked cast lets any Throwable, checked ones included, leave without a throws clause;
	 * the RuntimeException return type only lets callers write throw rethrow(th).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
