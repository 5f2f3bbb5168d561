/*
 * Abstract Action.Listener that keeps the Action passed to setAction, null until that call, and
 * leaves the navigation itself to subclasses through navigateToUri.
 */
package com.belsavik.mobilebenefits.onclicklistener;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;

/**
 * Listener of a screen action that navigates to the action's uri.
 */
public abstract class NavigateFormOnClickListener implements Action.Listener {
    private Action action;

    public Action getAction() {
        return action;
    }

    @Override
    public void setAction(Action action) {
        this.action = action;
    }

    /**
     * Takes the Action as a parameter, so callers need not have called setAction first.
     */
    public abstract void navigateToUri(Action action);
}
