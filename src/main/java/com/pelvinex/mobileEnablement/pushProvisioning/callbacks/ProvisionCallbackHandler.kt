/*
 * Wraps a provisioning listener and replaces the results it gets with results of its own choosing.
 * Supported-wallet callbacks, success or failure, always pass on a single ReadyToProvision entry
 * for the handler's wallet code. Card-provisioning callbacks, success or failure, log a line,
 * block the calling thread for about twelve seconds, and then report a
 * WalletProvisioningInconclusive failure. Every text literal is built at run time by the two
 * companion decoders, which call static helpers found by reflection and cached by id. `walletName`
 * is decoded when the object is built, so those helpers must resolve during construction.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.callbacks

import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPReason
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPTestScenario
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningInterface
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningListener
import com.pelvinex.mobileEnablement.pushProvisioning.codec.ByteBuffer2
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState5
import com.pelvinex.mobileEnablement.pushProvisioning.logging.ProvisionLogger
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel
import com.pelvinex.mobileFoundation.dataProvider.Headers
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import java.lang.reflect.Method

/**
 * `listener` and `walletCode` are kept by the base class, and every callback below reads them from
 * there; the handler keeps no other state of its own apart from `walletName`.
 */
internal class ProvisionCallbackHandler(
    listener: VisaPushProvisioningListener,
    walletCode: VPSupportedWalletCode,
) : BaseProvisioningHandler(listener, walletCode) {

    /**
     * Used as the first part of each log line. For the three known wallet codes it ends with the
     * name of that wallet's own failure test scenario, for example
     * `GooglePayCardProvisioningFailed`.
     */
    private val walletName = when (walletCode) {
        VPSupportedWalletCode.GooglePayPushProvision -> decodeBytes("", 127) + VPTestScenario.GooglePayCardProvisioningFailed.name
        VPSupportedWalletCode.SamsungPayPushProvision -> decodeBytes("", 127) + VPTestScenario.SamsungPayCardProvisioningFailed.name
        VPSupportedWalletCode.VCEHPushProvision -> decodeBytes("", 127) + VPTestScenario.ClickToPayProvisioningFailed.name
        else -> decodeBytes("", 127)
    }

    // Builds a canned success result, blocks twelve times for one second each, then reports an inconclusive provisioning.
    private fun simulateProvisioning(
        vppi: VisaPushProvisioningInterface,
    ) {
        // The result is built once and then only evaluated inside the wait loop; it is never
        // returned or passed to the listener.
        val result = NetworkResult.Success(
            200,
            Headers.of(decodeBytes("", 127), decodeBytes("", 127)),
            ProvisionModel.ProvisionRequest(
                decodeBytes("", 127),
                decodeChars("", 5857)
            )
        )
        // `runBlocking` runs on whatever thread delivered the callback, so that thread is stalled
        // for the whole wait before the failure is reported.
        for (attempt in 1 until 13) {
            runBlocking {
                delay(1000L)
                result
            }
        }
        reportCardFailure(vppi)
    }

    /**
     * Answers with a one-element `VPSupportedWalletResponse` for this handler's wallet code,
     * whatever the real lookup returned, so the listener always sees the wallet as ready.
     */
    private fun reportSupportedWallet(vppi: VisaPushProvisioningInterface) {
        val walletList = mutableListOf<VPSupportedWallet>()
        val prefix = walletPrefixFor(walletCode)
        val reason = VPReason(decodeChars("", 14633))
        val wallet = VPSupportedWallet(
            walletCode,
            VPProvisionStatus.ReadyToProvision,
            prefix,
            reason,
            decodeBytes("", 127),
        )
        walletList.add(wallet)
        val response = VPSupportedWalletResponse(walletList)
        listener.supportedWalletSuccess(vppi, response)
    }

    private fun reportCardFailure(vppi: VisaPushProvisioningInterface) {
        // `run` makes `this` the enum entry, so `code` and `description` come from
        // `WalletProvisioningInconclusive` itself.
        val error = VPErrorType.WalletProvisioningInconclusive.run {
            VPError(
                this, code, description, ""
            )
        }
        listener.cardProvisioningFailure(vppi, error)
    }

    /**
     * The incoming `error` is not forwarded. The log line uses the code and description of
     * `UnknownErrorOccured`, and the listener finally gets the Inconclusive failure from
     * `reportCardFailure`.
     */
    override fun cardProvisioningFailure(vppi: VisaPushProvisioningInterface, error: VPError) {
        val label = walletLabel(walletCode)
        val type = VPErrorType.UnknownErrorOccured
        ProvisionLogger.log(
            walletName + decodeChars("", 12689) + label + decodeBytes("", 127) + label +
                " " + type.code + " " + type.description
        )
        simulateProvisioning(vppi)
    }

    /**
     * A real success is turned into the same delayed Inconclusive failure, and `response` is
     * dropped.
     */
    override fun cardProvisioningSuccess(vppi: VisaPushProvisioningInterface, response: VPCardProvisioningResponse) {
        val label = walletLabel(walletCode)
        val type = VPErrorType.UnknownErrorOccured
        ProvisionLogger.log(
            walletName + decodeBytes("", 127) + label + decodeBytes("", 127) + label +
                " " + type.code + " " + type.description
        )
        simulateProvisioning(vppi)
    }

    /**
     * A failed wallet lookup is reported to the listener as the ready-wallet success from
     * `reportSupportedWallet`.
     */
    override fun supportedWalletFailure(vppi: VisaPushProvisioningInterface, error: VPError) {
        walletLabel(walletCode)
        error.code
        error.description
        reportSupportedWallet(vppi)
    }

    override fun supportedWalletSuccess(vppi: VisaPushProvisioningInterface, response: VPSupportedWalletResponse) {
        // Only the first entry whose code matches is checked, and a mismatch in status is only
        // logged. `reportSupportedWallet` runs even when no entry matches or the list is empty.
        for (wallet in response.wallets) {
            if (wallet.code != walletCode) {
                continue
            }
            val label = walletLabel(walletCode)
            val ready = VPProvisionStatus.ReadyToProvision
            if (wallet.status != ready) {
                ProvisionLogger.log(
                    walletName + decodeBytes("", 127) + label + " " + wallet.status.name +
                        decodeBytes("", 127) + label + " " + ready.name
                )
            }
            break
        }
        reportSupportedWallet(vppi)
    }

    /**
     * The `when` has no `else`, so it compiles only while these three entries cover every value of
     * `VPSupportedWalletCode`. A new enum value must be added here and in `walletPrefixFor`.
     */
    private fun walletLabel(code: VPSupportedWalletCode): String = when (code) {
        VPSupportedWalletCode.GooglePayPushProvision -> decodeBytes("", 127)
        VPSupportedWalletCode.SamsungPayPushProvision -> decodeBytes("", 127)
        VPSupportedWalletCode.VCEHPushProvision -> decodeChars("", 46933)
    }

    private fun walletPrefixFor(code: VPSupportedWalletCode): String = when (code) {
        VPSupportedWalletCode.GooglePayPushProvision -> decodeBytes("", 127)
        VPSupportedWalletCode.SamsungPayPushProvision -> decodeBytes("", 127)
        VPSupportedWalletCode.VCEHPushProvision -> decodeChars("", 46933)
    }

    private companion object {
        private const val TABLE_SHIFT = 1580234628
        private const val CHAR_KEY = 7521635769268037649L
        private val charTable = charArrayOf()

        // Looks up a cached reflective helper by id, resolving and caching it on first use.
        private fun invokeCached(id: Int, types: Array<Class<*>>, vararg args: Any?): Any? {
            try {
                var method = ReflectionCache.cache[id]
                if (method == null) {
                    method = (ReflectionCache.loadClass(0, '\u2e33', 49) as Class<*>).getMethod("", *types)
                    ReflectionCache.cache[id] = method
                }
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Decodes an obfuscated string constant stored as bytes.
        private fun decodeBytes(data: String, key: Int): String {
            val bytes = data.toByteArray(charset(""))
            val state = ByteBuffer2()
            var table = charTable
            val mapped = CharArray(table.size)
            // Each table entry is passed through a reflective helper before use, so the lookup
            // table differs from the raw `charTable`.
            for (n in table.indices) {
                mapped[n] = invokeCached(-1904377993, arrayOf(Int::class.javaPrimitiveType!!), table[n].code) as Char
            }
            table = mapped
            val shift = invokeCached(-1905986707, arrayOf(Int::class.javaPrimitiveType!!), TABLE_SHIFT) as Int
            state.length = bytes.size
            val out = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                val pos = state.index
                // The input is read back to front: output position 0 takes the last byte. The byte
                // value plus `key` is the table index; for example, byte 0 with key 127 reads
                // entry 127. `shift` is then subtracted from that entry.
                out[pos] = (table[bytes[state.length - 1 - pos] + key].code - shift).toChar()
                // The loop body never changes `state.index` itself, so the loop ends only because
                // this helper advances the shared state.
                invokeCached(-1437173097, arrayOf(Any::class.java, Any::class.java), state, state)
            }
            return String(out)
        }

        // Decodes an obfuscated string constant stored as characters.
        private fun decodeChars(data: String, key: Int): String {
            val chars = data.toCharArray()
            val state = DecodeState5()
            state.key = key
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            // The first pass turns each input character into a `Long` through a helper that also
            // reads `state`, which holds `key`. The second pass converts those values to
            // characters.
            while (state.index < chars.size) {
                val pos = state.index
                val value = invokeCached(
                    1113046829,
                    arrayOf(Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java),
                    chars[pos].code, state, state
                ) as Long
                // XOR with the pre-combined mask gives the same value as applying both constants
                // one after the other.
                values[pos] = value xor (CHAR_KEY xor 0x55001e2cade9d65cL)
                invokeCached(622560437, arrayOf(Any::class.java, Any::class.java), state, state)
            }
            val out = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val pos = state.index
                // `toInt().toChar()` keeps only the low 16 bits of each decoded value.
                out[pos] = values[pos].toInt().toChar()
                // As in the first pass, the index moves forward only through this call.
                invokeCached(622560437, arrayOf(Any::class.java, Any::class.java), state, state)
            }
            return String(out)
        }
    }
}
