/*
 * Abstract Action.Listener that stores the Action handed to setAction. getAction returns null
 * until then, and subclasses supply everything else the interface requires.
 */
package com.belsavik.mobilebenefits.onclicklistener;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;

/**
 * Listener of a screen action with the "Ok" behavior; the screen supplies what a tap does.
 */
public abstract class CloseFormOnClickListener implements Action.Listener {
    private Action action;

    public Action getAction() {
        return action;
    }

    @Override
    public void setAction(Action action) {
        this.action = action;
    }
}
