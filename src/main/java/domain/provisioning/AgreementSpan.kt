/*
 * A clickable text span that starts the stored intent from the stored context when its text is
 * tapped.
 */
package domain.provisioning

import android.content.Context
import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View

/**
 * The agreement link in the consent message: a tap opens the agreement screen.
 */
class AgreementSpan(private val context: Context, private val intent: Intent) : ClickableSpan() {
    override fun onClick(widget: View) {
        context.startActivity(intent)
    }
}
