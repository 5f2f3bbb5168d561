/*
 * Shows a loading message with either a horizontal progress bar or the normal one, chosen by the
 * loading mode. The caller sets loadingViewType and args before the view is created; the message
 * text and the choice of bar both come from them. The visible bar is handed to a lazily created
 * ProgressBarUpdater that can then drive it.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.common.ui.MessageResolver;

import com.belsavik.mobilebenefits.FormLoadingMode;
import com.belsavik.mobilebenefits.ProgressBarUpdater;
import com.belsavik.mobilebenefits.ifs.R;

public class LoadingFragment extends Fragment {

    /**
     * Must be set before onCreateView, because it picks both the message and the bar style.
     */
    public FormLoadingMode loadingViewType;

    /**
     * Passed along with the mode to build the message text.
     */
    public Object[] args;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View loading = inflater.inflate(R.layout.fragment_loading, container, false);

        String message = MessageResolver.getMessage(getActivity(), loadingViewType, args);
        ((TextView) loading.findViewById(R.id.textview_loading_label)).setText(message);
        final ProgressBar horizontalProgressBar = loading.findViewById(R.id.progressbar_loading_horizontal);
        final ProgressBar normalProgressBar = loading.findViewById(R.id.progressbar_loading_normal);
        ProgressBar progressBar;
        // Exactly one of the two bars stays visible; the other is set to GONE.
        if (MessageResolver.isHorizontal(loadingViewType)) {
            normalProgressBar.setVisibility(View.GONE);
            progressBar = horizontalProgressBar;
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar = normalProgressBar;
            progressBar.setVisibility(View.VISIBLE);
            horizontalProgressBar.setVisibility(View.GONE);
        }
        // The updater is pointed at whichever bar is visible, and pointed again each time the view
        // is recreated.
        getUpdateProgressBarOnPostProgressChangedHandler().setProgressBar(progressBar);
        return loading;
    }

    private ProgressBarUpdater updateProgressBarOnPostProgressChangedHandler;

    /**
     * Created on first use and kept for this instance, so a recreated view reuses the same
     * updater.
     */
    private ProgressBarUpdater getUpdateProgressBarOnPostProgressChangedHandler() {
        if (updateProgressBarOnPostProgressChangedHandler == null)
            updateProgressBarOnPostProgressChangedHandler = new ProgressBarUpdater(null);
        return updateProgressBarOnPostProgressChangedHandler;
    }
}
