/*
 * Shows an agreement document fetched from the server, either as a vertical list of rendered PDF
 * pages or as HTML in a web view. onCreate reads the title and URL from the fragment arguments,
 * and onCreateView needs them to wire the views and start the request through ApiCaller. The
 * callback either shows the acceptance dialog or issues a GET whose response goes to onResponse.
 * onResponse builds the model, checks it with isAcceptanceModelValid, then binds the PDF list when
 * a base64 image string is present, otherwise the web view when the data source is non-empty.
 */
package com.belsavik.mobilebenefits.fragment.agreements

import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.agreement.util.AcceptanceDialogs
import app.agreement.util.ApiCaller
import app.agreement.util.PdfOpener
import app.common.ui.DistilProtectionHelper
import app.common.ui.ThemeApplier
import com.google.android.material.button.MaterialButton
import com.belsavik.mobilebenefits.activity.BaseActivity
import com.belsavik.mobilebenefits.activity.HomeActivity
import com.belsavik.mobilebenefits.fragment.AcceptDocumentModel
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.manager.AnalyticsManager
import com.belsavik.mobilebenefits.view.ScrollingWebView
import com.belsavik.mobilebenefits.webservice.ServiceResponse
import com.belsavik.mobilebenefits.webservice.WebRequestTask
import com.belsavik.mobilebenefits.webservice.datacontract.agreement.AgreementDto
import dagger.hilt.android.AndroidEntryPoint
import investments.PdfPageAdapter
import javax.inject.Inject

@AndroidEntryPoint
open class ViewAgreementDtoFragment : Hilt_ViewAgreementDtoFragment() {
    private lateinit var documentUrl: String
    private lateinit var documentTitleText: String
    private lateinit var loadingText: TextView
    private lateinit var webView: ScrollingWebView
    private lateinit var documentTitleTextView: TextView
    private lateinit var documentRecyclerView: RecyclerView
    /**
     * Stays null until bindPinchViewRecycler runs, and remains null if PdfOpener cannot open the
     * data, in which case the recycler gets no adapter.
     */
    private var pdfRenderer: PdfRenderer? = null

    private lateinit var userInputLayout: ViewGroup

    /**
     * Assigned only in onResponse, so calling either bind method before a response arrives throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var model: AcceptDocumentModel<Any>

    @Inject
    lateinit var colorManager: ThemeApplier

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    companion object {

        /**
         * Argument keys that callers must put in the bundle passed to setArguments before the
         * fragment is created.
         */
        const val DOCUMENT_TITLE_KEY = "TitleId"
        const val DOCUMENT_URI_KEY = "DocumentUri"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments == null) {
            throw IllegalArgumentException("Fragment arguments were not found. Use setArguments().")
        }

        // getString returns null for a missing key, and calling toString on that null gives the
        // literal text "null" rather than an exception.
        documentTitleText = requireArguments().getString(DOCUMENT_TITLE_KEY).toString()
        documentUrl = requireArguments().getString(DOCUMENT_URI_KEY).toString()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_viewdocument, container, false)

        loadingText = view.findViewById(R.id.textview_document_loading)
        documentTitleTextView = view.findViewById(R.id.textview_document_title)
        documentTitleTextView.text = documentTitleText

        // The with block brings ThemeApplier's extension functions into scope for the view inside
        // it.
        with(colorManager) { documentTitleTextView.setTitleBarColors() }

        webView = view.findViewById(R.id.scrollingwebview_document)
        documentRecyclerView = view.findViewById(R.id.pinchrecyclerview_pdf)
        userInputLayout = view.findViewById(R.id.linearlayout_document_userinput)

        // Start in the loading state; the input area is hidden until a valid response shows it in
        // onResponse.
        loadingText.visibility = View.VISIBLE
        with(colorManager) { loadingText.setPrimaryTextColor() }
        userInputLayout.visibility = View.GONE

        val backButton = view.findViewById<MaterialButton>(R.id.button_document_back)
        with(colorManager) { backButton.setRaisedButtonColors() }

        // Back is handled only inside HomeActivity; any other host hides the button.
        if (activity is HomeActivity) {
            backButton.setOnClickListener { activity!!.onBackPressed() }
        } else {
            backButton.visibility = View.GONE
        }

        // With no attached context no request is made and the loading text stays visible.
        context?.let {
            ApiCaller.call(it, DistilProtectionHelper.fromFragment(this), documentUrl)
            { authCredentials, baseUrl, isNonBrandedApp ->
                if (isNonBrandedApp) {
                    // Non-branded apps skip the document fetch and go straight to the acceptance
                    // dialog.
                    AcceptanceDialogs.helper.showAcceptance(activity!!)
                } else {
                    // Inside this lambda, it is the service response, which is handed to
                    // onResponse on completion.
                    WebRequestTask.getWithDeviceToken(
                        documentUrl,
                        AgreementDto::class.java,
                        false,
                        { onResponse(it) },
                        baseUrl,
                        authCredentials
                    )
                }
            }
        }

        return view
    }

    private fun onResponse(response: ServiceResponse<AgreementDto>) {
        val agreementDto = response.data
        model = AcceptDocumentModel(agreementDto, documentUrl, context)
        loadingText.visibility = View.GONE

        // The web view stays hidden unless bindWebView later makes it visible.
        webView.visibility = View.GONE

        // Check if acceptance Model is valid - e.g. true means document pdf or html structure is valid.
        if (!isAcceptanceModelValid(model, response)) return

        // Get Document to see if we show a fixed HTML webview or a  RecyclerView of each PDF page:
        if (!TextUtils.isEmpty(model.documentAsImageAsBase64String)) {

            bindPinchViewRecycler()

        } else if (model.documentDataSource != null && model.documentDataSource.isNotEmpty()) {
            bindWebView()
        }

        userInputLayout.visibility = View.VISIBLE
        // The cast requires the host to be a BaseActivity whenever the model supplies a custom
        // title.
        if (model.customScreenTitle != null && activity != null) {
            documentTitleText = model.customScreenTitle
            documentTitleTextView.text = documentTitleText

            // Let the acceptance model provide the custom title of the page.
            (activity as BaseActivity).setToolbarTitle(model.customToolbarTitle)
        }
    }

    open fun bindPinchViewRecycler() {
        webView.visibility = View.GONE
        val documentAsImageBase64 = model.documentAsImageAsBase64String
        val mimeType = model.documentAsBase64StringMimeType
        // Decodes the base64 content with its MIME type into a renderer; a null result leaves the
        // list empty.
        pdfRenderer = PdfOpener.Loader.openPdf(documentAsImageBase64, mimeType, activity!!)

        if (pdfRenderer != null) {
            val layoutManager = LinearLayoutManager(context)
            val dividerDecoration =
                DividerItemDecoration(context, layoutManager.orientation)
            val adapter = PdfPageAdapter(context!!, pdfRenderer!!)
            documentRecyclerView.layoutManager = layoutManager
            documentRecyclerView.addItemDecoration(dividerDecoration)
            documentRecyclerView.adapter = adapter
            // Page count is fixed by the renderer, so the list size does not change after binding.
            documentRecyclerView.setHasFixedSize(true)
        }
    }

    open fun bindWebView() {
        // Only the first data source entry is shown, and it must be a HashMap or this cast throws.
        val item: HashMap<String?, CharSequence?> =
            model.documentDataSource[0] as HashMap<String?, CharSequence?>
        bindHtmlWebView(item)
        documentRecyclerView.visibility = View.GONE
        webView.visibility = View.VISIBLE
    }

    /**
     * Checks to see if the model has html content or an image base64. If so returns true. Otherwise shows the
     * proper acceptance dialog and returns false.
     */
    fun isAcceptanceModelValid(model: AcceptDocumentModel<*>?, response: ServiceResponse<*>): Boolean {

        // A model counts as invalid when it is null, or when it has no image string and a null
        // data source.
        val isInvalid = model == null || (TextUtils.isEmpty(model.documentAsImageAsBase64String) && model.documentDataSource == null)

        if (isInvalid) {
            // A successful call with no document shows the login result; a failed call shows the
            // acceptance dialog instead.
            if (response.isSuccessful) {
                AcceptanceDialogs.helper.showLoginResult(activity!!, response.consumerLoginResult)
            } else {
                AcceptanceDialogs.helper.showAcceptance(activity!!)
            }

            return false
        }

        return true
    }

    /**
     * True when HTML parsing leaves the text unchanged: "Hello" stays "Hello", but "a &amp; b"
     * becomes "a & b", and "<b>Hi</b>" becomes "Hi", so both return false.
     */
    open fun isPlainText(text: String): Boolean {
        return text == Html.fromHtml(text, 0).toString()
    }

    private fun bindHtmlWebView(item: HashMap<String?, CharSequence?>) {
        // The HTML body is read from the "Text" key; if that key is absent, nothing is loaded.
        val data = item["Text"]?.toString()

        if (data != null) {
            // The asset base URL lets relative links in the HTML resolve against the app's bundled
            // assets.
            webView.loadDataWithBaseURL("file:///android_asset", data, "text/html", "utf-8", null)

            // Plain text opens at 300 percent with zoom controls off, while real HTML opens at 120
            // percent with pinch zoom enabled.
            if (isPlainText(data)) {
                webView.settings.builtInZoomControls = false
                webView.setInitialScale(300)
            } else {
                webView.settings.builtInZoomControls = true
                webView.setInitialScale(120)
            }
        }
    }
}
