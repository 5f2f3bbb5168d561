/*
 * Runs once a push provisioning initialization has succeeded, as the body of a coroutine lambda.
 * It saves the application context on the implementation object, finishes its initialization,
 * reports an event and then gives the listener a response built from the signed nonce. The
 * companion's decode builds each report string and error message at runtime. It takes a slice of a
 * character table, passes it through reflectively loaded methods, then rotates, reverses and
 * shifts it. Those reflective methods are looked up once per integer key and then kept in a cache
 * shared with ClassResolver.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces

import android.graphics.Color
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.pelvinex.mobileEnablement.inAppCore.VICInitResponse
import com.pelvinex.mobileEnablement.pushProvisioning.ClassResolver
import com.pelvinex.mobileEnablement.pushProvisioning.VPInitResponse
import com.pelvinex.mobileEnablement.pushProvisioning.codec.DecodeCursor
import com.pelvinex.mobileEnablement.pushProvisioning.reporting.Reporter

import java.lang.reflect.Method

import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

import kotlinx.coroutines.CoroutineScope

import kotlin.throwOnFailure

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

internal class InitializationSuccessAction(
    private val impl: VisaVCEHPushProvisioningInterfaceImpl,
    private val response: VICInitResponse,
    completion: Continuation<in InitializationSuccessAction>?
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    /**
     * State label for the coroutine. No step in this class changes it, so a run takes the state 0
     * branch and any other value throws.
     */
    private  var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                // Rethrows a failure carried in the resumed result before any side effect happens.
                result.throwOnFailure()
                // Stores the application context derived from the impl's current context, so the
                // saved reference is the application-wide one and not the context itself.
                VisaVCEHPushProvisioningInterfaceImpl.storeContext(
                    impl,
                    VisaVCEHPushProvisioningInterfaceImpl.contextOf(impl).applicationContext
                )
                // Runs after the context is stored, so the finishing step can use it.
                VisaVCEHPushProvisioningInterfaceImpl.finishInitialization(impl)

                // The report key and value are both decoded at runtime and interned before being
                // passed to the reporter.
                val reporter = Reporter.instance
                val first = arrayOfNulls<Any>(1)
                decode(intArrayOf(), "", false, first)
                val key = (first[0] as String).intern()
                val second = arrayOfNulls<Any>(1)
                decode(intArrayOf(), "", false, second)
                reporter.report(key, (second[0] as String).intern())

                // The listener hears of success only after the report. It receives the impl and a
                // new response that carries just the signed nonce from the init response.
                impl.listener.initializationSuccess(impl, VPInitResponse(response.signedNonce))

                return Unit
            }

            else -> {
                // Reached only when the label is not 0; the exception message is decoded the same
                // way as the report strings.
                val message = arrayOfNulls<Any>(1)
                decode(intArrayOf(), "", false, message)
                throw IllegalStateException((message[0] as String).intern())
            }
        }
    }

    /**
     * Makes a fresh lambda that shares the same impl and response; the value argument is ignored.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        InitializationSuccessAction(impl, response, completion as Continuation<in InitializationSuccessAction>)

    /**
     * Untyped Function2 entry point that casts its arguments and forwards to the typed overload.
     */
    override fun invoke(scope: Any?, completion: Any?): Any? =
        invoke(scope as CoroutineScope, completion as Continuation<in Unit>)

    /**
     * Builds a new instance and runs its body at once with a successful Unit result, so everything
     * runs on the caller's thread before returning.
     */
    fun invoke(scope: CoroutineScope, completion: Continuation<in Unit>): Any? =
        (create(scope, completion) as InitializationSuccessAction).invokeSuspend(Result.success(Unit))

    companion object {
        // Source table for decode; when it is null the per-character mapping pass is skipped.
        private val alphabet: CharArray? = charArrayOf()

        // Rebuilds a string from a slice of the alphabet: optional mask pass, then rotation, reversal and shift
        private fun decode(params: IntArray, mask: String?, reverse: Boolean, out: Array<Any?>) {
            val maskBytes = if (mask != null) (mask as java.lang.String).getBytes("") else null
            val cursor = DecodeCursor()
            // params holds, in order, the slice offset, the slice length, the shift and the
            // rotation.
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            val table = alphabet
            var source = table
            if (table != null) {
                // Maps every table character through a reflective one-int method into a new array,
                // leaving the shared table unchanged.
                val mapped = CharArray(table.size)
                for (index in table.indices) {
                    val original = table[index]
                    mapped[index] = unwrapCause {
                        val method = cachedMethod(-1904824858) {
                            (ClassResolver.resolveClass(
                                AndroidCharacter.getMirror('0').code - 48,
                                (TextUtils.indexOf("", '0') + 11828).toChar(),
                                49 - (ViewConfiguration.getPressedStateDuration() shr 16)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        }
                        method.invoke(null, original.code) as Char
                    }
                }
                source = mapped
            }
            var chars = CharArray(length)
            // Takes length characters starting at offset; the slice must lie within the table.
            System.arraycopy(source, offset, chars, 0, length)
            if (maskBytes != null) {
                val decoded = CharArray(length)
                cursor.position = 0
                var previous = '\u0000'
                while (cursor.position < length) {
                    val position = cursor.position
                    val current = chars[position]
                    if (maskBytes[position].toInt() == 1) {
                        decoded[position] = unwrapCause {
                            val method = cachedMethod(1131654466) {
                                (ClassResolver.resolveClass(
                                    android.os.Process.myTid() shr 22,
                                    (11827 - Color.red(0)).toChar(),
                                    49 - (ViewConfiguration.getLongPressTimeout() shr 16)
                                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            }
                            method.invoke(null, current.code, previous.code) as Char
                        }
                    } else {
                        decoded[position] = unwrapCause {
                            val method = cachedMethod(-1388305468) {
                                (ClassResolver.resolveClass(
                                    View.MeasureSpec.makeMeasureSpec(0, 0),
                                    (Color.red(0) + 11827).toChar(),
                                    Color.alpha(0) + 49
                                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            }
                            method.invoke(null, current.code, previous.code) as Char
                        }
                    }
                    // Reads back the character just written at the cursor position, so the next
                    // step chains on decoded output, not the input.
                    previous = decoded[cursor.position]
                    // moves the cursor on to the next position
                    unwrapCause {
                        val method = cachedMethod(-1795246648) {
                            (ClassResolver.resolveClass(
                                Color.blue(0),
                                (ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 11827).toChar(),
                                50 - SystemClock.uptimeMillis().compareTo(0L)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        }
                        // Advances the cursor reflectively by passing it as both arguments; the
                        // loop ends only through this step.
                        method.invoke(null, cursor, cursor)
                    }
                }
                chars = decoded
            }
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                // Rotates left by rotation, for example "abcde" with rotation 2 gives split 3 and
                // becomes "cdeab". A rotation larger than length gives a negative split, and
                // arraycopy then throws.
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            if (reverse) {
                val reversed = CharArray(length)
                cursor.position = 0
                while (cursor.position < length) {
                    // Mirrors the array, so "cdeab" becomes "baedc".
                    reversed[cursor.position] = chars[length - cursor.position - 1]
                    cursor.position++
                }
                chars = reversed
            }
            if (shift > 0) {
                cursor.position = 0
                while (cursor.position < length) {
                    // Subtracts the shift from each character code, for example 'd' with shift 3
                    // becomes 'a'.
                    chars[cursor.position] = chars[cursor.position] - params[2]
                    cursor.position++
                }
            }
            // The result is returned through the first slot of out.
            out[0] = String(chars)
        }

        // Runs lookup only on a cache miss and stores the result under the key. Each call site
        // uses its own fixed key, so later calls skip class resolution.
        private inline fun cachedMethod(key: Int, lookup: () -> Method): Method {
            val cache = ClassResolver.methodCache
            var method = cache[key]
            if (method == null) {
                method = lookup()
                cache[key] = method
            }
            return method as Method
        }

        // Rethrows the underlying cause of a failed reflective call when there is one
        private inline fun <T> unwrapCause(block: () -> T): T =
            try {
                // Reflective invoke wraps an exception thrown by the target, so the cause is
                // rethrown when present and the original throwable otherwise.
                block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
    }
}
