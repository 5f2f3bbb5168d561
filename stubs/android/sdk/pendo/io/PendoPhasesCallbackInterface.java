// Stand-in for the Pendo Android SDK's setup callback (sdk.pendo.io, not served by a registry).
package sdk.pendo.io;

public interface PendoPhasesCallbackInterface {
    void onInitComplete();

    void onInitFailed();
}
