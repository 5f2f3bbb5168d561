/*
 * Hands the screens shown before login the parts of the stored startup bundle; every getter goes
 * through getStartupBundle, and getColors alone also reads the colour-preview flag.
 */
package startup

import app.common.ui.AppPreferences
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.ColorsBundle
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.FeatureFlagBundle
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.ForgotUsernamePasswordBundle
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.MobileProductInstanceBundle
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.NewUserBundle
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.StartupAnalyticsBundle
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.StartupBundle

/**
 * Gives access to the pre-login startup bundle stored in [AppPreferences] and to its parts. The
 * bundle is read from the preferences on every call, so a newly stored bundle is seen at once;
 * every getter returns null while no bundle is stored.
 */
class StartupBundleManager(private val sharedPreferencesManager: AppPreferences) {

    fun getStartupBundle(): StartupBundle? = sharedPreferencesManager.startupBundle

    /**
     * Null when either the bundle or its product instance part is null.
     */
    fun getProductBundle(): MobileProductInstanceBundle? = getStartupBundle()?.mobileProductInstanceBundle

    /**
     * Same result as getProductBundle, under a second name.
     */
    fun getProductInstanceBundle(): MobileProductInstanceBundle? = getProductBundle()

    fun getFeatureFlagBundle(): FeatureFlagBundle? = getStartupBundle()?.featureFlagBundle

    fun getStartupAnalyticsBundle(): StartupAnalyticsBundle? = getStartupBundle()?.startupAnalyticsBundle

    fun getForgotUsernamePasswordBundle(): ForgotUsernamePasswordBundle? = getStartupBundle()?.forgotUsernamePasswordBundle

    fun getNewUserBundle(): NewUserBundle? = getStartupBundle()?.newUserBundle

    /**
     * The preview colours are used while colour preview mode is on and the bundle has them.
     */
    fun getColors(): ColorsBundle? {
        // No stored bundle means no colours at all, even in preview mode.
        val bundle = getStartupBundle() ?: return null
        // Both conditions are needed: with the preview flag on but previewColorsBundle null, the
        // regular colorsBundle is returned below.
        if (sharedPreferencesManager.isColorPreviewModeEnabled && bundle.previewColorsBundle != null) {
            return bundle.previewColorsBundle
        }
        // Reached with preview mode off, or with it on but no preview colours; this may itself be
        // null.
        return bundle.colorsBundle
    }
}
