/*
 * Binds a fixed list of order executions to rows, one row per entry: each row shows the execution
 * time, formatted by TransactionDateFormatter, and the entry's display message.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.OrderDetailTransactionBinding
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.OrderTransaction

/**
 * Rows of the executions of one order: date and description.
 */
class OrderTransactionsAdapter(private val transactions: List<OrderTransaction>) :
    RecyclerView.Adapter<OrderTransactionsAdapter.OrderTransactionViewHolder>() {

    class OrderTransactionViewHolder(val binding: OrderDetailTransactionBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Inflated with attachToParent false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = OrderTransactionViewHolder(
        OrderDetailTransactionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: OrderTransactionViewHolder, position: Int) {
        val transaction = transactions[position]
        /**
         * A missing or unparsable date makes the formatter return null, so the date text is left
         * blank and the bind does not fail.
         */
        holder.binding.transactionDateText.text = TransactionDateFormatter.format(transaction.transactionDate)
        holder.binding.transactionDetailsText.text = transaction.displayMessage
    }

    override fun getItemCount(): Int = transactions.size
}
