/*
 * Shows a two-tab screen for choosing the accounts of an HSA distribution or contribution, then
 * opens the matching form. On creation it inflates and themes the views. It then either restores
 * the saved accounts DTO or fetches it: the URL comes from the arguments or the startup bundle,
 * credentials are obtained, and the GET result arrives in onCallback. bindView picks the tab and
 * titles, and bindAccounts fills the current tab's spinner and text view; their selection drives
 * validation, which sets the error text, the confirmation text and the Next button. Next builds a
 * form URI from the chosen from and to accounts and hands it to the activity.
 */
package com.belsavik.mobilebenefits.fragment;

import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import app.common.ui.DistilProtectionHelper;
import app.common.ui.ThemeApplier;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.ScreenType;
import com.belsavik.mobilebenefits.activity.BaseActivity;
import com.belsavik.mobilebenefits.dialog.InfoDialogFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.ResponseCallback;
import com.belsavik.mobilebenefits.webservice.ServiceResponse;
import com.belsavik.mobilebenefits.webservice.WebRequestTask;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.hsa.FundedAccountDto;
import com.belsavik.mobilebenefits.webservice.datacontract.hsa.HsaContributionAccountDto;
import com.belsavik.mobilebenefits.webservice.datacontract.hsa.HsaDistributionAccountDto;
import com.belsavik.mobilebenefits.webservice.datacontract.hsa.HsaTransactionAccountsDto;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.List;

import javax.inject.Inject;

import postlogin.startup.StartupBundle3;
import postlogin.startup.StartupBundleListener;

import app.agreement.util.ApiCaller;
import app.agreement.util.AppUriHelper;

@AndroidEntryPoint
public class HsaTransactionAccountsFragment extends Hilt_HsaTransactionAccountsFragment implements ResponseCallback<HsaTransactionAccountsDto> {

	/**
	 * Argument key for an explicit accounts URL; when present it takes precedence over the startup
	 * bundle's navigation URI in getHsaTransactionAccounts.
	 */
	public static final String HSA_TRANSACTION_ACCOUNTS_URI_KEY = "HsaTransactionAccountsUri";
	private static final String TO_SPINNER_POSITION_KEY = "toSelectionPosition";
	private static final String FROM_SPINNER_POSITION_KEY = "fromSelectionPosition";
	private static final String CURRENT_TAB_INDEX_KEY = "tabIndex";
	private static final String ACCOUNTS_DTO_KEY = "accountsDto";

	/**
	 * Message type that, compared ignoring case, gives a message the error color instead of
	 * defaultTextViewColors.
	 */
	private static final String ERROR_MESSAGE_TYPE = "ERROR";

	@Inject
	protected ThemeApplier colorManager;

	/**
	 * Loaded or restored accounts data, null until onCallback or a restore sets it; bindView and
	 * every bind, validate and submit method read it, so they run only after it is set.
	 */
	private HsaTransactionAccountsDto transactionAccountsDto;

	/**
	 * Colors of the error text view captured after the primary text color is applied, used to
	 * reset messages whose type is not the error type.
	 */
	private ColorStateList defaultTextViewColors;

	private TextView screenTitle;
	private TextView loadingText;
	private TabHost tabHost;
	private Spinner fromContributionAccountSpinner;
	private TextView toContributionAccountTextView;
	private TextView fromDistributionAccountTextView;
	private Spinner toDistributionAccountSpinner;
	private TextView errorMessageText;
	private TextView confirmationMessageText;
	private MaterialButton nextButton;
	private MaterialButton createBankAccountButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_hsatransactionaccounts, container, false);

		this.screenTitle = view.findViewById(R.id.textview_hsatransactionaccounts_title);
		this.loadingText = view.findViewById(R.id.textview_hsatransactionaccounts_loading);
		this.tabHost = view.findViewById(R.id.tabhost_hsatransactionaccounts);
		// setup must run before addTab for a TabHost looked up by id; tab 0 is distribution and
		// tab 1 is contribution, the indices bindView and setupTabTextColors rely on.
		this.tabHost.setup();
		this.tabHost.addTab(this.tabHost.newTabSpec(getString(R.string.hsatransactionaccounts_distributiontitle)).setIndicator(getString(R.string.hsatransactionaccounts_distributiontitle)).setContent(R.id.gridlayout_hsatransactionaccounts_distribution));
		this.tabHost.addTab(this.tabHost.newTabSpec(getString(R.string.hsatransactionaccounts_contributiontitle)).setIndicator(getString(R.string.hsatransactionaccounts_contributiontitle)).setContent(R.id.gridlayout_hsatransactionaccounts_contribution));

		this.fromContributionAccountSpinner = view.findViewById(R.id.spinner_hsatransactionaccounts_contributionfromaccount);
		this.toContributionAccountTextView = view.findViewById(R.id.textview_hsatransactionaccounts_contributiontoaccount);
		this.fromDistributionAccountTextView = view.findViewById(R.id.textview_hsatransactionaccounts_distributionfromaccount);
		this.toDistributionAccountSpinner = view.findViewById(R.id.spinner_hsatransactionaccounts_distributiontoaccount);
		this.errorMessageText = view.findViewById(R.id.textview_hsatransactionaccounts_errormessage);
		this.confirmationMessageText = view.findViewById(R.id.textview_hsatransactionaccounts_confirmationmessage);
		this.createBankAccountButton = view.findViewById(R.id.button_hsatransactionaccounts_createbankaccount);
		this.nextButton = view.findViewById(R.id.button_hsatransactionaccounts_next);

		setupTabTextColors();
		// Both tab backgrounds are tinted, so this expects exactly the two tabs added above.
		colorManager.applyDrawableTint(tabHost.getTabWidget().getChildTabViewAt(0).getBackground());
		colorManager.applyDrawableTint(tabHost.getTabWidget().getChildTabViewAt(1).getBackground());

		colorManager.setTitleBarColors(screenTitle);
		colorManager.setPrimaryTextColor(view.findViewById(R.id.textview_hsatransactionaccounts_distributionfromlabel));
		colorManager.setPrimaryTextColor(fromDistributionAccountTextView);
		colorManager.setPrimaryTextColor(view.findViewById(R.id.textview_hsatransactionaccounts_distributiontolabel));
		colorManager.setPrimaryTextColor(view.findViewById(R.id.textview_hsatransactionaccounts_contributionfromlabel));
		colorManager.setPrimaryTextColor(view.findViewById(R.id.textview_hsatransactionaccounts_contributiontolabel));
		colorManager.setPrimaryTextColor(toContributionAccountTextView);
		colorManager.setPrimaryTextColor(confirmationMessageText);
		colorManager.setPrimaryTextColor(errorMessageText);
		colorManager.setRaisedButtonColors(nextButton);
		loadingText.setVisibility(View.VISIBLE);
		colorManager.setPrimaryTextColor(loadingText);

		// The tabs stay hidden behind the loading text until bindView shows them.
		tabHost.setVisibility(View.GONE);

		// Spinner positions are saved under their own keys instead and re-applied after bindView
		// rebuilds the adapters.
		fromContributionAccountSpinner.setSaveEnabled(false);
		toDistributionAccountSpinner.setSaveEnabled(false);

		errorMessageText.setVisibility(View.GONE);
		confirmationMessageText.setVisibility(View.GONE);

		defaultTextViewColors = errorMessageText.getTextColors();

		// State saved before the accounts finished loading holds no DTO, so load again
		if(savedInstanceState == null || savedInstanceState.getSerializable(ACCOUNTS_DTO_KEY) == null) {
			getHsaTransactionAccounts();
		}
		else {
			this.transactionAccountsDto = (HsaTransactionAccountsDto) savedInstanceState.getSerializable(ACCOUNTS_DTO_KEY);
			// bindView must run first because it sets the adapters and may preselect index 1; the
			// saved positions then override that preselection.
			bindView(savedInstanceState.getInt(CURRENT_TAB_INDEX_KEY));
			fromContributionAccountSpinner.setSelection(savedInstanceState.getInt(FROM_SPINNER_POSITION_KEY));
			toDistributionAccountSpinner.setSelection(savedInstanceState.getInt(TO_SPINNER_POSITION_KEY));
		}

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The DTO is saved even while still null, which makes onCreateView load again on restore.
		outState.putInt(CURRENT_TAB_INDEX_KEY, tabHost.getCurrentTab());
		outState.putInt(FROM_SPINNER_POSITION_KEY,fromContributionAccountSpinner.getSelectedItemPosition());
		outState.putInt(TO_SPINNER_POSITION_KEY,toDistributionAccountSpinner.getSelectedItemPosition());
		outState.putSerializable(ACCOUNTS_DTO_KEY, transactionAccountsDto);
	}


	/**
	 * A null index means a fresh load: tab 0 (distribution) when distribution is allowed, else tab
	 * 1 (contribution); a restore passes the saved tab instead.
	 */
	private void bindView(Integer currentTabIndex) {
		this.loadingText.setVisibility(View.GONE);
		this.tabHost.setVisibility(View.VISIBLE);

		if(currentTabIndex != null) {
			this.tabHost.setCurrentTab(currentTabIndex);
		}
		else {
			this.tabHost.setCurrentTab(transactionAccountsDto.isHSADistributionAllowed ? 0 : 1);
		}


		if(this.screenTitle != null && getActivity() != null) {
			this.screenTitle.setText(transactionAccountsDto.screenTitle);
			((BaseActivity) getActivity()).setToolbarTitle(transactionAccountsDto.toolbarTitle);
		}

		// Tab switching is wired only when both kinds are allowed; otherwise the tab strip is
		// hidden and the screen stays on the tab chosen above.
		if(transactionAccountsDto.isHSAContributionAllowed && transactionAccountsDto.isHSADistributionAllowed) {
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				@Override
				public void onTabChanged(String tabId) {
					setupTabTextColors();
					bindAccounts();
				}
			});
		}
		else {
			tabHost.getTabWidget().setVisibility(View.GONE);
		}

		// The change listener is attached after the tab is chosen, so the current tab's colors and
		// accounts are bound here directly.
		setupTabTextColors();
		bindAccounts();

		// The add-bank-account button appears only when both its text and its URL are present;
		// clicking it opens that URL with no title or screen type.
		if(transactionAccountsDto.addBankAccountLinkText != null && transactionAccountsDto.addBankAccountLinkUrl != null) {

			createBankAccountButton.setVisibility(View.VISIBLE);
			createBankAccountButton.setText(transactionAccountsDto.addBankAccountLinkText);
			createBankAccountButton.setOnClickListener(view ->
					((BaseActivity) requireActivity()).openScreenOfType(Uri.parse(transactionAccountsDto.addBankAccountLinkUrl), null, null));
			colorManager.setButtonTextColor(createBankAccountButton);

		} else {
			createBankAccountButton.setVisibility(View.GONE);
		}
	}

	/**
	 * The current tab's title gets the action button color and the other gets the state color; the
	 * other index is 1 for tab 0 and 0 for any other tab.
	 */
	private void setupTabTextColors() {
		colorManager.setActionButtonTextColor(getTabTitleTextView(tabHost.getCurrentTab()));
		colorManager.setActionTextStateColor(getTabTitleTextView(tabHost.getCurrentTab() == 0 ? 1 : 0));
	}

	private TextView getTabTitleTextView(int index) {
		return tabHost.getTabWidget().getChildTabViewAt(index).findViewById(android.R.id.title);
	}

	private void bindAccounts() {

		// The branch is chosen by the id of the current tab's content layout, not by tab index.
		if(this.tabHost.getCurrentView().getId() == R.id.gridlayout_hsatransactionaccounts_contribution) {
			bindAccountsForContribution();
		}
		else {
			bindAccountsForDistribution();
		}
	}

	private void bindAccountsForContribution() {
		bindSpinner(this.fromContributionAccountSpinner, transactionAccountsDto.contributionFromAccounts);
		bindTextView(this.toContributionAccountTextView, transactionAccountsDto.fundedAccounts);

		// Without an adapter (null or empty list) no selection event can arrive, so validation
		// runs once now; otherwise the listener validates on each selection.
		if(fromContributionAccountSpinner.getAdapter() == null) {
			validateForContribution();
		} else {
			fromContributionAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					validateForContribution();
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}


		// Cleared here; validation fills it again through setNextButtonEnabled.
		confirmationMessageText.setText("");

		// Replaces any distribution handler left from the other tab.
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitForContribution();
			}
		});
	}

	private void bindAccountsForDistribution() {
		bindTextView(this.fromDistributionAccountTextView, transactionAccountsDto.fundedAccounts);
		bindSpinner(this.toDistributionAccountSpinner, transactionAccountsDto.distributionToAccounts);

		// Same rule as the contribution side: validate now when there is no adapter, else on each
		// selection.
		if(toDistributionAccountSpinner.getAdapter() == null) {
			validateForDistribution();
		}
		else {
			toDistributionAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					validateForDistribution();
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		confirmationMessageText.setText("");

		// Replaces any contribution handler left from the other tab.
		nextButton.setOnClickListener(view -> submitForDistribution());

	}

	/**
	 * A null or empty list clears the adapter, which leaves the spinner with no selection for the
	 * validators. Otherwise the old listener is detached before the new adapter and preselection
	 * are applied; the caller attaches a fresh one afterwards.
	 */
	private <T> void bindSpinner(Spinner spinner, List<T> items) {

		if(items == null || items.size() <= 0) {
			spinner.setAdapter(null);
		}
		else {
			spinner.setOnItemSelectedListener(null);

			ArrayAdapter<T> adapter = new ArrayAdapter<T>(getActivity(), R.layout.item_hsatransactionaccountsspinner, items);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			// With exactly two entries the second one is preselected
			if(items.size() == 2) {
				spinner.setSelection(1);
			}
		}
	}

	/**
	 * Shows one item's toString and stores the item itself as the tag, which the validate and
	 * submit methods read back as a FundedAccountDto. Index 1 is used when there are exactly two
	 * items, else index 0, matching bindSpinner's preselection; with three items, index 0 is
	 * shown.
	 */
	private <T> void bindTextView(TextView textView, List<T> items) {

		if(items == null || items.size() <= 0) {
			textView.setText(null);
			textView.setTag(null);
		}
		else {
			T selectedItem = items.get(items.size() == 2 ? 1 : 0);
			textView.setText(selectedItem.toString());
			textView.setTag(selectedItem);
		}
	}

	@Override
	public void onCallback(ServiceResponse<HsaTransactionAccountsDto> response) {

		loadingText.setVisibility(View.GONE);

		// Data present means success; otherwise a login failure shows the login-result dialog and
		// any other failure the generic error dialog.
		if(response.data != null) {
			this.transactionAccountsDto = response.data;
			bindView(null);
		} else{
			if (response.isLoginFailure())
				displayConsumerLoginResultErrorDialog(response.result);
			else
				displayDefaultErrorDialog();
		}
	}

	private void displayDefaultErrorDialog() {
		InfoDialogFragment dialogFragment = new InfoDialogFragment();
		// The dialog is set to show the generic error and then go to login.
		dialogFragment.showGenericErrorThenLogin();
		((BaseActivity) getActivity()).showDialogFragment(dialogFragment);
	}

	private void displayConsumerLoginResultErrorDialog(ConsumerLoginResult loginResult) {
		InfoDialogFragment dialogFragment = new InfoDialogFragment();
		// The dialog is built from the login result with the flag set to true.
		dialogFragment.showLoginResultWithFlag(loginResult, true);
		((BaseActivity) getActivity()).showDialogFragment(dialogFragment);
	}

	private void getHsaTransactionAccounts() {
		// Nothing is loaded while the fragment has no context.
		if(getContext() == null) return;

		StartupBundle3.loadBundle(getContext(), new StartupBundleListener() {
			@Override
			public void onPostLoginStartupBundleReady(StartupBundle3 startupBundle) {
                final String url;

                // An argument URL wins; otherwise the startup bundle's navigation URI is used, and
                // with neither no request is made and the loading text stays.
                if ((getArguments() != null) && getArguments().containsKey(HSA_TRANSACTION_ACCOUNTS_URI_KEY))
                	url = Uri.parse(getArguments().getString(HSA_TRANSACTION_ACCOUNTS_URI_KEY)).toString();
                else {
                	Uri navigationUri = startupBundle.getNavigation().getUri();
                	if (navigationUri == null) return;
					url = navigationUri.toString();
				}

				// When endSession is true the generic error dialog is shown; otherwise the GET
				// carries the device token and credentials and reports back to this fragment's
				// onCallback.
				ApiCaller.requestWithCredentials(getContext(), DistilProtectionHelper.fromFragment(HsaTransactionAccountsFragment.this), url, (credentials, deviceToken, endSession) -> {
					if(endSession)
						displayDefaultErrorDialog();
					else
						WebRequestTask.getWithDeviceToken(url, HsaTransactionAccountsDto.class, false, HsaTransactionAccountsFragment.this, deviceToken, credentials);
				});
			}
		});
	}

	/**
	 * Used for disabling, so the confirmation text is cleared and hidden.
	 */
	private void setNextButtonEnabled(boolean enabled) {
		setNextButtonEnabled(enabled, "");
	}

	/**
	 * The confirmation text is visible exactly when Next is enabled.
	 */
	private void setNextButtonEnabled(boolean enabled, String successMessage) {
		confirmationMessageText.setText(successMessage);
		confirmationMessageText.setVisibility(enabled ? View.VISIBLE : View.GONE);
		nextButton.setEnabled(enabled);
	}

	/**
	 * Always clears the old text first; a null or empty message hides the view. An ERROR type in
	 * any case uses the error color, and any other or null type restores defaultTextViewColors.
	 */
	private void setErrorMessage(String errorMessage, String errorMessageType) {

		errorMessageText.setText(null);

		boolean showErrorMessage = errorMessage != null && !errorMessage.isEmpty();

		if(showErrorMessage) {
			errorMessageText.setText(errorMessage);

			if(errorMessageType != null && errorMessageType.equalsIgnoreCase(ERROR_MESSAGE_TYPE)) {
				colorManager.setErrorTextColor(errorMessageText);
			}
			else {
				errorMessageText.setTextColor(defaultTextViewColors);
			}
			errorMessageText.setVisibility(View.VISIBLE);
		}
		else {
			errorMessageText.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears errors, then checks the funded account in the tag. If contributions to it are not
	 * allowed, its message is shown and Next disabled; otherwise the selected source account's
	 * message, usable flag and success message decide. Without a funded account Next is left as it
	 * was.
	 */
	private void validateForContribution() {

		setErrorMessage(null, null);

		FundedAccountDto toAccount = (FundedAccountDto) toContributionAccountTextView.getTag();
		if(toAccount != null) {
			if(!toAccount.isHSAContributionAllowed) {
				setErrorMessage(toAccount.contributionErrorMessage, toAccount.contributionErrorMessageType);
				setNextButtonEnabled(false);
			}
			else {
				HsaContributionAccountDto fromAccount = (HsaContributionAccountDto) fromContributionAccountSpinner.getSelectedItem();

				if (fromAccount != null) {
					setErrorMessage(fromAccount.errorMessage, fromAccount.errorMessageType);
					setNextButtonEnabled(fromAccount.isUsable, fromAccount.successMessage);
				}
				else {
					setNextButtonEnabled(false);
				}
			}
		}

		// The screen-level contribution error is applied only when no message is visible yet, so
		// an account's own message takes precedence; an account message of non-error type also
		// blocks it, since that view is visible too.
		if(transactionAccountsDto.hsaContributionErrorMessage != null && errorMessageText.getVisibility() != View.VISIBLE) {
			setErrorMessage(transactionAccountsDto.hsaContributionErrorMessage, ERROR_MESSAGE_TYPE);
			setNextButtonEnabled(false);
		}
	}

	/**
	 * Mirrors validateForContribution with the roles swapped: the funded account is the source and
	 * the spinner selects the destination.
	 */
	private void validateForDistribution() {

		setErrorMessage(null, null);

		FundedAccountDto fromAccount = (FundedAccountDto) fromDistributionAccountTextView.getTag();
		if(fromAccount != null) {
			if(!fromAccount.isHSADistributionAllowed) {
				setErrorMessage(fromAccount.distributionErrorMessage, fromAccount.distributionErrorMessageType);
				setNextButtonEnabled(false);
			}
			else {
				HsaDistributionAccountDto toAccount = (HsaDistributionAccountDto) toDistributionAccountSpinner.getSelectedItem();

				if (toAccount != null) {
					setErrorMessage(toAccount.errorMessage, toAccount.errorMessageType);
					setNextButtonEnabled(toAccount.isUsable, toAccount.successMessage);
				} else {
					setNextButtonEnabled(false);
				}
			}
		}

		// The screen-level distribution error applies only when no account message is already
		// visible.
		if(transactionAccountsDto.hsaDistributionErrorMessage != null && errorMessageText.getVisibility() != View.VISIBLE) {
			setErrorMessage(transactionAccountsDto.hsaDistributionErrorMessage, ERROR_MESSAGE_TYPE);
			setNextButtonEnabled(false);
		}
	}

	/**
	 * Expects a selected source account and a tagged funded account; the form URL comes from the
	 * funded account, and the screen title is passed on for the form screen.
	 */
	private void submitForContribution() {

		HsaContributionAccountDto fromAccount = (HsaContributionAccountDto) fromContributionAccountSpinner.getSelectedItem();
		FundedAccountDto toAccount = (FundedAccountDto) toContributionAccountTextView.getTag();
		Uri formUri = AppUriHelper.buildFormUri(toAccount.contributionFormUrl
				, fromAccount.accountType
				, fromAccount.accountId
				, toAccount.accountType
				, toAccount.accountId);

		((BaseActivity) getActivity()).openScreenOfType(formUri, transactionAccountsDto.screenTitle, ScreenType.Generic);
	}

	/**
	 * Expects a tagged funded account and a selected destination account.
	 */
	private void submitForDistribution() {
		FundedAccountDto fromAccount = (FundedAccountDto) fromDistributionAccountTextView.getTag();
		HsaDistributionAccountDto toAccount = (HsaDistributionAccountDto) toDistributionAccountSpinner.getSelectedItem();
		String formUrl = fromAccount.distributionFormUrl;
		// A non-empty form URL on the destination overrides the funded account's distribution form
		// URL; null or empty keeps the default.
		if(toAccount.formUrl != null && !toAccount.formUrl.isEmpty()) {
			formUrl = toAccount.formUrl;
		}

		Uri formUri = AppUriHelper.buildFormUri(formUrl
				, fromAccount.accountType
				, fromAccount.accountId
				, toAccount.accountType
				, toAccount.accountId);

		((BaseActivity) getActivity()).openScreenOfType(formUri, transactionAccountsDto.screenTitle, ScreenType.Generic);
	}

}
