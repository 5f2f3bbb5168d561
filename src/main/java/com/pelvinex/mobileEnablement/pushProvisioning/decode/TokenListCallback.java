/*
 * Receives a list of TokenInfo entries and, separately, a completion signal.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.decode;

import com.google.android.gms.tapandpay.issuer.TokenInfo;

import java.util.List;

public interface TokenListCallback {
    void onComplete();
    void onTokensReceived(List<TokenInfo> tokenInfos);

}
