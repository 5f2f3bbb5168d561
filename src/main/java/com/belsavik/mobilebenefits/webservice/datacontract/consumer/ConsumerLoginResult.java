/*
 * Carries the server's answer to a login, form post or file post: a success flag, a message, where
 * to go next, per-field failure reasons and login tokens. The accessors turn nullable or string
 * fields into the boolean and Uri forms that callers test.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import android.net.Uri;

import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.ifs.R;
import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

/**
 * Result of a login, form post or file post to the consumer service.
 */
public class ConsumerLoginResult implements Serializable {
    @Json(name = "IsSuccessful")
    public Boolean isSuccessful;
    @Json(name = "Status")
    public String status;
    @Json(name = "Message")
    public String message;
    @Json(name = "MessageDisplayStyle")
    public String messageDisplayStyle;
    @Json(name = "Link")
    public Link link;
    @Json(name = "Reasons")
    public List<Reason> reasons;
    @Json(name = "FinalizeUri")
    public String finalizeUri;
    @Json(name = "LinkedResourceUri")
    public String linkedResourceUri;
    @Json(name = "IdpAccessToken")
    public String idpAccessToken;
    @Json(name = "IdpToken")
    public String idpToken;
    @Json(name = "IdpFingerprintToken")
    public String idpFingerprintToken;
    @Json(name = "ConsumerFullName")
    public String consumerFullName;
    @Json(name = "LastLoginDisplayMessage")
    public String lastLoginDisplayMessage;

    public ConsumerLoginResult() {
    }

    /**
     * Builds a result on the client without a server response; every other field stays null.
     */
    public ConsumerLoginResult(Boolean isSuccessful, String message) {
        this.isSuccessful = isSuccessful;
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * A missing IsSuccessful counts as failure.
     */
    public boolean getIsSuccessful() {
        return isSuccessful != null && isSuccessful;
    }

    /**
     * True only when a link arrived and has a Uri. A link with only a title or content gives
     * false.
     */
    public boolean hasLinkUri() {
        return link != null && link.uri != null;
    }

    public String getFinalizeUri() {
        return finalizeUri;
    }

    /**
     * Parsed again on each call; null when the server sent none.
     */
    public Uri getLinkedResourceUri() {
        return linkedResourceUri == null ? null : Uri.parse(linkedResourceUri);
    }

    /**
     * An unsuccessful result carrying the app's generic error message, for failures that happen
     * before any request is sent.
     */
    public static ConsumerLoginResult getConsumerLoginResultGenericError() {
        // Reads the message from app resources through the application context, so that context
        // must be available when this runs.
        return new ConsumerLoginResult(Boolean.FALSE,
                MobileBenefits.getAppContext().getString(R.string.all_genericerrormessage));
    }

    /**
     * Why a post failed; Key names the input value field the message is about.
     */
    public static class Reason implements Serializable {
        @Json(name = "Key")
        public String key;
        @Json(name = "Level")
        public String level;
        @Json(name = "Message")
        public String message;
    }
}
