/*
 * Reports which login style the configured credential type selects, reading the type name from
 * AppConfig on every query rather than caching it in the lazily created shared instance.
 */
package app.common.ui;

import auth.AuthType;

public class AuthSettings {
    private static AuthSettings instance;

    private static AuthType loadAuthType() {
        String credentialType = AppConfig.getInstance().getParameter(AppConfig.credentialTypeKey);
        try {
            return AuthType.valueOf(credentialType);
        } catch (Exception e) {
            return null;
        }
    }

    public static AuthSettings getInstance() {
        if (instance == null)
            instance = new AuthSettings();
        return instance;
    }

    public boolean isRsaIdpNative() {
        return loadAuthType() == AuthType.RsaIdpNative;
    }

    public boolean isTicketPin() {
        return loadAuthType() == AuthType.TicketPin;
    }

    public boolean isPasswordLogin() {
        return loadAuthType() == AuthType.UsernamePassword ||
                loadAuthType() == AuthType.RsaIdpNative;
    }
}
