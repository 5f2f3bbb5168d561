/*
 * Declares the single call that fills the injected fields of a ViewAgreementDtoFragment when the
 * fragment component runs it.
 */
package com.belsavik.mobilebenefits.fragment.agreements;

/**
 * Injects the members of ViewAgreementDtoFragment (Hilt_ViewAgreementDtoFragment casts its component to it); the fragment component
 * implements it (see HiltFragmentBase).
 */
public interface ViewAgreementDtoFragment_GeneratedInjector {
    void injectViewAgreementDtoFragment(ViewAgreementDtoFragment viewAgreementDtoFragment);
}
