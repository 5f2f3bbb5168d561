/*
 * An immutable value made only through its static factories, each fixing an AuthType2 and filling
 * just that type's fields. Token kinds share ofToken, so they differ only in type, while TicketPin
 * and UsernamePassword set two fields each.
 */
package credentials;

import login.AuthType2;

/**
 * The credentials sent with one request. Only the fields that belong to the type are set; the
 * others stay null.
 */
public class AuthCredentials {
    public final AuthType2 type;
    public final String username;
    public final String password;
    public final String ticket;
    public final String pin;
    public final String token;

    /**
     * Private, so every instance comes from a factory and its type always matches the fields set.
     */
    private AuthCredentials(AuthType2 type, String username, String password, String ticket, String pin, String token) {
        this.type = type;
        this.username = username;
        this.password = password;
        this.ticket = ticket;
        this.pin = pin;
        this.token = token;
    }

    /**
     * Leaves username, password, ticket and pin null, so token is the only value beside type.
     */
    private static AuthCredentials ofToken(AuthType2 type, String token) {
        return new AuthCredentials(type, null, null, null, null, token);
    }

    /**
     * The stored IdP access token, sent as a Bearer token to the IdP service.
     */
    public static AuthCredentials ofIdp(String token) {
        return ofToken(AuthType2.IdpAccessToken, token);
    }

    /**
     * The post-login access token, sent as a Bearer token to the consumer service.
     */
    public static AuthCredentials ofConsumer(String token) {
        return ofToken(AuthType2.AccessToken, token);
    }

    /**
     * The IdP token of a login result, exchanged at the authorization services for an access
     * token.
     */
    public static AuthCredentials ofAuthorizationServices(String idpToken) {
        // Type IdpToken, apart from the IdpAccessToken that ofIdp uses, so the two IdP tokens are
        // told apart by type alone.
        return ofToken(AuthType2.IdpToken, idpToken);
    }

    /**
     * The IdP fingerprint token, sent as a Bearer token to the IdP service.
     */
    public static AuthCredentials ofIdpService(String fingerprintToken) {
        return ofToken(AuthType2.IdpFingerprintToken, fingerprintToken);
    }

    /**
     * A ticket and its pin, sent in the lh1-mobile-credentials header.
     */
    public static AuthCredentials ofIdpWithTicket(String ticket, String pin) {
        return new AuthCredentials(AuthType2.TicketPin, null, null, ticket, pin, null);
    }

    /**
     * A username and password, sent as Basic authorization.
     */
    public static AuthCredentials ofIdpWithTokens(String username, String password) {
        // Although named for tokens, this sets type UsernamePassword and fills only username and
        // password.
        return new AuthCredentials(AuthType2.UsernamePassword, username, password, null, null, null);
    }

    /**
     * An AppAuth access token, sent as a Bearer token.
     */
    public static AuthCredentials ofServiceConfig(String accessToken) {
        // Token-only like ofIdp, but typed AppAuthAccessToken.
        return ofToken(AuthType2.AppAuthAccessToken, accessToken);
    }
}
