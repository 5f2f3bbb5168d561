// Stand-in for the Samsung Pay SDK's Card (com.samsung.android.sdk.samsungpay.v2, not served by a registry).
package com.samsung.android.sdk.samsungpay.v2.card;

import android.os.Bundle;

import com.samsung.android.sdk.samsungpay.v2.SpaySdk;

public class Card {
    private final String cardId;
    private final Bundle cardInfo;
    private final SpaySdk.Brand cardBrand;

    Card(String cardId, Bundle cardInfo, SpaySdk.Brand cardBrand) {
        this.cardId = cardId;
        this.cardInfo = cardInfo;
        this.cardBrand = cardBrand;
    }

    public String getCardId() { return cardId; }

    public Bundle getCardInfo() { return cardInfo; }

    public SpaySdk.Brand getCardBrand() { return cardBrand; }

    @Override
    public String toString() {
        return "Card{" + cardId + ", " + cardBrand + "}";
    }
}
