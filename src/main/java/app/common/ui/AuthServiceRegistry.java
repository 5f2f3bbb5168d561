/*
 * Classifies a request URL as a ServiceKind by string prefix and supplies credentials or an access
 * token for it. The AppAuthIsEnabled flag in AppConfig selects the mode. When it is set, tokens
 * come from the AppAuth state on the application's bootstrapper through
 * performActionWithFreshTokens and arrive later through a callback. Otherwise they come from an
 * in-memory map per ServiceKind, filled by the setters. For the idp and consumer kinds, this mode
 * falls back to tokens stored in AppPreferences. The consumer and idp token setters write both the
 * preferences and the map, so those tokens survive a restart.
 */
package app.common.ui;

import android.content.Context;
import android.net.Uri;

import com.belsavik.mobilebenefits.MobileBenefits;

import java.util.HashMap;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;

import credentials.AuthCredentials;

import app.browser.BrowserUtilsKt;

import app.agreement.util.AppUriHelper;

import auth.state.AuthStateManager;

/*
Caches and persists the credentials used for the app's services.
 */
public class AuthServiceRegistry {

    /**
     * Entries are added only by the setters and removed only by clearCache; credentials rebuilt
     * from preferences in getCachedConfig are not stored here.
     */
    private final HashMap<ServiceKind, AuthCredentials> tokenCache = new HashMap<>();

    private static AuthServiceRegistry instance;

    private AuthServiceRegistry() {
    }

    /**
     * Casts the application context to MobileBenefits and returns its bootstrapper, which holds
     * the AppAuth state.
     */
    private AuthStateManager getAppFeatures() {
        MobileBenefits app = (MobileBenefits) MobileBenefits.getAppContext();
        return app.bootstrapper;
    }

    /**
     * A map entry always wins. On a miss, IdpService and ConsumerService are rebuilt from the
     * tokens in AppPreferences each time, while AuthorizationServices and Unknown yield null.
     */
    private AuthCredentials getCachedConfig(Context ctx, ServiceKind kind) {
        AuthCredentials result = tokenCache.get(kind);
        if (result == null) {
            switch (kind) {
                case IdpService: {
                    result = AuthCredentials.ofIdp(AppPreferences.getInstance(ctx).getStoredIdpAccessToken());
                } break;
                case ConsumerService: {
                    result = AuthCredentials.ofConsumer(AppPreferences.getInstance(ctx).getPostLoginAccessToken());
                } break;
            }
        }
        return result;
    }

    public static AuthServiceRegistry getInstance() {
        if (instance == null) {
            instance = new AuthServiceRegistry();
        }
        return instance;
    }

    /*
    The kind of service is determined by the URL.
    */
    public static ServiceKind resolveServiceKind(Context ctx, String url) {
        Uri uri;
        uri = AppUriHelper.getIdpServiceUri(ctx);
        if (url == null) {
            return ServiceKind.Unknown;
        }
        else if (uri != null && url.startsWith(uri.toString())) {
            return ServiceKind.IdpService;
        }
        else if (AppUriHelper.getAuthorizationServicesUri(ctx) != null
                && url.startsWith(AppUriHelper.getAuthorizationServicesUri(ctx).toString())) {
            return ServiceKind.AuthorizationServices;
        }
        else if (AppUriHelper.getConsumerServiceUri(ctx) != null
                && url.startsWith(AppUriHelper.getConsumerServiceUri(ctx).toString())) {
            return ServiceKind.ConsumerService;
        }
        else {
            return ServiceKind.Unknown;
        }
    }

    // Returns the consumer service access token
    public String getServiceToken(Context ctx) {
        if (AppConfig.getInstance().getBoolean(AppConfig.appAuthIsEnabledKey)) {
            return getAppFeatures().getState().getAccessToken();
        } else {
            return getCachedConfig(ctx, ServiceKind.ConsumerService).token;
        }
    }

    /**
     * Works synchronously and ignores the AppAuth flag, so with AppAuth enabled it still reads the
     * map and preferences.
     */
    public AuthCredentials getServiceConfig(Context ctx, String url) {
        ServiceKind kind = resolveServiceKind(ctx, url);
        return getCachedConfig(ctx, kind);
    }

    // App Auth: fetch the token in the case of AppAuth is enabled, otherwise retrieve it through other mechanisms
    public void fetchAccessToken(Context ctx, TokenCallback callback) {
        if (AppConfig.getInstance().getBoolean(AppConfig.appAuthIsEnabledKey)) {
            final AuthorizationService service = BrowserUtilsKt.createAuthService(ctx,null);
            AuthStateManager authStateManager = getAppFeatures();

            authStateManager.getState().performActionWithFreshTokens(service, (at, idt, ex) -> notifyTokenResult(service, callback, at, idt, ex));
        } else {
            String token = getServiceToken(ctx);
            if (token == null) {
                callback.onResult(null, true);
                return;
            }
            callback.onResult(token, false);
        }
    }

    /**
     * Disposes of the service before the callback runs; the ID token is ignored and any exception
     * becomes (null, true).
     */
    private static void notifyTokenResult(AuthorizationService service, TokenCallback callback, String accessToken, String idToken, AuthorizationException ex) {
        service.dispose();
        if (ex != null) {
            callback.onResult(null, true);
        } else {
            callback.onResult(accessToken, false);
        }
    }

    /**
     * In the non-AppAuth branch, null credentials, for example for Unknown or for
     * AuthorizationServices with nothing cached, are reported as an error.
     */
    public void fetchServiceConfig(Context ctx, String url, ServiceConfigCallback callback) {
        ServiceKind kind = resolveServiceKind(ctx, url);
        // With AppAuth, only consumer service credentials come from the auth state
        if (AppConfig.getInstance().getBoolean(AppConfig.appAuthIsEnabledKey)) {
            // Other kinds are rejected at once, before any AuthorizationService is created.
            if (kind != ServiceKind.ConsumerService) {
                callback.onResult(null, true);
                return;
            }
            final AuthorizationService service = BrowserUtilsKt.createAuthService(ctx,null);
            AuthStateManager authStateManager = getAppFeatures();

            authStateManager.getState().performActionWithFreshTokens(service, (at, idt, ex) -> notifyConfigResult(service, callback, at, idt, ex));
        } else {
            AuthCredentials credentials = getCachedConfig(ctx, kind);
            if (credentials == null) {
                callback.onResult(null, true);
                return;
            }
            callback.onResult(credentials,false);
        }
    }

    /**
     * Clears only the in-memory map; tokens stored in AppPreferences remain, so the next lookup
     * rebuilds the consumer and idp credentials from them.
     */
    public void clearCache() { tokenCache.clear(); }

    /**
     * The preference write uses apply, and the map entry takes effect immediately for later
     * lookups.
     */
    public void setConsumerServiceToken(Context ctx, String token){
        AppPreferences.getInstance(ctx).setPostLoginAccessToken(token);
        AuthCredentials credentials = AuthCredentials.ofConsumer(token);
        tokenCache.put(ServiceKind.ConsumerService, credentials);
    }
    public void setIdpServiceToken(Context ctx, String token) {
        AppPreferences.getInstance(ctx).setStoredIdpAccessToken(token);
        AuthCredentials credentials = AuthCredentials.ofIdp(token);
        tokenCache.put(ServiceKind.IdpService, credentials);
    }

    /**
     * Replaces the idp entry in memory only; after clearCache, idp lookups fall back to the stored
     * idp token.
     */
    public void setIdpService(String url) {
        AuthCredentials credentials = AuthCredentials.ofIdpService(url);
        tokenCache.put(ServiceKind.IdpService, credentials);
    }

    public void setAuthorizationServices(String url) {
        AuthCredentials credentials = AuthCredentials.ofAuthorizationServices(url);
        tokenCache.put(ServiceKind.AuthorizationServices, credentials);
    }

    /**
     * Reads the ticket key at call time; if none is saved, null is passed to
     * AuthCredentials.ofIdpWithTicket.
     */
    public void setIdpServiceWithTicket(String url) {
        AuthCredentials credentials = AuthCredentials.ofIdpWithTicket(AppPreferences.getInstance(MobileBenefits.getAppContext()).getTicketKey(), url);
        tokenCache.put(ServiceKind.IdpService, credentials);
    }

    public void setIdpServiceWithTokens(String username, String token) {
        AuthCredentials credentials = AuthCredentials.ofIdpWithTokens(username, token);
        tokenCache.put(ServiceKind.IdpService, credentials);
    }

    /**
     * Like notifyTokenResult, but wraps the access token in AuthCredentials.ofServiceConfig.
     */
    private static void notifyConfigResult(AuthorizationService service, ServiceConfigCallback callback, String accessToken, String idToken, AuthorizationException ex) {
        service.dispose();
        if (ex != null) {
            callback.onResult(null, true);
        } else {
            callback.onResult(AuthCredentials.ofServiceConfig(accessToken), false);
        }
    }

    /**
     * On error the config is null and isError is true.
     */
    public interface ServiceConfigCallback {
        void onResult(AuthCredentials config, boolean isError);
    }

    /**
     * On error the token is null and isError is true.
     */
    public interface TokenCallback {
        void onResult(String accessToken, boolean isError);
    }

}
