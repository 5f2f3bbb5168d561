/*
 * Shows a fixed list of account transactions. TransactionViewHolder creates and binds each row,
 * and it receives the shared click listener when it is created.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.AccountTransaction

/**
 * Rows of brokerage transactions; a tapped row is passed to the listener.
 */
class TransactionsAdapter(
    private val transactions: List<AccountTransaction>,
    private val listener: TransactionViewHolder.TransactionClickListener
) : RecyclerView.Adapter<TransactionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TransactionViewHolder(parent, listener)

    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        // Each holder already got the listener at creation, so binding only supplies the
        // transaction at this position.
        holder.bind(transactions[position])
    }

    override fun getItemCount(): Int = transactions.size
}
