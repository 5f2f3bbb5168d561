/*
 * Splits a 160-byte array into five consecutive 32-byte sections and prints four of them as text,
 * each after a label string. The labels and the length-error message come from the private decode
 * routine. It takes a slice of a char table described by an int array, maps each char through a
 * reflectively loaded method, and can transform each char against the previous output. It then
 * rotates, optionally reverses and shifts down. Each reflected method is looked up once and kept
 * in ReflectiveResourceLoader.methodCache under a fixed integer key, so later decodes reuse it.
 */
package com.pelvinex.mobileEnablement.dms.security

import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.IndexHolder2
import com.pelvinex.mobileEnablement.displayCard.jose.Encoders
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import java.lang.reflect.Method

/**
 * The length check runs before any slicing, so an array of the wrong size throws before a single
 * section is built.
 */
class KeyMaterial @Throws(Exception::class) constructor(private val material: ByteArray) {

    /**
     * Each section is its own array from copyOfRange, so later writes to material do not reach it.
     */
    val sectionOne: ByteArray
    val sectionTwo: ByteArray
    val sectionThree: ByteArray
    val sectionFour: ByteArray
    val sectionFive: ByteArray

    companion object {
        val seedValue: Int = 93
        val seedBytes: ByteArray = byteArrayOf()

        private var charTable: CharArray = charArrayOf()
    }

    init {
        checkLength()
        // End indices are exclusive: sectionOne is bytes 0..31 and sectionFive is bytes 128..159.
        sectionOne = material.copyOfRange(0, 32)
        sectionTwo = material.copyOfRange(32, 64)
        sectionThree = material.copyOfRange(64, 96)
        sectionFour = material.copyOfRange(96, 128)
        sectionFive = material.copyOfRange(128, 160)
    }

    override fun toString(): String {
        val one = Encoders.encode(sectionOne)
        val two = Encoders.encode(sectionTwo)
        val three = Encoders.encode(sectionThree)
        val four = Encoders.encode(sectionFour)
        // The labels are decoded again on every toString call, and intern returns the pooled
        // instance of each.
        val firstLabel = decode("", false, intArrayOf()).intern()
        val secondLabel = decode("", false, intArrayOf()).intern()
        val thirdLabel = decode("", true, intArrayOf()).intern()
        val fourthLabel = decode("", false, intArrayOf()).intern()
        // The output alternates label and encoded section for sections one to four, and
        // sectionFive is not included.
        return firstLabel + one + secondLabel + two + thirdLabel + three + fourthLabel + four
    }

    @Throws(Exception::class)
    fun checkLength() {
        // Only an exact size of 160 passes, so both shorter and longer arrays are rejected.
        if (material.size != 160) {
            throw Exception(decode("", true, intArrayOf()).intern())
        }
    }

    /**
     * a holds offset, length, shift and rotation in that order. s picks the per-char method, and
     * the per-char pass is skipped when s is null. n turns on reversal.
     */
    private fun decode(s: String?, n: Boolean, a: IntArray): String {
        val b: ByteArray? = s?.toByteArray(charset(""))
        val holder = IndexHolder2()

        val offset = a[0]
        val len = a[1]
        val shift = a[2]
        val rotation = a[3]

        // Every table entry first goes through a reflectively resolved char mapping
        val arr = CharArray(charTable.size) { idx ->
            val source = charTable[idx]
            try {
                // The first call resolves the method and stores it, and later calls read it from
                // the cache.
                var method = ReflectiveResourceLoader.methodCache[483157040]
                if (method == null) {
                    method = (ReflectiveResourceLoader.loadClass(
                        Gravity.getAbsoluteGravity(0, 0) + 2158,
                        (29287 - TextUtils.indexOf("", "", 0, 0)).toChar(),
                        android.os.Process.getGidForName("") + 47
                    ) as Class<*>).getMethod("", Int::class.java)
                    ReflectiveResourceLoader.methodCache[483157040] = method
                }
                (method as Method).invoke(null, source.code) as Char
            } catch (error: Throwable) {
                // This unwraps the reflective wrapper so callers see the exception thrown inside
                // the invoked method, or the error itself when it has no cause.
                throw error.cause ?: error
            }
        }

        // This copies len chars starting at offset, and arraycopy throws if offset + len goes past
        // the table.
        var temp = CharArray(len)
        System.arraycopy(arr, offset, temp, 0, len)

        if (b != null) {
            val out = CharArray(len)
            holder.index = 0
            var previous = '\u0000'
            while (holder.index < len) {
                val i = holder.index
                val current = temp[i]
                out[i] = try {
                    if (b[i].toInt() == 1) {
                        var method = ReflectiveResourceLoader.methodCache[-1850527581]
                        if (method == null) {
                            val base = 441 - View.resolveSizeAndState(0, 0, 0)
                            val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                            val friction = ViewConfiguration.getScrollFriction()
                            val owner = ReflectiveResourceLoader.loadClass(
                                base,
                                (2026 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)).toChar(),
                                (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1) + 53
                            ) as Class<*>
                            // This derives the method name's seed and byte count from
                            // seedBytes[1], and the second value is two less.
                            val first = (-seedBytes[1]).toByte()
                            val second = (first - 2).toByte()
                            method = owner.getMethod(
                                buildString(first.toInt(), second, second.toShort()),
                                Int::class.java,
                                Int::class.java
                            )
                            ReflectiveResourceLoader.methodCache[-1850527581] = method
                        }
                        (method as Method).invoke(null, current.code, previous.code) as Char
                    } else {
                        var method = ReflectiveResourceLoader.methodCache[1398093311]
                        if (method == null) {
                            val owner = ReflectiveResourceLoader.loadClass(
                                TextUtils.lastIndexOf("", '0', 0) + 844,
                                (TextUtils.getOffsetAfter("", 0) + 36386).toChar(),
                                46 - android.os.Process.getGidForName("")
                            ) as Class<*>
                            // Masking with 7 keeps the low three bits, so first is always between
                            // 0 and 7.
                            val first = (seedValue and 7).toByte()
                            val second = (first - 5).toByte()
                            method = owner.getMethod(
                                buildString(first.toInt(), second, second.toShort()),
                                Int::class.java,
                                Int::class.java
                            )
                            ReflectiveResourceLoader.methodCache[1398093311] = method
                        }
                        (method as Method).invoke(null, current.code, previous.code) as Char
                    }
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                // This chains each output char into the next one, so an error in one char carries
                // into every char after it.
                previous = out[holder.index]

                // The resolved method advances holder.index
                try {
                    // The loop ends only because this call moves holder.index forward, since
                    // nothing else in the loop does.
                    var method = ReflectiveResourceLoader.methodCache[-21365627]
                    if (method == null) {
                        val base = (KeyEvent.getMaxKeyCode() shr 16) + 1734
                        val key = (10182 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                        val uptime = SystemClock.uptimeMillis()
                        val owner = ReflectiveResourceLoader.loadClass(
                            base,
                            key,
                            47 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)
                        ) as Class<*>
                        // With all zeros, buildString makes a one-byte name and reads no seedBytes
                        // entry.
                        val first: Byte = 0
                        method = owner.getMethod(
                            buildString(first.toInt(), first, first.toShort()),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectiveResourceLoader.methodCache[-21365627] = method
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }
            // temp now holds the transformed chars for the rotation, reversal and shift steps.
            temp = out
        }

        // This rotates left by rotation. For example, "abcde" with rotation 2 gives split 3 and
        // becomes "cdeab". rotation must not exceed len.
        if (rotation > 0) {
            val copy = CharArray(len)
            System.arraycopy(temp, 0, copy, 0, len)
            val split = len - rotation
            System.arraycopy(copy, 0, temp, split, rotation)
            System.arraycopy(copy, rotation, temp, 0, split)
        }

        // Reversal happens after rotation, so swapping the two steps would give a different
        // string.
        if (n) {
            val reversed = CharArray(len)
            holder.index = 0
            while (holder.index < len) {
                reversed[holder.index] = temp[len - holder.index - 1]
                holder.index++
            }
            temp = reversed
        }

        if (shift > 0) {
            holder.index = 0
            while (holder.index < len) {
                // a[2] is the same value as shift, so each char code drops by it. For example, 'd'
                // (100) with shift 3 becomes 'a' (97).
                temp[holder.index] = (temp[holder.index].code - a[2]).toChar()
                holder.index++
            }
        }

        return String(temp)
    }

    /**
     * This makes 1 - times*3 bytes. The first byte is 102 - seed, and each later byte adds
     * seedBytes[index], where index starts at 3 - reps*3 and goes up before each read. For
     * example, times = reps = -1 gives 4 bytes and reads seedBytes[7] to [9].
     */
    private fun buildString(seed: Int, times: Byte, reps: Short): String {
        var index = 3 - reps * 3
        val size = 1 - times * 3
        val bytes = seedBytes
        var step = 102 - seed
        val buf = ByteArray(size)
        val max = size - 1

        var i = 0
        while (true) {
            buf[i] = step.toByte()
            index++
            if (i == max) {
                // Each byte becomes the char with the same low eight bits
                return String(buf, Charsets.ISO_8859_1)
            }
            // The running sum is only updated after the return check, so the last byte never reads
            // beyond its own index.
            i++
            step += bytes[index]
        }
    }

}
