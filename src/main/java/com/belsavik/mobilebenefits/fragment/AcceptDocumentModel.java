/*
 * Builds the texts, document data and submit URL for an accept-document screen from one of three
 * DTO types, picked by exact runtime class. The constructor fills fields from the matching DTO:
 * the document HTML goes into a one-entry data source, the image and MIME type are copied, and
 * labels and messages are read from Android resources through the given context. Getters expose
 * the results. For a null dto or any other class, every field stays null and both flags stay
 * false.
 */
package com.belsavik.mobilebenefits.fragment;

import android.content.Context;

import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.agreement.AgreementDto;
import com.belsavik.mobilebenefits.webservice.datacontract.agreement.RepaymentDisclaimerDto;
import com.belsavik.mobilebenefits.webservice.datacontract.hsa.HsaTransactionDisclaimersDto;
import com.belsavik.mobilebenefits.webservice.datacontract.hsa.HsaTransactionDisclaimersImageDto;

import java.util.ArrayList;
import java.util.HashMap;

/* Model for AcceptDocumentFragment */
public class AcceptDocumentModel<T> {
    /**
     * Compared against AgreementDto.header to choose which reminder message an agreement uses.
     */
    final private static String SIGIS_EULA_HEADER = "SIGIS End User License Agreement";

    private String customToolbarTitle; // Title that should be displayed
    private String customScreenTitle; // Title that should be displayed
    /**
     * After construction with a recognised DTO, this holds exactly one map whose single key is
     * "Text".
     */
    private ArrayList<HashMap<String, CharSequence>> documentDataSource; // HTML 'data source'
    private String documentAsBase64StringMimeType; // MIME type of the Base64 document image
    private String documentAsImageAsBase64String; // Document as Base64String
    private String documentImageCannotBeSavedMessage; // Error message
    private String invalidFormMessage; // Reminder to view the entire document.
    private String saveImageLabelText; // Label text for saving a copy of the document image.
    private String submitButtonText; // Button label to accept/submit.
    private String submitUrl; // URL the acceptance is submitted to
    /**
     * Package-visible and set to true only in the HsaTransactionDisclaimersDto branch.
     */
    boolean isHsaTransaction = false;
    /**
     * Copied from monitorTransaction for HSA DTOs, otherwise left false.
     */
    boolean shouldMonitorTransactionOnSubmit = false;

    public AcceptDocumentModel(T dto, String url, Context context) {
        // The getClass() == test matches only the exact class, so a subclass of any of these DTOs
        // matches no branch. Since a class equals only one of the three, at most one branch runs.
        if (dto != null && dto.getClass() == HsaTransactionDisclaimersDto.class) {
            HsaTransactionDisclaimersDto hsaTransactionDto = (HsaTransactionDisclaimersDto) dto;
            shouldMonitorTransactionOnSubmit = hsaTransactionDto.monitorTransaction;
            bindHtmlWebView(hsaTransactionDto.disclaimersHtml);

            // The HSA image is optional. When the nested DTO is null, the image and MIME fields
            // stay null.
            HsaTransactionDisclaimersImageDto hsaDisclaimersImage = hsaTransactionDto.hsaTransactionDisclaimersImageDto;
            if (hsaDisclaimersImage != null) {
                documentAsImageAsBase64String = hsaDisclaimersImage.disclaimerItemsAsImageAsBase64String;
                documentAsBase64StringMimeType = hsaDisclaimersImage.disclaimerAsBase64StringMimeType;
            }
            submitUrl = hsaTransactionDto.submitUrl;
            documentImageCannotBeSavedMessage = hsaTransactionDto.imageCouldNotBeSavedErrorMessage;
            customScreenTitle = hsaTransactionDto.screenTitle;
            customToolbarTitle = hsaTransactionDto.toolbarTitle;
            // Only the HSA branch takes its error message, screen title and toolbar title from the
            // DTO rather than from resources.
            saveImageLabelText = context.getString(R.string.acceptdocument_saveimagehsa);
            submitButtonText = context.getString(R.string.acceptdocument_buttonsubmit);
            invalidFormMessage = context.getString(R.string.acceptdocument_reminderviewentiredisclaimer);
            isHsaTransaction = true;
        }

        if (dto != null && dto.getClass() == RepaymentDisclaimerDto.class) {
            RepaymentDisclaimerDto disclaimerDto = (RepaymentDisclaimerDto) dto;
            bindHtmlWebView(disclaimerDto.text);

            documentAsImageAsBase64String = disclaimerDto.disclaimerAsImageAsBase64String;
            documentAsBase64StringMimeType = disclaimerDto.disclaimerAsBase64StringMimeType;
            submitUrl = disclaimerDto.submitUri;
            // The repayment branch sets neither title, so both custom title getters return null.
            documentImageCannotBeSavedMessage = context.getString(R.string.acceptdocument_cannotsaveimage);
            saveImageLabelText = context.getString(R.string.acceptdocument_saveimage);
            submitButtonText = context.getString(R.string.acceptdocument_buttonagree);
            invalidFormMessage = context.getString(R.string.acceptdocument_reminderviewentireagreement);
        }

        if (dto != null && dto.getClass() == AgreementDto.class) {
            AgreementDto disclaimerDto = (AgreementDto) dto;
            bindHtmlWebView(disclaimerDto.text);

            documentAsImageAsBase64String = disclaimerDto.agreementAsImageAsBase64String;
            documentAsBase64StringMimeType = disclaimerDto.agreementAsBase64StringMimeType;
            submitUrl = disclaimerDto.submitUri;
            // The header is both the screen title and the key for choosing the reminder text.
            customScreenTitle = disclaimerDto.header;

            documentImageCannotBeSavedMessage = context.getString(R.string.acceptdocument_cannotsaveimage);
            saveImageLabelText = context.getString(R.string.acceptdocument_saveimage);
            submitButtonText = context.getString(R.string.acceptdocument_buttonagree);
            // equals is called on the constant, so a null header does not throw. For example, a
            // header of "SIGIS End User License Agreement" gives the disclaimer reminder, and any
            // other header, including null, gives the agreement reminder.
            invalidFormMessage = SIGIS_EULA_HEADER.equals(disclaimerDto.header)
                    ? context.getString(R.string.acceptdocument_reminderviewentiredisclaimer)
                    : context.getString(R.string.acceptdocument_reminderviewentireagreement);

        }
    }

    /* Setup a DataSource with stringAsValue as the only value */
    private void bindHtmlWebView(String stringAsValue) {
        // A fresh list is made each time. A null stringAsValue is stored under "Text", since
        // HashMap accepts null values.
        documentDataSource = new ArrayList<>();
        HashMap<String, CharSequence> map = new HashMap<>();
        map.put("Text", stringAsValue);
        documentDataSource.add(map);
    }

    public String getCustomScreenTitle() {
        return customScreenTitle;
    }

    public String getCustomToolbarTitle() {
        return customToolbarTitle;
    }

    public String getDocumentAsBase64StringMimeType() {
        return documentAsBase64StringMimeType;
    }

    public String getDocumentAsImageAsBase64String() {
        return documentAsImageAsBase64String;
    }

    public ArrayList<HashMap<String, CharSequence>> getDocumentDataSource() {
        return documentDataSource;
    }

    public String getDocumentImageCannotBeSavedMessage() {
        return documentImageCannotBeSavedMessage;
    }

    public String getInvalidFormMessage() {
        return invalidFormMessage;
    }

    public String getSaveImageLabelText() {
        return saveImageLabelText;
    }

    public String getSubmitButtonText() {
        return submitButtonText;
    }

    public String getSubmitUrl() {
        return submitUrl;
    }


}
