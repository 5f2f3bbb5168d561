/*
 * Wraps one EncryptedSharedPreferences file, "Encrypted_CommonPreferences", as a lazily created
 * singleton with typed getters and setters for flags, tokens, header logo metadata, the saved
 * username and device and session UUIDs. Preference names are encrypted with AES256-SIV and values
 * with AES256-GCM under a master key from MasterKeys. StartupBundle and Link values are stored as
 * Moshi JSON and fingerprint byte arrays as Base64 text. Most writes use commit, which writes
 * synchronously, while token, JSON and fingerprint writes use apply, which updates memory at once
 * and writes to disk in the background. clearLoginPreferences moves a legacy plain file into this
 * store.
 */
package app.common.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.belsavik.mobilebenefits.AppLogger;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Link;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.StartupBundle;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import app.agreement.util.SharedPreferencesUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.UUID;

/*
This preference store uses encryption at the key and value level.
 */
public class AppPreferences {

    /**
     * Preference names held in fields. Several other names ("SessionUuidKey", "TicketKey",
     * "DeviceUuidKey", the fingerprint entries and others) are written as inline literals, so each
     * literal must match between its getter and setter.
     */
    private final String advancedSettingsEnabledKey = "AdvancedSettingsEnabled";

    private final String colorPreviewModeEnabledKey = "ColorPreviewModeEnabled";

    private final String headerLogoPreviewModeEnabledKey = "HeaderLogoPreviewModeEnabled";

    private final String highlightsPreviewModeEnabledKey = "HighlightsPreviewModeEnabled";

    private final String isHighlightsFetchedKey = "IsHighlightsFetched";

    /**
     * Holds the Moshi JSON of the StartupBundle written by setStartupBundle.
     */
    private final String startupBundleKey = "StartupBundle";

    private final String postLoginAccessTokenKey = "PostLoginAccessToken";

    private final String storedIdpAccessTokenKey = "StoredIdpAccessToken";

    /**
     * Live and preview variants of the header logo hash and accessibility text are stored as
     * separate entries; each setter has a matching getter that returns null when unset.
     */
    private final String liveHeaderLogoHashCodeKey = "LiveHeaderLogoHashCode";
    private final String previewHeaderLogoHashCodeKey = "PreviewHeaderLogoHashCode";
    private final String liveHeaderLogoAccessibilityTextKey = "LiveHeaderLogoAccessibilityText";
    private final String previewHeaderLogoAccessibilityTextKey = "PreviewHeaderLogoAccessibilityText";
    private final String redirectLinkFromHomeScreenKey = "RedirectLinkFromHomeScreen";

    private final String saveUsernameKey = "SaveUsername";
    private final String usernameKey = "Username";

    private static AppPreferences instance;
    /**
     * Stays null if the encrypted store could not be created in the constructor.
     */
    private SharedPreferences sharedPreferences;

    /**
     * MasterKeys.getOrCreate reuses the keystore master key when it already exists, so values
     * written earlier stay readable. A GeneralSecurityException or IOException is only logged, and
     * the store is left unset.
     */
    private AppPreferences(Context context) {
        try {
            sharedPreferences = EncryptedSharedPreferences.create("Encrypted_CommonPreferences",
                    MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC), context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (GeneralSecurityException | IOException e1) {
            AppLogger.error("SharedPreferencesManager", "Error on creating EncryptedSharedPreferences", e1);
        }
    }

    /**
     * The context is used only on the first call; later calls ignore the argument and return the
     * existing instance.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    /**
     * Passes the legacy "LoginPreferences" file and the encrypted store to
     * SharedPreferencesUtils.copyAll, and deletes the legacy file only after that call returns, so
     * its entries are handed over before they are removed.
     */
    public static void clearLoginPreferences(Context context) {
        SharedPreferences old = context.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE);
        AppPreferences migrated = getInstance(context);
        SharedPreferencesUtils.copyAll(old, migrated.sharedPreferences);
        context.deleteSharedPreferences("LoginPreferences");
    }

    /**
     * Returns "" rather than null until createSessionUuid has run.
     */
    public String getSessionUuid() {
        return sharedPreferences.getString("SessionUuidKey", "");
    }

    public boolean shouldSaveUsername() {
        return sharedPreferences.getBoolean(saveUsernameKey, false);
    }

    /**
     * A missing entry reaches Moshi as "", which fails with an IOException at end of input. That
     * case, like a corrupt value, ends in the catch branch and returns null.
     */
    public StartupBundle getStartupBundle() {
        Moshi moshi = new Moshi.Builder().build();
        JsonAdapter adapter = moshi.adapter(StartupBundle.class);
        try {
            return (StartupBundle) adapter.fromJson(sharedPreferences.getString(startupBundleKey,""));

        } catch (IOException ignored) {
            // The stored value can't be parsed, so drop it
            sharedPreferences.edit().remove(startupBundleKey).apply();
            return null;
        }
    }

    public String getStoredIdpAccessToken() {
        return sharedPreferences.getString(storedIdpAccessTokenKey,null);
    }

    /**
     * Null when no ticket key has been saved; hasTicketKey and setIdpServiceWithTicket in
     * AuthServiceRegistry depend on that.
     */
    public String getTicketKey() {
        return sharedPreferences.getString("TicketKey", null);
    }

    public String getUsername() {
        return sharedPreferences.getString(usernameKey, null);
    }

    /**
     * Checks only the encrypted-token entry, not the key and IV entries that
     * getIdpFingerprintToken also reads.
     */
    public boolean hasIdpFingerprintToken() {
        return sharedPreferences.getString("IdpFingerprintTokenEncryptedKey",  null) != null;
    }

    public boolean isHighlightFetched() {
        return sharedPreferences.getBoolean(isHighlightsFetchedKey,false);
    }

    /**
     * The boolean flag setters each open their own editor and commit synchronously; the boolean
     * result of commit is not checked.
     */
    public void setAdvancedSettingsEnabled(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(advancedSettingsEnabledKey, value);
        editor.commit();
    }

    /**
     * The literal "AskedForRSAPermissions" must match the one read in isAskedForRsaPermissions.
     */
    public void setAskedForRsaPermissions(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("AskedForRSAPermissions", value);
        editor.commit();
    }

    public void setColorPreviewModeEnabled(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(colorPreviewModeEnabledKey, value);
        editor.commit();
    }

    /**
     * The literal must match the one read in isHomeScreenRegisterDeviceForPushPrompt.
     */
    public void setHomeScreenRegisterDeviceForPushPrompt(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("HomeScreenRegisterDeviceForPushPrompt", value);
        editor.commit();
    }

    public void setHeaderLogoPreviewModeEnabled(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(headerLogoPreviewModeEnabledKey, value);
        editor.commit();
    }

    public void setHighlightFetched(boolean highlightsFetched) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(isHighlightsFetchedKey, highlightsFetched);
        editor.commit();
    }

    public void setHighlightsPreviewModeEnabled(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(highlightsPreviewModeEnabledKey, value);
        editor.commit();
    }

    /**
     * All three arrays are Base64-encoded and put in one editor, so the single apply stores them
     * together. Base64.DEFAULT may insert line breaks, which Base64.decode in
     * getIdpFingerprintToken accepts.
     */
    public void saveIdpFingerprintToken(byte[] encryptedToken, final byte[] aesKeyEncrypted, final byte[] iv) {
        String tokenBase64 = Base64.encodeToString(encryptedToken,Base64.DEFAULT);
        String aesKeyEncryptedBase64 = Base64.encodeToString(aesKeyEncrypted,Base64.DEFAULT);
        String ivBase64 = Base64.encodeToString(iv,Base64.DEFAULT);

        sharedPreferences
                .edit()
                .putString("IdpFingerprintTokenEncryptedKey", tokenBase64)
                .putString("IdpFingerprintTokenAesKeyEncryptedKey", aesKeyEncryptedBase64)
                .putString("IdpFingerprintTokenAesIvKey", ivBase64)
                .apply();
    }

    public void setLiveHeaderLogoAccessibilityText(String liveAccessibilityText) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(liveHeaderLogoAccessibilityTextKey, liveAccessibilityText);
        editor.commit();
    }

    public void setLiveHeaderLogoHashCode(String liveLogoHashCode) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(liveHeaderLogoHashCodeKey, liveLogoHashCode);
        editor.commit();
    }

    /**
     * Uses apply, so getPostLoginAccessToken sees the new value immediately even before it reaches
     * disk.
     */
    public void setPostLoginAccessToken(String accessToken) {
        sharedPreferences
                .edit()
                .putString(postLoginAccessTokenKey, accessToken)
                .apply();
    }

    public void setPreviewHeaderLogoAccessibilityText(String previewAccessibilityText) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(previewHeaderLogoAccessibilityTextKey, previewAccessibilityText);
        editor.commit();
    }

    public void setPreviewHeaderLogoHashCode(String previewLogoHashCode) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(previewHeaderLogoHashCodeKey, previewLogoHashCode);
        editor.commit();
    }

    /**
     * Builds a new Moshi and adapter on each call; getRedirectLink reads the value back with an
     * adapter for the same Link class.
     */
    public void setRedirectLink(Link value) {
        Moshi moshi = new Moshi.Builder().build();
        JsonAdapter adapter = moshi.adapter(Link.class);
        sharedPreferences
                .edit()
                .putString(redirectLinkFromHomeScreenKey, adapter.toJson(value))
                .apply();
    }

    /**
     * Overwrites any earlier session UUID with a fresh random one each time it is called.
     */
    public void createSessionUuid() {
        sharedPreferences
                .edit()
                .putString("SessionUuidKey", UUID.randomUUID().toString())
                .commit();
    }

    private void generateDeviceUuid() {
        String uuid = UUID.randomUUID().toString();
        saveDeviceUuid(uuid);
    }

    /**
     * The UUID and the "DeviceUuidExists" flag are written in one commit, so hasDeviceUuid is true
     * only once a UUID has been stored along with it.
     */
    private void saveDeviceUuid(String uuid) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("DeviceUuidKey", uuid);
        editor.putBoolean("DeviceUuidExists", true);
        editor.commit();
    }

    /**
     * The flag and the username change in one editor and one commit. For example,
     * setSaveUsername(false, "x") stores false and removes any saved username, ignoring "x".
     */
    public void setSaveUsername(boolean saveUsername, String username) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        putSaveUsername(editor, saveUsername);
        if (saveUsername) {
            putUsername(editor, username);
        }
        else {
            removeUsername(editor);
        }
        editor.commit();
    }

    /**
     * Only stages the flag on the caller's editor; the caller commits.
     */
    private void putSaveUsername(SharedPreferences.Editor editor, boolean value) {
        editor.putBoolean(saveUsernameKey, value);
    }

    private void saveTicketKey(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("TicketKey", value);
        editor.commit();
    }

    /**
     * Removing the entry, rather than storing false, makes shouldSaveUsername fall back to its
     * default of false.
     */
    private void clearSaveUsername() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(saveUsernameKey);
        editor.commit();
    }

    private void putUsername(SharedPreferences.Editor editor, String value) {
        editor.putString(usernameKey, value);
    }

    private void clearUsername() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        removeUsername(editor);
        editor.commit();
    }

    private void removeUsername(SharedPreferences.Editor editor) {
        editor.remove(usernameKey);
    }

    public void clearIdpFingerprintToken() {
        sharedPreferences
                .edit()
                .remove("IdpFingerprintTokenEncryptedKey")
                .remove("IdpFingerprintTokenAesKeyEncryptedKey")
                .remove("IdpFingerprintTokenAesIvKey")
                .apply();
    }

    public void setStartupBundle(StartupBundle value) {
        Moshi moshi = new Moshi.Builder().build();
        JsonAdapter adapter = moshi.adapter(StartupBundle.class);
        sharedPreferences
                .edit()
                .putString(startupBundleKey, adapter.toJson(value))
                .apply();
    }

    public void clearPostLoginAccessToken() {
        sharedPreferences
                .edit()
                .remove(postLoginAccessTokenKey)
                .apply();
    }

    public void setStoredIdpAccessToken(String storedIdpAccessToken) {
        sharedPreferences
                .edit()
                .putString(storedIdpAccessTokenKey, storedIdpAccessToken)
                .apply();
    }

    public void clearRedirectLink() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(redirectLinkFromHomeScreenKey);
        editor.commit();
    }

    /**
     * The bytes are turned into text with the platform default charset, not Base64-encoded, so
     * they are stored as the characters they already contain.
     */
    public void saveTicketKeyBytes(byte[] ticketKeyBytes) {
        String ticketKeyBase64 = new String(ticketKeyBytes);
        saveTicketKey(ticketKeyBase64);
    }

    /**
     * Runs two separate commits, one for the flag and one for the username.
     */
    public void clearUsernameAndSaveFlag() {
        clearSaveUsername();
        clearUsername();
    }

    public void clearTicketKey() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("TicketKey");
        editor.commit();
    }

    private boolean hasDeviceUuid() {
        return sharedPreferences.getBoolean("DeviceUuidExists", false);
    }

    public boolean isAdvancedSettingsEnabled() {
        return sharedPreferences.getBoolean(advancedSettingsEnabledKey, false);
    }

    public boolean isAskedForRsaPermissions() {
        return sharedPreferences.getBoolean("AskedForRSAPermissions", false);
    }

    public boolean isColorPreviewModeEnabled() {
        return sharedPreferences.getBoolean(colorPreviewModeEnabledKey, false);
    }

    /**
     * Creates and stores a random UUID on the first call, then returns the same value on every
     * later call for as long as the stored flag remains.
     */
    public String getDeviceUuid() {
        if (!hasDeviceUuid()) {
            generateDeviceUuid();
        }
        return sharedPreferences.getString("DeviceUuidKey", null);
    }

    public boolean isHomeScreenRegisterDeviceForPushPrompt() {
        return sharedPreferences.getBoolean("HomeScreenRegisterDeviceForPushPrompt", false);
    }

    public boolean hasTicketKey() {
        return getTicketKey() != null;
    }

    public boolean isHeaderLogoPreviewModeEnabled() {
        return sharedPreferences.getBoolean(headerLogoPreviewModeEnabledKey, false);
    }

    public boolean isHighlightsPreviewModeEnabled() {
        return sharedPreferences.getBoolean(highlightsPreviewModeEnabledKey, false);
    }

    /**
     * Expects all three entries written by saveIdpFingerprintToken. Call hasIdpFingerprintToken
     * first, because a missing entry passes null to Base64.decode.
     */
    public IdpFingerprintToken getIdpFingerprintToken(){
        byte[] tokenEncrypted = Base64.decode(sharedPreferences.getString("IdpFingerprintTokenEncryptedKey", null),Base64.DEFAULT);
        byte[] aesKeyEncrypted = Base64.decode(sharedPreferences.getString("IdpFingerprintTokenAesKeyEncryptedKey", null),Base64.DEFAULT);
        byte[] iv = Base64.decode(sharedPreferences.getString("IdpFingerprintTokenAesIvKey",null),Base64.DEFAULT);

        IdpFingerprintToken token = new IdpFingerprintToken();
        token.encryptedToken = tokenEncrypted;
        token.encryptedAesKey = aesKeyEncrypted;
        token.aesIv = iv;
        return token;
    }

    public String getLiveHeaderLogoAccessibilityText() {
        return sharedPreferences.getString(liveHeaderLogoAccessibilityTextKey, null);
    }

    public String getLiveHeaderLogoHashCode() {
        return sharedPreferences.getString(liveHeaderLogoHashCodeKey, null);
    }

    public String getPostLoginAccessToken() {
        return sharedPreferences.getString(postLoginAccessTokenKey,null);
    }

    public String getPreviewHeaderLogoAccessibilityText() {
        return sharedPreferences.getString(previewHeaderLogoAccessibilityTextKey, null);
    }

    public String getPreviewHeaderLogoHashCode() {
        return sharedPreferences.getString(previewHeaderLogoHashCodeKey, null);
    }

    /**
     * Same handling as getStartupBundle: a missing or unreadable entry ends in the catch branch,
     * is removed, and yields null.
     */
    public Link getRedirectLink() {
        Moshi moshi = new Moshi.Builder().build();
        JsonAdapter adapter = moshi.adapter(Link.class);
        try {
            return (Link) adapter.fromJson(sharedPreferences.getString(redirectLinkFromHomeScreenKey, ""));
        } catch (IOException ignored) {
            // The stored value can't be parsed, so drop it
            sharedPreferences.edit().remove(redirectLinkFromHomeScreenKey).apply();
            return null;
        }
    }

    /**
     * Inner class whose fields hold the Base64-decoded byte arrays assembled by
     * getIdpFingerprintToken.
     */
    public class IdpFingerprintToken{
        public byte[] encryptedToken;
        public byte[] encryptedAesKey;
        public byte[] aesIv;
    }
}
