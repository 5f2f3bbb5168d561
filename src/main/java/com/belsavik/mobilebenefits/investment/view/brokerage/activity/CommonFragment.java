/*
 * Provides Hilt plumbing for the fragments that extend this class. It builds a
 * FragmentComponentManager on demand, hands out a component-aware context and layout inflater, and
 * supplies Hilt's default ViewModel factory. On attach it injects the fragment through the
 * injector interface that matches the fragment's concrete type. Both onAttach overloads wrap the
 * context first and then inject, and the injected flag keeps the second call from injecting again.
 * The context wrapper is built once, from the first attached context, and is kept for the
 * fragment's whole life.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.belsavik.mobilebenefits.investment.view.brokerage.performance.BrokeragePerformanceFragment;
import com.belsavik.mobilebenefits.investment.view.brokerage.performance.PerformanceFragmentInjector;
import com.belsavik.mobilebenefits.investment.view.instrumentdetails.historychart.HistoryChartFragmentInjector;
import com.belsavik.mobilebenefits.investment.view.instrumentdetails.historychart.InstrumentDetailsHistoryChartFragment;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base shared by the brokerage overview, performance, buy and history chart fragments: wraps the fragment context so
 * injection resolves through the fragment component, and injects the fragment once on attach.
 */
public abstract class CommonFragment extends Fragment implements GeneratedComponentManagerHolder {
    /**
     * Built once from the first non-wrapped host context and never replaced, even after detach.
     */
    private ContextWrapper componentContext;
    /**
     * Volatile, so the double-checked read in componentManager sees a fully built manager from any
     * thread.
     */
    private volatile FragmentComponentManager componentManagerInstance;
    private final Object componentManagerLock = new Object();
    /**
     * When true, getContext keeps returning the wrapper after the host context is gone, instead of
     * null.
     */
    private boolean disableGetContextFix;
    /**
     * Set before the component call, so a failed injection is not retried on the next attach.
     */
    private boolean injected = false;

    protected CommonFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * The null check makes this idempotent, so both onAttach overloads and getContext can call it
     * in any order.
     */
    private void initializeComponentContext() {
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // The flag is read from the same host context at the same moment the wrapper is made.
            this.disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Double-checked locking. The unlocked check skips the lock once the manager exists, and the
     * locked check stops two threads from each creating one.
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
     * Subclasses can override this to supply a different manager. It is only called once, under
     * the lock.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Resolves the component through the manager, so this call triggers the manager's lazy
     * creation on first use.
     */
    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    /**
     * Returns the component-aware wrapper instead of the raw host context.
     */
    @Override
    public Context getContext() {
        // With no host attached, returns null unless the fix is disabled. With the fix disabled,
        // the wrapper kept from the first attach is returned instead.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        } else {
            this.initializeComponentContext();
            return this.componentContext;
        }
    }

    /**
     * Lets Hilt-annotated view models get their dependencies from the fragment's components. Other
     * view models fall back to the factory from super.
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Dispatches on the concrete type, because one base serves four fragment classes.
     */
    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            Object component = this.generatedComponent();
            // A subclass that matches none of these four types is marked injected but receives no
            // members. The cast of the component also needs it to implement the matching injector
            // interface, or it throws ClassCastException.
            if (this instanceof BrokerageRecentActivitiesFragment) {
                ((BrokerageOverviewFragmentInjector) component).inject((BrokerageRecentActivitiesFragment) UnsafeCasts.unsafeCast(this));
            } else if (this instanceof BuyFinalizeFragment) {
                ((BrokerageTransferFragmentInjector) component).inject((BuyFinalizeFragment) UnsafeCasts.unsafeCast(this));
            } else if (this instanceof BrokeragePerformanceFragment) {
                ((PerformanceFragmentInjector) component).inject((BrokeragePerformanceFragment) UnsafeCasts.unsafeCast(this));
            } else if (this instanceof InstrumentDetailsHistoryChartFragment) {
                ((HistoryChartFragmentInjector) component).inject((InstrumentDetailsHistoryChartFragment) UnsafeCasts.unsafeCast(this));
            }
        }
    }

    /**
     * Wraps the context before injecting, so the component is resolved through the fragment's own
     * context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initializeComponentContext();
        this.inject();
    }

    /**
     * Clones the inflater into a component-aware wrapper, so views this fragment inflates can
     * reach the fragment component.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    /**
     * The platform also calls this older overload. The injected flag keeps it from injecting a
     * second time.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper componentContext = this.componentContext;
        // Fails if the fragment is re-attached to a different activity, because the stored wrapper
        // still points at the first one. This is the case of a retained fragment surviving into a
        // new activity.
        Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.initializeComponentContext();
        this.inject();
    }
}
