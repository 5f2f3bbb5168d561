/*
 * Server fields are read by Moshi. The two listener fields are transient, so both Moshi and Java
 * serialization skip them, and a deserialized Action has them null.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * A button of a screen: what it does (Behavior), where it posts or goes (Uri) and its confirmation texts.
 */
public class Action implements Serializable {
    @Json(name = "Name")
    public String name;
    @Json(name = "Behavior")
    public String behavior;
    @Json(name = "SubmitFailureMessage")
    public String submitFailureMessage;
    @Json(name = "ConfirmationHeader")
    public String confirmationHeader;
    @Json(name = "ConfirmationMessage")
    public String confirmationMessage;
    @Json(name = "ConfirmationButtonName")
    public String confirmationButtonName;
    @Json(name = "Uri")
    public String uri;
    /**
     * Boxed, so a missing key leaves it null rather than false.
     */
    @Json(name = "MonitorTransaction")
    public Boolean monitorTransaction;
    @Json(name = "ScreenTitle")
    public String screenTitle;
    @Json(name = "ProcessingMessage")
    public String processingMessage;
    @Json(name = "ActionContent")
    public String actionContent;

    /**
     * Set when the action is shown as a button: the tap listener, and the listener of the
     * confirmation dialog's positive button.
     */
    public transient View.OnClickListener onClickListener;
    public transient DialogInterface.OnClickListener onDialogInterfaceClickListener;

    public Uri getUri() {
        // Parsed on each call, not cached; a null string returns null instead of failing in
        // Uri.parse.
        return uri == null ? null : Uri.parse(uri);
    }

    /**
     * A listener that acts on an action; it is given its action before it is attached.
     */
    public interface Listener extends View.OnClickListener, DialogInterface.OnClickListener {
        /**
         * One listener object answers both the view tap and the dialog button, so both handlers
         * act on the action given here.
         */
        void setAction(Action action);
    }
}
