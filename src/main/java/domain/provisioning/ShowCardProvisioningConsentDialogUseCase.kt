/*
 * Asks the user to accept the cardholder agreement before a card that needs activation is
 * provisioned. invoke loads the post-login startup bundle in the activity's lifecycle scope, so
 * the work stops if the activity is destroyed first. With no bundle it shows a generic error and
 * calls neither callback. Otherwise it builds an intent for the agreement screen from the bundle,
 * passes it into a span inside the dialog's custom view, and shows a dialog whose positive and
 * negative buttons call onAgree and onCancel.
 */
package domain.provisioning

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.presentation.screen.agreements.ViewAgreementDtoActivity
import kotlinx.coroutines.launch
import postlogin.startup.PostLoginStartupBundleProvider
import dialogs.InfoDialogs
import dialogs.ErrorDialogs

class ShowCardProvisioningConsentDialogUseCase(private val postLoginStartupBundleProvider: PostLoginStartupBundleProvider) {
    /**
     * Inflating with a null parent is intended, since the view is handed to the dialog rather than
     * attached here.
     */
    @SuppressLint("InflateParams")
    private fun buildAgreementDialogView(
        context: Context,
        intent: Intent
    ): View {
        val message = context.getString(R.string.provisioning_cardholderagreementdialogmessage)
        val messageSpannable = SpannableString(message)
        // The agreement link covers a fixed character range of the message
        messageSpannable.setSpan(
            AgreementSpan(
                context,
                intent
            ),
            95,
            115,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val view: View =
            LayoutInflater.from(context)
                .inflate(R.layout.view_cardprovisioningactivatecarddialog, null)
        val messageTextView: TextView = view.findViewById(R.id.textview_cardholderagreenmentdialogmessagestart)
        messageTextView.text = messageSpannable
        // LinkMovementMethod lets clickable spans in the text receive taps, and the transparent
        // highlight keeps the pressed range from being coloured.
        messageTextView.movementMethod = LinkMovementMethod.getInstance()
        messageTextView.setHighlightColor(Color.TRANSPARENT)
        return view
    }

    operator fun invoke(activity: AppCompatActivity, onAgree: () -> Unit, onCancel: () -> Unit) {
        activity.lifecycleScope.launch {
            val result = postLoginStartupBundleProvider.getBundle()
            // A null bundle means the agreement location is unknown, so the dialog is not shown.
            if (result != null) {

                val intent = Intent(activity, ViewAgreementDtoActivity::class.java)
                // The agreement screen gets its content location as the intent data and its title
                // from the ScreenTitle extra.
                intent.data = result.viewAgreementUri
                intent.putExtra("ScreenTitle", result.viewAgreementTitle)

                val view = buildAgreementDialogView(activity, intent)

                // The title is wrapped in bold markup and parsed into styled text for the dialog.
                val title = Html.fromHtml("<b>${activity.getString(R.string.provisioning_cardholderagreementdialogtitle)}</b>", Html.FROM_HTML_MODE_LEGACY)

                val positiveListener = DialogInterface.OnClickListener { _, _ -> onAgree() }
                val negativeListener = DialogInterface.OnClickListener { _, _ -> onCancel() }
                
                // message is null because the message text, with its agreement link, lives in the
                // custom view.
                InfoDialogs.showDialog(
                    activity = activity,
                    title = title,
                    message = null,
                    positiveButtonTextId = R.string.provisioning_cardholderagreementdialogpositivebutton,
                    positiveListener = positiveListener,
                    negativeButtonTextId = R.string.provisioning_cardholderagreementdialognegativebutton,
                    negativeListener = negativeListener,
                    neutralButtonTextId = null,
                    neutralListener = null,
                    includeTopSpace = false,
                    customView = view
                )

            }
            else {
                ErrorDialogs.showGenericError(activity)
            }
        }
    }
}
