/*
 * Shares one injected analytics manager among the app's fragments, reachable by subclasses through
 * a protected field.
 */
package com.belsavik.mobilebenefits.fragment;

import androidx.fragment.app.Fragment;

import com.belsavik.mobilebenefits.manager.AnalyticsManager;

import javax.inject.Inject;

/**
 * Base of the app's fragments: holds the injected analytics manager (see
 * BaseFragment_MembersInjector).
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Filled by the inject step that the Hilt bases run in onAttach, so it is still null before
     * attach.
     */
    @Inject
    protected AnalyticsManager analyticsManager;
}
