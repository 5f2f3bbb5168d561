/*
 * Every member throws UnsupportedOperationException, so any call made through it fails at once and
 * yields no client. What remains is the shape of the flow: a listener told of connection failure
 * or success, a client that is released and sent start and stop requests, and static helpers for
 * creating it, delegating a proxy call and reading a result.
 */
package com.dalsalio.internal.rl.profiling;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

// Device-profiling SDK copy: the reflective loader of the location service client that LocationTracker drives
// through proxies (the client, its request and result types, looked up by names the SDK hides). Members only, as its
// caller names them; each method throws: no class is looked up, no name is decoded.
public final class ServiceFactory {
    private ServiceFactory() {}

    /**
     * Reports a created client's connection outcome: one method for failure, one for a connected
     * service.
     */
    public interface ConnectionListener {
        void onConnectionFailed();

        void onServiceConnected();
    }

    public static final class ServiceClient {
        private ServiceClient() {}

        public void release() {
            throw new UnsupportedOperationException();
        }

        /**
         * The start request takes a Looper as well as the result handler. The stop request takes
         * only the handler.
         */
        public void sendStartRequest(InvocationHandler resultHandler, Looper looper) {
            throw new UnsupportedOperationException();
        }

        public void sendStopRequest(InvocationHandler resultHandler) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Takes the connection listener, two location InvocationHandlers and an android Handler
     * besides the request values. It throws for every argument, so no client is ever returned.
     */
    public static ServiceClient createClient(Context context, long updateInterval, long distance, int accuracy,
                                             ConnectionListener listener, InvocationHandler locationHandler,
                                             InvocationHandler secondLocationHandler, Handler handler) {
        throw new UnsupportedOperationException();
    }

    public static Object invokeDefault(InvocationHandler handler, Method method, Object[] args) {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws for any result, so no success flag can be read from it.
     */
    public static boolean isSuccess(Object result) {
        throw new UnsupportedOperationException();
    }
}
