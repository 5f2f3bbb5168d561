package com.pelvinex.mobileEnablement.displayCard.service;

import com.pelvinex.mobileEnablement.displayCard.cache.CardDisplayListener;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface CardDisplayController {
    Object initialize(Continuation<? super Unit> continuation);

    Object registerCard(String first, String second, String third, String fourth, String fifth, Continuation<? super Unit> continuation);

    Object setVisibility(boolean visible, Continuation<? super Unit> continuation);

    void setListener(CardDisplayListener listener);

    Object showCardDetails(String first, String second, Continuation<? super Unit> continuation);
}
