// Stand-in for Google Play services TapAndPay TokenInfo (play-services-tapandpay, not served by a registry).
package com.google.android.gms.tapandpay.issuer;

/** A token the in-memory wallet holds. */
public final class TokenInfo {
    public static final int STATE_ACTIVE = 5;

    private final String issuerTokenId;
    private final String fpanLastFour;
    private final int network;
    private final int tokenServiceProvider;
    private final int tokenState;
    /**
     * A public field here, which the in-memory wallet changes; Play services' TokenInfo offers it
     * only through getIsDefaultToken.
     */
    public boolean isDefault;

    public TokenInfo(String issuerTokenId, String fpanLastFour, int network, int tokenServiceProvider,
            int tokenState, boolean isDefault) {
        this.issuerTokenId = issuerTokenId;
        this.fpanLastFour = fpanLastFour;
        this.network = network;
        this.tokenServiceProvider = tokenServiceProvider;
        this.tokenState = tokenState;
        this.isDefault = isDefault;
    }

    public String getIssuerTokenId() { return issuerTokenId; }

    public String getFpanLastFour() { return fpanLastFour; }

    public int getNetwork() { return network; }

    public int getTokenServiceProvider() { return tokenServiceProvider; }

    public int getTokenState() { return tokenState; }

    public boolean getIsDefaultToken() { return isDefault; }

    @Override
    public String toString() {
        return "TokenInfo{" + issuerTokenId + ", ****" + fpanLastFour + ", network=" + network + ", state=" + tokenState
                + ", default=" + isDefault + "}";
    }
}
