package com.belsavik.mobilebenefits.webservice;

/**
 * Shows how far an upload has got.
 */
public interface LoadingIndicator {
    /**
     * @param progress percent of the body written, 0 to 100
     */
    void onProgress(int progress);
}
