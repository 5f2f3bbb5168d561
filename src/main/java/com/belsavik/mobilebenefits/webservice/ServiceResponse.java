/*
 * Public fields are filled by the caller. handleSuccess and handleError replace only result and
 * return this, so calls can be chained. Success needs both a null error and a successful result,
 * so setting error keeps a response unsuccessful even after handleSuccess.
 */
package com.belsavik.mobilebenefits.webservice;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;

/**
 * The outcome of one web service call: the parsed data, the login result (the server's own
 * result, or one made up by handleSuccess/handleError), the error if the call failed, and the
 * response's content type.
 */
public class ServiceResponse<T> {
    public T data;
    public ConsumerLoginResult result;
    public Exception error;
    public String contentType;

    /**
     * Marks the response successful with a result of status "Success".
     */
    public ServiceResponse<T> handleSuccess() {
        ConsumerLoginResult loginResult = new ConsumerLoginResult(Boolean.TRUE, "");
        loginResult.setStatus("Success");
        result = loginResult;
        return this;
    }

    /**
     * Marks the response unsuccessful with the generic error result.
     */
    public ServiceResponse<T> handleError() {
        result = ConsumerLoginResult.getConsumerLoginResultGenericError();
        return this;
    }

    /**
     * Same as handleError; it changes this object rather than making a copy.
     */
    public ServiceResponse<T> asUnsuccessful() {
        return handleError();
    }

    public ServiceResponse<T> getFailureObject() {
        return handleError();
    }

    /**
     * True when the call went through and its result is successful.
     */
    public boolean isSuccessful() {
        // A new object has a null result, so it reads as unsuccessful until one is set.
        return error == null && result != null && result.getIsSuccessful();
    }

    public boolean isSuccess() {
        return isSuccessful();
    }

    /**
     * Also true while no result is set, unlike isLoginFailure.
     */
    public boolean hasError() {
        return !isSuccessful();
    }

    /**
     * True when the server answered with an unsuccessful result.
     */
    public boolean isLoginFailure() {
        // False when result is null, so a failure before any result was set is not a login
        // failure.
        return result != null && !result.getIsSuccessful();
    }

    public boolean hasLoginError() {
        return isLoginFailure();
    }

    public ConsumerLoginResult getConsumerLoginResult() {
        return result;
    }

    public T getBody() {
        return data;
    }
}
