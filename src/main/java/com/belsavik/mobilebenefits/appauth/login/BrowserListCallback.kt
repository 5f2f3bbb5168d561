/*
 * Observer that passes each list of found browsers it receives to the selection adapter's
 * addBrowsers.
 */
package com.belsavik.mobilebenefits.appauth.login

import androidx.lifecycle.Observer

/**
 * Adds each list of found browsers to the browser selection adapter.
 */
class BrowserListCallback(private val adapter: AppAuthBrowserSelectionAdapter) : Observer<List<BrowserInfo>> {
    override fun onChanged(value: List<BrowserInfo>) {
        adapter.addBrowsers(value)
    }
}
