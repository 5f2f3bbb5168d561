/*
 * Shows a titled list of reimbursement items taken from a screen. bindScreen keeps the screen and
 * finds the first cloned list named MessageCenterMiddleScreen. It builds a
 * ReimbursementListAdapter over that list's items and attaches the adapter to the ListView as both
 * its adapter and its item-click listener, then sets the header title. onCreateView inflates the
 * layout and calls the no-argument bindScreen.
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

import java.util.List;

import investments.ReimbursementListAdapter;

public class NextReimbursementFragment extends ScreenBaseFragment {
    private ReimbursementListAdapter nextReimbursementAdapter;

    @Override
    public void bindScreen(Screen screen) {
        // The screen is stored before the view check, so a bind that arrives before inflation
        // still keeps it.
        this.screen = screen;
        if (view == null) {
            return;
        }

        // With no screen or no matching list, the adapter gets null items and the title is set to
        // an empty string.
        List<ListItem> listItems = null;
        String listTitle = "";
        if (screen != null) {
            ScreenList msgcenterMiddleScreenList = ResourceQuery.getFirstList("MessageCenterMiddleScreen",
                    screen.getClonedLists());

            if (msgcenterMiddleScreenList != null) {
                listItems = msgcenterMiddleScreenList.listItems;
                listTitle = msgcenterMiddleScreenList.title;
            }
        }

        ScreenActivity activity = (ScreenActivity)getActivity();

        // The adapter is rebuilt on each bind from the items present at that bind.
        if (activity != null) {
            nextReimbursementAdapter = new ReimbursementListAdapter(activity,
                    listItems,
                    activity, colorManager);
        }

        // With no attached activity, an adapter from an earlier bind is reattached if one exists.
        // On a first bind the list is left alone.
        if (nextReimbursementAdapter != null) {
            ListView listview = view.findViewById(R.id.listview_nextreimbursement);
            colorManager.setListBackgroundColor(listview);
            listview.setAdapter(nextReimbursementAdapter);
            listview.setOnItemClickListener(nextReimbursementAdapter);
        }

        // The title and header colors are applied even when no list was found.
        TextView txtReimbursementTitle = view.findViewById(R.id.textview_nextreimbursement_title);
        txtReimbursementTitle.setText(listTitle);
        colorManager.setCardHeaderColors(txtReimbursementTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_nextreimbursement, parent, false);
        bindScreen();
        return view;
    }

    /**
     * This screen makes its own adapter in bindScreen, so the base hooks get none.
     */
    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> lists) {
        return null;
    }

    @Override
    public ListView getListView() {
        return null;
    }
}
