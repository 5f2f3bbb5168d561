/*
 * A view that strokes four L-shaped corner brackets just inside its padded bounds. The constructor
 * converts a 23dp corner length and a 2dp stroke to pixels and reads the bracket colour from
 * styled attributes. onLayout rebuilds the path only when the bounds change, and onDraw just
 * strokes the stored path. The colour is exposed as TARGET_COLOR_PROPERTY so an animator can drive
 * it, and every change goes through setTargetColor, which redraws only when the colour really
 * differs.
 */
package com.belsavik.mobilebenefits.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.IntProperty;
import android.util.Property;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.belsavik.mobilebenefits.StyleableAttrs;
import com.belsavik.mobilebenefits.ifs.R;

public class BarcodeTargetView extends View {

    private final Paint paint;
    private final Path path;
    private final float cornerLength;

    /**
     * Integer property named targetColor: get reads the paint's current colour, and setValue
     * routes through setTargetColor so the skip-if-equal and invalidate logic still applies.
     */
    public static final Property<BarcodeTargetView, Integer> TARGET_COLOR_PROPERTY = new IntProperty<BarcodeTargetView>("targetColor") {
        @Override
        public Integer get(BarcodeTargetView object) {
            return BarcodeTargetView.readTargetColor(object);
        }

        @Override
        public void setValue(BarcodeTargetView object, int value) {
            object.setTargetColor(value);
        }
    };

    public BarcodeTargetView(Context context) {
        this(context, null);
    }

    public BarcodeTargetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarcodeTargetView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private BarcodeTargetView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // At a density of 2 this gives 46px corner arms and, below, a 4px stroke.
        this.cornerLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23f, metrics);
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, metrics);

        this.path = new Path();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(strokeWidth);

        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.BARCODE_TARGET_VIEW, defStyleAttr, defStyleRes);

        try {
            // Index 0 is the first attribute in StyleableAttrs.BARCODE_TARGET_VIEW; when the
            // layout or style leaves it unset, the default colour resource is used, and finally
            // recycles the TypedArray even if reading throws.
            setTargetColor(array.getColor(0, ContextCompat.getColor(context, R.color.barcodescanner_targetdefault)));
        } finally {
            array.recycle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The path is rebuilt only when the bounds change, so it reflects the padding as read
        // during that layout pass.
        if (changed) {
            // A stroke is centred on the path, so insetting by half its width keeps it inside the
            // view: a 4px stroke gives an offset of 2, and the int cast truncates, so 3px would
            // give 1.
            int offset = (int) (this.paint.getStrokeWidth() / 2f);
            float l = offset + getPaddingLeft();
            // The bounds are in parent coordinates, so right minus left is the width; with width
            // 200, offset 2 and no padding, r is 198.
            float r = (right - left) - offset - getPaddingRight();
            float t = offset + getPaddingTop();
            float b = ((bottom - top) - offset - getPaddingBottom());

            this.path.reset();
            // Each corner starts with moveTo so no line joins one corner to the next; top-left
            // runs from (l, t+L) up to (l, t), then right to (l+L, t).
            this.path.moveTo(l, t + this.cornerLength);
            this.path.rLineTo(0, -this.cornerLength);
            this.path.rLineTo(this.cornerLength, 0);
            this.path.moveTo(r - this.cornerLength, t);
            this.path.rLineTo(this.cornerLength, 0);
            this.path.rLineTo(0, this.cornerLength);
            this.path.moveTo(r - this.cornerLength, b);
            this.path.rLineTo(this.cornerLength, 0);
            this.path.rLineTo(0, -this.cornerLength);
            this.path.moveTo(l, b - this.cornerLength);
            this.path.rLineTo(0, this.cornerLength);
            this.path.rLineTo(this.cornerLength, 0);
        }
    }

    public void setTargetColor(int color) {
        // Equal colours return early, which avoids a redraw when an animator sets the same value
        // again.
        if (this.paint.getColor() != color) {
            this.paint.setColor(color);
            invalidate();
        }
    }

    private int getTargetColor() {
        return this.paint.getColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(this.path, this.paint);
    }

    /**
     * Static accessor that TARGET_COLOR_PROPERTY's get uses to read the colour.
     */
    static int readTargetColor(BarcodeTargetView targetView) {
        return targetView.getTargetColor();
    }
}
