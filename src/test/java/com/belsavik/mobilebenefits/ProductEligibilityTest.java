/*
 * Follows home's quick link to the product eligibility lookup and checks the server's answer for a
 * typed code and for a scanned one. openLookup readies ML Kit and a camera, logs in, waits for the
 * three quick links and taps the third. It then builds the lookup screen from the intent that tap
 * started. The scan test skips the camera: it wraps a scanner proxy that returns fixed barcodes in
 * a BarcodeImageAnalyzer and hands it one Frame, with the activity's onBarcodeSubmit as the
 * callback. Both tests end by waiting for the response view and comparing its text.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;
import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.ProductEligibilityLookupActivity;
import com.belsavik.mobilebenefits.fragment.barcode.BarcodeImageAnalyzer;
import com.belsavik.mobilebenefits.ifs.R;
import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.internal.MlKitInitProvider;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.Arrays;

import kotlin.Unit;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;

/**
 * Product eligibility from home's "Scan an Expense" link, against the stand-in server's EligibleProducts
 * (stubs/server/data.json).
 */
@RunWith(RobolectricTestRunner.class)
public class ProductEligibilityTest {
    @ClassRule
    public static final AppStart APP = new AppStart();

    @Test
    public void aManuallyEnteredCodeOfAnEligibleProductShowsEligibleAndTheWhereToFindItDialogOpens() throws Exception {
        ProductEligibilityLookupActivity lookup = openLookup();
        // The manual entry button appears some time after the activity is set up, so the test
        // waits for it rather than looking once.
        AppStart.until(() -> lookup.findViewById(R.id.materialbutton_barcodescanner_manualentry) != null);
        lookup.findViewById(R.id.materialbutton_barcodescanner_manualentry).performClick();
        AppStart.until(() -> lookup.findViewById(R.id.textinputedittext_barcodemanualentry) != null);
        lookup.findViewById(R.id.materialbutton_barcodemanualentry_wherefindcode).performClick();
        // The dialog is taken as the latest one shown. Its message must match the app's own string
        // resource, and OK then closes it.
        AppStart.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog where = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(lookup.getString(R.string.producteligibilitylookup_wherefindcodemessage),
                ((TextView) where.findViewById(android.R.id.message)).getText().toString());
        where.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View check = lookup.findViewById(R.id.materialbutton_barcodemanualentry_checkeligibility);
        EditText code = lookup.findViewById(R.id.textinputedittext_barcodemanualentry);
        // Eleven digits leave the check button disabled, and the 12-digit code on the next lines
        // enables it.
        code.setText("01234567890");
        assertFalse("an 11-digit code may be looked up", check.isEnabled());
        code.setText("012345678905");
        assertTrue(check.isEnabled());
        check.performClick();
        // The wait ends once the response view exists, which follows the lookup's answer.
        AppStart.until(() -> lookup.findViewById(R.id.textview_producteligibilityinfo_response) != null);
        assertEquals("This product is an eligible expense.",
                ((TextView) lookup.findViewById(R.id.textview_producteligibilityinfo_response)).getText().toString());
    }

    /**
     * No camera frame reaches the analyzer here: one frame is handed to it as CameraX would, read by a scanner that
     * finds a 13-digit code and then a 16-digit one. The 13-digit one is passed over, the 16-digit one is looked up
     * without its first two digits (the questionable product's 14-digit code) by the activity, where the scanner
     * fragment's callback hands it on once its animation ends.
     */
    @Test
    public void aScannedCodeOfSixteenDigitsIsLookedUpWithoutItsFirstTwoAndOtherLengthsAreIgnored() throws Exception {
        ProductEligibilityLookupActivity lookup = openLookup();
        // The barcodes come in this order: a 13-digit product code, a 16-digit text value, then
        // the 12-digit code the manual test finds eligible. The asserted "may be eligible" text
        // therefore differs from that last code's answer. The 16-digit value without its first two
        // digits is 00036000291452, which has 14 digits.
        BarcodeScanner found = scannerFinding(barcode(Barcode.TYPE_PRODUCT, "0012345678905"),
                barcode(Barcode.TYPE_TEXT, "9900036000291452"), barcode(Barcode.TYPE_PRODUCT, "012345678905"));
        // The analyzer takes a Kotlin function, so the lambda returns Unit.INSTANCE after passing
        // the code to the activity. The single frame's pixels never matter, because the scanner
        // proxy answers every process call with the same list.
        new BarcodeImageAnalyzer(found, code -> {
            lookup.onBarcodeSubmit(code);
            return Unit.INSTANCE;
        }).analyze(new Frame());
        AppStart.until(() -> lookup.findViewById(R.id.textview_producteligibilityinfo_response) != null);
        assertEquals("This product may be eligible: keep your receipt.",
                ((TextView) lookup.findViewById(R.id.textview_producteligibilityinfo_response)).getText().toString());
    }

    private static Barcode barcode(int valueType, String rawValue) {
        // A dynamic proxy implements BarcodeSource and answers only the calls listed below. The
        // format is EAN-13 for every code, while the value type and raw value come from the
        // arguments.
        return new Barcode((BarcodeSource) Proxy.newProxyInstance(BarcodeSource.class.getClassLoader(), new Class<?>[] {BarcodeSource.class},
                (proxy, method, args) -> switch (method.getName()) {
                    case "getValueType" -> valueType;
                    case "getFormat" -> Barcode.FORMAT_EAN_13;
                    // The same string serves as both raw and display value.
                    case "getRawValue", "getDisplayValue" -> rawValue;
                    default -> null;
                }));
    }

    /** A scanner whose every answer is the codes it was given. */
    private static BarcodeScanner scannerFinding(Barcode... found) {
        return (BarcodeScanner) Proxy.newProxyInstance(BarcodeScanner.class.getClassLoader(), new Class<?>[] {BarcodeScanner.class},
                (proxy, method, args) -> switch (method.getName()) {
                    // process returns an already completed Task holding every given barcode, and
                    // the same list on each call.
                    case "process" -> Tasks.forResult(Arrays.asList(found));
                    // These are fixed answers for the scanner's detector type and an empty set of
                    // optional features.
                    case "getDetectorType" -> 1;
                    case "getOptionalFeatures" -> new Feature[0];
                    default -> null;
                });
    }

    /** A 4x4 YUV frame as the camera's analysis use case hands it on. */
    private static final class Frame implements ImageProxy, ImageInfo {
        /**
         * This is the platform Image the frame exposes through getImage(), laid out as YUV_420_888
         * for 4x4 pixels.
         */
        private final Image image = new Image() {
            @Override
            public int getFormat() {
                return ImageFormat.YUV_420_888;
            }

            @Override
            public int getWidth() {
                return 4;
            }

            @Override
            public int getHeight() {
                return 4;
            }

            @Override
            public long getTimestamp() {
                return 0;
            }

            @Override
            public Plane[] getPlanes() {
                // The Y plane is 4 rows of 4 bytes at pixel stride 1, giving 16 bytes. Each chroma
                // plane holds 2x2 samples at pixel stride 2, so a row stride of 4 over two rows
                // gives 8 bytes.
                return new Plane[] {plane(4, 1, 16), plane(4, 2, 8), plane(4, 2, 8)};
            }

            @Override
            public int getTransform() {
                return 0;
            }

            @Override
            public int getScalingMode() {
                return 0;
            }

            @Override
            public void close() {
            }
        };

        private static Image.Plane plane(int rowStride, int pixelStride, int size) {
            // Each plane gets its own zero-filled direct buffer of exactly the stated size.
            ByteBuffer bytes = ByteBuffer.allocateDirect(size);
            return new Image.Plane() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return pixelStride;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return bytes;
                }
            };
        }

        @Override
        public void close() {
        }

        @Override
        public Rect getCropRect() {
            // The crop covers the whole 4x4 frame, and setCropRect below ignores any change.
            return new Rect(0, 0, 4, 4);
        }

        @Override
        public void setCropRect(Rect rect) {
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getHeight() {
            return 4;
        }

        @Override
        public int getWidth() {
            return 4;
        }

        @Override
        public PlaneProxy[] getPlanes() {
            // The ImageProxy plane list is empty; pixel planes are only reachable through
            // getImage().
            return new PlaneProxy[0];
        }

        @Override
        public ImageInfo getImageInfo() {
            // The frame is its own ImageInfo, so the tag bundle, timestamp and rotation below come
            // from this same object.
            return this;
        }

        @Override
        public Image getImage() {
            return image;
        }

        @Override
        public TagBundle getTagBundle() {
            return TagBundle.emptyBundle();
        }

        @Override
        public long getTimestamp() {
            return 0;
        }

        @Override
        public int getRotationDegrees() {
            // Zero rotation means the frame is taken as upright.
            return 0;
        }

        @Override
        public void populateExifData(ExifData.Builder exifBuilder) {
        }
    }

    /**
     * Logs in as alex on a device with a camera and follows home's "Scan an Expense" link. Robolectric leaves the
     * manifest's content providers unstarted: ML Kit's (once per process), which starts its scanner components, is started as a device would.
     */
    private static ProductEligibilityLookupActivity openLookup() throws Exception {
        // MlKitContext.getInstance() throws IllegalStateException until ML Kit's provider has run.
        // After the first test in this process it succeeds, and the provider is not started again.
        try {
            MlKitContext.getInstance();
        } catch (IllegalStateException notYetStarted) {
            Robolectric.setupContentProvider(MlKitInitProvider.class, "com.belsavik.mobilebenefits.ifs.mlkitinitprovider");
        }
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // Camera "0" with default characteristics gives the camera service one camera to list.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        Intent toHome = AppStart.awaitStarted(AppStart.logIn("alex", "Benefits#1"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().visible().get();
        // The wait ends when the quick links list has an adapter with three items, so the tap
        // below has a third link to hit.
        AppStart.until(() -> home.findViewById(R.id.recyclerview_home_quicklinks) != null
                && ((RecyclerView) home.findViewById(R.id.recyclerview_home_quicklinks)).getAdapter() != null
                && ((RecyclerView) home.findViewById(R.id.recyclerview_home_quicklinks)).getAdapter().getItemCount() == 3);
        RecyclerView links = home.findViewById(R.id.recyclerview_home_quicklinks);
        // RecyclerView creates no child views until it is measured and laid out. Passed as plain
        // ints, these specs carry UNSPECIFIED mode with sizes 1080 and 1920.
        links.measure(1080, 1920);
        links.layout(0, 0, 1080, 1920);
        // Child index 2 is the third link shown.
        links.getChildAt(2).performClick();
        Intent intent = AppStart.awaitStarted(home);
        assertEquals(ProductEligibilityLookupActivity.class.getName(), intent.getComponent().getClassName());
        // The lookup screen is built from the tapped link's intent and made visible, so its views
        // are shown and take clicks.
        return Robolectric.buildActivity(ProductEligibilityLookupActivity.class, intent).setup().visible().get();
    }
}
