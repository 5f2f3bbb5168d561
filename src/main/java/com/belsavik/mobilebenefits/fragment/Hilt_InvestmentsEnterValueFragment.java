/*
 * Gives the InvestmentsEnterValueFragment editors their Hilt wiring on a plain Fragment base, so
 * they have no BaseFragment analytics field. Attaching wraps the host context once and runs
 * inject, which hands the lazily created component to the subclass's injectInto instead of casting
 * it to one fixed injector. getContext and inflated layouts use component-aware wrappers, the
 * default view-model factory goes through Hilt, and an attach to a different activity fails a
 * precondition.
 */
package com.belsavik.mobilebenefits.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

/**
 * Hilt base for the InvestmentsEnterValueFragment editors: wraps the fragment context so injection resolves through the
 * fragment component, and injects once on attach, through the editor's own injector.
 */
public abstract class Hilt_InvestmentsEnterValueFragment extends Fragment implements GeneratedComponentManagerHolder {
    /**
     * Created on the first attach and kept for this instance; getContext returns it.
     */
    private ContextWrapper componentContext;
    /**
     * Volatile, so the double-checked creation in componentManager publishes a fully built
     * manager.
     */
    private volatile FragmentComponentManager componentManagerInstance;
    /**
     * A private lock used only for that creation.
     */
    private final Object componentManagerLock = new Object();
    /**
     * Stays false until the wrapper is first created, so before any attach getContext returns null
     * instead of wrapping a missing context.
     */
    private boolean disableGetContextFix;
    /**
     * Guards inject, since both onAttach overloads call it.
     */
    private boolean injected = false;

    Hilt_InvestmentsEnterValueFragment() {}

    private void initializeComponentContext() {
        // Only the wrapper is checked, so the flag is read once, together with the wrapper's
        // creation.
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Creates the manager at most once: the outer check skips the lock once it is set, and the
     * inner check stops two threads from both creating it.
     */
    public final FragmentComponentManager componentManager() {
        if (this.componentManagerInstance == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManagerInstance == null) {
                    this.componentManagerInstance = this.createComponentManager();
                }
            }
        }
        return this.componentManagerInstance;
    }

    /**
     * Called only inside the lock above; a subclass can override it to supply a different manager.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Always answered by the same manager, created on first use.
     */
    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // With no base context and the flag false the fragment reports no context; with the flag
        // true, a detached fragment still returns its earlier wrapper.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        } else {
            this.initializeComponentContext();
            return this.componentContext;
        }
    }

    /**
     * Hilt builds view models requested through this fragment, with the superclass's factory as
     * the fallback.
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Only the first call reaches injectInto; the second overload's call and any re-attach skip
     * it.
     */
    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            // The concrete editor chooses the injector type, since this base is shared by several
            // editors.
            injectInto(this.generatedComponent());
        }
    }

    /** Casts the fragment component to this editor's injector and injects it. */
    abstract void injectInto(Object component);

    /**
     * The superclass call runs onAttach(Activity) for an activity host, so that overload usually
     * injects first and these calls return early.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initializeComponentContext();
        this.inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Makes a new wrapper each call, around the superclass's inflater, so views inflated here
        // can reach the component.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper componentContext = this.componentContext;
        // Passes on the first attach because no wrapper exists yet, and fails later only if the
        // saved wrapper belongs to another activity.
        Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        // Build the wrapper and inject on the first attach; no-ops afterwards.
        this.initializeComponentContext();
        this.inject();
    }
}
