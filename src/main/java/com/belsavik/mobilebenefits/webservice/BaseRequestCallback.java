/*
 * Routes each response to one of two abstract handlers by isSuccessful, passing the screen
 * alongside it.
 */
package com.belsavik.mobilebenefits.webservice;

import java.lang.ref.WeakReference;

/**
 * A callback bound to a screen (an activity or fragment). The screen is held weakly, and a
 * response that arrives after it is gone is dropped.
 */
public abstract class BaseRequestCallback<T, A> implements ResponseCallback<T> {
    private final WeakReference<A> targetRef;

    public BaseRequestCallback(A target) {
        this.targetRef = new WeakReference<>(target);
    }

    public abstract void handleGetDataIsSuccessful(ServiceResponse<T> response, A target);

    public abstract void handleGetDataIsUnsuccessful(ServiceResponse<T> response, A target);

    @Override
    public void onCallback(ServiceResponse<T> response) {
        // get() is called once, so the handler works on a strong reference that cannot be cleared
        // mid-call; null means the screen was collected and the response goes unhandled.
        A target = targetRef.get();
        if (target == null) {
            return;
        }
        if (response.isSuccessful()) {
            handleGetDataIsSuccessful(response, target);
        } else {
            handleGetDataIsUnsuccessful(response, target);
        }
    }
}
