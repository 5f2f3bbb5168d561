/*
 * Passes every listener callback unchanged to the wrapped app listener, so a subclass overrides
 * only the callbacks that its test scenario replaces. wrapListener, in the nested Companion,
 * chooses the wrapper by scenario. The wallet-list scenario gets a WalletProvisioner, each
 * card-failure scenario gets a ProvisionCallbackHandler bound to the matching wallet code, and any
 * other value gets the app's listener back unwrapped. The optional walletCode is stored here for
 * subclasses to read.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.callbacks;

import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse;
import com.pelvinex.mobileEnablement.pushProvisioning.VPError;
import com.pelvinex.mobileEnablement.pushProvisioning.VPInitResponse;
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode;
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse;
import com.pelvinex.mobileEnablement.pushProvisioning.VPTestScenario;
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningInterface;
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningListener;

/**
 * Written from its subclasses (WalletProvisioner, SupportedWalletListener, ProvisionCallbackHandler) and from
 * VisaPushProvisioningInterfaceFactory: a listener that stands between the SDK and the app's listener when a test
 * scenario runs in Sandbox. Each callback a subclass does not take over goes on to the app's listener.
 */
public abstract class BaseProvisioningHandler implements VisaPushProvisioningListener {
    /**
     * Protected and final, so subclasses reach the app listener directly or through getListener;
     * both give the same reference, fixed at construction.
     */
    protected final VisaPushProvisioningListener listener;
    private final VPSupportedWalletCode walletCode;

    protected VisaPushProvisioningListener getListener() {
        return listener;
    }

    protected BaseProvisioningHandler(VisaPushProvisioningListener listener) {
        // Without a wallet code the field is null, so getWalletCode returns null for any handler
        // built through this constructor.
        this(listener, null);
    }

    /**
     * The listener is not checked here. A null listener fails with NullPointerException only on
     * the first callback passed on to it.
     */
    protected BaseProvisioningHandler(VisaPushProvisioningListener listener, VPSupportedWalletCode walletCode) {
        this.listener = listener;
        this.walletCode = walletCode;
    }

    public VPSupportedWalletCode getWalletCode() {
        return walletCode;
    }

    /**
     * Each default callback passes the same interface and payload through, so without an override
     * the app sees exactly what the SDK sent.
     */
    @Override
    public void initializationSuccess(VisaPushProvisioningInterface pushProvisioningInterface, VPInitResponse response) {
        listener.initializationSuccess(pushProvisioningInterface, response);
    }

    @Override
    public void initializationFailure(VisaPushProvisioningInterface pushProvisioningInterface, VPError error) {
        listener.initializationFailure(pushProvisioningInterface, error);
    }

    @Override
    public void supportedWalletSuccess(VisaPushProvisioningInterface pushProvisioningInterface, VPSupportedWalletResponse response) {
        listener.supportedWalletSuccess(pushProvisioningInterface, response);
    }

    @Override
    public void supportedWalletFailure(VisaPushProvisioningInterface pushProvisioningInterface, VPError error) {
        listener.supportedWalletFailure(pushProvisioningInterface, error);
    }

    @Override
    public void cardProvisioningSuccess(VisaPushProvisioningInterface pushProvisioningInterface, VPCardProvisioningResponse response) {
        listener.cardProvisioningSuccess(pushProvisioningInterface, response);
    }

    @Override
    public void cardProvisioningFailure(VisaPushProvisioningInterface pushProvisioningInterface, VPError error) {
        listener.cardProvisioningFailure(pushProvisioningInterface, error);
    }

    /**
     * Holds static members only. The private constructor prevents instances, so callers reach
     * wrapListener as Companion.wrapListener.
     */
    public static final class Companion {
        private Companion() {}

        /** The handler that plays a test scenario: the fixed wallet list, or a wallet's provisioning failing. */
        public static VisaPushProvisioningListener wrapListener(VPTestScenario scenario, VisaPushProvisioningListener listener) {
            // A null scenario makes the switch throw NullPointerException before any case is
            // tried. For example, SamsungPayCardProvisioningFailed gives a
            // ProvisionCallbackHandler that holds SamsungPayPushProvision.
            switch (scenario) {
                case GetWalletsSuccess:
                    return new WalletProvisioner(listener);
                case GooglePayCardProvisioningFailed:
                    return new ProvisionCallbackHandler(listener, VPSupportedWalletCode.GooglePayPushProvision);
                case SamsungPayCardProvisioningFailed:
                    return new ProvisionCallbackHandler(listener, VPSupportedWalletCode.SamsungPayPushProvision);
                case ClickToPayProvisioningFailed:
                    return new ProvisionCallbackHandler(listener, VPSupportedWalletCode.VCEHPushProvision);
                // All four current constants have cases, so this branch covers only constants
                // added later, which run no scenario and get the app's listener unwrapped.
                default:
                    return listener;
            }
        }
    }
}
