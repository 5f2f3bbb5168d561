/*
 * Asks the user whether a scanned document really is an EOB. The title and message come from list
 * items. A thumbnail is loaded through Glide with auth headers that arrive asynchronously. The
 * primary button returns to the previous screen to try again. The secondary button opens the
 * expense form from the create-expense item. The text and buttons are bound right away, while the
 * image appears only after the header callback runs.
 */
package com.belsavik.mobilebenefits.activity

import android.net.Uri
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.google.android.material.button.MaterialButton
import com.belsavik.mobilebenefits.ScreenType
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.view.ImagePlaceholder
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery
import app.common.ui.DistilProtectionHelper
import ui.ClickListeners
import app.agreement.util.ApiCaller
import app.agreement.util.AuthHeaders

class SmartScanAreYouSureThisIsAnEobActivity : ScreenActivity() {
    override fun bindScreen(screen: Screen?, initialSubmission: Boolean) {
        setContentView(R.layout.activity_smartscanareyousurethisisaneob)
        setToolbarTitle(screen?.title)
        val title = findViewById<TextView>(R.id.textview_smartscanareyousurethisisaneob_header)
        title.text =
            ResourceQuery.getFirstListItemFirstLineName("SmartScanAreYouSureThisIsAnEobTitle", screen)
        ViewStyler.styleBodyText(title)
        val message = findViewById<TextView>(R.id.textview_smartscanareyousurethisisaneob_text)
        message.text =
            ResourceQuery.getFirstListItemFirstLineName("SmartScanAreYouSureThisIsAnEobMessage", screen)
        ViewStyler.styleBodyText(message)
        val image = findViewById<AppCompatImageView>(R.id.imageview_smartscanareyousurethisisaneob_image)
        // The callback supplies the token and device cookie. When isReset is true, any pending or
        // loaded image is cleared instead of being fetched.
        ApiCaller.fetchAuthHeaders(image.context, DistilProtectionHelper.fromActivity(this)) { authAccessToken, deviceAuthCookie, isReset ->
            if (isReset) {
                Glide.with(image.context).clear(image)
            } else {
                val context = image.context
                // The headers are built inside the callback, so each image request carries the
                // credentials returned for that call.
                val headersBuilder = AuthHeaders.buildHeaders(context, authAccessToken, deviceAuthCookie)
                val placeholder = ImagePlaceholder(image.context)
                val thumbnailUri =
                    ResourceQuery.getFirstListItemFirstLineName("SmartScanAreYouSureThisIsAnEobThumbnailUri", screen)
                Glide.with(image.context).load(
                    GlideUrl(
                        thumbnailUri,
                        headersBuilder.build()
                    )
                ).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).placeholder(placeholder).into(
                    image
                )
            }
        }
        val button1 = findViewById<MaterialButton>(R.id.button_smartscanareyousurethisisaneob_primary)
        button1.text = ResourceQuery.getFirstListItemFirstLineName("SmartScanAreYouSureThisIsAnEobTryAgainButtonLabel", screen)
        // Try again simply leaves this screen through back navigation.
        ClickListeners.setOnClickListener(button1) { onBackPressed() }
        ViewStyler.stylePrimaryButton(button1)
        val button2 = findViewById<MaterialButton>(R.id.button_smartscanareyousurethisisaneob_secondary)
        val createExpenseListItem = ResourceQuery.getFirstListItem("SmartScanAreYouSureThisIsAnEobCreateExpense", screen)
        button2.text = ResourceQuery.getFirstLineName(createExpenseListItem)
        // If the create-expense item or its uri is null, the click does nothing. Otherwise the
        // expense form opens with the item's screen title.
        ClickListeners.setOnClickListener(button2) { createExpenseListItem?.uri?.let { uri -> openScreenOfType(Uri.parse(uri), createExpenseListItem?.screenTitle, ScreenType.ExpenseForm) } }
        ViewStyler.styleSecondaryButton(button2)
    }
}
