/*
 * Maps a loading mode to the text and bar style of a loading view, and picks the mode for a form
 * submission by its screen content. These are static helpers with no state.
 */
package app.common.ui;

import android.content.Context;

import com.belsavik.mobilebenefits.FormLoadingMode;
import com.belsavik.mobilebenefits.ifs.R;

/**
 * Turns a FormLoadingMode into the message of the loading view and tells which progress bar style
 * it uses.
 */
public class MessageResolver {

    /**
     * The args fill the message's placeholders (the upload modes take the file number and the file
     * count). A null mode has no message and gives null.
     */
    public static String getMessage(Context context, FormLoadingMode mode, Object... args) {
        // Checked before the switch, because a switch on a null enum throws NullPointerException.
        if (mode == null) {
            return null;
        }
        switch (mode) {
            case SubmittingForm:
                return context.getString(R.string.loading_submittingform);
            case SubmittingHsaDistribution:
                return context.getString(R.string.loading_submittinghsadistribution);
            case SubmittingLostStolen:
                return context.getString(R.string.loading_submittingloststolen);
            case DeletingExpense:
                return context.getString(R.string.loading_deletingexpense);
            case SubmittingReceiptWithCount:
                // The args pass straight through as format arguments. For example, args 2 and 5
                // fill the string's placeholders in that order.
                return context.getString(R.string.loading_submittingreceiptwithcount, args);
            case SubmittingDocumentWithCount:
                return context.getString(R.string.loading_submittingdocumentwithcount, args);
            // Any mode not listed above gets the generic loading text.
            default:
                return context.getString(R.string.all_loading);
        }
    }

    /**
     * Only the file uploads report their progress, so only they use the horizontal bar.
     */
    public static boolean isHorizontal(FormLoadingMode mode) {
        return mode == FormLoadingMode.SubmittingReceiptWithCount || mode == FormLoadingMode.SubmittingDocumentWithCount;
    }

    /**
     * The loading mode used when a screen's form is submitted: HSA distributions have their own
     * message, every other screen shows the plain submitting message.
     */
    public static FormLoadingMode getFormLoadingMode(String screenContent) {
        // The constant comes first, so a null screenContent compares false and yields
        // SubmittingForm.
        if ("HsaDistributionOptions".equals(screenContent) || "HsaDistributionAdvanceAccountAffirmation".equals(screenContent)) {
            return FormLoadingMode.SubmittingHsaDistribution;
        }
        return FormLoadingMode.SubmittingForm;
    }
}
