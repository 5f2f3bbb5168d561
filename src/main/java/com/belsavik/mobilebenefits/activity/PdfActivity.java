/*
 * Opens a local PDF read-only with the platform PdfRenderer and lists its pages in a vertical
 * RecyclerView whose adapter draws them from that renderer. The renderer lives as long as the
 * activity and is closed in onDestroy. A file that fails to open ends the screen before any list
 * is built.
 */
package com.belsavik.mobilebenefits.activity;

import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.AppLogger;
import com.belsavik.mobilebenefits.ifs.R;

import java.io.File;
import java.io.IOException;

import investments.PdfPageAdapter;

/**
 * Shows the pages of the PDF file at the intent's "FilePath", under the intent's title.
 */
public class PdfActivity extends NonLoginActivity {
    /**
     * Stays null when opening fails; onDestroy checks for that.
     */
    private PdfRenderer pdfRenderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        setToolbarTitle(getIntent().getStringExtra("ExtraScreenTitle"));

        // A missing extra gives a null path, and new File(null) throws a NullPointerException,
        // which the RuntimeException branch below catches.
        String filePath = getIntent().getStringExtra("FilePath");
        try {
            ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
            pdfRenderer = new PdfRenderer(fileDescriptor);
        } catch (IOException | RuntimeException e) {
            // A file that can't be opened closes the screen with an error message.
            AppLogger.error(PdfActivity.class.getSimpleName(), "Can't open PDF file", e);
            showToast(getString(R.string.screen_fileopenfailed));
            finish();
            // Returning here keeps the list setup from running without a renderer.
            return;
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerview_pdf);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new PdfPageAdapter(this, pdfRenderer));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the file never opened, so there is nothing to close.
        if (pdfRenderer != null) {
            pdfRenderer.close();
        }
    }
}
