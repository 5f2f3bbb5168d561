/*
 * Registers the app-wide Glide module, whose applyOptions installs
 * HttpsConnections.defaultRequestOption as the default request options, so every Glide load starts
 * from them unless a request overrides them.
 */
package com.belsavik.mobilebenefits.presentation.base.glide

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import network.HttpsConnections

@com.bumptech.glide.annotation.GlideModule
class GlideModule : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)

        builder.setDefaultRequestOptions(RequestOptions().apply(HttpsConnections.defaultRequestOption))
    }
}
