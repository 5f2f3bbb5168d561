package com.pelvinex.mobileEnablement.mepAnalytics.database

import android.content.Context
import android.graphics.Color
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.room.Room
import androidx.room.RoomDatabase
import com.pelvinex.mobileEnablement.displayCard.dao.CardDao
import com.pelvinex.mobileEnablement.displayCard.dao.RecordDao
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.displayCard.crypto.IndexHolder
import java.lang.reflect.Method

abstract class MepAnalyticsDatabase : RoomDatabase() {
    abstract fun getEventDao(): RecordDao
    abstract fun getSessionDao(): CardDao

    companion object {
        @JvmField
        var encodedBytes: ByteArray? = byteArrayOf()

        @JvmField
        val xorKey = 166

        private var decodeCounter = 0
        private var decodeState = 1
        private var buildState = 0
        private var buildCounter = 1
        private val charTable: CharArray = charArrayOf()
        private val seedValue = -5992458886954961414L

        @Volatile
        private var InstancePrimitiveIdentity: MepAnalyticsDatabase? = null
        private val lockPrimitiveIdentity = Any()

        fun getDatabase(context: Context): MepAnalyticsDatabase {
            return InstancePrimitiveIdentity
                ?: synchronized(lockPrimitiveIdentity) {
                    return InstancePrimitiveIdentity ?: createDatabase(context)
                        .also {
                            InstancePrimitiveIdentity = it
                        }
                }
        }

        private fun createDatabase(context: Context): MepAnalyticsDatabase {
            val step = buildCounter + 61
            buildState = step % 128
            val stepParity = step % 2
            val key = ((ViewConfiguration.getScrollBarSize() shr 8) + 16308).toChar()
            val length = 22 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val offset = if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1
            val nameOut = arrayOfNulls<Any>(1)
            // The database file name is stored encoded
            initRe(key, length, offset, nameOut)
            val database = Room.databaseBuilder(
                context,
                MepAnalyticsDatabase::class.java,
                (nameOut[0] as String).intern()
            ).build()
            val endStep = buildCounter + 117
            buildState = endStep % 128
            val endParity = endStep % 2
            return database
        }

        // Decodes length characters of charTable starting at offset into out[0]
        private fun initRe(
            key: Char, length: Int, offset: Int, out: Array<Any?>
        ) {
            val holder = IndexHolder()
            val decoded = LongArray(length)
            holder.index = 0
            while (true) {
                val position = holder.index
                if ((if (position < length) 0 else 1) != 1) {
                    val step = decodeCounter + 57
                    decodeState = step % 128
                    val stepParity = step % 2
                    val encoded = charTable[offset + position]
                    val cache = ReflectiveResourceLoader.methodCache
                    val mixed: Long = try {
                        var method = cache[715478038]
                        if (method == null) {
                            val target = ReflectiveResourceLoader.loadClass(
                                Color.green(0) + 1734,
                                (10182 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar(),
                                46 - (ViewConfiguration.getPressedStateDuration() shr 16)
                            ) as Class<*>
                            val lengthSeed: Byte = 0
                            val base: Byte = lengthSeed
                            val methodNameOut = arrayOfNulls<Any>(1)
                            decodeMethodName(lengthSeed, base.toInt(), (base - 1).toShort(), methodNameOut)
                            method = target.getMethod(methodNameOut[0] as String, Int::class.javaPrimitiveType)
                            cache[715478038] = method
                        }
                        (method as Method).invoke(null, encoded.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val index = holder.index.toLong()
                    val seed = seedValue
                    val value: Long = try {
                        var method = cache[-822956943]
                        if (method == null) {
                            val target = ReflectiveResourceLoader.loadClass(
                                140 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                                (Color.green(0) + 36972).toChar(),
                                47 - View.MeasureSpec.makeMeasureSpec(0, 0)
                            ) as Class<*>
                            val longType = Long::class.javaPrimitiveType
                            method = target.getMethod("", longType, longType, longType, Int::class.javaPrimitiveType)
                            cache[-822956943] = method
                        }
                        (method as Method).invoke(null, mixed, index, seed, key.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decoded[position] = value
                    try {
                        var method = cache[-1157675660]
                        if (method == null) {
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val target = ReflectiveResourceLoader.loadClass(
                                (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 1031,
                                (28157 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar(),
                                47 - View.combineMeasuredStates(0, 0)
                            ) as Class<*>
                            val lengthSeed: Byte = 0
                            val base = (lengthSeed + 1).toByte()
                            val methodNameOut = arrayOfNulls<Any>(1)
                            decodeMethodName(lengthSeed, base.toInt(), (-base).toShort(), methodNameOut)
                            method = target.getMethod(methodNameOut[0] as String, Any::class.java, Any::class.java)
                            cache[-1157675660] = method
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val endStep = decodeState + 97
                    decodeCounter = endStep % 128
                    val endParity = endStep % 2
                    continue
                }
                val chars = CharArray(length)
                holder.index = 0
                while (true) {
                    val current = holder.index
                    if ((if (current < length) 92 else 97) != 92) {
                        out[0] = String(chars)
                        return
                    }
                    chars[current] = decoded[current].toInt().toChar()
                    try {
                        val cache = ReflectiveResourceLoader.methodCache
                        var method = cache[-1157675660]
                        if (method == null) {
                            val target = ReflectiveResourceLoader.loadClass(
                                (ViewConfiguration.getScrollBarSize() shr 8) + 1031,
                                (KeyEvent.getModifierMetaStateMask().toByte() + 28158).toChar(),
                                TextUtils.getOffsetAfter("", 0) + 47
                            ) as Class<*>
                            val lengthSeed: Byte = 0
                            val base = (lengthSeed + 1).toByte()
                            val methodNameOut = arrayOfNulls<Any>(1)
                            decodeMethodName(lengthSeed, base.toInt(), (-base).toShort(), methodNameOut)
                            method = target.getMethod(methodNameOut[0] as String, Any::class.java, Any::class.java)
                            cache[-1157675660] = method
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val step = decodeState + 17
                    decodeCounter = step % 128
                    val stepParity = step % 2
                }
            }
        }

        // Builds a method name from encodedBytes; each byte becomes one character
        private fun decodeMethodName(lengthSeed: Byte, base: Int, start: Short, out: Array<Any?>) {
            var position = start + 4
            val size = lengthSeed * 2 + 1
            val table = encodedBytes
            var value = base * 9 + 112
            val result = ByteArray(size)
            var index: Int
            if (table == null) {
                value += position
                index = 0
            } else {
                index = 0
            }
            while (true) {
                position++
                val next = index + 1
                result[index] = value.toByte()
                if (next == size) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                value += table!![position]
                index = next
            }
        }
    }
}
