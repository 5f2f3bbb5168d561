/*
 * One method only, so a lambda can serve as the callback.
 */
package com.belsavik.mobilebenefits.webservice;

/**
 * Receives the outcome of a WebRequestTask on the main thread.
 */
public interface ResponseCallback<T> {
    void onCallback(ServiceResponse<T> response);
}
