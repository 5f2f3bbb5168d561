/*
 * Logs a decoded prefix together with the request's wallet code, then hands the provisioning
 * request to the implementation method that matches that code. The prefix comes from decodeString
 * in the companion. That method takes a slice of a shared character buffer and runs it through a
 * fixed chain of steps: reflective per-character mapping, optional mask-driven chaining, rotation,
 * reversal and subtraction. Each reflected method is resolved once and then reused from
 * ReflectionCache.decodeCache. The result goes back through a one-element array.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces

import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.displayCard.crypto.IndexHolder
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method
import kotlin.jvm.internal.Ref

/**
 * Holds the request, the implementation and a shared reference cell for the event type, so one
 * continuation object carries everything startProvisioning needs.
 */
internal class StartProvisioningContinuation(
    private val request: VPCardProvisioningRequest,
    private val impl: VisaVCEHPushProvisioningInterfaceImpl,
    private val eventType: Ref.ObjectRef<String>,
) {
    suspend fun startProvisioning() {
        val params = intArrayOf()
        val decoded = arrayOfNulls<Any>(1)
        decodeString(params, "", true, decoded)
        // decodeString writes its result into decoded[0], so the cast reads the String produced by
        // the call above it.
        Logger.log((decoded[0] as String).intern() + request.walletCode)
        // Only the three listed wallet codes start a flow; any other code returns without calling
        // impl.
        when (request.walletCode) {
            VPSupportedWalletCode.VCEHPushProvision -> {
                // eventType.element is read at the moment of this call, so the value the caller
                // most recently stored in the shared Ref is the one passed on.
                impl.startVcehProvisioning(request.walletName, eventType.element)
            }

            VPSupportedWalletCode.SamsungPayPushProvision -> {
                impl.startSamsungPayProvisioning(eventType.element)
            }

            VPSupportedWalletCode.GooglePayPushProvision -> {
                impl.startGooglePayProvisioning(eventType.element)
            }

            else -> {}
        }
    }

    companion object {
        /**
         * Source buffer for every decode; each call slices its own range out of the mapped copy of
         * this array.
         */
        private var encodedChars: CharArray? = charArrayOf()

        /**
         * Decodes a string from [encodedChars] using the range, offset and rotation in [paramArray],
         * the optional mask in [str] and the reversal flag; the result is stored in [decodedString].
         */
        @JvmStatic
        private fun decodeString(
            paramArray: IntArray,
            str: String?,
            reverseFlag: Boolean,
            decodedString: Array<Any?>
        ) {

                val strBytes = str?.toByteArray(charset(""))
                val indexHolder =IndexHolder()
                // paramArray is read positionally: start offset, length, subtraction amount, then
                // rotation amount.
                val startIndex=paramArray[0]
                val decodeLength= paramArray[1]
                val subtractValue = paramArray[2]
                var rotateAmount: Int = paramArray[3]
                var intermediateResult = encodedChars
                if (intermediateResult != null) {

                    intermediateResult= CharArray(encodedChars!!.size).also { result ->
                        for (i in 0 until  encodedChars!!.size ) {
                            val currentChar = encodedChars!![i].code
                            // The reflected single-argument method is looked up under a fixed
                            // cache key, so the reflection lookup happens once and later
                            // characters reuse the cached Method.
                            val decodedChar = try {
                                (ReflectionCache.decodeCache.getOrPut(-1904824858) {
                                    (ReflectionCache.resolveDecoderClass(View.getDefaultSize(0, 0), ((11827) +(View.combineMeasuredStates(0, 0)) ).toChar(), (ViewConfiguration.getZoomControlsTimeout().let { if (it < 0) -1 else if (it == 0L) 0 else 1 } + 48)) as Class<*>).getMethod("",
                                        Int::class.javaPrimitiveType
                                    )
                                } as Method).invoke(null, currentChar) as Char
                            } catch (e: Throwable) {
                                // Reflection wraps exceptions thrown by the target method, so the
                                // cause is rethrown when present and callers see the original
                                // error.
                                throw e.cause ?: e
                            }
                            result[i] = decodedChar
                        }
                    }
                }
                var decodedChars: CharArray = CharArray(decodeLength)
                // Copies decodeLength characters starting at startIndex, so startIndex +
                // decodeLength must not exceed the buffer size.
                System.arraycopy(intermediateResult!!, startIndex, decodedChars, 0, decodeLength)
                if(strBytes!=null) {
                    val decodedMatchChars = CharArray(decodeLength)
                    indexHolder.index = 0
                    var prevDecodedChar: Char = 0.toChar()
                    while(indexHolder.index<decodeLength){

                        // A mask byte of 1 at a position selects one two-argument method and any
                        // other byte selects the second; both receive the current character and
                        // the previously decoded one.
                        if(strBytes[indexHolder.index].toInt()==1) {
                            val currentChar = decodedChars!![indexHolder.index]
                            decodedMatchChars!![indexHolder.index] = try {
                                (ReflectionCache.decodeCache.getOrPut(1131654466) {
                                    (ReflectionCache.resolveDecoderClass(TextUtils.indexOf("", "", 0), (Process.getGidForName("") + 11828).toChar(), (TextUtils.getTrimmedLength("") + 49)) as Class<*>).getMethod(
                                        "",
                                        Int::class.java, Int::class.java
                                    )
                                } as Method).invoke(null, currentChar.code, prevDecodedChar.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }else{
                            val currentChar = decodedChars!![indexHolder.index]
                            decodedMatchChars!![indexHolder.index] = try {
                                (ReflectionCache.decodeCache.getOrPut(-1388305468) {
                                    (ReflectionCache.resolveDecoderClass(
                                        ViewConfiguration.getScrollBarFadeDuration() shr 16, ((11828 - (SystemClock.currentThreadTimeMillis().let { if (it < -1) -1 else if (it == -1L) 0 else 1 } )).toChar()), (ViewConfiguration.getGlobalActionKeyTimeout().let { if (it < 0) -1 else if (it == 0L) 0 else 1 }+ 48)) as Class<*>).getMethod("",Int::class.java, Int::class.java) } as Method).invoke(
                                    null,
                                    currentChar.code, prevDecodedChar.code
                                ) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }
                        // The output character, not the input, is fed into the next position, so
                        // each result depends on every earlier one in the slice.
                        prevDecodedChar=decodedMatchChars[indexHolder.index]
                        // Advances the holder's index
                        try {
                            (ReflectionCache.decodeCache.getOrPut(-1795246648){(ReflectionCache.resolveDecoderClass(ExpandableListView.getPackedPositionForGroup(0).let { if (it < 0) -1 else if (it == 0L) 0 else 1 },(ViewConfiguration.getZoomControlsTimeout().let {11828 - (if (it < 0) -1 else if (it == 0L) 0 else 1)}).toChar(),(50-(ViewConfiguration.getGlobalActionKeyTimeout().let { if (it < 0) -1 else if (it == 0L) 0 else 1}) )  ) as Class<*>).getMethod("",
                                Any::class.java, Any::class.java
                            )} as Method).invoke(null, indexHolder, indexHolder )
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    };
                    decodedChars=decodedMatchChars;
                }
                // Rotates left by rotateAmount, which must be at most decodeLength. Example:
                // "abcde" rotated by 2 becomes "cdeab", because the first two characters move to
                // the end.
                if(rotateAmount>0) {
                    var rotatedChars: CharArray = CharArray(decodeLength)
                    var startChars=decodedChars!!
                    System.arraycopy(startChars, 0, rotatedChars, 0, decodeLength)
                    // Both copies read from the snapshot in rotatedChars, so writing into
                    // decodedChars does not overwrite characters that are still to be moved.
                    System.arraycopy(rotatedChars, 0, decodedChars!!, decodeLength- rotateAmount, rotateAmount);
                    System.arraycopy(rotatedChars, rotateAmount, decodedChars!!, 0, decodeLength- rotateAmount);

                };
                val reversedChars: CharArray
                // Reversal runs after rotation. Continuing the example, "cdeab" becomes "baedc".
                if(reverseFlag){

                    reversedChars= CharArray(decodeLength);
                    indexHolder.index=0

                    while(indexHolder.index<decodeLength){
                        reversedChars[indexHolder.index] = decodedChars!![decodeLength - indexHolder.index - 1]
                        indexHolder.index++;
                    }

                    decodedChars=reversedChars
                }
                // Each character is lowered by subtractValue; for example 'c' (99) minus 2 gives
                // 'a' (97). A value of zero or less skips this step.
                if(subtractValue>0)  {
                    indexHolder.index=0
                    while(indexHolder.index<decodedChars.size){
                        decodedChars!![indexHolder.index] = (decodedChars!![indexHolder.index] - subtractValue)
                        indexHolder.index=indexHolder.index+1

                    }
                };

                // The caller supplies a one-element array and reads the finished String back from
                // index 0.
                decodedString[0 ] = String(decodedChars)

            }
        }
    }
