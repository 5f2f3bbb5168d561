/*
 * Supplies the browser-choice list with two fixed sentinel rows followed by browsers appended
 * through addBrowsers. getView reuses recycled rows through a holder kept in the view tag, and
 * leaves all rendering to the holder's bind.
 */
package com.belsavik.mobilebenefits.appauth.login

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.binding.AppAuthBrowserSelectionBinding

class AppAuthBrowserSelectionAdapter(private val activity: Activity) : BaseAdapter() {
    /**
     * The sentinel rows always occupy positions 0 and 1, so appended browsers start at position 2.
     */
    private val browsers = mutableListOf(
        BrowserInfo(
            descriptor = null,
            label = AppAuthLoginViewModel.CustomBrowserSentinel,
            icon = null
        ),
        BrowserInfo(
            descriptor = null,
            label = AppAuthLoginViewModel.AnyBrowserSentinel,
            icon = null
        )
    )

    fun addBrowsers(data: List<BrowserInfo>) {
        browsers += data
        // Without this notification the list keeps its old count and never shows the appended
        // rows.
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return browsers.size
    }

    override fun getItem(position: Int): BrowserInfo {
        return browsers[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are just positions, so an id names a slot rather than a particular browser.
        return position.toLong()
    }

    override fun getView(position: Int, view: View?, viewGroup: ViewGroup?): View {
        val holder: AppAuthBrowserSelectionViewHolder
        val resultView: View

        if (view == null) {
            val binding = AppAuthBrowserSelectionBinding.inflate(LayoutInflater.from(activity), viewGroup, false)
            holder = AppAuthBrowserSelectionViewHolder(binding)
            resultView = holder.binding.root
            resultView.tag = holder
        } else {
            // The cast holds because every view this adapter inflates gets its holder stored as
            // the tag before it is returned.
            holder = view.tag as AppAuthBrowserSelectionViewHolder
            resultView = view
        }

        holder.bind(browsers[position])
        return resultView
    }
}
