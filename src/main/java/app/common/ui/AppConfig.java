/*
 * Looks up string configuration values by key and returns the first non-null hit among a parsed
 * developer.json asset, the product bundle held by the injected StartupBundleManager, and a string
 * resource whose name equals the key. The asset is parsed lazily and kept once parsing yields a
 * bundle, so later lookups reuse it. The class is a lazily built singleton that gets its
 * StartupBundleManager through a Hilt entry point on the application context. The typed getters
 * all go through getParameter and turn a missing or unparsable value into false or 0.
 */
package app.common.ui;

import android.content.Context;
import android.content.res.AssetManager;

import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.MobileProductInstanceBundle;

import startup.StartupBundleManager;

import dagger.hilt.EntryPoints;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/*
Reads configuration parameters from developer.json, the stored product bundle
or the string resources, in that order.
 */
public class AppConfig {

    /**
     * Supplies the stored product bundle consulted second by getParameter; it is set once, by the
     * constructor.
     */
    private StartupBundleManager store;

    /**
     * Parsed developer.json. It stays null until a parse yields a bundle, so a missing, empty or
     * unreadable asset is tried again on every lookup.
     */
    private MobileProductInstanceBundle productBundle;

    private AppConfig(StartupBundleManager store) {
        this.store = store;
    }

    /**
     * Hilt entry point that getInstance resolves against the application context to obtain the
     * StartupBundleManager.
     */
    interface SettingsComponent {
        StartupBundleManager getSettings();
    }

    /**
     * Reads the whole asset line by line and rebuilds it with '\n' after each line before handing
     * it to fromSerializedString. Any exception, including AssetManager.open failing when the
     * asset is absent, is swallowed and gives null, so getParameter falls through to the next
     * source.
     */
    private String readDeveloperParameter(String key) {
        try {
            if (this.productBundle == null) {
                AssetManager assetManager = MobileBenefits.getAppContext().getAssets();
                InputStream in = assetManager.open("developer.json");
                if (in == null) {
                    return null;
                }
                BufferedReader r = new BufferedReader(new InputStreamReader(in));
                StringBuilder total = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) {
                    total.append(line).append('\n');
                }
                // Because every line appends at least '\n', the length is zero only when the asset
                // has no lines at all.
                if (total.length() <= 0) {
                    return null;
                }
                String jsonString = total.toString();
                this.productBundle = MobileProductInstanceBundle.fromSerializedString(jsonString);
            }
            if (this.productBundle == null) {
                return null;
            }
            return this.productBundle.getParameter(key);
        } catch (Exception ignored) {
        }
        return null;
    }

    private static AppConfig instance;

    /**
     * The first call needs MobileBenefits.getAppContext() to be available and the Hilt graph to be
     * ready; later calls return the same object without touching either.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            Context context = MobileBenefits.getAppContext().getApplicationContext();
            SettingsComponent component = EntryPoints.get(context, SettingsComponent.class);
            StartupBundleManager store = component.getSettings();
            instance = new AppConfig(store);
        }
        return instance;
    }

    private String getStringResource(Context ctx, String key) {
        // The key is used directly as a resource name, and getIdentifier returns 0 when no string
        // resource has that name.
        int id = ctx.getResources().getIdentifier(key, "string", ctx.getPackageName());
        if (id == 0) {
            return null;
        }
        return ctx.getString(id);
    }

    /**
     * A source wins as soon as it returns non-null, so an empty string from developer.json hides
     * the stored bundle and the resources. Null means none of the three sources knows the key.
     */
    public String getParameter(String key) {
        // First, try to read setting from the developer file
        {
            String s = readDeveloperParameter(key);
            if (s != null) {
                return s;
            }
        }
        // Try to read setting from the stored product bundle
        {
            // The stored bundle may be absent, for example before any has been saved; that case
            // skips straight to the resources.
            MobileProductInstanceBundle bundle = store.getProductBundle();
            if (bundle != null) {
                String s = bundle.getParameter(key);
                if (s != null) {
                    return s;
                }
            }
        }
        // Try to read setting from the string resources
        Context ctx = MobileBenefits.getAppContext();
        String s = getStringResource(ctx, key);
        if (s != null) {
            return s;
        }
        // Setting not found
        return null;
    }

    /**
     * Alias for getParameter with identical lookup order and null result.
     */
    public String getValue(String key) { return getParameter(key); }

    public boolean getBoolean(String key) {
        String value = getParameter(key);
        // Boolean.parseBoolean accepts only "true" in any letter case, so "yes", "1" or a missing
        // key all give false.
        return (value != null && Boolean.parseBoolean(value));
    }

    public int getInt(String key) {
        String value = getParameter(key);
        try {
            // Integer.parseInt(null) throws as well, so a missing key and a bad value both give 0.
            // For example "15" gives 15, while "15.0" and a missing key give 0, so callers cannot
            // tell 0 apart from absent.
            return Integer.parseInt(value);
        } catch (Exception ignored) {
            return 0;
        }
    }

    public long getLong(String key) {
        String value = getParameter(key);
        // Same rule as getInt with a long range: "3000000000" parses here but would give 0 in
        // getInt.
        try {
            return Long.parseLong(value);
        } catch (Exception ignored) {
            return 0;
        }
    }

    // Parameter keys
    public static String appAuthDisplayAuthOptionsKey = "AppAuthDisplayAuthOptions";
    public static String appAuthDisplayAuthDetailsKey = "AppAuthDisplayAuthDetails";
    public static String buttonContentDescriptionNounKey = "ButtonContentDescriptionNoun";

    public static String appAuthConfigKey = "AppAuthConfig_Android";
    public static String appAuthIsEnabledKey = "AppAuthIsEnabled";
    public static String authorizationServicesUri2Key = "AuthorizationServicesUri2";
    public static String authorizationServicesUriKey = "AuthorizationServicesUri";
    public static String consumerServiceUri2Key = "ConsumerServiceUri2";
    public static String consumerServiceUriKey = "ConsumerServiceUri";
    public static String idpServiceUri2Key = "IdpServiceUri2";
    public static String idpServiceUriKey = "IdpServiceUri";
    public static String authorizationServicesTokensPathKey = "AuthorizationServicesTokensUriPathSegment";
    public static String authorizationServicesElevateQueryKey = "AuthorizationServicesTokensElevatePermissionsUriQueryString";

    public static String CONTACT_US_EMAIL = "ContactInformationEmailAddress";
    public static String CONTACT_US_PHONE = "ContactInformationPhoneNumber";
    public static String CONTACT_US_TTY = "ContactInformationTtyPhoneNumber";
    public static String enableSaveUsernameKey = "EnableSaveUsername";
    public static String internalTimeoutDurationKey = "InternalTimeoutDurationInMinutes";
    public static String externalTimeoutDurationKey = "ExternalTimeoutDurationInMinutes";
    public static String canUseAndroidFingerprintKey = "CanUseAndroidFingerprint";
    public static String allowRootedDevicesKey = "AllowRootedDevices_Android";
    public static String allowScreenshotsKey = "AllowScreenshots";
    public static String canViewQuickViewKey = "CanViewQuickView";
    public static String credentialTypeKey = "CredentialType";
    public static String maxFileSizeInBytesKey = "MaxFileSizeInBytes";
    public static String fcmNotificationTitleKey = "FcmRemoteMessageNotificationTitleKey";
    public static String fcmNotificationBodyKey = "FcmRemoteMessageNotificationBodyKey";
    public static String logoContentDescriptionAdjectiveKey = "LogoContentDescriptionAdjective";
    public static String logoContentDescriptionNounKey = "LogoContentDescriptionNoun";
    public static String pendoApiKey = "PendoAPIKey";
}
