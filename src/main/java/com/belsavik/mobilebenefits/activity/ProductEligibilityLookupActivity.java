/*
 * Runs a scan-or-type barcode lookup through one fragment container. The scanner or manual-entry
 * fragment hands the code back through BarcodeScannerListener, the lookup is fetched with
 * credentials, and onCallback swaps the answer's fragment into the container. Each swap replaces
 * the container's content, so only one step shows at a time. The manual-entry flag is the only
 * state. It starts true and is reset from each successful answer.
 */
package com.belsavik.mobilebenefits.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.agreement.util.ApiCaller;
import app.common.ui.DistilProtectionHelper;
import app.common.ui.IntentFactory;

import com.belsavik.mobilebenefits.dialog.InfoDialogFragment;
import com.belsavik.mobilebenefits.fragment.barcode.BarcodeManualEntryFragment;
import com.belsavik.mobilebenefits.fragment.barcode.BarcodeScannerFragment;
import com.belsavik.mobilebenefits.fragment.barcode.BarcodeScannerListener;
import com.belsavik.mobilebenefits.fragment.barcode.ProductEligibilityInfoFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.ResponseCallback;
import com.belsavik.mobilebenefits.webservice.ServiceResponse;
import com.belsavik.mobilebenefits.webservice.WebRequestTask;
import com.belsavik.mobilebenefits.webservice.datacontract.producteligibility.ProductEligibilityInfoDto;

/**
 * Looks up whether a product is an eligible expense: the barcode comes from the camera scanner or
 * is typed in, is sent to the lookup address this screen was opened with, and the answer is shown
 * in a ProductEligibilityInfoFragment.
 */
public class ProductEligibilityLookupActivity extends NonLoginActivity implements BarcodeScannerListener, ResponseCallback<ProductEligibilityInfoDto> {
    /**
     * The last lookup decides whether the scanner offers manual entry.
     */
    private boolean shouldShowManualEntryButton = true;

    /**
     * Allowing state loss lets the swap run from a network callback even after the activity has
     * saved its state; such a swap may be lost if the activity is recreated.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    /**
     * Used for both failure paths: a failed credential request and a missing or failed lookup
     * response.
     */
    private void showErrorDialog() {
        InfoDialogFragment dialog = new InfoDialogFragment();
        dialog.showMessage(getString(R.string.all_titleerror), getString(R.string.all_genericerrormessage));
        this.showDialogFragment(dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setToolbarTitle(IntentFactory.getScreenTitle(this));

        // Only on a fresh start; after recreation the fragment manager restores whichever step was
        // showing.
        if (savedInstanceState == null) {
            showBarcodeScanner();
        }
    }

    @Override
    public void showBarcodeScanner() {
        showFragment(BarcodeScannerFragment.Companion.newInstance());
    }

    @Override
    public void showManualEntry() {
        showFragment(new BarcodeManualEntryFragment());
    }

    @Override
    public boolean shouldShowManualEntryButton() {
        return shouldShowManualEntryButton;
    }

    /**
     * Asks the lookup address about the code, with the code as the "barcode" query parameter.
     */
    @Override
    public void onBarcodeSubmit(String barcode) {
        // The code is added to the address the screen was opened with, and its existing query is
        // kept: a query a=1 and code 0123 give a=1&barcode=0123.
        final String url = IntentFactory.getIntentData(this).buildUpon().appendQueryParameter("barcode", barcode).build().toString();
        // Credentials and a session cookie are fetched first; the GET below needs both.
        ApiCaller.requestCredentials(this, DistilProtectionHelper.fromActivity(this), url, (credentials, sessionCookie, errorReturned) -> {
            if (errorReturned) {
                showErrorDialog();
            } else {
                // This activity is the ResponseCallback, so the answer arrives in onCallback.
                WebRequestTask.getWithDeviceToken(url, ProductEligibilityInfoDto.class, true, this, sessionCookie, credentials);
            }
        });
    }

    @Override
    public void onCallback(ServiceResponse<ProductEligibilityInfoDto> response) {
        // A null response, an error, or empty data all lead to the generic error dialog, and the
        // manual-entry flag stays as it was.
        if (response != null && !response.hasError() && response.data != null) {
            // The scanner reads this flag through shouldShowManualEntryButton the next time it is
            // shown.
            shouldShowManualEntryButton = response.data.shouldShowManualEnterButton;
            showFragment(ProductEligibilityInfoFragment.newInstance(response.data));
        } else {
            showErrorDialog();
        }
    }

    @Override
    public void showWhereDoIFindCodeDialog() {
        InfoDialogFragment dialog = new InfoDialogFragment();
        dialog.showMessage(getString(R.string.producteligibilitylookup_wherefindcodetitle), getString(R.string.producteligibilitylookup_wherefindcodemessage));
        this.showDialogFragment(dialog);
    }

    @Override
    public void showMaxExceededDialog(String message) {
        InfoDialogFragment dialog = new InfoDialogFragment();
        // A null title shows only the message text.
        dialog.showMessage(null, message);
        this.showDialogFragment(dialog);
    }
}
