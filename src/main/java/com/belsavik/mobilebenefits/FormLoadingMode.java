/*
 * Seven bare constants with no fields or methods, so code that uses them switches on the constant
 * itself.
 */
package com.belsavik.mobilebenefits;

/**
 * What a loading view is waiting for; MessageResolver turns it into the message shown and picks the
 * progress bar style.
 */
public enum FormLoadingMode {
    Loading,
    SubmittingForm,
    SubmittingHsaDistribution,
    SubmittingLostStolen,
    DeletingExpense,
    SubmittingReceiptWithCount,
    SubmittingDocumentWithCount
}
