/*
 * Static wrappers, callable from Java without INSTANCE through @JvmStatic, that attach listeners
 * to an EditText.
 */
package extensions

import android.text.TextWatcher
import android.widget.EditText

/**
 * Small wiring helpers for edit texts.
 */
object EditTextHelper {

    @JvmStatic
    fun addTextWatcher(editText: EditText, textWatcher: TextWatcher) {
        editText.addTextChangedListener(textWatcher)
    }

    /** Runs the action when the keyboard's action button with that id is pressed. */
    @JvmStatic
    fun setOnImeAction(editText: EditText, imeActionId: Int, action: () -> Unit) {
        // Replaces any editor action listener set before, because an EditText holds only one.
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == imeActionId) {
                action()
                // Returning true consumes the action, so default handling such as moving focus
                // doesn't run; any other action returns false and keeps it.
                true
            } else {
                false
            }
        }
    }
}
