/*
 * Declares the one component method that fills AcceptDocumentFragment's injected fields;
 * Hilt_AcceptDocumentFragment calls it once per instance.
 */
package com.belsavik.mobilebenefits.fragment;

/**
 * Injects the members of AcceptDocumentFragment (Hilt_AcceptDocumentFragment casts its component to it); the fragment component
 * implements it (see HiltFragmentBase).
 */
public interface AcceptDocumentFragment_GeneratedInjector {
    void injectAcceptDocumentFragment(AcceptDocumentFragment acceptDocumentFragment);
}
