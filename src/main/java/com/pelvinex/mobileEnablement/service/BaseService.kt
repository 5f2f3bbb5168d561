package com.pelvinex.mobileEnablement.service

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState4
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import java.lang.reflect.Method

@JvmField
var nameTable: ByteArray? = byteArrayOf()

@JvmField
val nameTableTag: Int = 11

private val keyLong = 7819723764295117113L

fun buildEndpoint(vararg segments: String?): Endpoint {
    val primaryStore = arrayOfNulls<Any>(1)
    decodeString("", (ViewConfiguration.getKeyRepeatDelay() shr 16) + 49177, primaryStore)
    val primaryPattern = Regex((primaryStore[0] as String).intern())
    val separatorStore = arrayOfNulls<Any>(1)
    decodeString("", TextUtils.getOffsetBefore("", 0) + 64997, separatorStore)
    val separatorPattern = Regex((separatorStore[0] as String).intern())
    val resolvedParts = segments.filter { !it.isNullOrEmpty() }.map { segment ->
        segment?.replace(primaryPattern, "")?.replace(separatorPattern, "")
    }
    val pathStore = arrayOfNulls<Any>(1)
    decodeString("", 31547 - Color.blue(0), pathStore)
    return Endpoint(resolvedParts.joinToString((pathStore[0] as String).intern()))
}

// Decodes an obfuscated string into args[0].
private fun decodeString(
    encoded: String,
    version: Int,
    args: Array<Any?>
) {
    val chars = encoded.toCharArray()
    val state = DecodeState4()
    state.key = version
    val length = chars.size
    val mixed = LongArray(length)
    state.index = 0
    while (state.index < chars.size) {
        val index = state.index
        val ch = chars[index]
        val cache = ReflectiveResourceLoader.methodCache
        val value = try {
            var method = cache[1117257377]
            if (method == null) {
                val loaderClass = ReflectiveResourceLoader.resolveClass(
                    ExpandableListView.getPackedPositionGroup(0L) + 796,
                    ExpandableListView.getPackedPositionGroup(0L).toChar(),
                    47 - Gravity.getAbsoluteGravity(0, 0)
                ) as Class<*>
                val nameSeed: Byte = 0
                val nameCount: Byte = nameSeed
                val nameStore = arrayOfNulls<Any>(1)
                decodeName(nameSeed, nameCount.toInt(), nameCount.toShort(), nameStore)
                method = loaderClass.getMethod(
                    nameStore[0] as String,
                    Int::class.javaPrimitiveType,
                    Any::class.java,
                    Any::class.java
                )
                cache[1117257377] = method
            }
            (method as Method).invoke(null, ch.code, state, state) as Long
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        mixed[index] = value xor (keyLong xor 0x7e6e585d636d5fdL)
        try {
            var method = cache[-760800439]
            if (method == null) {
                method = (ReflectiveResourceLoader.resolveClass(
                    2484 - (ViewConfiguration.getTouchSlop() shr 8),
                    View.resolveSize(0, 0).toChar(),
                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 47
                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                cache[-760800439] = method
            }
            (method as Method).invoke(null, state, state)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }
    val result = CharArray(length)
    state.index = 0
    while (state.index < chars.size) {
        val index = state.index
        result[index] = mixed[index].toInt().toChar()
        try {
            val cache = ReflectiveResourceLoader.methodCache
            var method = cache[-760800439]
            if (method == null) {
                method = (ReflectiveResourceLoader.resolveClass(
                    2484 - TextUtils.getOffsetAfter("", 0),
                    (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                    46 - KeyEvent.getModifierMetaStateMask().toByte()
                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                cache[-760800439] = method
            }
            (method as Method).invoke(null, state, state)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }
    args[0] = String(result)
}

// Builds a method name from nameTable into out[0].
private fun decodeName(seed: Byte, count: Int, offset: Short, out: Array<Any?>) {
    val start = offset * 3 + 103
    val table = nameTable
    var position = 4 - seed * 2
    val size = count * 2 + 1
    val bytes = ByteArray(size)
    var accumulator = size - 1
    run decoding@{
        var delta: Int
        var written: Int
        val last: Int
        if (table == null) {
            delta = start
            written = 0
            last = accumulator
        } else {
            bytes[0] = start.toByte()
            written = 1
            if (0 == accumulator) {
                return@decoding
            }
            delta = table[position].toInt()
            last = accumulator
            accumulator = start
        }
        while (true) {
            position++
            val current = written
            accumulator -= delta
            bytes[current] = accumulator.toByte()
            written = current + 1
            if (current == last) {
                break
            }
            delta = table!![position].toInt()
        }
    }
    out[0] = String(bytes, Charsets.ISO_8859_1)
}
