/*
 * Sets up dependency injection for TimeoutActivity. The constructor registers a context listener,
 * and that listener calls inject. inject then takes the component from a lazily built
 * ActivityComponentManager, casts it to TimeoutActivityInjector and hands it this activity.
 * ComponentActivity sends the context-available event at the start of its onCreate, so injected
 * members are ready once the subclass has called super.onCreate. ViewModels come from the
 * Hilt-aware factory returned by getDefaultViewModelProviderFactory.
 */
package com.belsavik.timeout;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

/**
 * The Hilt base of TimeoutActivity (@AndroidEntryPoint): builds the activity component lazily and injects
 * TimeoutActivity once, when the context first becomes available. Subclasses with members of their own
 * (Hilt_BrokerageActivity …) override inject().
 */
public abstract class Hilt_TimeoutActivity extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * volatile, so the double-checked locking in componentManager publishes a fully built manager
     * to other threads.
     */
    private volatile ActivityComponentManager cachedComponentManager;
    /**
     * A dedicated lock object, so the double-checked creation does not synchronize on the activity
     * itself.
     */
    private final Object componentManagerLock = new Object();
    /**
     * A plain boolean. inject sets it before the injector runs, so a repeated or re-entrant call
     * returns at once.
     */
    private boolean injected = false;

    /**
     * The constructor is package-private, so only classes in this package can extend this one.
     * Registering the listener here makes sure it exists before the activity receives its context.
     */
    Hilt_TimeoutActivity() {
        this.registerContextListener();
    }

    private void registerContextListener() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_TimeoutActivity.this.inject();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory so that ViewModels this activity asks for can be supplied
        // by Hilt, with the superclass factory as the fallback.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Double-checked locking. The unlocked read skips the lock once the manager exists. The second
     * read inside the lock stops two threads that both saw null from each building a manager.
     */
    public final ActivityComponentManager componentManager() {
        if (this.cachedComponentManager == null) {
            synchronized(this.componentManagerLock) {
                if (this.cachedComponentManager == null) {
                    this.cachedComponentManager = this.createComponentManager();
                }
            }
        }

        return this.cachedComponentManager;
    }

    /**
     * A protected hook, so a subclass can supply a different manager. It runs at most once per
     * activity because componentManager caches its result.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void inject() {
        // The flag makes a second call, for example from a subclass, do nothing.
        if (!this.injected) {
            // The next statement casts the component to TimeoutActivityInjector, which the
            // component must implement, and passes this activity to it as a TimeoutActivity.
            this.injected = true;
            ((TimeoutActivityInjector)this.generatedComponent()).inject((TimeoutActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }
}
