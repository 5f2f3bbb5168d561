// Stand-in for the Samsung Pay SDK's AddCardInfo (com.samsung.android.sdk.samsungpay.v2, not served by a registry).
package com.samsung.android.sdk.samsungpay.v2.card;

import android.os.Bundle;

public class AddCardInfo {
    final String cardType;
    final String tokenizationProvider;
    final Bundle data;

    public AddCardInfo(String cardType, String tokenizationProvider, Bundle data) {
        this.cardType = cardType;
        this.tokenizationProvider = tokenizationProvider;
        this.data = data;
    }
}
