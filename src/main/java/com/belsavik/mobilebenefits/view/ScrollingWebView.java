/*
 * Adds two optional listeners, each stored in one field by its setter and called from a WebView
 * hook after the base class has done its own work. Setting a listener replaces the previous one,
 * and setting null stops the reports.
 */
package com.belsavik.mobilebenefits.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports, on each draw, the scaled content height against its own height, and
 * reports over-scrolls, so a caller can tell whether the user reached the end of the content.
 */
public class ScrollingWebView extends WebView {

    public interface OnContentScrollableListener {
        /**
         * Called on every draw, which can be many times a second; both heights are in view pixels.
         */
        void onDrawIsContentScrollable(int contentHeight, int scrollViewHeight);
    }

    public interface OnOverScrolledListener {
        /**
         * Gets the same values the WebView hook received; clampedY is true when the vertical
         * scroll was held at a content edge.
         */
        void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
    }

    private OnContentScrollableListener onContentScrollableListener;
    private OnOverScrolledListener onOverScrolledListener;

    public ScrollingWebView(Context context) {
        super(context);
    }

    public ScrollingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollingWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDrawIsContentScrollableListener(OnContentScrollableListener listener) {
        this.onContentScrollableListener = listener;
    }

    public void setOnOverScrolledListener(OnOverScrolledListener listener) {
        this.onOverScrolledListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (onContentScrollableListener != null) {
            // The content height is in CSS pixels, so it is scaled to view pixels first.
            int contentHeight = (int) (getContentHeight() * getScale());
            // Example: a content height of 1000 at scale 1.5 gives 1500, so in an 800-pixel-high
            // view the content reaches past the bottom.
            onContentScrollableListener.onDrawIsContentScrollable(contentHeight, getHeight());
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (onOverScrolledListener != null) {
            onOverScrolledListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }
}
