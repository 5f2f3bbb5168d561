package com.belsavik.mobilebenefits.presentation.base.glide

import android.content.Context
import com.bumptech.glide.GlideBuilder
import l2.a_2
import n2.g_2
import network.HttpsConnections

class GlideModule : a_2() {

    override fun b(context: Context, builder: GlideBuilder) {
        super.b(context, builder)

        // Every image request Glide makes starts from HttpsConnections.defaultRequestOption, so
        // those options apply app-wide.
        builder.c(g_2().p0(HttpsConnections.defaultRequestOption))
    }
}
