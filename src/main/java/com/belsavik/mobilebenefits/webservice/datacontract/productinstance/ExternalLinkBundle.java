/*
 * Holds a label and a URL read by Moshi, plus a static check that both are filled in before the
 * link is used.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import android.text.TextUtils;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * A link to an external site, shown with a label and opened after the user confirms.
 */
public class ExternalLinkBundle implements Serializable {
    @Json(name = "Label")
    public String label;
    @Json(name = "Url")
    public String url;

    /**
     * A bundle can be opened only when it exists and has both a label and a URL.
     */
    public static boolean IsExternalLinkBundleValid(ExternalLinkBundle externalLinkBundle) {
        // The null test comes first and short-circuits, so a null bundle is rejected before any
        // field is read. TextUtils.isEmpty treats null and "" alike, but a label made only of
        // spaces passes.
        return externalLinkBundle != null
                && !TextUtils.isEmpty(externalLinkBundle.label)
                && !TextUtils.isEmpty(externalLinkBundle.url);
    }
}
