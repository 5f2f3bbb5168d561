/*
 * Shared base for the app's screens. It builds intents through IntentFactory and starts them,
 * handles logout and app restart, configures the toolbar, keeps at most one dialog fragment under
 * the tag "Dialog", and logs each lifecycle callback with the task id. The public open methods
 * funnel through launchScreen into startScreenActivity, which maps the ScreenType to an activity
 * class and starts it for a result with request code 124. Subclasses must set toolbarHelper before
 * any toolbar title is set, because configureToolbar uses it without a null check.
 */
package com.belsavik.mobilebenefits.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.common.ui.AppConfig;
import app.common.ui.FileCache;
import app.common.ui.IntentFactory;
import app.common.ui.ScreenRouter;
import app.common.ui.ThemeApplier;

import startup.StartupBundleManager;
import auth.state.AuthStateManager;
import timeout.StartupManager;
import postlogin.startup.StartupBundle3;
import postlogin.startup.StartupBundleListener;
import app.appauth.AppAuthConfigurationManager;

import com.belsavik.mobilebenefits.AppLogger;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.ScreenType;
import com.belsavik.mobilebenefits.dialog.InfoDialogFragment;
import com.belsavik.mobilebenefits.dialog.YesNoDialogFragment;
import com.belsavik.mobilebenefits.fragment.HsaInvestmentsFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.manager.AnalyticsManager;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Form;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Link;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.ExternalLinkBundle;

import java.util.HashMap;

@SuppressLint("RestrictedApi")
public abstract class BaseActivity extends BaseFragmentActivity {
    /**
     * Read by configureToolbar to color the toolbar; it must be non-null by then.
     */
    protected ThemeApplier toolbarHelper;
    /**
     * Passed to the static logout helper by logoutWithMessage.
     */
    protected AnalyticsManager analyticsManager;
    protected StartupBundleManager dataStore;
    protected AuthStateManager sessionStore;
    protected AppAuthConfigurationManager clientConfig;

    void startScreenActivity(Uri uri, String screenTitle, ScreenType screenType, Form previousScreenAsForm, HashMap<String, String> extras, int requestCode, String transactionMonitoringClientHandle) {
        // The factory builds the base intent, and the target activity class is resolved from the
        // screen type.
        Intent intent = IntentFactory.createIntent(this, uri, screenTitle, ScreenRouter.getActivityClass(screenType), previousScreenAsForm, transactionMonitoringClientHandle);
        // Map entries are added after the intent is built. Any key the factory already set is
        // overwritten with the map's value, and a null map adds nothing.
        if (extras != null) {
            for (String extraKey : extras.keySet()) {
                intent.putExtra(extraKey, extras.get(extraKey));
            }
        }

        if (screenType == ScreenType.Profile || screenType == ScreenType.PostLoginResources) {
            // setFlags replaces all flags on the intent. With SINGLE_TOP, an instance of the
            // target that is already on top of the task receives onNewIntent instead of a new
            // instance being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        startActivityForResult(intent, requestCode);
    }

    private void launchScreen(Uri uri, String formCode, ScreenType screenType, Form previousScreenAsForm, HashMap<String, String> extras, String transactionMonitoringClientHandle) {
        // Every screen launched through here uses request code 124, the same code
        // startLinkActivity uses.
        this.startScreenActivity(uri, formCode, screenType, previousScreenAsForm, extras, 124, transactionMonitoringClientHandle);
    }

    private void openExternalLink(String externalUri, DialogInterface dialog, int whichButton) {
        // The confirmation dialog is dismissed before the external viewer is started.
        dialog.dismiss();
        this.startActivity(IntentFactory.createViewIntent(Uri.parse(externalUri)));
    }

    void startLinkActivity(Link link) {
        Intent linkIntent = IntentFactory.createLinkIntent(this, link, ScreenActivity.class);
        startActivityForResult(linkIntent, 124);
    }

    /**
     * Static, so callers without a BaseActivity can use it. It logs out in analytics, starts the
     * restart intent, and shows a toast only when the message is non-empty. A null or "" message
     * skips the toast.
     */
    public static void logoutAndShowMessage(final Context context, String message, AnalyticsManager analyticsManager) {
        analyticsManager.logout();

        Intent intent = IntentFactory.createRestartIntent(context, true);
        context.startActivity(intent);

        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    void logout() {
        // A null message means the user is logged out without a toast.
        logoutWithMessage(null);
    }

    public void logoutWithMessage(String message) {
        logoutAndShowMessage(this, message, analyticsManager);
    }

    /**
     * The toast is shown at once, but cleanup and the restart wait until the StartupBundle3 load
     * reports back. The startup data from that bundle is what logoutAndCleanUp receives.
     */
    public static void restoreSessionAndRestart(final Context mContext, String message, AnalyticsManager analyticsManager, AppAuthConfigurationManager clientConfig, AuthStateManager sessionStore) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
        }

        StartupBundle3.load(mContext, new StartupBundleListener() {
            @Override
            public void onPostLoginStartupBundleReady(StartupBundle3 startupBundle) {
                StartupManager.logoutAndCleanUp(mContext, analyticsManager, startupBundle.getStartupData(), clientConfig, sessionStore);

                Intent intent = IntentFactory.createRestartIntent(mContext, true);
                mContext.startActivity(intent);
            }
        });
    }

    public void openUrlScreen(String url, String title, String screenType) {
        // The screenType string is an analytics name, mapped to a ScreenType before the screen is
        // opened.
        this.openScreenOfType(ResourceHelper.parseUri(url), title, ScreenRouter.getScreenFromAnalyticsName(screenType));
    }

    public void openUriInApp(Uri uri, String title) {
        this.startActivity(IntentFactory.createSmartScanIntent(this, uri, title));
    }

    public void openUriWithTitle(Uri uri, String title) {
        this.startActivity(IntentFactory.createBankAccountsIntent(this, uri, title));
    }

    public void openListItem(ListItem listItem) {
        // The item's content field is treated as an analytics screen name.
        ScreenType screenType = ScreenRouter.getScreenFromAnalyticsName(listItem.content);
        openScreenOfType(listItem.getUri(), listItem.screenTitle, screenType);
    }

    public void openScreenOfType(Uri uri, String formCode, ScreenType screenType) {
        // Passing null extras makes startScreenActivity skip its extras loop.
        this.openScreen(uri, formCode, screenType, null);
    }

    public void openScreen(Uri uri, String formCode, ScreenType screenType, HashMap<String, String> extras) {
        // Opens without a previous form and without a transaction monitoring handle.
        launchScreen(uri, formCode, screenType, null, extras, null);
    }

    public void openScreenWithForm(Uri uri, String formCode, ScreenType screenType, Form previousScreenAsForm) {
        HashMap<String, String> extras = new HashMap<>();
        // The target can read its own type from this extra. For example, ScreenType.Profile is
        // stored as the string "Profile".
        extras.put("extras:viewType", screenType.name());
        launchScreen(uri, formCode, screenType, previousScreenAsForm, extras, null);
    }

    public void openMonitoredScreen(Uri uri, String formCode, ScreenType screenType, Form previousScreenAsForm, String transactionMonitoringUrl, boolean transactionMonitoringIsLogin, boolean transactionMonitoringNeedLogout, String transactionMonitoringClientHandle) {
        // The SMS factor flag is always false on this path.
        this.openMonitoredScreenWithParams(uri, formCode, screenType, previousScreenAsForm, transactionMonitoringUrl, false, transactionMonitoringIsLogin, transactionMonitoringNeedLogout, transactionMonitoringClientHandle);
    }

    public void openMonitoredScreenWithParams(Uri uri, String formCode, ScreenType screenType, Form previousScreenAsForm, String transactionMonitoringUrl, boolean isSmsFactor,
                                              boolean transactionMonitoringIsLogin, boolean transactionMonitoringNeedLogout, String transactionMonitoringClientHandle) {
        HashMap<String, String> extras = new HashMap<>();
        // The three booleans are stored as the strings "true" or "false", so the receiving screen
        // has to parse them back.
        extras.put("extras:transactionMonitoringUrl", transactionMonitoringUrl);
        extras.put("extras:transactionMonitoringNeedLogout", String.valueOf(transactionMonitoringNeedLogout));
        extras.put("extras:transactionMonitoringIsLogin", String.valueOf(transactionMonitoringIsLogin));
        extras.put("extras:transactionMonitoringIsSms", String.valueOf(isSmsFactor));

        this.launchScreen(uri, formCode, screenType, previousScreenAsForm, extras, transactionMonitoringClientHandle);
    }

    protected void openExternalLinkBundle(ExternalLinkBundle externalLinkBundle) {
        // An invalid bundle is ignored without any message to the user.
        if (ExternalLinkBundle.IsExternalLinkBundleValid(externalLinkBundle) == false) {
            return;
        }

        this.showExternalLinkConfirmation(externalLinkBundle.label, externalLinkBundle.url);
    }

    protected void showExternalLinkConfirmation(String label, final String url) {
        YesNoDialogFragment dialog = new YesNoDialogFragment();
        // Only the confirming button is wired to an action: it dismisses the dialog and opens the
        // URL outside the app. The label becomes the dialog title.
        dialog.setup(label, getString(R.string.externallink_dialogmessage), (DialogInterface dialogDos, int which) -> openExternalLink(url, dialogDos, which), getString(android.R.string.ok), getString(android.R.string.cancel));
        showDialogFragment(dialog);
    }

    public void openDeepLink(Uri uri) {
        // Deep links go to the investments intent and are started without a request code, so no
        // result comes back here.
        Intent intent = IntentFactory.createInvestmentsIntent(this, uri);
        this.startActivity(intent);
    }

    /**
     * Opens the SmartScan claims screen at the uri in place of this screen.
     */
    public void replaceWithScreen(Uri uri, String title) {
        this.startActivity(IntentFactory.createSmartScanIntent(this, uri, title));
        // Finishing right after starting the new screen removes this one from the back stack, so
        // Back does not return to it.
        this.finish();
    }

    MobileBenefits getMobileBenefits() {
        // The cast throws ClassCastException if the application object is not a MobileBenefits.
        return ((MobileBenefits) this.getApplication());
    }

    void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, and in that case there is nothing to hide.
        if (inputMethodManager == null) {
            return;
        }
        View view = this.getCurrentFocus();
        if (view == null) {
            // When nothing has focus, a new view is used so that the call still has a view to take
            // a window token from.
            view = new View(this);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Back to home (each caller leaves a finished flow: a submitted transaction, a closed form, a done scan), which
     * loads itself again.
     */
    public void navigateToLogin() {
        this.startActivity(IntentFactory.createHomeIntent(this));
        // The cache is cleared after home is started.
        FileCache.getInstance(this).clearAll();
    }

    public void setToolbarTitle(String title) {
        // A plain title keeps the default up arrow, not the close icon.
        this.setToolbarTitleAndNav(title, false);
    }

    void setToolbarTitleAndNav(String title, boolean showCloseButton) {
        this.configureToolbar(title, showCloseButton, false);
    }

    void hideToolbar() {
        ((Toolbar) this.findViewById(R.id.toolbar_all)).setVisibility(View.GONE);
    }


    void configureToolbar(String title, boolean showCloseButton, boolean hideNavButton) {
        Toolbar toolbarAll = this.findViewById(R.id.toolbar_all);
        // A null title keeps whatever title the toolbar already shows.
        if (title != null) {
            toolbarAll.setTitle(title);
        }

        if (showCloseButton) {
            // The close icon is set before setSupportActionBar so that it replaces the default up
            // arrow.
            toolbarAll.setNavigationIcon(com.belsavik.mobilebenefits.ifs.R.drawable.all_close);
            toolbarAll.setNavigationContentDescription(R.string.all_closecontentdescription);
        }

        this.setSupportActionBar(toolbarAll);
        boolean canGoBack = true;
        // Up navigation is always enabled; tapping it arrives in onOptionsItemSelected as
        // android.R.id.home.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(canGoBack);

        if (hideNavButton) {
            // The icon is cleared after the up setting, so the action bar setup cannot put it
            // back.
            toolbarAll.setNavigationIcon(null);
        }

        this.toolbarHelper.setTopBarColors(toolbarAll);
    }

    public void handleLoginResult(ConsumerLoginResult loginResult, String title) {
        // With no message, the user goes straight home. An "Enduring" message shows a dialog that
        // cannot be cancelled; any other style shows a toast and then goes home.
        if (loginResult.getMessage() == null || loginResult.getMessage().isEmpty()) {
            this.navigateToLogin();
        } else {
            if ("Enduring".equals(loginResult.messageDisplayStyle)) {
                InfoDialogFragment infoDialog = new InfoDialogFragment();
                infoDialog.showMessageGoHome(title, loginResult.getMessage(), true);
                infoDialog.setCancelable(false);
                this.showDialogFragment(infoDialog);
            } else {
                this.showToast(loginResult.getMessage());
                this.navigateToLogin();
            }
        }
    }

    void commitDialog(DialogFragment dialog) {
        // Nothing is added while the activity is finishing. Any dialog already under the shared
        // tag is removed first, so only one stays attached.
        if (isFinishing()) {
            return;
        }

        this.dismissDialog();
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

        transaction.add(dialog, "Dialog");

        try {
            // commitAllowingStateLoss lets the commit run after onSaveInstanceState without
            // throwing IllegalStateException. Other failures are printed and ignored.
            transaction.commitAllowingStateLoss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showDialogFragment(DialogFragment dialog) {
        // Any existing dialog is removed first. show() can throw once state has been saved, and
        // the exception is printed instead of crashing.
        this.dismissDialog();

        try {
            dialog.show(this.getSupportFragmentManager(), "Dialog");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void dismissDialog() {
        // Every dialog in this class uses the tag "Dialog", so this finds whichever one is
        // currently shown.
        Fragment existingDialog = this.getSupportFragmentManager().findFragmentByTag("Dialog");
        if (existingDialog != null) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction().remove(existingDialog);

            try {
                transaction.commitAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void showToast(CharSequence message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each lifecycle callback logs with the task id, which makes it possible to follow screens
        // across tasks.
        AppLogger.d("ActivityLifecycle", this, "onCreate TaskId: " + this.getTaskId());

        // Allow the resources to specify the activity's orientation (portrait or landscape)
        if (getResources().getBoolean(R.bool.portrait_only) == true) {
            // If both resource flags are true, portrait wins because it is checked first.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (getResources().getBoolean(R.bool.landscape_only) == true) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        if (AppConfig.getInstance().getBoolean(AppConfig.allowScreenshotsKey) == false) {
            // FLAG_SECURE blocks screenshots and screen recording of this window unless the config
            // allows screenshots.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppLogger.d("ActivityLifecycle", this, "onDestroy TaskId: " + this.getTaskId());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        AppLogger.d("ActivityLifecycle", this, "onNewIntent TaskId: " + this.getTaskId());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) { // Toolbar's back button closes the current screen
            // Returns null when the manifest declares no parent activity for this screen.
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (upIntent == null) {
                // Some screens are configured to log out when going back
                if (this instanceof ScreenActivity && ResourceQuery.getShouldScreenLogoutOnBackPressed(((ScreenActivity) this).getScreen())) {
                    logout();
                } else {
                    // BackNavigable screens step back inside themselves first, and the activity
                    // finishes only once the screen reports that it cannot go back.
                    if (this instanceof BackNavigable) {
                        BackNavigable screen = ((BackNavigable) this);
                        if (screen.canGoBack()) {
                            screen.goBack();
                        } else {
                            if (this instanceof HsaInvestmentsActivity) {
                                // Leaving the investments screen for good also logs out of
                                // investments before the activity finishes.
                                HsaInvestmentsFragment.InvestmentLogout(this);
                            }
                            this.finish();
                        }
                    } else {
                        this.finish();
                    }
                }
            } else if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
            } else {
                NavUtils.navigateUpTo(this, upIntent);
            }
        }

        // Returns true for every menu item, which marks each one as handled here.
        return true;
    }

    @Override
    protected void onPause() {
        AppLogger.d("ActivityLifecycle", this, "onPause TaskId: " + this.getTaskId());
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        AppLogger.d("ActivityLifecycle", this, "onRestoreInstanceState TaskId: " + this.getTaskId());

        // Prevent dialogs from recreating themselves
        if (savedInstanceState.getBundle("android:savedDialogs") != null) {
            savedInstanceState.remove("android:savedDialogs");
        }
    }

    @Override
    protected void onResume() {
        AppLogger.d("ActivityLifecycle", this, "onResume TaskId: " + this.getTaskId());
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        AppLogger.d("ActivityLifecycle", this, "onSaveInstanceState TaskId: " + this.getTaskId());
    }

    @Override
    protected void onStart() {
        super.onStart();

        AppLogger.d("ActivityLifecycle", this, "onStart TaskId: " + this.getTaskId());
    }

    @Override
    protected void onStop() {
        super.onStop();

        AppLogger.d("ActivityLifecycle", this, "onStop TaskId: " + this.getTaskId());
    }

    /**
     * Lets a screen handle the toolbar's up button itself before the activity finishes.
     */
    public interface BackNavigable {
        boolean canGoBack();

        void goBack();
    }

}
