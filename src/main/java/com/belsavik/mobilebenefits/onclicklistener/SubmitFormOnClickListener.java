/*
 * Abstract Action.Listener that keeps the Action handed to setAction and returns it from
 * getAction, which gives null before the first set.
 */
package com.belsavik.mobilebenefits.onclicklistener;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;

/**
 * Listener of a screen action with the "Submit" behavior; the screen supplies what a tap does.
 */
public abstract class SubmitFormOnClickListener implements Action.Listener {
    private Action action;

    public Action getAction() {
        return action;
    }

    @Override
    public void setAction(Action action) {
        this.action = action;
    }
}
