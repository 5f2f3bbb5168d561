/*
 * Builds the Intents that open the app's activities, file viewers, email, the dialer and pickers,
 * and reads back the extras those intents carry. Builders and readers share string keys such as
 * "ScreenTitle", "Screen", "IsLoggingIn" and the "extras:" keys for the previous form, the
 * previous content and the transaction monitoring URL, so a reader finds a value only under the
 * key its builder wrote. createBasicIntent funnels into createIntent, which sets the data URI, the
 * title and the optional form and previous content. Several screen builders then replace the flags
 * with FLAG_ACTIVITY_CLEAR_TOP.
 */
package app.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.BaseBundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.belsavik.mobilebenefits.activity.CameraRollActivity;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsDashboardActivity;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.activity.PdfActivity;
import com.belsavik.mobilebenefits.activity.ReceiptOrganizerActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.activity.SmartScanMultipleClaimsActivity;
import com.belsavik.mobilebenefits.activity.SplashActivity;
import com.belsavik.mobilebenefits.appauth.login.AppAuthLoginActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.presentation.screen.rsachallenge.RsaChallengeOptionsActivity;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Form;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Link;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.io.File;

import app.agreement.util.AppUriHelper;

public class IntentFactory {

    /**
     * Reads the title that createIntent stores. This is null when none was put, for example when
     * createHomeIntent passes a null title.
     */
    public static String getScreenTitle(Activity activity) {
        Intent intent = activity.getIntent();
        return intent.getStringExtra("ScreenTitle");
    }

    /**
     * Parses the URL written by createCardProvisioningIntent. Returns null when the extra is
     * absent.
     */
    public static Uri getTransactionUrl(Activity activity) {
        Intent intent = activity.getIntent();
        return intent.getStringExtra("extras:transactionMonitoringUrl") != null ?
                Uri.parse(intent.getStringExtra("extras:transactionMonitoringUrl")) : null;
    }

    /**
     * Extracts a Uri from the intent, if any
     */
    public static Uri getIntentData(Activity activity) {
        Intent intent = activity.getIntent();
        return intent.getData();
    }

    /**
     * Returns null when there are no extras or the key is missing. Enum valueOf throws
     * IllegalArgumentException if the stored text is not a constant name.
     */
    public static com.belsavik.mobilebenefits.ScreenType getViewType (Activity activity) {
        Intent intent = activity.getIntent();
        BaseBundle bundle = intent.getExtras();

        if ((bundle != null) && (bundle.containsKey("extras:viewType"))) {
            return com.belsavik.mobilebenefits.ScreenType.valueOf(bundle.getString("extras:viewType"));
        } else {
            return null;
        }
    }

    public static boolean hasTransactionUrl(Activity activity) {
        return getTransactionUrl(activity) != null;
    }

    /**
     * The flag is stored as a string; parseBoolean gives true only for "true" in any case, and a
     * missing extra gives false.
     */
    public static boolean needsLogout(Activity activity) {
        return Boolean.parseBoolean(activity.getIntent().getStringExtra("extras:transactionMonitoringNeedLogout"));
    }

    public static void openChooser(Context context, Intent intent) {
        Intent.createChooser(intent, context.getString(R.string.screen_openfilechoosertitle));
    }

    /**
     * Passes a null form and null content, so createIntent adds neither extra.
     */
    private static Intent createBasicIntent(Context context, Uri uri, String title, Class<? extends Activity> activityClass) {
        final Form form = null;
        final String prevContent = null;
        return createIntent(context, uri, title, activityClass, form, prevContent);
    }

    /**
     * A null uri leaves the data unset. The title is always put, even when it is null; putForm and
     * putPreviousContent skip null values.
     */
    public static Intent createIntent(Context context, Uri uri, String title, Class<? extends Activity> activityClass, Form form, String prevContent) {
        Intent intent = new Intent(context, activityClass);
        if (uri != null) intent.setData(uri);
        intent.putExtra("ScreenTitle", title);
        putForm(intent, form);
        putPreviousContent(intent, prevContent);
        return intent;
    }

    /**
     * Creates an activity intent from a link
     */
    public static Intent createLinkIntent(Context context, Link link, Class<? extends Activity> activityClass) {
        return createBasicIntent(context, Uri.parse(link.uri), link.screenTitle, activityClass);
    }

    /**
     * The screen goes under "Screen" and is read back by getScreen, which casts it from a
     * Serializable extra.
     */
    public static Intent createScreenIntent(Context context, Screen screen, Class<? extends Activity> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("Screen", screen);
        return intent;
    }

    /**
     * Marks the home intent as logging in, for isLoggingIn to read and clearLoggingIn to remove.
     * setFlags replaces any existing flags with NO_ANIMATION.
     */
    public static Intent createLoggingInHome(Context context) {
        Intent intent = createLinkIntent(context, AppUriHelper.toLink(AppUriHelper.getHomeUri(context)), HomeActivity.class);
        intent.putExtra("IsLoggingIn", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    public static Intent createAppAuthLoginIntent(Context context) {
        return new Intent(context, AppAuthLoginActivity.class);
    }

    /**
     * The target activity comes from ScreenRouter for the BankAccounts screen type.
     */
    public static Intent createBankAccountsIntent(Context context, Uri baseUri, String title) {
        Intent intent = createBasicIntent(context, baseUri, title, ScreenRouter.getActivityClass(com.belsavik.mobilebenefits.ScreenType.BankAccounts));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * screen.content must be non-null, since equals is called on it. An empty Form and the content
     * "CardProvisioningAuth" are added so that getPreviousForm and getPreviousContent find them in
     * the target activity.
     */
    public static Intent createCardProvisioningIntent(Context context, Screen screen, String transactionMonitoringUrl) {
        Class<? extends Activity> activityClass = screen.content.equals("RsaChallengeOptions") ?
                RsaChallengeOptionsActivity.class :
                ScreenActivity.class;
        Intent intent = createScreenIntent(context, screen, activityClass);
        intent.putExtra("extras:transactionMonitoringUrl", transactionMonitoringUrl);
        String previousScreenContent = "CardProvisioningAuth";
        putForm(intent, new Form());
        putPreviousContent(intent, previousScreenContent);
        return intent;
    }

    /**
     * Only the mailto's recipient address is forwarded, and the caller gets a chooser rather than
     * the send intent.
     */
    public static Intent createEmailIntent(Context context, MailTo mailto) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        String to = mailto.getTo();
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {to});
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.screen_sendemailchoosertitle));
        return chooser;
    }

    /**
     * Builds a content URI under the fixed FileProvider authority; FileProvider throws
     * IllegalArgumentException for a file outside its configured paths. The read grant lets the
     * viewing app open the URI, and the chooser wrapper is added only when showChooser is true.
     */
    public static Intent createFileViewIntent(Context context, File file, String mimeType, boolean showChooser) {
        String authority = "com.belsavik.mobilebenefits.ifs.fileprovider";
        Uri uri = FileProvider.getUriForFile(context, authority, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (showChooser) {
            return Intent.createChooser(intent, context.getString(R.string.screen_openfilechoosertitle));
        }
        return intent;
    }

    public static Intent createHomeIntent(Context context) {
        Intent intent = createBasicIntent(context, AppUriHelper.getHomeUri(context), null, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent createInvestmentsIntent(Context context, Uri uri) {
        Intent intent = createBasicIntent(context, uri, null, InvestmentsDashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * newTask is unboxed, so it must not be null. NEW_TASK and CLEAR_TOP are added only when it is
     * true.
     */
    public static Intent createLoginIntent(Context context, Boolean newTask) {
        Intent intent = new Intent(context, LoginActivity.class);
        if(newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    /**
     * The launcher, started afresh; with clearTask the task's other screens are dropped, so the app
     * starts over from the startup bundle.
     */
    public static Intent createRestartIntent(Context context, boolean clearTask) {
        Intent intent = new Intent(context, SplashActivity.class);
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    /**
     * Carries the selected item's URI, file name and content type under the keys
     * "SelectedListItemUri", "FileName" and "ContentType". No target component is set.
     */
    public static Intent createListItemIntent(ListItem listItem, String contentType) {
        Intent intent = new Intent();
        intent.putExtra("SelectedListItemUri", listItem.getUri());
        intent.putExtra("FileName", ResourceQuery.getFirstLineName(listItem));
        intent.putExtra("ContentType", ResourceQuery.getFirstLineByName(listItem, contentType).value);
        return intent;
    }

    public static Intent createSmartScanIntent(Context context, Uri uri, String title) {
        Intent intent = createBasicIntent(context, uri, title, SmartScanMultipleClaimsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent createViewIntent(Uri uri) {
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static Intent createDialIntent(Uri telUri) {
        return new Intent(Intent.ACTION_DIAL, telUri);
    }

    /**
     * resolveActivity returns null when no installed activity handles the intent, so this can
     * guard startActivity.
     */
    public static boolean canResolve(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * The title uses the key "ExtraScreenTitle", not "ScreenTitle", and is put only when non-null.
     */
    public static Intent createPdfIntent(Context context, String fileName, String title) {
        Intent intent = new Intent(context, PdfActivity.class);
        intent.putExtra("FilePath", fileName);
        if (title != null) {
            intent.putExtra("ExtraScreenTitle", title);
        }
        return intent;
    }

    /**
     * Passes a plain file URI from Uri.fromFile, unlike the FileProvider URI that
     * createFileViewIntent uses.
     */
    public static Intent createCameraRollIntent(Context context, File file, String confirmationMessage) {
        Intent intent = new Intent(context, CameraRollActivity.class);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra("ExtraConfirmationMessage", confirmationMessage);
        return intent;
    }

    public static Intent createFilePickerIntent(String mimeTypes[]) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        return intent;
    }

    /**
     * Defaults to false when the extra is absent.
     */
    public static boolean isLoggingIn(Activity activity) {
        Intent intent = activity.getIntent();
        boolean isloggingIn = intent.getBooleanExtra("IsLoggingIn", false);
        return isloggingIn;
    }

    /**
     * After removal, isLoggingIn returns false for this activity's intent.
     */
    public static void clearLoggingIn(Activity activity) {
        activity.getIntent().removeExtra("IsLoggingIn");
    }

    /**
     * Extracts form from the intent, if any
     */
    public static Form getPreviousForm(Activity activity) {
        // Returns null when no form was put; createIntent and createCardProvisioningIntent are the
        // writers of this key.
        Intent intent = activity.getIntent();
        return (Form)intent.getSerializableExtra("extras:previousScreenAsForm");
    }

    private static void putForm(Intent intent, Form form) {
        if (form == null) return;
        intent.putExtra("extras:previousScreenAsForm", form);
    }

    /**
     * Extracts the previous screen content from the intent, if any
     */
    public static String getPreviousContent(Activity activity) {
        Intent intent = activity.getIntent();
        return intent.getStringExtra("extras:previousScreenContent");
    }

    private static void putPreviousContent(Intent intent, String form) {
        if (form == null) return;
        intent.putExtra("extras:previousScreenContent", form);
    }

    /**
     * The data URI passes through AppUriHelper.prepareUri, and the output file is given as a plain
     * file URI.
     */
    public static Intent createReceiptIntent(Context context, File file, Uri uri) {
        Intent intent = new Intent(context, ReceiptOrganizerActivity.class);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.setData(AppUriHelper.prepareUri(uri));
        return intent;
    }

    /**
     * Returns null when no screen was put, for example for intents built by createIntent.
     */
    public static Screen getScreen(Activity activity) {
        return (Screen)activity.getIntent().getSerializableExtra("Screen");
    }

}
