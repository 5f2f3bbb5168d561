// Stand-in for the Visa in-app push provisioning SDK's VisaPushProvisioningInterfaceFactory (not served by a registry;
// the tree's copy in src/main/java is obfuscated and left out).
package com.pelvinex.mobileEnablement.pushProvisioning;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.card.AddCardInfo;
import com.samsung.android.sdk.samsungpay.v2.card.AddCardListener;
import com.samsung.android.sdk.samsungpay.v2.card.Card;
import com.samsung.android.sdk.samsungpay.v2.card.CardManager;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.Map;

/**
 * Initialising signs a fresh nonce (32 random bytes, unpadded base64url); the supported wallets are Samsung Pay,
 * ready for the encrypted card data the request carries; provisioning pushes that data to the Samsung Pay wallet
 * (its stand-in) under "provisionPayload".
 */
public final class VisaPushProvisioningInterfaceFactory {
    private VisaPushProvisioningInterfaceFactory() {}

    public static VisaPushProvisioningInterface createPushProvisioningInterface(final VisaPushProvisioningListener listener) {
        return new VisaPushProvisioningInterface() {
            private VPSupportedWalletRequest walletRequest;

            @Override
            public void initialize() {
                byte[] nonce = new byte[32];
                new SecureRandom().nextBytes(nonce);
                listener.initializationSuccess(this,
                        new VPInitResponse(Base64.encodeToString(nonce, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP)));
            }

            @Override
            public void getSupportedWallets(VPSupportedWalletRequest request) {
                if (request.getEncPayload().isEmpty()) {
                    listener.supportedWalletFailure(this, new VPError(VPErrorType.EmptyEncryptedPayload, "EmptyEncryptedPayload", "No card data", ""));
                    return;
                }
                walletRequest = request;
                listener.supportedWalletSuccess(this, new VPSupportedWalletResponse(Collections.singletonList(
                        new VPSupportedWallet(VPSupportedWalletCode.SamsungPayPushProvision, VPProvisionStatus.ReadyToProvision,
                                "Samsung Pay", null, "", null, false))));
            }

            @Override
            public void startCardProvisioning(Context context, VPCardProvisioningRequest request) {
                final VisaPushProvisioningInterface self = this;
                if (walletRequest == null || request.getWalletCode() != VPSupportedWalletCode.SamsungPayPushProvision) {
                    listener.cardProvisioningFailure(this, new VPError(VPErrorType.NoWallets, "NoWallets", "No wallet is ready for this card", ""));
                    return;
                }
                Bundle data = new Bundle();
                data.putString("provisionPayload", walletRequest.getEncPayload());
                for (Map.Entry<String, String> param : walletRequest.getParams().entrySet()) {
                    data.putString(param.getKey(), param.getValue());
                }
                new CardManager(context, new PartnerInfo(walletRequest.getParams().get("serviceId"), new Bundle()))
                        .addCard(new AddCardInfo("DEBIT", "VI", data), new AddCardListener() {
                            @Override
                            public void onSuccess(int status, Card card) {
                                listener.cardProvisioningSuccess(self, new VPCardProvisioningResponse(VPProvisionStatus.AlreadyProvisioned));
                            }

                            @Override
                            public void onFail(int errorCode, Bundle errorData) {
                                listener.cardProvisioningFailure(self, new VPError(VPErrorType.WalletProvisioningError, String.valueOf(errorCode), "The wallet refused the card", ""));
                            }

                            @Override
                            public void onProgress(int currentCount, int totalCount, Bundle bundle) {
                            }
                        });
            }
        };
    }
}
