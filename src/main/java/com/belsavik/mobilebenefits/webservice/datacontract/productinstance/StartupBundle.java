/*
 * The top-level start-up payload, which Moshi reads in one pass; each nested bundle is bound from
 * the JSON key of the same name. A nested bundle whose key is absent stays null, so code that
 * reads one must check it first. getParameter does that check for the product instance settings.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * The bundle loaded at start-up, before login, and kept in AppPreferences: the product instance
 * settings plus the branding colours, feature flags and pre-login portal links.
 */
public class StartupBundle implements Serializable {
    @Json(name = "MobileProductInstanceBundle")
    public MobileProductInstanceBundle mobileProductInstanceBundle;
    @Json(name = "ColorsBundle")
    public ColorsBundle colorsBundle;
    /**
     * A second ColorsBundle with the same shape as colorsBundle. Nothing in this class chooses
     * between the two.
     */
    @Json(name = "PreviewColorsBundle")
    public ColorsBundle previewColorsBundle;
    @Json(name = "FeatureFlagBundle")
    public FeatureFlagBundle featureFlagBundle;
    @Json(name = "ForgotUsernamePasswordBundle")
    public ForgotUsernamePasswordBundle forgotUsernamePasswordBundle;
    @Json(name = "NewUserBundle")
    public NewUserBundle newUserBundle;
    @Json(name = "PdfAgreementsFeatureEnabled")
    public boolean pdfAgreementsFeatureEnabled;
    @Json(name = "StartupAnalyticsBundle")
    public StartupAnalyticsBundle startupAnalyticsBundle;

    /**
     * Returns the named product instance parameter, or null when there is none.
     */
    public String getParameter(String key) {
        // This method guards the nested bundle, which in turn guards its own map. A lookup
        // therefore returns null instead of throwing at either level.
        if (mobileProductInstanceBundle == null) {
            return null;
        }
        return mobileProductInstanceBundle.getParameter(key);
    }
}
