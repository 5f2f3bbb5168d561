package com.pelvinex.mobileEnablement.dms.security;

import com.pelvinex.mobileEnablement.dms.model.AuthenticatedMessage;
import com.pelvinex.mobileEnablement.displayCard.cache.CardDisplayListener;

public interface MessageSigner {

    CardDisplayListener getKey();

    void setKey(CardDisplayListener cardDisplayListener);

    void signMessage(AuthenticatedMessage.Builder builder);

    String encrypt(String str);

    String decrypt(String str);

    String hash(String str);
}
