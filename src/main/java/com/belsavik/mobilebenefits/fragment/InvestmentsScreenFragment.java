/*
 * Gives the investments screens a layout of their own and an ordered bind. onCreateView inflates
 * the layout, lets the subclass prepare views in onViewInflated, then binds the stored screen.
 * Each bind stores the screen and, once the view exists, runs the subclass's bindViews, then the
 * disclaimer, then ScreenBaseFragment's bind. submitScreen posts the result.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.mobilebenefits.FormLoadingMode;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.util.List;
import java.util.Objects;

import app.agreement.util.HtmlText;

/**
 * What the investments screens written for the transfer, realign and one-time flows share: their own layout (no
 * ListView or BaseAdapter for the base class), a bind that waits for the view, the custodian disclaimer text, and
 * the post of the whole screen to its first submit action.
 */
abstract class InvestmentsScreenFragment extends ScreenBaseFragment {
    /**
     * Layout resource inflated by onCreateView, and the id of the disclaimer TextView inside it.
     */
    private final int layout;
    private final int custodianDisclaimer;

    InvestmentsScreenFragment(int layout, int custodianDisclaimer) {
        this.layout = layout;
        this.custodianDisclaimer = custodianDisclaimer;
    }

    /** Sets up the views of the bound screen; the view and screen exist. */
    abstract void bindViews();

    /** Sets up what the layout holds before the first bind. */
    void onViewInflated() {
    }

    @Override
    public void bindScreen(Screen screen) {
        // A bind before the view exists only stores the screen; onCreateView binds it again.
        if (screen == null) return;
        // Reached only with a non-null screen, so a null bind never erases the screen stored
        // earlier.
        this.screen = screen;
        if (view == null) return;

        // bindViews runs first and can rely on the screen field just set.
        bindViews();
        setupCustodianDisclaimerText();
        super.bindScreen(screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(layout, container, false);
        // This must run before the first bind, because bindViews may use what it sets up;
        // InvestmentsSummaryFragment creates its adapter here and then clears and fills it in
        // bindViews.
        onViewInflated();
        bindScreen();
        return view;
    }

    /** Posts the whole screen, with the values entered, to its first submit action. */
    void submitScreen() {
        // Throws NullPointerException when the screen has no submit action, instead of posting to
        // a null uri.
        Action action = Objects.requireNonNull(ResourceHelper.getFirstSubmitAction(screen));
        submitForm(screen.getScreenAsFormByteArray(), action.getUri(), FormLoadingMode.Loading);
    }

    private void setupCustodianDisclaimerText() {
        TextView custodianDisclaimerView = view.findViewById(custodianDisclaimer);

        String custodianDisclaimerText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);
        if (TextUtils.isEmpty(custodianDisclaimerText)) {
            custodianDisclaimerView.setVisibility(View.GONE);
            return;
        }

        // The cast requires the host activity to be a ScreenActivity; LinkMovementMethod makes the
        // links in the HTML respond to taps.
        custodianDisclaimerView.setText(HtmlText.fromHtml(custodianDisclaimerText, (ScreenActivity) requireActivity()));
        custodianDisclaimerView.setMovementMethod(LinkMovementMethod.getInstance());
        // Set visible explicitly, since an earlier bind with no disclaimer text may have left the
        // view GONE.
        custodianDisclaimerView.setVisibility(View.VISIBLE);
    }

    @Override
    public ListView getListView() {
        return null;
    }

    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> lists) {
        return null;
    }
}
