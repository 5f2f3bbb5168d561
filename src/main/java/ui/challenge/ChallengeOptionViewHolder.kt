/*
 * Binds one challenge option row. It themes the title, subtitle and icon through the theme
 * applier, fills them from the option, and passes row taps to the callback with the bound option.
 */
package ui.challenge

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.common.ui.ThemeApplier
import app.ui.decoration.BaseViewHolder
import challenge.model.ChallengeOption
import com.belsavik.mobilebenefits.ifs.R

class ChallengeOptionViewHolder(
    view: View,
    private val onClick: (ChallengeOption) -> Unit,
    private val colorManager: ThemeApplier
) : BaseViewHolder<ChallengeOption>(view) {

    private val titleView: TextView = view.findViewById(R.id.textview_rsachallengeoption_title)
    private val subtitleView: TextView = view.findViewById(R.id.textview_rsachallengeoption_subtitle)
    private val iconView: ImageView = view.findViewById(R.id.imageview_rsachallengeoption_icon)

    override fun bind(item: ChallengeOption) {

        // Colours are applied on each bind, before any content is set.
        with(colorManager) { titleView.setAccentTextColor() }
        with(colorManager) { subtitleView.setTertiaryTextColor() }
        with(colorManager) { iconView.setImageColorFilter() }

        titleView.text = item.title
        subtitleView.text = item.subtitle
        // An empty subtitle sets the view to gone, so a title-only option takes no extra space.
        subtitleView.isVisible = item.subtitle.isNotEmpty()
        iconView.setImageResource(item.iconResId)

        // The listener is replaced on each bind, so a recycled row reports the option it currently
        // shows.
        itemView.setOnClickListener {
            onClick(item)
        }
    }
}
