/*
 * Sets an in-call flag from the audio manager mode on each collect and writes it as "0" or "1"
 * under the in-call key.
 */
package com.dalsalio.internal.rl.profiling;

import android.content.Context;
import android.media.AudioManager;

import java.util.Map;

public class PhoneCallCollector extends DataCollector {
    public int inCallStatus;

    public PhoneCallCollector(long timeout) {
        super(timeout);
    }

    @Override
    public CollectorType getCollectorType() {
        return CollectorType.COLLECTOR_TYPE_PHONE_CALL;
    }

    @Override
    public void collect(CollectionContext context, Map<String, String> result) {
        if (context.getProfileContext() == null) {
            return;
        }
        // Resetting first means a missing audio service yields 0 rather than leaving a 1 from an
        // earlier collect; with no profile context the old value is kept.
        inCallStatus = 0;
        Object o = context.getProfileContext().context.getSystemService(Context.AUDIO_SERVICE);
        // The instanceof test also covers a null service.
        if (!(o instanceof AudioManager)) return;

        int audio_mode = ((AudioManager) o).getMode();
        if (audio_mode == AudioManager.MODE_IN_CALL
                || audio_mode == AudioManager.MODE_IN_COMMUNICATION) {
            inCallStatus = 1;
        }
    }

    @Override
    public void addToMap(Map<String, String> map) {
        if (map == null) {
            return;
        }

        map.put(EmulatorKey.IN_CALL_STATUS.getKey(), String.valueOf(inCallStatus));
    }
}
