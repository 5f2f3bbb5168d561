/*
 * Shows a screen as a list with a back button that forwards to the activity's onBackPressed.
 * bindScreen stores the screen and, once the view exists, sets the heading and fills the list
 * before the base class runs.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;

import java.util.List;

import investments.ListItemAdapter;
import investments.SectionedListAdapter;

public class ScreenFragment extends ScreenBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_screen, container, false);
        bindScreen();
        MaterialButton backButton = view.findViewById(R.id.button_screen_back);
        colorManager.setRaisedButtonColors(backButton);
        backButton.setOnClickListener(v -> getActivity().onBackPressed());
        return view;
    }

    @Override
    public ListView getListView() {
        return (ListView) getView(R.id.listview_screen);
    }

    @Override
    protected BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists) {
        // One list without a title gets a ListItemAdapter; two lists, or one titled list, get a
        // SectionedListAdapter. An empty list also gets the sectioned adapter, because the size
        // check runs first and get(0) is never reached.
        return 1 == screenLists.size() && null == screenLists.get(0).title ? new ListItemAdapter(getActivity(), colorManager) : new SectionedListAdapter(getActivity(), colorManager);
    }

    @Override
    public void bindScreen(Screen screen) {
        // A null screen keeps the stored one.
        if (screen == null) return;
        this.screen = screen;
        if (view == null) return;
        ListView listView = getListView();
        colorManager.setListBackgroundColor(listView);
        setHeading();
        bindScreenToBaseAdapter(screen);
        bindBaseAdapterToListView(listView);
        super.bindScreen(screen);
    }

}
