/*
 * Passes token-details results to a VPTokenDetailsListener. On success it records an analytics
 * event with the wallet name and hands the summary list to impl.handleTokenDetails. On failure it
 * maps the ProvisioningEvent through ErrorMapper, records a timestamped event with the error code,
 * description and wallet name, and then reports the mapped error to the listener. Event labels
 * come from the companion decode. It maps a char table into a grid through a cached reflected
 * method, resolves source chars in pairs against that grid, and then XORs every char with a fixed
 * mask.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces

import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsListener
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsRequest
import com.pelvinex.mobileEnablement.pushProvisioning.codec.DecoderState
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.AnalyticsTracker
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.WalletStrings
import com.pelvinex.mobileEnablement.pushProvisioning.errors.ErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.callback.TokenDetailsCallback
import com.pelvinex.mobileEnablement.pushProvisioning.model.TokenSummaryList
import com.pelvinex.mobileEnablement.pushProvisioning.event.ProvisioningEvent
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * The request is used only for its walletCode, which names the wallet in both analytics events;
 * impl and listener receive the outcome.
 */
class TlcmTokenDetailsCallback internal constructor(
    private val request: VPTokenDetailsRequest,
    private val impl: VisaVCEHPushProvisioningInterfaceImpl,
    private val listener: VPTokenDetailsListener,
) : TokenDetailsCallback {
    override fun getTokenDetailsSuccess(response: TokenSummaryList) {
        AnalyticsTracker.trackEventWithCpuTime(
            decode(
                "",
                android.os.Process.getGidForName("") + 19,
                ((android.os.Process.myPid() shr 22) + 9).toByte(),
            ).intern(),
            WalletStrings.nameOf(request.walletCode),
        )
        // Success goes to impl, with the listener passed along, rather than straight to the
        // listener.
        impl.handleTokenDetails(response, listener)
    }

    override fun getTokenDetailsFailure(error: ProvisioningEvent) {
        // The mapped error e is used twice: its code and description go to analytics, and the same
        // object reaches the listener.
        val e = ErrorMapper.fromProvisioningEvent(error)
        AnalyticsTracker.trackEventWithTimestamps(
            decode(
                "",
                SystemClock.elapsedRealtimeNanos().sign + 17,
                ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 9).toByte(),
            ).intern(),
            e.code,
            e.description,
            WalletStrings.nameOf(request.walletCode),
        )
        // The listener is told only after the analytics event is recorded, and it receives impl
        // along with the mapped error.
        listener.getTokenDetailsFailure(impl, e)
    }

    private companion object {
        /**
         * Source chars for the decode grid; each entry is mapped through the reflected single-int
         * method before use.
         */
        private val table = charArrayOf()
        /**
         * Mapped through the same reflected method as the table to give the grid width used in
         * every row * width + column index.
         */
        private const val ENCODED_WIDTH = '\u0a0b'

        // Decodes an obfuscated string pair by pair against a character grid, then unmasks every char.
        private fun decode(source: String, length: Int, offset: Byte): String {
            val chars = source.toCharArray()
            val state = DecoderState()
            // The grid is rebuilt on every decode call and has one entry per table char.
            val grid = CharArray(table.size)
            for (index in table.indices) {
                grid[index] = try {
                    val cache = ReflectionCache.methods
                    var method = cache[-1905003604]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            KeyEvent.getMaxKeyCode() shr 16,
                            ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 11827).toChar(),
                            97 - AndroidCharacter.getMirror('0').code,
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        cache[-1905003604] = method
                    }
                    (method as Method).invoke(null, table[index].code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // width must be positive, because the same-row branch takes a modulo by it.
            val width: Int = try {
                val cache = ReflectionCache.methods
                var method = cache[-1905003604]
                if (method == null) {
                    method = (ReflectionCache.loadClass(
                        KeyEvent.getModifierMetaStateMask().toByte() + 1,
                        (11827 - View.MeasureSpec.getSize(0)).toChar(),
                        49 - ExpandableListView.getPackedPositionGroup(0L),
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    cache[-1905003604] = method
                }
                ((method as Method).invoke(null, ENCODED_WIDTH.code) as Char).code
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val result = CharArray(length)
            var pairedLength = length
            // Example: length 7 pairs indices 0 to 5 and decodes index 6 alone by subtracting
            // offset.
            if (length % 2 != 0) {
                // an odd trailing char is only shifted
                pairedLength = length - 1
                result[pairedLength] = (chars[pairedLength].code - offset).toChar()
            }
            // pairedLength is 0 when length is 0 or 1, so the pair loop is skipped.
            if (pairedLength > 1) {
                state.position = 0
                while (state.position < pairedLength) {
                    val index = state.position
                    val first = chars[index]
                    state.first = first
                    val second = chars[index + 1]
                    state.second = second
                    // Identical chars skip the grid, and each is shifted down by offset like an
                    // odd trailing char.
                    if (first == second) {
                        result[index] = (first.code - offset).toChar()
                        result[index + 1] = (second.code - offset).toChar()
                    } else {
                        val objectType = Any::class.java
                        val intType = Int::class.javaPrimitiveType
                        // The reflected call receives state and width and returns a column. The
                        // branches below then read row and column fields of state, which this code
                        // does not set directly before reading them.
                        val locatedColumn: Int = try {
                            val cache = ReflectionCache.methods
                            var method = cache[-1039876345]
                            if (method == null) {
                                method = (ReflectionCache.loadClass(
                                    View.combineMeasuredStates(0, 0),
                                    (11826 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                                    (android.os.Process.myPid() shr 22) + 49,
                                ) as Class<*>).getMethod(
                                    "",
                                    objectType, objectType, intType, objectType, objectType, intType,
                                    objectType, objectType, intType, objectType, objectType, intType, objectType,
                                )
                                cache[-1039876345] = method
                            }
                            (method as Method).invoke(
                                null,
                                state, state, width, state, state, width,
                                state, state, width, state, state, width, state,
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val secondColumn = state.secondColumn
                        // A located column equal to secondColumn selects the shared-column case.
                        // The first grid index there comes from another reflected call, while the
                        // second is computed directly.
                        if (locatedColumn == secondColumn) {
                            // both chars share a column
                            val firstIndex: Int = try {
                                val cache = ReflectionCache.methods
                                var method = cache[-1000580721]
                                if (method == null) {
                                    method = (ReflectionCache.loadClass(
                                        KeyEvent.getMaxKeyCode() shr 16,
                                        ((android.os.Process.myTid() shr 22) + 11827).toChar(),
                                        TextUtils.lastIndexOf("", '0', 0, 0) + 50,
                                    ) as Class<*>).getMethod(
                                        "",
                                        objectType, objectType, intType, intType, objectType, objectType,
                                        intType, intType, objectType, intType, objectType,
                                    )
                                    cache[-1000580721] = method
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state, width, width, state, state,
                                    width, width, state, width, state,
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Example: width 5, secondRow 2 and secondColumn 3 give grid index 13.
                            val secondIndex = state.secondRow * width + state.secondColumn
                            val position = state.position
                            result[position] = grid[firstIndex]
                            result[position + 1] = grid[secondIndex]
                        } else {
                            val firstRow = state.firstRow
                            val secondRow = state.secondRow
                            // If the rows differ, each char takes its own row and the other char's
                            // column.
                            if (firstRow != secondRow) {
                                // chars on different rows swap their columns
                                val secondIndex = secondRow * width + state.firstColumn
                                val position = state.position
                                result[position] = grid[firstRow * width + secondColumn]
                                result[position + 1] = grid[secondIndex]
                            } else {
                                // chars on the same row move one column back
                                state.firstColumn = (state.firstColumn + width - 1) % width
                                val firstColumn = state.firstColumn
                                state.secondColumn = (secondColumn + width - 1) % width
                                val shiftedSecondColumn = state.secondColumn
                                val position = state.position
                                result[position] = grid[firstRow * width + firstColumn]
                                result[position + 1] = grid[secondRow * width + shiftedSecondColumn]
                            }
                        }
                    }
                    // Each pass uses two chars, and pairedLength is even, so index + 1 stays in
                    // range.
                    state.position += 2
                }
            }
            // Unmasking covers all length chars, including an odd trailing one, and runs only
            // after every pair is resolved.
            for (index in 0 until length) {
                result[index] = (result[index].code xor 0x359a).toChar()
            }
            return String(result)
        }
    }
}
