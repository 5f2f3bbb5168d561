// Stand-in for the Distil protection SDK's callback type (com.distil.protection, not served by a registry).
package com.distil.protection.functional;

public interface Receiver<T> {
    void accept(T value);
}
