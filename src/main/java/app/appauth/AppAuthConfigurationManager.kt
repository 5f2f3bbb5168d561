/*
 * Reads the AppAuth configuration string from AppConfig once at construction, parses it and keeps
 * a single AuthConfigResult. Accessors expose either the successful configuration or the error
 * message. hasConfigChanged compares the current hash with the one in AppAuthPreferencesManager.
 * It keeps returning true until storeConfigHash saves the current hash, so callers check first and
 * then store.
 */
package app.appauth

import android.net.Uri
import app.common.ui.AppConfig
import com.belsavik.mobilebenefits.appauth.config.ConfigurationData

@Suppress("LongParameterList")
class AppAuthConfigurationManager(
    private val preferencesManager: AppAuthPreferencesManager,
    private val settingsManager: AppConfig,
    private val configParser: AppAuthConfigParser,
) {
    /**
     * The result is computed eagerly during construction, so later changes to the settings are not
     * seen by this instance.
     */
    private val configResult: AuthConfigResult = loadConfiguration()

    /**
     * A missing parameter is reported as an Error rather than thrown.
     */
    private fun loadConfiguration(): AuthConfigResult =
        settingsManager.getParameter(AppConfig.appAuthConfigKey)?.let { config ->
            configParser.parseConfiguration(config)
        } ?: AuthConfigResult.Error("Failed to read configuration: SettingsManager.AppAuthConfig_Android is null")

    /**
     * Does nothing when the configuration failed to load.
     */
    fun storeConfigHash() {
        (configResult as? AuthConfigResult.Success)?.let {
            preferencesManager.saveConfigHash(it.hash)
        }
    }

    /**
     * Returns null both when loading failed and when the configuration has no clientId.
     */
    fun getConfigId(): String? =
        configuration?.clientId

    val configuration: ConfigurationData? get() = (configResult as? AuthConfigResult.Success)?.configuration

    val errorMessage: String? get() = (configResult as? AuthConfigResult.Error)?.message

    fun getRevocationUri(): Uri? = configuration?.revocationEndpoint

    // Compares the hash of the parsed configuration with the one stored last time
    fun hasConfigChanged(): Boolean {
        val currentHash = preferencesManager.getStoredConfigHash()
        // An Error result always reports false. On a first run with a successful result and no
        // stored hash, null differs from the hash, so it returns true.
        return (configResult as? AuthConfigResult.Success)?.let { result ->
            result.hash != currentHash
        } ?: false
    }

    val isConfigured: Boolean get() {
        return configResult is AuthConfigResult.Success
    }
}
