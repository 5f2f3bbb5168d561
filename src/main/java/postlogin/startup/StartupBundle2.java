/*
 * A mutable holder for the post-login startup data. Public fields are written directly. The
 * private links go through setters named after the field and getters named after what screens use,
 * so names often differ, e.g. getEncryptedCardDataUri returns inAppProvisioningCardDataLink.
 * Nothing is validated or copied, and every unset field keeps its Java default: null, false or 0.
 */
package postlogin.startup;

import android.net.Uri;

import app.branding.LogoInfo;

/*
The post-login startup bundle: the links, switches and branding that the post-login startup screen
carries, filled in by PostLoginStartupBundleProvider. Every link is null when the screen lacks it.
 */
public class StartupBundle2 {

    /**
     * StartupBundle3 exposes this as isExpenseNativeReceiptUploadEnabled. It is false until set.
     */
    public boolean isCameraRollEnabled;

    public boolean areMobileReceiptOrganizerLabelsEnabled;

    /**
     * Nothing here checks this against label text, and an unset bundle gives 0.
     */
    public int receiptOrganizerLabelMaxLength;

    /**
     * getLiveLogo returns this one; getPreviewLogo returns the preview logo below.
     */
    public LogoInfo brandingLogoLiveModeInfo;

    public LogoInfo brandingLogoPreviewModeInfo;

    /**
     * The address and the title are separate strings, and StartupBundle3 passes both unchanged
     * into ProfileSettings.
     */
    public String bankAccountsUri;
    public String bankAccountsTitle;

    public String notificationPreferencesUri;
    public String notificationPreferencesTitle;

    /**
     * Null means there is no resources tab; hasPostLoginResources tests exactly this.
     */
    public PostLoginResources postLoginResources;

    /**
     * These links are held as parsed Uri objects, while the String fields further down are stored
     * exactly as given.
     */
    private Uri rateTheAppLink;
    private Uri debitCardLink;
    private Uri lostStolenDetailsLink;
    private Uri reportLostStolenLink;
    private Uri loginInformationAdHocLink;
    private Uri receiptOrganizerLink;
    private Uri documentsLink;
    private Uri analyticsLink;
    private Uri pushNotificationRegisterDeviceLink;
    private Uri inAppProvisioningCardDataLink;
    private Uri debitCardActivationLink;
    private Uri debitCardActivationMfaChallengeLink;
    private Uri viewAgreementLink;
    private String viewAgreementTitle;

    private String highlightsUri;
    private String previewHighlightsUri;

    private Uri hsaInvestmentUri;
    private Uri hsaInvestmentLogoutUri;
    private Uri investmentsDashboardUri;

    private String externalLinkUri;
    private String externalLinkTitle;
    /**
     * This is an icon id, returned by getExternalLinkIconType, and it is 0 until set.
     */
    private int externalLinkIconId;

    private String helpUri;
    private String logoutUri;

    public LogoInfo getLiveLogo() {
        return brandingLogoLiveModeInfo;
    }

    public LogoInfo getPreviewLogo() {
        return brandingLogoPreviewModeInfo;
    }

    /**
     * The getter ends in Uri while the setter keeps the field's Link name; both refer to the same
     * field.
     */
    public Uri getRateTheAppUri() {
        return rateTheAppLink;
    }

    public void setRateTheAppLink(Uri link) {
        rateTheAppLink = link;
    }

    /**
     * StartupBundle3 reads this twice: as the debit cards base address in Urls and as
     * debitCardsUri in ProfileSettings.
     */
    public Uri getDebitCardUri() {
        return debitCardLink;
    }

    public void setDebitCardLink(Uri link) {
        debitCardLink = link;
    }

    /**
     * This one and the report link below become StartupBundle3's ServiceUris.
     */
    public Uri getLostStolenDetailsUri() {
        return lostStolenDetailsLink;
    }

    public void setLostStolenDetailsLink(Uri link) {
        lostStolenDetailsLink = link;
    }

    public Uri getReportLostStolenUri() {
        return reportLostStolenLink;
    }

    public void setReportLostStolenLink(Uri link) {
        reportLostStolenLink = link;
    }

    /**
     * StartupBundle3 exposes this as ProfileSettings.changeUserPassUri.
     */
    public Uri getLoginInformationAdHocUri() {
        return loginInformationAdHocLink;
    }

    public void setLoginInformationAdHocLink(Uri link) {
        loginInformationAdHocLink = link;
    }

    /**
     * StartupBundle3 pairs this with isCameraRollEnabled in ReceiptUploadSettings.
     */
    public Uri getReceiptOrganizerUri() {
        return receiptOrganizerLink;
    }

    public void setReceiptOrganizerLink(Uri link) {
        receiptOrganizerLink = link;
    }

    /**
     * Exposed as ProfileSettings.documentsUri.
     */
    public Uri getDocumentsUri() {
        return documentsLink;
    }

    public void setDocumentsLink(Uri link) {
        documentsLink = link;
    }

    public Uri getAnalyticsUri() {
        return analyticsLink;
    }

    public void setAnalyticsLink(Uri link) {
        analyticsLink = link;
    }

    public Uri getPushNotificationRegisterDeviceUri() {
        return pushNotificationRegisterDeviceLink;
    }

    public void setPushNotificationRegisterDeviceLink(Uri link) {
        pushNotificationRegisterDeviceLink = link;
    }

    // Card provisioning: the encrypted card data, the activation and the activation MFA challenge
    // (the authentication step) links.
    public Uri getEncryptedCardDataUri() {
        // It is read through getEncryptedCardDataUri but written through
        // setInAppProvisioningCardDataLink, and both names refer to this one field.
        return inAppProvisioningCardDataLink;
    }

    public void setInAppProvisioningCardDataLink(Uri link) {
        inAppProvisioningCardDataLink = link;
    }

    public Uri getActivationUri() {
        return debitCardActivationLink;
    }

    public void setDebitCardActivationLink(Uri link) {
        debitCardActivationLink = link;
    }

    public Uri getAuthenticationUri() {
        return debitCardActivationMfaChallengeLink;
    }

    public void setDebitCardActivationMfaChallengeLink(Uri link) {
        debitCardActivationMfaChallengeLink = link;
    }

    public Uri getViewAgreementUri() {
        return viewAgreementLink;
    }

    public void setViewAgreementLink(Uri link) {
        viewAgreementLink = link;
    }

    public String getViewAgreementTitle() {
        return viewAgreementTitle;
    }

    public void setViewAgreementTitle(String title) {
        viewAgreementTitle = title;
    }

    /**
     * The highlight addresses are stored as unparsed strings, unlike the Uri links.
     */
    public String getHighlightsUri() {
        return highlightsUri;
    }

    public void setHighlightsUri(String uri) {
        highlightsUri = uri;
    }

    public String getPreviewHighlightsUri() {
        return previewHighlightsUri;
    }

    public void setPreviewHighlightsUri(String uri) {
        previewHighlightsUri = uri;
    }

    public Uri getHsaInvestmentUri() {
        return hsaInvestmentUri;
    }

    public void setHsaInvestmentUri(Uri uri) {
        hsaInvestmentUri = uri;
    }

    public Uri getHsaInvestmentLogoutUri() {
        return hsaInvestmentLogoutUri;
    }

    public void setHsaInvestmentLogoutUri(Uri uri) {
        hsaInvestmentLogoutUri = uri;
    }

    /**
     * StartupBundle3 turns this into StartupInfo.deepLink.
     */
    public Uri getInvestmentsDashboardUri() {
        return investmentsDashboardUri;
    }

    public void setInvestmentsDashboardUri(Uri uri) {
        investmentsDashboardUri = uri;
    }

    /**
     * The external link is set only with both its address and its title, so either one tells
     * whether it is there.
     */
    public boolean hasExternalLink() {
        // Only the address is tested, so a title set without an address still reports no link.
        return externalLinkUri != null;
    }

    /**
     * getExternalLinkUrl and setExternalLinkUri name the same value, one with Url and one with
     * Uri.
     */
    public String getExternalLinkUrl() {
        return externalLinkUri;
    }

    public void setExternalLinkUri(String uri) {
        externalLinkUri = uri;
    }

    public String getExternalLinkTitle() {
        return externalLinkTitle;
    }

    public void setExternalLinkTitle(String title) {
        externalLinkTitle = title;
    }

    public int getExternalLinkIconType() {
        // Returns the id given to setExternalLinkIconId, or 0 if it was never set.
        return externalLinkIconId;
    }

    public void setExternalLinkIconId(int iconId) {
        externalLinkIconId = iconId;
    }

    public boolean hasPostLoginResources() {
        return postLoginResources != null;
    }

    // Menu items: help (the help center) and logout.
    public String getHelpCenterLink() {
        // StartupBundle3 hands this value to ProfileSettings as contactUsUrl.
        return helpUri;
    }

    public void setHelpUri(String uri) {
        helpUri = uri;
    }

    public String getLogoutUrl() {
        return logoutUri;
    }

    public void setLogoutUri(String uri) {
        logoutUri = uri;
    }
}
