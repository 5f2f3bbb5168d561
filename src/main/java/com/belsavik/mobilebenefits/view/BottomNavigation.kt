package com.belsavik.mobilebenefits.view

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.annotation.DrawableRes
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.belsavik.mobilebenefits.ifs.R
import dagger.hilt.android.AndroidEntryPoint
import dialogs.showConfirmationDialog
import javax.inject.Inject
import kotlinx.coroutines.launch
import postlogin.startup.PostLoginResources
import postlogin.startup.PostLoginStartupBundleProvider
import postlogin.startup.StartupBundle2 as StartupBundle
import app.common.ui.ThemeApplier
import popup.BottomNavigationPopup as BottomNavigationDialogModel

@AndroidEntryPoint
class BottomNavigation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Hilt_BottomNavigation(context, attrs), DefaultLifecycleObserver {
    
    /**
     * Remembers the visibility callers asked for, because onAttachedToWindow sets visibility again
     * once the bundle arrives; for example, setVisibility(GONE) before attach keeps the bar hidden
     * after setup.
     */
    private var isVisibleFlag = true
    private var dialogModel: BottomNavigationDialogModel? = null
    
    @Inject
    protected lateinit var postLoginStartupBundleProvider: PostLoginStartupBundleProvider
    
    @Inject
    protected lateinit var colorManager: ThemeApplier
    
    private fun setupBottomNavigation(startupBundle: StartupBundle) {
        with(colorManager) { this@BottomNavigation.setBottomNavColors() }
        populateMenu(startupBundle)
        // The selection is restored before the listener is attached on the next line, so this
        // restore does not run handleMenuItem and launch an activity.
        selectedItemId = lastSelectedTab
        setupNavigationEvents(startupBundle)
        labelVisibilityMode = LABEL_VISIBILITY_LABELED
    }

    private fun setupNavigationEvents(startupBundle: StartupBundle) {
        setOnItemSelectedListener { item ->
            dialogModel?.let {
                context.showConfirmationDialog(
                    it.title,
                    it.message,
                    it.positiveButtonText,
                    { dialog, which -> onNavigationConfirmed(item, startupBundle, dialog, which) },
                    it.negativeButtonText
                )
            } ?: handleMenuItem(item, startupBundle)
            // Returning false leaves the highlighted tab unchanged, so a cancelled dialog or the
            // external-link tab never shows as selected; the highlight comes from lastSelectedTab
            // when a bar is set up.
            false
        }
    }

    private fun populateMenu(startupBundle: StartupBundle) {
        menu.apply {
            // Clearing first keeps items from doubling when the view is attached again and the
            // menu is rebuilt.
            clear()
            add(Menu.NONE, HOME_ID, Menu.NONE, R.string.bottomnavigation_home)
                .setIcon(R.drawable.bottomnavigation_home)
            add(Menu.NONE, PROFILE_ID, Menu.NONE, R.string.bottomnavigation_profile)
                .setIcon(R.drawable.bottomnavigation_profile)
            // The external link and resources tabs appear only when the bundle carries them, so
            // the bar shows two to four items; the ids stay fixed, so handleMenuItem dispatches
            // the same way whatever the count.
            if (startupBundle.hasExternalLink()) {
                add(Menu.NONE, EXT_APP_ID, Menu.NONE, startupBundle.externalLinkTitle)
                    .setIcon(getExternalLinkIcon(startupBundle.externalLinkIconType))
            }
            if (startupBundle.hasPostLoginResources()) {
                add(
                    Menu.NONE,
                    POSTLOGIN_BUNDLE_ID,
                    Menu.NONE,
                    startupBundle.postLoginResources.resourcesLabel
                ).setIcon(startupBundle.postLoginResources.resourcesIcon)
            }
        }
    }

    private fun handleMenuItem(item: MenuItem, startupBundle: StartupBundle) {
        when (item.itemId) {
            HOME_ID -> navigateToHome()
            PROFILE_ID -> navigateToProfile()
            EXT_APP_ID -> showExternalLinkDialog(startupBundle)
            POSTLOGIN_BUNDLE_ID -> navigateToPostLoginResources(
                startupBundle.postLoginResources
            )
        }
    }

    private fun navigateToHome() {
        // Home records itself and launches on every tap, even when it is already selected;
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing home screen forward by closing the activities
        // above it in the task.
        lastSelectedTab = HOME_ID
        val navigationIntent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("app://homeactivity")
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        context.startActivity(navigationIntent)
    }

    private fun navigateToProfile() {
        // A tap on the tab already recorded as current does nothing, so the same screen is not
        // launched twice.
        if (lastSelectedTab != PROFILE_ID) {
            lastSelectedTab = PROFILE_ID
            val navigationIntent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("app://profileactivity")
            }
            context.startActivity(navigationIntent)
        }
    }

    private fun navigateToPostLoginResources(postLoginResources: PostLoginResources) {
        if (lastSelectedTab != POSTLOGIN_BUNDLE_ID) {
            lastSelectedTab = POSTLOGIN_BUNDLE_ID
            val navigationIntent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("app://postloginresourcesactivity")
                // The URL travels as a string extra under this key, so the receiving screen must
                // read the same key.
                putExtra("postLoginResourcesScreenUrl", postLoginResources.resourcesScreenUrl.toString())
            }
            context.startActivity(navigationIntent)
        }
    }

    /**
     * The external link never changes lastSelectedTab; with a dialog model set, the user confirms
     * twice, first in the model's dialog and then here.
     */
    private fun showExternalLinkDialog(startupBundle: StartupBundle) {
        context.showConfirmationDialog(
            startupBundle.externalLinkTitle,
            context.getString(R.string.externallink_dialogmessage),
            context.getString(android.R.string.ok),
            { dialog, which -> openExternalLink(startupBundle, dialog, which) },
            context.getString(android.R.string.cancel)
        )
    }

    private fun onNavigationConfirmed(
        item: MenuItem,
        startupBundle: StartupBundle,
        dialog: DialogInterface,
        which: Int
    ) {
        // The dialog is dismissed before navigating, so it does not stay over the screen that the
        // intent opens.
        dialog.dismiss()
        handleMenuItem(item, startupBundle)
    }

    private fun openExternalLink(
        startupBundle: StartupBundle,
        dialog: DialogInterface,
        which: Int
    ) {
        dialog.dismiss()
        val deliveredIntent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(startupBundle.externalLinkUrl)
        }
        context.startActivity(deliveredIntent)
    }

    @DrawableRes
    private fun getExternalLinkIcon(iconType: Int): Int {
        // Types 0 to 4 each pick a drawable; any other value, such as 7 or -1, falls back to the
        // chain-link icon, the same one as type 0.
        return when (iconType) {
            0 -> R.drawable.bottomnavigation_externallinkchainlink
            1 -> R.drawable.bottomnavigation_externallinkglobe
            2 -> R.drawable.bottomnavigation_externallinklock
            3 -> R.drawable.bottomnavigation_externallinkpiggybank
            4 -> R.drawable.bottomnavigation_externallinkarrow
            else -> R.drawable.bottomnavigation_externallinkchainlink
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Any value other than VISIBLE, including INVISIBLE, counts as hidden, and the bar becomes
        // GONE after the next setup.
        isVisibleFlag = visibility == View.VISIBLE
    }

    fun setDialogModel(bottomNavigationDialogModel: BottomNavigationDialogModel) {
        this.dialogModel = bottomNavigationDialogModel
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Without a view-tree lifecycle owner there is no scope to load the bundle in, so the bar
        // hides itself.
        val viewLifecycleOwner = ViewTreeLifecycleOwner.get(this)
        viewLifecycleOwner?.lifecycleScope?.launch {
            // The coroutine runs in the owner's lifecycleScope, so it is cancelled if the owner is
            // destroyed before setup finishes.
            postLoginStartupBundleProvider.getBundle()?.let {
                this@BottomNavigation.setupBottomNavigation(it)
                visibility = if (this@BottomNavigation.isVisibleFlag) View.VISIBLE else View.GONE
                // Registered only after the menu exists, so onResume never records a selection from
                // an empty bar.
                viewLifecycleOwner.lifecycle.addObserver(this@BottomNavigation)
            } ?: run {
                visibility = View.GONE
            }
        } ?: run {
            visibility = View.GONE
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onResume(owner)
        // The screen in front, not one stopping behind it, gives the shared tab that the next bar instance restores.
        lastSelectedTab = selectedItemId
    }
    
    companion object {
        private const val HOME_ID = 1
        private const val PROFILE_ID = 2
        private const val EXT_APP_ID = 3
        private const val POSTLOGIN_BUNDLE_ID = 4

        // Shared by all instances of the navigation bar
        private var lastSelectedTab: Int = HOME_ID
    }
}
