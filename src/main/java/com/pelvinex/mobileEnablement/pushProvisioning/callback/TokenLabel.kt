/*
 * Holds a pair of nullable strings, name and tag, and gives them value equality, hashing and a
 * text form that places them between two strings built at run time. Every method also updates
 * shared static counters, each kept in 0..127 by modulo 128, so calls on any instance change state
 * that all instances see. toString builds its two strings through decryptString. That helper turns
 * each input char into a Long by calling a method found by reflection and cached in
 * ReflectionCache.decodeCache, then folds the Longs back into chars.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.callback

import android.graphics.Color
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState5
import java.lang.reflect.Method

class TokenLabel(
    private val name: String? = "",
    private val tag: String? = ""
) {
    companion object {
        /**
         * These counters are shared by all instances and every write reduces the value modulo 128.
         * Several branches pick their path by the parity of a counter plus a constant.
         */
        private var lastIndex = 0
        private var rotation = 1
        private var stepIndex = 0
        private var pendingIndex = 1

        /**
         * This is XORed with a fixed constant before the per-char XOR below, so every char of
         * every string gets the same mask.
         */
        private var xorKey = 6036188248739858524L

        // Decodes an obfuscated string through reflectively resolved helpers and stores it in result[0].
        private fun decryptString(
            data: String,
            key: Int,
            result: Array<Any?>
        ) {
            val i1 = pendingIndex + 67
            stepIndex = i1 % 128
            if (i1 % 2 != 0) {
                89 / 0
            }
            val chars = data.toCharArray()
            // m carries the key and the current index between the reflective calls, which receive
            // it as both object arguments.
            val m = DecodeState5()
            m.key = key
            val ol = LongArray(chars.size)
            m.index = 0
            // Nothing in this loop writes m.index directly, so the loop ends only when the second
            // invoked method moves the index past the last char.
            while (m.index < chars.size) {
                val d = m.index
                val c = chars[d]
                val t = ReflectionCache.decodeCache
                val clz = try {
                    // On the first use of a cache key, the class and method are resolved and
                    // stored. Later calls, for any string, reuse the stored Method.
                    val method = (t[1113046829] ?: run {
                        val a = android.os.Process.myTid() shr 22
                        val g = ExpandableListView.getPackedPositionForGroup(
                            0
                        )
                        val char = (11827 - java.lang.Long.signum(g)).toChar()
                        val b = ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 49
                        val clazz = ReflectionCache.resolveDecoderClass(a, char, b) as Class<*>
                        val resolved = clazz.getMethod(
                            "",
                            Int::class.java, Any::class.java, Any::class.java
                        )
                        t[1113046829] = resolved
                        resolved
                    }) as Method
                    method.invoke(null, c.code, m, m) as Long
                } catch (e: Throwable) {
                    // Reflection wraps a thrown exception in InvocationTargetException, and
                    // rethrowing its cause passes the real error to the caller.
                    throw e.cause ?: e
                }
                ol[d] = clz xor (xorKey xor 0x55001e2cade9d65cL)
                try {
                    val method1 = (t[622560437] ?: run {
                        (ReflectionCache.resolveDecoderClass(
                            -16777216 - Color.rgb(
                                0,
                                0,
                                0
                            ),
                            (KeyEvent.keyCodeFromString("") + 11827).toChar(),
                            (ViewConfiguration.getScrollBarSize() shr 8) + 49
                        ) as Class<*>).getMethod(
                            "",
                            Any::class.java, Any::class.java
                        )
                            .also { t[622560437] = it }
                    }) as Method
                    method1.invoke(null, m, m)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val chars2 = CharArray(chars.size)
            m.index = 0
            while (true) {
                val d1 = m.index
                if (d1 >= chars.size) {
                    break
                }
                // toInt().toChar() keeps only the low 16 bits of each Long, so higher bits left by
                // the XOR are dropped.
                chars2[d1] = ol[d1].toInt().toChar()
                try {
                    val t1 = ReflectionCache.decodeCache
                    // This uses the same cache slot as the first loop, so once that slot is
                    // filled, this lookup block with its different arguments is not run.
                    val method2 = (t1[622560437] ?: run {
                        (ReflectionCache.resolveDecoderClass(
                            -16777216 - Color.rgb(
                                0,
                                0,
                                0
                            ),
                            (11827 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar(),
                            (ViewConfiguration.getTouchSlop() shr 8) + 52 - 3
                        ) as Class<*>).getMethod(
                            "",
                            Any::class.java, Any::class.java
                        )
                            .also { t1[622560437] = it }
                    }) as Method
                    method2.invoke(null, m, m)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val str = String(chars2)
            val i2 = stepIndex + 51
            pendingIndex = i2 % 128
            // Callers read the string from result[0] and cast it, so the array needs at least one
            // slot.
            result[0] = str
        }
    }

    fun getTag(): String? {
        // Example: with rotation at its start value 1, 1 + 71 = 72, so lastIndex becomes 72. The
        // tag is returned unchanged.
        val i = rotation + 71
        lastIndex = i % 128
        val result = this.tag
        lastIndex = (rotation + 71) % 128
        return result
    }

    fun getName(): String? {
        val i = rotation + 65
        lastIndex = i % 128
        val result = if (i % 2 == 0) this.name else {
            val str = this.name
            val i2 = 76 / 0
            str
        }
        val i3 = rotation + 91
        lastIndex = i3 % 128
        if (i3 % 2 != 0) {
            63 / 0
        }
        return result
    }

    /**
     * Returns true for the same reference, or for another TokenLabel whose name and tag are both
     * equal by ==, so two nulls match.
     */
    override fun equals(other: Any?): Boolean {
        return if (this !== other) {
            if (other !is TokenLabel) {
                return false
            }
            if (this.name != other.name) {
                // Only the shared counter changes on this path; the result stays false.
                rotation = (lastIndex + 23) % 128
                return false
            }
            if (this.tag != other.tag) {
                val lastIndex1 = lastIndex + 87
                rotation = lastIndex1 % 128
                if (lastIndex1 % 2 != 0) {
                    return false
                }
                throw NullPointerException()
            }
            true
        } else {
            true
        }
    }

    override fun hashCode(): Int {
        // Follows 31 * h(name) + h(tag). A null field adds 0 or 1 depending on a counter's parity.
        // Example: with rotation 1, 1 + 71 = 72 is even, so a null name adds 0 and lastIndex
        // becomes 72.
        val name2 = if (this.name == null) {
            val rotation1 = rotation + 71
            lastIndex = rotation1 % 128
            if (rotation1 % 2 != 0) 1 else 0
        } else {
            // A non-null field uses String.hashCode, so equal names give equal parts here.
            val hash = this.name.hashCode()
            rotation = (lastIndex + 3) % 128
            hash
        }
        return (name2 * 31) + if (this.tag == null) {
            val rotation2 = rotation + 69
            lastIndex = rotation2 % 128
            if (rotation2 % 2 != 0) 1 else 0
        } else {
            this.tag.hashCode()
        }
    }

    override fun toString(): String {
        val androidx = AndroidCharacter.getMirror('0').code + 10405
        val obj = arrayOfNulls<Any>(1)
        decryptString("", androidx, obj)
        // intern returns the pooled String instance for this text.
        val str2 = (obj[0] as String).intern()
        val name = this.name
        val androidx2 = TextUtils.lastIndexOf("", '0', 0, 0) + 24092
        decryptString("", androidx2, obj)
        val str4 = (obj[0] as String).intern()
        val i = rotation + 83
        lastIndex = i % 128
        if (i % 2 == 0) {
            val str5 = ""
            // Builds prefix, name, middle string, tag and an empty suffix in that order. Kotlin
            // string concatenation writes a null name or tag as the text null.
            return str2 + name + str4 + this.tag + str5
        }
        throw NullPointerException()
    }
}
