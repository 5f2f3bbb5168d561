/*
 * Provides a MaterialButton base that subclasses turn into a filter picker. A click calls the
 * subclass's showFilterDialog, which reports the choice back through selectFilter. selectFilter
 * notifies the registered listener, stores the choice in selectedFilter and restyles the button. A
 * non-null choice shows the label the subclass supplies, and null restores the original text and
 * colors. clearFilter resets the same state without notifying the listener, then calls
 * onFilterCleared so the subclass can react.
 */
package com.belsavik.mobilebenefits.investment.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import com.belsavik.mobilebenefits.ifs.R

/**
 * Filter button for the brokerage activity screens; opens a filter dialog on click and shows the selected filter
 */
internal abstract class BrokerageActivityFilterButton<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MaterialButton(context, attrs) {

    private var onFilterSelectedListener: ((T?) -> Unit)? = null
    protected var selectedFilter: T? = null
    /**
     * Captures the text the button already holds during construction, such as text set from layout
     * attributes, so showUnselectedState can restore it after a filter is removed.
     */
    private val defaultText = text

    init {
        setOnClickListener { showFilterDialog() }
    }

    private fun showUnselectedState() {
        setText(defaultText)
        setIconTintResource(R.color.brokerageallactivity_nofilterselected)
        setTextColor(context.getColor(R.color.brokerageallactivity_nofilterselected))
        setStrokeColorResource(R.color.brokerageallactivity_nofilterselected)
        backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.white, null))
    }

    private fun setFilterSelected(text: String) {
        setText(text)
        setIconTintResource(R.color.brokerageallactivity_filterselecteddark)
        setTextColor(context.getColor(R.color.brokerageallactivity_filterselecteddark))
        setStrokeColorResource(R.color.brokerageallactivity_filterselecteddark)
        backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.brokerageallactivity_filterselectedlight, null))
    }

    fun clearFilter() {
        selectedFilter = null
        showUnselectedState()
        onFilterCleared()
    }

    protected abstract fun showFilterDialog()

    protected fun selectFilter(filter: T?, text: String?) {
        // The listener runs before selectedFilter is updated, so it receives the new value while
        // the field still holds the previous one. Choosing null goes through this same path and is
        // reported to the listener as well.
        onFilterSelectedListener ?.invoke(filter)
        selectedFilter = filter
        when (filter) {
            // When a non-null filter arrives with a null text, the button switches to the selected
            // colors with an empty label.
            null -> showUnselectedState()
            else -> setFilterSelected(text ?: "")
        }
    }

    protected abstract fun onFilterCleared()

    /** Invokes provided listener when a filter is selected */
    fun setOnFilterSelectedListener(listener: (filter: T?) -> Unit) {
        onFilterSelectedListener = listener
    }
}
