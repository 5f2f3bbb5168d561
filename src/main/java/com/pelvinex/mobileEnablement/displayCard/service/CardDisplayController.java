/*
 * Declares the Kotlin suspend-style contract for card authentication and enrollment: each
 * Continuation-taking method returns its result or a suspension marker, while saveCryptoToken is a
 * plain call that takes a listener.
 */
package com.pelvinex.mobileEnablement.displayCard.service;

import com.pelvinex.mobileEnablement.displayCard.cache.CardDisplayListener;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface CardDisplayController {
    Object fetchAuthenticationDetails(Continuation<? super Unit> continuation);

    Object onEnrollmentEvent(String first, String second, String third, String fourth, String fifth, Continuation<? super Unit> continuation);

    Object authenticateDevice(boolean visible, Continuation<? super Unit> continuation);

    void saveCryptoToken(CardDisplayListener listener);

    Object enrollDevice(String first, String second, Continuation<? super Unit> continuation);
}
