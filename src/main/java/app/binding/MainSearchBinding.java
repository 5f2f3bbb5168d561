/*
 * Binds the main search screen, rooted in a FrameLayout, and exposes two LinearLayout containers,
 * a RecyclerView of results and a nested binding for an included loading/error layout. bind finds
 * each child by id and throws on the first absent one. For the included layout, it wraps the found
 * view with StateLayoutBinding.bind before storing it.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.ifs.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for the main search screen.
 */
public final class MainSearchBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;
    /**
     * A nested binding, not a view: it wraps the child found under layout_loadingwitherror.
     */
    @NonNull public final StateLayoutBinding loadingWithError;
    @NonNull public final LinearLayout emptyState;
    @NonNull public final LinearLayout searchContent;
    @NonNull public final RecyclerView searchResults;

    /**
     * Parameter order here puts the root last. emptyState and searchContent share a type, so
     * swapping them would compile.
     */
    private MainSearchBinding(StateLayoutBinding loadingWithError, LinearLayout emptyState,
                              LinearLayout searchContent, RecyclerView searchResults, FrameLayout rootView) {
        this.loadingWithError = loadingWithError;
        this.emptyState = emptyState;
        this.searchContent = searchContent;
        this.searchResults = searchResults;
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainSearchBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.layout_loadingwitherror;
        // Typed as a plain View and passed on unchanged to StateLayoutBinding.bind once it is
        // known to exist.
        View loadingView = ViewBindings.findChildViewById(rootView, id);
        if (loadingView == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        StateLayoutBinding loadingWithError = StateLayoutBinding.bind(loadingView);

        id = R.id.linearlayout_emptystate;
        LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
        if (emptyState == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        id = R.id.linearlayout_searchcontent;
        LinearLayout searchContent = ViewBindings.findChildViewById(rootView, id);
        if (searchContent == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));

        id = R.id.recyclerview_mainsearch;
        RecyclerView searchResults = ViewBindings.findChildViewById(rootView, id);
        if (searchResults == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));


        // A root that is not a FrameLayout throws ClassCastException here.
        return new MainSearchBinding(loadingWithError, emptyState, searchContent, searchResults, (FrameLayout) rootView);
    }
}
