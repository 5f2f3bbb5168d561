// Stand-in for the Samsung Pay SDK (com.samsung.android.sdk.samsungpay.v2, not served by a registry).
package com.samsung.android.sdk.samsungpay.v2;

/** Common base of the SDK's managers; the app reads its subclasses' declared fields by reflection. */
public class SpaySdk {
    protected SpaySdk() {}

    public enum Brand { VISA, MASTERCARD }

    public enum ServiceType { APP2APP }
}
