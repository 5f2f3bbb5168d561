/*
 * Checks the manually typed code on each change and publishes the result as two LiveData values
 * for the screen.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belsavik.mobilebenefits.ifs.R

/**
 * Checks the manually entered code: submit is enabled for a 12 or 14 digit code, and anything
 * other than digits shows an error.
 */
class BarcodeManualEntryViewModel : ViewModel() {

    class UiState {
        val submitEnabled = MutableLiveData(false)
        val errorRes = MutableLiveData<Int?>(null)
    }

    val uiState = UiState()

    fun updateBarcode(barcode: String) {
        // Empty text passes this test, so it shows no error but keeps submit disabled; an 11-digit
        // code likewise gives no error and no submit.
        val isDigitsOnly = barcode.all { it.isDigit() }
        uiState.submitEnabled.value = isDigitsOnly && (barcode.length == 12 || barcode.length == 14)
        uiState.errorRes.value = if (isDigitsOnly) null else R.string.barcodemanualentry_errordigitsonly
    }
}
