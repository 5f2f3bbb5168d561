/*
 * Gathers facts about the device, its telephony state, storage, locale, build and installed
 * package for a ProfilingContext, and returns them as maps, strings, numbers or hashes. Literals
 * such as intent actions, map keys, file paths, separators and log text are produced at run time
 * by StringDecoder, so behaviour depends on what those calls return. The public static methods are
 * independent entry points that share a few helpers: readKeyValueFile for key/value text files,
 * getPartitionSize for native file sizes, getSystemPropertyValue for a reflected property getter,
 * getSharedPreferenceTimestamp as a fallback value, and rethrow for passing exceptions on
 * unchanged. Several methods ask NativeBridge first and fall back to a Java path when it gives
 * nothing usable. The only shared state is the decoded constants and the reflected Method captured
 * at class load; most failures are logged and turned into null, empty or default results.
 */
package com.dalsalio.internal.rl.profiling;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceStateCollector {
    /**
     * Decoded once during class initialization, so any cost or failure inside StringDecoder
     * happens on the first use of DeviceStateCollector rather than on a later call.
     */
    private static final String ENCODED_FIELD_A = StringDecoder.decode("",
            (char) (StateTableRandom.nextInt() ^ 0x5f7d2fb8),
            (char) (XorShift64Random.nextInt() ^ 0xc508fc09),
            (char) (SplitMixRandom.nextInt() ^ 0x7c89a7e8));
    /**
     * Public so other classes can read this decoded value without running StringDecoder
     * themselves; like the private constants it is fixed after class initialization.
     */
    public static final String ENCODED_FIELD_B = StringDecoder.decode("",
            (char) (Xoroshiro128Random.nextInt() ^ 0xbc576115),
            (char) (SplitMixRandom.nextInt() ^ 0x7c89a71b),
            (char) (SplitMixRandom.nextInt() ^ 0x7c89a7e8));
    private static final String ENCODED_FIELD_C = StringDecoder.decode("",
            (char) (XorShift64Random.nextInt() ^ 0xc508fcad),
            (char) (SplitMixRandom.nextInt() ^ 0x7c89a778),
            (char) (SplitMixRandom.nextInt() ^ 0x7c89a7e9));
    /**
     * Uses the two-argument decodeTwoKey form instead of the three-argument decode used by the
     * fields above.
     */
    private static final String ENCODED_FIELD_D = StringDecoder.decodeTwoKey("",
            (char) (Xoroshiro128Random.nextInt() ^ 0xbc576101),
            (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761ca));
    /**
     * Log tag passed to every ProfilingLog call in this class; getLastKnownKey also hands it out
     * so nested helpers such as CloneCheckJson log under the same tag.
     */
    private static final String TAG = ProfilingLog.tagFor(DeviceStateCollector.class);
    /**
     * Looked up once at class load from the class that ReflectionUtils names SYSTEM_PROPERTIES,
     * for a method taking a single String; getSystemPropertyValue invokes it with a null receiver,
     * i.e. as a static call, each time a property is needed.
     */
    private static final Method systemPropertiesGetter = ReflectionUtils.getMethod(
            ReflectionUtils.loadClass(ReflectionUtils.ClassName.SYSTEM_PROPERTIES),
            StringDecoder.decode("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761b5),
                    (char) (0x7c89a778 ^ SplitMixRandom.nextInt()),
                    (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cc)), String.class);

    /**
     * Returns at most two entries: one charge value (a ratio or a decoded fallback text) and one
     * status label chosen from the status code in a sticky broadcast.
     */
    public static Map<String, Object> getBatteryInfo(ProfilingContext profilingContext) {
        Map<String, Object> map = new HashMap<>(2);
        IntentFilter filter = new IntentFilter(StringDecoder
                .decode("", (char) (XorShift64Random.nextInt() ^ 0xc508fc3d),
                        (char) (StateTableRandom.nextInt() ^ 0x5f7d2fbd),
                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ee)));
        // Registering a null receiver only returns the latest sticky broadcast matching the filter
        // without registering anything; null means none is held, and the method then returns the
        // empty map.
        Intent intent = profilingContext.context.registerReceiver(null, filter);
        if (intent == null) {
            return map;
        }
        String s = null;
        // The extra defaults to -1 when absent, which lands in the default branch together with
        // every code other than 2 through 5.
        switch (intent.getIntExtra(StringDecoder
                        .decode("", (char) (XorShift64Random.nextInt() ^ 0xc508fc9e),
                                (char) (XorShift64Random.nextInt() ^ 0xc508fc9c),
                                (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ec)), -1)) {
            case 2:
                s = StringDecoder.decodeTwoKey("",
                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc576130),
                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761ca));
                break;
            // Codes 3 and 4 fall through to one shared label.
            case 3:
            case 4:
                s = StringDecoder.decodeTwoKey("",
                        (char) (XorShift64Random.nextInt() ^ 0xc508fcbd),
                        (char) (StateTableRandom.nextInt() ^ 0x5f7d2f05));
                break;
            case 5:
                s = StringDecoder.decode("",
                        (char) (XorShift64Random.nextInt() ^ 0xc508fc64),
                        (char) (XorShift64Random.nextInt() ^ 0xc508fc29),
                        (char) (0xbc5761ca ^ Xoroshiro128Random.nextInt()));
                break;
            default:
                s = StringDecoder.decode("",
                        (char) (XorShift64Random.nextInt() ^ 0xc508fce0),
                        (char) (StateTableRandom.nextInt() ^ 0x5f7d2f44),
                        (char) (XorShift64Random.nextInt() ^ 0xc508fc14));
                break;
        }
        // Numerator of the ratio below; -1 when the extra is missing.
        int intExtra = intent.getIntExtra(StringDecoder
                .decodeTwoKey("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc576115),
                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761c8)), -1);
        // Denominator; defaults to 100 when the extra is missing, so a present numerator still
        // yields a fraction.
        int intExtra2 = intent.getIntExtra(StringDecoder
                .decodeTwoKey("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc576137),
                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ef)), 100);
        // A zero or negative denominator would divide by zero or flip the sign, so a decoded text
        // is stored instead of a number.
        if (intExtra2 <= 0) {
            map.put(StringDecoder.decode("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2f20),
                    (char) (StateTableRandom.nextInt() ^ 0x5f7d2fdd),
                    (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761c9)), StringDecoder
                    .decode("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a727),
                            (char) (XorShift64Random.nextInt() ^ 0xc508fca7),
                            (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ef)));
        } else {
            // Float division gives a fraction, not a percentage: 45 over 100 gives 0.45; a missing
            // numerator (-1) over the default 100 gives -0.01.
            float intValue = ((float) intExtra) / ((float) intExtra2);
            map.put(StringDecoder.decode("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc576101),
                    (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ca),
                    (char) (StateTableRandom.nextInt() ^ 0x5f7d2f06)), intValue);
        }
        // The status label is stored on every path that reaches here, even when its code was
        // unknown.
        map.put(StringDecoder.decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a75e),
                (char) (StateTableRandom.nextInt() ^ 0x5f7d2f04)), s);
        return map;
    }

    /**
     * Returns the free space of the data partition in bytes, or 0 when either the available block
     * count or the block size is zero.
     */
    public static long getDataPartitionSize() {
        long size = 0;
        StatFs dataPartition = new StatFs(Environment.getDataDirectory().getPath());
        long availableBlocks = dataPartition.getAvailableBlocks();
        long blockSize = dataPartition.getBlockSize();
        if (!(availableBlocks == 0 || blockSize == 0)) {
            // whole megabytes, rounded down to a multiple of ten bytes
            long megabytes = (availableBlocks * blockSize) >> 20;
            // Continuing the example, 3906 shifted left by 20 is 4,095,737,856, and dividing by 10
            // then multiplying by 10 gives 4,095,737,850; the fractional megabyte and the last
            // decimal digit are dropped.
            size = ((megabytes << 20) / 10) * 10;
        }
        ProfilingLog.info(TAG,
                StringDecoder.decode("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a7d4),
                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a714),
                        (char) (XorShift64Random.nextInt() ^ 0xc508fc10)));
        // The debug line carries the computed size; the info line above carries only decoded text.
        ProfilingLog.Channel.debug(TAG, StringDecoder.decodeTwoKey("",
                (char) (XorShift64Random.nextInt() ^ 0xc508fc25),
                (char) (StateTableRandom.nextInt() ^ 0x5f7d2f09)) + size);
        return size;
    }

    /**
     * Delegates entirely to DeviceIdentifierFactory with the Android context held by the profiling
     * context.
     */
    public static DeviceIdentifier getDeviceIdentifierFromContext(ProfilingContext profilingContext) {
        return DeviceIdentifierFactory.create(profilingContext.context);
    }

    /**
     * Converts an Android Location into the project's GenericLocation, passing the flag z through
     * unchanged; a null location gives null.
     */
    public static LocationModels.GenericLocation toGenericLocation(Location location, boolean z) {
        if (location == null) {
            return null;
        }
        // Evaluated before the accuracy check so both constructor calls receive the same mock
        // flag.
        boolean mockLocation = LocationInspector.isMockLocation(location);
        // Without an accuracy value the constructor gets null for that argument, so a missing
        // accuracy stays distinguishable from 0.
        if (location.hasAccuracy()) {
            return new LocationModels.GenericLocation(location.getLatitude(), location.getLongitude(),
                    location.getAccuracy(), mockLocation, z);
        }
        return new LocationModels.GenericLocation(location.getLatitude(), location.getLongitude(),
                null, mockLocation, z);
    }

    /**
     * Reads one secure setting through Platform.ProfilingSettingsValues, keyed by a decoded name;
     * the result is whatever that helper returns, including null.
     */
    public static String getSettingsValue(ProfilingContext profilingContext) {
        return Platform.ProfilingSettingsValues.getSecureString(profilingContext.context.getContentResolver(),
                StringDecoder.decode("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a791),
                        (char) (StateTableRandom.nextInt() ^ 0x5f7d2fd0),
                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a7e9)));
    }

    /**
     * Reads a text file line by line, splitting each line with TextUtil.split on the separator;
     * for each line whose trimmed first part is in keys, the trimmed second part becomes the
     * value. A line with no second part stores an empty string, and a later line with the same key
     * replaces an earlier one.
     */
    public static Map<String, String> readKeyValueFile(String path, Set<String> keys, String separator) {
        Map<String, String> values = new HashMap<>();
        // A null path or key set skips all work and returns an empty map; a missing file does the
        // same.
        if (!(path == null || keys == null)) {
            File file = new File(path);
            if (file.exists()) {
                try {
                    // try-with-resources closes the reader on every exit, including the
                    // IOException path below.
                    try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
                        while (true) {
                            String line = bufferedReader.readLine();
                            if (line == null) {
                                break;
                            }
                            List<String> parts = TextUtil.split(line, separator);
                            // Lines that split into nothing are ignored, as are lines whose first
                            // part is blank after trimming.
                            if (!parts.isEmpty()) {
                                String key = parts.get(0).trim();
                                if (key.length() != 0 && keys.contains(key)) {
                                    // Parts after the second are discarded, so only the text
                                    // between the first and second separator counts as the value.
                                    String value = parts.size() > 1 ? parts.get(1).trim() : "";
                                    values.put(key, value);
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    // An IOException part-way through keeps the entries read before it, because
                    // the map is filled as lines are read.
                    ProfilingLog.Channel.warn(TAG,
                            StringDecoder.decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a7c6),
                                    (char) (SplitMixRandom.nextInt() ^ 0x7c89a7e9)), e.toString());
                }
            }
        }
        // Never null; callers can look keys up directly and must treat a missing key as "not
        // found".
        return values;
    }

    /**
     * Returns the native size reported for the app's data directory, or, when that size is 0, the
     * seconds value kept by getSharedPreferenceTimestamp, so the caller gets a non-zero number in
     * both cases.
     */
    public static long getAppDataSize(ProfilingContext profilingContext) {
        long partitionSize = getPartitionSize(profilingContext.context.getApplicationInfo().dataDir);
        if (partitionSize != 0) {
            return partitionSize;
        }
        return getSharedPreferenceTimestamp(profilingContext);
    }

    /**
     * Pure delegation to FirebaseInstanceIdHelper; any null or exception comes from that helper.
     */
    public static String getFirebaseToken() {
        return FirebaseInstanceIdHelper.getToken();
    }

    /**
     * Reads one decoded key from a decoded key/value file and returns its value, or an empty
     * string when the key is absent.
     */
    public static String getCarrierProperty() {
        Set<String> keys = new HashSet<>();
        StringDecoder.decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ba),
                (char) (XorShift64Random.nextInt() ^ 0xc508fc16));
        // The key set holds a single decoded name; readKeyValueFile keeps only lines whose key is
        // in this set.
        Collections.addAll(keys, new String[]{StringDecoder.decode("",
                (char) (Xoroshiro128Random.nextInt() ^ 0xbc576101),
                (char) (SplitMixRandom.nextInt() ^ 0x7c89a716),
                (char) (StateTableRandom.nextInt() ^ 0x5f7d2f05))});
        Map<String, String> map = readKeyValueFile(StringDecoder
                .decodeTwoKey("", (char) (XorShift64Random.nextInt() ^ 0xc508fcb8),
                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761c6)), keys, StringDecoder
                .decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a709),
                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cc)));
        ProfilingLog.info(TAG,
                StringDecoder.decode("", (char) (XorShift64Random.nextInt() ^ 0xc508fc00),
                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc576173),
                        (char) (StateTableRandom.nextInt() ^ 0x5f7d2f03)));
        ProfilingLog.Channel.debug(TAG,
                StringDecoder.decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a722),
                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ea)) + map);
        // The lookup key is decoded separately from the key placed in the set; the result is
        // non-empty only when both decode to the same text and the file has that key.
        String value = map.get(StringDecoder.decode("",
                (char) (XorShift64Random.nextInt() ^ 0xc508fc88),
                (char) (XorShift64Random.nextInt() ^ 0xc508fcbe),
                (char) (SplitMixRandom.nextInt() ^ 0x7c89a7e9)));
        if (value == null) {
            return "";
        }
        return value;
    }

    /**
     * Exposes TAG so nested helper classes can log under this collector's tag.
     */
    public static String getLastKnownKey() {
        return TAG;
    }

    /**
     * Builds a map of network operator details and, depending on granted permissions, cell
     * location and neighbour signal data, then returns its toString only when at least three
     * entries were collected.
     */
    public static String getNetworkOperatorInfo(ProfilingContext profilingContext) {
        // Devices without telephony get null at once, before any system service lookup.
        if (!Platform.Capabilities.hasTelephony()) {
            return null;
        }
        TelephonyManager telephonyManager;
        try {
            Object systemService =
                    profilingContext.context.getApplicationContext().getSystemService(StringDecoder
                            .decodeTwoKey("",
                                    (char) (StateTableRandom.nextInt() ^ 0x5f7d2fbd),
                                    (char) (StateTableRandom.nextInt() ^ 0x5f7d2f03)));
            // A null service or one of another type also yields null; only a TelephonyManager
            // continues.
            if (!(systemService instanceof TelephonyManager)) {
                return null;
            }
            telephonyManager = (TelephonyManager) systemService;
        } catch (SecurityException e) {
            ProfilingLog.Channel.debug(TAG,
                    StringDecoder.decode("", (char) (XorShift64Random.nextInt() ^ 0xc508fc6e),
                            (char) (XorShift64Random.nextInt() ^ 0xc508fc5b),
                            (char) (0x5f7d2f03 ^ StateTableRandom.nextInt())) + e.toString());
            SecurityReporter.report(e);
            return null;
        } catch (Exception e2) {
            ProfilingLog.Channel.error(TAG, e2.toString());
            return null;
        }
        // Filled in a fixed order: operator code, operator name, country code; each is stored only
        // when non-null and not blank after trimming.
        Map<String, String> hashMap = new HashMap<>();
        try {
            String networkOperator = telephonyManager.getNetworkOperator();
            String networkCountryIso = telephonyManager.getNetworkCountryIso();
            String networkOperatorName = telephonyManager.getNetworkOperatorName();
            // Comparing against the trimmed text keeps whitespace-only values out of the map.
            if (!(networkOperator == null || "".equals(networkOperator.trim()))) {
                hashMap.put(StringDecoder
                                .decode("", (char) (XorShift64Random.nextInt() ^ 0xc508fcbc),
                                        (char) (XorShift64Random.nextInt() ^ 0xc508fc15),
                                        (char) (StateTableRandom.nextInt() ^ 0x5f7d2f02)),
                        networkOperator);
            }
            if (!(networkOperatorName == null || "".equals(networkOperatorName.trim()))) {
                hashMap.put(StringDecoder.decodeTwoKey("",
                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc57615d),
                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ef)), networkOperatorName);
            }
            if (!(networkCountryIso == null || "".equals(networkCountryIso.trim()))) {
                hashMap.put(StringDecoder.decodeTwoKey("",
                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a76c),
                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ea)), networkCountryIso);
            }
        } catch (SecurityException e3) {
            ProfilingLog.Channel.debug(TAG, StringDecoder.decodeTwoKey("",
                    (char) (StateTableRandom.nextInt() ^ 0x5f7d2f91),
                    (char) (XorShift64Random.nextInt() ^ 0xc508fc13)) + e3.toString());
            SecurityReporter.report(e3);
        } catch (Exception e4) {
            ProfilingLog.Channel.error(TAG, e4.toString());
        }
        // Both permissions are checked against this app's own package name.
        Platform.PermissionChecker permissionChecker =
                new Platform().new PermissionChecker(profilingContext.context);
        boolean firstGranted = permissionChecker.hasPermission(StringDecoder.decode("",
                (char) (SplitMixRandom.nextInt() ^ 0x7c89a718),
                (char) (XorShift64Random.nextInt() ^ 0xc508fc87),
                (char) (0x7c89a7ea ^ SplitMixRandom.nextInt())), profilingContext.context.getPackageName());
        boolean secondGranted = permissionChecker.hasPermission(StringDecoder.decode("",
                (char) (SplitMixRandom.nextInt() ^ 0x7c89a7b4),
                (char) (StateTableRandom.nextInt() ^ 0x5f7d2f18),
                (char) (XorShift64Random.nextInt() ^ 0xc508fc11)), profilingContext.context.getPackageName());
        // With neither permission the map holds at most the three operator entries, so the result
        // is null unless all three were present.
        if (!firstGranted && !secondGranted) {
            return mapToStringIfLarge(hashMap);
        }
        // Cell location entries need the first permission; neighbour signal data is attempted when
        // either permission is granted.
        if (firstGranted) {
            addCellLocationInfo(profilingContext.context, telephonyManager, hashMap);
        }
        addNeighborCellSignal(telephonyManager, hashMap);
        return mapToStringIfLarge(hashMap);
    }

    /**
     * Copies the default time zone's raw offset and daylight saving amount, both in minutes, into
     * the caller's object; returns true on success, false when no default zone is available, and
     * throws on a null argument.
     */
    public static boolean fillTimeZoneInfo(TimeZoneOffsets timeZoneOffsets) {
        if (timeZoneOffsets == null) {
            throw new IllegalArgumentException(StringDecoder.decodeTwoKey("",
                    (char) (Xoroshiro128Random.nextInt() ^ 0xbc576138), (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ef)));
        }
        TimeZone timeZone = TimeZone.getDefault();
        if (timeZone != null) {
            // Integer division truncates toward zero: 19,800,000 ms gives 330 minutes and
            // -12,600,000 ms gives -210.
            timeZoneOffsets.rawOffsetMinutes = timeZone.getRawOffset() / 60000;
            timeZoneOffsets.dstSavingsMinutes = timeZone.getDSTSavings() / 60000;
            ProfilingLog.info(TAG,
                    StringDecoder.decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a7b1),
                            (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761ce)));
            ProfilingLog.Channel.debug(TAG,
                    StringDecoder.decodeTwoKey("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc576135),
                            (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ee)) + timeZoneOffsets.dstSavingsMinutes
                            + StringDecoder.decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ce),
                            (char) (StateTableRandom.nextInt() ^ 0x5f7d2f05)) + timeZoneOffsets.rawOffsetMinutes);
            return true;
        }
        // On this path the holder keeps whatever values it had, by default 0 and 0.
        ProfilingLog.Channel.notice(TAG,
                StringDecoder.decodeTwoKey("", (char) (XorShift64Random.nextInt() ^ 0xc508fc33),
                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761c9)));
        return false;
    }

    /**
     * Builds a text of the form package, separator, version name, separator, version code,
     * separator, native library version, using decoded placeholders for missing values.
     */
    public static String getDeviceStateReport(ProfilingContext profilingContext) {
        StringDecoder.decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a75a),
                (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ec));
        String packageName = new Platform.AppInfoReader(profilingContext).getPackageName();
        // The package name read above is looked up again in STANDARD mode to get its version data.
        Platform.PackageVersionReader versionReader =
                new Platform().new PackageVersionReader(profilingContext.context, packageName,
                        Platform.LookupMode.STANDARD);
        int versionCode = versionReader.getVersionCode();
        String versionName = versionReader.getVersionName();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(packageName);
        stringBuilder.append(StringDecoder
                .decodeTwoKey("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2faf),
                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a7e8)));
        // A null version name is replaced by a decoded placeholder so the separators keep their
        // positions.
        stringBuilder.append(versionName == null
                ? StringDecoder.decode("",
                (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ea),
                (char) (XorShift64Random.nextInt() ^ 0xc508fc80),
                (char) (XorShift64Random.nextInt() ^ 0xc508fc10)) : versionName);
        stringBuilder.append(StringDecoder
                .decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a7f5),
                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cf)));
        // A version code of -1 means the reader found none and is replaced by a decoded
        // placeholder; the casts to Object let both branches share one append call.
        stringBuilder.append(versionCode == -1
                ? (Object) StringDecoder.decodeTwoKey("", (char) (XorShift64Random.nextInt() ^ 0xc508fcba),
                (char) (SplitMixRandom.nextInt() ^ 0x7c89a7eb)) : (Object) Integer.valueOf(versionCode));
        // The native library version is read after the package fields and follows the third
        // separator.
        String libraryVersion = NativeBridge.getInstance().getLibraryVersion();
        stringBuilder.append(StringDecoder
                .decode("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc576177),
                        (char) (XorShift64Random.nextInt() ^ 0xc508fc1b),
                        (char) (XorShift64Random.nextInt() ^ 0xc508fc15)));
        stringBuilder.append(libraryVersion == null
                ? StringDecoder.decode("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761e1),
                (char) (XorShift64Random.nextInt() ^ 0xc508fc3d),
                (char) (XorShift64Random.nextInt() ^ 0xc508fc12)) : libraryVersion);
        ProfilingLog.info(TAG,
                StringDecoder.decode("", (char) (XorShift64Random.nextInt() ^ 0xc508fc7e),
                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a75c),
                        (char) (StateTableRandom.nextInt() ^ 0x5f7d2f00)));
        ProfilingLog.Channel.debug(TAG,
                StringDecoder.decode("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761dc),
                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a720),
                        (char) (StateTableRandom.nextInt() ^ 0x5f7d2f03)) + stringBuilder.toString());
        // The same text that was logged at debug level is returned.
        return stringBuilder.toString();
    }

    /**
     * Appends one value to the caller's builder and returns another. With the native bridge
     * available it runs a decoded query that must yield exactly two lines: the second is appended
     * and the first returned. Otherwise it appends the count of matching data-directory entries
     * and returns the hash of their concatenated names.
     */
    public static String appendCpuInfo(StringBuilder stringBuilder) {
        String decode;
        if (NativeBridge.getInstance().isAvailable()) {
            List<String> lines = NativeBridge.getInstance().query(StringDecoder
                    .decode("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2f56),
                            (char) (Xoroshiro128Random.nextInt() ^ 0xbc576108),
                            (char) (StateTableRandom.nextInt() ^ 0x5f7d2f04)));
            // Any other line count returns null and leaves the caller's builder unchanged.
            if (lines != null && !lines.isEmpty() && lines.size() == 2) {
                decode = lines.get(0);
                stringBuilder.append(lines.get(1));
            } else {
                decode = null;
            }
        } else {
            // Fallback path: listDataDirectoryEntries gives names with a decoded suffix removed;
            // an empty list appends 0 and returns the hash of an empty string.
            List<String> listDataDirectoryEntries = listDataDirectoryEntries();
            StringBuilder stringBuilder2 = new StringBuilder();
            // Names are concatenated with no separator, in the order File.list returned them, so
            // the hash depends on that order.
            for (String entry : listDataDirectoryEntries) {
                stringBuilder2.append(entry);
            }
            stringBuilder.append(listDataDirectoryEntries.size());
            decode = TextUtil.hash(stringBuilder2.toString());
        }
        return decode;
    }

    public static LocationModels.GenericLocationSnapshot getLocationSnapshot() {
        return LocationSnapshotProvider.getSnapshot();
    }

    /**
     * Takes the outermost frame of the main thread's current stack, i.e. the last array element,
     * and returns its class name with everything up to the last decoded separator removed.
     */
    public static String getMainThreadCaller() {
        StackTraceElement[] stackTrace = Looper.getMainLooper().getThread().getStackTrace();
        // An empty stack trace gives null.
        if (stackTrace.length <= 0) {
            return null;
        }
        String className = stackTrace[stackTrace.length - 1].getClassName();
        // Two decoded class names are treated as "no caller" and also give null.
        if (className.equals(StringDecoder.decodeTwoKey("",
                (char) (XorShift64Random.nextInt() ^ 0xc508fc26), (char) (StateTableRandom.nextInt() ^ 0x5f7d2f02))) || className
                .equals(StringDecoder.decode("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a7b6),
                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc576152),
                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ea)))) {
            return null;
        }
        int lastIndexOf = className.lastIndexOf(StringDecoder
                .decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a719),
                        (char) (XorShift64Random.nextInt() ^ 0xc508fc16)));
        // When the separator occurs, only the part after its last occurrence is returned;
        // otherwise the full class name is returned.
        if (lastIndexOf != -1) {
            return className.substring(lastIndexOf + 1);
        }
        return className;
    }

    /**
     * Trusts the native count only when it is positive; 0 or a negative value falls back to the
     * JVM's processor count, so the result is at least 1.
     */
    public static int getCpuCoreCount() {
        int coreCount = NativeBridge.getInstance().getCpuCount();
        return coreCount <= 0 ? Runtime.getRuntime().availableProcessors() : coreCount;
    }

    /**
     * Native profile first; a null from the bridge hands the work to CarrierProfileReader.
     */
    public static CarrierProfile getCarrierProfile() {
        CarrierProfile carrierProfile = NativeBridge.getInstance().getCarrierProfile();
        if (carrierProfile != null) {
            return carrierProfile;
        }
        return CarrierProfileReader.read();
    }

    /**
     * Same lookup as getSettingsValue but with a different decoded setting name.
     */
    public static String getSecureSettingValue(ProfilingContext profilingContext) {
        return Platform.ProfilingSettingsValues.getSecureString(profilingContext.context.getContentResolver(),
                StringDecoder
                .decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a795),
                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761ca)));
    }

    /**
     * Despite its name, builds a device description from telephony fields, total data partition
     * size, screen size, values read from files, build fields and OS release, and returns its
     * hash; any early exit returns an empty string instead.
     */
    public static String getMemoryInfo(ProfilingContext profilingContext) {
        ProfilingLog.Channel.debug(TAG, StringDecoder.decodeTwoKey("",
                (char) (StateTableRandom.nextInt() ^ 0x5f7d2f4e),
                (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cb)));
        String decode;
        StringBuilder stringBuilder = new StringBuilder();
        // An interrupted thread gets an empty string before any service lookup; the interrupt flag
        // is only read, not cleared.
        if (Thread.currentThread().isInterrupted()) {
            decode = "";
            return decode;
        }
        try {
            Object systemService =
                    profilingContext.context.getApplicationContext().getSystemService(StringDecoder
                            .decodeTwoKey("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc57610f),
                                    (char) (XorShift64Random.nextInt() ^ 0xc508fc13)));
            // Unlike getNetworkOperatorInfo there is no telephony capability check first; a
            // missing or different service simply returns an empty string.
            if (!(systemService instanceof TelephonyManager)) {
                decode = "";
                return decode;
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) systemService;
                decode = StringDecoder.decodeTwoKey("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2fa6),
                        (char) (0xbc5761cb ^ Xoroshiro128Random.nextInt()));
                stringBuilder.append(telephonyManager.getPhoneType() == 1 ? telephonyManager.getNetworkOperatorName() : decode);
                stringBuilder.append(telephonyManager.getSimCountryIso());
            }
        } catch (SecurityException e) {
            ProfilingLog.Channel.debug(TAG,
                    StringDecoder.decode("", (char) (XorShift64Random.nextInt() ^ 0xc508fc11),
                            (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ca),
                            (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761c8)) + e.toString());
            SecurityReporter.report(e);
            decode = "";
            return decode;
        } catch (Exception e2) {
            ProfilingLog.Channel.error(TAG, e2.toString());
            decode = "";
            return decode;
        }
        // Bytes are divided by 1024 three times in float: 68,719,476,736 bytes gives 64.0.
        stringBuilder.append(getDataPartitionTotal() / 1024.0f / 1024.0f / 1024.0f);
        DisplayInfo displayInfo = new DisplayInfo(profilingContext);
        int width = displayInfo.getWidth();
        int height = displayInfo.getHeight();
        // The larger dimension is appended first, so 1080 by 2400 and 2400 by 1080 produce the
        // same two numbers in the same order; the separator between them is decoded separately in
        // each branch.
        if (width >= height) {
            stringBuilder.append(width);
            stringBuilder.append(StringDecoder.decode("",
                    (char) (StateTableRandom.nextInt() ^ 0x5f7d2f6c),
                    (char) (StateTableRandom.nextInt() ^ 0x5f7d2f79),
                    (char) (StateTableRandom.nextInt() ^ 0x5f7d2f05)));
            stringBuilder.append(height);
        } else {
            stringBuilder.append(height);
            stringBuilder.append(StringDecoder.decode("",
                    (char) (StateTableRandom.nextInt() ^ 0x5f7d2f74),
                    (char) (SplitMixRandom.nextInt() ^ 0x7c89a7fc),
                    (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ec)));
            stringBuilder.append(width);
        }
        ProfilingLog.Channel.debug(TAG, StringDecoder.decode("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a719),
                (char) (XorShift64Random.nextInt() ^ 0xc508fc31), (char) (StateTableRandom.nextInt() ^ 0x5f7d2f00)));
        // These two calls read key/value files and add their results as text.
        stringBuilder.append(getInstalledAppsList());
        ProfilingLog.Channel.debug(TAG, StringDecoder.decodeTwoKey("",
                (char) (Xoroshiro128Random.nextInt() ^ 0xbc576107), (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ee)));
        stringBuilder.append(getCarrierProperty());
        // Build fields are joined by decoded separators in a fixed order; changing the order or a
        // separator changes every resulting hash.
        stringBuilder.append(Platform.BuildInfo.MODEL);
        stringBuilder.append(StringDecoder.decodeTwoKey("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2f72),
                (char) (SplitMixRandom.nextInt() ^ 0x7c89a7e5)));
        stringBuilder.append(Platform.BuildInfo.PRODUCT);
        stringBuilder.append(StringDecoder.decode("", (char) (XorShift64Random.nextInt() ^ 0xc508fc20),
                (char) (SplitMixRandom.nextInt() ^ 0x7c89a7e8), (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cc)));
        stringBuilder.append(Platform.BuildInfo.DEVICE);
        stringBuilder.append(StringDecoder.decode("", (char) (XorShift64Random.nextInt() ^ 0xc508fc90),
                (char) (XorShift64Random.nextInt() ^ 0xc508fcea), (char) (StateTableRandom.nextInt() ^ 0x5f7d2f00)));
        stringBuilder.append(Platform.BuildInfo.BOARD);
        stringBuilder.append(StringDecoder.decodeTwoKey("", (char) (XorShift64Random.nextInt() ^ 0xc508fcb4),
                (char) (StateTableRandom.nextInt() ^ 0x5f7d2f01)));
        stringBuilder.append(Platform.BuildInfo.Version.RELEASE);
        ProfilingLog.Channel.debug(TAG,
                StringDecoder.decode("", (char) (XorShift64Random.nextInt() ^ 0xc508fc4b),
                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a78d),
                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761ca)) + stringBuilder
                        .toString() + StringDecoder.decode("", (char) (XorShift64Random.nextInt() ^ 0xc508fc4c),
                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc576161),
                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cf)));
        // Only the hash leaves the method; the plain text appears only in the debug log above.
        decode = TextUtil.hash(stringBuilder.toString());
        return decode;
    }

    /**
     * Returns the default locale as language, separator, country.
     */
    public static String getLocaleString() {
        Locale locale = Locale.getDefault();
        StringBuilder stringBuilder = new StringBuilder();
        String language = locale.getLanguage();
        // Locale returns empty strings rather than null for unset parts, so these checks always
        // pass; with both parts empty the result is just the separator.
        if (language != null) {
            stringBuilder.append(language);
            String country = locale.getCountry();
            if (country != null) {
                stringBuilder.append(StringDecoder
                        .decode("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2f4b),
                                (char) (XorShift64Random.nextInt() ^ 0xc508fca6),
                                (char) (StateTableRandom.nextInt() ^ 0x5f7d2f00)));
                stringBuilder.append(country);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Looks up three decoded keys in one decoded key/value file and joins the values that were
     * found, in the order of arrayList rather than the hash set, each followed by a decoded
     * separator.
     */
    public static String getInstalledAppsList() {
        List<String> arrayList = new ArrayList<>();
        Collections.addAll(arrayList, new String[]{StringDecoder
                .decodeTwoKey("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761da),
                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ef)), StringDecoder
                .decodeTwoKey("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761d0),
                        (char) (XorShift64Random.nextInt() ^ 0xc508fc10)), StringDecoder
                .decodeTwoKey("", (char) (XorShift64Random.nextInt() ^ 0xc508fca3),
                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761c6))});
        // The set only controls which lines readKeyValueFile keeps; output order comes from the
        // list.
        Set<String> keys = new HashSet<>(arrayList);
        Map<String, String> values = readKeyValueFile(StringDecoder
                .decode("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2f9f),
                        (char) (XorShift64Random.nextInt() ^ 0xc508fce4),
                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761ce)), keys, StringDecoder
                .decodeTwoKey("", (char) (XorShift64Random.nextInt() ^ 0xc508fcc2),
                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a7eb)));
        ProfilingLog.info(TAG,
                StringDecoder.decodeTwoKey("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc57614b),
                        (char) (0xc508fc10 ^ XorShift64Random.nextInt())));
        ProfilingLog.Channel.debug(TAG,
                StringDecoder.decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a7c3),
                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cd)) + values);
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : arrayList) {
            String value = values.get(key);
            // Keys absent from the file add nothing, not even a separator.
            if (value != null) {
                stringBuilder.append(value);
                stringBuilder.append(StringDecoder.decode(" ",
                        (char) (StateTableRandom.nextInt() ^ 0x5f7d2f19),
                        (char) (StateTableRandom.nextInt() ^ 0x5f7d2fa2),
                        (char) (XorShift64Random.nextInt() ^ 0xc508fc15)));
            }
        }
        // With at least one value present, one character is removed at the last position where a
        // decoded marker occurs, then the whole text is trimmed.
        if (stringBuilder.length() > 0) {
            stringBuilder
                    .deleteCharAt(stringBuilder.lastIndexOf(StringDecoder
                            .decode("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a74c),
                                    (char) (StateTableRandom.nextInt() ^ 0x5f7d2f8f),
                                    (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cb))));
        }
        return stringBuilder.toString().trim();
    }

    /**
     * Returns the total size of the data partition in bytes.
     */
    public static long getDataPartitionTotal() {
        StatFs dataPartition = new StatFs(Environment.getDataDirectory().getPath());
        // Casting to long before multiplying avoids int overflow: 15,000,000 blocks of 4096 bytes
        // is 61,440,000,000, far above the int maximum.
        return (long) dataPartition.getBlockCount() * dataPartition.getBlockSize();
    }

    /**
     * Returns the size the native bridge reports for a path, or 0 for a null path; callers treat 0
     * as "no value" and switch to a fallback.
     */
    public static long getPartitionSize(String path) {
        if (path == null) {
            ProfilingLog.Channel.debug(TAG,
                    StringDecoder.decodeTwoKey("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2f4f),
                            (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cf)));
            return 0;
        }
        long size = NativeBridge.getInstance().getFileSize(path);
        ProfilingLog.Channel.debug(TAG, StringDecoder.decode("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a763),
                (char) (XorShift64Random.nextInt() ^ 0xc508fc40),
                (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ee)) + path + StringDecoder
                .decodeTwoKey("", (char) (XorShift64Random.nextInt() ^ 0xc508fc82),
                        (char) (XorShift64Random.nextInt() ^ 0xc508fc15)) + size);
        return size;
    }

    /**
     * Lists a decoded directory and returns the names that end with a decoded suffix, each with
     * its last four characters removed.
     */
    public static List<String> listDataDirectoryEntries() {
        List<String> arrayList = new ArrayList<>();
        File file = new File(StringDecoder.decodeTwoKey("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc576120),
                (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ef)));
        String suffix = StringDecoder.decode("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2fa8),
                (char) (StateTableRandom.nextInt() ^ 0x5f7d2f4d), (char) (0x7c89a7ef ^ SplitMixRandom.nextInt()));
        String[] list = file.list();
        // File.list returns null when the directory is missing or unreadable; that gives an empty
        // list instead of a failure.
        if (list == null) {
            return arrayList;
        }
        for (String name : list) {
            if (!(name == null || !name.endsWith(suffix))) {
                StringBuilder stringBuilder = new StringBuilder(name);
                // Exactly four characters are cut from the end of each matching name.
                arrayList.add(stringBuilder.substring(0, stringBuilder.length() - 4));
            }
        }
        return arrayList;
    }

    /**
     * Fills in a signal value from the neighbouring cell list, for SDK levels below CELL_API_LEVEL
     * where the neighbouring cell API is available; on other devices the map is left as is.
     */
    private static void addNeighborCellSignal(TelephonyManager telephonyManager, Map<String, String> map) {
        if (Platform.BuildInfo.Version.SDK_INT < Platform.BuildInfo.VersionCodes.CELL_API_LEVEL
                && Platform.Capabilities.hasNeighboringCellApi()) {
            try {
                List list = null;
                // The method is found by a decoded name through reflection; a missing method
                // leaves list null and nothing is added.
                Method method = ReflectionUtils.getMethod(TelephonyManager.class,
                        StringDecoder.decode("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a740),
                                (char) (StateTableRandom.nextInt() ^ 0x5f7d2f22),
                                (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cd)));
                if (method != null) {
                    Object result = ReflectionUtils.invoke(telephonyManager, method);
                    // Any non-list result is ignored the same way.
                    if (result instanceof List) {
                        list = (List) result;
                    }
                }
                if (list != null && list.size() > 0) {
                    for (NeighboringCellInfo neighboringCellInfo : (List<NeighboringCellInfo>) list) {
                        // Neighbours with cell id -1 or signal value 99 are skipped, matching the
                        // unknown-value constants of NeighboringCellInfo.
                        if (!(neighboringCellInfo.getCid() == -1 || neighboringCellInfo.getRssi() == 99)) {
                            // A neighbour counts only if its cell id, as decimal text, equals the
                            // value under either of two decoded keys that addCellLocationInfo may
                            // have stored; with no such entries nothing matches.
                            if (String.valueOf(neighboringCellInfo.getCid())
                                    .equalsIgnoreCase(map.get(StringDecoder
                                            .decode("", (char) (XorShift64Random.nextInt() ^ 0xc508fc2b),
                                                    (char) (Xoroshiro128Random.nextInt() ^ 0xbc576128),
                                                    (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cd)))) || String
                                    .valueOf(neighboringCellInfo.getCid())
                                    .equalsIgnoreCase(map.get(StringDecoder
                                            .decode("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2f0c),
                                                    (char) (Xoroshiro128Random.nextInt() ^ 0xbc57612b),
                                                    (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cd)))))
                                map.put(StringDecoder.decodeTwoKey("",
                                        (char) (XorShift64Random.nextInt() ^ 0xc508fc56),
                                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761ca)), String
                                        .valueOf(neighboringCellInfo.getRssi()));
                        }
                    }
                }
            } catch (SecurityException e) {
                ProfilingLog.Channel.debug(TAG, StringDecoder.decodeTwoKey("",
                        (char) (XorShift64Random.nextInt() ^ 0xc508fc94), (char) (XorShift64Random.nextInt() ^ 0xc508fc14)) + e
                        .getMessage());
                SecurityReporter.report(e);
            } catch (Exception e2) {
                ProfilingLog.Channel.error(TAG, e2.toString());
            }
        }
    }

    /**
     * Takes a list of check entries whose decoded prefix selects how each is tested, returns the
     * sorted list of entries that matched plus native results, and logs how many failed. Entries
     * keyed by other system properties are collected in the loop and resolved together afterwards.
     * An interrupt or any Throwable is rethrown unchanged.
     */
    public static List<String> filterAndResolvePaths(ProfilingContext profilingContext, List<String> list) {
        try {
            List<String> arrayList = new ArrayList<>();
            // A null or empty list returns an empty list without calling the native bridge.
            if (list != null && !list.isEmpty()) {
                NativeBridge nativeBridge = NativeBridge.getInstance();
                // set while an entry waits for its property value to be resolved after the loop
                int pending = 0;
                // The native bridge receives the whole list before the Java checks; its results
                // are added with a decoded prefix near the end.
                String[] precomputed = nativeBridge.checkPaths(list.toArray(new String[0]));
                String tags = Platform.BuildInfo.TAGS;
                Platform.PermissionChecker permissionChecker =
                        new Platform().new PermissionChecker(profilingContext.context);
                // Maps property name to a map from expected value to the entry that expects it;
                // filled in the loop and read after it.
                Map propertyMatches = new HashMap<>();
                int index = 0;
                // Counts entries that were checked and failed; entries skipped by break checked
                // and entries deferred to the property pass are not counted here.
                int missing = 0;
                while (index < list.size()) {
                    String path = list.get(index);
                    // InterruptedException is a checked exception; the outer catch passes it on
                    // through rethrow.
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedException();
                    }
                    // Leaving this block by break checked skips both adding the entry and counting
                    // it as missing; used for malformed entries.
                    checked: {
                        boolean exists;
                        // Every path that sets exists leaves this block, either by falling off its
                        // end or by break resolved, and then reaches the add-or-count step.
                        resolved: {
                            // First kind: the entry is parsed as a URI and the file it names is
                            // tested for existence.
                            if (path.startsWith(StringDecoder.decodeTwoKey("",
                                    (char) (SplitMixRandom.nextInt() ^ 0x7c89a747),
                                    (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ea)))) {
                                try {
                                    URI uri = new URI(path);
                                    // A URI without a scheme counts as not found; exceptions
                                    // thrown by the File constructor are not caught here and
                                    // propagate out of the method.
                                    if (uri.getScheme() != null) {
                                        exists = new File(uri).exists();
                                    } else {
                                        ProfilingLog.Channel.debug(TAG, StringDecoder
                                                .decodeTwoKey("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2fec),
                                                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761c7)) + uri);
                                        exists = false;
                                    }
                                } catch (URISyntaxException e) {
                                    ProfilingLog.Channel.logException(TAG, StringDecoder
                                            .decodeTwoKey("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2f2e),
                                                    (char) (StateTableRandom.nextInt() ^ 0x5f7d2f07)), e);
                                    break checked;
                                }
                            } else if (!path.startsWith(StringDecoder
                                    .decode("", (char) (XorShift64Random.nextInt() ^ 0xc508fc3c),
                                            (char) (StateTableRandom.nextInt() ^ 0x5f7d2f21),
                                            (char) (StateTableRandom.nextInt() ^ 0x5f7d2f00)))) {
                                // Third kind: the text after the first six characters is checked
                                // through the permission checker in EXTENDED mode.
                                if (path.startsWith(StringDecoder
                                        .decode("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a794),
                                                (char) (XorShift64Random.nextInt() ^ 0xc508fca7),
                                                (char) (XorShift64Random.nextInt() ^ 0xc508fc15)))) {
                                    exists = permissionChecker.isAvailable(path.substring(6),
                                            Platform.LookupMode.EXTENDED);
                                } else {
                                    // Leaving this block by break mismatch lands on the pending =
                                    // 0, exists = false assignments below, so a value mismatch
                                    // counts as missing.
                                    mismatch: {
                                        // Fourth kind: the text after the first seven characters
                                        // is split once at a decoded separator into a property
                                        // name and an expected value.
                                        if (path.startsWith(StringDecoder
                                                .decodeTwoKey("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc57612b),
                                                        (char) (StateTableRandom.nextInt() ^ 0x5f7d2f06)))) {
                                            String[] split = path.substring(7)
                                                    .split(StringDecoder.decode("",
                                                            (char) (StateTableRandom.nextInt() ^ 0x5f7d2fd5),
                                                            (char) (XorShift64Random.nextInt() ^ 0xc508fc67),
                                                            (char) (XorShift64Random.nextInt() ^ 0xc508fc15)), 2);
                                            // Without the separator there is no expected value;
                                            // the entry is skipped, not counted.
                                            if (split.length < 2) {
                                                break checked;
                                            }
                                            String key = split[0];
                                            String expected = split[1];
                                            // Six decoded names are compared against build fields
                                            // directly, case-insensitively; a match sets exists to
                                            // true below.
                                            if (key.equals(StringDecoder.decode("",
                                                    (char) (StateTableRandom.nextInt() ^ 0x5f7d2f4f),
                                                    (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ee),
                                                    (char) (StateTableRandom.nextInt() ^ 0x5f7d2f01)))) {
                                                if (!expected.equalsIgnoreCase(Platform.BuildInfo.Version.INCREMENTAL)) {
                                                    break mismatch;
                                                }
                                            } else if (key.equals(StringDecoder.decode("",
                                                    (char) (SplitMixRandom.nextInt() ^ 0x7c89a79f),
                                                    (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761ad),
                                                    (char) (0x5f7d2f06 ^ StateTableRandom.nextInt())))) {
                                                // Build time is a number, so it is compared as
                                                // decimal text.
                                                if (!expected.equalsIgnoreCase(String.valueOf(Platform.BuildInfo.TIME))) {
                                                    break mismatch;
                                                }
                                            } else if (key.equals(StringDecoder.decode("",
                                                    (char) (StateTableRandom.nextInt() ^ 0x5f7d2f8f),
                                                    (char) (SplitMixRandom.nextInt() ^ 0x7c89a7f5),
                                                    (char) (XorShift64Random.nextInt() ^ 0xc508fc15)))) {
                                                if (!expected.equalsIgnoreCase(Platform.BuildInfo.BRAND)) {
                                                    break mismatch;
                                                }
                                            } else if (key.equals(StringDecoder
                                                    .decodeTwoKey("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2fe9),
                                                            (char) (SplitMixRandom.nextInt() ^ 0x7c89a7e5)))) {
                                                if (!expected.equalsIgnoreCase(Platform.BuildInfo.TAGS)) {
                                                    break mismatch;
                                                }
                                            } else if (key.equals(StringDecoder.decodeTwoKey("",
                                                    (char) (XorShift64Random.nextInt() ^ 0xc508fc7c),
                                                    (char) (SplitMixRandom.nextInt() ^ 0x7c89a7e4)))) {
                                                if (!expected.equalsIgnoreCase(Platform.BuildInfo.MANUFACTURER)) {
                                                    break mismatch;
                                                }
                                            } else if (key.equals(StringDecoder.decode("",
                                                    (char) (SplitMixRandom.nextInt() ^ 0x7c89a72e),
                                                    (char) (SplitMixRandom.nextInt() ^ 0x7c89a7f0),
                                                    (char) (XorShift64Random.nextInt() ^ 0xc508fc12)))) {
                                                if (!expected.equalsIgnoreCase(Platform.BuildInfo.HARDWARE)) {
                                                    break mismatch;
                                                }
                                            } else {
                                                // Any other name than the decoded fingerprint name
                                                // is deferred to the property pass after the loop.
                                                if (!key.equals(StringDecoder
                                                        .decode("", (char) (XorShift64Random.nextInt() ^ 0xc508fc96),
                                                                (char) (Xoroshiro128Random.nextInt() ^ 0xbc57610a),
                                                                (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761ce)))) {
                                                    // other properties are resolved in one pass after the loop
                                                    Map hashMap = (Map) propertyMatches.get(key);
                                                    if (hashMap == null) {
                                                        hashMap = new HashMap<>();
                                                        propertyMatches.put(key, hashMap);
                                                    }
                                                    // A second entry with the same property name and
                                                    // expected value replaces the first, so only the
                                                    // later entry can be returned and the pair is
                                                    // counted once.
                                                    hashMap.put(expected, path);
                                                    // pending = 1 keeps this not-yet-decided entry out
                                                    // of the missing count; it is reset at the bottom of
                                                    // each iteration.
                                                    pending = 1;
                                                    exists = false;
                                                    break resolved;
                                                }
                                                if (!expected.equalsIgnoreCase(Platform.BuildInfo.FINGERPRINT)) {
                                                    break mismatch;
                                                }
                                            }
                                            // Reached only when the compared build field matched
                                            // the expected value.
                                            pending = 0;
                                            exists = true;
                                            break resolved;
                                        }
                                    }
                                    // Also reached by entries whose prefix matched none of the
                                    // known kinds, so unknown kinds count as missing.
                                    pending = 0;
                                    exists = false;
                                }
                            } else {
                                // Second kind: the remainder after seven characters must occur as
                                // a substring of the build tags; a null tag string or blank
                                // remainder counts as not found.
                                String value = path.substring(7);
                                if (tags != null && TextUtil.isNotBlank(value)) {
                                    exists = tags.contains(value);
                                } else {
                                    exists = false;
                                }
                            }
                        }
                        // Deferred property entries reach here with exists false and pending 1, so
                        // they are neither added nor counted yet.
                        if (exists) {
                            arrayList.add(path);
                        } else if (pending == 0) {
                            missing++;
                        }
                    }
                    index++;
                    // Reset on every iteration so a deferred entry cannot shield the next entry
                    // from being counted.
                    pending = 0;
                }
                // Property pass: each collected name is resolved once, however many entries
                // referred to it.
                if (!propertyMatches.isEmpty()) {
                    Map hashMap2 = new HashMap<>();
                    // Below PROP_FILE_API_LEVEL values are first read from two decoded key/value
                    // files; on a key found in both, the second file's value wins because it is
                    // added last.
                    if (Platform.BuildInfo.Version.SDK_INT < Platform.BuildInfo.VersionCodes.PROP_FILE_API_LEVEL) {
                        hashMap2.putAll(readKeyValueFile(StringDecoder
                                .decodeTwoKey("", (char) (XorShift64Random.nextInt() ^ 0xc508fcfd),
                                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cf)), propertyMatches.keySet(), StringDecoder
                                .decode("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a780),
                                        (char) (XorShift64Random.nextInt() ^ 0xc508fc6f),
                                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ec))));
                        hashMap2.putAll(readKeyValueFile(StringDecoder
                                .decodeTwoKey("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2f0e),
                                        (char) (XorShift64Random.nextInt() ^ 0xc508fc1b)), propertyMatches.keySet(), StringDecoder
                                .decode("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cc),
                                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a720),
                                        (char) (0x5f7d2f06 ^ StateTableRandom.nextInt()))));
                    }
                    for (Map.Entry entry : (Set<Map.Entry>) propertyMatches.entrySet()) {
                        String value = (String) hashMap2.get(entry.getKey());
                        if (value == null) {
                            // Names missing from the files, or every name on newer SDKs, are read
                            // through the reflected getter, which returns null for blank values.
                            value = getSystemPropertyValue((String) entry.getKey());
                        }
                        int matched;
                        if (value != null) {
                            // Unlike the built-in checks, this lookup is an exact, case-sensitive
                            // map lookup on the expected value.
                            String match = (String) ((Map) entry.getValue()).get(value);
                            if (match != null) {
                                arrayList.add(match);
                                matched = 1;
                            } else {
                                matched = 0;
                            }
                            // An entry registered under a decoded fallback value is accepted
                            // whenever the property has any non-null value.
                            String fallback = (String) ((Map) entry.getValue()).get(StringDecoder
                                    .decodeTwoKey("", (char) (XorShift64Random.nextInt() ^ 0xc508fc0e),
                                            (char) (StateTableRandom.nextInt() ^ 0x5f7d2f04)));
                            if (fallback != null) {
                                matched++;
                                arrayList.add(fallback);
                            }
                        } else {
                            matched = 0;
                        }
                        // Every registered expectation that was not accepted counts as missing.
                        // Example: three expected values registered for one name, one matches and
                        // a fallback exists, so matched is 2 and missing grows by 1; a null
                        // property value adds all three.
                        missing += ((Map) entry.getValue()).size() - matched;
                    }
                }
                ProfilingLog.info(TAG,
                        StringDecoder.decodeTwoKey("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2fe3),
                                (char) (StateTableRandom.nextInt() ^ 0x5f7d2f01)) + missing + StringDecoder
                                .decode("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2fdc),
                                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ef),
                                        (char) (0x5f7d2f04 ^ StateTableRandom.nextInt())) + list.size());
                // Native results are added after the Java checks with a decoded prefix; they do
                // not affect the missing count.
                if (precomputed != null && precomputed.length > 0) {
                    for (String precomputedPath : precomputed) {
                        arrayList.add(StringDecoder
                                .decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a71e),
                                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cb)) + precomputedPath);
                    }
                }
                // Sorting gives a stable order independent of list order and hash map iteration.
                Collections.sort(arrayList);
                // The join is built only when debug logging is enabled, avoiding the work
                // otherwise.
                if (!arrayList.isEmpty() && ProfilingLog.isDebugEnabled()) {
                    ProfilingLog.Channel.debug(TAG,
                            StringDecoder.decodeTwoKey("", (char) (XorShift64Random.nextInt() ^ 0xc508fcf3),
                                    (char) (SplitMixRandom.nextInt() ^ 0x7c89a7eb)) + TextUtil.join(arrayList,
                                    StringDecoder.decode("", (char) (XorShift64Random.nextInt() ^ 0xc508fca3),
                                            (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761f1),
                                            (char) (XorShift64Random.nextInt() ^ 0xc508fc14))));
                }
            }
            return arrayList;
        } catch (Throwable thrown) {
            // rethrow throws the original Throwable, including InterruptedException, without
            // wrapping it; the throw keyword only satisfies the compiler.
            throw rethrow(thrown);
        }
    }

    /**
     * Adds identifier entries from DeviceIdentifiers, then GSM or CDMA cell location fields to the
     * caller's map, under decoded keys.
     */
    private static void addCellLocationInfo(Context context, TelephonyManager telephonyManager, Map<String, String> map) {
        String decode;
        String valueOf;
        Map<String, String> cellInfo = DeviceIdentifiers.getIdentifierMap(context);
        // A null identifier map adds nothing and the cell location step still runs.
        if (cellInfo != null) {
            map.putAll(cellInfo);
        }
        // Skipped entirely when neither GSM nor CDMA cell location support is reported.
        if (Platform.Capabilities.hasGsmCellLocation() || Platform.Capabilities.hasCdmaCellLocation()) {
            try {
                CellLocation cellLocation = telephonyManager.getCellLocation();
                if (cellLocation != null) {
                    int lac;
                    if (cellLocation instanceof GsmCellLocation) {
                        // getCellLocation is called a second time for the cast; a null from that
                        // call skips the GSM fields.
                        GsmCellLocation gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
                        if (gsmCellLocation != null) {
                            lac = gsmCellLocation.getLac();
                            // -1 marks an unknown value for each GSM field, so such fields are
                            // left out of the map rather than stored as "-1".
                            if (lac != -1) {
                                map.put(StringDecoder
                                                .decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a7d3),
                                                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761ce)),
                                        String.valueOf(lac));
                            }
                            // The variable named lac is reused for each field in turn: cell id
                            // here, scrambling code next.
                            lac = gsmCellLocation.getCid();
                            if (lac != -1) {
                                map.put(StringDecoder
                                                .decodeTwoKey("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2f7e),
                                                        (char) (0xbc5761ca ^ Xoroshiro128Random.nextInt())),
                                        String.valueOf(lac));
                            }
                            lac = gsmCellLocation.getPsc();
                            if (lac != -1) {
                                decode = StringDecoder
                                        .decode("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2f03),
                                                (char) (Xoroshiro128Random.nextInt() ^ 0xbc576189),
                                                (char) (StateTableRandom.nextInt() ^ 0x5f7d2f00));
                                valueOf = String.valueOf(lac);
                                map.put(decode, valueOf);
                            }
                        }
                    } else if (cellLocation instanceof CdmaCellLocation) {
                        CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
                        if (cdmaCellLocation != null) {
                            lac = cdmaCellLocation.getSystemId();
                            if (lac != -1) {
                                map.put(StringDecoder.decode("",
                                        (char) (StateTableRandom.nextInt() ^ 0x5f7d2f3a),
                                        (char) (XorShift64Random.nextInt() ^ 0xc508fcff),
                                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cf)), String.valueOf(lac));
                            }
                            lac = cdmaCellLocation.getBaseStationId();
                            if (lac != -1) {
                                map.put(StringDecoder
                                                .decode("", (char) (XorShift64Random.nextInt() ^ 0xc508fce5),
                                                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a71e),
                                                        (char) (0xbc5761ca ^ Xoroshiro128Random.nextInt())),
                                        String.valueOf(lac));
                            }
                            // CDMA latitude and longitude use Integer.MAX_VALUE as the unknown
                            // marker, unlike the -1 used for the id fields.
                            lac = cdmaCellLocation.getBaseStationLatitude();
                            if (lac != Integer.MAX_VALUE) {
                                map.put(StringDecoder.decode("",
                                        (char) (StateTableRandom.nextInt() ^ 0x5f7d2f12),
                                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a796),
                                        (char) (XorShift64Random.nextInt() ^ 0xc508fc17)), String.valueOf(lac));
                            }
                            lac = cdmaCellLocation.getBaseStationLongitude();
                            if (lac != Integer.MAX_VALUE) {
                                decode = StringDecoder.decode("",
                                        (char) (XorShift64Random.nextInt() ^ 0xc508fcf3),
                                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a745),
                                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cb));
                                valueOf = String.valueOf(lac);
                                map.put(decode, valueOf);
                            }
                        }
                    }
                }
            } catch (SecurityException e2) {
                ProfilingLog.Channel.debug(TAG, StringDecoder
                        .decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a7e9),
                                (char) (SplitMixRandom.nextInt() ^ 0x7c89a7e5)) + e2.toString());
                SecurityReporter.report(e2);
            } catch (Exception e3) {
                ProfilingLog.Channel.error(TAG, e3.toString());
            }
        }
    }

    /**
     * Delegates to Platform.AppInfoReader for this context.
     */
    public static String getSharedPreferenceName(ProfilingContext profilingContext) {
        return new Platform.AppInfoReader(profilingContext).getPreferenceName();
    }

    /**
     * Delegates to ServiceGates with the Android context.
     */
    public static String getServiceInstanceId(ProfilingContext profilingContext) {
        return ServiceGates.getInstanceId(profilingContext.context);
    }

    /**
     * Joins max and min with a decoded separator, hashes the text with TextUtil.hash and returns
     * the hash; for example 500 and 20 hash the text 500, separator, 20. Swapping the arguments
     * gives a different hash.
     */
    public static String formatSizes(long max, long min) {
        String hashed = TextUtil.hash(max + StringDecoder
                .decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a7c2),
                        (char) (XorShift64Random.nextInt() ^ 0xc508fc12)) + min);
        ProfilingLog.info(TAG,
                StringDecoder.decode("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a7b1),
                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a724),
                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ed)));
        ProfilingLog.Channel.debug(TAG,
                StringDecoder.decode("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2f0e),
                        (char) (XorShift64Random.nextInt() ^ 0xc508fc2c),
                        (char) (StateTableRandom.nextInt() ^ 0x5f7d2f07)) + hashed);
        return hashed;
    }

    /**
     * Same construction as getLocaleString but with a separator decoded from different arguments.
     */
    public static String getLocaleLanguageCountry() {
        Locale locale = Locale.getDefault();
        StringBuilder stringBuilder = new StringBuilder();
        String language = locale.getLanguage();
        if (language != null) {
            stringBuilder.append(language);
            String country = locale.getCountry();
            if (country != null) {
                stringBuilder.append(StringDecoder
                        .decode("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761d3),
                                (char) (XorShift64Random.nextInt() ^ 0xc508fcfb),
                                (char) (SplitMixRandom.nextInt() ^ 0x7c89a7e9)));
                stringBuilder.append(country);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns a text describing the current cell, preferring DeviceIdentifiers' description and
     * building one from GSM or CDMA cell location only when that description is blank.
     */
    public static String getCellIdentifierString(ProfilingContext profilingContext) {
        if (!Platform.Capabilities.hasTelephony()) {
            return null;
        }
        // Without the decoded permission for this package no lookup is tried and null is returned.
        if (!new Platform().new PermissionChecker(profilingContext.context)
                .hasPermission(StringDecoder.decodeTwoKey("",
                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a767),
                        (char) (XorShift64Random.nextInt() ^ 0xc508fc17)), profilingContext.context.getPackageName())) {
            return null;
        }
        String identifierDescription = DeviceIdentifiers.getIdentifierDescription(profilingContext.context);
        // A non-blank description is returned directly at the end; the cell location branch is
        // tried only when the description is blank and GSM or CDMA support is reported.
        if (TextUtil.isBlank(identifierDescription)
                && (Platform.Capabilities.hasGsmCellLocation() || Platform.Capabilities.hasCdmaCellLocation())) {
            try {
                Object systemService =
                        profilingContext.context.getApplicationContext().getSystemService(StringDecoder
                                .decode("", (char) (XorShift64Random.nextInt() ^ 0xc508fc1f),
                                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc576197),
                                        (char) (StateTableRandom.nextInt() ^ 0x5f7d2f06)));
                if (!(systemService instanceof TelephonyManager)) {
                    return null;
                }
                TelephonyManager telephonyManager = (TelephonyManager) systemService;
                CellLocation cellLocation = telephonyManager.getCellLocation();
                StringBuilder stringBuilder = new StringBuilder();
                // A null cell location is neither type, so it falls through to returning the blank
                // description.
                boolean isGsm = cellLocation instanceof GsmCellLocation;
                Object str = "";
                if (isGsm) {
                    GsmCellLocation gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
                    int cid = gsmCellLocation.getCid();
                    int lac = gsmCellLocation.getLac();
                    // Only when both values are -1 is the result null; with one known, the unknown
                    // one is written as an empty string.
                    if (cid == -1 && lac == -1) {
                        return null;
                    }
                    // Example: cell id 1234 and lac -1 give decoded prefix, "1234", decoded
                    // separator, and nothing after it.
                    return stringBuilder.append(StringDecoder
                                    .decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a7bd),
                                            (char) (0xc508fc17 ^ XorShift64Random.nextInt())))
                            .append(cid == -1 ? "" : (Object) Integer.valueOf(cid))
                            .append(StringDecoder
                                    .decode("", (char) (XorShift64Random.nextInt() ^ 0xc508fcba),
                                            (char) (StateTableRandom.nextInt() ^ 0x5f7d2fd8),
                                            (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761c8)))
                            .append(lac != -1 ? Integer.valueOf(lac) : str).toString();
                }
                if (cellLocation instanceof CdmaCellLocation) {
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
                    int baseStationId = cdmaCellLocation.getBaseStationId();
                    int systemId = cdmaCellLocation.getSystemId();
                    int networkId = cdmaCellLocation.getNetworkId();
                    // The CDMA text needs at least one of the three ids; each -1 becomes an empty
                    // string between the separators.
                    if (baseStationId == -1 && systemId == -1 && networkId == -1) {
                        return null;
                    }
                    return stringBuilder.append(StringDecoder
                                    .decodeTwoKey("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761ae),
                                            (char) (XorShift64Random.nextInt() ^ 0xc508fc1a)))
                            .append(baseStationId == -1 ? "" : (Object) Integer.valueOf(baseStationId))
                            .append(StringDecoder
                                    .decode("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc576146),
                                            (char) (XorShift64Random.nextInt() ^ 0xc508fcfb),
                                            (char) (0x5f7d2f06 ^ StateTableRandom.nextInt())))
                            .append(systemId == -1 ? "" : (Object) Integer.valueOf(systemId))
                            .append(StringDecoder
                                    .decode("", (char) (XorShift64Random.nextInt() ^ 0xc508fc43),
                                            (char) (Xoroshiro128Random.nextInt() ^ 0xbc576131),
                                            (char) (StateTableRandom.nextInt() ^ 0x5f7d2f03)))
                            .append(networkId != -1 ? Integer.valueOf(networkId) : str).toString();
                }
            } catch (SecurityException e) {
                ProfilingLog.Channel.debug(TAG,
                        StringDecoder.decodeTwoKey("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2f48),
                                (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761c7)) + e.getMessage());
                SecurityReporter.report(e);
            } catch (Exception e2) {
                ProfilingLog.Channel.debug(TAG, e2.toString());
            }
        }
        return identifierDescription;
    }

    /**
     * On CELL_API_LEVEL and newer, a non-null ModernDeviceInfo description wins; otherwise two JVM
     * system properties are read and joined, unless either is blank or matches a decoded value, in
     * which case null is returned.
     */
    public static String getBuildInfo(ProfilingContext profilingContext) {
        if (Platform.BuildInfo.Version.SDK_INT >= Platform.BuildInfo.VersionCodes.CELL_API_LEVEL) {
            String description = ModernDeviceInfo.describe(profilingContext);
            if (description != null) {
                return description;
            }
        }
        try {
            // The null default means absent properties fail the non-blank check and end in null.
            String property = System.getProperty(StringDecoder.decodeTwoKey("",
                    (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761fa), (char) (StateTableRandom.nextInt() ^ 0x5f7d2f06)),
                    null);
            String property2 = System.getProperty(StringDecoder
                    .decode("", (char) (XorShift64Random.nextInt() ^ 0xc508fc0d),
                            (char) (StateTableRandom.nextInt() ^ 0x5f7d2fdf),
                            (char) (XorShift64Random.nextInt() ^ 0xc508fc11)), null);
            if (TextUtil.isNotBlank(property) && TextUtil.isNotBlank(property2)) {
                ProfilingLog.Channel.debug(TAG,
                        StringDecoder.decode("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761be),
                                (char) (SplitMixRandom.nextInt() ^ 0x7c89a7db),
                                (char) (StateTableRandom.nextInt() ^ 0x5f7d2f05)) + property + StringDecoder
                                .decodeTwoKey("", (char) (XorShift64Random.nextInt() ^ 0xc508fcf1),
                                        (char) (0x5f7d2f06 ^ StateTableRandom.nextInt())) + property2);
                // A second property equal to one decoded value, or a lower-cased first property
                // equal to another, ends in the debug log and null instead of a result.
                if (!StringDecoder
                        .decodeTwoKey("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2fcd),
                                (char) (XorShift64Random.nextInt() ^ 0xc508fc15)).equals(property2)) {
                    if (!StringDecoder
                            .decodeTwoKey("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2f00),
                                    (char) (StateTableRandom.nextInt() ^ 0x5f7d2f07)).equals(property.toLowerCase())) {
                        return property + StringDecoder
                                .decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a700),
                                        (char) (XorShift64Random.nextInt() ^ 0xc508fc16)) + property2;
                    }
                }
                ProfilingLog.Channel.debug(TAG,
                        StringDecoder.decode("", (char) (XorShift64Random.nextInt() ^ 0xc508fc03),
                                (char) (Xoroshiro128Random.nextInt() ^ 0xbc57611c),
                                (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cf)));
                return null;
            }
        } catch (SecurityException e) {
            ProfilingLog.Channel.error(TAG,
                    StringDecoder.decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a743),
                            (char) (0x5f7d2f00 ^ StateTableRandom.nextInt())));
        }
        return null;
    }

    /**
     * Same fallback chain as getAppDataSize, but sized from the app's source path.
     */
    public static long getAppSourceDirSize(ProfilingContext profilingContext) {
        long partitionSize = getPartitionSize(profilingContext.context.getApplicationInfo().sourceDir);
        if (partitionSize != 0) {
            return partitionSize;
        }
        return getSharedPreferenceTimestamp(profilingContext);
    }

    /**
     * Reads a seconds timestamp stored in a decoded preferences file; when none is stored it
     * writes the current time in seconds and returns it, so later calls return that first value.
     */
    public static long getSharedPreferenceTimestamp(ProfilingContext profilingContext) {
        try {
            // Mode 0 opens the preferences privately to this app.
            SharedPreferences sharedPreferences = profilingContext.context
                    .getSharedPreferences(StringDecoder.decode("", (char) (XorShift64Random.nextInt() ^ 0xc508fc8a),
                                            (char) (StateTableRandom.nextInt() ^ 0x5f7d2f76),
                                            (char) (XorShift64Random.nextInt() ^ 0xc508fc14)),
                            0);
            long timestamp = 0;
            try {
                // A stored value of another type raises ClassCastException and is handled as if
                // nothing were stored.
                timestamp = Platform.PreferencesHelper.getLong(sharedPreferences, StringDecoder
                        .decode("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc57619b),
                                (char) (StateTableRandom.nextInt() ^ 0x5f7d2f6d),
                                (char) (StateTableRandom.nextInt() ^ 0x5f7d2f00)), 0L);
                // Thread.interrupted clears the interrupt flag; the resulting InterruptedException
                // leaves through rethrow unchanged.
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
            } catch (ClassCastException e) {
                ProfilingLog.Channel.debug(TAG,
                        StringDecoder.decodeTwoKey("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2f15),
                                (char) (XorShift64Random.nextInt() ^ 0xc508fc1a)));
            }
            if (timestamp == 0) {
                ProfilingLog.Channel.debug(TAG,
                        StringDecoder.decodeTwoKey("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2f63),
                                (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761ce)));
                // Milliseconds divided by 1000 gives whole seconds: 5,000,123 ms becomes 5,000.
                timestamp = System.currentTimeMillis() / 1000;
                SharedPreferences.Editor editor = Platform.PreferencesHelper.edit(sharedPreferences);
                if (editor != null) {
                    // The key written here is decoded separately from the key read above; later
                    // calls return the stored value only if both decode alike.
                    Platform.PreferencesHelper.putLong(StringDecoder
                                    .decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a7da),
                                            (char) (XorShift64Random.nextInt() ^ 0xc508fc15)),
                            timestamp, editor);
                    // apply writes asynchronously, so the value returned now may not yet be on
                    // disk.
                    editor.apply();
                }
            }
            ProfilingLog.Channel.debug(TAG,
                    StringDecoder.decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a7fb),
                            (char) (XorShift64Random.nextInt() ^ 0xc508fc13)) + timestamp);
            return timestamp;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Tries three sources in order, a system setting, a secure setting and the Bluetooth adapter
     * name, and returns the first non-null value, or null when all fail.
     */
    public static String getDeviceName(ProfilingContext profilingContext) {
        try {
            String string = Settings.System.getString(profilingContext.context.getContentResolver(),
                    StringDecoder.decodeTwoKey("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2ff0),
                            (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cf)));
            if (string != null) {
                return string;
            }
        } catch (RuntimeException e) {
            ProfilingLog.Channel.verbose(TAG,
                    StringDecoder.decode("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a746),
                            (char) (Xoroshiro128Random.nextInt() ^ 0xbc576133),
                            (char) (StateTableRandom.nextInt() ^ 0x5f7d2f03)), e.toString());
        }
        try {
            String string = Settings.Secure.getString(profilingContext.context.getContentResolver(), StringDecoder
                    .decode("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a723),
                            (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ed),
                            (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ec)));
            if (string != null) {
                return string;
            }
        } catch (RuntimeException e2) {
            ProfilingLog.Channel.verbose(TAG,
                    StringDecoder.decodeTwoKey("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761a2),
                            (char) (SplitMixRandom.nextInt() ^ 0x7c89a7e4)), e2.toString());
        }
        try {
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if (defaultAdapter != null) {
                // The adapter name itself may be null, which is returned as is.
                return defaultAdapter.getName();
            }
        } catch (Exception e3) {
            ProfilingLog.Channel.verbose(TAG, StringDecoder
                            .decode("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a7f2),
                                    (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ee),
                                    (char) (XorShift64Random.nextInt() ^ 0xc508fc13)),
                    e3.toString());
        }
        return null;
    }

    /**
     * Maps with fewer than three entries give null; larger ones give Map.toString, whose entry
     * order follows the HashMap and is not fixed.
     */
    private static String mapToStringIfLarge(Map<String, String> map) {
        return map.size() < 3 ? null : map.toString();
    }

    /**
     * Each call decodes the value again instead of caching it.
     */
    public static String getDefaultPlaceholder() {
        return StringDecoder.decode("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761dc),
                (char) (SplitMixRandom.nextInt() ^ 0x7c89a798),
                (char) (XorShift64Random.nextInt() ^ 0xc508fc11));
    }

    public static String getPlatformName() {
        return StringDecoder.decodeTwoKey("", (char) (XorShift64Random.nextInt() ^ 0xc508fcca),
                (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ed));
    }

    /**
     * Classifies how the app is installed and returns it as JSON via CloneCheckJson: a native
     * answer first, then a path check, then a check of how many packages share the app's uid.
     */
    public static String getInstallationSource(ProfilingContext profilingContext) {
        try {
            Platform.AppInfoReader appInfoReader = new Platform.AppInfoReader(profilingContext);
            String sourcePath = appInfoReader.getSourcePath();
            String cloneStateName = NativeBridge.getInstance().checkCloneState(sourcePath);
            // A native state name is mapped with CloneCheckJson.parseState; blank or unknown names
            // become COULD_NOT_CHECK.
            if (cloneStateName != null) {
                return CloneCheckJson.toJsonFromName(cloneStateName);
            }
            CloneDetection.CloneState cloneState = null;
            for (String segment : sourcePath.split(StringDecoder
                    .decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a712),
                            (char) (SplitMixRandom.nextInt() ^ 0x7c89a7e4)))) {
                // A path segment containing a decoded marker but not equal to the package name,
                // ignoring case, marks an INCONSISTENT_PATH and stops the scan.
                if (segment.contains(StringDecoder.decode("",
                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a731),
                        (char) (StateTableRandom.nextInt() ^ 0x5f7d2fb4),
                        (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ed))) && !segment
                        .equalsIgnoreCase(profilingContext.context.getPackageName())) {
                    cloneState = CloneDetection.CloneState.INCONSISTENT_PATH;
                    break;
                }
            }
            if (cloneState == null) {
                Context context = profilingContext.context;
                // The class and method are resolved by decoded names through reflection and
                // invoked on the context; the result is cast to PackageManager.
                Method method = Class.forName(StringDecoder.decode("",
                                (char) (StateTableRandom.nextInt() ^ 0x5f7d2fca),
                                (char) (StateTableRandom.nextInt() ^ 0x5f7d2f62),
                                (char) (XorShift64Random.nextInt() ^ 0xc508fc15)))
                        .getMethod(StringDecoder.decode("",
                                (char) (Xoroshiro128Random.nextInt() ^ 0xbc576177),
                                (char) (XorShift64Random.nextInt() ^ 0xc508fcf2),
                                (char) (SplitMixRandom.nextInt() ^ 0x7c89a7e8)));
                Object[] args = new Object[0];
                Object result;
                try {
                    result = method.invoke(context, args);
                } catch (InvocationTargetException e) {
                    // Unwrapping gives the real exception raised by the invoked method rather than
                    // the reflection wrapper.
                    throw e.getCause();
                }
                String[] packagesForUid = ((PackageManager) result).getPackagesForUid(appInfoReader.getUid());
                // More than one package under the app's uid gives MULTIPLE_PID; a null or
                // single-entry array gives NOT_CLONED.
                cloneState = packagesForUid != null && packagesForUid.length > 1
                        ? CloneDetection.CloneState.MULTIPLE_PID : CloneDetection.CloneState.NOT_CLONED;
            }
            return CloneCheckJson.toJson(cloneState);
        } catch (Throwable thrown) {
            // Every Throwable, including class lookup and cast failures, leaves unchanged through
            // rethrow.
            throw rethrow(thrown);
        }
    }

    /**
     * Delegates to Platform.PackageFlags with the Android context.
     */
    public static int getPackageFlagValue(ProfilingContext profilingContext) {
        return Platform.PackageFlags.get(profilingContext.context);
    }

    public static String getSystemPropertyValue(String name) {
        // A null receiver invokes the reflected method as static; blank results, including empty
        // strings, are turned into null.
        String value = (String) ReflectionUtils.invoke(null, systemPropertiesGetter, name);
        return TextUtil.isNotBlank(value) ? value : null;
    }

    public static long getUptimeSeconds() {
        // Elapsed wall-clock time since the start time reported by Platform.ProcessClock,
        // truncated to whole seconds; a clock change can make it negative.
        long uptimeSeconds = (System.currentTimeMillis() - Platform.ProcessClock.getStartTime()) / 1000;
        ProfilingLog.info(TAG,
                StringDecoder.decodeTwoKey("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc57612a),
                        (char) (XorShift64Random.nextInt() ^ 0xc508fc16)));
        ProfilingLog.Channel.debug(TAG,
                StringDecoder.decode("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2f15),
                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc57615b),
                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cb)) + uptimeSeconds);
        return uptimeSeconds;
    }

    /**
     * Calls a static no-argument method found by decoded class and method names and returns its
     * Boolean result as "true" or "false"; a non-Boolean result fails the cast.
     */
    public static String getReflectedString() throws Throwable {
        Method method = Class.forName(StringDecoder
                        .decodeTwoKey("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2fda),
                                (char) (XorShift64Random.nextInt() ^ 0xc508fc13)))
                .getMethod(StringDecoder.decode("",
                        (char) (StateTableRandom.nextInt() ^ 0x5f7d2f8c),
                        (char) (StateTableRandom.nextInt() ^ 0x5f7d2f95),
                        (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761c9)));
        Object[] args = new Object[0];
        Object result;
        try {
            result = method.invoke(null, args);
        } catch (InvocationTargetException e) {
            // The cause is thrown in place of InvocationTargetException, which is why the method
            // declares Throwable.
            throw e.getCause();
        }
        return String.valueOf(((Boolean) result).booleanValue());
    }

    /**
     * Returns whatever ServiceGates reports for the context.
     */
    public static boolean isEmulatorCheck(ProfilingContext profilingContext) {
        return ServiceGates.isServiceAvailable(profilingContext.context);
    }

    /**
     * True only when the decoded global setting exists and equals a decoded value exactly; a
     * missing setting gives false.
     */
    public static boolean isAdbEnabled(ProfilingContext profilingContext) {
        String settingValue = Platform.ProfilingSettingsValues.getGlobalString(
                profilingContext.context.getContentResolver(),
                StringDecoder
                        .decode("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2fc9),
                                (char) (SplitMixRandom.nextInt() ^ 0x7c89a7bf),
                                (char) (XorShift64Random.nextInt() ^ 0xc508fc17)));
        return settingValue != null && settingValue
                .equals(StringDecoder
                        .decodeTwoKey("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ed),
                                (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cb)));
    }

    /**
     * Tests the bit with value 2 in the flags from Platform.AppInfoReader and returns the answer
     * as "true" or "false" text, not a boolean.
     */
    public static String isDebugBuild(ProfilingContext profilingContext) {
        return String.valueOf((new Platform.AppInfoReader(profilingContext).getFlags() & 2) !=
                0);
    }

    /**
     * Returns the screen state, with true as the answer whenever it cannot be determined.
     */
    public static boolean isScreenOn2(ProfilingContext profilingContext) {
        Context context = profilingContext.context;
        // At SCREEN_API_LEVEL and newer, ScreenStateReader decides alone.
        if (Platform.BuildInfo.Version.SDK_INT >= Platform.BuildInfo.VersionCodes.SCREEN_API_LEVEL) {
            return ScreenStateReader.isScreenOn(context);
        }
        // Unsupported devices are assumed to have the screen on.
        if (!Platform.ScreenSupport.isSupported()) {
            return true;
        }
        try {
            Object systemService = context.getSystemService(StringDecoder
                    .decodeTwoKey("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cc),
                            (char) (StateTableRandom.nextInt() ^ 0x5f7d2f09)));
            // A null or unexpected service also yields true.
            if (!(systemService instanceof PowerManager)) {
                return true;
            }
            return ((PowerManager) systemService).isScreenOn();
        } catch (SecurityException e) {
            ProfilingLog.Channel.debug(TAG, StringDecoder
                    .decode("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761de),
                            (char) (SplitMixRandom.nextInt() ^ 0x7c89a735),
                            (char) (StateTableRandom.nextInt() ^ 0x5f7d2f07)) + e.toString());
            SecurityReporter.report(e);
            return true;
        } catch (Exception e2) {
            ProfilingLog.Channel.error(TAG, e2.toString());
            return true;
        }
    }

    /**
     * Delegates to InstanceIdHelper.
     */
    public static boolean isDeviceSecure() {
        return InstanceIdHelper.isSecure();
    }

    public static boolean alwaysTrue() {
        return true;
    }

    /**
     * Below CELL_API_LEVEL the answer is false without calling ModernDeviceInfo.
     */
    public static boolean isTablet(Context context) {
        return Platform.BuildInfo.Version.SDK_INT >= Platform.BuildInfo.VersionCodes.CELL_API_LEVEL
                && ModernDeviceInfo.hasFeature(context);
    }

    // lets checked exceptions pass through methods that do not declare them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original Throwable is thrown
        // unchanged; the method never returns, and its RuntimeException return type only lets
        // callers write throw rethrow(t).
        throw (T) thrown;
    }

    /**
     * Mutable holder filled by fillTimeZoneInfo; both fields stay 0 when that method returns
     * false.
     */
    public static class TimeZoneOffsets {
        public int rawOffsetMinutes = 0;
        public int dstSavingsMinutes = 0;
    }

    /**
     * Turns a CloneDetection.CloneState into the JSON text returned by getInstallationSource; not
     * instantiable.
     */
    public static class CloneCheckJson {
        private CloneCheckJson() {
        }

        public static String toJson(CloneDetection.CloneState cloneState) {
            // A null state returns CloneDetection's empty result instead of JSON.
            if (cloneState == null) {
                return CloneDetection.EMPTY_RESULT;
            }
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("", cloneState.value);
                // Flagged states add one more entry to the object.
                if (cloneState.flagged) {
                    jSONObject.put("", "");
                }
                return jSONObject.toString();
            } catch (JSONException e) {
                ProfilingLog.Channel.error(DeviceStateCollector.getLastKnownKey(),
                        "" + e.toString());
                return CloneDetection.ERROR_RESULT;
            }
        }

        public static String toJsonFromName(String str) {
            return toJson(parseState(str));
        }

        /**
         * Maps a name to a CloneState ignoring case; blank or unrecognised names give
         * COULD_NOT_CHECK instead of throwing.
         */
        public static CloneDetection.CloneState parseState(String str) {
            if (TextUtil.isBlank(str)) {
                return CloneDetection.CloneState.COULD_NOT_CHECK;
            }
            try {
                return CloneDetection.CloneState.valueOf(str.toUpperCase());
            } catch (IllegalArgumentException e) {
                return CloneDetection.CloneState.COULD_NOT_CHECK;
            }
        }
    }

    /**
     * Each constant pairs a label with an integer priority fixed at construction; UNKOWN carries
     * 99.
     */
    public enum NetworkGeneration {
        CDMA("", 3),
        GSM("", 1),
        LTE("LTE", 0),
        UNKOWN("", 99),
        WCDMA("", 2);
        private final String label;
        private final int priority;

        private NetworkGeneration(String str, int i) {
            this.label = str;
            this.priority = i;
        }

        public String getLabel() {
            return this.label;
        }

        public int getPriority() {
            return this.priority;
        }
    }

    /**
     * Holder of fixed int and String constants; the private constructor prevents instances.
     */
    public static class ProfilingConstants {
        public static final int CONSTANT_INT_3 = 3;
        public static final int CONSTANT_INT_99 = 99;
        public static final String CONSTANT_STRING_1 = "";
        public static final String CONSTANT_STRING_10 = "";
        public static final String CONSTANT_STRING_11 = "";
        public static final String CONSTANT_STRING_12 = "";
        public static final String CONSTANT_STRING_13 = "";
        public static final String CONSTANT_STRING_14 = "";
        public static final String CONSTANT_STRING_15 = "";
        public static final String CONSTANT_STRING_2 = "";
        public static final String CONSTANT_STRING_3 = "";
        public static final String CONSTANT_STRING_4 = "";
        public static final String CONSTANT_STRING_5 = "";
        public static final String CONSTANT_STRING_6 = "";
        public static final String CONSTANT_STRING_7 = "";
        public static final String CONSTANT_STRING_8 = "";
        public static final String CONSTANT_STRING_9 = "";

        private ProfilingConstants() {
        }
    }
}
