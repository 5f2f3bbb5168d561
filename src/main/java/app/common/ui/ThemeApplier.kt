/*
 * Applies the color scheme from StartupBundleManager to Android views through extension functions
 * declared as members, so callers need a ThemeApplier in scope, for example with(themeApplier) {
 * toolbar.setTopBarColors() }. Each helper reads colors through getColors(), which asks the
 * manager again on every call and throws when no colors are loaded, so colors must be loaded
 * before any styling. Most helpers do nothing for a null receiver. Card press feedback pairs an
 * elevation shift with a 300 ms color animation.
 */
package app.common.ui

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Menu
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import app.agreement.util.ColorStateHelper
import startup.StartupBundleManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.ColorsBundle

class ThemeApplier(private val startupBundleManager: StartupBundleManager) {
    private fun applyTextInputColors(layout: TextInputLayout?) {
        layout ?: return
        val colors = getColors()
        layout.setBoxStrokeColor(colors.actionButtonText)
        // ColorStateList takes the first state set that matches, so a disabled field gets the
        // resource color and every other state falls through to the empty set and gets errorText;
        // the same list tints the error stroke, icon and text.
        val states = arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf())
        val errorStateList = ColorStateList(states, intArrayOf(
            ContextCompat.getColor(layout.context, R.color.textinputlayout_errortextcolordisabled),
            getColors().errorText))
        layout.setBoxStrokeErrorColor(errorStateList)
        layout.setErrorIconTintList(errorStateList)

        // The hint uses the accent color while focused and the resource color otherwise; the two
        // sets exclude each other, so their order does not matter here.
        val hintStates = arrayOf(intArrayOf(android.R.attr.state_focused), intArrayOf(-android.R.attr.state_focused))
        val hintColor = intArrayOf(getColors().actionButtonText, ContextCompat.getColor(layout.context, R.color.textinputlayout_hinttextcolornotfocused))
        val hintColors = ColorStateList(hintStates, hintColor)
        layout.setDefaultHintTextColor(hintColors)
        layout.setErrorTextColor(errorStateList)
    }

    /**
     * Throws IllegalStateException when the manager has no ColorsBundle; nothing in this class
     * catches it, so the styling call fails.
     */
    private fun getColors(): ColorsBundle = startupBundleManager.getColors() ?: throw IllegalStateException()

    fun TextView?.setPrimaryTextColor() = this?.setTextColor(getColors().primaryText)
    fun TextView?.setSecondaryTextColor() = this?.setTextColor(getColors().secondaryText)
    fun TextView?.setTertiaryTextColor() = this?.setTextColor(getColors().tertiaryText)

    fun TextView?.setActionButtonTextColor() = this?.setTextColor(getColors().actionButtonText)
    /**
     * Unlike setActionButtonTextColor, this passes the accent through ColorStateHelper.stateList
     * instead of setting a single color.
     */
    fun TextView?.setActionTextStateColor() = this?.run {
        setTextColor(ColorStateHelper.stateList(context, getColors().actionButtonText))
    }

    fun TextInputLayout?.applyInputLayoutColors() = applyTextInputColors(this)
    /**
     * The thumb uses the accent when checked and a fixed resource color otherwise; the tint goes
     * on the wrapped thumb drawable.
     */
    fun SwitchCompat?.applySwitchColors() {
        this ?: return
        DrawableCompat.setTintList(
            DrawableCompat.wrap(thumbDrawable),
            ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                intArrayOf(
                    getColors().actionButtonText,
                    ContextCompat.getColor(context, R.color.investmentsautoinvest_switchthumbdisabled)
                )
            )
        )

        // The track follows the same checked rule, with the accent color's alpha set to 127 of
        // 255.
        DrawableCompat.setTintList(
            DrawableCompat.wrap(trackDrawable),
            ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                intArrayOf(
                    ColorUtils.setAlphaComponent(getColors().actionButtonText, 127), // 50% opaque
                    ContextCompat.getColor(context, R.color.investmentsautoinvest_switchtrackdisabled)
                )
            )
        )
    }

    /**
     * SRC_ATOP draws the accent only where the drawable already has pixels, so its shape and
     * transparency stay while its color becomes the accent.
     */
    fun Drawable?.applyDrawableTint() {
        this?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            getColors().actionButtonText,
            BlendModeCompat.SRC_ATOP
        )
    }

    fun TextInputLayout?.applyWarningColors() {
        this ?: return
        // Base colors must be applied first, because the stroke list set below replaces the stroke
        // color that applyTextInputColors sets.
        applyTextInputColors(this)

        val warningOrangeColor = ContextCompat.getColor(this.context, R.color.warning_orange)
        // Unfocused warning fields show an orange stroke; focus switches the stroke to the accent.
        val focusedStates = arrayOf(intArrayOf(-android.R.attr.state_focused), intArrayOf(android.R.attr.state_focused))
        val tintColors = intArrayOf(warningOrangeColor, getColors().actionButtonText)
        val strokeColorStateList = ColorStateList(focusedStates, tintColors)
        // Switches to a custom end icon so the alert drawable replaces any built-in end icon; the
        // content description lets screen readers announce the warning.
        this.endIconMode = TextInputLayout.END_ICON_CUSTOM
        this.setEndIconDrawable(R.drawable.all_alert)
        this.setEndIconTintList(ColorStateList.valueOf(warningOrangeColor))
        this.setBoxStrokeColorStateList(strokeColorStateList)
        this.setEndIconContentDescription(
            (this.context.getString(R.string.smartscansummaryitem_warningcontentdescription)))
    }

    fun TextView?.setErrorTextColor() = this?.setTextColor(getColors().errorText)
    fun Toolbar?.setTopBarColors() {
        this ?: return
        setBackgroundColor(getColors().topBarBackground)
        setTitleTextColor(getColors().topBarText)
        // navigationIcon may be null, in which case only the background and title are colored.
        navigationIcon?.setTint(getColors().topBarText)
    }

    fun TextView?.setCardHeaderColors() {
        if (this == null) return
        this.setBackgroundColor(getColors().cardHeaderBackground)
        this.setTextColor(getColors().cardHeaderText)
    }
    fun TextView?.setTitleBarColors() {
        if (this == null) return
        this.setBackgroundColor(getColors().titleBarBackground)
        this.setTextColor(getColors().titleBarText)
    }
    fun TextView?.setLinkTextColor() = this?.setLinkTextColor(getColors().actionButtonText)
    fun TextView?.setAccentTextColor() = this?.setTextColor(getColors().actionButtonText)
    fun BottomNavigationView?.setBottomNavColors() {
        // Checked items get the selected color and all others the unselected color; the list is
        // built before the null checks, so getColors() runs, and can throw, even for a null view.
        val colorStateList = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
            intArrayOf(getColors().bottomBarSelectedItem, getColors().bottomBarUnselectedItem)
        )
        this?.itemTextColor = colorStateList
        this?.itemIconTintList = colorStateList
        this?.setBackgroundColor(getColors().bottomBarBackground)
    }
    fun MaterialButton?.setButtonTextColor() = this?.setTextColor(getColors().actionButtonText)
    fun MaterialButton?.setRaisedButtonColors() {
        if(this != null) {
            // Background and text each join an enabled color with a ColorStateHelper state list
            // made from the matching disabled color.
            ViewCompat.setBackgroundTintList(this, ColorStateHelper.combinedStateList(getColors().raisedButtonEnabledBackground, ColorStateHelper.stateList(this.context, getColors().raisedButtonDisabledBackground)))
            this.setTextColor(ColorStateHelper.combinedStateList(getColors().raisedButtonEnabledText, ColorStateHelper.stateList(this.context, getColors().raisedButtonDisabledText)))
        }
    }
    fun ListView?.setListBackgroundColor() = this?.setBackgroundColor(getColors().cardBackground)
    fun MaterialCardView?.setCardColors() = this?.setCardBackgroundColor(getColors().cardBackground)
    fun View?.setViewBackgroundColor() {
        this?.setBackground(ColorDrawable(getColors().cardBackground))
    }

    fun CheckBox?.setCheckBoxTint() {
        this?.let { checkBox ->
            val checkedColors = intArrayOf(
                getColors().actionButtonText,
                ContextCompat.getColor(checkBox.context, R.color.disabled_gray))
            // The tint depends only on the enabled state, not the checked state: enabled boxes use
            // the accent and disabled ones gray.
            val checkedStates = arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled))
            val checkedColorStateList = ColorStateList(checkedStates, checkedColors)
            checkBox.buttonTintList = checkedColorStateList
        }
    }

    fun CheckBox?.setCheckBoxTextColor() = this?.setTextColor(getColors().errorText)

    fun FloatingActionButton?.setFabColors() {
        if(this != null) {
            ViewCompat.setBackgroundTintList(this, ColorStateHelper.combinedStateList(getColors().raisedButtonEnabledBackground, ColorStateHelper.stateList(this.context, getColors().raisedButtonDisabledBackground)))
        }
    }

    fun MaterialButton?.setButtonIconTint() {
        this?.setIconTint(ColorStateList.valueOf(getColors().actionButtonText))
    }

    fun ImageView?.setImageTint() {
        if(this != null){
            this.imageTintList = ColorStateList.valueOf(getColors().homeScreenActionButton)
        }
    }
    fun AppCompatImageView?.setImageFilterColor() = this?.setColorFilter(getColors().actionButtonText, PorterDuff.Mode.SRC_ATOP)
    fun ImageView?.setImageColorFilter() = this?.setColorFilter(getColors().actionButtonText)
    fun ImageView?.setWarningImageTint() {
        if(this != null) {
            this.setColorFilter(ContextCompat.getColor(this.context, R.color.warning_orange))
        }
    }

    fun View?.setLoginBackground() = this?.setBackgroundColor(getColors().loginBackground)
    fun View?.setLoginNewUserBackground() = this?.setBackgroundColor(getColors().loginNewUserBackground)
    fun MaterialButton?.setLoginNewUserTextColor() = this?.setTextColor(getColors().loginNewUserText)
    /**
     * Walks every item by index and tints only the items that have an icon, using the bottom bar
     * selected color.
     */
    fun Menu?.setMenuIconTints() = this?.let { menu ->
        for (index in 0 until menu.size()) {
            val menuItem = menu.getItem(index)
            menuItem.icon?.setTint(getColors().bottomBarSelectedItem)
        }
    }

    fun TextView?.setConditionalTextColor(isConditionMet: Boolean) {
        this?.setTextColor(if (isConditionMet) getColors().actionButtonText else getColors().primaryText)
    }

    /**
     * Passing false returns a card from its pressed look, so it animates only when the card
     * currently shows the accent background.
     */
    fun MaterialCardView?.applyDefaultCardStyle() {
        animateCardElevation(this, false)
    }

    fun animateCardElevation(cardView: MaterialCardView?, isPressed: Boolean) {
        cardView ?: return

        // For a press the card moves from loginBackground to the accent; for a release the two
        // colors swap.
        val defaultBackgroundColor = if (isPressed) getColors().loginBackground else getColors().actionButtonText
        val pressedBackgroundColor = if (isPressed) getColors().actionButtonText else getColors().loginBackground

        // Skips the call unless the card shows the start color exactly; mid-animation colors never
        // match, so overlapping calls and repeated calls with the same flag do nothing.
        if (cardView.cardBackgroundColor.defaultColor != defaultBackgroundColor) return

        // Lifts the card by half its elevation on press and lowers it by a third on release; for
        // example, elevation 6 gives translationZ 3 or -1.98.
        cardView.translationZ = cardView.elevation * if (isPressed) 0.5f else -0.33f

        // ofArgb interpolates in ARGB space over 300 ms, and each frame pushes the current color
        // to the card.
        val colorAnimation = ValueAnimator.ofArgb(defaultBackgroundColor, pressedBackgroundColor)
        colorAnimation.duration = 300

        colorAnimation.addUpdateListener {
            animateCardBackground(cardView, colorAnimation)
        }
        colorAnimation.start()
    }

    private fun animateCardBackground(cardView: MaterialCardView, colorAnimation: ValueAnimator){
        // ofArgb yields Int frame values, so the cast holds for the animators built in
        // animateCardElevation.
        cardView.setCardBackgroundColor(colorAnimation.animatedValue as Int)
    }
}
