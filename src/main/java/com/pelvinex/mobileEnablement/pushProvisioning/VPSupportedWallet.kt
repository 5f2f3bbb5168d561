/*
 * Holds one wallet's provisioning state (code, status, name, optional reason, category, optional
 * logo URL, default-card flag) with its own equality, hashing, text form and parcel layout. The
 * text form is built from seven labels that the companion's decodeString rebuilds at call time
 * from packed int arrays. It runs each pair of words through a 16-round block routine keyed by a
 * schedule derived from encodedWords, with helper methods looked up reflectively through
 * ClassResolver and cached by integer key. The companion counters flagIndex, flagCursor,
 * slotIndexA and slotIndexB are shared mutable state that most members step modulo 128, and
 * several members branch on their parity.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.pushProvisioning.codec.BlockCipher
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * reason and logoImageUrlString are the only nullable fields, and all seven fields take part in
 * equals, hashCode, toString and the parcel layout.
 */
data class VPSupportedWallet constructor(
    val code: VPSupportedWalletCode, val status: VPProvisionStatus,
    val name: String, val reason: VPReason? = null,
    val category: String, val logoImageUrlString: String? = null,
    val isDefaultCard: Boolean = false,
) : Parcelable {
    companion object {
        private var slotIndexA = 0
        private var slotIndexB = 1
        private var flagIndex: Int
        private var flagCursor: Int
        private var encodedWords: IntArray? = null
        /**
         * Kotlin runs companion initializers in source order, so this block seeds flagIndex 0 and
         * flagCursor 1 and fills encodedWords before CREATOR and the second init block run.
         */
        init {
            flagIndex = 0
            flagCursor = 1
            initWordTable()
        }

        @JvmField
        val CREATOR: Parcelable.Creator<VPSupportedWallet> = Creator()

        init {
            // With flagIndex 0 this gives flagCursor 11, which is odd, so class initialization
            // completes; a throw here would fail initialization of the whole class.
            flagCursor = (flagIndex + 11) % 128
            if (flagCursor % 2 == 0) throw NullPointerException()
        }

        /**
         * The 18 words set the key schedule length: indices 0 to 15 are round keys and 16 and 17
         * are XORed in after the last round.
         */
        private fun initWordTable() {
            encodedWords = intArrayOf(
            -1151334087, -1902737732, 647307522, -1168985721, 574856428, 1067188743, 1017302879,
            660523703, -492748767, 236819460, 523988510, -2073638559, -1996589831, 843394475, -459530954,
            269350153, -2038796303, -697681417,
        )
        }

        // Decodes an obfuscated string from its packed words; the round helpers are resolved reflectively
        private fun decodeString(keyWords: IntArray, len: Int, out: Array<Any?>) {
            val cipher = BlockCipher()
            val block = CharArray(4)
            // Two output chars per key word, e.g. 12 words give 24 chars.
            val result = CharArray(keyWords.size * 2)

            // The result of this first pass only fixes the size of the key schedule
            var table = encodedWords
            if (table != null) {
                // On the first call slotIndexB is 1, so slotIndexA becomes 62.
                slotIndexA = (slotIndexB + 61) % 128
                val mapped = IntArray(table.size)
                for (i in table.indices) {
                    mapped[i] = try {
                        // The "j" method is resolved once, stored under a fixed integer key and
                        // reused by every later pass and call.
                        val cache = ClassResolver.methodCache
                        var method = cache[-1904854649]
                        if (method == null) {
                            method = (ClassResolver.resolveClass(
                                ViewConfiguration.getScrollBarSize() shr 8,
                                ((ViewConfiguration.getPressedStateDuration() shr 16) + 11827).toChar(),
                                MotionEvent.axisFromString("") + 50,
                            ) as Class<*>).getMethod("j", Int::class.javaPrimitiveType)
                            cache[-1904854649] = method
                        }
                        (method as Method).invoke(null, table[i]) as Int
                    } catch (e: Throwable) {
                        // Method.invoke wraps exceptions thrown by the target, so rethrowing the
                        // cause surfaces the original exception.
                        throw e.cause ?: e
                    }
                }
                table = mapped
            }
            // encodedWords is filled during class initialization, so the table is non-null here
            // and the schedule has 18 entries.
            val keySchedule = IntArray(table!!.size)

            var source = encodedWords
            if (source != null) {
                val base = slotIndexA
                // Worked trace for the first call: base 62, slotIndexB becomes 5 at the next step,
                // and slotIndexA becomes 124. slotIndexB stays odd across calls (1, 5, 9, ...), so
                // slotIndexA is always even and each element takes the branch that advances i.
                slotIndexB = (base + 15) % 128
                val mapped = IntArray(source.size)
                slotIndexB = (base + 71) % 128
                var i = 0
                while (i < source.size) {
                    slotIndexA = (slotIndexB + 119) % 128
                    if (slotIndexA % 2 == 0) {
                        mapped[i] = try {
                            val cache = ClassResolver.methodCache
                            var method = cache[-1904854649]
                            if (method == null) {
                                method = (ClassResolver.resolveClass(
                                    ViewConfiguration.getTouchSlop() shr 8,
                                    (TextUtils.getOffsetAfter("", 0) + 11827).toChar(),
                                    ViewConfiguration.getScrollFriction().let {
                                        if (it > 0f) 1 else if (it == 0f) 0 else -1
                                    } + 48,
                                ) as Class<*>).getMethod("j", Int::class.javaPrimitiveType)
                                cache[-1904854649] = method
                            }
                            (method as Method).invoke(null, source[i]) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        i++
                    } else {
                        mapped[i] = try {
                            val cache = ClassResolver.methodCache
                            var method = cache[-1904854649]
                            if (method == null) {
                                method = (ClassResolver.resolveClass(
                                    View.MeasureSpec.makeMeasureSpec(0, 0),
                                    (ViewConfiguration.getGlobalActionKeyTimeout().sign + 11826).toChar(),
                                    android.os.Process.getElapsedCpuTime().sign + 48,
                                ) as Class<*>).getMethod("j", Int::class.javaPrimitiveType)
                                cache[-1904854649] = method
                            }
                            (method as Method).invoke(null, source[i]) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        i %= 0
                    }
                }
                source = mapped
            }
            // Both arrays take their length from encodedWords, so the copy fills the whole
            // schedule.
            System.arraycopy(source, 0, keySchedule, 0, keySchedule.size)

            cipher.position = 0
            // Nothing in this method changes cipher.position directly, so the loop ends only
            // through the reflective calls that receive cipher. Each block reads position and
            // position+1, which is why every caller passes an even number of words.
            while (cipher.position < keyWords.size) {
                val hiHi = (keyWords[cipher.position] shr 16).toChar()
                block[0] = hiHi
                val hiLo = keyWords[cipher.position].toChar()
                block[1] = hiLo
                val loHi = (keyWords[cipher.position + 1] shr 16).toChar()
                block[2] = loHi
                val loLo = keyWords[cipher.position + 1].toChar()
                block[3] = loLo

                // Splitting a word into high and low chars and rebuilding it with shl 16 plus the
                // low code gives back the original int, so left and right equal the two input
                // words.
                cipher.left = (hiHi.code shl 16) + hiLo.code
                cipher.right = (loHi.code shl 16) + loLo.code

                // prepareKeys is applied to the schedule both before and after each block.
                BlockCipher.prepareKeys(keySchedule)

                // Each round XORs left with round key i, substitutes it, and combines it through
                // the reflective "f". The halves then swap, with f's result becoming the new right
                // half.
                for (i in 0 until 16) {
                    cipher.left = cipher.left xor keySchedule[i]
                    val mixed = BlockCipher.substitute(cipher.left)
                    val roundOut = try {
                        val cache = ClassResolver.methodCache
                        var method = cache[1077627003]
                        if (method == null) {
                            method = (ClassResolver.resolveClass(
                                48 - AndroidCharacter.getMirror('0').code,
                                (11827 - Drawable.resolveOpacity(0, 0)).toChar(),
                                48 - TextUtils.indexOf("", '0', 0),
                            ) as Class<*>).getMethod(
                                "f", Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                            )
                            cache[1077627003] = method
                        }
                        (method as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    cipher.left = cipher.right
                    cipher.right = roundOut
                }

                val finalC = cipher.left
                val finalD = cipher.right

                // The halves are crossed back to undo the last round's swap, then whitened with
                // schedule entries 16 and 17.
                cipher.right = finalC xor keySchedule[16]
                cipher.left = finalD xor keySchedule[17]

                val left = cipher.left
                val right = cipher.right
                // ushr splits each half into two unsigned 16-bit chars without sign extension.
                block[0] = (left ushr 16).toChar()
                block[1] = left.toChar()
                block[2] = (right ushr 16).toChar()
                block[3] = right.toChar()

                BlockCipher.prepareKeys(keySchedule)

                // The four chars land at position*2 through position*2+3, matching two chars per
                // input word, so the last pair of words fills the final four slots of result.
                result[cipher.position * 2] = block[0]
                result[cipher.position * 2 + 1] = block[1]
                result[cipher.position * 2 + 2] = block[2]
                result[cipher.position * 2 + 3] = block[3]

                // The "l" helper receives cipher twice and its return value is ignored.
                try {
                    val cache = ClassResolver.methodCache
                    var method = cache[805133760]
                    if (method == null) {
                        method = (ClassResolver.resolveClass(
                            TextUtils.getOffsetBefore("", 0),
                            (ViewConfiguration.getScrollFriction().let {
                                if (it > 0f) 1 else if (it == 0f) 0 else -1
                            } + 11826).toChar(),
                            49 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                        ) as Class<*>).getMethod("l", Any::class.java, Any::class.java)
                        cache[805133760] = method
                    }
                    (method as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // The string is trimmed to len chars, e.g. 24 decoded chars with len 23 drops the last
            // one. A len larger than result would make the String constructor throw.
            out[0] = String(result, 0, len)
        }

    }
    override fun equals(other: Any?): Boolean {
        // With flagIndex 0 this gives 89, which is odd, so the field comparisons run.
        flagCursor = (flagIndex + 89) % 128
        if (flagCursor % 2 != 0) {
            // Fields are compared in declaration order and the first mismatch returns false.
            if (this === other) return true
            if (other !is VPSupportedWallet) return false
            if (code != other.code) return false
            if (status != other.status) {
                return false
            }
            if (name != other.name) {
                flagCursor = (flagIndex + 3) % 128
                return false
            }
            if (reason != other.reason) {
                flagCursor = (flagIndex + 85) % 128
                return false
            }
            if (category != other.category) return false
            if (logoImageUrlString != other.logoImageUrlString) {
                return false
            }
            if (isDefaultCard != other.isDefaultCard) {
                flagIndex = (flagCursor + 55) % 128
                return false
            }
            return true
        } else {
            throw NullPointerException()
        }
    }

    override fun hashCode(): Int {
        // Uses the same seven fields as equals with the 31 multiplier: a null reason or logo
        // contributes 0 and isDefaultCard contributes 1 or 0, so equal objects hash alike. The
        // counter updates do not affect the result.
        var result = code.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + if (reason != null) {
            flagIndex = (flagCursor + 85) % 128
            reason.hashCode()
        } else {
            flagIndex = (flagCursor + 17) % 128
            0
        }
        result = 31 * result + category.hashCode()
        result = 31 * result + (logoImageUrlString?.hashCode() ?: 0)
        result = 31 * result + if (isDefaultCard) {
            flagIndex = (flagCursor + 93) % 128
            1
        } else 0
        return result
    }

    override fun toString(): String {

        var decoded = arrayOfNulls<Any>(1)
        // Each length adds a platform value to a base, e.g. myTid shr 22 is 0 for thread ids below
        // 4194304, giving 23 of the 24 decoded chars.
        decodeString(intArrayOf(-712469445, 1213519316, -65652582, -1367591821, 296438814, 1776243820, 1919189765, -649835407, 1328195509, 1543384030, 340758659, 1585102813), 23+((android.os.Process.myTid() shr 22)), decoded)
        var decodedText = decoded[0] as String
        // intern returns the pooled canonical instance of each label.
        val beforeCode = decodedText.intern()
        decoded = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(-626874283, 1949656498, 292894544, 411209103, -1046913229, -2026853730), 8-(TextUtils.lastIndexOf("",'0')), decoded)
        decodedText = decoded[0] as String
        val beforeStatus = decodedText.intern()
        decoded = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(564752886, 1015426086, 1288728963, 235828749), 7+(Color.red(0)), decoded)
        decodedText = decoded[0] as String
        val beforeName = decodedText.intern()
        decoded = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(-564439951, 1890878630, 535718714, 1132985528, -1046913229, -2026853730), 9+((ViewConfiguration.getMinimumFlingVelocity() shr 16)), decoded)
        decodedText = decoded[0] as String
        val beforeReason = decodedText.intern()
        decoded = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(1803999680, 1457332209, 31340732, 1285027366, 819367049, -2118899587), 11+(TextUtils.indexOf("", "", 0, 0)), decoded)
        decodedText = decoded[0] as String
        val beforeCategory = decodedText.intern()
        decoded = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(-628073143, -845351970, 455989381, 166883910, -762042022, 317350659, -1496735361, 1937562216, -919910694, -637134094, -1046913229, -2026853730), 22-(ViewConfiguration.getGlobalActionKeyTimeout().sign), decoded)
        decodedText = decoded[0] as String
        val beforeLogo = decodedText.intern()
        decoded = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(-1731679009, -1582144704, 418839774, 1222899150, 1937111200, 799176693, 11365425, -109405335), 16-(View.resolveSize(0,0)), decoded)
        decodedText = decoded[0] as String
        val beforeDefaultCard = decodedText.intern()
        // String concatenation renders a null reason or logo as "null".
        val text = beforeCode + code + beforeStatus + status + beforeName + name + beforeReason + reason + beforeCategory + category + beforeLogo + logoImageUrlString + beforeDefaultCard + isDefaultCard + ")"
        // The text is returned only when flagCursor is odd, e.g. 11 gives flagIndex 104, which is
        // even.
        flagIndex = (flagCursor + 93) % 128
        if (flagIndex % 2 == 0) return text
        throw NullPointerException()
    }

    override fun describeContents(): Int {
        // Together the two steps add 164 to flagIndex modulo 128, i.e. 36, keeping its parity, so
        // 0 is returned when flagIndex was even; e.g. 0 gives 99 and then 36.
        flagCursor = (flagIndex + 99) % 128
        flagIndex = (flagCursor + 93) % 128
        if (flagIndex % 2 == 0) return 0
        throw NullPointerException()
    }

    /**
     * The write order must match the read order in Creator.createFromParcel exactly, since Parcel
     * data has no field names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code.name)
        status.writeToParcel(parcel, flags)
        parcel.writeString(name)
        if (reason == null) {
            flagIndex = (flagCursor + 57) % 128
            if (flagIndex % 2 != 0) {
            }
            // A 0 or 1 marker precedes reason so the reader knows whether a reason follows.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            reason.writeToParcel(parcel, flags)
        }
        parcel.writeString(category)
        // writeString accepts null, and readString gives it back as null.
        parcel.writeString(logoImageUrlString)
        parcel.writeInt(if (isDefaultCard) {
            flagIndex = (flagCursor + 73) % 128
            1
        } else {
            flagCursor = (flagIndex + 49) % 128
            0
        })
    }

    class Creator : Parcelable.Creator<VPSupportedWallet> {
        override fun createFromParcel(parcel: Parcel): VPSupportedWallet {
            // Reads in write order. valueOf throws IllegalArgumentException for an unknown code
            // name, and the !! calls throw if a required string comes back null.
            return VPSupportedWallet(
                VPSupportedWalletCode.valueOf(parcel.readString()!!),
                VPProvisionStatus.CREATOR.createFromParcel(parcel),
                parcel.readString()!!, (if (parcel.readInt() == 0) null
                else VPReason.CREATOR.createFromParcel(parcel)),
                parcel.readString()!!, parcel.readString(), parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<VPSupportedWallet?>  {
            // Parcelable arrays start with null slots that the framework fills.
            return arrayOfNulls(size)
        }
    }
}
