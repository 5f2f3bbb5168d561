/*
 * Starts the app's launcher activity the way a device would and follows it until it settles,
 * printing what ends up on screen rather than asserting anything. start loops: it idles the main
 * looper, takes the next intent started by the current activity or else by the application, and
 * launches it as the new current activity, resetting a quiet timer. The loop stops once three
 * quiet seconds pass with an activity that is not finishing, or after sixty seconds in all. The
 * final screen's texts are then printed depth first and its decor view is drawn to a PNG.
 */
package com.belsavik.mobilebenefits;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command's launcher (tools/start.sh runs it with -Dtest=StartApp; the normal build skips
 * it). It does the host's part and no more: Robolectric creates the manifest's Application and
 * launcher activity as Android would, lets them run (idles the main looper and starts each activity
 * the app starts), then prints the texts on the screen and writes a PNG screenshot to
 * target/start/screen.png. The stand-in server must be running (start.sh starts it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {
    /**
     * How long no new activity may start before the current screen counts as settled, in
     * milliseconds.
     */
    private static final long QUIET_MILLIS = 3000;
    /**
     * Upper bound on the whole follow loop; it ends there even while activities keep starting.
     */
    private static final long TIMEOUT_MILLIS = 60000;

    @BeforeClass
    public static void host() {
        // Runs once, before the class's only test.
        AndroidKeyStoreStandIn.install();
    }

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent; it is null if the package declares none, and launch
        // would then fail.
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Activity activity = launch(intent);

        long quietSince = System.currentTimeMillis();
        long end = quietSince + TIMEOUT_MILLIS;
        while (System.currentTimeMillis() < end) {
            // Idling runs the posted work, and that is where the app starts its next activity or
            // finishes the current one.
            shadowOf(Looper.getMainLooper()).idle();
            // Intents started by the activity are checked first, then those fired through the
            // application context.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(application).getNextStartedActivity();
            }
            // Intents without a component are passed over, because launch needs a class name to
            // build the activity.
            if (next != null && next.getComponent() != null) {
                activity = launch(next);
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > QUIET_MILLIS && !activity.isFinishing()) {
                break;
            }
            // The pause gives background threads, such as network calls, time to post their
            // results to the main looper.
            Thread.sleep(50);
        }

        System.out.println("---- screen: " + activity.getClass().getName() + " ----");
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        System.out.println("---- screenshot: " + screenshot(decor).getAbsolutePath() + " ----");
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        System.out.println("---- start: " + intent.getComponent().getClassName() + " ----");
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup().visible();
        return controller.get();
    }

    private static void printTexts(View view) {
        // isShown also checks the ancestors, so a hidden view skips its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextInputLayout) {
            // The layout draws its field's hint; the field itself holds only the text typed.
            TextInputLayout field = (TextInputLayout) view;
            System.out.println("[" + field.getHint() + "] " + (field.getEditText() != null ? field.getEditText().getText() : ""));
            // Returning here keeps the inner EditText from being printed a second time during the
            // descent.
            return;
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println(text.getText());
            } else if (text.getHint() != null) {
                System.out.println("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static File screenshot(View decor) throws Exception {
        // EXACTLY 1080 by 1920 pixels is the configured 360dp by 640dp screen at xxhdpi, whose
        // factor is 3: 360 × 3 = 1080 and 640 × 3 = 1920.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/start/screen.png");
        // Creates target/start first; the result of mkdirs is ignored, so an existing directory
        // does no harm.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
