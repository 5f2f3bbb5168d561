/*
 * Carries the product instance's branding colours as the raw strings Moshi reads from JSON, and
 * turns each into an Android colour int only when its getter is called. Every getter goes through
 * toColor, so nothing is parsed or checked while the JSON is read. A malformed value first shows
 * up at the getter that reads it. StartupBundle holds two of these, colorsBundle and
 * previewColorsBundle, with the same shape.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import android.graphics.Color;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * Branding colours of the product instance, sent as colour strings such as "#1A73E8" and read as
 * colour ints.
 */
public class ColorsBundle implements Serializable {
    /**
     * The fields are private and have no setters, so only Moshi's reflective binding fills them. A
     * key missing from the JSON leaves its field null.
     */
    @Json(name = "ActionButtonText")
    private String actionButtonText;
    @Json(name = "BottomBarBackground")
    private String bottomBarBackground;
    @Json(name = "BottomBarSelectedItem")
    private String bottomBarSelectedItem;
    @Json(name = "BottomBarUnselectedItem")
    private String bottomBarUnselectedItem;
    @Json(name = "CardBackground")
    private String cardBackground;
    @Json(name = "CardHeaderBackground")
    private String cardHeaderBackground;
    @Json(name = "CardHeaderText")
    private String cardHeaderText;
    @Json(name = "ErrorText")
    private String errorText;
    @Json(name = "HomeScreenActionButton")
    private String homeScreenActionButton;
    @Json(name = "LoginBackground")
    private String loginBackground;
    @Json(name = "LoginNewUserBackground")
    private String loginNewUserBackground;
    @Json(name = "LoginNewUserText")
    private String loginNewUserText;
    @Json(name = "PrimaryText")
    private String primaryText;
    @Json(name = "RaisedButtonDisabledBackground")
    private String raisedButtonDisabledBackground;
    @Json(name = "RaisedButtonDisabledText")
    private String raisedButtonDisabledText;
    @Json(name = "RaisedButtonEnabledBackground")
    private String raisedButtonEnabledBackground;
    @Json(name = "RaisedButtonEnabledText")
    private String raisedButtonEnabledText;
    @Json(name = "SecondaryText")
    private String secondaryText;
    @Json(name = "TertiaryText")
    private String tertiaryText;
    @Json(name = "TitleBarBackground")
    private String titleBarBackground;
    @Json(name = "TitleBarText")
    private String titleBarText;
    @Json(name = "TopBarBackground")
    private String topBarBackground;
    @Json(name = "TopBarText")
    private String topBarText;

    /**
     * This is the one place where strings become colour ints. Color.parseColor takes "#RRGGBB" or
     * "#AARRGGBB": "#1A73E8" gives 0xFF1A73E8 with full alpha added, while "#801A73E8" keeps its
     * alpha of 0x80. A string it cannot read makes it throw IllegalArgumentException, and the
     * getter's caller gets that exception rather than a fallback colour.
     */
    private static int toColor(String value) {
        return Color.parseColor(value);
    }

    /**
     * Each getter parses its string again on every call, with no cache. Reading a colour many
     * times repeats the parse, but the result stays the same int while the field is unchanged.
     */
    public int getActionButtonText() {
        return toColor(actionButtonText);
    }

    public int getBottomBarBackground() {
        return toColor(bottomBarBackground);
    }

    public int getBottomBarSelectedItem() {
        return toColor(bottomBarSelectedItem);
    }

    public int getBottomBarUnselectedItem() {
        return toColor(bottomBarUnselectedItem);
    }

    public int getCardBackground() {
        return toColor(cardBackground);
    }

    public int getCardHeaderBackground() {
        return toColor(cardHeaderBackground);
    }

    public int getCardHeaderText() {
        return toColor(cardHeaderText);
    }

    public int getErrorText() {
        return toColor(errorText);
    }

    public int getHomeScreenActionButton() {
        return toColor(homeScreenActionButton);
    }

    public int getLoginBackground() {
        return toColor(loginBackground);
    }

    public int getLoginNewUserBackground() {
        return toColor(loginNewUserBackground);
    }

    public int getLoginNewUserText() {
        return toColor(loginNewUserText);
    }

    public int getPrimaryText() {
        return toColor(primaryText);
    }

    public int getRaisedButtonDisabledBackground() {
        return toColor(raisedButtonDisabledBackground);
    }

    public int getRaisedButtonDisabledText() {
        return toColor(raisedButtonDisabledText);
    }

    public int getRaisedButtonEnabledBackground() {
        return toColor(raisedButtonEnabledBackground);
    }

    public int getRaisedButtonEnabledText() {
        return toColor(raisedButtonEnabledText);
    }

    public int getSecondaryText() {
        return toColor(secondaryText);
    }

    public int getTertiaryText() {
        return toColor(tertiaryText);
    }

    public int getTitleBarBackground() {
        return toColor(titleBarBackground);
    }

    public int getTitleBarText() {
        return toColor(titleBarText);
    }

    public int getTopBarBackground() {
        return toColor(topBarBackground);
    }

    public int getTopBarText() {
        return toColor(topBarText);
    }
}
