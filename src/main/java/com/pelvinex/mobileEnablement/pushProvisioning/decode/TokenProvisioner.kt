/*
 * Checks whether the card described by the request already has a token in the device wallet, and
 * forwards card push, tokenization and wallet-launch calls to PushProvisioningManager.
 * checkProvisioningStatus suspends twice in sequence. First, requestDeviceId wraps the manager's
 * callback-based startTokenization with ResultCallback. Then lookupCard wraps fetchTokens with
 * ProvisionTask, which scans the returned tokens using matchesCard and determineStatus. The nested
 * companion of ProvisionTask builds its log strings with a 16-round block routine whose helper
 * methods are found by reflection and cached in the shared ReflectionCache.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.decode

import android.app.Activity
import android.content.Context
import com.google.android.gms.tapandpay.issuer.TokenInfo
import com.google.android.gms.tapandpay.issuer.UserAddress
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.callbacks2.PaymentProvisioner
import com.pelvinex.mobileEnablement.pushProvisioning.codec.BlockCipher
import com.pelvinex.mobileEnablement.pushProvisioning.s.PushProvider
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref

/**
 * cardHelper defaults to a manager built from the same context. request supplies the last4digits
 * and cardBrand that matchesCard compares against each wallet token.
 */
class TokenProvisioner (
    @JvmField var context: Context,
    private val request: ProvisionModel.CardDetails,
    private val service: PushProvider,
    private val cardHelper: PushProvisioningManager = PushProvisioningManager(context)
): PaymentProvisioner {
    /**
     * The device id must come first because a null or empty id makes lookupCard return
     * ReadyToProvision without querying tokens.
     */
    suspend fun checkProvisioningStatus(): ProvisionModel.ProvisionResult {
        val walletState = requestDeviceId()
        val result      = lookupCard(walletState)
        return result
    }

    suspend fun getDeviceId(): String {
        return cardHelper.awaitToken()
    }

    fun provisionCard(activity: Activity, token: String, brand: ProvisionModel.CardBrand, requestCode: Int) {
        cardHelper.startProvisioning(activity, token, brand, requestCode)
    }

    fun launchWalletScreen(activity: Activity, requestCode: Int) {
        cardHelper.openWallet(activity, requestCode)
    }

    /**
     * The address is converted to a UserAddress first, so null fields reach the manager as empty
     * strings.
     */
    fun pushProvisionCard(
        activity: Activity,
        requestCode: Int,
        opaquePaymentCard: ByteArray,
        address: ProvisionModel.AddressInfo,
        displayName: String,
        cardBrand: ProvisionModel.CardBrand
    ) {
        cardHelper.tokenizeCard(activity, requestCode, opaquePaymentCard, toUserAddress(address), displayName, cardBrand)
    }

    /**
     * A fresh holder is created per call, so separate calls never share a result slot. The
     * coroutine stays suspended until ResultCallback resumes it.
     */
    suspend fun requestDeviceId(): String? {
        return suspendCoroutine { cont ->
            val holder = Ref.ObjectRef<String?>()
            cardHelper.startTokenization(ResultCallback(cont, holder))
        }
    }

    private suspend fun lookupCard(walletId: String?): ProvisionModel.ProvisionResult {
        // Both null and "" take this path, giving ReadyToProvision with an empty message.
        if (walletId.isNullOrEmpty()) {
            return ProvisionModel.ProvisionResult(VPProvisionStatus.ReadyToProvision, "")
        }

         // Passing this provisioner lets the task call matchesCard and determineStatus on the same
         // request.
         return suspendCoroutine { cont ->
            cardHelper.fetchTokens(ProvisionTask(cont, this@TokenProvisioner, walletId))
        }
    }

    /**
     * Only network code 3 maps to MASTER_CARD; any other value, such as 4 or 0, maps to VISA. A
     * request whose brand is neither of these can never match.
     */
    private fun cardBrandName(brand: Int): String {
        // 3 is the Mastercard card network code
        return when (brand) {
            3    -> ProvisionModel.CardBrand.MASTER_CARD.name
            else -> ProvisionModel.CardBrand.VISA.name
        }
    }

    /**
     * Each nullable field is replaced by "", so the builder never receives null.
     */
    private fun toUserAddress(addr: ProvisionModel.AddressInfo): UserAddress {
        return UserAddress.newBuilder()
            .setAddress1(addr.addressLine1 ?: "")
            .setAddress2(addr.addressLine2 ?: "")
            .setAdministrativeArea(addr.stateProvinceCode ?: "")
            .setLocality(addr.city ?: "")
            .setPhoneNumber(addr.phoneNumber ?: "")
            .setPostalCode(addr.postalCode ?: "")
            .setCountryCode(addr.countryCode ?: "")
            .build()
    }

    /**
     * The raw token state is normalised by TokenStatusResolver. ACTIVE and SUSPENDED both count as
     * provisioned and are split by the default-token flag; every other status is reported as
     * ReadyToProvision.
     */
    private fun determineStatus(
        tokenInfo: TokenInfo,
        last4: String,
        deviceId: String
    ): VPProvisionStatus {
        val rawState = tokenInfo.getTokenState()
        val status    = TokenStatusResolver.resolve(rawState)

        return when (status) {
            TokenStatus.ACTIVE, TokenStatus.SUSPENDED -> {
                if (!tokenInfo.getIsDefaultToken()) {
                    VPProvisionStatus.AlreadyProvisioned
                } else  {
                    VPProvisionStatus.AlreadyProvisionedAndSetAsDefault
                }
            }
            else -> VPProvisionStatus.ReadyToProvision
        }
    }

    /**
     * Both checks must hold. A request with last4 "1234" and MASTER_CARD matches a token with last
     * four "1234" and network 3, but the same digits with network 4 resolve to VISA and fail.
     */
    fun matchesCard(tokenInfo: TokenInfo): Boolean {
        val isLastOk  = request.last4digits == tokenInfo.getFpanLastFour()
        val isBrandOk = request.cardBrand.name == cardBrandName(tokenInfo.getNetwork())
        return (isLastOk && isBrandOk)
    }

    /**
     * Resumes the lookupCard coroutine with a result derived from the wallet's token list, or with
     * ReadyToProvision when no token qualifies.
     */
    class ProvisionTask (
        private val continuation: Continuation<ProvisionModel.ProvisionResult>,
        private val provisioner: TokenProvisioner,
        private val walletId: String) : TokenListCallback {
        override fun onTokensReceived(tokens: List<TokenInfo>) {
            Logger.log(decode(intArrayOf(1013958684, -1301243161, -1517518330, 1582140296, -1674581235, -1857868036,
                -663924168, 931630441, -1490240140, -1921111076, 822569444, 659919068, -195923643, -1702380357,
                -2128312874, 1788751629, 1429264995, -2117400937), 33).intern())
            // An empty list means nothing is provisioned, so no matching is attempted.
            if (tokens.isEmpty()){
                continuation.resume(ProvisionModel.ProvisionResult(VPProvisionStatus.ReadyToProvision, ""))
                return
            }

            // The first matching token decides the result; later tokens are never examined because
            // of the return.
            for (tokenInfo in tokens) {
                if (provisioner.matchesCard(tokenInfo)) {
                    Logger.log(
                        decode(intArrayOf(1013958684, -1301243161, -1517518330, 1582140296, -1674581235,
                            -1857868036, 1355012337, -477687760), 13).intern() +
                            tokenInfo +
                            decode(intArrayOf(-861131680, -2039292526, -1614411978, -888700024, -263492518,
                                -321751889, 1552523160, -1329989915, 1640500589, 1575232719), 20).intern()
                    )
                    continuation.resume(
                        ProvisionModel.ProvisionResult(
                            provisioner.determineStatus(tokenInfo, provisioner.request.last4digits, walletId),
                            ""
                        )
                    )
                    return
                }
            }
            // Reached only when no token matches the request's last four digits and brand.
            continuation.resume(ProvisionModel.ProvisionResult(VPProvisionStatus.ReadyToProvision, ""))
        }

        /**
         * Completion without tokens is treated the same as an empty list.
         */
        override fun onComplete() {
            continuation.resume(ProvisionModel.ProvisionResult(VPProvisionStatus.ReadyToProvision, ""))
        }

        companion object {
            // key placeholder
            private val KEY = IntArray(18)

            /**
             * The primitive int class is needed so getMethod resolves a parameter declared as int
             * rather than Integer.
             */
            private val INT_TYPE: Class<*> = Int::class.javaPrimitiveType!!

            // Looks up a helper method by name (cached under the given key) and invokes it statically,
            // rethrowing the underlying cause of any failure.
            private fun invokeCached(key: Int, name: String, types: Array<Class<*>>, args: Array<Any?>): Any? {
                try {
                    // The first call for a key loads the class and looks the method up by name and
                    // parameter types; later calls reuse the cached Method.
                    val method = ReflectionCache.cache[key] as Method?
                        ?: (ReflectionCache.loadClass(0, 11827.toChar(), 49) as Class<*>)
                            .getMethod(name, *types)
                            .also { ReflectionCache.cache[key] = it }
                    return method.invoke(null, *args)
                } catch (e: Throwable) {
                    // Reflective invoke wraps a helper's exception in InvocationTargetException,
                    // so the cause is rethrown to surface the helper's own exception.
                    throw e.cause ?: e
                }
            }

            /**
             * Maps each element through helper "j" into a new array of the same size, leaving the
             * input array unchanged.
             */
            private fun transformKey(key: IntArray): IntArray {
                val result = IntArray(key.size)
                for (i in key.indices) {
                    result[i] = invokeCached(-1904854649, "j", arrayOf(INT_TYPE), arrayOf<Any?>(key[i])) as Int
                }
                return result
            }

            // Decodes an obfuscated message of the given length with a 16-round Feistel cipher.
            private fun decode(data: IntArray, length: Int): String {
                // Each int in data packs two 16-bit chars, and each pair of ints forms one block
                // split into left and right halves. out holds data.size * 2 chars; for example, 18
                // ints give 36 chars, and a length of 33 keeps only the first 33.
                val state = BlockCipher()
                val block = CharArray(4)
                val out = CharArray(data.size * 2)
                // transformKey runs twice: the first result only supplies the size, and roundKeys
                // copies the second. Its 18 entries cover 16 rounds plus the two final keys at 16
                // and 17.
                val keySize = transformKey(KEY).size
                val roundKeys = IntArray(keySize)
                System.arraycopy(transformKey(KEY), 0, roundKeys, 0, keySize)
                state.index = 0
                // data.size must be even, because each step also reads data[pos + 1].
                while (state.index < data.size) {
                    val pos = state.index
                    val first = data[pos]
                    block[0] = (first shr 16).toChar()
                    block[1] = first.toChar()
                    block[2] = (data[pos + 1] shr 16).toChar()
                    block[3] = data[pos + 1].toChar()
                    state.left = (block[0].code shl 16) + block[1].code
                    state.right = (block[2].code shl 16) + block[3].code
                    // roundKeys persists across blocks and is shuffled before and after every
                    // block, so each block sees a different key order.
                    BlockCipher.shuffleKeys(roundKeys)
                    for (round in 0 until 16) {
                        // In each round, left is mixed with the round key and substituted, helper
                        // "f" combines the result into the new right half, and the halves swap.
                        state.left = state.left xor roundKeys[round]
                        val mixed = BlockCipher.substitute(state.left)
                        val next = invokeCached(
                            1077627003,
                            "f",
                            arrayOf(Any::class.java, INT_TYPE, Any::class.java, Any::class.java),
                            arrayOf<Any?>(state, mixed, state, state)
                        ) as Int
                        state.left = state.right
                        state.right = next
                    }
                    val left = state.left
                    val right = state.right
                    // After the rounds, the halves are swapped back and each is xored with one of
                    // the two final keys.
                    val newRight = left xor roundKeys[16]
                    state.right = newRight
                    val newLeft = right xor roundKeys[17]
                    state.left = newLeft
                    block[0] = (newLeft ushr 16).toChar()
                    block[1] = newLeft.toChar()
                    block[2] = (newRight ushr 16).toChar()
                    block[3] = newRight.toChar()
                    BlockCipher.shuffleKeys(roundKeys)
                    val at = state.index
                    // Output offsets are index * 2, so the block read from ints pos and pos + 1
                    // fills chars 2pos through 2pos + 3.
                    out[at * 2] = block[0]
                    out[at * 2 + 1] = block[1]
                    out[at * 2 + 2] = block[2]
                    out[at * 2 + 3] = block[3]
                    // advances state.index to the next block
                    invokeCached(805133760, "l", arrayOf(Any::class.java, Any::class.java), arrayOf<Any?>(state, state))
                }
                // length must not exceed data.size * 2, or the String constructor throws.
                return String(out, 0, length)
            }
        }
    }

    class ResultCallback(
        private val continuation: Continuation<String?>,
        private val result: Ref.ObjectRef<String?>
    ) : ResultListener {
        override fun onResult(result: ProvisioningResult) {
            if (result is ProvisioningResult.ObfuscatedString) {
                continuation.resume(null)
                return
            }
            // The value is stored in the shared holder before resuming, so the holder and the
            // resumed value always agree.
            this.result.element = if (result is ProvisioningResult.EncodedLabel) result.value else null
            continuation.resume(this.result.element)
        }

    }

    companion object
}
