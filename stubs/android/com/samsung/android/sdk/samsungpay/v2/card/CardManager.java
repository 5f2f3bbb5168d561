// Stand-in for the Samsung Pay SDK's CardManager (com.samsung.android.sdk.samsungpay.v2, not served by a registry).
package com.samsung.android.sdk.samsungpay.v2.card;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/** The cards of the in-memory wallet: what addCard adds, getAllCards answers with. */
public class CardManager extends SpaySdk {
    private static final List<Card> cards = new ArrayList<>();

    public CardManager(Context context, PartnerInfo partnerInfo) {}

    public void getAllCards(Bundle filter, GetCardListener listener) {
        List<Card> copy;
        synchronized (cards) {
            copy = new ArrayList<>(cards);
        }
        listener.onSuccess(copy);
    }

    /**
     * Stores the card at once and never calls onProgress or onFail, while the SDK's addCard passes
     * the card to Samsung Pay.
     */
    public void addCard(AddCardInfo info, AddCardListener listener) {
        Card card = new Card(UUID.randomUUID().toString(), info.data == null ? new Bundle() : new Bundle(info.data),
                brandOf(info.cardType + " " + info.tokenizationProvider));
        synchronized (cards) {
            cards.add(card);
        }
        listener.onSuccess(0, card);
    }

    private static Brand brandOf(String text) {
        String upper = text.toUpperCase(Locale.ROOT);
        if (upper.contains("VISA")) return Brand.VISA;
        if (upper.contains("MASTER")) return Brand.MASTERCARD;
        return null;
    }
}
