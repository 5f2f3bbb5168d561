/*
 * Holds an owner and a signature string, and compares, hashes and prints pairs by both values.
 * Every method also steps the shared static counters callState and callCounter, so calls on any
 * instance change which branches later calls take. toString gets its fixed text from decrypt.
 * decrypt builds round keys by running each cipherKey element through a static int method found by
 * reflection. It then runs 16 Feistel-style rounds over pairs of ints, writing four chars per
 * pair. Looked-up methods are stored in ReflectiveResourceLoader.methodCache under fixed int keys,
 * and decodeName supplies their names from nameTable.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.environment

import android.graphics.Color
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.BlockCipher
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Both constructor values are private and read-only, and equals, hashCode and toString all depend
 * on both of them.
 */
class TokenPair(private val owner: String, private val signature: String) : AnalyticsEnvironment() {

    /**
     * Returns the signature of this entity.
     */
    public fun getSignature(): String {
        // With callState at its initial 1, step is 66 and callCounter becomes 66, so the else
        // branch runs and signature is returned unchanged.
        val step = callState + 65
        callCounter = step % 128
        val value: String
        // Only taken if callState were even; it stays odd.
        if (step % 2 != 0) {
            value = signature
            64 / 0
        } else {
            value = signature
        }
        return value
    }

    /**
     * Equal TokenPairs must have the same [owner] and the same [signature].
     */
    override fun equals(other: Any?): Boolean {
        // Identity is checked first, so comparing an instance with itself touches no counter.
        if (this === other) {
            return true
        }
        if (other !is TokenPair) {
            return false
        }
        // Counters move only on the two mismatch paths, and a matching pair returns true without
        // changing any shared state.
        if (owner != other.owner) {
            val step = callState + 121
            callCounter = step % 128
            return false
        }
        if (signature != other.signature) {
            // This step reads callCounter and writes callState, the reverse of the owner branch,
            // which makes equals one of the places where callState changes.
            val step = callCounter + 35
            callState = step % 128
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // With callState at 1, step is 28, which is even, so the multiply-and-add branch is used.
        val step = callState + 27
        callCounter = step % 128
        return if (step % 2 != 0) {
            (owner.hashCode() % 103) ushr signature.hashCode()
        } else {
            // For example, owner hash 97 and signature hash 98 give 97 * 31 + 98 = 3105, so pairs
            // that are equal under equals hash alike here.
            owner.hashCode() * 31 + signature.hashCode()
        }
    }

    override fun toString(): String {
        // The shifted duration is 0 for any value below 65536, and then decrypt is asked for 12
        // chars.
        val prefix = decrypt(intArrayOf(), 12 - (ViewConfiguration.getPressedStateDuration() shr 16)).intern()
        val ownerText = owner
        val nanos = SystemClock.elapsedRealtimeNanos()
        // elapsedRealtimeNanos is positive after boot, so sign is 1 and the separator length is
        // 10.
        val separator = decrypt(intArrayOf(), nanos.sign + 9).intern()
        // The result is the prefix, then owner, then the separator, then signature, then a closing
        // parenthesis.
        val text = prefix + ownerText + separator + signature + ")"
        val step = callState + 31
        callCounter = step % 128
        return text
    }

    companion object {
        @JvmField
        val nameTable: ByteArray? = byteArrayOf()

        @JvmField
        val nameSeed: Int = 163

        // Counters that steer the branches of the methods in this class.
        private var cipherCounterLow = 0
        private var cipherCounterHigh = 1
        private var callCounter = 0
        private var callState = 1
        /**
         * Round keys come from this array, and because the rounds read indices 0 through 17, it
         * must hold at least 18 entries.
         */
        private var cipherKey: IntArray? = intArrayOf()

        /**
         * Decrypts [data] with a 16-round block cipher and returns the first [length] chars.
         */
        private fun decrypt(data: IntArray, length: Int): String {
            // The BlockCipher instance carries the left and right halves and the block index
            // between the rounds and the reflective calls.
            val cipher = BlockCipher()
            val block = CharArray(4)
            val output = CharArray(data.size * 2)
            // First pass: each key element is replaced by the result of a static int method loaded
            // by reflection.
            var key = cipherKey
            if (key != null) {
                val size = key.size
                val transformed = IntArray(size)
                for (i in 0 until size) {
                    val step = cipherCounterHigh + 103
                    cipherCounterLow = step % 128
                    val element = key[i]
                    val value = try {
                        val cache = ReflectiveResourceLoader.methodCache
                        // After the first lookup the Method is cached, so later elements and later
                        // calls skip the class load and name decoding.
                        var method = cache[838880005]
                        if (method == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val type = ReflectiveResourceLoader.loadClass(
                                1780 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                                ExpandableListView.getPackedPositionGroup(0L).toChar(),
                                47 - TextUtils.lastIndexOf("", '0', 0)
                            ) as Class<*>
                            val start: Byte = 0
                            val same: Byte = start
                            method = type.getMethod(
                                decodeName(start.toInt(), same, same.toShort()),
                                Int::class.javaPrimitiveType
                            )
                            cache[838880005] = method
                        }
                        (method as Method).invoke(null, element) as Int
                    } catch (e: Throwable) {
                        // Invoke wraps exceptions thrown by the target, so rethrowing the cause
                        // surfaces the target's own exception.
                        throw e.cause ?: e
                    }
                    transformed[i] = value
                }
                key = transformed
            }
            // The length is taken from the transformed copy, which has the same size as cipherKey.
            val keyLength = key!!.size
            val roundKeys = IntArray(keyLength)
            // The second pass starts again from cipherKey, not from key, and its result is what
            // fills roundKeys.
            var source = cipherKey
            if (source != null) {
                val size = source.size
                val transformed = IntArray(size)
                for (i in 0 until size) {
                    val step = cipherCounterHigh + 23
                    cipherCounterLow = step % 128
                    val element = source[i]
                    val value = try {
                        val cache = ReflectiveResourceLoader.methodCache
                        var method = cache[838880005]
                        if (method == null) {
                            val type = ReflectiveResourceLoader.loadClass(
                                Color.rgb(0, 0, 0) + 16778996,
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                                48 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                            ) as Class<*>
                            val start: Byte = 0
                            val same: Byte = start
                            method = type.getMethod(
                                decodeName(start.toInt(), same, same.toShort()),
                                Int::class.javaPrimitiveType
                            )
                            cache[838880005] = method
                        }
                        (method as Method).invoke(null, element) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    transformed[i] = value
                }
                source = transformed
            }
            // Exactly keyLength ints are copied, which is the full transformed array.
            System.arraycopy(source, 0, roundKeys, 0, keyLength)
            // Block processing starts at index 0, and only cipher.index is read back at the top of
            // each block.
            cipher.index = 0
            outer@ while (true) {
                // The pos increment below is local and is never written back to cipher.index.
                var pos = cipher.index
                if (pos < data.size) {
                    val word = data[pos]
                    // Each int supplies two chars. For example, 0x12345678 gives 0x1234 for
                    // block[0] and 0x5678 for block[1].
                    val first = (word shr 16).toChar()
                    block[0] = first
                    val second = word.toChar()
                    block[1] = second
                    val third = (data[pos + 1] shr 16).toChar()
                    block[2] = third
                    pos++
                    val fourth = data[pos].toChar()
                    block[3] = fourth
                    // These sums rebuild the two source ints, so left equals data[pos] and right
                    // equals data[pos + 1].
                    cipher.left = (first.code shl 16) + second.code
                    cipher.right = (third.code shl 16) + fourth.code
                    // reorderKeys runs before the rounds and again after them, so every block
                    // starts from the key order the previous block left.
                    BlockCipher.reorderKeys(roundKeys)
                    var round = 0
                    while (true) {
                        // Once 16 rounds are done, the final step undoes the last swap and mixes
                        // in keys 16 and 17.
                        if (round >= 16) {
                            val left = cipher.left
                            val right = cipher.right
                            // Each half is XORed with its own trailing key before being split back
                            // into two chars.
                            val newRight = left xor roundKeys[16]
                            cipher.right = newRight
                            val newLeft = right xor roundKeys[17]
                            cipher.left = newLeft
                            block[0] = (newLeft ushr 16).toChar()
                            block[1] = newLeft.toChar()
                            block[2] = (newRight ushr 16).toChar()
                            block[3] = newRight.toChar()
                            BlockCipher.reorderKeys(roundKeys)
                            val index = cipher.index
                            // A block writes four chars starting at index * 2, which is why output
                            // is sized at twice data.size.
                            output[index * 2] = block[0]
                            output[index * 2 + 1] = block[1]
                            output[index * 2 + 2] = block[2]
                            output[index * 2 + 3] = block[3]
                            try {
                                val cache = ReflectiveResourceLoader.methodCache
                                var method = cache[1973532041]
                                if (method == null) {
                                    // This is the only call after the reset that receives cipher,
                                    // so it is the only place in this method that can move
                                    // cipher.index forward before the next block is read.
                                    method = (ReflectiveResourceLoader.loadClass(
                                        View.MeasureSpec.getMode(0) + 2251,
                                        ExpandableListView.getPackedPositionGroup(0L).toChar(),
                                        46 - (android.os.Process.myTid() shr 22)
                                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                    cache[1973532041] = method
                                }
                                (method as Method).invoke(null, cipher, cipher)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Restarts the outer loop, which reads cipher.index again to select
                            // the next pair.
                            continue@outer
                        }
                        // cipherCounterLow is set only by the key passes. With cipherCounterHigh
                        // starting at 1, those passes leave it at 24, so step is 115, which is
                        // odd, and the XOR branch runs.
                        val step = cipherCounterLow + 91
                        cipherCounterHigh = step % 128
                        if (step % 2 == 0) {
                            // The even branch ORs the key in and advances round by 2.
                            cipher.left = cipher.left or roundKeys[round]
                            val mixed = BlockCipher.roundFunction(cipher.left)
                            val result = try {
                                val cache = ReflectiveResourceLoader.methodCache
                                var method = cache[35675064]
                                if (method == null) {
                                    val classId = KeyEvent.getDeadChar(0, 0) + 1548
                                    val marker = (1898 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()
                                    val friction = ViewConfiguration.getScrollFriction()
                                    val type = ReflectiveResourceLoader.loadClass(
                                        classId,
                                        marker,
                                        (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1) + 45
                                    ) as Class<*>
                                    val start: Byte = 0
                                    val next = (start + 1).toByte()
                                    method = type.getMethod(
                                        decodeName(start.toInt(), next, (next - 1).toShort()),
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                                    )
                                    cache[35675064] = method
                                }
                                (method as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Standard half swap: the old right becomes left, and the round result
                            // becomes the new right.
                            cipher.left = cipher.right
                            cipher.right = result
                            round += 2
                            continue
                        }
                        // The odd branch XORs the round key into left, applies roundFunction, and
                        // combines the result through the cached reflective method.
                        cipher.left = cipher.left xor roundKeys[round]
                        val mixed = BlockCipher.roundFunction(cipher.left)
                        val result = try {
                            val cache = ReflectiveResourceLoader.methodCache
                            var method = cache[35675064]
                            if (method == null) {
                                val type = ReflectiveResourceLoader.loadClass(
                                    1548 - (android.os.Process.myTid() shr 22),
                                    (Color.argb(0, 0, 0, 0) + 1898).toChar(),
                                    (ViewConfiguration.getEdgeSlop() shr 16) + 46
                                ) as Class<*>
                                val start: Byte = 0
                                val next = (start + 1).toByte()
                                method = type.getMethod(
                                    decodeName(start.toInt(), next, (next - 1).toShort()),
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                                )
                                cache[35675064] = method
                            }
                            (method as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        cipher.left = cipher.right
                        cipher.right = result
                        // This branch consumes one key per round, so 16 passes reach the exit
                        // check.
                        round++
                    }
                }
                // Only the first length chars are returned, so length must not exceed output.size.
                return String(output, 0, length)
            }
        }

        /**
         * Builds a method name from [nameTable], starting at the given offsets.
         */
        private fun decodeName(offset: Int, start: Byte, index: Short): String {
            // The name is built byte by byte: the first byte comes from start, and each later byte
            // subtracts the next nameTable entry.
            val table = nameTable
            var value = 120 - start * 3
            var position = 3 - index * 3
            // With offset 0, size is 1, so the loop writes one byte and returns before it reads
            // nameTable at all.
            val size = 1 - offset * 3
            val bytes = ByteArray(size)
            val last = size - 1
            var i = 0
            // A null table only changes the first value. Later reads would still need a non-null
            // table, which is why the size must then be 1.
            if (table == null) {
                value = -last + position
            }
            while (true) {
                // position is advanced before any read, so the first table entry used is at the
                // starting position + 1.
                position++
                bytes[i] = value.toByte()
                if (i == last) {
                    // Each byte becomes one char with a zero high byte.
                    return java.lang.String(bytes, 0).toString()
                }
                // Each following byte equals the previous byte minus table[position], which keeps
                // a running difference.
                i++
                value = -table!![position] + value
            }
        }
    }
}
