/*
 * Replaces the framework PdfRenderer and its Page in Robolectric. The constructor reads the whole
 * file once, counts the page objects and keeps only that count and the descriptor. openPage builds
 * a real PdfRenderer.Page through its constructor, which Robolectric routes to the nested Page
 * shadow. Each page therefore keeps only its index and reports a fixed size. Calls follow the
 * framework's order: construct, open pages within the count, then close the renderer, which closes
 * the descriptor.
 */
package com.belsavik.mobilebenefits;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * A stand-in: the host has no PDF renderer. Robolectric runs the framework's own PdfRenderer, whose native PDF library
 * a device has and this host lacks (its first call throws NoSuchMethodError). This shadow takes its place in the tests
 * and the start command (src/test/resources/robolectric.properties names it and its Page): it opens the file, counts
 * its pages (its /Type /Page objects) and renders each blank, a US Letter page; a file that is not a PDF throws
 * IOException as the framework does. A renderer is not rebuilt: nothing of a page's content is drawn.
 */
@Implements(PdfRenderer.class)
public class PdfRendererStandIn {
    /**
     * The lookahead rejects a following letter. So "/Type /Pages" (the page tree) is not counted,
     * while "/Type/Page" and "/Type /Page /Parent" are.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    @RealObject
    private PdfRenderer renderer;
    private ParcelFileDescriptor input;
    private int pageCount;

    /**
     * Reads the file as ISO-8859-1, which maps each byte to one char. Binary sections therefore
     * decode without error, and the pattern still sees the ASCII keys.
     */
    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // The renderer owns the descriptor (close() closes it), so the stream over it is left open.
        String file = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
        // Checked before the descriptor is kept, so a failed open leaves the shadow holding none.
        if (!file.startsWith("%PDF-")) {
            throw new IOException("file not in PDF format or corrupted");
        }
        this.input = input;
        // Every match adds one page. A PDF with no page objects gets a count of zero, and openPage
        // then rejects every index.
        for (Matcher page = PAGE.matcher(file); page.find(); ) {
            pageCount++;
        }
    }

    @Implementation
    protected int getPageCount() {
        return pageCount;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Valid indexes run from 0 to pageCount - 1; with three pages, index 3 throws.
        if (index < 0 || index >= pageCount) {
            throw new IllegalArgumentException("Invalid page index");
        }
        // Calls the framework Page's constructor with the real renderer, so the result is a
        // genuine PdfRenderer.Page whose shadowed constructor stores the index.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, renderer), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException {
        input.close();
    }

    /**
     * Empty, so collecting a renderer runs none of the framework's own cleanup.
     */
    @Implementation
    protected void finalize() {
    }

    /** A page of the stand-in: US Letter (612 x 792 points), rendered blank. */
    @Implements(PdfRenderer.Page.class)
    public static class Page {
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            this.index = index;
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected int getWidth() {
            // At 72 points per inch, 8.5 in x 72 = 612 and 11 in x 72 = 792.
            return 612;
        }

        @Implementation
        protected int getHeight() {
            return 792;
        }

        /**
         * Leaves the destination bitmap untouched, so callers get whatever pixels it already held.
         */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        }

        @Implementation
        protected void close() {
        }

        @Implementation
        protected void finalize() {
        }
    }
}
