/*
 * Shows one account transaction as a row in a RecyclerView: a status indicator, description,
 * symbol and a short date. A tap hands the bound transaction to the TransactionClickListener given
 * at construction.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.TransactionEntryBinding
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.AccountTransaction
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.OrderStatus
import util.DateUtils
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The row is inflated against the parent so its layout params fit the list. attachToRoot is false
 * because the RecyclerView adds the view itself.
 */
class TransactionViewHolder(parent: ViewGroup, private val transactionClickListener: TransactionClickListener) : RecyclerView.ViewHolder(TransactionEntryBinding.inflate(LayoutInflater.from(parent.context), parent, false).root) {

    private val binding = TransactionEntryBinding.bind(itemView)

    interface TransactionClickListener {
        fun onTransactionSelected(transaction: AccountTransaction)
    }

    fun bind(transaction: AccountTransaction) {
        // A null status clears the indicator background, so none remains from a recycled
        // row.
        transaction.status.let { status: OrderStatus? ->
            binding.statusImage.setBackgroundResource(status?.color ?: 0)
        }
        binding.displayMessageText.text = transaction.description
        binding.symbolText.text = transaction.symbol
        binding.dateText.text = formatDate(transaction.transactionDate)
        // The listener is set again on every bind, so a recycled row always reports the
        // transaction it now shows.
        binding.root.setOnClickListener { transactionClickListener.onTransactionSelected(transaction) }
    }

    /**
     * Returns null when the text is null or does not match the pattern. Dates in the current year
     * drop the year and show only the month and day. Older dates keep the year.
     */
    private fun formatDate(transactionDate: String?): String? = transactionDate?.let { date ->
        when (val parsedDate = DateUtils.parse(date, "yyyy-MM-dd'T'HH:mm:ss")) {
            null -> null
            else -> {
                val format = if (DateUtils.isCurrentYear(parsedDate)) "MMM dd" else "MMM dd, yyyy"
                // Locale.US keeps the month abbreviations in English whatever the device locale
                // is.
                val format1 = SimpleDateFormat(format, Locale.US)
                format1.format(parsedDate.time)
            }
        }
    }
}
