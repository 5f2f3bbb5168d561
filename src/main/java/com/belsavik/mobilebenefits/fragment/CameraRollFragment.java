package com.belsavik.mobilebenefits.fragment;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import app.common.ui.FileCache;
import app.common.ui.PermissionHelper;

import util.FileNameUtil;

import com.belsavik.mobilebenefits.activity.CameraRollActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.onclicklistener.CameraRollItemClickListener;

import java.io.File;
import java.util.ArrayList;

import investments.PhotoGridAdapter;
import investments.CameraRollItem;

public class CameraRollFragment extends BaseFragment {
    private ArrayList<CameraRollItem> mCameraRollItems;

    /* Returns JPEG, PNG and GIF images under a DCIM folder, sorted by date taken - most recent to oldest */
    private ArrayList<CameraRollItem> getCameraRollItems() {
        // Which image properties are we querying
        String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE
        };

        // Selection criteria
        final String selection = MediaStore.Images.Media.DATA + " like '%/DCIM/%' AND (" + MediaStore.Images.Media.MIME_TYPE + " = 'image/jpeg' OR "
                + MediaStore.Images.Media.MIME_TYPE + " = 'image/png' OR " + MediaStore.Images.Media.MIME_TYPE + " = 'image/gif')";
        // The values sit inside the selection string, so no arguments are bound.
        final String[] selectionArgs = null;

        // Ordering
        final String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";

        // Get a cursor to load data
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                sortOrder
        );

        // Extract path and MimeType into a custom CameraRollItem
        ArrayList<CameraRollItem> list = new ArrayList<>();
        // Column indexes 0 and 1 follow the projection order: path, then MIME type.
        while (cursor.moveToNext()) {
            list.add(new CameraRollItem(cursor.getString(0), cursor.getString(1)));
        }

        // The cursor is not closed if reading a row throws.
        cursor.close();
        return list;
    }

    /* Returns number of columns of gridview: 3 for landscape-only layouts, else 2 */
    private int getGridViewColumnCount() {
        // For example, a landscape_only resource value of true gives 3 columns; otherwise 2.
        return getResources().getBoolean(R.bool.landscape_only) ? 3 : 2;
    }

    /* Copies the selected image to the activity's output location and finishes */
    private void saveImageAndFinishSuccessfully(CameraRollItem cameraRollItem) {

        final CameraRollActivity activity = (CameraRollActivity) getActivity();
        final File source = new File(cameraRollItem.getPath());

        final String imageName = cameraRollItem.getFileName();
        // The copy goes to the activity's outputUri path, keeping the image's extension.
        final String pathToSaveImage = FileNameUtil.buildPath(activity.outputUri.getPath(), imageName);
        final File destination = new File(pathToSaveImage);

        // On success the result is RESULT_OK. On failure, OK on the non-cancelable dialog finishes
        // without setting a result.
        if (FileCache.copyFile(source, destination)) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            final String title = getString(R.string.all_titleerror);
            final String message = getString(R.string.cameraroll_dialogerrormessage);
            new AlertDialog.Builder(getContext())
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> getActivity().finish())
                    .setCancelable(false)
                    .show();
        }

    }

    /* Show confirmation dialog, onPositive save image and close fragment */
    public void itemSelected(int position) {
        final CameraRollActivity activity = (CameraRollActivity) getActivity();
        final CharSequence message = activity.getConfirmationMessage();

        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(getString(R.string.all_dialogyes), (dialog, which) -> {
                    // position indexes mCameraRollItems, which must still be the list given to the
                    // adapter.
                    saveImageAndFinishSuccessfully(mCameraRollItems.get(position));
                })
                .setNegativeButton(getString(R.string.all_dialogno), null)
                .show();
    }

    /* Override onCreateView to check for permission READ_EXTERNAL_STORAGE with helper class */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cameraroll, container, false);

        // Only list images when the storage permission is granted
        if (!PermissionHelper.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Without the permission, the grid is left with no adapter and mCameraRollItems stays
            // null.
            return view;
        }

        setupGridView(view);

        return view;
    }

    // Setup GridView with given # of columns and adapter
    public void setupGridView(View view) {
        // The media query runs on the calling thread.
        mCameraRollItems = getCameraRollItems();
        GridView gridView = view.findViewById(R.id.gridview_cameraroll);
        gridView.setNumColumns(getGridViewColumnCount());
        gridView.setAdapter(new PhotoGridAdapter(getContext(), mCameraRollItems));
        gridView.setOnItemClickListener(new CameraRollItemClickListener(this));
    }

}
