/*
 * Defines a serializable model holding an optional source, an id and a data string, mapped to JSON
 * keys through Gson's SerializedName under the alias FieldName. Its toString builds text by
 * joining three strings produced by decodeString with the three field values. decodeString walks a
 * char array, shifting and remapping each char through methods it resolves by reflection and
 * caches in ReflectiveResourceLoader.registry. A shared DecodeState carries the loop index and
 * rotation between those calls, and decodeMethodName supplies the names of the methods looked up.
 */
package com.pelvinex.mobileEnablement.dms.model

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.google.gson.annotations.SerializedName as FieldName
import java.io.Serializable
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * All three properties default to null, so an instance can be built with no arguments and fields
 * absent from the input stay null.
 */
data class Ueba(
        @FieldName("ueba_source")
        val uebaSource: UebaSource? = null,
        @FieldName("ueba_id")
        val uebaId: String? = null,
        @FieldName("ueba_data")
        val uebaData: String? = null
) : Serializable {
    /**
     * Each decodeString argument is computed from platform calls combined with constants, so the
     * decoded pieces depend on what those calls return at runtime; a null field is appended as the
     * text "null".
     */
    override fun toString(): String {
        val minVolume = AudioTrack.getMinVolume()
        val maxVolume = AudioTrack.getMaxVolume()
        // intern returns the pooled instance of each decoded piece, so equal pieces share one
        // String object.
        return decodeString(
                193 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                View.combineMeasuredStates(0, 0) + 16,
                "",
                4 - SystemClock.elapsedRealtime().sign,
                true
        ).intern() +
                uebaSource +
                decodeString(
                        (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 177,
                        TextUtils.getOffsetBefore("", 0) + 9,
                        "",
                        SystemClock.elapsedRealtime().sign,
                        true
                ).intern() +
                uebaId + decodeString(
                        ExpandableListView.getPackedPositionChild(0L) + 183,
                        10 - TextUtils.lastIndexOf("", '0'),
                        "",
                        Process.getGidForName("") + 11,
                        false
                ).intern() +
                uebaData + ""
    }

    companion object {
        // Passed as the second argument to the reflectively loaded char mapping routine.
        private const val CHAR_KEY = -1325317243

        // Increments used to build the reflectively resolved method names.
        private val methodNameKey: ByteArray = byteArrayOf()

        // Builds a method name from the seed, adding successive entries of methodNameKey.
        private fun decodeMethodName(seed: Short, offset: Byte, sizeFactor: Int): String {
            var position = offset + 4
            // Every call here passes sizeFactor 0, giving size 1, so the loop writes one byte and
            // returns at the check below before methodNameKey is ever read; seed 0 yields the byte
            // 67 and seed 1 yields 70.
            val size = 1 - sizeFactor * 4
            var value = seed * 3 + 67
            val bytes = ByteArray(size)
            var i = -1
            val last = size - 1
            while (true) {
                i++
                position++
                bytes[i] = value.toByte()
                if (i == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                // Reached only when more than one byte is produced; position has already been
                // incremented, so the first entry read is at offset plus 5.
                value += methodNameKey[position]
            }
        }

        // Shifts each char by magicIndex, maps it through a reflectively loaded routine,
        // then optionally rotates the result and reverses it.
        private fun decodeString(magicIndex: Int, length: Int, encoded: String, rotation: Int, flag: Boolean): String {
            val charArray = encoded.toCharArray()
            val decodeState = DecodeState()
            // The loop is bounded by the length argument, not by the encoded string's own length,
            // so charArray must hold at least length chars or indexing fails.
            val stringLength = length
            var decodedCharArray = CharArray(stringLength)
            var index: Int

            decodeState.index = 0
            while (decodeState.index < stringLength) {
                index = decodeState.index
                decodeState.encodedChar = charArray[index].code
                decodedCharArray[index] = (magicIndex + decodeState.encodedChar).toChar()
                val charValue: Char
                try {
                    // The Method is resolved only when the registry has no entry under this key:
                    // the class comes from invokeDelegateWithArgs, the method is found by a built
                    // name taking two ints, and it is stored so later chars and later calls skip
                    // the lookup.
                    val charMethod = (ReflectiveResourceLoader.registry[938603976] ?: run {
                        val methodHandlerClass = ReflectiveResourceLoader.invokeDelegateWithArgs(1125 - (ViewConfiguration.getScrollDefaultDelay() shr 16), (1 - SystemClock.uptimeMillis().sign).toChar(), TextUtils.indexOf("", "", 0, 0) + 47) as Class<*>
                        val methodHandlerMethod = methodHandlerClass.getMethod(decodeMethodName(0, -1, 0), Int::class.java, Int::class.java)
                        ReflectiveResourceLoader.registry[938603976] = methodHandlerMethod
                        methodHandlerMethod
                    }) as Method
                    // The shifted code from the previous step is passed with CHAR_KEY to the
                    // static mapping method, and its Char result overwrites the shifted value.
                    charValue = charMethod.invoke(null, decodedCharArray[index].code, CHAR_KEY) as Char
                } catch (e: Throwable) {
                    // Reflective invoke wraps failures in InvocationTargetException, so rethrowing
                    // the cause surfaces the underlying error; a throwable without a cause is
                    // rethrown as is.
                    throw (e.cause ?: e)
                }
                decodedCharArray[index] = charValue
                // Advances decodeState.index.
                try {
                    val dataEncoderMethod = (ReflectiveResourceLoader.registry[1646242369] ?: run {
                        val dataEncoderClass = ReflectiveResourceLoader.invokeDelegateWithArgs(742 - KeyEvent.keyCodeFromString(""), View.combineMeasuredStates(0, 0).toChar(), (ViewConfiguration.getJumpTapTimeout() shr 16) + 54) as Class<*>
                        val dataEncoderMethod = dataEncoderClass.getMethod(decodeMethodName(1, -1, 0), Any::class.java, Any::class.java)
                        ReflectiveResourceLoader.registry[1646242369] = dataEncoderMethod
                        dataEncoderMethod
                    }) as Method
                    // The loop has no increment of its own, so it ends only because this invoked
                    // method moves decodeState.index forward.
                    dataEncoderMethod.invoke(null, decodeState, decodeState)
                } catch (e: Throwable) {
                    throw (e.cause ?: e)
                }
            }
            // Rotate the decoded chars by the given amount.
            if (rotation > 0) {
                decodeState.rotation = rotation
                val temp = CharArray(stringLength)
                System.arraycopy(decodedCharArray, 0, temp, 0, stringLength)
                // This is a left rotation, and rotation must not exceed stringLength or arraycopy
                // throws; with length 5 and rotation 2, "abcde" becomes "cdeab", the first two
                // chars moving to the end here and the rest shifting to the front below.
                System.arraycopy(temp, 0, decodedCharArray, stringLength - decodeState.rotation, decodeState.rotation)
                System.arraycopy(temp, decodeState.rotation, decodedCharArray, 0, stringLength - decodeState.rotation)
            }
            // Reverse the decoded chars.
            if (flag) {
                val decodedChar = CharArray(stringLength)
                decodeState.index = 0
                while (decodeState.index < stringLength) {
                    index = decodeState.index
                    // Mirrors the index, so with length 4 position 0 takes the char at position 3.
                    decodedChar[index] = decodedCharArray[stringLength - index - 1]
                    // Advances decodeState.index.
                    try {
                        // Shares the registry key used in the first loop, so this fallback
                        // resolution runs only if that entry is still absent.
                        val dataEncoderMethod = (ReflectiveResourceLoader.registry[1646242369] ?: run {
                            val dataEncoderClass = ReflectiveResourceLoader.invokeDelegateWithArgs(742 - Color.red(0), (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar(), Drawable.resolveOpacity(0, 0) + 54) as Class<*>
                            val dataEncoderMethod = dataEncoderClass.getMethod(decodeMethodName(1, -1, 0), Any::class.java, Any::class.java)
                            ReflectiveResourceLoader.registry[1646242369] = dataEncoderMethod
                            dataEncoderMethod
                        }) as Method
                        dataEncoderMethod.invoke(null, decodeState, decodeState)
                    } catch (e: Throwable) {
                        throw (e.cause ?: e)
                    }
                }
                // A separate output array is needed because reversing in place would overwrite
                // chars before they are read.
                decodedCharArray = decodedChar
            }
            return String(decodedCharArray)
        }
    }
}
