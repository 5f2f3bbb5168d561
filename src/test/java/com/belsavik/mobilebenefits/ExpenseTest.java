/*
 * Exercises filing expenses and posting claim receipts through the app's generic list screens,
 * doing each step as a user would, by the text a row or button shows. reimburse() logs in and
 * opens the reimbursement screen, and newExpenseForm() goes one step further to the expense form.
 * Helpers attach receipts by camera, document picker, gallery or the receipt organizer, and hand
 * each picker's answer back with receiveResult. Each screen is built with open() from the intent
 * the last one started and read back with texts(), which flattens each list row into one line. Two
 * content providers defined here serve the document picker and the media store, with what they
 * return fixed by each test.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.activity.CameraRollActivity;
import com.belsavik.mobilebenefits.activity.ClaimsRequiringReceiptsActivity;
import com.belsavik.mobilebenefits.activity.ExpenseOptionsActivity;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.ReceiptOrganizerActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.ifs.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Filing an expense with its receipt, and sending the receipt a claim needs, against the stand-in server
 * (stubs/server/data.json): from home's "Reimburse Myself" link to the screens that show what the server kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpenseTest {
    @ClassRule
    public static final AppStart APP = new AppStart();

    /** Sent empty, the form is refused on the screen with its message and stays; filled, the expense is filed. */
    @Test
    public void aFiledExpenseWithItsPictureShowsAmongTheExpenses() throws Exception {
        ScreenActivity form = newExpenseForm();
        clickButton(form, "Submit");
        // The validation message shows in a dialog, and nothing is sent.
        assertEquals(form.getString(R.string.screen_validationnotspecified), message(ShadowDialog.getLatestDialog()));
        // A refused form must neither finish nor start another screen.
        assertFalse("the refused form did not stay", form.isFinishing() || shadowOf(form).getNextStartedActivity() != null);
        clickItem(form, "Date of Service");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so the 4 passed here shows as 05 in the expenses list
        // below.
        date.updateDate(2026, 4, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        clickItem(form, "Category");
        choose("Dental");
        typeAmount(form, "42.50");
        // These bytes are what the camera is made to write into the form's file slot.
        takePicture(form, new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        clickButton(form, "Submit");

        ScreenActivity expenses = open(AppStart.awaitStarted(form));
        // The expenses list opens after the submit, and its rows come from the server, so they are
        // polled.
        AppStart.until(() -> texts(expenses).contains("$42.50"));
        String shown = texts(expenses);
        assertTrue(shown, shown.contains("Dental $42.50") && shown.contains("2026-05-01 Submitted") && shown.contains("1 receipt(s)"));
        // The confirmation dialog shows over the list; closing it finishes the form left
        // underneath.
        AppStart.until(() -> "Your expense was filed.".equals(message(ShadowDialog.getLatestDialog())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertTrue("the form did not finish", form.isFinishing());
    }

    @Test
    public void aDocumentOverTheFormsSizeLimitIsRefusedWithItsMessage() throws Exception {
        ScreenActivity form = newExpenseForm();
        Uri document = Uri.parse("content://" + Documents.AUTHORITY + "/statement.pdf");
        // Registers the documents provider under its authority so the resolver's name and size
        // queries reach it; the stream holds 1,000,001 bytes, one more than the 1,000,000 the form
        // accepts.
        Robolectric.buildContentProvider(Documents.class).create(Documents.AUTHORITY);
        shadowOf(form.getContentResolver()).registerInputStream(document, new ByteArrayInputStream(new byte[1_000_001]));
        clickItem(form, "Attach a Receipt");
        choose(form.getString(R.string.singlechoicelistdialog_uploadstorageaccessframework));
        // The picker is started for a result; this reads that request so the document can be
        // handed back as its answer.
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(document));
        AppStart.idle();
        assertEquals("The file is larger than 1 MB. Choose a smaller file.", message(ShadowDialog.getLatestDialog()));
        // The refused file leaves no row that names it.
        assertFalse("the refused file was attached", texts(form).contains("statement"));
    }

    @Test
    public void aReceiptTheServerRefusesShowsTheFailedUploadDialog() throws Exception {
        ScreenActivity form = newExpenseForm();
        clickItem(form, "Date of Service");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        clickItem(form, "Category");
        choose("Vision");
        typeAmount(form, "15.00");
        // An empty picture; the test expects the server to refuse it and the form to show the
        // failed-upload message.
        takePicture(form, new byte[0]);
        clickButton(form, "Submit");
        AppStart.until(() -> form.getString(R.string.screen_postreceiptsunsuccessful).equals(message(ShadowDialog.getLatestDialog())));
        assertEquals(form.getString(R.string.screen_postreceiptsunsuccessful), message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void anExpenseFiledWithoutAReceiptIsDeletedFromItsMenu() throws Exception {
        ScreenActivity form = newExpenseForm();
        clickItem(form, "Date of Service");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        clickItem(form, "Category");
        choose("Pharmacy");
        typeAmount(form, "8.00");
        clickButton(form, "Submit");
        ScreenActivity expenses = open(AppStart.awaitStarted(form));
        AppStart.until(() -> texts(expenses).contains("Pharmacy $8.00"));
        // No picture was attached, so the row counts no receipts.
        assertTrue(texts(expenses), texts(expenses).contains("0 receipt(s)"));
        clickItem(expenses, "Pharmacy $8.00");
        ScreenActivity expense = open(AppStart.awaitStarted(expenses));
        // The expense screen's toolbar is found by searching the window's views, and its menu
        // fills only after the screen loads.
        AppStart.until(() -> first(expense.getWindow().getDecorView(), Toolbar.class) != null
                && first(expense.getWindow().getDecorView(), Toolbar.class).getMenu().size() > 0);
        Menu menu = first(expense.getWindow().getDecorView(), Toolbar.class).getMenu();
        assertEquals(expense.getString(R.string.deleteexpense_title), String.valueOf(menu.getItem(0).getTitle()));
        // Performs the first item as a tap would; it asks for confirmation in a dialog, which is
        // confirmed next.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        AppStart.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Deleting returns to the expenses list, rebuilt from the server, which no longer shows
        // the deleted row.
        ScreenActivity after = open(AppStart.awaitStarted(expense));
        AppStart.until(() -> texts(after).contains("New Expense"));
        assertFalse(texts(after), texts(after).contains("Pharmacy"));
    }

    @Test
    public void aClaimLeavesTheReceiptsNeededListOnceItsReceiptIsPosted() throws Exception {
        ScreenActivity reimburse = reimburse();
        clickItem(reimburse, "Receipts Needed");
        ClaimsRequiringReceiptsActivity claims = open(AppStart.awaitStarted(reimburse));
        AppStart.until(() -> texts(claims).contains("City Pharmacy"));
        // The list holds only claims that need receipts: two are listed and a third known claim is
        // not.
        assertTrue(texts(claims), texts(claims).contains("Bright Smile Dental") && !texts(claims).contains("Vision Center"));
        clickItem(claims, "City Pharmacy");
        ScreenActivity claim = open(AppStart.awaitStarted(claims));
        AppStart.until(() -> texts(claim).contains("Attach a Receipt"));
        // A small picture, posted with the claim by Submit.
        takePicture(claim, new byte[] {1, 2, 3, 4});
        clickButton(claim, "Submit");

        ScreenActivity after = open(AppStart.awaitStarted(claim));
        // Waiting on a claim that stays listed shows that the list has loaded before checking that
        // the other one is gone.
        AppStart.until(() -> texts(after).contains("Bright Smile Dental"));
        assertFalse(texts(after), texts(after).contains("City Pharmacy"));
    }

    @Test
    public void aPhotoFromTheGalleryIsSentForAClaimAndOneOverTheAppsLimitIsRefused() throws Exception {
        File camera = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/Camera");
        // mkdirs returns false when the folder already exists, so either result is accepted.
        assertTrue(camera.mkdirs() || camera.isDirectory());
        File large = new File(camera, "IMG_0002.jpg");
        File receipt = new File(camera, "IMG_0001.png");
        // One byte over 10 MB: 10 × 1,048,576 = 10,485,760, plus 1.
        Files.write(large.toPath(), new byte[10_485_761]);
        Files.write(receipt.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        ScreenActivity reimburse = reimburse();
        clickItem(reimburse, "Receipts Needed");
        ClaimsRequiringReceiptsActivity claims = open(AppStart.awaitStarted(reimburse));
        AppStart.until(() -> texts(claims).contains("Family Clinic"));
        clickItem(claims, "Family Clinic");
        ScreenActivity claim = open(AppStart.awaitStarted(claims));
        AppStart.until(() -> texts(claim).contains("Attach a Receipt"));
        String before = texts(claim);

        // Position 0 is the first file passed, the large one, because Photos adds rows in the
        // order given; it is refused and the rows stay as they were.
        pickPhoto(claim, 0, large, receipt);
        assertEquals(claim.getString(R.string.screen_maxfilesizeexceeded), message(ShadowDialog.getLatestDialog()));
        assertEquals(before, texts(claim));
        // Dismissed so it no longer covers the claim before the next pick.
        ShadowDialog.getLatestDialog().dismiss();
        pickPhoto(claim, 1, large, receipt);
        // The accepted picture adds one row to the claim.
        assertEquals(before.split("\n").length + 1, texts(claim).split("\n").length);
        clickButton(claim, "Submit");

        ScreenActivity after = open(AppStart.awaitStarted(claim));
        // Once the list loads it shows either another claim or the empty-list text, depending on
        // what the server has left.
        AppStart.until(() -> texts(after).contains("Bright Smile Dental") || texts(after).contains("No claims"));
        assertFalse(texts(after), texts(after).contains("Family Clinic"));
    }

    @Test
    public void aReceiptFromTheOrganizerIsFiledWithTheExpense() throws Exception {
        ScreenActivity form = newExpenseForm();
        clickItem(form, "Date of Service");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        clickItem(form, "Category");
        choose("Medical");
        typeAmount(form, "19.99");
        clickItem(form, "Attach a Receipt");
        choose(form.getString(R.string.all_receiptorganizertitle));
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        // Starting for a result also records the start in the plain started-activities queue; it
        // is discarded there so the next started activity read from the form is the one Submit
        // opens, not the organizer.
        shadowOf(form).getNextStartedActivity();
        ReceiptOrganizerActivity organizer = open(asked.intent);
        AppStart.until(() -> organizer.findViewById(R.id.recyclerview_receiptorganizer) != null
                && ((RecyclerView) organizer.findViewById(R.id.recyclerview_receiptorganizer)).getAdapter().getItemCount() == 4);
        RecyclerView receipts = organizer.findViewById(R.id.recyclerview_receiptorganizer);
        // Laid out by hand so that its children exist to be read and tapped.
        receipts.measure(1080, 1920);
        receipts.layout(0, 0, 1080, 1920);
        assertEquals("May 2026 Corner Drugstore receipt April 2026 Eye exam receipt", texts(receipts).trim().replaceAll("\\s+", " "));
        View eyeExam = null;
        for (int i = 0; i < receipts.getChildCount(); i++) {
            // Keeps the last row whose text mentions the eye exam; if none does, the click below
            // throws a null pointer and the test fails.
            eyeExam = texts(receipts.getChildAt(i)).contains("Eye exam") ? receipts.getChildAt(i) : eyeExam;
        }
        eyeExam.performClick();
        AppStart.until(organizer::isFinishing);
        // The organizer's result code and intent are handed back to the form as the answer to its
        // request.
        shadowOf(form).receiveResult(asked.intent, shadowOf(organizer).getResultCode(), shadowOf(organizer).getResultIntent());
        AppStart.idle();
        assertTrue(texts(form), texts(form).contains("Eye exam receipt"));
        clickButton(form, "Submit");

        ScreenActivity expenses = open(AppStart.awaitStarted(form));
        AppStart.until(() -> texts(expenses).contains("Medical $19.99"));
        assertTrue(texts(expenses), texts(expenses).contains("Medical $19.99")
                && texts(expenses).contains("1 receipt(s)") && texts(expenses).contains("Submitted"));
    }

    /** The documents app the picker shows: one PDF, a byte over the form's size limit of 1,000,000. */
    public static class Documents extends ContentProvider {
        /**
         * Tests build this provider under AUTHORITY, and the document URI is made from it.
         */
        static final String AUTHORITY = "com.belsavik.mobilebenefits.test.documents";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Answers every query with one row whatever the projection asked: the URI's last
            // segment as its name and a size of 1,000,001, one over the form's limit.
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[] {uri.getLastPathSegment(), 1_000_001});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The single document is always a PDF.
            return "application/pdf";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing is stored here, so inserts, updates and deletes change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The device's media store: the pictures in its DCIM folder, as the test puts them there. */
    public static class Photos extends Documents {
        /**
         * Static because Robolectric builds the provider itself; pickPhoto sets it before each
         * build, and every query reads the last array set.
         */
        static File[] pictures;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The columns are the ones asked for, and each row supplies a path and a MIME type, so
            // the caller's projection must name exactly two columns or addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File picture : pictures) {
                // The type follows only the file extension.
                cursor.addRow(new Object[] {picture.getPath(), picture.getName().endsWith(".png") ? "image/png" : "image/jpeg"});
            }
            return cursor;
        }
    }

    /** Logs in as alex and follows home's "Reimburse Myself" link. */
    private static ScreenActivity reimburse() throws Exception {
        Intent toHome = AppStart.awaitStarted(AppStart.logIn("alex", "Benefits#1"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().visible().get();
        AppStart.until(() -> home.findViewById(R.id.recyclerview_home_quicklinks) != null
                && ((RecyclerView) home.findViewById(R.id.recyclerview_home_quicklinks)).getAdapter() != null
                && ((RecyclerView) home.findViewById(R.id.recyclerview_home_quicklinks)).getAdapter().getItemCount() > 0);
        RecyclerView links = home.findViewById(R.id.recyclerview_home_quicklinks);
        // Laid out so that child views exist; the first link is the one this flow taps.
        links.measure(1080, 1920);
        links.layout(0, 0, 1080, 1920);
        links.getChildAt(0).performClick();
        ScreenActivity reimburse = open(AppStart.awaitStarted(home));
        AppStart.until(() -> texts(reimburse).contains("New Expense"));
        return reimburse;
    }

    private static ScreenActivity newExpenseForm() throws Exception {
        ScreenActivity reimburse = reimburse();
        clickItem(reimburse, "New Expense");
        ScreenActivity form = open(AppStart.awaitStarted(reimburse));
        // The form must be the expense options screen, which owns the file slots that takePicture
        // writes to.
        assertTrue(form instanceof ExpenseOptionsActivity);
        // The receipt row marks the form as loaded.
        AppStart.until(() -> texts(form).contains("Attach a Receipt"));
        return form;
    }

    /** Taps the receipt item, takes the picture (the camera app writes the bytes where it is asked to) and returns. */
    static void takePicture(ScreenActivity screen, byte[] picture) throws Exception {
        // Granted up front so that the camera choice starts the camera instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        clickItem(screen, "Attach a Receipt");
        choose(screen.getString(R.string.singlechoicelistdialog_uploadcamera));
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // Discarded from the plain started queue, as in the organizer test, so later reads of
        // started activities on this screen skip the camera.
        shadowOf(screen).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        // Writes the picture into the screen's current file slot, where the form reads it back.
        Files.write(screen.getFileForFileSlot(screen.getCurrentFileSlot()).toPath(), picture);
        // The result intent is null because the file was already written where the form expects
        // it.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        AppStart.idle();
    }

    /**
     * Taps the receipt item, chooses the photos and picks the one at the position among the device's pictures (the media
     * store lists them newest first), says yes, and hands the gallery's answer back.
     */
    private static void pickPhoto(ScreenActivity screen, int position, File... pictures) throws Exception {
        // Set before the provider is built; the same static array serves every query until the
        // next call.
        Photos.pictures = pictures;
        // Registers Photos as the media store for the gallery to list.
        Robolectric.buildContentProvider(Photos.class).create(MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        clickItem(screen, "Attach a Receipt");
        choose(screen.getString(R.string.singlechoicelistdialog_uploadphotos));
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        CameraRollActivity gallery = open(asked.intent);
        GridView grid = gallery.findViewById(R.id.gridview_cameraroll);
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        // The gallery lists every picture given, including the one it will refuse.
        assertEquals(pictures.length, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        AppStart.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertTrue("the gallery did not finish", gallery.isFinishing());
        shadowOf(screen).receiveResult(asked.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        AppStart.idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        assertNotNull("nothing was opened", intent);
        // The activity class comes from the intent's component name; the cast is unchecked, so a
        // wrong expected type fails only where the caller uses the result.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    private static ListView list(Activity screen) {
        ListView list = screen.findViewById(R.id.listview_screen);
        // Generic screens use one list id and the claims list another, so both are tried.
        list = list != null ? list : screen.findViewById(R.id.listview_claimsrequiringreceipts);
        if (list != null) {
            // Laid out four screens tall so that long forms have all their rows as children.
            list.measure(1080, 1920 * 4);
            list.layout(0, 0, 1080, 1920 * 4);
        }
        return list;
    }

    /** The texts of the screen's list rows, each row's texts joined by spaces, one row a line. */
    static String texts(Activity screen) {
        ListView list = list(screen);
        StringBuilder shown = new StringBuilder();
        // A screen with no list yields an empty string.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            shown.append(texts(list.getChildAt(i)).trim()).append('\n');
        }
        return shown.toString();
    }

    static String texts(View view) {
        // A hidden view adds nothing, and neither does anything under it.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Each text ends with a space, which is why callers trim.
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    static void clickItem(Activity screen, String text) throws InterruptedException {
        ListView list = list(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                // Child indexes count from the first shown row, so that row's position is added
                // back to get the adapter position.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                AppStart.idle();
                return;
            }
        }
        // The failure message lists the rows the screen shows.
        throw new AssertionError("no row shows " + text + " in\n" + texts(screen));
    }

    static void clickButton(Activity screen, String name) throws InterruptedException {
        ListView list = list(screen);
        // Looks for an exact text match anywhere in the rows; a screen without a list gives null,
        // and the assertion then names the missing button.
        View button = find(list, name);
        assertNotNull("no button " + name, button);
        button.performClick();
        AppStart.idle();
    }

    private static View find(View view, String text) {
        // contentEquals needs the whole text to match, not just part of it.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void typeAmount(Activity screen, String amount) {
        ListView list = list(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first EditText found in any row is taken as the amount field.
            EditText field = first(list.getChildAt(i), EditText.class);
            if (field != null) {
                field.setText(amount);
                return;
            }
        }
        throw new AssertionError("no amount field");
    }

    private static <T extends View> T first(View view, Class<T> type) {
        // Depth-first, checking the view itself before its children.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the named entry of the dialog shown last (a list of choices), once it shows. */
    private static void choose(String name) throws InterruptedException {
        AppStart.until(() -> choice(name) >= 0);
        // Read again after the wait, so a missing choice fails with its name.
        int i = choice(name);
        if (i < 0) throw new AssertionError("no choice " + name);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // getView with no recycled view gives a row even if the list was never laid out.
        choices.performItemClick(choices.getAdapter().getView(i, null, choices), i, choices.getAdapter().getItemId(i));
        AppStart.idle();
    }

    private static int choice(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing AlertDialog offers choices; any other latest dialog gives -1.
        ListView choices = dialog instanceof AlertDialog && dialog.isShowing() ? ((AlertDialog) dialog).getListView() : null;
        for (int i = 0; choices != null && i < choices.getAdapter().getCount(); i++) {
            if (name.equals(String.valueOf(choices.getAdapter().getItem(i)))) return i;
        }
        return -1;
    }

    private static String message(Dialog dialog) {
        // Null when no dialog has shown or the dialog has no message view, so comparing it with a
        // wanted text simply fails.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : String.valueOf(message.getText());
    }
}
