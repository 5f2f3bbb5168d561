/*
 * Each bundle is read from its own key and set independently, so one reply can carry several
 * pending steps, each holding just the Screen for that step.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.authinfo;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * Steps the consumer still has to complete after logging in; a null bundle means no such step.
 */
public class AuthInfoBundle implements Serializable {
    @Json(name = "SecurityQuestionsBundle")
    public SecurityQuestionsBundle securityQuestionsBundle;
    @Json(name = "LoginInformationBundle")
    public LoginInformationBundle loginInformationBundle;
    @Json(name = "RsaSecurityChallengeBundle")
    public RsaSecurityChallengeBundle rsaSecurityChallengeBundle;
}
