/*
 * Shows a DialogFragment through the activity's fragment manager under the fixed tag "Dialog", so
 * findFragmentByTag("Dialog") finds it.
 */
package v8

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

/**
 * Shows the dialog under the tag "Dialog", as BaseActivity.showDialogFragment does, for activities
 * that are not a BaseActivity.
 */
fun AppCompatActivity.showDialogFragment(dialog: DialogFragment) {
    dialog.show(supportFragmentManager, "Dialog")
}
