/*
 * One call hands the adapter every list of a screen along with the activity it renders in.
 */
package investments;

import android.app.Activity;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;

import java.util.List;

/**
 * An adapter that shows the lists of a screen; every bind replaces what it showed before.
 */
public interface ScreenListAdapter {
    void bindLists(Activity activity, List<ScreenList> screenLists);
}
