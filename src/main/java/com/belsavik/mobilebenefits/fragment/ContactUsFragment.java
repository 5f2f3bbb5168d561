/*
 * Shows the screen's "ContactInformation" lists in a ListView. bindScreen ignores a null screen
 * and stores any other. When the view exists, it colors the list, binds the screen to the adapter,
 * attaches the adapter, and then calls the base bindScreen. filterLists and getNewBaseAdapter are
 * the hooks this class supplies for that binding.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.util.List;

import investments.ListItemAdapter;

public class ContactUsFragment extends ScreenBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contactus, container, false);
        bindScreen();
        return view;
    }

    @Override
    public void bindScreen(Screen screen) {
        // Unlike ClaimsRequiringReceiptsFragment, a null screen returns before assignment, so the
        // previously stored screen is kept.
        if (screen == null) {return;}
        this.screen = screen;
        if (view == null) {return;}

        ListView listView = getListView();
        colorManager.setListBackgroundColor(listView);
        // The screen is bound to the adapter before the adapter is attached to the list, and both
        // happen before the base class's bindScreen runs.
        bindScreenToBaseAdapter(screen);
        bindBaseAdapterToListView(listView);
        super.bindScreen(screen);
    }

    @Override
    protected List<ScreenList> filterLists(List<ScreenList> lists) {
        // Narrows the screen's lists to those matched by the "ContactInformation" query.
        return ResourceQuery.getLists("ContactInformation", lists);
    }

    @Override
    public ListView getListView() {
        // Reads from view, so it must only be called after onCreateView has inflated the layout.
        return (ListView) view.findViewById(R.id.listview_contactus);
    }

    @Override
    protected BaseAdapter getNewBaseAdapter(List<ScreenList> lists) {
        // The lists argument is not passed on. The adapter receives only the activity and
        // colorManager.
        return new ListItemAdapter(getActivity(), colorManager);
    }

}
