/*
 * Binds the activity_appauthlogin layout, whose root is a CoordinatorLayout. bind looks up twelve
 * child views by ID in a fixed order and throws on the first one that is missing, so a binding is
 * either complete or never created. The coordinator field is not looked up; it is the root itself.
 * The two inflate overloads differ only in whether a parent supplies layout params and receives
 * the view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.view.SecureTextInputEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * An implementation of {@link ViewBinding} for the <code>activity_appauthlogin</code> layout.
 */
public final class AppAuthLoginBinding implements ViewBinding {

    /**
     * Returned by getRoot; it holds the same object as coordinator because bind passes the root
     * view for both.
     */
    private final CoordinatorLayout rootView;

    public final LinearLayout authContainer;

    public final TextView authEndpoint;

    /**
     * bind requires browser_selector to be a Spinner; a view of another type fails the cast with
     * ClassCastException, not with the missing-view NullPointerException.
     */
    public final Spinner browserSelector;

    public final TextView clientId;

    /**
     * The root cast to CoordinatorLayout, not a separate child, so any change to one is a change
     * to the other.
     */
    public final CoordinatorLayout coordinator;

    public final LinearLayout errorContainer;

    public final TextView errorDescription;

    public final LinearLayout loadingContainer;

    public final TextView loadingDescription;

    /**
     * Typed as the app's SecureTextInputEditText, so the view with ID login_hint_value in the
     * layout must be that class or a subclass, or bind fails its cast.
     */
    public final SecureTextInputEditText loginHintValue;

    public final CheckBox pendingIntentsCheckbox;

    public final MaterialButton retry;

    public final MaterialButton startAuth;

    /**
     * Private, so only bind creates instances, and only after every required view has been found;
     * callers can use the public fields without null checks.
     */
    private AppAuthLoginBinding(CoordinatorLayout rootView, LinearLayout authContainer, TextView authEndpoint,
            Spinner browserSelector, TextView clientId, CoordinatorLayout coordinator,
            LinearLayout errorContainer, TextView errorDescription, LinearLayout loadingContainer,
            TextView loadingDescription, SecureTextInputEditText loginHintValue, CheckBox pendingIntentsCheckbox,
            MaterialButton retry, MaterialButton startAuth) {
        this.rootView = rootView;
        this.authContainer = authContainer;
        this.authEndpoint = authEndpoint;
        this.browserSelector = browserSelector;
        this.clientId = clientId;
        this.coordinator = coordinator;
        this.errorContainer = errorContainer;
        this.errorDescription = errorDescription;
        this.loadingContainer = loadingContainer;
        this.loadingDescription = loadingDescription;
        this.loginHintValue = loginHintValue;
        this.pendingIntentsCheckbox = pendingIntentsCheckbox;
        this.retry = retry;
        this.startAuth = startAuth;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Each lookup is followed by a null check that throws NullPointerException naming the missing
     * resource. Checks run in declaration order, so when several views are missing only the first
     * one in this order is reported.
     */
    public static AppAuthLoginBinding bind(View view) {
        LinearLayout authContainer;
        TextView authEndpoint, clientId, errorDescription, loadingDescription;
        Spinner browserSelector;
        CoordinatorLayout coordinator;
        LinearLayout errorContainer, loadingContainer;
        SecureTextInputEditText loginHintValue;
        CheckBox pendingIntentsCheckbox;
        MaterialButton retry, startAuth;
        int i;
        // findChildViewById looks only below the given view, so the root never satisfies any of
        // these lookups.
        authContainer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.auth_container);
        if(authContainer == null) {
            i = R.id.auth_container;
            String resName = view.getResources().getResourceName(i);
            // The message is the fixed prefix followed by the full resource name from
            // getResourceName.
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        authEndpoint = (TextView) ViewBindings.findChildViewById(view, R.id.auth_endpoint);
        if(authEndpoint == null) {
            i = R.id.auth_endpoint;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        browserSelector = (Spinner) ViewBindings.findChildViewById(view, R.id.browser_selector);
        if(browserSelector == null) {
            i = R.id.browser_selector;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        clientId = (TextView) ViewBindings.findChildViewById(view, R.id.client_id);
        if(clientId == null) {
            i = R.id.client_id;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        // Taken from the root by a cast instead of a lookup, because findChildViewById never
        // returns the view it searches from; a non-CoordinatorLayout root throws
        // ClassCastException here.
        coordinator = (CoordinatorLayout) view;
        errorContainer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.error_container);
        if(errorContainer == null) {
            i = R.id.error_container;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        errorDescription = (TextView) ViewBindings.findChildViewById(view, R.id.error_description);
        if(errorDescription == null) {
            i = R.id.error_description;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        loadingContainer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.loading_container);
        if(loadingContainer == null) {
            i = R.id.loading_container;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        loadingDescription = (TextView) ViewBindings.findChildViewById(view, R.id.loading_description);
        if(loadingDescription == null) {
            i = R.id.loading_description;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        loginHintValue = (SecureTextInputEditText) ViewBindings.findChildViewById(view, R.id.login_hint_value);
        if(loginHintValue == null) {
            i = R.id.login_hint_value;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        // pending_intents_checkbox must be a CheckBox in the layout, or the cast throws.
        pendingIntentsCheckbox = (CheckBox) ViewBindings.findChildViewById(view, R.id.pending_intents_checkbox);
        if(pendingIntentsCheckbox == null) {
            i = R.id.pending_intents_checkbox;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        // retry and start_auth must both be MaterialButton instances; a plain Button under either
        // ID fails the cast.
        retry = (MaterialButton) ViewBindings.findChildViewById(view, R.id.retry);
        if(retry == null) {
            i = R.id.retry;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        startAuth = (MaterialButton) ViewBindings.findChildViewById(view, R.id.start_auth);
        if(startAuth == null) {
            i = R.id.start_auth;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }

        // The same view object is passed twice, once as rootView and once as coordinator.
        return new AppAuthLoginBinding((CoordinatorLayout) view, authContainer, authEndpoint, browserSelector, clientId, coordinator, errorContainer, errorDescription, loadingContainer, loadingDescription, loginHintValue, pendingIntentsCheckbox, retry, startAuth);
    }

    /**
     * Uses no parent and no attach, so the root's layout parameters are not generated from any
     * parent.
     */
    public static AppAuthLoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AppAuthLoginBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // With false here, inflate returns the inflated root, and a non-null parent still supplies
        // its layout params. The view is then added by hand, so parent must not be null when
        // attachToParent is true.
        View view = inflater.inflate(R.layout.activity_appauthlogin, parent, /*attachToParent=*/false);
        if(attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

}
