/*
 * Gives the push provisioning screens a shared base ViewModel with a loading flag, a one-shot
 * navigation event and lifecycle hooks that subclasses override, and refresh is the only one they
 * must implement. Its companion rebuilds text from an encoded string. The text is first offset by
 * a shift byte, and characters are then taken in pairs and mapped through a key grid whose width
 * and contents come from methods found by reflection. Finally each character is XORed with a
 * constant. Reflected methods are cached by integer id in ReflectionCache.decodeCache, so each is
 * looked up only when the cache lacks it.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.viewmodel

import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.codec.DecoderState
import livedata.SingleLiveEvent as OneShotLiveData
import java.lang.reflect.Method

/**
 * Base [AndroidViewModel] for the push provisioning flows.
 */
abstract class ProvisioningViewModel(
    application: Application
) : AndroidViewModel(application) {

    /**
     * The public field and loadingState() return the same instance, so either can be observed or
     * posted to.
     */
    val loadingState = MutableLiveData<Boolean>()

    protected var ready = false

    /**
     * Handles an activity result. Default implementation is a no-op.
     */
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, isSuccess: Boolean = false) {
    }

    /** Resets the ViewModel state. Default implementation is a no-op. */
    open fun reset() {
    }

    /** Refreshes the ViewModel state. */
    abstract fun refresh()

    /**
     * The event's type is Void, so it carries no value and observers react only to it firing.
     */
    fun navigationEvent(): OneShotLiveData<Void> = navigationEvent

    fun loadingState(): MutableLiveData<Boolean> = loadingState

    private val navigationEvent = OneShotLiveData<Void>()

    companion object {
        private var keyTable: CharArray = charArrayOf()
        private var keySeed: Char = '\u0a09'

        /**
         * Decodes [name] two characters at a time against the key table and stores the text in `str[0]`.
         */
        private fun decodeString(name: String?, length: Int, shift: Byte, str: Array<Any?>) {
            // Stays null for a null name; that only fails at the chars!! reads, which happen only
            // when length is above 0.
            val chars = name?.toCharArray()
            val decoder = DecoderState()
            val source = keyTable
            val key = CharArray(source.size)
            // Each key table character is passed through a reflected static method, and the
            // results form the grid that pairs are mapped through.
            for (index in source.indices) {
                key[index] = try {
                    val args = arrayOf<Any?>(source[index].code)
                    val cache = ReflectionCache.decodeCache
                    var method = cache.get(-1905003604)
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            ViewConfiguration.getMaximumDrawingCacheSize() shr 24,
                            (11827 - (Process.myPid() shr 22)).toChar(),
                            48 - TextUtils.indexOf("", '0', 0, 0)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        // Stored so that later calls skip loadClass and getMethod; the seed block
                        // below shares this id, so whichever runs first fills it.
                        cache.put(-1905003604, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Reflection wraps the called method's exception, so the cause is rethrown to
                    // surface the original failure.
                    val cause = e.cause
                    if (cause != null) throw cause
                    throw e
                }
            }
            // The seed goes through the same reflected method as the key table, and the result
            // sets the grid's row width.
            val seed: Char = try {
                val args = arrayOf<Any?>(keySeed.code)
                val cache = ReflectionCache.decodeCache
                var method = cache.get(-1905003604)
                if (method == null) {
                    method = (ReflectionCache.loadClass(
                        Color.alpha(0),
                        ((ViewConfiguration.getTouchSlop() shr 8) + 11827).toChar(),
                        (ViewConfiguration.getWindowTouchSlop() shr 8) + 49
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    cache.put(-1905003604, method)
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                val cause = e.cause
                if (cause != null) throw cause
                throw e
            }
            // Grid cells are indexed as row * width + column; with width 5, row 1 column 3 is
            // key[8].
            val width = seed.code
            val decoded = CharArray(length)
            val pairEnd: Int
            // With an odd length the last character is outside every pair and only has the shift
            // removed; length 5 gives pairEnd 4, and decoded[4] = chars[4] - shift.
            if (length % 2 != 0) {
                pairEnd = length - 1
                decoded[pairEnd] = (chars!![pairEnd].code - shift).toChar()
            } else {
                pairEnd = length
            }
            // When length is 0 or 1 no pair exists and this block is skipped.
            if (pairEnd > 1) {
                decoder.offset = 0
                while (decoder.offset < pairEnd) {
                    val position = decoder.offset
                    decoder.marker = chars!![position]
                    decoder.separator = chars[position + 1]
                    // Two equal characters are not mapped through the grid; each only has the
                    // shift subtracted.
                    if (decoder.marker == decoder.separator) {
                        decoded[position] = (decoder.marker.code - shift).toChar()
                        decoded[position + 1] = (decoder.separator.code - shift).toChar()
                    } else {
                        // The decoder object is passed several times so that the call works on its
                        // fields, and the code after it reads the decoder's row and column fields.
                        val located: Int = try {
                            val args = arrayOf<Any?>(
                                decoder, decoder, width, decoder, decoder, width, decoder,
                                decoder, width, decoder, decoder, width, decoder
                            )
                            val cache = ReflectionCache.decodeCache
                            var method = cache.get(-1039876345)
                            if (method == null) {
                                // Only the sign of the maximum volume is used, as -1, 0 or 1,
                                // before the subtraction.
                                val maxVolume = AudioTrack.getMaxVolume()
                                val owner = ReflectionCache.loadClass(
                                    (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1,
                                    (11827 - TextUtils.indexOf("", "", 0)).toChar(),
                                    (ViewConfiguration.getPressedStateDuration() shr 16) + 49
                                ) as Class<*>
                                val intType = Int::class.javaPrimitiveType
                                method = owner.getMethod(
                                    "",
                                    Any::class.java, Any::class.java, intType, Any::class.java, Any::class.java,
                                    intType, Any::class.java, Any::class.java, intType, Any::class.java,
                                    Any::class.java, intType, Any::class.java
                                )
                                cache.put(-1039876345, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) throw cause
                            throw e
                        }
                        val secondColumn = decoder.secondColumn
                        // When the result matches the second column, a further reflected call
                        // gives the first output's key index, and the second output is read
                        // directly from the decoder's second row and column.
                        if (located == secondColumn) {
                            val firstIndex: Int = try {
                                val args = arrayOf<Any?>(
                                    decoder, decoder, width, width, decoder, decoder,
                                    width, width, decoder, width, decoder
                                )
                                val cache = ReflectionCache.decodeCache
                                var method = cache.get(-1000580721)
                                if (method == null) {
                                    val classShift = ViewConfiguration.getTouchSlop() shr 8
                                    val classKey = (TextUtils.getCapsMode("", 0, 0) + 11827).toChar()
                                    val complexToFloat = TypedValue.complexToFloat(0)
                                    val owner = ReflectionCache.loadClass(
                                        classShift,
                                        classKey,
                                        (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 49
                                    ) as Class<*>
                                    val intType = Int::class.javaPrimitiveType
                                    method = owner.getMethod(
                                        "",
                                        Any::class.java, Any::class.java, intType, intType, Any::class.java,
                                        Any::class.java, intType, intType, Any::class.java, intType,
                                        Any::class.java
                                    )
                                    cache.put(-1000580721, method)
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                val cause = e.cause
                                if (cause != null) throw cause
                                throw e
                            }
                            // With width 5, second row 2 and column 1, this is index 11.
                            val secondIndex = decoder.secondRow * width + decoder.secondColumn
                            val at = decoder.offset
                            decoded[at] = key[firstIndex]
                            decoded[at + 1] = key[secondIndex]
                        } else {
                            val firstRow = decoder.firstRow
                            val secondRow = decoder.secondRow
                            // In the same row each column moves one step left with wrap-around;
                            // with width 5, column 0 becomes (0 + 5 - 1) % 5 = 4 and column 3
                            // becomes 2.
                            if (firstRow == secondRow) {
                                decoder.firstColumn = (decoder.firstColumn + width - 1) % width
                                decoder.secondColumn = (secondColumn + width - 1) % width
                                val at = decoder.offset
                                decoded[at] = key[firstRow * width + decoder.firstColumn]
                                decoded[at + 1] = key[secondRow * width + decoder.secondColumn]
                            } else {
                                val secondIndex = secondRow * width + decoder.firstColumn
                                val at = decoder.offset
                                decoded[at] = key[firstRow * width + secondColumn]
                                decoded[at + 1] = key[secondIndex]
                            }
                        }
                    }
                    // Moves to the next pair; pairEnd is even, so offset never lands on an
                    // unpaired last character.
                    decoder.offset += 2
                }
            }
            // Applies to every position, including the odd last character that was only shifted.
            for (index in 0 until length) {
                decoded[index] = (decoded[index].code xor 0x359a).toChar()
            }
            // The function returns nothing, so the caller gets the text through its one-element
            // array.
            str[0] = String(decoded)
        }
    }
}
