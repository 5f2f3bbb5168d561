/*
 * Shows a bottom sheet with one row per option and reports the chosen option through a callback.
 * Tapping a row calls selectOption, which records the value and moves the checkmark. The confirm
 * button passes the recorded value, or null if none was picked, and then dismisses the sheet.
 */
package com.belsavik.mobilebenefits.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.binding.SingleSelectionEntryBinding
import app.binding.SingleSelectionSheetBinding

class FilterDialog<T>(
    context: Context,
    options: List<BottomSheetData<T>>,
    onOptionSelected: (T?) -> Unit
) : BottomSheetDialog(context) {
    private var selectedOption: T? = null
    private val binding = SingleSelectionSheetBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        options.forEach { data ->
            val item = OptionItemView(context, data) {
                selectOption(it.data.item)
            }
            binding.entryContainer.addView(item)
        }
        binding.selectFilterButton.setOnClickListener {
            onOptionSelected(selectedOption)
            dismiss()
        }
    }

    /**
     * Rows are matched by reference with ===, so passing an equal but distinct object checks no
     * row, yet that object is still returned on confirm; callers can use this to preselect an
     * option.
     */
    fun selectOption(option: T) {
        selectedOption = option
        binding.entryContainer.children.forEach { view ->
            if (view is OptionItemView<*>) {
                @Suppress("UNCHECKED_CAST")
                view as OptionItemView<T>
                view.setChecked(view.data.item === option)
            }
        }
    }

    data class BottomSheetData<out T>(
        val item: T,
        val displayValue: String
    )

    private class OptionItemView<T>(
        context: Context,
        val data: BottomSheetData<T>,
        onClick: (OptionItemView<T>) -> Unit
    ) : LinearLayout(context) {
        private val binding: SingleSelectionEntryBinding =
            SingleSelectionEntryBinding.inflate(LayoutInflater.from(context), this, true)

        init {
            binding.displayText.text = data.displayValue
            setOnClickListener {
                onClick(this)
            }
        }

        fun setChecked(isChecked: Boolean) {
            // INVISIBLE rather than GONE keeps the icon's space, so the row text does not shift
            // when the check moves.
            binding.checkmarkIcon.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
        }
    }
}
