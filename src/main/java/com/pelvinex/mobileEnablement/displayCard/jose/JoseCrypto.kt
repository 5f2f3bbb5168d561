/*
 * Builds and opens JOSE objects with the Nimbus library. It covers AES-GCM JWEs under a direct key
 * or an AES-wrapped key, decryption of key-wrapped JWEs, an ES256 header, ES256 signing with an EC
 * key pair, Concat KDF key derivation and base64url P-256 public key coordinates. Literal texts
 * such as key algorithm names, the header type and log and error messages are rebuilt at run time
 * by decodeString or decodeWithIndexes. Those decoders work from character tables and a pivot
 * character, and they call static helpers that are found by reflection through
 * ReflectiveResourceLoader and kept in its method cache. The public methods and the decoders share
 * the object's counters and advance them as they run, and library failures come back out as
 * CryptoException carrying a decoded message and the original cause.
 */
package com.pelvinex.mobileEnablement.displayCard.jose

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.nimbusds.jose.EncryptionMethod
import com.nimbusds.jose.JOSEException
import com.nimbusds.jose.JOSEObjectType
import com.nimbusds.jose.JWEAlgorithm
import com.nimbusds.jose.JWEHeader
import com.nimbusds.jose.JWEObject
import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.JWSHeader
import com.nimbusds.jose.JWSObject
import com.nimbusds.jose.Payload
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState3
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState5
import com.pelvinex.mobileEnablement.displayCard.crypto.IndexHolder2
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.dms.security.CryptoException
import com.pelvinex.mobileEnablement.service.utils.encodeToBase64Url
import com.pelvinex.mobileFoundation.dataProvider.Logger

import java.lang.reflect.Method
import java.security.Key
import java.security.KeyPair
import java.security.interfaces.ECPublicKey
import java.text.ParseException

import javax.crypto.spec.SecretKeySpec

/**
 * Being a Kotlin object, there is a single instance. Its init block runs on first access and fills
 * the tables and counters before any public method can use them.
 */
object JoseCrypto {
    /**
     * Holds the per-byte deltas that decodeLiteral adds up to form reflective method names.
     * initLookup installs it first in init, before any decoder can ask for a name.
     */
    private var lookupBytes: ByteArray? = null
    private var lookupSeed: Int = 0
    /**
     * Source table for decodeWithIndexes. Each call maps a fresh copy through a reflective char
     * helper and slices it, and only initCharTables ever assigns this field.
     */
    private var charTableA: CharArray? = null
    /**
     * Grid read by decodeString row by row. A cell at row r and column c sits at index r * pivot +
     * c, where pivot is the code of the mapped pivotChar.
     */
    private var charTableB: CharArray? = null
    /**
     * Goes through the same char helper as the grid characters, and the code that comes out is the
     * grid width that decodeString uses in every row and column formula.
     */
    private var pivotChar: Char = '\u0000'

    // Step counters of the obfuscated control flow
    private var counterA: Int = 0
    private var counterB: Int = 0
    /**
     * cursorA and cursorB are changed only by init and the public methods, and counterA and
     * counterB only by the two decoders. Each update takes a non-negative sum % 128, so every
     * counter stays in 0..127.
     */
    private var cursorB: Int = 0
    private var cursorA: Int = 0

    /**
     * initLookup must run first so lookupBytes exists before any method name is built, and
     * initCharTables then sets both tables and the pivot. The Color and ViewConfiguration calls
     * here have their results discarded.
     */
    init {
        initLookup()
        counterA = 0
        counterB = 1
        cursorB = 0
        cursorA = 1
        initCharTables()
        Color.argb(0, 0, 0, 0)
        ViewConfiguration.getScrollDefaultDelay()
        // cursorA was just set to 1, so step is 34 and cursorB starts at 34 % 128 = 34 for the
        // first public call.
        val step = cursorA + 33
        cursorB = step % 128
    }

    // Reverses the digram substitution and the xor mask of an encoded string
    private fun decodeString(length: Int, shift: Byte, encoded: String?, out: Array<Any?>) {
        // If encoded is null, source is null and is dereferenced only when a character is read,
        // either the odd tail or a pair. It therefore holds only for length 0.
        val source = encoded?.toCharArray()
        // Carries the pair position and its two characters into the reflective helpers, and is
        // read back below for row and column fields.
        val state = DecodeState3()
        var table = charTableB
        // The mapped grid goes into a new array each call and charTableB itself is left as it was,
        // so repeated calls start from the same source table.
        if (table != null) {
            val step = counterB + 105
            counterA = step % 128
            val size = table.size
            val converted = CharArray(size)
            var index = 0
            while (index < size) {
                val current = table[index]
                val mapped = try {
                    val args = arrayOf<Any?>(current.code)
                    val cache = ReflectiveResourceLoader.methodCache
                    // On a cache miss the class comes from ReflectiveResourceLoader.loadClass. A
                    // static method taking one int is then resolved under the name decodeLiteral
                    // builds and stored under this key, so later characters and later calls skip
                    // the lookup.
                    var method = cache[1723265026]
                    if (method == null) {
                        val target = ReflectiveResourceLoader.loadClass(
                            334 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                            (4067 - TextUtils.getTrimmedLength("")).toChar(),
                            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 54
                        ) as Class<*>
                        val nameBase: Byte = 3
                        val nameSeed = (nameBase - 3).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeLiteral(nameBase.toInt(), nameSeed, (nameSeed - 1).toByte(), name)
                        method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        cache[1723265026] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Reflection wraps a helper's own exception in InvocationTargetException, and
                    // rethrowing the cause brings the original exception to the caller. An error
                    // without a cause, such as a failed method lookup, is rethrown unchanged.
                    throw e.cause ?: e
                }
                converted[index] = mapped
                index++
                counterA = (counterB + 11) % 128
            }
            // From here on the decoder reads the mapped copy, so every grid index below refers to
            // converted characters and not to the raw table.
            table = converted
        }
        // This uses the same cache key as the grid loop, so the method resolved there is reused.
        // When charTableB is null, this block is where the method is first resolved.
        val pivot = try {
            val args = arrayOf<Any?>(pivotChar.code)
            val cache = ReflectiveResourceLoader.methodCache
            var method = cache[1723265026]
            if (method == null) {
                val classIndex = 333 - MotionEvent.axisFromString("")
                val classKey = (TextUtils.lastIndexOf("", '0', 0) + 4068).toChar()
                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                val target = ReflectiveResourceLoader.loadClass(
                    classIndex,
                    classKey,
                    55 - zoomControlsTimeout.compareTo(0L)
                ) as Class<*>
                val nameBase: Byte = 3
                val nameSeed = (nameBase - 3).toByte()
                val name = arrayOfNulls<Any>(1)
                decodeLiteral(nameBase.toInt(), nameSeed, (nameSeed - 1).toByte(), name)
                method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                cache[1723265026] = method
            }
            (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // Pairs cover an even count of characters. For odd length the last character has no
        // partner and is only shifted back by shift: with length 5, limit is 4, plain[4] comes
        // from source[4], and pairs start at 0 and 2.
        val plain = CharArray(length)
        val limit: Int
        if (length % 2 == 0) {
            limit = length
        } else {
            val base = counterA
            counterB = (base + 61) % 128
            limit = length - 1
            plain[limit] = (source!![limit].code - shift).toChar()
            counterB = (base + 67) % 128
        }
        // With limit 0, meaning length 0 or 1, no pair exists and only the odd tail and the xor
        // pass apply.
        if (limit > 1) {
            counterB = (counterA + 19) % 128
            state.index = 0
            // state.index steps by 2 at the bottom of the loop, so position and position + 1 are
            // always a pair inside limit.
            while (state.index < limit) {
                val position = state.index
                val first = source!![position]
                state.firstChar = first
                val second = source[position + 1]
                state.secondChar = second
                // Two different characters go through the grid. Two equal characters bypass it and
                // are only shifted back by shift in the else branch.
                if (first != second) {
                    val cache = ReflectiveResourceLoader.methodCache
                    // The helper receives state and pivot, and its int result is compared with
                    // state.secondColumn as the first column. The branches below read firstRow,
                    // secondRow, firstColumn and secondColumn from state, so the helper is
                    // expected to fill those fields.
                    val firstColumn = try {
                        val args = arrayOf<Any?>(
                            state, state, pivot.code, state, state, pivot.code, state,
                            state, pivot.code, state, state, pivot.code, state
                        )
                        var method = cache[-1071501503]
                        if (method == null) {
                            val target = ReflectiveResourceLoader.loadClass(
                                TextUtils.lastIndexOf("", '0', 0) + 442,
                                (2027 - (ViewConfiguration.getTapTimeout() shr 16)).toChar(),
                                53 - TextUtils.indexOf("", '0', 0, 0)
                            ) as Class<*>
                            val nameBase: Byte = 2
                            val nameSeed = (nameBase - 2).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeLiteral(nameBase.toInt(), nameSeed, (nameSeed - 1).toByte(), name)
                            val intType = Int::class.javaPrimitiveType
                            val objectType = Any::class.java
                            method = target.getMethod(
                                name[0] as String,
                                objectType, objectType, intType, objectType, objectType, intType, objectType,
                                objectType, intType, objectType, objectType, intType, objectType
                            )
                            cache[-1071501503] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val secondColumn = state.secondColumn
                    // Both characters are in one column. The second output is read directly at
                    // secondRow * pivot + secondColumn, and the first output's grid index comes
                    // from a further helper cached under 350750103.
                    if (firstColumn == secondColumn) {
                        counterB = (counterA + 91) % 128
                        val shiftedIndex = try {
                            val args = arrayOf<Any?>(
                                state, state, pivot.code, pivot.code, state, state,
                                pivot.code, pivot.code, state, pivot.code, state
                            )
                            var method = cache[350750103]
                            if (method == null) {
                                val target = ReflectiveResourceLoader.loadClass(
                                    983 - TextUtils.lastIndexOf("", '0', 0, 0),
                                    (TextUtils.indexOf("", "") + 57993).toChar(),
                                    47 - (KeyEvent.getMaxKeyCode() shr 16)
                                ) as Class<*>
                                val nameBase: Byte = 0
                                val nameSeed = nameBase
                                val name = arrayOfNulls<Any>(1)
                                decodeLiteral(nameBase.toInt(), nameSeed, (nameSeed - 1).toByte(), name)
                                val intType = Int::class.javaPrimitiveType
                                val objectType = Any::class.java
                                method = target.getMethod(
                                    name[0] as String,
                                    objectType, objectType, intType, intType, objectType, objectType,
                                    intType, intType, objectType, intType, objectType
                                )
                                cache[350750103] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // With pivot 5, a second character at row 2 and column 1 gives index 2 * 5
                        // + 1 = 11.
                        val secondIndex = state.secondRow * pivot.code + state.secondColumn
                        val at = state.index
                        plain[at] = table!![shiftedIndex]
                        plain[at + 1] = table[secondIndex]
                    } else {
                        val firstRow = state.firstRow
                        val secondRow = state.secondRow
                        // Different rows and different columns: each output keeps its own row and
                        // takes the other character's column. With pivot 5, cells (1,3) and (2,0)
                        // yield indexes 1 * 5 + 0 = 5 and 2 * 5 + 3 = 13.
                        if (firstRow != secondRow) {
                            val secondIndex = secondRow * pivot.code + state.firstColumn
                            val at = state.index
                            plain[at] = table!![firstRow * pivot.code + secondColumn]
                            plain[at + 1] = table[secondIndex]
                        } else {
                            counterB = (counterA + 93) % 128
                            // Same row: both columns move one place left. Adding pivot - 1 before
                            // % keeps the result non-negative, so with pivot 5 column 0 wraps to 4
                            // and column 3 becomes 2.
                            state.firstColumn = (state.firstColumn + pivot.code - 1) % pivot.code
                            val newFirstColumn = state.firstColumn
                            state.secondColumn = (secondColumn + pivot.code - 1) % pivot.code
                            val newSecondColumn = state.secondColumn
                            val at = state.index
                            plain[at] = table!![firstRow * pivot.code + newFirstColumn]
                            plain[at + 1] = table[secondRow * pivot.code + newSecondColumn]
                        }
                    }
                } else {
                    // Equal characters are shifted back only, just like the odd tail, and never
                    // touch the grid.
                    plain[position] = (first.code - shift).toChar()
                    plain[position + 1] = (second.code - shift).toChar()
                }
                state.index += 2
            }
        }
        // The xor mask is applied last, to every output character from every branch including the
        // odd tail. Because xor with the same mask undoes itself, this pass both applies and
        // removes the mask.
        for (k in 0 until length) {
            plain[k] = (plain[k].code xor 0x359a).toChar()
        }
        // All decoders return through out[0]. Callers allocate a one-element array, read it back
        // as a String and intern it.
        out[0] = String(plain)
    }

    // Picks a slice of the character table, then unchains, rotates, reverses and shifts it
    private fun decodeWithIndexes(encoded: String?, reverse: Boolean, indexes: IntArray, out: Array<Any?>) {
        // indexes must hold at least four entries, read as offset, count, shift and rotation.
        // Short arrays fail with an index error before any text is produced.
        val step = counterA + 35
        counterB = step % 128
        if (step % 2 != 0) {
            // One byte per output position selects the chaining helper. The value 1 picks the
            // first helper and any other value the second, and a null encoded skips chaining
            // entirely.
            val modes = encoded?.let { (it as java.lang.String).getBytes("") }
            val cursor = IndexHolder2()
            val offset = indexes[0]
            val count = indexes[1]
            val shiftAmount = indexes[2]
            val rotation = indexes[3]
            var table = charTableA
            if (table != null) {
                val tableStep = counterB + 11
                counterA = tableStep % 128
                val size = table.size
                val converted = CharArray(size)
                var index = if (tableStep % 2 != 0) 1 else 0
                while (index < size) {
                    val current = table[index]
                    val mapped = try {
                        val args = arrayOf<Any?>(current.code)
                        val cache = ReflectiveResourceLoader.methodCache
                        var method = cache[483157040]
                        if (method == null) {
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            method = (ReflectiveResourceLoader.loadClass(
                                packedPositionForChild.compareTo(0L) + 2159,
                                (View.MeasureSpec.getMode(0) + 29287).toChar(),
                                46 - ExpandableListView.getPackedPositionType(0L)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            cache[483157040] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    converted[index] = mapped
                    index++
                }
                table = converted
            }
            var chars = CharArray(count)
            // Copies count characters starting at offset from the mapped table. offset + count
            // must not exceed the table length, or System.arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(table!!, offset, chars, 0, count)
            if (modes != null) {
                val decoded = CharArray(count)
                cursor.index = 0
                var previous = '\u0000'
                while (cursor.index < count) {
                    val position = cursor.index
                    // Two helpers with the same (int, int) to Char shape are cached under separate
                    // keys, and which one runs is decided per position by modes.
                    if (modes[position].toInt() == 1) {
                        val current = chars[position]
                        val mapped = try {
                            val args = arrayOf<Any?>(current.code, previous.code)
                            val cache = ReflectiveResourceLoader.methodCache
                            var method = cache[-1850527581]
                            if (method == null) {
                                val classIndex = 440 - KeyEvent.getModifierMetaStateMask().toByte()
                                val classKey = (Color.blue(0) + 2027).toChar()
                                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val target = ReflectiveResourceLoader.loadClass(
                                    classIndex,
                                    classKey,
                                    54 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
                                ) as Class<*>
                                val nameSeed: Byte = 0
                                val name = arrayOfNulls<Any>(1)
                                decodeLiteral(16, nameSeed, (nameSeed - 1).toByte(), name)
                                val intType = Int::class.javaPrimitiveType
                                method = target.getMethod(name[0] as String, intType, intType)
                                cache[-1850527581] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = mapped
                        counterB = (counterA + 19) % 128
                    } else {
                        val current = chars[position]
                        val mapped = try {
                            val args = arrayOf<Any?>(current.code, previous.code)
                            val cache = ReflectiveResourceLoader.methodCache
                            var method = cache[1398093311]
                            if (method == null) {
                                val target = ReflectiveResourceLoader.loadClass(
                                    842 - ExpandableListView.getPackedPositionChild(0L),
                                    (MotionEvent.axisFromString("") + 36387).toChar(),
                                    TextUtils.indexOf("", '0') + 48
                                ) as Class<*>
                                val nameSeed: Byte = 0
                                val name = arrayOfNulls<Any>(1)
                                decodeLiteral(19, nameSeed, (nameSeed - 1).toByte(), name)
                                val intType = Int::class.javaPrimitiveType
                                method = target.getMethod(name[0] as String, intType, intType)
                                cache[1398093311] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = mapped
                    }
                    // previous is taken from the decoded output, not from the input slice, so the
                    // next position chains on what was just produced.
                    previous = decoded[cursor.index]
                    // The loop body never increments cursor.index itself, so the loop depends on
                    // this helper, which gets the cursor twice, to advance it. Its name is built
                    // with lookupBytes[0] as base, so lookupBytes needs at least one entry by this
                    // point.
                    try {
                        val args = arrayOf<Any?>(cursor, cursor)
                        val cache = ReflectiveResourceLoader.methodCache
                        var method = cache[-21365627]
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val classIndex = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 1733
                            val classKey = (Color.argb(0, 0, 0, 0) + 10182).toChar()
                            val minVolume = AudioTrack.getMinVolume()
                            val target = ReflectiveResourceLoader.loadClass(
                                classIndex,
                                classKey,
                                46 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                            ) as Class<*>
                            val nameBase = lookupBytes!![0]
                            val nameSeed: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeLiteral(nameBase.toInt(), nameSeed, (nameSeed - 1).toByte(), name)
                            method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            cache[-21365627] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = decoded
            }
            var position = 0
            // Rotates left by rotation. For example "abcde" with rotation 2 gives split 3:
            // copy[2..5) "cde" lands at the front and copy[0..2) "ab" at the end, giving "cdeab".
            // rotation above count makes split negative and arraycopy throws.
            if (rotation > 0) {
                val copy = CharArray(count)
                System.arraycopy(chars, 0, copy, 0, count)
                val split = count - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reversal runs after rotation, so "cdeab" becomes "baedc". The order rotate, reverse,
            // shift is part of the encoding and cannot be swapped.
            if (reverse) {
                val reversed = CharArray(count)
                while (true) {
                    cursor.index = position
                    position = cursor.index
                    if (position >= count) {
                        break
                    }
                    reversed[position] = chars[count - position - 1]
                    position++
                }
                chars = reversed
            }
            // Subtracts indexes[2], the same value as shiftAmount, from every character. A zero or
            // negative amount skips the whole step.
            if (shiftAmount > 0) {
                counterB = (counterA + 3) % 128
                var index = 0
                while (true) {
                    cursor.index = index
                    index = cursor.index
                    if (index >= count) {
                        break
                    }
                    chars[index] = (chars[index].code - indexes[2]).toChar()
                    index++
                }
            }
            out[0] = String(chars)
            return
        }
        throw NullPointerException()
    }

    /**
     * Encrypts payload as a compact JWE with alg dir, so key itself is the content encryption key
     * and no key is wrapped. The content cipher is chosen from the key length, and the result is
     * the five-part compact serialization.
     */
    fun encryptDirect(payload: String, key: ByteArray): String {
        try {
            // The length and shift for the key algorithm name are folded from constants and
            // platform calls. For instance TypedValue.complexToFloat(0) is 0, so its sign term
            // adds nothing and the shift is 108.
            val scrollFriction = ViewConfiguration.getScrollFriction()
            val algorithmLength = (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 2
            val complexToFloat = TypedValue.complexToFloat(0)
            val algorithmShift = ((if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 108).toByte()
            val algorithmHolder = arrayOfNulls<Any>(1)
            decodeString(algorithmLength, algorithmShift, "", algorithmHolder)
            val algorithm = (algorithmHolder[0] as String).intern()
            // SecretKeySpec takes key's bytes with the decoded text as the algorithm name.
            val spec = SecretKeySpec(key, algorithm)
            val encryption: EncryptionMethod
            // A 16-byte key selects A128GCM. Any other length, 32 but also 24 or 20, selects
            // A256GCM, and the library rejects a key that does not fit with a JOSEException, which
            // the catch turns into CryptoException.
            if (key.size != 16) {
                encryption = EncryptionMethod.A256GCM
            } else {
                val step = cursorA + 67
                cursorB = step % 128
                if (step % 2 != 0) {
                    EncryptionMethod.A128CBC_HS256
                    throw NullPointerException()
                }
                encryption = EncryptionMethod.A128GCM
                cursorB = (cursorA + 119) % 128
            }
            val encryptionPrefix = arrayOfNulls<Any>(1)
            decodeWithIndexes("", true, intArrayOf(), encryptionPrefix)
            Logger.log((encryptionPrefix[0] as String).intern() + encryption)
            // The header carries alg dir, the chosen enc and typ JOSE, and nothing else is set on
            // it.
            val header = JWEHeader.Builder(JWEAlgorithm.DIR, encryption).type(JOSEObjectType.JOSE).build()
            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
            val headerLength = 45 - packedPositionForGroup.compareTo(0L)
            val headerShift = (View.MeasureSpec.makeMeasureSpec(0, 0) + 86).toByte()
            val headerPrefix = arrayOfNulls<Any>(1)
            decodeString(headerLength, headerShift, "", headerPrefix)
            Logger.log((headerPrefix[0] as String).intern() + header)
            val packedPositionForGroup1 = ExpandableListView.getPackedPositionForGroup(0)
            val payloadLength = packedPositionForGroup1.compareTo(0L) + 39
            val payloadShift = (127 - AndroidCharacter.getMirror('0').code).toByte()
            val payloadPrefix = arrayOfNulls<Any>(1)
            decodeString(payloadLength, payloadShift, "", payloadPrefix)
            // This log line is only decoded text. The payload itself is never written to the log
            // here.
            Logger.log((payloadPrefix[0] as String).intern())
            val content = Payload(payload)
            val jwe = JWEObject(header, content)
            // encrypt must run before serialize, because Nimbus refuses to serialize a JWEObject
            // that is still unencrypted. DirectEncrypter generates the IV and produces ciphertext
            // and tag under the given key.
            jwe.encrypt(com.nimbusds.jose.crypto.DirectEncrypter(spec))
            val serialized = jwe.serialize()
            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val resultLength = 39 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
            val resultShift = (78 - TextUtils.lastIndexOf("", '0', 0, 0)).toByte()
            val resultPrefix = arrayOfNulls<Any>(1)
            decodeString(resultLength, resultShift, "", resultPrefix)
            Logger.log((resultPrefix[0] as String).intern() + serialized)
            return serialized
        } catch (e: JOSEException) {
            val messageHolder = arrayOfNulls<Any>(1)
            decodeWithIndexes("", false, intArrayOf(), messageHolder)
            val message = (messageHolder[0] as String).intern()
            throw CryptoException(message, e)
        }
    }

    /**
     * Encrypts payload under a random content key that AESEncrypter generates and then wraps with
     * key using AES key wrap. The wrapped key becomes the second part of the compact
     * serialization.
     */
    fun encryptWithKeyWrap(payload: String, key: ByteArray): String {
        try {
            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val algorithmLength = globalActionKeyTimeout.compareTo(0L) + 2
            val algorithmShift = ((ViewConfiguration.getFadingEdgeLength() shr 16) + 108).toByte()
            val algorithmHolder = arrayOfNulls<Any>(1)
            decodeString(algorithmLength, algorithmShift, "", algorithmHolder)
            val algorithm = (algorithmHolder[0] as String).intern()
            val spec = SecretKeySpec(key, algorithm)
            val encryption: EncryptionMethod
            // Same length rule as encryptDirect: 16 bytes gives A128GCM and every other length
            // gives A256GCM.
            if (key.size != 16) {
                encryption = EncryptionMethod.A256GCM
            } else {
                cursorA = (cursorB + 45) % 128
                encryption = EncryptionMethod.A128GCM
                cursorA = (cursorB + 59) % 128
            }
            val encryptionPrefix = arrayOfNulls<Any>(1)
            decodeWithIndexes("", true, intArrayOf(), encryptionPrefix)
            Logger.log((encryptionPrefix[0] as String).intern() + encryption)
            // The wrap algorithm follows the content cipher: 16 bytes gives A128KW with A128GCM,
            // and 32 bytes gives A256KW with A256GCM. The identity check works because encryption
            // holds one of the library constants assigned just above.
            val keyAlgorithm: JWEAlgorithm = if (EncryptionMethod.A128GCM === encryption) {
                JWEAlgorithm.A128KW
            } else {
                JWEAlgorithm.A256KW
            }
            val keyAlgorithmPrefix = arrayOfNulls<Any>(1)
            decodeWithIndexes("", false, intArrayOf(), keyAlgorithmPrefix)
            Logger.log((keyAlgorithmPrefix[0] as String).intern() + keyAlgorithm)
            val header = JWEHeader.Builder(keyAlgorithm, encryption).type(JOSEObjectType.JOSE).build()
            val headerLength = (android.os.Process.myPid() shr 22) + 37
            val headerShift = ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 60).toByte()
            val headerPrefix = arrayOfNulls<Any>(1)
            decodeString(headerLength, headerShift, "", headerPrefix)
            Logger.log((headerPrefix[0] as String).intern() + header)
            val content = Payload(payload)
            val jwe = JWEObject(header, content)
            // AESEncrypter checks that the key length matches the chosen KW algorithm, and a
            // mismatch surfaces as the JOSEException caught below.
            jwe.encrypt(com.nimbusds.jose.crypto.AESEncrypter(spec))
            val serialized = jwe.serialize()
            val resultLength = 31 - View.combineMeasuredStates(0, 0)
            val resultShift = (TextUtils.indexOf("", '0', 0, 0) + 77).toByte()
            val resultPrefix = arrayOfNulls<Any>(1)
            decodeString(resultLength, resultShift, "", resultPrefix)
            Logger.log((resultPrefix[0] as String).intern() + serialized)
            return serialized
        } catch (e: JOSEException) {
            // The message for a failure here is built by decodeString from folded platform values,
            // and the original exception goes along as the cause.
            val messageLength = ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 62
            val messageShift = (89 - TextUtils.getCapsMode("", 0, 0)).toByte()
            val messageHolder = arrayOfNulls<Any>(1)
            decodeString(messageLength, messageShift, "", messageHolder)
            val message = (messageHolder[0] as String).intern()
            throw CryptoException(message, e)
        }
    }

    /**
     * Parses a compact JWE and decrypts it with AESDecrypter, which handles AES key-wrap
     * algorithms. A token from encryptWithKeyWrap is its counterpart, while alg dir from
     * encryptDirect is not among what AESDecrypter accepts. alg and enc are taken from the token's
     * own header, not from the key length.
     */
    fun decrypt(serialized: String, key: ByteArray): String {
        val plaintext = try {
            val jwe = JWEObject.parse(serialized)
            // TextUtils.getTrimmedLength("") is 0, so the algorithm name is three characters long.
            // A packed position of 0L has type 0, so the shift is 108.
            val algorithmLength = 3 - TextUtils.getTrimmedLength("")
            val algorithmShift = (ExpandableListView.getPackedPositionType(0L) + 108).toByte()
            val algorithmHolder = arrayOfNulls<Any>(1)
            decodeString(algorithmLength, algorithmShift, "", algorithmHolder)
            val algorithm = (algorithmHolder[0] as String).intern()
            val spec = SecretKeySpec(key, algorithm)
            // Decryption unwraps the content key and checks the GCM tag. A wrong key, a tampered
            // token or an unsupported alg ends as a JOSEException.
            jwe.decrypt(com.nimbusds.jose.crypto.AESDecrypter(spec))
            val decrypted = jwe.payload.toString()
            val resultPrefix = arrayOfNulls<Any>(1)
            decodeWithIndexes("", true, intArrayOf(), resultPrefix)
            // Only decoded text is logged, and the decrypted plaintext is returned but never
            // logged.
            Logger.log((resultPrefix[0] as String).intern())
            decrypted
        } catch (e: ParseException) {
            val messageLength = 56 - Color.green(0)
            val messageShift = ((KeyEvent.getMaxKeyCode() shr 16) + 13).toByte()
            val messageHolder = arrayOfNulls<Any>(1)
            decodeString(messageLength, messageShift, "", messageHolder)
            val message = (messageHolder[0] as String).intern()
            throw CryptoException(message, e)
        } catch (e: JOSEException) {
            val messageLength = 56 - (KeyEvent.getMaxKeyCode() shr 16)
            val messageShift = (13 - View.combineMeasuredStates(0, 0)).toByte()
            val messageHolder = arrayOfNulls<Any>(1)
            decodeString(messageLength, messageShift, "", messageHolder)
            val message = (messageHolder[0] as String).intern()
            throw CryptoException(message, e)
        }
        val step = cursorB + 39
        cursorA = step % 128
        if (step % 2 == 0) {
            val divisor = 0
            85 / divisor
        }
        return plaintext
    }

    /**
     * Builds an ES256 JWS header with headerValue as the key ID and a decoded custom typ, then
     * returns the header's JSON text. No signature is computed here. That JSON is the form
     * JWSHeader.parse accepts in signWithKeyPair.
     */
    fun sign(headerValue: String): String {
        val algorithm = JWSAlgorithm.ES256
        val builder = JWSHeader.Builder(algorithm).keyID(headerValue)
        val uptimeMillis = SystemClock.uptimeMillis()
        // uptimeMillis and elapsedRealtime enter only through compareTo(0L), so the length and
        // shift depend on the sign of those clocks and not on their values.
        val typeLength = uptimeMillis.compareTo(0L) + 25
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val typeShift = (elapsedRealtime.compareTo(0L) + 20).toByte()
        val typeHolder = arrayOfNulls<Any>(1)
        decodeString(typeLength, typeShift, "", typeHolder)
        val typeName = (typeHolder[0] as String).intern()
        // JOSEObjectType wraps an arbitrary string, so the decoded text goes into the header's typ
        // field as is.
        val header = builder.type(JOSEObjectType(typeName)).build()
        val logLength = 33 - (ViewConfiguration.getLongPressTimeout() shr 16)
        val logShift = (ExpandableListView.getPackedPositionChild(0L) + 89).toByte()
        val logPrefix = arrayOfNulls<Any>(1)
        decodeString(logLength, logShift, "", logPrefix)
        Logger.log((logPrefix[0] as String).intern() + header)
        // Nimbus renders a header's toString as its JSON object, and that JSON is what the caller
        // gets back.
        val serialized = header.toString()
        val step = cursorA + 91
        cursorB = step % 128
        if (step % 2 == 0) {
            return serialized
        }
        throw NullPointerException()
    }

    /**
     * Runs Concat KDF over secret, with derivationInput as the other-info input, and returns the
     * raw derived bytes.
     */
    fun deriveKey(secret: ByteArray, derivationInput: ByteArray): ByteArray {
        try {
            val parameterLength = 7 - (ViewConfiguration.getTapTimeout() shr 16)
            val parameterShift = ((ViewConfiguration.getPressedStateDuration() shr 16) + 40).toByte()
            val parameterHolder = arrayOfNulls<Any>(1)
            decodeString(parameterLength, parameterShift, "", parameterHolder)
            val derivationParameter = (parameterHolder[0] as String).intern()
            // ConcatKDF takes the JCA name of the digest it repeats, and here that name is the
            // decoded parameter.
            val derivation = com.nimbusds.jose.crypto.impl.ConcatKDF(derivationParameter)
            val minVolume = AudioTrack.getMinVolume()
            val algorithmLength = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 3
            val algorithmShift = (108 - (ViewConfiguration.getLongPressTimeout() shr 16)).toByte()
            val algorithmHolder = arrayOfNulls<Any>(1)
            decodeString(algorithmLength, algorithmShift, "", algorithmHolder)
            val algorithm = (algorithmHolder[0] as String).intern()
            // 1280 is a length in bits, so a successful call returns 1280 / 8 = 160 bytes. The
            // SecretKeySpec algorithm name only labels the shared secret.
            val key: Key? = derivation.deriveKey(SecretKeySpec(secret, algorithm), 1280, derivationInput)
            // A null key is reported as CryptoException with no cause, since no library exception
            // exists to attach.
            if (key == null) {
                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                val messageLength = 22 - elapsedCpuTime.compareTo(0L)
                val messageShift = (ExpandableListView.getPackedPositionType(0L) + 73).toByte()
                val messageHolder = arrayOfNulls<Any>(1)
                decodeString(messageLength, messageShift, "", messageHolder)
                val message = (messageHolder[0] as String).intern()
                throw CryptoException(message)
            }
            cursorB = (cursorA + 9) % 128
            // getEncoded gives the raw key bytes, and those bytes, not a Key object, are the
            // method's result.
            val encoded = key.encoded
            cursorB = (cursorA + 45) % 128
            return encoded
        } catch (e: JOSEException) {
            val messageHolder = arrayOfNulls<Any>(1)
            decodeWithIndexes("", true, intArrayOf(), messageHolder)
            val message = (messageHolder[0] as String).intern()
            throw CryptoException(message, e)
        }
    }

    /**
     * Signs payload as a compact JWS, header.payload.signature, using header JSON text such as
     * sign returns and the EC key pair. The returned string is the full serialization, not just
     * the signature.
     */
    fun signWithKeyPair(keyPair: KeyPair, header: String, payload: String): String {
        // A key pair whose public key is not EC fails this cast with ClassCastException, which
        // none of the catches below handle.
        val publicKey = keyPair.public as ECPublicKey
        val curve = com.nimbusds.jose.jwk.Curve.P_256
        // The JWK is fixed to P-256 and carries the private key, so the signer derives ES256 as
        // its only algorithm.
        val jwk = com.nimbusds.jose.jwk.ECKey.Builder(curve, publicKey).privateKey(keyPair.private).build()
        val signed = try {
            // The parsed header's alg must be one the P-256 signer supports, which means ES256.
            // Any other alg makes sign throw a JOSEException.
            val parsedHeader = JWSHeader.parse(header)
            val content = Payload(payload)
            val jws = JWSObject(parsedHeader, content)
            // sign must precede serialize, since Nimbus serializes a JWSObject only once it is
            // signed.
            jws.sign(com.nimbusds.jose.crypto.ECDSASigner(jwk))
            val serialized = jws.serialize()
            val headerPrefix = arrayOfNulls<Any>(1)
            decodeWithIndexes("", true, intArrayOf(), headerPrefix)
            // The raw header text is logged, then two lines of decoded text only. Neither the
            // payload nor the signature is written to the log.
            Logger.log((headerPrefix[0] as String).intern() + header)
            val payloadLength = 30 - TextUtils.getTrimmedLength("")
            val payloadShift = (-16777165 - Color.rgb(0, 0, 0)).toByte()
            val payloadPrefix = arrayOfNulls<Any>(1)
            decodeString(payloadLength, payloadShift, "", payloadPrefix)
            Logger.log((payloadPrefix[0] as String).intern())
            val resultLength = 33 - (ViewConfiguration.getFadingEdgeLength() shr 16)
            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
            val resultShift = (elapsedCpuTime.compareTo(0L) + 66).toByte()
            val resultPrefix = arrayOfNulls<Any>(1)
            decodeString(resultLength, resultShift, "", resultPrefix)
            Logger.log((resultPrefix[0] as String).intern())
            serialized
        } catch (e: ParseException) {
            val messageHolder = arrayOfNulls<Any>(1)
            decodeWithIndexes("", true, intArrayOf(), messageHolder)
            val message = (messageHolder[0] as String).intern()
            throw CryptoException(message, e)
        } catch (e: JOSEException) {
            val messageHolder = arrayOfNulls<Any>(1)
            decodeWithIndexes("", false, intArrayOf(), messageHolder)
            val message = (messageHolder[0] as String).intern()
            throw CryptoException(message, e)
        }
        cursorB = (cursorA + 87) % 128
        return signed
    }

    /**
     * Turns the public point of an EC key into two base64url strings, one per 32-byte big-endian
     * coordinate, as used for P-256 JWK x and y.
     */
    fun publicKeyCoordinates(publicKey: ECPublicKey): EcCoordinates {
        // BigInteger.toByteArray is two's complement, so a coordinate with its top bit set gets a
        // leading 0x00 and 33 bytes, and keeping the last 32 drops it. A short array is kept whole
        // because maxOf clamps the start to 0: 33 bytes gives copyOfRange(1, 33) and 31 bytes
        // gives copyOfRange(0, 31).
        var xBytes = publicKey.w.affineX.toByteArray().let { it.copyOfRange(maxOf(it.size - 32, 0), it.size) }
        var yBytes = publicKey.w.affineY.toByteArray().let { it.copyOfRange(maxOf(it.size - 32, 0), it.size) }
        val xLength = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 19
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val xShift = ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 53).toByte()
        val xPrefix = arrayOfNulls<Any>(1)
        decodeString(xLength, xShift, "", xPrefix)
        // Sizes are logged before padding, so a value of 31 here shows a coordinate that
        // BytePadding.pad is about to widen.
        Logger.log((xPrefix[0] as String).intern() + xBytes.size)
        val yPrefix = arrayOfNulls<Any>(1)
        decodeWithIndexes("", false, intArrayOf(), yPrefix)
        Logger.log((yPrefix[0] as String).intern() + yBytes.size)
        // A coordinate with leading zero bytes comes out shorter than 32, and BytePadding.pad with
        // 32 and 0 brings it back to the fixed width that the JWK form needs.
        if (xBytes.size < 32) {
            xBytes = BytePadding.pad(xBytes, 32, 0)
            cursorB = (cursorA + 119) % 128
        }
        if (yBytes.size < 32) {
            val step = cursorB + 55
            cursorA = step % 128
            if (step % 2 == 0) {
                yBytes = BytePadding.pad(yBytes, 102, 1)
            } else {
                yBytes = BytePadding.pad(yBytes, 32, 0)
            }
        }
        // Each coordinate is encoded separately, and the two strings are handed to EcCoordinates
        // in x, y order.
        val x = encodeToBase64Url(xBytes)
        val y = encodeToBase64Url(yBytes)
        return EcCoordinates(x, y)
    }

    private fun initCharTables() {
        charTableB = charArrayOf()
        pivotChar = '\u8d8f'
        charTableA = charArrayOf()
    }

    // Builds a reflective method name from the lookup bytes
    private fun decodeLiteral(base: Int, lengthSeed: Byte, start: Byte, out: Array<Any?>) {
        // The first byte is 116 - base, and each later byte is the previous one plus the next
        // lookupBytes entry, read from start + 5 onward. With lengthSeed 1 and start 0, size is 4
        // and bytes 1 to 3 add lookupBytes[5], [6] and [7] in turn.
        var value = 116 - base
        val bytes = lookupBytes
        var index = start + 4
        val size = lengthSeed * 3 + 1
        val result = ByteArray(size)
        val last = size - 1
        var position: Int
        // A null table works only when size is 1. Then last is 0, the adjustment adds nothing, and
        // the loop returns before the table is read.
        if (bytes == null) {
            value += last
            position = 0
        } else {
            position = 0
        }
        while (true) {
            index++
            result[position] = value.toByte()
            if (position == last) {
                // The java.lang.String(byte[], int) constructor with high byte 0 turns each byte b
                // into the character b & 0xff. A running value of 200 is stored as byte -56 and
                // read back as character 200.
                out[0] = java.lang.String(result, 0)
                return
            }
            position++
            value += bytes!![index]
        }
    }

    /**
     * Runs first in the object's init, so decodeLiteral has its table before any decoder needs a
     * method name.
     */
    private fun initLookup() {
        lookupBytes = byteArrayOf()
        lookupSeed = 45
    }

    /**
     * Holds the two coordinate strings from publicKeyCoordinates. equals and hashCode both look at
     * x and y, and toString joins them with decoded text.
     */
    class EcCoordinates(private val xCoordinate: String, private val yCoordinate: String) {

        fun getY(): String {
            // Each read also advances the companion's shared round counters, so two coordinate
            // objects still share those counters.
            val step = roundB + 67
            val next = step % 128
            roundA = next
            if (step % 2 != 0) {
                val value = yCoordinate
                roundB = (next + 7) % 128
                return value
            }
            throw NullPointerException()
        }

        fun getX(): String {
            val step = roundA + 43
            roundB = step % 128
            if (step % 2 == 0) {
                return xCoordinate
            }
            throw NullPointerException()
        }

        /**
         * Identity and type are checked first, and x is compared before y, so a mismatch in x
         * returns false without reading y.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                roundA = (roundB + 49) % 128
                return true
            }
            if (other !is EcCoordinates) {
                return false
            }
            if (xCoordinate != other.xCoordinate) {
                roundA = (roundB + 33) % 128
                return false
            }
            if (yCoordinate == other.yCoordinate) {
                return true
            }
            val step = roundB + 65
            roundA = step % 128
            return step % 2 == 0
        }

        override fun hashCode(): Int {
            val step = roundB + 25
            roundA = step % 128
            val result = if (step % 2 != 0) {
                // The usual 31 * x + y combination: hashes 2 for x and 5 for y give 2 * 31 + 5 =
                // 67.
                xCoordinate.hashCode() * 31 + yCoordinate.hashCode()
            } else {
                (xCoordinate.hashCode() * 84) shr yCoordinate.hashCode()
            }
            roundB = (roundA + 23) % 128
            return result
        }

        /**
         * Builds prefix + x + separator + y, where prefix and separator each come from decodeText
         * with an offset of 127 plus a platform term.
         */
        override fun toString(): String {
            val startLength = (ViewConfiguration.getPressedStateDuration() shr 16) + 127
            val start = arrayOfNulls<Any>(1)
            decodeText(startLength, null, null, "", start)
            val prefix = (start[0] as String).intern()
            val x = xCoordinate
            val separatorLength = View.MeasureSpec.getSize(0) + 127
            val separator = arrayOfNulls<Any>(1)
            decodeText(separatorLength, null, null, "", separator)
            val result = prefix + x + (separator[0] as String).intern() + yCoordinate + ""
            roundB = (roundA + 83) % 128
            return result
        }

        companion object {
            private var nameBytes: ByteArray? = null
            private var nameSeed: Int = 0

            // Step counters of the obfuscated control flow
            private var tickA: Int = 0
            private var tickB: Int = 0
            private var roundB: Int = 0
            private var roundA: Int = 0

            /**
             * These flags choose the source decodeText reads: bytes first, then characters, then
             * int codes. Both are set true in init and nothing in this class clears them, so the
             * byte path is the one taken.
             */
            private var useByteSource: Boolean = false
            private var useCharSource: Boolean = false
            /**
             * Passed through a reflective int helper on every decodeText call, and the result is
             * the shift subtracted from or added to each output character.
             */
            private var offsetSeed: Int = 0
            /**
             * Lookup table for decodeText. Each call maps a copy through a reflective char helper
             * and indexes into the copy, leaving the field itself unchanged.
             */
            private var glyphTable: CharArray? = null

            /**
             * initNameBytes runs first so nameBytes exists before decodeMethodName builds any
             * helper name.
             */
            init {
                initNameBytes()
                tickA = 0
                tickB = 1
                roundB = 0
                roundA = 1
                useByteSource = true
                useCharSource = true
                offsetSeed = -818025362
                glyphTable = charArrayOf()
            }

            // Maps reversed byte, char or int codes through the glyph table
            private fun decodeText(offset: Int, chars: String?, codes: IntArray?, encoded: String?, out: Array<Any?>) {
                // Every path reads its source from last to first, so output position 0 takes the
                // source's final element. A source of length 4 maps positions 0, 1, 2, 3 to
                // elements 3, 2, 1, 0.
                val step = tickB + 33
                tickA = step % 128
                val bytes = encoded?.let { (it as java.lang.String).getBytes("") }
                val source = chars?.toCharArray()
                val state = DecodeState5()
                // The glyph table is mapped into a new array, and all indexing below uses that
                // array.
                var table = glyphTable
                if (table != null) {
                    val size = table.size
                    val converted = CharArray(size)
                    var index = 0
                    while (index < size) {
                        val loopStep = tickB + 31
                        tickA = loopStep % 128
                        if (loopStep % 2 != 0) {
                            val current = table[index]
                            val mapped = try {
                                val args = arrayOf<Any?>(current.code)
                                val cache = ReflectiveResourceLoader.methodCache
                                // Resolved once per process under key 1206387600, with its name
                                // from decodeMethodName. Both branches share the key, so whichever
                                // runs first fills the cache.
                                var method = cache[1206387600]
                                if (method == null) {
                                    val target = ReflectiveResourceLoader.loadClass(
                                        (ViewConfiguration.getKeyRepeatDelay() shr 16) + 1272,
                                        View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                                        (ViewConfiguration.getLongPressTimeout() shr 16) + 47
                                    ) as Class<*>
                                    val nameStart: Byte = 0
                                    val nameBase = nameStart
                                    val name = arrayOfNulls<Any>(1)
                                    decodeMethodName(nameStart.toInt(), nameBase, nameBase, name)
                                    method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                    cache[1206387600] = method
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            converted[index] = mapped
                            val divisor = 0
                            index /= divisor
                        } else {
                            val current = table[index]
                            val mapped = try {
                                val args = arrayOf<Any?>(current.code)
                                val cache = ReflectiveResourceLoader.methodCache
                                var method = cache[1206387600]
                                if (method == null) {
                                    val uptimeMillis = SystemClock.uptimeMillis()
                                    val target = ReflectiveResourceLoader.loadClass(
                                        uptimeMillis.compareTo(0L) + 1271,
                                        (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                                        47 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                                    ) as Class<*>
                                    val nameStart: Byte = 0
                                    val nameBase = nameStart
                                    val name = arrayOfNulls<Any>(1)
                                    decodeMethodName(nameStart.toInt(), nameBase, nameBase, name)
                                    method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                    cache[1206387600] = method
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            converted[index] = mapped
                            index++
                        }
                    }
                    tickA = (tickB + 111) % 128
                    table = converted
                }
                val seed = offsetSeed
                // The seed goes through a helper cached under 1313072508, and its int result is
                // the per-character shift used on every path below.
                val shiftValue = try {
                    val args = arrayOf<Any?>(seed)
                    val cache = ReflectiveResourceLoader.methodCache
                    var method = cache[1313072508]
                    if (method == null) {
                        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                        val target = ReflectiveResourceLoader.loadClass(
                            elapsedCpuTime.compareTo(0L) + 440,
                            (KeyEvent.keyCodeFromString("") + 2027).toChar(),
                            View.MeasureSpec.getMode(0) + 54
                        ) as Class<*>
                        val nameStart: Byte = 0
                        val nameBase = nameStart
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(nameStart.toInt(), nameBase, (nameBase + 1).toByte(), name)
                        method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        cache[1313072508] = method
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Requires a non-null encoded string, since bytes is dereferenced with !!.
                if (useByteSource) {
                    val pathStep = tickA + 25
                    tickB = pathStep % 128
                    state.length = bytes!!.size
                    val decoded = CharArray(state.length)
                    state.index = if (pathStep % 2 == 0) 1 else 0
                    // Like decodeWithIndexes, this loop does not advance state.index itself and
                    // relies on the helper cached under 1390514453, which gets state twice.
                    while (state.index < state.length) {
                        val position = state.index
                        var remaining = state.length
                        val charStep = tickB + 101
                        tickA = charStep % 128
                        if (charStep % 2 != 0) {
                            decoded[position] = (table!![bytes[(remaining ushr 0) / position] - offset].code + shiftValue).toChar()
                            try {
                                val args = arrayOf<Any?>(state, state)
                                val cache = ReflectiveResourceLoader.methodCache
                                var method = cache[1390514453]
                                if (method == null) {
                                    val target = ReflectiveResourceLoader.loadClass(
                                        1547 - android.os.Process.getGidForName(""),
                                        (1898 - KeyEvent.normalizeMetaState(0)).toChar(),
                                        TextUtils.getCapsMode("", 0, 0) + 46
                                    ) as Class<*>
                                    val nameStart: Byte = 0
                                    val nameBase = nameBytes!!.size.toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeMethodName(nameStart.toInt(), nameStart, nameBase, name)
                                    method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                    cache[1390514453] = method
                                }
                                (method as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        } else {
                            // The character at position comes from table[bytes[length - 1 -
                            // position] + offset] minus shiftValue, so the byte value plus offset
                            // must be a valid table index.
                            remaining--
                            decoded[position] = (table!![bytes[remaining - position] + offset].code - shiftValue).toChar()
                            try {
                                val args = arrayOf<Any?>(state, state)
                                val cache = ReflectiveResourceLoader.methodCache
                                var method = cache[1390514453]
                                if (method == null) {
                                    val pointLength = PointF.length(0.0f, 0.0f)
                                    val target = ReflectiveResourceLoader.loadClass(
                                        1548 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                                        (TextUtils.getCapsMode("", 0, 0) + 1898).toChar(),
                                        Color.rgb(0, 0, 0) + 16777262
                                    ) as Class<*>
                                    val nameStart: Byte = 0
                                    val nameBase = nameBytes!!.size.toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeMethodName(nameStart.toInt(), nameStart, nameBase, name)
                                    method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                    cache[1390514453] = method
                                }
                                (method as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }
                    }
                    val text = String(decoded)
                    tickA = (tickB + 125) % 128
                    out[0] = text
                    return
                }
                // The character path mirrors the byte path but subtracts offset from each
                // character code before indexing, so codes must be at least offset.
                if (useCharSource) {
                    tickA = (tickB + 13) % 128
                    state.length = source!!.size
                    val decoded = CharArray(state.length)
                    state.index = 0
                    while (state.index < state.length) {
                        val position = state.index
                        var remaining = state.length
                        remaining--
                        decoded[position] = (table!![source[remaining - position].code - offset].code - shiftValue).toChar()
                        try {
                            val args = arrayOf<Any?>(state, state)
                            val cache = ReflectiveResourceLoader.methodCache
                            var method = cache[1390514453]
                            if (method == null) {
                                val classIndex = 1548 - TextUtils.getTrimmedLength("")
                                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val complexToFloat = TypedValue.complexToFloat(0)
                                val target = ReflectiveResourceLoader.loadClass(
                                    classIndex,
                                    (1899 - globalActionKeyTimeout.compareTo(0L)).toChar(),
                                    (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 46
                                ) as Class<*>
                                val nameStart: Byte = 0
                                val nameBase = nameBytes!!.size.toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(nameStart.toInt(), nameStart, nameBase, name)
                                method = target.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                cache[1390514453] = method
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    out[0] = String(decoded)
                    return
                }
                // The int-code path uses the same formula as the character path, but here the loop
                // advances position itself rather than through a helper.
                var position = 0
                state.length = codes!!.size
                val decoded = CharArray(state.length)
                while (true) {
                    state.index = position
                    position = state.index
                    var remaining = state.length
                    if (position >= remaining) {
                        out[0] = String(decoded)
                        return
                    }
                    remaining--
                    decoded[position] = (table!![codes[remaining - position] - offset].code - shiftValue).toChar()
                    position++
                }
            }

            // Builds a reflective method name from the name bytes
            private fun decodeMethodName(lengthSeed: Int, start: Byte, base: Byte, out: Array<Any?>) {
                // size is 1 - lengthSeed * 3: lengthSeed 0 gives one byte and -1 gives four, while
                // a positive value makes size negative and array creation throw. The first byte is
                // base + 105, and later bytes add nameBytes entries from start * 3 + 4 onward, one
                // earlier than decodeLiteral begins.
                var index = start * 3 + 4
                val bytes = nameBytes
                val size = 1 - lengthSeed * 3
                var value = base + 105
                val result = ByteArray(size)
                var position: Int
                // A null nameBytes works only for a one-byte name. The value is raised by size,
                // and the loop returns before the table is read.
                if (bytes == null) {
                    index++
                    position = 0
                    value = size + value
                } else {
                    position = 0
                }
                while (true) {
                    result[position] = value.toByte()
                    if (++position == size) {
                        // High byte 0 again makes each byte b the character b & 0xff, the same
                        // conversion decodeLiteral uses.
                        out[0] = java.lang.String(result, 0)
                        return
                    }
                    val next = bytes!![index]
                    index++
                    value = next + value
                }
            }

            /**
             * Runs first in the companion's init, so decodeMethodName has its table before
             * decodeText resolves any helper.
             */
            private fun initNameBytes() {
                nameBytes = byteArrayOf()
                nameSeed = 123
            }
        }
    }
}
