/*
 * Moshi-mapped holder for the member's analytics settings, read from JSON keys written in
 * capitalized form.
 */
package analytics;

import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.AnalyticsProperty;
import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

/**
 * The member's analytics settings: whether they opted in, the address of the privacy page and the
 * properties that describe the member.
 */
public class AnalyticsBundle implements Serializable {
    /**
     * A missing key leaves the Java default: false here, and null for the two fields below.
     */
    @Json(name = "OptedIn")
    public boolean optedIn;
    @Json(name = "AnalyticsPrivacyInfoScreenUrl")
    public String analyticsPrivacyInfoScreenUrl;
    @Json(name = "AnalyticsProperties")
    public List<AnalyticsProperty> analyticsProperties;
}
