// Stand-in for the Samsung Pay SDK's SamsungPay (com.samsung.android.sdk.samsungpay.v2, not served by a registry).
package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The device's wallet, kept in memory: it answers with the status and wallet values it holds. */
public class SamsungPay extends SpaySdk {
    private static int status;
    private static final Map<String, String> walletInfo = new HashMap<>();

    public SamsungPay(Context context, PartnerInfo partnerInfo) {}

    public void getSamsungPayStatus(StatusListener listener) {
        listener.onSuccess(status, new Bundle());
    }

    /**
     * Both do nothing here, while the SDK opens Samsung Pay for activation or for its update page.
     */
    public void activateSamsungPay() {}

    public void goToUpdatePage() {}

    public void getWalletInfo(List<String> keys, StatusListener listener) {
        Bundle bundle = new Bundle();
        synchronized (walletInfo) {
            for (String key : keys) {
                if (!walletInfo.containsKey(key)) walletInfo.put(key, UUID.randomUUID().toString());
                bundle.putString(key, walletInfo.get(key));
            }
        }
        listener.onSuccess(status, bundle);
    }
}
