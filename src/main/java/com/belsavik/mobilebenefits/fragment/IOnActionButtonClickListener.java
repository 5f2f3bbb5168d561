/*
 * Callback contract with one method; the host receives the ListItem behind the clicked button and
 * decides what the action does.
 */
package com.belsavik.mobilebenefits.fragment;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;

/**
 * Implemented by the activity that hosts ResourceDetailFragment; told which item the action button
 * stands for when it is clicked.
 */
public interface IOnActionButtonClickListener {
    void onActionButtonClick(ListItem listItem);
}
