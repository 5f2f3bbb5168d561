package com.belsavik.mobilebenefits.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.belsavik.mobilebenefits.ifs.R
import extensions.setOnClick
import app.common.ui.ThemeApplier

/**
 * Each item's type decides both its view type and which holder binds it, so a subclass must pass
 * the ItemType that matches its holder.
 */
class SmartScanPageAdapter(private val colorManager: ThemeApplier, items: List<SmartScanPageItem>) :
    BaseItemAdapter<SmartScanPageAdapter.SmartScanPageItem>(
        items
    ) {

    /**
     * getItemViewType and the click handlers read this list, so positions they report refer to it.
     * Only this class can replace it.
     */
    var items: List<SmartScanPageItem> = items
        private set

    /**
     * value is the view type id passed to onCreateViewHolder, so each constant needs a distinct
     * value.
     */
    enum class ItemType(val value: Int) {
        DEFAULT_ITEM(0),
        ADD_PAGES_ITEM(1),
    }

    open class SmartScanPageItem(val type: ItemType) {

    }

    /**
     * Page item to add more pages.
     */
    data class SmartScanPageItemAddPage(val title: String) : SmartScanPageItem(ItemType.ADD_PAGES_ITEM) {

    }

    /**
     * The default smart scan page information. Holds uri for the page and fileName current page.
     *
     * @property fileName The natural name for the file of this page.
     * @property mimeType The mime type for this page.
     * @property uri  The `Uri` of the given page.
     */
    data class SmartScanPageItemDefault(val fileName: String?, val mimeType: String?, val uri: String) :
        SmartScanPageItem(
            ItemType.DEFAULT_ITEM
        ), Parcelable {

        /**
         * Reads must follow the write order in writeToParcel: fileName, mimeType, uri.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString().toString()
        )

        /**
         * Keep this order in step with the Parcel constructor, or fields are read into the wrong
         * properties.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(fileName)
            parcel.writeString(mimeType)
            parcel.writeString(uri)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android finds the creator of a Parcelable by the name CREATOR, so this companion keeps
         * that name.
         */
        companion object CREATOR : Parcelable.Creator<SmartScanPageItemDefault> {
            override fun createFromParcel(parcel: Parcel): SmartScanPageItemDefault {
                return SmartScanPageItemDefault(parcel)
            }

            override fun newArray(size: Int): Array<SmartScanPageItemDefault?> {
                return arrayOfNulls(size)
            }
        }
    }

    interface SmartScanPageListener {

        /**
         * The action to be executed when the Add Pages button is pressed.
         *
         */
        fun onAddClicked()

        /**
         * What to do when removing this page.
         *
         * @param position The position of of the page item in the list.
         */
        fun onRemoveClicked(position: Int)

        /**
         * What to do when this page in the paging view is clicked.
         *
         * @param position The position of the [SmartScanPageItem] in the paging view.
         */
        fun onItemClicked(position: Int)

    }

    var listener: SmartScanPageListener? = null

    /**
     * Any view type other than the two ItemType values throws rather than binding a wrong holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder {
        return if (viewType == ItemType.DEFAULT_ITEM.value) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_smartscanpage, parent, false)
            DefaultPageViewHolder(view)
        } else if (viewType == ItemType.ADD_PAGES_ITEM.value) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_smartscanadd, parent, false)
            AddPagesViewHolder(view)
        } else {
            throw IllegalStateException("Unknown item type")
        }
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type.value
    }

    inner class DefaultPageViewHolder(itemView: View) : BaseItemViewHolder(itemView) {

        override fun bind(item: SmartScanPageItem) {
            // Throws ClassCastException if a non-default item reaches this holder, which
            // getItemViewType prevents by mapping DEFAULT_ITEM here.
            val sspid = item as SmartScanPageItemDefault

            val ivSmartScanPreview: AppCompatImageView =
                itemView.findViewById(R.id.imageview_smartscanpage_preview)

            //Check whether its a pdf page type or not and then display an appropriate icon.
            if (sspid.mimeType == "application/pdf") {
                // PDFs get a fixed icon tinted by the theme. Other pages load from uri, with a
                // thumbnail at 0.1 of the target size shown first.
                ivSmartScanPreview.setImageResource(R.drawable.all_pdf)
                with(colorManager) { ivSmartScanPreview.setImageFilterColor() }
            } else {
                Glide.with(itemView.context).load(sspid.uri)
                    .thumbnail(0.1f).into(ivSmartScanPreview)
            }

            val tvPageName: TextView =
                itemView.findViewById(R.id.textview_smartscanpage_line1)
            tvPageName.text = sspid.fileName
            with(colorManager) { tvPageName.setPrimaryTextColor() }

            val ivRemove: AppCompatImageView =
                itemView.findViewById(R.id.imageview_smartscanpage_remove)
            ivRemove.setOnClick {
                // The position is looked up when clicked, not when bound. Data classes compare by
                // value, so two pages with equal fileName, mimeType and uri both report the first
                // one's index, and a page no longer in items reports -1.
                listener?.onRemoveClicked(items.indexOf(item))
            }

            with(colorManager) { ivRemove.setImageFilterColor() }

            itemView.setOnClick {
                listener?.onItemClicked(items.indexOf(item))
            }
        }

    }

    inner class AddPagesViewHolder(itemView: View) : BaseItemViewHolder(itemView) {

        override fun bind(item: SmartScanPageItem) {
            // Cast to narrow item so title can be read. A mismatched item throws here.
            item as SmartScanPageItemAddPage

            val ivAddIcon: AppCompatImageView =
                itemView.findViewById(R.id.imageview_smartscanadd_icon)
            ivAddIcon.setImageResource(R.drawable.all_adddocument)
            with(colorManager) { ivAddIcon.setImageFilterColor() }

            val tvAddText: TextView = itemView.findViewById(R.id.textview_smartscanadd_text)
            tvAddText.text = item.title
            with(colorManager) { tvAddText.setAccentTextColor() }

            itemView.setOnClick {
                listener?.onAddClicked()
            }
        }

    }

}
