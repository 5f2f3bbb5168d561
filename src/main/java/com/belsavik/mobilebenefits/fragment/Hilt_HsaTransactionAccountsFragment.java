/*
 * Connects HsaTransactionAccountsFragment to Hilt's fragment component. Attaching wraps the host
 * context once and then injects, by casting the component from the lazily made
 * FragmentComponentManager to the fragment's generated injector. getContext and the inflater give
 * component-aware wrappers, and view models are built through Hilt's factory. Later attaches find
 * the wrapper and the injected flag already set, and a precondition stops an attach to another
 * activity.
 */
package com.belsavik.mobilebenefits.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base for HsaTransactionAccountsFragment: wraps the fragment context so injection resolves
 * through the fragment component, and injects once on attach.
 */
public abstract class Hilt_HsaTransactionAccountsFragment extends BaseFragment implements GeneratedComponentManagerHolder {
    /**
     * Made on the first attach and reused for this instance's lifetime; getContext returns it.
     */
    private ContextWrapper componentContext;
    /**
     * Volatile so that the double-checked creation in componentManager is safely published.
     */
    private volatile FragmentComponentManager componentManagerInstance;
    /**
     * A private lock used only while the manager is created.
     */
    private final Object componentManagerLock = new Object();
    /**
     * Set on the first context wrap; when false, getContext returns null after detach
     * instead of the cached wrapper.
     */
    private boolean disableGetContextFix;
    /**
     * Makes inject idempotent, since both onAttach overloads call it.
     */
    private boolean injected = false;

    Hilt_HsaTransactionAccountsFragment() {}

    private void initializeComponentContext() {
        // The wrapper is made once per fragment instance and reused on later attaches.
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Read from the unwrapped context together with the wrapper's creation, so only once.
            this.disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }

    }

    /**
     * Creates the manager at most once: the unlocked check is the fast path once it exists, and
     * the locked recheck stops a second creation.
     */
    public final FragmentComponentManager componentManager() {
        if (this.componentManagerInstance == null) {
            synchronized(this.componentManagerLock) {
                if (this.componentManagerInstance == null) {
                    this.componentManagerInstance = this.createComponentManager();
                }
            }
        }

        return this.componentManagerInstance;
    }

    /**
     * Called only from the locked block in componentManager; a subclass can override it to supply
     * a different manager.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Always goes through the single manager created on first use.
     */
    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // With the fix enabled, a detached fragment returns null as a plain fragment would, not a
        // stale wrapper.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        } else {
            this.initializeComponentContext();
            return this.componentContext;
        }
    }

    /**
     * View models requested through this fragment are built by Hilt where it can, otherwise by the
     * superclass's factory.
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Injects on the first call only; the other overload's call and any re-attach do nothing.
     */
    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            ((HsaTransactionAccountsFragment_GeneratedInjector)this.generatedComponent()).injectHsaTransactionAccountsFragment((HsaTransactionAccountsFragment) UnsafeCasts.unsafeCast(this));
        }

    }

    /**
     * The superclass call here runs onAttach(Activity) for an activity host, so that overload
     * normally injects first and these calls return early.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initializeComponentContext();
        this.inject();
    }

    /**
     * A new wrapper is made on every call around the superclass's inflater; it is not the cached
     * componentContext.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Layouts inflated by this fragment get the component-aware context.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper componentContext = this.componentContext;
        // Re-attaching to a different activity would keep a wrapper bound to the old one, so this
        // fails unless the saved wrapper is absent or belongs to the same activity.
        Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        // On the first attach these create the wrapper and inject; on later attaches they return
        // at once.
        this.initializeComponentContext();
        this.inject();
    }
}
