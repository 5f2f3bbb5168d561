/*
 * Enumerates the three credential styles the login code chooses between.
 */
package auth;

/**
 * The login style of the product instance, read from the AppConfig "CredentialType" setting by
 * AuthSettings.
 */
public enum AuthType {
    UsernamePassword,
    TicketPin,
    RsaIdpNative
}
