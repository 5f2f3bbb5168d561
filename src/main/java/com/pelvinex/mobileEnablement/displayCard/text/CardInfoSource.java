/*
 * Exposes a card's label, its CardEntry details and a correlation string.
 */
package com.pelvinex.mobileEnablement.displayCard.text;

public interface CardInfoSource {
    String getLabel();
    CardEntry getDetails();
    String getCorrelation();
}
