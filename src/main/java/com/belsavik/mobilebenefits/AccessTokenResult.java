/*
 * Holds one consumer access token string, fixed at construction and read through its getter.
 */
package com.belsavik.mobilebenefits;

/**
 * The consumer access token returned by the authorization services, whose reply is a bare JSON
 * string.
 */
public class AccessTokenResult {
    private final String accessToken;

    public AccessTokenResult(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
