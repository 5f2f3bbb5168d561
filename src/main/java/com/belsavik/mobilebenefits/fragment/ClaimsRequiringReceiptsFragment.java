/*
 * Lists the claims that need receipts from the screen's "ClaimsRequiringReceipts" list. When there
 * is no such list, or it holds a "NoClaimsRequiringReceipts" item, a single placeholder item is
 * shown instead. bindScreen builds a ClaimsRequiringReceiptsAdapter, using the hosting
 * ScreenActivity as both context and a further argument. It attaches the adapter as the list's
 * adapter and as its item-click listener, then applies colors. getListView and getNewBaseAdapter
 * return null because this class builds its adapter itself.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.util.ArrayList;
import java.util.List;

import investments.ClaimsRequiringReceiptsAdapter;

public class ClaimsRequiringReceiptsFragment extends ScreenBaseFragment {

    private ClaimsRequiringReceiptsAdapter claimsRequiringReceiptsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_claimsrequiringreceipts, container, false);
        bindScreen();
        return view;
    }

    @Override
    public void bindScreen(Screen screen) {
        this.screen = screen;
        // The screen is stored before the view check, so a bind that arrives before the layout is
        // inflated is still recorded.
        if (view == null) {return;}

        List<ListItem> listItems = null;
        if (screen != null){
            ScreenList list = ResourceQuery.getFirstList("ClaimsRequiringReceipts", screen.getClonedLists());
            if (list != null){
                listItems = list.listItems;
            }
        }

        // A missing screen or list gives null, and so shows the placeholder. A list that contains
        // the marker item is wholly replaced by the placeholder. A non-null empty list without the
        // marker shows no rows.
        boolean showMessage = listItems == null ||
                ResourceQuery.getFirstListItemByContent("NoClaimsRequiringReceipts", listItems) != null;
        if (showMessage){
            listItems = new ArrayList<ListItem>();
            ListItem message = ListItem.createNoClaimsRequireReceiptsListItem(getString(R.string.claimsrequiringreceipts_none));
            listItems.add(message);
        }

        // The host must be a ScreenActivity or the cast fails. When the fragment is detached, the
        // activity is null and no new adapter is built.
        ScreenActivity activity = (ScreenActivity) getActivity();
        // The adapter is rebuilt on each bind, so later binds with new list items replace its
        // contents.
        if (activity != null){
            claimsRequiringReceiptsAdapter = new ClaimsRequiringReceiptsAdapter(
                    activity,
                    listItems,
                    activity,
                    colorManager
            );
        }

        // If this bind built no adapter, the one from an earlier bind is attached again. Nothing
        // is attached only if none was ever built.
        if (claimsRequiringReceiptsAdapter != null){
            ListView listView = view.findViewById(R.id.listview_claimsrequiringreceipts);
            // colorManager is used here and below without a null check.
            colorManager.setListBackgroundColor(listView);
            listView.setAdapter(claimsRequiringReceiptsAdapter);
            listView.setOnItemClickListener(claimsRequiringReceiptsAdapter);
        }

        TextView textView = view.findViewById(R.id.textview_claimsrequiringreceipts_title);
        colorManager.setTitleBarColors(textView);
    }

    @Override
    public ListView getListView() {
        // Returns null, so any code that uses this hook gets no list from this fragment.
        return null;
    }

    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> lists) {
        return null;
    }
}
