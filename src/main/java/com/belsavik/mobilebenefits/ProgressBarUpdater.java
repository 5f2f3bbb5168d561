/*
 * A LoadingIndicator that forwards progress values to a ProgressBar. The bar can be replaced or
 * set to null later, and while no bar is set, updates are dropped.
 */
package com.belsavik.mobilebenefits;

import android.widget.ProgressBar;

import com.belsavik.mobilebenefits.webservice.LoadingIndicator;

public class ProgressBarUpdater implements LoadingIndicator {

    private ProgressBar progressBar;

    public ProgressBarUpdater(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgress(int progress) {
        if (progressBar != null)
            progressBar.setProgress(progress);
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }
}
