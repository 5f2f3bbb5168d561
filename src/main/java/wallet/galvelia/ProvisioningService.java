/*
 * Contract for wallet token provisioning: three Task-returning queries for the device id, the
 * wallet id and the existing tokens. It also has three Activity-based calls that start
 * provisioning, launch an account picker, or send a push-tokenize request, each tagged with a
 * request code.
 */
package wallet.galvelia;

import android.app.Activity;

import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenInfo;

import java.util.List;

import com.google.android.gms.tasks.Task;

// interface to implement wallet provisioning
public interface ProvisioningService {
    Task<String> getDeviceId();

    Task<String> getWalletId();

    Task<List<TokenInfo>> getTokens();

    void startProvisioning(
            final Activity activity, final String cardId, final int requestCode,
            final int provisioningAppId);

    void launchPicker(Activity activity, int requestCodeChooseAccount);

    void pushTokenize(
            Activity activity,
            PushTokenizeRequest request, int requestCodePushTokenizeRequest);
}
