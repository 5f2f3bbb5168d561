/*
 * Ties one enrolled device's KeyMaterial and ids to the MessageSigner calls, with a separate key
 * section for each job: sectionOne is the message's authenticity key, sectionTwo encrypts and
 * decrypts messages, and sectionThree serves encryptForArm.
 */
package com.pelvinex.mobileEnablement.dms.security

import com.pelvinex.mobileEnablement.displayCard.cache.CardDisplayListener
import com.pelvinex.mobileEnablement.displayCard.jose.JoseCrypto
import com.pelvinex.mobileEnablement.dms.model.AuthenticatedMessage

// Written from its callers (DeviceEnrollManager, EncryptedMessageService): the enrolled device's keys and token, which sign and encrypt its messages.
data class AuthToken(
    val key: KeyMaterial,
    val subjectId: String,
    val clientId: String,
    var details: CardDisplayListener?
) : MessageSigner {
    override fun getAuthentication(): CardDisplayListener? = details

    override fun authenticate(cardDisplayListener: CardDisplayListener?) {
        details = cardDisplayListener
    }

    /**
     * Call authenticate first; otherwise details is null and the message goes out with a null
     * access token.
     */
    override fun createAuth(builder: AuthenticatedMessage.Builder) {
        builder.setSubjectId(subjectId).setAppInstanceId(clientId).setAuthenticityKey(key.sectionOne)
            .setAccessToken(details?.accessToken)
    }

    override fun encrypt(str: String): String = JoseCrypto.encryptWithKeyWrap(str, key.sectionTwo)

    /**
     * Uses the same sectionTwo key as encrypt, so changing one changes both.
     */
    override fun decrypt(str: String): String = JoseCrypto.decrypt(str, key.sectionTwo)

    override fun encryptForArm(str: String): String = JoseCrypto.encryptDirect(str, key.sectionThree)
}
