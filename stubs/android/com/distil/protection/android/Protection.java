// Stand-in for the Distil protection SDK (com.distil.protection, not served by a registry): lets the token calls run.
package com.distil.protection.android;

import android.content.Context;

import com.distil.protection.functional.Receiver;
import com.distil.protection.model.NetworkFailureException;

import java.net.URL;
import java.util.UUID;
import java.util.concurrent.Executor;

public final class Protection {
    private final String token = UUID.randomUUID().toString();

    private Protection() {}

    public static Protection protection(Context context, URL endpoint) {
        return new Protection();
    }

    public void getToken(Receiver<String> onToken, Receiver<NetworkFailureException> onFailure, Executor executor) {
        executor.execute(() -> onToken.accept(token));
    }
}
