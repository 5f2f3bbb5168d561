// Stand-in for the Samsung Pay SDK's WatchManager (com.samsung.android.sdk.samsungpay.v2, not served by a registry).
package com.samsung.android.sdk.samsungpay.v2;

public class WatchManager extends SpaySdk {
}
