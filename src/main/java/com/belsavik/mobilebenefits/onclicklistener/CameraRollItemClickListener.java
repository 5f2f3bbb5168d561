/*
 * Adapter-view click listener that forwards only the tapped position to
 * CameraRollFragment.itemSelected; the row view and the id are ignored.
 */
package com.belsavik.mobilebenefits.onclicklistener;

import android.view.View;
import android.widget.AdapterView;

import com.belsavik.mobilebenefits.fragment.CameraRollFragment;

/**
 * Hands the tapped grid position to the camera roll fragment.
 */
public class CameraRollItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Held strongly for as long as this listener stays registered.
     */
    private final CameraRollFragment fragment;

    public CameraRollItemClickListener(CameraRollFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.itemSelected(position);
    }
}
