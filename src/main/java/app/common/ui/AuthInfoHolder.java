/*
 * Holds one process-wide AuthInfoBundle and reports at most one pending authentication step from
 * it at a time. Security questions come first, then login information, then the RSA challenge.
 * Callers clear each sub-bundle when its step is done, which moves getPendingStepCode and
 * getScreen on to the next step. The clear methods null fields on the very bundle passed to
 * setAuthInfo, so anyone else holding that object sees the change.
 */
package app.common.ui;

import com.belsavik.mobilebenefits.webservice.datacontract.authinfo.AuthInfoBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.authinfo.LoginInformationBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.authinfo.RsaSecurityChallengeBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.authinfo.SecurityQuestionsBundle;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

/*
Keep a reference to the AuthInfoBundle, to make its data accessible to any screen that needs it.
 */
public class AuthInfoHolder {

    private static AuthInfoHolder instance;

    private AuthInfoBundle authInfo;

    private AuthInfoHolder() {
    }

    public static AuthInfoHolder getInstance() {
        if (instance == null) {
            instance = new AuthInfoHolder();
        }
        return instance;
    }

    // Step codes: 128 security questions, 129 login information, 130 RSA challenge, 0 none
    public int getPendingStepCode() {
        if (authInfo != null) {
            if (authInfo.securityQuestionsBundle != null) {
                return 128;
            }
            if (authInfo.loginInformationBundle != null) {
                return 129;
            }
            if (authInfo.rsaSecurityChallengeBundle != null) {
                return 130;
            }
        }
        return 0;
    }

    /**
     * Uses the same priority as getPendingStepCode, so the screen returned always belongs to the
     * reported step; it is null when the code is 0.
     */
    public Screen getScreen() {
        if (authInfo != null) {
            if (authInfo.securityQuestionsBundle != null) {
                return authInfo.securityQuestionsBundle.screen;
            }
            else if (authInfo.loginInformationBundle != null) {
                return authInfo.loginInformationBundle.screen;
            }
            else if (authInfo.rsaSecurityChallengeBundle != null) {
                return authInfo.rsaSecurityChallengeBundle.screen;
            }
        }
        return null;
    }

    /**
     * Passing null resets the holder, so the step code becomes 0 and the screen becomes null.
     */
    public void setAuthInfo(AuthInfoBundle authInfoBundle) {
        authInfo = authInfoBundle;
    }

    /**
     * Does nothing when no bundle is held.
     */
    public void clearLoginInformation() {
        if (authInfo != null) {
            authInfo.loginInformationBundle = null;
        }
    }

    public void clearRsaSecurityChallenge() {
        if (authInfo != null) {
            authInfo.rsaSecurityChallengeBundle = null;
        }
    }

    public void clearSecurityQuestions() {
        if (authInfo != null) {
            authInfo.securityQuestionsBundle = null;
        }
    }
}
