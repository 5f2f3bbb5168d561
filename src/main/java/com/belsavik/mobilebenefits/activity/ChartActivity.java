/*
 * Shows a loading fragment, asks ApiCaller for credentials, then fetches the chart from the
 * intent's URI with this activity as the callback. A successful response replaces the loading
 * fragment with a ChartFragment. A failed fetch shows a toast and finishes the activity, and a
 * credentials error shows a generic error dialog that leads to login.
 */
package com.belsavik.mobilebenefits.activity;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.common.ui.DistilProtectionHelper;
import app.common.ui.IntentFactory;

import credentials.AuthCredentials;
import app.agreement.util.ApiCaller;

import com.belsavik.mobilebenefits.FormLoadingMode;
import com.belsavik.mobilebenefits.dialog.InfoDialogFragment;
import com.belsavik.mobilebenefits.fragment.ChartFragment;
import com.belsavik.mobilebenefits.fragment.LoadingFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.ResponseCallback;
import com.belsavik.mobilebenefits.webservice.ServiceResponse;
import com.belsavik.mobilebenefits.webservice.WebRequestTask;
import com.belsavik.mobilebenefits.webservice.datacontract.chart.Chart;

public class ChartActivity extends NonLoginActivity implements ResponseCallback<Chart> {
    private void showErrorDialog() {
        InfoDialogFragment dialog = new InfoDialogFragment();
        dialog.showGenericErrorThenLogin();
        this.showDialogFragment(dialog);
    }

    private void loadChart(Uri chartUri, AuthCredentials credentials, String sessionCookie, boolean errorReturned) {
        // A credentials error means no request is sent; the dialog is shown instead.
        if (errorReturned) {
            this.showErrorDialog();
        } else {
            // The session cookie and credentials from the callback go with the request, and the
            // reply arrives in onCallback.
            WebRequestTask.getWithDeviceToken(chartUri.toString(), Chart.class, false, this, sessionCookie, credentials);
        }
    }

    private void showFragment(Fragment fragment) {
        // replace swaps out whatever is in the container, so the chart fragment takes the loading
        // fragment's place.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).setTransition(4099).commitAllowingStateLoss();
    }

    @Override
    public void onCallback(ServiceResponse<Chart> chartResult) {
        // Both a null response and an error response end the screen with a toast.
        if (chartResult != null && !chartResult.hasError()) {
            showFragment(ChartFragment.getInstance(chartResult.data));
        } else {
            this.showToast(getString(R.string.screen_charterrormessage));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setToolbarTitle(IntentFactory.getScreenTitle(this));

        LoadingFragment loadingFragment = new LoadingFragment();
        loadingFragment.loadingViewType = FormLoadingMode.Loading;
        // The loading fragment is shown before the credentials request starts, so the screen is
        // never empty while waiting.
        this.showFragment(loadingFragment);

        // The title is shown by the activity, so the service leaves it out of the chart
        Uri chartUri = IntentFactory.getIntentData(this).buildUpon().appendQueryParameter("showTitle", "false").build();

        // The same chartUri, including the showTitle parameter, is used both for the credentials
        // request and for the chart fetch.
        ApiCaller.requestCredentials(this, DistilProtectionHelper.fromActivity(this), chartUri.toString(), (credentials, sessionCookie, errorReturned) -> loadChart(chartUri, credentials, sessionCookie, errorReturned));
    }
}
