/*
 * A RecyclerView adapter for a pager of highlight pages. Each bind fills in the title and text,
 * and loads the image through Glide with the supplied headers attached to its URL. It then styles
 * the button through ThemeApplier and wires it to report a WalletEvent through the callback. The
 * adapter keeps no state beyond its constructor arguments, and the host decides what Next and
 * Provision do.
 */
package pager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.ui.ThemeApplier
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.belsavik.mobilebenefits.ifs.R
import com.google.android.material.button.MaterialButton
import items.HighlightItem

/**
 * One page per highlight: image, title, text and a button. An action page's button asks for the
 * next page; a provisioning page's button asks to provision the card.
 */
class HighlightsPagerAdapter(
    private val highlights: List<HighlightItem>,
    private val headers: Map<String, String>,
    private val colorManager: ThemeApplier,
    private val onWalletEvent: (WalletEvent) -> Unit
) : RecyclerView.Adapter<HighlightsPagerAdapter.HighlightViewHolder>() {

    /**
     * The four views are looked up once per inflated page, so binding never repeats findViewById.
     */
    class HighlightViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.imageview_highlight)
        val title: TextView = view.findViewById(R.id.textview_highlighttitle)
        val text: TextView = view.findViewById(R.id.textview_highlighttext)
        val button: MaterialButton = view.findViewById(R.id.button_highlightaction)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HighlightViewHolder =
        HighlightViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_highlight, parent, false))

    override fun getItemCount(): Int = highlights.size

    override fun onBindViewHolder(holder: HighlightViewHolder, position: Int) {
        val item = highlights[position]
        holder.title.text = item.title
        holder.text.text = item.text
        // Every caller header is copied onto the image request, so image loads carry the same
        // headers as other calls.
        item.imageUrl?.let { url ->
            val glideHeaders = LazyHeaders.Builder().apply {
                headers.forEach { (key, value) -> addHeader(key, value) }
            }.build()
            Glide.with(holder.image).load(GlideUrl(url, glideHeaders)).into(holder.image)
        } ?: run {
            Glide.with(holder.image).clear(holder.image)
            holder.image.setImageDrawable(null)
        }
        with(colorManager) {
            holder.button.setRaisedButtonColors()
        }
        // A listener is set on every bind, replacing the one left from the page this holder showed
        // before.
        when (item) {
            is HighlightItem.Action -> {
                holder.button.setText(item.buttonText)
                holder.button.setOnClickListener { onWalletEvent(WalletEvent.Next) }
            }
            is HighlightItem.Provision -> {
                // The button shows the wallet provider name, and the action url travels to the
                // host in the Provision event.
                holder.button.text = item.walletProvider
                holder.button.setOnClickListener { onWalletEvent(WalletEvent.Provision(item.actionUrl)) }
            }
        }
    }
}
