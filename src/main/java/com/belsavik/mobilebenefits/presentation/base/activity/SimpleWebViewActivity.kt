/*
 * Shows a caller-supplied HTML string in a WebView under a toolbar title; create builds the launch
 * Intent with the title and markup as extras, which onCreate reads back.
 */
package com.belsavik.mobilebenefits.presentation.base.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import com.belsavik.mobilebenefits.activity.NonLoginActivity
import com.belsavik.mobilebenefits.ifs.R
import app.common.ui.IntentFactory

class SimpleWebViewActivity : NonLoginActivity() {

    companion object {

        fun create(context: Context, title: String, html: String) =
            Intent(context, SimpleWebViewActivity::class.java).apply {
                putExtra("ScreenTitle", title)
                putExtra("EXTRA_HTML", html)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simplewebview)
        IntentFactory.getScreenTitle(this)?.let { setToolbarTitle(it) }

        // Nothing is loaded when the extra is absent; the asset base URL lets relative links and
        // images in the markup resolve against the app's assets folder.
        intent.getStringExtra("EXTRA_HTML")?.let { html ->
            findViewById<WebView>(R.id.webview_simplewebview).loadDataWithBaseURL("file:///android_asset", html, "text/html", "utf-8", null)
        }
    }
}
