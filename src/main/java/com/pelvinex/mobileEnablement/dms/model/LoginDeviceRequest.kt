/*
 * Holds a device login request whose fields Gson maps to snake_case JSON keys and which Java
 * serialization can write, and renders it as text. toString gets each label from decode, which
 * passes every character of an encoded string through a helper method found by reflection. Between
 * characters it steps a shared DecodeState4 with advance. Both helper Method objects are resolved
 * once and kept in ReflectiveResourceLoader.methodCache under fixed integer keys, so later calls
 * skip the lookup. methodName builds the first helper's name from NAME_TABLE.
 */
package com.pelvinex.mobileEnablement.dms.model

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState4
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.google.gson.annotations.SerializedName as FieldName
import java.io.Serializable
import java.lang.reflect.Method
import java.util.Arrays
import kotlin.math.sign

data class LoginDeviceRequest(
    @field:FieldName("grant_type")
    val grantType: String? = null,
    @field:FieldName("assertion")
    val assertion: String? = null,
    @field:FieldName("response_types")
    val responseTypes: Array<String>? = null,
    @field:FieldName("response_type")
    val responseType: String? = null,
    @field:FieldName("response_mode")
    val responseMode: Array<String>? = null,
    @field:FieldName("software_statement")
    val softwareStatement: String? = null,
) : Serializable {

    override fun toString(): String {
        val cpuTime = Process.getElapsedCpuTime()
        val prefix = arrayOfNulls<Any>(1)
        decode("", cpuTime.sign + 5880, prefix)
        val grantTypeLabel = arrayOfNulls<Any>(1)
        decode("", View.combineMeasuredStates(0, 0) + 17609, grantTypeLabel)
        val assertionLabel = arrayOfNulls<Any>(1)
        decode("", AndroidCharacter.getMirror('0').code + 37481, assertionLabel)
        val cpuTimeAgain = Process.getElapsedCpuTime()
        val responseTypeLabel = arrayOfNulls<Any>(1)
        decode("", 40178 - cpuTimeAgain.sign, responseTypeLabel)
        val responseModeLabel = arrayOfNulls<Any>(1)
        decode("", 23718 - ImageFormat.getBitsPerPixel(0), responseModeLabel)
        val softwareStatementLabel = arrayOfNulls<Any>(1)
        decode("", 41389 - View.MeasureSpec.makeMeasureSpec(0, 0), softwareStatementLabel)
        // Each decoded label is interned and joined with the field values. A null String field
        // prints as "null", and Arrays.toString also gives "null" for a null array. The trailing
        // empty literal adds nothing.
        return (prefix[0] as String).intern() + grantType +
            (grantTypeLabel[0] as String).intern() + assertion +
            (assertionLabel[0] as String).intern() + Arrays.toString(responseTypes) +
            (responseTypeLabel[0] as String).intern() + responseType +
            (responseModeLabel[0] as String).intern() + Arrays.toString(responseMode) +
            (softwareStatementLabel[0] as String).intern() + softwareStatement + ""
    }

    companion object {
        private const val KEY = 6294616457960155572L
        private val NAME_TABLE = byteArrayOf()

        // Decodes an encoded string through reflectively loaded helper methods and stores it in output[0].
        private fun decode(encodedData: String, seedKey: Int, output: Array<Any?>) {
            val rawData: CharArray = encodedData.toCharArray()
            val state = DecodeState4()
            // The seed goes into the shared state before any helper call, so the first helper
            // invocation already sees it.
            state._bootstrapKey = seedKey
            val keyMaterial = LongArray(rawData.size)
            state._loopCtr = 0
            // This loop never changes _loopCtr itself. It ends only because advance moves the
            // counter inside the shared state.
            while (state._loopCtr < rawData.size) {
                val index = state._loopCtr
                val mixed = try {
                    // On a cache miss the helper class is loaded and its static method with an
                    // (int, Object, Object) signature is looked up. It is then cached so later
                    // characters and calls reuse it.
                    var method = ReflectiveResourceLoader.methodCache[1117257377]
                    if (method == null) {
                        val helperClass = ReflectiveResourceLoader.loadClass(
                            796 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            TextUtils.indexOf("", "", 0).toChar(),
                            47 - (ViewConfiguration.getTouchSlop() shr 8)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 0, -1, name)
                        method = helperClass.getMethod(name[0] as String, Integer.TYPE, Any::class.java, Any::class.java)
                        ReflectiveResourceLoader.methodCache[1117257377] = method
                    }
                    (method as Method).invoke(null, rawData[index].code, state, state) as Long
                } catch (throwable: Throwable) {
                    // Method.invoke wraps exceptions from the helper in InvocationTargetException.
                    // Rethrowing the cause surfaces the helper's own exception, and the original
                    // throwable is rethrown when it has no cause.
                    throw throwable.cause ?: throwable
                }
                // XOR is its own inverse, so masking with KEY and the fixed constant can be undone
                // by applying the same mask again.
                keyMaterial[index] = mixed xor (KEY xor 0x7e6e585d636d5fdL)
                advance(
                    state,
                    Color.argb(0, 0, 0, 0) + 2484,
                    View.MeasureSpec.getSize(0).toChar(),
                    ExpandableListView.getPackedPositionChild(0L) + 48
                )
            }
            val outArray = CharArray(rawData.size)
            // The counter is reset because the second pass reuses the same state field and the
            // same advance step.
            state._loopCtr = 0
            while (state._loopCtr < rawData.size) {
                val index = state._loopCtr
                // toInt().toChar() keeps only the low 16 bits of each long, which then become one
                // UTF-16 char.
                outArray[index] = keyMaterial[index].toInt().toChar()
                advance(
                    state,
                    2484 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                    (Color.rgb(0, 0, 0) + 16777216).toChar(),
                    47 - Color.argb(0, 0, 0, 0)
                )
            }
            output[0] = String(outArray)
        }

        // Moves the decode state to the next position.
        private fun advance(state: DecodeState4, classId: Int, classKey: Char, classSize: Int) {
            try {
                // This cache key is separate from the one in decode, so the two helpers are
                // resolved and cached independently.
                var method = ReflectiveResourceLoader.methodCache[-760800439]
                if (method == null) {
                    method = (ReflectiveResourceLoader.loadClass(classId, classKey, classSize) as Class<*>)
                        .getMethod("", Any::class.java, Any::class.java)
                    ReflectiveResourceLoader.methodCache[-760800439] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (throwable: Throwable) {
                throw throwable.cause ?: throwable
            }
        }

        // Builds a helper method name from the name table.
        private fun methodName(lengthSeed: Int, valueSeed: Int, positionSeed: Int, output: Array<Any?>) {
            // With the arguments decode passes (0, 0, -1), length is 1, value starts at 103 and
            // position at 3. The loop writes one byte and returns before it reads the table.
            val length = lengthSeed * 4 + 1
            var value = valueSeed * 4 + 103
            val table = NAME_TABLE
            // Position is raised before each byte, so the first table read is at positionSeed + 5.
            var position = positionSeed + 4
            val bytes = ByteArray(length)
            val last = length - 1
            var index = 0
            while (true) {
                position++
                bytes[index] = value.toByte()
                if (index == last) {
                    // ISO-8859-1 maps each byte to exactly one char, so the name has the same
                    // length as the byte array.
                    output[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                value = -table[position] + value
            }
        }
    }
}
