/*
 * Shows camera-permission dialogs: an optional rationale prompt that runs a caller's action, and
 * an informational message shown after the permission is denied.
 */
package app.agreement.util

import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.FragmentManager
import com.belsavik.mobilebenefits.dialog.InfoDialogFragment
import com.belsavik.mobilebenefits.dialog.YesNoDialogFragment
import com.belsavik.mobilebenefits.ifs.R

object PermissionDialogs {
    @JvmStatic
    fun showCameraPermissionRationale(context : Context, fragmentManager : FragmentManager, shouldRationale : Boolean, action : Runnable) {
        // When shouldRationale is false, the action runs at once with no dialog. Otherwise it runs
        // only through the click listener passed to the yes/no dialog, which is labelled with the
        // platform OK and Cancel strings.
        if (shouldRationale) {
            YesNoDialogFragment().apply {
                setup(context.getString(R.string.permissions_dialogtitle),
                    context.getString(R.string.permissions_rationalecamera),
                    DialogInterface.OnClickListener { _, _ -> action.run() },
                    context.getString(android.R.string.ok),
                    context.getString(android.R.string.cancel))
            }.show(fragmentManager, "CAMERA_PERMISSION_RATIONALE_DIALOG_TAG")
        } else action.run()
    }

    @JvmStatic
    fun showCameraPermissionDenied(context : Context, fragmentManager : FragmentManager) {
        // The title and message are resolved from string resources with the passed context, and
        // the dialog is shown under a fixed tag in the given FragmentManager.
        InfoDialogFragment().apply {
            showMessage(
                context.getString(R.string.permissions_dialogtitle),
                context.getString(R.string.permissions_deniedcamera))
        }.show(fragmentManager, "CAMERA_PERMISSION_INFO_DIALOG_TAG")
    }
}
