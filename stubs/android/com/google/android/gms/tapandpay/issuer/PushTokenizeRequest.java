// Stand-in for Google Play services TapAndPay PushTokenizeRequest (play-services-tapandpay, not served by a registry).
package com.google.android.gms.tapandpay.issuer;

public final class PushTokenizeRequest {
    private byte[] opaquePaymentCard;
    private int tokenServiceProvider;
    private int network;
    private String displayName;
    private String lastDigits;
    private UserAddress userAddress;

    private PushTokenizeRequest() {}

    public int getTokenServiceProvider() { return tokenServiceProvider; }

    public int getNetwork() { return network; }

    public String getLastDigits() { return lastDigits; }

    public static final class Builder {
        private final PushTokenizeRequest request = new PushTokenizeRequest();

        public Builder setOpaquePaymentCard(byte[] value) { request.opaquePaymentCard = value; return this; }

        public Builder setTokenServiceProvider(int value) { request.tokenServiceProvider = value; return this; }

        public Builder setNetwork(int value) { request.network = value; return this; }

        public Builder setDisplayName(String value) { request.displayName = value; return this; }

        public Builder setLastDigits(String value) { request.lastDigits = value; return this; }

        public Builder setUserAddress(UserAddress value) { request.userAddress = value; return this; }

        public PushTokenizeRequest build() { return request; }
    }
}
