/*
 * Seven constants with no fields: UsernamePassword and TicketPin carry user credentials, and the
 * other five carry a token.
 */
package login;

/**
 * The kind of credentials a request carries. It decides which header WebRequestTask sends: Basic
 * for UsernamePassword, lh1-mobile-credentials for TicketPin, and a Bearer token for the token
 * kinds.
 */
public enum AuthType2 {
    UsernamePassword,
    TicketPin,
    IdpToken,
    AccessToken,
    IdpAccessToken,
    IdpFingerprintToken,
    AppAuthAccessToken
}
