/*
 * Overrides the inherited inject step so that the component fills AcceptDocumentFragment's fields;
 * the superclass's own inject is not called.
 */
package com.belsavik.mobilebenefits.fragment;

import com.belsavik.mobilebenefits.fragment.agreements.ViewAgreementDtoFragment;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base for AcceptDocumentFragment. The component handling comes from ViewAgreementDtoFragment's
 * Hilt base; this class only injects the fragment as an AcceptDocumentFragment.
 */
public abstract class Hilt_AcceptDocumentFragment extends ViewAgreementDtoFragment {
    /**
     * Kept apart from any flag in the superclass, so repeated attach calls run this override's
     * injection only once.
     */
    private boolean injected = false;

    Hilt_AcceptDocumentFragment() {
        super();
    }

    @Override
    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            (((AcceptDocumentFragment_GeneratedInjector) this.generatedComponent())).injectAcceptDocumentFragment((AcceptDocumentFragment) UnsafeCasts.unsafeCast(this));
        }
    }
}
