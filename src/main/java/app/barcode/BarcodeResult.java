package app.barcode;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.internal.mlkit_vision_barcode.zznk;

import q7.BarcodeData;

/**
 * Adapts the wrapped barcode to BarcodeData, forwarding every getter except getBoundingBox.
 */
public final class BarcodeResult implements BarcodeData {

    private final zznk barcode;

    /**
     * Returns the smallest rectangle enclosing all corner points, or null if there are no corner points.
     */
    @Override
    public final Rect getBoundingBox() {
        // The rectangle comes from the corners rather than the wrapped object. Corners (1,5),
        // (9,2), (4,7) give left 1, top 2, right 9, bottom 7.
        Point[] corners = getCornerPoints();
        if (corners == null) {
            return null;
        }
        // If the array is empty, the extremes stay as they start and the rectangle is inverted.
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (Point point : corners) {
            left = Math.min(left, point.x);
            right = Math.max(right, point.x);
            top = Math.min(top, point.y);
            bottom = Math.max(bottom, point.y);
        }
        return new Rect(left, top, right, bottom);
    }

    @Override
    public final int getValueType() {
        return barcode.J0();
    }

    @Override
    public final String getRawValue() {
        return barcode.L0();
    }

    /**
     * Returns the corner points of the detected barcode, or null if there are none.
     */
    @Override
    public final Point[] getCornerPoints() {
        return barcode.V0();
    }

    @Override
    public final int getFormat() {
        return barcode.zza();
    }

    public BarcodeResult(zznk barcode) {
        this.barcode = barcode;
    }

}
