/*
 * Turns the screen's lists into one flat adapter of section headers and receipt rows. A tapped row
 * gets the user's auth headers, downloads the receipt through Glide and copies it into a
 * destination file. When the intent names an output file (the pick-for-expense case), the item is
 * returned and the screen closes. Otherwise the same shared temp file that ScreenActivity uses is
 * filled and opened in a viewer.
 */
package com.belsavik.mobilebenefits.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.agreement.util.ApiCaller;
import app.agreement.util.AuthHeaders;
import app.common.ui.DistilProtectionHelper;
import app.common.ui.FileCache;
import app.common.ui.IntentFactory;

import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.io.File;

import investments.ReceiptOrganizerAdapter;

/**
 * The receipt organizer: lists the user's stored receipts by section. Opened to pick a receipt for
 * an expense (the intent then names the output file), the chosen receipt is downloaded into that
 * file and its item is returned; opened from the home screen, the chosen receipt is shown.
 */
public class ReceiptOrganizerActivity extends ScreenActivity {

    @Override
    public void bindScreen(Screen screen, boolean isRefreshing) {
        this.setContentView(R.layout.activity_receiptorganizer);
        this.setToolbarTitle(getString(R.string.all_receiptorganizertitle));

        this.restoreScreen(screen);

        // The adapter is themed with the injected colorManager from ScreenActivity.
        ReceiptOrganizerAdapter adapter = new ReceiptOrganizerAdapter(colorManager);
        RecyclerView recyclerView = findViewById(R.id.recyclerview_receiptorganizer);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Rows follow the screen's order: one header per list, then that list's items.
        for (ScreenList screenList : screen.lists) {
            adapter.addItem(new ReceiptOrganizerAdapter.HeaderItem(screenList.title));
            // A list without items still gets its header.
            if (screenList.listItems == null) continue;
            for (ListItem listItem : screenList.listItems) {
                // Only the first content type counts; a null or empty type list gives a null mime
                // type.
                String mimeType = listItem.uriContentTypes != null && !listItem.uriContentTypes.isEmpty() ? listItem.uriContentTypes.get(0).mediaType : null;
                // The click lambda captures this item and its mime type, so each row downloads its
                // own receipt.
                adapter.addItem(new ReceiptOrganizerAdapter.ReceiptItem(
                        listItem.getUri(),
                        () -> onReceiptSelected(listItem, mimeType),
                        false,
                        ResourceQuery.getFirstLineName(listItem),
                        mimeType));
            }
        }
    }

    /**
     * Downloads the receipt with the user's headers, then hands the file on. Glide gives a download as a file only
     * through its data cache (it has no decoder from a stream to a file).
     */
    private void onReceiptSelected(ListItem listItem, String mimeType) {
        // A caller that wants the receipt back passes its destination file as
        // MediaStore.EXTRA_OUTPUT.
        Uri outputUri = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Without a destination, the file cache's current file is reset and reused. It is the same
        // file that getCapturedImage returns in ScreenActivity.
        final File outputFile = outputUri != null ? new File(outputUri.getPath()) : FileCache.getInstance(this).resetCurrent();
        // The access and device tokens are fetched before any download. On failure no request is
        // made and only the error dialog shows.
        ApiCaller.fetchHeaders(this, DistilProtectionHelper.fromActivity(this), (accessToken, deviceToken, error) -> {
            if (error) {
                displayErrorDialogFileOpenFailed();
                return;
            }
            // Glide.with(this) ties the download to the activity's lifecycle, so it is dropped if
            // the activity is destroyed first.
            Glide.with(this)
                    .asFile()
                    .load(new GlideUrl(listItem.getUri().toString(), AuthHeaders.buildHeaders(this, accessToken, deviceToken).build()))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(new CustomTarget<File>() {
                        @Override
                        public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                            // The file Glide gives is its cache entry. It is copied into
                            // outputFile so the caller or viewer gets the file it expects.
                            if (!FileCache.copyFile(resource, outputFile)) {
                                displayErrorDialogFileOpenFailed();
                            } else if (outputUri != null) {
                                setResult(Activity.RESULT_OK, IntentFactory.createListItemIntent(listItem, "ContentType"));
                                finish();
                            } else {
                                displayFile(outputFile, mimeType, 0);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            displayErrorDialogFileOpenFailed();
                        }

                        // The target hands over a File and no view holds a drawable, so there is
                        // nothing to release.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        });
    }
}
