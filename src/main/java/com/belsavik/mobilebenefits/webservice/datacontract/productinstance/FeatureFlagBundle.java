/*
 * Two boolean switches Moshi reads from JSON. A key absent from the payload leaves its flag at the
 * Java default of false, so a missing flag means off.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * Server-side switches for features of the app.
 */
public class FeatureFlagBundle implements Serializable {
    @Json(name = "InAppProvisioningFeatureEnabled")
    public boolean inAppProvisioningFeatureEnabled;
    @Json(name = "DriveHSABrokerageAccountEnabled")
    public boolean driveHSABrokerageAccountEnabled;
}
