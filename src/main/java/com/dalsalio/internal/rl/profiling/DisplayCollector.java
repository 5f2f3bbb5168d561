/*
 * Reads the screen width and height from the profile context on each collect. addToMap then writes
 * a resolution string and an orientation flag built from the last values read.
 */
package com.dalsalio.internal.rl.profiling;

import java.util.Map;

public class DisplayCollector extends DataCollector {
    private int width;
    private int height;

    public DisplayCollector(long duration) {
        super(duration);
    }

    @Override
    public CollectorType getCollectorType() {
        return CollectorType.COLLECTOR_TYPE_DISPLAY;
    }

    @Override
    public void collect(CollectionContext collectionContext, Map<String, String> collected) {
        if (collectionContext.getProfileContext() == null) {
            return;
        }

        DisplayInfo info = new DisplayInfo(collectionContext.getProfileContext());

        width = info.getWidth();
        height = info.getHeight();
    }

    @Override
    public void addToMap(Map<String, String> collected) {
        if (collected == null) {
            return;
        }

        // The larger side always comes first, so 1080 wide by 1920 high gives "1920x1080" in
        // either orientation. Before any collect both sides are 0, which gives "0x0".
        collected.put(EmulatorKey.DEVICE_DISPLAY_RESOLUTION.getKey(),
                Math.max(width, height) + "x" + Math.min(width, height));
        // Because the test is >=, a square display counts as landscape.
        collected.put("__orientation", width >= height ? "landscape" : "portrait");
    }
}
