// Stand-in for the Distil protection SDK's failure type (com.distil.protection, not served by a registry).
package com.distil.protection.model;

public class NetworkFailureException extends Exception {
    public NetworkFailureException(String message) {
        super(message);
    }
}
