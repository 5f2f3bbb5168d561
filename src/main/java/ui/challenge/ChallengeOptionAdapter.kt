/*
 * Shows challenge options in a RecyclerView list. Each row is inflated from the challenge option
 * layout and bound by a ChallengeOptionViewHolder, which gets the shared theme applier and the
 * click callback. List updates are diffed by matching rows on title, then comparing whole options
 * for equality.
 */
package ui.challenge

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import app.common.ui.ThemeApplier
import app.ui.decoration.BaseListAdapter
import challenge.model.ChallengeOption
import com.belsavik.mobilebenefits.ifs.R

internal class ChallengeOptionAdapter(
    private val colorManager: ThemeApplier,
    private val onClick: (ChallengeOption) -> Unit
) : BaseListAdapter<ChallengeOption, ChallengeOptionViewHolder>(DIFF_CALLBACK) {

    override fun onBindViewHolder(holder: ChallengeOptionViewHolder, position: Int) {
        // A null item skips binding, so the holder keeps whatever it showed before.
        getItem(position)?.let { holder.bind(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChallengeOptionViewHolder {
        return ChallengeOptionViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_rsachallengeoption, parent, false),
            onClick,
            colorManager
        )
    }

    private companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ChallengeOption>() {
            override fun areItemsTheSame(oldItem: ChallengeOption, newItem: ChallengeOption): Boolean {
                // Rows are matched by title alone, so two options with the same title count as one
                // row whose contents are then compared.
                return oldItem.title == newItem.title
            }

            override fun areContentsTheSame(oldItem: ChallengeOption, newItem: ChallengeOption): Boolean {
                return oldItem == newItem
            }

        }
    }
}
