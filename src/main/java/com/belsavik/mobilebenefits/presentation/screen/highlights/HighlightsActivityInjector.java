/*
 * Declares only inject: the implementing component receives the activity and fills all of its
 * injected members.
 */
package com.belsavik.mobilebenefits.presentation.screen.highlights;

/**
 * Injects the members of HighlightsActivity (Hilt_HighlightsActivity casts its component to it); the activity
 * component implements it (see HiltActivityBase).
 */
public interface HighlightsActivityInjector {
    void inject(HighlightsActivity activity);
}
