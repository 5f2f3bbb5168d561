/*
 * Binds the activity_appauthtoken layout. bind finds sixteen child views by ID, each null-checked
 * in order so the first missing one aborts with a NullPointerException naming its resource. The
 * coordinator field comes from the root itself, not from a lookup. inflate builds the tree and
 * then delegates to bind, and the finished object exposes the root and every view as final fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.ifs.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * An implementation of {@link ViewBinding} for the <code>activity_appauthtoken</code> layout.
 */
public final class AppAuthTokenBinding implements ViewBinding {

    /**
     * Returned by getRoot; it holds the same object as coordinator.
     */
    private final CoordinatorLayout rootView;

    public final TextView accessTokenInfo;

    /**
     * authorized and notAuthorized are separate containers, and bind requires both to exist even
     * though only one may be shown at a time.
     */
    public final LinearLayout authorized;

    /**
     * Looked up under button_appauthtoken_finishsuccessfully; its field name does not follow that
     * ID as the other fields do, so searches by ID will not find it by this name.
     */
    public final MaterialButton finishSuccessfully;

    /**
     * The root view cast to CoordinatorLayout, so it and rootView always refer to the same object.
     */
    public final CoordinatorLayout coordinator;

    public final TextView explanation;

    public final TextView idTokenInfo;

    /**
     * loading_container and loading_description reuse the IDs used in AppAuthLoginBinding, but
     * each binding resolves them only within its own inflated tree.
     */
    public final LinearLayout loadingContainer;

    public final TextView loadingDescription;

    public final LinearLayout notAuthorized;

    /**
     * reauth, refresh_token, sign_out, view_profile and the finish button must all be
     * MaterialButton instances in the layout, or bind fails with ClassCastException.
     */
    public final MaterialButton reauth;

    public final MaterialButton refreshToken;

    public final TextView refreshTokenInfo;

    public final MaterialButton signOut;

    /**
     * userinfo_card is a LinearLayout that sits apart from the userinfo_json and userinfo_name
     * text views; bind requires all three.
     */
    public final LinearLayout userinfoCard;

    public final TextView userinfoJson;

    public final TextView userinfoName;

    public final MaterialButton viewProfile;

    /**
     * Private, so instances exist only after bind has confirmed that every required view is
     * present.
     */
    private AppAuthTokenBinding(CoordinatorLayout rootView, TextView accessTokenInfo, LinearLayout authorized,
            MaterialButton finishSuccessfully, CoordinatorLayout coordinator, TextView explanation,
            TextView idTokenInfo, LinearLayout loadingContainer, TextView loadingDescription,
            LinearLayout notAuthorized, MaterialButton reauth, MaterialButton refreshToken,
            TextView refreshTokenInfo, MaterialButton signOut, LinearLayout userinfoCard, TextView userinfoJson,
            TextView userinfoName, MaterialButton viewProfile) {
        this.rootView = rootView;
        this.accessTokenInfo = accessTokenInfo;
        this.authorized = authorized;
        this.finishSuccessfully = finishSuccessfully;
        this.coordinator = coordinator;
        this.explanation = explanation;
        this.idTokenInfo = idTokenInfo;
        this.loadingContainer = loadingContainer;
        this.loadingDescription = loadingDescription;
        this.notAuthorized = notAuthorized;
        this.reauth = reauth;
        this.refreshToken = refreshToken;
        this.refreshTokenInfo = refreshTokenInfo;
        this.signOut = signOut;
        this.userinfoCard = userinfoCard;
        this.userinfoJson = userinfoJson;
        this.userinfoName = userinfoName;
        this.viewProfile = viewProfile;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Lookups run in the order below. Each throws NullPointerException on a null result, so at
     * most one missing view is reported per call and no partial binding escapes.
     */
    public static AppAuthTokenBinding bind(View view) {
        TextView accessTokenInfo, explanation, idTokenInfo, loadingDescription, refreshTokenInfo, userinfoJson, userinfoName;
        LinearLayout authorized, loadingContainer, notAuthorized, userinfoCard;
        CoordinatorLayout coordinator;
        MaterialButton finishSuccessfully, reauth, refreshToken, signOut, viewProfile;
        int i;
        // findChildViewById searches the children of the given view, not the view itself, so none
        // of these IDs can resolve to the root.
        accessTokenInfo = (TextView) ViewBindings.findChildViewById(view, R.id.access_token_info);
        if(accessTokenInfo == null) {
            i = R.id.access_token_info;
            String resName = view.getResources().getResourceName(i);
            // The message joins a fixed prefix with the full resource name, for example a missing
            // access_token_info is reported under its full name.
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        authorized = (LinearLayout) ViewBindings.findChildViewById(view, R.id.authorized);
        if(authorized == null) {
            i = R.id.authorized;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        // The lookup uses the prefixed ID button_appauthtoken_finishsuccessfully; renaming that ID
        // in the layout without changing it here makes bind throw.
        finishSuccessfully = (MaterialButton) ViewBindings.findChildViewById(view,
                R.id.button_appauthtoken_finishsuccessfully);
        if(finishSuccessfully == null) {
            i = R.id.button_appauthtoken_finishsuccessfully;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        // Assigned by a cast of the root, because findChildViewById cannot return the view it
        // searches from; a root that is not a CoordinatorLayout throws ClassCastException here.
        coordinator = (CoordinatorLayout) view;
        explanation = (TextView) ViewBindings.findChildViewById(view, R.id.explanation);
        if(explanation == null) {
            i = R.id.explanation;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        idTokenInfo = (TextView) ViewBindings.findChildViewById(view, R.id.id_token_info);
        if(idTokenInfo == null) {
            i = R.id.id_token_info;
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
        // not_authorized is required like every other view; a layout variant without it cannot be
        // bound.
        notAuthorized = (LinearLayout) ViewBindings.findChildViewById(view, R.id.not_authorized);
        if(notAuthorized == null) {
            i = R.id.not_authorized;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        reauth = (MaterialButton) ViewBindings.findChildViewById(view, R.id.reauth);
        if(reauth == null) {
            i = R.id.reauth;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        refreshToken = (MaterialButton) ViewBindings.findChildViewById(view, R.id.refresh_token);
        if(refreshToken == null) {
            i = R.id.refresh_token;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        refreshTokenInfo = (TextView) ViewBindings.findChildViewById(view, R.id.refresh_token_info);
        if(refreshTokenInfo == null) {
            i = R.id.refresh_token_info;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        signOut = (MaterialButton) ViewBindings.findChildViewById(view, R.id.sign_out);
        if(signOut == null) {
            i = R.id.sign_out;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        // userinfo_card must be a LinearLayout, or the cast throws before any null check runs.
        userinfoCard = (LinearLayout) ViewBindings.findChildViewById(view, R.id.userinfo_card);
        if(userinfoCard == null) {
            i = R.id.userinfo_card;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        userinfoJson = (TextView) ViewBindings.findChildViewById(view, R.id.userinfo_json);
        if(userinfoJson == null) {
            i = R.id.userinfo_json;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        userinfoName = (TextView) ViewBindings.findChildViewById(view, R.id.userinfo_name);
        if(userinfoName == null) {
            i = R.id.userinfo_name;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        viewProfile = (MaterialButton) ViewBindings.findChildViewById(view, R.id.view_profile);
        if(viewProfile == null) {
            i = R.id.view_profile;
            String resName = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }

        // rootView and coordinator receive the same view object.
        return new AppAuthTokenBinding((CoordinatorLayout) view, accessTokenInfo, authorized, finishSuccessfully, coordinator, explanation, idTokenInfo, loadingContainer, loadingDescription, notAuthorized, reauth, refreshToken, refreshTokenInfo, signOut, userinfoCard, userinfoJson, userinfoName, viewProfile);
    }

    /**
     * With a null parent and no attach, the root gets no layout params from a parent.
     */
    public static AppAuthTokenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AppAuthTokenBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // With false here, inflate returns the inflated root, and a non-null parent still supplies
        // its layout params. addView then attaches it, so parent must not be null when
        // attachToParent is true.
        View view = inflater.inflate(R.layout.activity_appauthtoken, parent, /*attachToParent=*/false);
        if(attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

}
