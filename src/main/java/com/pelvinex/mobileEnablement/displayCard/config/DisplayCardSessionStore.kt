/*
 * Keeps a process-wide map of session strings, mirrors it into StorageInterface as one JSON
 * object, and exposes four of its entries as DeviceInfo properties. reset copies provider fields
 * into the map through the put helpers and then writes the whole map out. isEnabled first merges
 * that stored JSON back into the map and then checks that all four properties are non-empty.
 * refresh compares a stored value with AppConfig's environment and app id and clears storage when
 * they differ. Every map key, storage key and log text is produced at runtime by deobfChunk or
 * decodeBytes, which call static methods that invokeCached finds by reflection and memoises.
 */
package com.pelvinex.mobileEnablement.displayCard.config

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState3
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState5
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.displayCard.text.StringDecryptor
import com.pelvinex.mobileEnablement.module.inAppCore.AppConfig
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileFoundation.storage.StorageInterface
import org.json.JSONObject
import java.lang.reflect.Method

/**
 * Storage is injected per instance, but the session map lives in the companion, so every instance
 * in the process reads and writes the same entries.
 */
class DisplayCardSessionStore(private val storage: StorageInterface) : DeviceInfo {
    companion object {
        /**
         * Filled by the put helpers and by isEnabled from storage, and serialised whole by reset;
         * a key stays until it is overwritten, because nothing here removes entries.
         */
        private val cache = mutableMapOf<String, String>()

        /**
         * Because this is true, decodeBytes always takes its first branch and returns from it, so
         * the other two branches are never reached.
         */
        private val useOriginal = true
        /**
         * Only read when useOriginal is false; it then selects between the character-based branch
         * and the IntArray-based branch of decodeBytes.
         */
        private val useFallback = true
        private val alphabet = charArrayOf()
        private val pad = '\u8d8e'
        private val seedBytes = byteArrayOf()
        private val seedOffset = 193
        private val seedValue = -818025227
        private val alphabetAlt = charArrayOf()
    }

    // Looks up a static method through the shared cache and invokes it, rethrowing the underlying cause.
    private fun invokeCached(
        key: Int,
        parameterTypes: Array<Class<*>>,
        args: Array<Any?>,
        owner: () -> Any?,
        name: () -> String,
    ): Any? {
        // The owner and name lambdas run only on a cache miss, so their platform calls and
        // decodeMethodName are evaluated at most once per key while the shared cache keeps the
        // entry.
        try {
            val methods = ReflectiveResourceLoader.methodCache
            var method = methods[key]
            if (method == null) {
                method = (owner() as Class<*>).getMethod(name(), *parameterTypes)
                // The cache belongs to ReflectiveResourceLoader and is shared with other callers,
                // so a given key must always stand for the same method; two lookups that reuse a
                // key get the first method stored under it.
                methods[key] = method
            }
            // Passing null as the receiver means the target must be a static method.
            return (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
            // Reflection wraps exceptions thrown by the target in an InvocationTargetException;
            // rethrowing the cause gives callers the real exception, while a Throwable without a
            // cause is rethrown unchanged.
            throw e.cause ?: e
        }
    }

    /**
     * A null value is skipped, so an entry already in the map, possibly loaded from storage,
     * survives.
     */
    private fun putPrimary(value: String?) {
        if (value != null) {
            val os = arrayOfNulls<Any>(1)
            // Length and shift come from platform calls on constant arguments, so the derived key
            // is the same on every call; the getter that reads this entry must derive the same
            // key.
            deobfChunk(
                ExpandableListView.getPackedPositionChild(0L) + 18,
                (ExpandableListView.getPackedPositionType(0L) + 40).toByte(),
                "",
                os
            )
            // The map matches keys by equality, so interning does not change which entry is hit.
            cache[(os[0] as String).intern()] = value
        }
    }

    private fun putSecondary(value: String?) {
        if (value != null) {
            // The length depends on the high bits of the maximum fling velocity, and the shift
            // depends on the sign of a fraction mapped to -1, 0 or 1.
            val length = 13 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            // The nested ifs turn the sign of the float into -1, 0 or 1, which is then subtracted
            // from 17.
            val shift = (17 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)).toByte()
            val os = arrayOfNulls<Any>(1)
            deobfChunk(length, shift, "", os)
            cache[(os[0] as String).intern()] = value
        }
    }

    private fun putTertiary(value: String?) {
        if (value != null) {
            val os = arrayOfNulls<Any>(1)
            // Both arguments are fixed platform results, so this key is the same on every call.
            deobfChunk(11 - Color.argb(0, 0, 0, 0), (49 - View.getDefaultSize(0, 0)).toByte(), "", os)
            cache[(os[0] as String).intern()] = value
        }
    }

    private fun putQuaternary(value: String?) {
        if (value != null) {
            val os = arrayOfNulls<Any>(1)
            // The key comes from deobfChunk, with a length based on axisFromString and a shift
            // based on Color.green, both called with constant arguments.
            deobfChunk(MotionEvent.axisFromString("") + 11, (Color.green(0) + 64).toByte(), "", os)
            cache[(os[0] as String).intern()] = value
        }
    }

    /**
     * Decodes len characters of src into out[0]. Pairs of characters are handled by a table cipher
     * whose grid is built from alphabet, with a row width given by a reflective call on pad; an
     * odd last character is only shifted, and every output character is XORed with 0x359a at the
     * end. src must be non-null and hold at least len characters when len is above zero.
     */
    private fun deobfChunk(len: Int, shift: Byte, src: String?, out: Array<Any?>) {
        val input = src?.toCharArray()
        val state = DecodeState3()
        val intType = Int::class.javaPrimitiveType!!
        val objectType = Any::class.java

        val source = alphabet
        val table = CharArray(source.size)
        for (index in source.indices) {
            // The table is built by passing each alphabet code through one static method, cached
            // under this key and reused for pad below.
            table[index] = invokeCached(
                1723265026,
                arrayOf<Class<*>>(intType),
                arrayOf<Any?>(source[index].code),
                {
                    val length = PointF.length(0.0f, 0.0f)
                    ReflectiveResourceLoader.loadClass(
                        334 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                        (4067 - View.resolveSizeAndState(0, 0, 0)).toChar(),
                        View.resolveSizeAndState(0, 0, 0) + 54
                    )
                },
                {
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(0, 3, 0, name)
                    name[0] as String
                }
            ) as Char
        }

        // The width is the number of columns in the grid; positions in table are row * width +
        // column.
        val width = (invokeCached(
            1723265026,
            arrayOf<Class<*>>(intType),
            arrayOf<Any?>(pad.code),
            {
                val classId = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 334
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val uptime = SystemClock.uptimeMillis()
                ReflectiveResourceLoader.loadClass(
                    classId,
                    ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 4067).toChar(),
                    (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 53
                )
            },
            {
                val name = arrayOfNulls<Any>(1)
                decodeMethodName(0, 3, 0, name)
                name[0] as String
            }
        ) as Char).code

        val result = CharArray(len)
        val limit: Int
        if (len % 2 != 0) {
            // An odd trailing character is only shifted
            limit = len - 1
            result[limit] = (input!![limit].code - shift).toChar()
        } else {
            limit = len
        }

        // limit is always even here, so pos + 1 is always a valid index inside the loop.
        if (limit > 1) {
            state.index = 0
            while (state.index < limit) {
                val pos = state.index
                val first = input!![pos]
                state.firstChar = first
                val second = input[pos + 1]
                state.secondChar = second
                // A doubled pair has no distinct positions to combine, so each character is simply
                // shifted down by shift.
                if (first == second) {
                    result[pos] = (first.code - shift).toChar()
                    result[pos + 1] = (second.code - shift).toChar()
                } else {
                    // The call receives the shared state and the width and returns an int that is
                    // compared with state.secondColumn; the row and column fields read further
                    // down are taken from state after this call.
                    val columnOfFirst = invokeCached(
                        -1071501503,
                        arrayOf<Class<*>>(
                            objectType, objectType, intType, objectType, objectType, intType, objectType,
                            objectType, intType, objectType, objectType, intType, objectType
                        ),
                        arrayOf<Any?>(
                            state, state, width, state, state, width, state,
                            state, width, state, state, width, state
                        ),
                        {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            ReflectiveResourceLoader.loadClass(
                                Color.argb(0, 0, 0, 0) + 441,
                                ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 2026).toChar(),
                                (ViewConfiguration.getTouchSlop() shr 8) + 54
                            )
                        },
                        {
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 2, 0, name)
                            name[0] as String
                        }
                    ) as Int
                    val secondColumn = state.secondColumn
                    if (columnOfFirst == secondColumn) {
                        // Only the first character's index comes from the reflective call; the
                        // second is computed inline from the state.
                        val firstIndex = invokeCached(
                            350750103,
                            arrayOf<Class<*>>(
                                objectType, objectType, intType, intType, objectType, objectType,
                                intType, intType, objectType, intType, objectType
                            ),
                            arrayOf<Any?>(
                                state, state, width, width, state, state,
                                width, width, state, width, state
                            ),
                            {
                                ReflectiveResourceLoader.loadClass(
                                    View.MeasureSpec.makeMeasureSpec(0, 0) + 984,
                                    (KeyEvent.getModifierMetaStateMask().toByte() + 57994).toChar(),
                                    Color.rgb(0, 0, 0) + 16777263
                                )
                            },
                            {
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(0, 0, 0, name)
                                name[0] as String
                            }
                        ) as Int
                        // For example, with width 5, row 2 and column 3, the index is 2 * 5 + 3 =
                        // 13.
                        val secondIndex = state.secondRow * width + state.secondColumn
                        val at = state.index
                        result[at] = table[firstIndex]
                        result[at + 1] = table[secondIndex]
                    } else {
                        val firstRow = state.firstRow
                        val secondRow = state.secondRow
                        if (firstRow == secondRow) {
                            // Same row: both columns step back by one, wrapping around
                            state.firstColumn = (state.firstColumn + width - 1) % width
                            state.secondColumn = (secondColumn + width - 1) % width
                            val at = state.index
                            result[at] = table[firstRow * width + state.firstColumn]
                            result[at + 1] = table[secondRow * width + state.secondColumn]
                        } else {
                            // Different rows and columns: swap the columns
                            val secondIndex = secondRow * width + state.firstColumn
                            val at = state.index
                            result[at] = table[firstRow * width + secondColumn]
                            result[at + 1] = table[secondIndex]
                        }
                    }
                }
                // Pairs never overlap; each step consumes exactly two input characters.
                state.index += 2
            }
        }

        // The XOR runs over all len characters, including an odd trailing one that skipped the
        // pair loop.
        for (i in 0 until len) {
            result[i] = (result[i].code xor 0x359a).toChar()
        }
        out[0] = String(result)
    }

    /**
     * Decodes a string into s[0] by reading a source from its last element to its first. Each
     * element plus or minus shift indexes a table built from alphabetAlt, and a reflectively
     * obtained offset is subtracted from the resulting character. Callers pass shift as 127
     * adjusted by a platform value, so a signed byte of -127 lands on table index 0.
     */
    private fun decodeBytes(
        shift: Int,
        buf: String?,
        place: IntArray?,
        dropCount: String?,
        s: Array<Any?>,
    ) {
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        val seed = if (dropCount != null) (dropCount as java.lang.String).getBytes("") else null
        val work = buf?.toCharArray()
        val state = DecodeState5()
        val intType = Int::class.javaPrimitiveType!!
        val objectType = Any::class.java

        val source = alphabetAlt
        val table = CharArray(source.size)
        var index = 0
        while (index < source.size) {
            // The table is built the same way as in deobfChunk, but through a different cached
            // method and from the other alphabet.
            table[index] = invokeCached(
                1206387600,
                arrayOf<Class<*>>(intType),
                arrayOf<Any?>(source[index].code),
                {
                    ReflectiveResourceLoader.loadClass(
                        Color.red(0) + 1272,
                        (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                        TextUtils.indexOf("", '0') + 48
                    )
                },
                {
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(0, 11, 0, name)
                    name[0] as String
                }
            ) as Char
            index++
        }

        // A single int derived from seedValue, subtracted from every output character in all three
        // branches.
        val offset = invokeCached(
            1313072508,
            arrayOf<Class<*>>(intType),
            arrayOf<Any?>(seedValue),
            {
                ReflectiveResourceLoader.loadClass(
                    TextUtils.getOffsetBefore("", 0) + 441,
                    ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 2027).toChar(),
                    Color.green(0) + 54
                )
            },
            {
                val name = arrayOfNulls<Any>(1)
                decodeMethodName(0, 10, 0, name)
                name[0] as String
            }
        ) as Int

        if (useOriginal) {
            // Decode the byte source from its end, advancing the state through the cached method
            state.length = seed!!.size
            val out = CharArray(state.length)
            state.index = 0
            // The loop never increments state.index itself; it ends only because the cached call
            // below advances it through the shared state.
            while (state.index < state.length) {
                val at = state.index
                // For example, with length 4 the first output comes from seed[3], so the output is
                // built in reverse source order.
                out[at] = (table[seed[state.length - 1 - at] + shift].code - offset).toChar()
                invokeCached(
                    1390514453,
                    arrayOf<Class<*>>(objectType, objectType),
                    arrayOf<Any?>(state, state),
                    {
                        val classId = View.combineMeasuredStates(0, 0) + 1548
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        ReflectiveResourceLoader.loadClass(
                            classId,
                            ((if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 1897).toChar(),
                            46 - TextUtils.indexOf("", "", 0, 0)
                        )
                    },
                    {
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 7, 0, name)
                        name[0] as String
                    }
                )
            }
            s[0] = String(out)
            return
        }

        if (!useFallback) {
            // Unlike the other two branches, this one advances the index locally and subtracts
            // shift instead of adding it.
            state.length = place!!.size
            val out = CharArray(state.length)
            var at = 0
            while (true) {
                state.index = at
                at = state.index
                if (at >= state.length) {
                    break
                }
                out[at] = (table[place[state.length - 1 - at] - shift].code - offset).toChar()
                at++
            }
            s[0] = String(out)
            return
        }

        state.length = work!!.size
        val out = CharArray(state.length)
        state.index = 0
        // As in the first branch, the loop depends on the reflective call to move state.index
        // forward.
        while (state.index < state.length) {
            val at = state.index
            // The source here is the character codes of buf rather than bytes, so buf must be
            // non-null.
            out[at] = (table[work[state.length - 1 - at].code - shift].code - offset).toChar()
            invokeCached(
                1390514453,
                arrayOf<Class<*>>(objectType, objectType),
                arrayOf<Any?>(state, state),
                {
                    val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                    val classId = (if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 1549
                    val classChar = (1898 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar()
                    val volume = AudioTrack.getMinVolume()
                    ReflectiveResourceLoader.loadClass(
                        classId,
                        classChar,
                        (if (volume > 0.0f) 1 else if (volume == 0.0f) 0 else -1) + 46
                    )
                },
                {
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(0, 7, 0, name)
                    name[0] as String
                }
            )
        }
        s[0] = String(out)
    }

    /**
     * Delegates to DeviceInfo.TextCodec, passing this instance so the codec can use its members.
     */
    override fun getAppName(context: Context): String? = DeviceInfo.TextCodec.getPackageName(this, context)

    /**
     * Rebuilds the stored session. Provider values are put into the shared map before it is
     * serialised, so the JSON written to storage includes them along with any entries already in
     * the map.
     */
    override fun reset() {
        val length = KeyEvent.normalizeMetaState(0) + 36
        val minVolume = AudioTrack.getMinVolume()
        val shift = (111 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toByte()
        val os = arrayOfNulls<Any>(1)
        deobfChunk(length, shift, "", os)
        Logger.log((os[0] as String).intern())

        val provider = StringDecryptor.getProvider()
        // Null provider fields are skipped by the put helpers, so earlier values for those keys
        // carry over into the stored JSON.
        putSecondary(provider.details.getTitle())
        putPrimary(provider.details.getSubtitle())
        putQuaternary(provider.correlation)
        putTertiary(provider.label)

        val os1 = arrayOfNulls<Any>(1)
        decodeBytes(127 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), null, null, "", os1)
        // JSONObject(cache) copies every map entry, not only the four just set.
        storage.put((os1[0] as String).intern(), JSONObject(cache).toString())

        val os2 = arrayOfNulls<Any>(1)
        decodeBytes(127 - (ViewConfiguration.getScrollDefaultDelay() shr 16), null, null, "", os2)
        Logger.log((os2[0] as String).intern())
    }

    /**
     * Checks the stored environment and app id pair and wipes storage when it no longer matches,
     * logging around each step.
     */
    override fun refresh() {
        val os = arrayOfNulls<Any>(1)
        decodeBytes((ViewConfiguration.getPressedStateDuration() shr 16) + 127, null, null, "", os)
        Logger.log((os[0] as String).intern())

        val os1 = arrayOfNulls<Any>(1)
        decodeBytes(127 - TextUtils.getTrimmedLength(""), null, null, "", os1)
        // getString may return null for a missing key; the comparison below then always counts as
        // a mismatch.
        val storedVal = storage.getString((os1[0] as String).intern())

        val os2 = arrayOfNulls<Any>(1)
        decodeBytes((ViewConfiguration.getKeyRepeatDelay() shr 16) + 127, null, null, "", os2)
        Logger.log((os2[0] as String).intern() + storedVal)

        val os3 = arrayOfNulls<Any>(1)
        decodeBytes(127 - (ViewConfiguration.getDoubleTapTimeout() shr 16), null, null, "", os3)
        val prefix = (os3[0] as String).intern()
        Logger.log(prefix + AppConfig.getConfig().environment + AppConfig.getConfig().appId)

        // A changed environment or app id invalidates everything stored so far
        if ("${AppConfig.getConfig().environment}${AppConfig.getConfig().appId}" != storedVal) {
            // clear() wipes every stored key, including anything reset wrote; the in-memory map is
            // untouched, so values already loaded stay visible.
            storage.clear()
            val os4 = arrayOfNulls<Any>(1)
            decodeBytes(View.resolveSizeAndState(0, 0, 0) + 127, null, null, "", os4)
            // Writing the new pair right after clearing keeps the next refresh from clearing again
            // while the config stays the same.
            storage.put(
                (os4[0] as String).intern(),
                "${AppConfig.getConfig().environment}${AppConfig.getConfig().appId}"
            )
        }

        val os5 = arrayOfNulls<Any>(1)
        decodeBytes(127 - (ViewConfiguration.getMaximumFlingVelocity() shr 16), null, null, "", os5)
        Logger.log((os5[0] as String).intern())
    }

    /**
     * Delegates to DeviceInfo.TextCodec.decodeText with this instance.
     */
    override fun getLocale(): String? = DeviceInfo.TextCodec.decodeText(this)

    /**
     * Delegates to DeviceInfo.TextCodec.getCounter with this instance.
     */
    override fun getTimestamp(): Long = DeviceInfo.TextCodec.getCounter(this)

    /**
     * Delegates to DeviceInfo.TextCodec.getManufacturer with this instance.
     */
    override fun getDisplayName(): String? = DeviceInfo.TextCodec.getManufacturer(this)

    /**
     * Reading this property has side effects: it logs, and it merges stored JSON into the shared
     * map before testing the four session values.
     */
    override val isEnabled: Boolean
        get() {
            val complex = TypedValue.complexToFloat(0)
            val os = arrayOfNulls<Any>(1)
            decodeBytes(127 - (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1), null, null, "", os)
            Logger.log((os[0] as String).intern())

            // Refresh the cache from persistent storage
            val os1 = arrayOfNulls<Any>(1)
            decodeBytes(127 - View.MeasureSpec.getMode(0), null, null, "", os1)
            val stored = storage.getString((os1[0] as String).intern())
            // A stored string that is not valid JSON makes the JSONObject constructor throw, so
            // the property throws instead of returning false.
            val json = if (stored != null) JSONObject(stored) else null
            if (json != null) {
                val keys = json.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    // Stored entries overwrite map entries with the same key, while map keys
                    // absent from the JSON are kept.
                    cache[key] = json.getString(key)
                }
            }

            // The result is true only when userId, secret, appVersion and token are all present
            // and non-empty; a single missing or empty value makes it false.
            val isEnabled = !userId.isNullOrEmpty() &&
                    !secret.isNullOrEmpty() &&
                    !appVersion.isNullOrEmpty() &&
                    !token.isNullOrEmpty()

            val complex1 = TypedValue.complexToFloat(0)
            // The length is 28 adjusted by the sign of complexToFloat(0), and the shift is 17
            // adjusted by the sign of the zoom controls timeout.
            val length = (if (complex1 > 0.0f) 1 else if (complex1 == 0.0f) 0 else -1) + 28
            val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
            val shift = (17 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1)).toByte()
            val os2 = arrayOfNulls<Any>(1)
            deobfChunk(length, shift, "", os2)
            Logger.log((os2[0] as String).intern())
            return isEnabled
        }

    override val appVersion: String?
        get() {
            val os = arrayOfNulls<Any>(1)
            deobfChunk(
                TextUtils.getOffsetBefore("", 0) + 10,
                (64 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toByte(),
                "",
                os
            )
            // Returns null when the map has no entry for the derived key.
            return cache[(os[0] as String).intern()]
        }

    override val token: String?
        get() {
            val os = arrayOfNulls<Any>(1)
            deobfChunk(
                View.resolveSizeAndState(0, 0, 0) + 11,
                (49 - (ViewConfiguration.getTouchSlop() shr 8)).toByte(),
                "",
                os
            )
            // Like the other getters, this derives its key with deobfChunk on fixed platform
            // values and returns null when the entry is absent.
            return cache[(os[0] as String).intern()]
        }

    override val userId: String?
        get() {
            val os = arrayOfNulls<Any>(1)
            deobfChunk(
                TextUtils.indexOf("", '0') + 14,
                ((ViewConfiguration.getScrollBarSize() shr 8) + 17).toByte(),
                "",
                os
            )
            // The key is derived from TextUtils.indexOf on an empty string and from the scroll bar
            // size.
            return cache[(os[0] as String).intern()]
        }

    override val secret: String?
        get() {
            val os = arrayOfNulls<Any>(1)
            // The key is derived from Color.green and Process.getGidForName on constant arguments.
            deobfChunk(17 - Color.green(0), (Process.getGidForName("") + 41).toByte(), "", os)
            return cache[(os[0] as String).intern()]
        }

    /**
     * Builds a name of 1 - lengthKey * 3 characters. Every caller here passes lengthKey 0, which
     * gives a single character whose code is 116 - charKey; the loop then returns before seedBytes
     * is read.
     */
    private fun decodeMethodName(lengthKey: Int, charKey: Int, offsetKey: Int, out: Array<Any?>) {
        var value = 116 - charKey
        val source = seedBytes
        // offset moves forward once per byte and is used only to read seedBytes for the bytes
        // after the first.
        var offset = 3 - offsetKey * 2
        val size = 1 - lengthKey * 3
        val bytes = ByteArray(size)
        var pos = 0
        while (true) {
            bytes[pos] = value.toByte()
            pos++
            offset++
            if (pos == size) {
                // Each byte becomes one char with a zero high byte
                out[0] = String(CharArray(size) { (bytes[it].toInt() and 0xFF).toChar() })
                return
            }
            // Each following byte is the previous value plus the next seedBytes entry, truncated
            // to a byte when stored.
            value += source[offset]
        }
    }
}
