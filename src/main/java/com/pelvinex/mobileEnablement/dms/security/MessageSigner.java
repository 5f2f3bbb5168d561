/*
 * Declares authentication held as a CardDisplayListener, auth creation onto a message builder, and
 * string encrypt and decrypt operations, plus a separate encryptForArm variant.
 */
package com.pelvinex.mobileEnablement.dms.security;

import com.pelvinex.mobileEnablement.dms.model.AuthenticatedMessage;
import com.pelvinex.mobileEnablement.displayCard.cache.CardDisplayListener;

public interface MessageSigner {

    CardDisplayListener getAuthentication();

    void authenticate(CardDisplayListener cardDisplayListener);

    void createAuth(AuthenticatedMessage.Builder builder);

    String encrypt(String str);

    String decrypt(String str);

    String encryptForArm(String str);
}
