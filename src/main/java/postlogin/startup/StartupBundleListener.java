/*
 * Called by StartupBundle3.load on the main thread, and only when a bundle was obtained.
 */
package postlogin.startup;

/**
 * Receives the post-login startup bundle once it has loaded.
 */
public interface StartupBundleListener {
    void onPostLoginStartupBundleReady(StartupBundle3 startupBundle);
}
