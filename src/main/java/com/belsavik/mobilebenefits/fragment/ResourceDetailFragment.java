/*
 * Shows a screen as a list topped by a detail title and a single action button. The host activity
 * must implement IOnActionButtonClickListener, which onAttach checks and keeps for button clicks.
 * bindScreen stores the screen and, once the view exists, fills the list, the button and the title
 * before handing off to the base class.
 */
package com.belsavik.mobilebenefits.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.util.ArrayList;
import java.util.List;

import investments.ListItemAdapter;

public class ResourceDetailFragment extends ScreenBaseFragment {

    private IOnActionButtonClickListener onActionButtonClickListener;

    /**
     * Content names that may supply the action button's list.
     */
    private ArrayList<String> getActionContentsList() {
        ArrayList<String> contentsList = new ArrayList<>();
        contentsList.add("PayeesActions");
        contentsList.add("DashboardActions");
        contentsList.add("ExpensesActions");
        contentsList.add("BankAccountsActions");
        return contentsList;
    }

    /**
     * Shared by filterLists and setDetailTitle, so the list contents and the title are chosen by
     * the same names.
     */
    private ArrayList<String> getDetailContentsList() {
        ArrayList<String> contentsList = new ArrayList<>();
        contentsList.add("PayeesList");
        contentsList.add("DashboardExpenses");
        contentsList.add("DashboardExpensesEmpty");
        contentsList.add("Expenses");
        contentsList.add("MessageCenterMiddleScreen");
        contentsList.add("BankAccounts");
        return contentsList;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time with ClassCastException if the host can't receive action clicks,
        // rather than later when the button is pressed.
        if (activity instanceof IOnActionButtonClickListener) onActionButtonClickListener = (IOnActionButtonClickListener) activity;
        else throw new ClassCastException(activity.toString() + " must implemenet IOnActionButtonClickListener");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must be assigned before binding, because bindScreen(Screen) skips all work
        // while view is null.
        view = inflater.inflate(R.layout.fragment_resourcedetail, container, false);
        bindScreen();
        return view;
    }

    @Override
    protected List<ScreenList> filterLists(List<ScreenList> screenLists) {
        return ResourceQuery.getLists(getDetailContentsList(), screenLists);
    }

    @Override
    public ListView getListView() {
        return (ListView) getView(R.id.listview_resourcedetail);
    }

    @Override
    protected BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists) {
        // The screen lists are ignored; this fragment always uses a ListItemAdapter.
        return new ListItemAdapter(getActivity(), colorManager);
    }

    @Override
    public void bindScreen(Screen screen) {
        // A null screen keeps the one already stored; a screen that arrives before inflation is
        // stored but nothing is drawn.
        if (screen == null) return;
        this.screen = screen;
        if (view == null) return;
        ListView listView = getListView();
        colorManager.setListBackgroundColor(listView);
        bindScreenToBaseAdapter(screen);
        bindBaseAdapterToListView(listView);
        setActionButton(screen);
        setDetailTitle(screen);
        super.bindScreen(screen);
    }

    private void setActionButton(Screen screen) {
        ScreenList actionList = ResourceQuery.getFirstList(getActionContentsList(), screen.lists);
        MaterialButton actionButton = view.findViewById(R.id.button_resourcedetail_action);
        colorManager.setRaisedButtonColors(actionButton);
        // The button shows only when the first matching action list has at least one item. Its
        // label and accessibility text are the first line's name of that item, so the item needs
        // at least one line. Otherwise the button is hidden with GONE.
        if (actionList != null && actionList.listItems != null && !actionList.listItems.isEmpty()) {
            final ListItem listItem = actionList.listItems.get(0);
            actionButton.setText(listItem.lines.get(0).name);
            actionButton.setContentDescription(listItem.lines.get(0).name);
            actionButton.setOnClickListener(v -> onActionButtonClickListener.onActionButtonClick(listItem));
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    private void setDetailTitle(Screen screen) {
        ScreenList detailList = ResourceQuery.getFirstList(getDetailContentsList(), screen.lists);
        TextView detailTitle = view.findViewById(R.id.textview_resourcedetail_label);
        colorManager.setTitleBarColors(detailTitle);
        // The title is set only when both the view and a matching detail list exist; otherwise its
        // text is left unchanged.
        if (detailTitle != null && detailList != null) detailTitle.setText(detailList.title);
    }

}
