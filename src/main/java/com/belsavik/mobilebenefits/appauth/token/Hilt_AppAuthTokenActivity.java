/*
 * Adds Hilt support to AppAuthTokenActivity. A lazily created ActivityComponentManager supplies
 * the component that generatedComponent() returns. ViewModel creation is routed through Hilt's
 * activity factory. A context-available listener registered in the constructor calls inject(),
 * which fills the activity's fields through TokenActivityInjector exactly once.
 */
package com.belsavik.mobilebenefits.appauth.token;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class Hilt_AppAuthTokenActivity extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Null until the first componentManager() call. Volatile so that a manager built on one thread
     * is seen whole by the others.
     */
    private volatile ActivityComponentManager cachedComponentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    Hilt_AppAuthTokenActivity() {
        this.registerContextListener();
    }

    private void registerContextListener() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_AppAuthTokenActivity.this.inject();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory wraps the superclass factory passed in here, so ViewModels requested from
        // this activity can receive injected dependencies.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final ActivityComponentManager componentManager() {
        if (this.cachedComponentManager == null) {
            // The lock plus a repeated null check means concurrent first callers share a single
            // manager instead of each building one.
            synchronized(this.componentManagerLock) {
                if (this.cachedComponentManager == null) {
                    this.cachedComponentManager = this.createComponentManager();
                }
            }
        }

        return this.cachedComponentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void inject() {
        if (!this.injected) {
            // Marking this before the component call makes repeated listener or subclass calls
            // return without injecting again.
            this.injected = true;
            ((TokenActivityInjector)this.generatedComponent()).inject((AppAuthTokenActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }

    }
}
