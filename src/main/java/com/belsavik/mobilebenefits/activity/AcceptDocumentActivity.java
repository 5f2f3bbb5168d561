/*
 * Builds the arguments for an AcceptDocumentFragment from the launching intent, and shows or hides
 * a fading loading overlay over the fragment container. The screen type read from the intent
 * decides the title passed to the fragment, whether the previous form is forwarded, and whether
 * the two investments flags are set. Every branch passes the intent data as the document URI.
 * onCreate sets the container layout and the toolbar title before initLayout runs.
 */
package com.belsavik.mobilebenefits.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;

import app.common.ui.IntentFactory;
import app.common.ui.MessageResolver;

import com.belsavik.mobilebenefits.FormLoadingMode;
import com.belsavik.mobilebenefits.ScreenType;
import com.belsavik.mobilebenefits.fragment.AcceptDocumentFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Form;

public class AcceptDocumentActivity extends DtoNonLoginActivity {
    @Override
    protected Fragment createFragment() {
        // The arguments are filled in below and attached before the fragment is returned, so the
        // fragment has them whenever it reads its arguments.
        Fragment fragment = new AcceptDocumentFragment();

        Form form = IntentFactory.getPreviousForm(this);
        ScreenType screenType = IntentFactory.getViewType(this);
        Bundle args = new Bundle();
        // Both HSA disclaimers pass an empty title, which matches the blank toolbar title that
        // onCreate sets for these two types, and they forward the previous screen's form.
        if (screenType == ScreenType.HsaContributionDisclaimer) {
            args.putString("TitleId", "");
            args.putString("DocumentUri", IntentFactory.getIntentData(this).toString());
            args.putSerializable("PreviousScreenAsForm", form);
        } else if (screenType == ScreenType.HsaDistributionDisclaimer) {
            args.putString("TitleId", "");
            args.putString("DocumentUri", IntentFactory.getIntentData(this).toString());
            args.putSerializable("PreviousScreenAsForm", form);
        } else if (screenType == ScreenType.RepaymentDisclaimer) {
            // The repayment disclaimer takes its title from a fixed string resource rather than
            // from the title carried by the intent.
            args.putString("TitleId", this.getString(R.string.acceptdocument_repaymentdisclaimerrtitle));
            args.putString("DocumentUri", IntentFactory.getIntentData(this).toString());
            args.putSerializable("PreviousScreenAsForm", form);
        } else if (screenType == ScreenType.InvestmentsRealignDisclaimer
                || screenType == ScreenType.InvestmentsRealignAndUpdateDisclaimer
                || screenType == ScreenType.InvestmentsTransferDollarToDollarDisclaimer
                || screenType == ScreenType.InvestmentsTransferDollarToPercentDisclaimer
                || screenType == ScreenType.InvestmentsTransferPercentToPercentDisclaimer
                || screenType == ScreenType.InvestmentsOneTimeTransferSellCurrentElectionsDisclaimer
                || screenType == ScreenType.InvestmentsOneTimeTransferBuyCurrentElectionsDisclaimer
                || screenType == ScreenType.InvestmentsOneTimeTransferSellCustomDisclaimer
                || screenType == ScreenType.InvestmentsOneTimeTransferBuyCustomDisclaimer) {
            // All nine investments disclaimer types use the intent's screen title and also set
            // both investments flags to true; no other branch sets these flags.
            args.putString("TitleId", IntentFactory.getScreenTitle(this));
            args.putString("DocumentUri", IntentFactory.getIntentData(this).toString());
            args.putSerializable("PreviousScreenAsForm", form);
            args.putBoolean("ArgumentKey_IsExpectedReturnTypeAgreementDto", true);
            args.putBoolean("ArgumentKey_ShouldGoToInvestmentsSuccessWhenFinished", true);
        } else {
            // catch-all
            args.putString("TitleId", IntentFactory.getScreenTitle(this));
            // No previous form is put here, so the fragment finds no PreviousScreenAsForm argument
            // for these screen types.
            args.putString("DocumentUri", IntentFactory.getIntentData(this).toString());
        }

        fragment.setArguments(args);

        return fragment;
    }

    public void hideLoadingView() {
        // Returns early while the activity is finishing, so no transition is started on views that
        // are being torn down.
        if (isFinishing()) {
            return;
        }

        ConstraintLayout loadingView = this.findViewById(R.id.constraintlayout_fragmentcontainer_loading);
        FrameLayout rootView = this.findViewById(R.id.framelayout_fragmentcontainer_root);

        if (loadingView != null && rootView != null) {
            // The delayed transition is begun before the visibility change, so that change is
            // animated as a fade limited to the loading view.
            TransitionManager.beginDelayedTransition(rootView, new Fade().addTarget(loadingView));
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showLoadingView() {
        if (isFinishing()) {
            return;
        }

        FrameLayout rootView = findViewById(R.id.framelayout_fragmentcontainer_root);
        ConstraintLayout loadingView = findViewById(R.id.constraintlayout_fragmentcontainer_loading);
        TextView loadingLabel = findViewById(R.id.textview_fragmentcontainer_loadinglabel);

        // Only the loading view and the label are null-checked here, unlike hideLoadingView, which
        // checks the loading view and the root.
        if (loadingView != null && loadingLabel != null) {
            TransitionManager.beginDelayedTransition(rootView, new Fade().addTarget(loadingView));
            loadingView.setVisibility(View.VISIBLE);

            // The label always shows the SubmittingHsaDistribution message, whatever screen type
            // opened this activity.
            loadingLabel.setText(MessageResolver.getMessage(this, FormLoadingMode.SubmittingHsaDistribution));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be in place first, because setToolbarTitle looks up the toolbar view
        // in it.
        setContentView(R.layout.activity_fragment_container);

        ScreenType screenType = IntentFactory.getViewType(this);
        // The two HSA disclaimer types get an empty toolbar title; every other type shows the
        // generic accept-document title.
        setToolbarTitle((screenType == ScreenType.HsaContributionDisclaimer || screenType == ScreenType.HsaDistributionDisclaimer) ? "" : this.getString(R.string.acceptdocument_title));

        this.initLayout(savedInstanceState);
    }
}
