// Stand-in for the Samsung Pay SDK's MstManager (com.samsung.android.sdk.samsungpay.v2, not served by a registry).
package com.samsung.android.sdk.samsungpay.v2.payment;

import com.samsung.android.sdk.samsungpay.v2.SpaySdk;

public class MstManager extends SpaySdk {
}
