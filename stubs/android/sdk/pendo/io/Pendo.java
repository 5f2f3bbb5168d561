// Stand-in for the Pendo Android SDK (sdk.pendo.io, not served by a registry): lets the app's analytics calls run.
package sdk.pendo.io;

import android.content.Context;

import java.util.Map;

public final class Pendo {
    private Pendo() {}

    public static final class PendoOptions {
        public PendoOptions() {}
    }

    public static void setup(Context context, String apiKey, PendoOptions options, PendoPhasesCallbackInterface callback) {
        // Calls onInitComplete at once without reaching Pendo, and never calls onInitFailed.
        if (callback != null) callback.onInitComplete();
    }

    public static void startSession(String visitorId, String accountId, Map<String, ?> visitorData, Map<String, ?> accountData) {}

    public static void endSession() {}

    public static void track(String event, Map<String, ?> properties) {}
}
