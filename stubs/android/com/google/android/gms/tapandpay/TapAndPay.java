// Stand-in for Google Play services TapAndPay (com.google.android.gms:play-services-tapandpay, not served by a registry).
package com.google.android.gms.tapandpay;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The device's wallet, kept in memory: what is pushed to it is what it answers with. */
public final class TapAndPay {
    static final int NO_ACTIVE_WALLET = 15002;

    static String walletId;
    static final String hardwareId = UUID.randomUUID().toString();
    static final List<TokenInfo> tokens = new ArrayList<>();

    private TapAndPay() {}

    public static TapAndPayClient getClient(Context context) {
        return new InMemoryClient();
    }

    private static final class InMemoryClient implements TapAndPayClient {
        @Override
        public Task<List<TokenInfo>> listTokens() {
            synchronized (tokens) {
                return Tasks.forResult(new ArrayList<>(tokens));
            }
        }

        @Override
        public Task<String> getActiveWalletId() {
            if (walletId == null) return Tasks.forException(new ApiException(new Status(NO_ACTIVE_WALLET)));
            return Tasks.forResult(walletId);
        }

        @Override
        public Task<String> getStableHardwareId() {
            return Tasks.forResult(hardwareId);
        }

        @Override
        public void createWallet(Activity activity, int requestCode) {
            // Makes the wallet at once and shows nothing, while Play services starts an activity
            // to create it.
            if (walletId == null) walletId = UUID.randomUUID().toString();
        }

        @Override
        public void pushTokenize(Activity activity, PushTokenizeRequest request, int requestCode) {
            createWallet(activity, requestCode);
            synchronized (tokens) {
                // Adds the token at once, with no user flow and no onActivityResult, while Play
                // services' pushTokenize starts such a flow.
                tokens.add(new TokenInfo(UUID.randomUUID().toString(), request.getLastDigits(),
                        request.getNetwork(), request.getTokenServiceProvider(), TokenInfo.STATE_ACTIVE, tokens.isEmpty()));
            }
        }

        @Override
        public void requestSelectToken(Activity activity, String tokenReferenceId, int tokenServiceProvider, int requestCode) {
            synchronized (tokens) {
                for (TokenInfo token : tokens) {
                    if (token.getIssuerTokenId().equals(tokenReferenceId)) {
                        for (TokenInfo other : tokens) other.isDefault = false;
                        token.isDefault = true;
                    }
                }
            }
        }
    }
}
