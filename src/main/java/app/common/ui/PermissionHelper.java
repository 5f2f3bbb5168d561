/*
 * Wraps the AndroidX permission calls for an activity. hasPermission and the rationale dialog both
 * request with the same code, so one branch in onRequestPermissionsResult handles either path.
 */
package app.common.ui;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belsavik.mobilebenefits.ifs.R;

/**
 * Runtime permission checks. A permission that is not granted yet is requested with
 * REQUEST_CODE, and the activity receives the answer in onRequestPermissionsResult.
 */
public class PermissionHelper {
    /**
     * The activity matches this value in onRequestPermissionsResult to tell these answers apart
     * from its other requests.
     */
    public static final int REQUEST_CODE = 2;

    /** Returns whether the permission is granted; if not, requests it. */
    public static boolean hasPermission(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // A false return means a request is now pending, not that it was refused. Each call made
        // while the permission is not granted asks again.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
        return false;
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        // Android gives true after the user has refused, unless they chose not to be asked again.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /** Explains why the permission is needed, then asks for it again. */
    public static void showRationale(Activity activity, String permission) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permissions_dialogtitle)
                .setMessage(R.string.permissions_rationalestorage)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
