/*
 * A single-method callback, so callers can pass it as a lambda.
 */
package t8;

/**
 * Told when the user has acknowledged the logout dialog.
 */
public interface LogoutListener {
    void onLogout();
}
