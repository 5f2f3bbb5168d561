package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.ProductEligibilityLookupActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.google.mlkit.common.internal.MlKitInitProvider;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/**
 * Product eligibility from home's "Scan an Expense" link, against the stand-in server's EligibleProducts
 * (stubs/server/data.json).
 */
@RunWith(RobolectricTestRunner.class)
public class ProductEligibilityTest {
    @ClassRule
    public static final AppStart APP = new AppStart();

    @Test
    public void aManuallyEnteredCodeOfAnEligibleProductShowsEligible() throws Exception {
        ProductEligibilityLookupActivity lookup = openLookup();
        AppStart.until(() -> lookup.findViewById(R.id.materialbutton_barcodescanner_manualentry) != null);
        lookup.findViewById(R.id.materialbutton_barcodescanner_manualentry).performClick();
        AppStart.until(() -> lookup.findViewById(R.id.textinputedittext_barcodemanualentry) != null);
        View check = lookup.findViewById(R.id.materialbutton_barcodemanualentry_checkeligibility);
        EditText code = lookup.findViewById(R.id.textinputedittext_barcodemanualentry);
        code.setText("01234567890");
        assertFalse("an 11-digit code may be looked up", check.isEnabled());
        code.setText("012345678905");
        assertTrue(check.isEnabled());
        check.performClick();
        AppStart.until(() -> lookup.findViewById(R.id.textview_producteligibilityinfo_response) != null);
        assertEquals("This product is an eligible expense.",
                ((TextView) lookup.findViewById(R.id.textview_producteligibilityinfo_response)).getText().toString());
    }

    /**
     * Logs in as alex on a device with a camera and follows home's "Scan an Expense" link. Robolectric leaves the
     * manifest's content providers unstarted: ML Kit's, which starts its scanner components, is started as a device would.
     */
    private static ProductEligibilityLookupActivity openLookup() throws Exception {
        Robolectric.setupContentProvider(MlKitInitProvider.class, "com.belsavik.mobilebenefits.ifs.mlkitinitprovider");
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        Intent toHome = AppStart.awaitStarted(AppStart.logIn("alex", "Benefits#1"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().visible().get();
        AppStart.until(() -> home.findViewById(R.id.recyclerview_home_quicklinks) != null
                && ((RecyclerView) home.findViewById(R.id.recyclerview_home_quicklinks)).getAdapter() != null
                && ((RecyclerView) home.findViewById(R.id.recyclerview_home_quicklinks)).getAdapter().getItemCount() == 3);
        RecyclerView links = home.findViewById(R.id.recyclerview_home_quicklinks);
        links.measure(1080, 1920);
        links.layout(0, 0, 1080, 1920);
        links.getChildAt(2).performClick();
        Intent intent = AppStart.awaitStarted(home);
        assertEquals(ProductEligibilityLookupActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ProductEligibilityLookupActivity.class, intent).setup().visible().get();
    }
}
