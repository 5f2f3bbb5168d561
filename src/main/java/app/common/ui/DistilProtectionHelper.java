/*
 * Wraps a bot-protection client so Java screens can request a protection token and get the answer
 * on a given Handler's thread. create builds the client only when the enable flag resource is true
 * and the endpoint resource parses as a URL, and then hands the client to the provider; otherwise
 * the helper holds no client. Screens reach the application-wide helper through fromActivity,
 * fromContext or fromFragment, then call fetchToken, which reports either a token or an error flag
 * through TokenCallback.
 */
package app.common.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.distil.protection.android.Protection;
import com.distil.protection.model.NetworkFailureException;
import com.belsavik.mobilebenefits.AppLogger;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.ifs.R;

import java.net.MalformedURLException;
import java.net.URL;

@Deprecated(since = "This should only be used in Java. Use the new DistilProtectionProvider for Kotlin classes")
public class DistilProtectionHelper {
    /**
     * Thread that every token result and failure is posted to; only create sets it, together with
     * protection.
     */
    private Handler handler;
    private Protection protection;

    public interface TokenCallback {
        /**
         *
         * @param token The generated token
         * @param error If true, it means an error occurred and the token is null.

         */
        void onResult(String token, boolean error);
    }

    private DistilProtectionHelper(){}

    public static DistilProtectionHelper create(Context context, Handler handler, ProtectionProvider app) {
        // A disabled helper needs no client; fetchToken answers it with a null token and no error.
        if (!isEnabled(context)) return new DistilProtectionHelper();

        URL url;
        try {
            url = new URL(context.getString(R.string.DistilProtectionEndpoint));
        } catch (MalformedURLException e) {
            AppLogger.e("DistilProtection", "Cannot parse DistilProtectionEndpoint String as URL");
            // Enabled but unusable: protection stays null, so fetchToken reports an error.
            return new DistilProtectionHelper();
        }

        DistilProtectionHelper helper = new DistilProtectionHelper();
        helper.protection = Protection.protection(context, url);
        helper.handler = handler;

        app.initialize(helper.protection);

        return helper;
    }

    public static DistilProtectionHelper fromActivity(Activity activity) {
        if (activity == null) return null;
        Application app = activity.getApplication();
        // Null when the activity is missing or its application is not MobileBenefits, so callers
        // must check the result.
        if (!(app instanceof MobileBenefits)) return null;
        //noinspection ConstantConditions We did an instanceof check
        return ((MobileBenefits)app).getDistilProtectionHelper();
    }
    public static DistilProtectionHelper fromContext(Context context) {
        if (context == null) return null;
        Context applicationContext = context.getApplicationContext();
        if (!(applicationContext instanceof MobileBenefits)) return null;
        //noinspection ConstantConditions We did an instanceof check
        return ((MobileBenefits)applicationContext).getDistilProtectionHelper();
    }
    public static DistilProtectionHelper fromFragment(Fragment fragment) {
        if (fragment == null) return null;
        return fromActivity(fragment.getActivity());
    }

    public static boolean isEnabled(Context applicationContext) {
        // parseBoolean gives true only for the text true in any letter case; any other value
        // disables the feature.
        return Boolean.parseBoolean(applicationContext.getString(R.string.DistilProtectionIsEnabled));
    }

    public void fetchToken(Context context, TokenCallback tokenCallback) {
        if (!isEnabled(context)) {
            tokenCallback.onResult(null, false);
            return;
        }
        if (protection == null) {
            AppLogger.e("DistilProtection", "Distil Protection instance is not initialized.");
            tokenCallback.onResult(null, true);
            return;
        }

        // The token is fetched on the AsyncTask thread pool, but both the success and failure
        // paths post back to handler, so the callback runs on that handler's thread.
        protection.getToken(t -> handler.post(() -> deliverResult(tokenCallback, t)), e -> onTokenError(tokenCallback, e), AsyncTask.THREAD_POOL_EXECUTOR);
    }



    private static void deliverResult(TokenCallback callback, String token) {
        callback.onResult(token, false);
    }
    private static void notifyFailure(TokenCallback callback) { callback.onResult(null, true); }
    private void onTokenError(TokenCallback callback, NetworkFailureException e) {
        AppLogger.logException("DistilProtection", "Distil Protection getToken returned an error.", e);
        handler.post(() -> notifyFailure(callback));
    }
}
