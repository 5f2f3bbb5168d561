package wallet.galvelia;

import android.app.Activity;

import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenInfo;

import java.util.List;

import x4.l_2;

// interface to implement wallet provisioning
public interface ProvisioningService {
    l_2<String> getDeviceId();

    l_2<String> getWalletId();

    l_2<List<TokenInfo>> getTokens();

    /**
     * Each of these flows takes the activity to start from and its own request code; keep the
     * codes distinct so replies can be told apart.
     */
    void startProvisioning(
            final Activity activity, final String cardId, final int requestCode,
            final int provisioningAppId);

    void launchPicker(Activity activity, int requestCodeChooseAccount);

    void pushTokenize(
            Activity activity,
            PushTokenizeRequest request, int requestCodePushTokenizeRequest);
}
