/*
 * ListItem.buildView picks this strategy from its map by view builder type, falling back to the
 * Lines builder.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Builds the row view of a list item, chosen by its ListItemViewBuilderType.
 */
public interface IListItemViewBuilder {
    /**
     * convertView follows the Android adapter convention: a recycled row, or null.
     */
    FrameLayout buildView(ListItem item, int position, View convertView, ViewGroup parent);
}
