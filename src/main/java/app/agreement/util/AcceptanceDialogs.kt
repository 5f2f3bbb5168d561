/*
 * Shows the login-related error dialogs: each call builds a new InfoDialogFragment, configures it
 * and then hands it to the activity to show.
 */
package app.agreement.util

import androidx.fragment.app.FragmentActivity
import com.belsavik.mobilebenefits.activity.BaseActivity
import com.belsavik.mobilebenefits.dialog.InfoDialogFragment
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult

class AcceptanceDialogs {
    /**
     * The companion is named helper, so Java callers reach these as
     * AcceptanceDialogs.helper.showAcceptance(...).
     */
    companion object helper {
        /** Shows the generic error, which then returns to login. */
        fun showAcceptance(activity: FragmentActivity) {
            val infoDialog = InfoDialogFragment()
            // The activity passed in must be a BaseActivity, or the cast below throws
            // ClassCastException.
            infoDialog.showGenericErrorThenLogin()
            (activity as BaseActivity).showDialogFragment(infoDialog)
        }

        /** Shows the message of the returned login result. */
        fun showLoginResult(activity: FragmentActivity, loginResult: ConsumerLoginResult?) {
            val infoDialog = InfoDialogFragment()
            infoDialog.showLoginResult(loginResult)
            (activity as BaseActivity).showDialogFragment(infoDialog)
        }
    }
}
