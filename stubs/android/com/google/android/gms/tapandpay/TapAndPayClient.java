// Stand-in for Google Play services TapAndPayClient (play-services-tapandpay, not served by a registry).
package com.google.android.gms.tapandpay;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenInfo;

import java.util.List;

/**
 * An interface here; in Play services TapAndPayClient is a class.
 */
public interface TapAndPayClient {
    Task<List<TokenInfo>> listTokens();

    Task<String> getActiveWalletId();

    Task<String> getStableHardwareId();

    void createWallet(Activity activity, int requestCode);

    void pushTokenize(Activity activity, PushTokenizeRequest request, int requestCode);

    void requestSelectToken(Activity activity, String tokenReferenceId, int tokenServiceProvider, int requestCode);
}
