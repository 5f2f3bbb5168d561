/*
 * Service categories that AuthServiceRegistry derives from URL prefixes; Unknown covers null or
 * unmatched URLs.
 */
package app.common.ui;

public enum ServiceKind {
    Unknown,
    IdpService,
    AuthorizationServices,
    ConsumerService,
}
