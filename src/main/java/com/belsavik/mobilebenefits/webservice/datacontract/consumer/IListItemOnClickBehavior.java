/*
 * ListItem.executeOnClickBehavior calls this strategy, passing the item itself, only when the item
 * is clickable.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

/**
 * What a list item does when tapped, chosen by its ListItemOnClickBehaviorType.
 */
public interface IListItemOnClickBehavior {
    void execute(ListItem listItem);
}
