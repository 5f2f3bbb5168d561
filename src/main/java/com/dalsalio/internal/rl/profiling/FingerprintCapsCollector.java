/*
 * Gets a fingerprint capabilities string from the profile environment. The environment is asked
 * with the profile context and with whether the instance-id helper is available. addToMap then
 * writes the string under the fingerprint-caps key.
 */
package com.dalsalio.internal.rl.profiling;

import java.util.Map;

public class FingerprintCapsCollector extends DataCollector {
    private String fingerprintCaps;

    public FingerprintCapsCollector(long duration, boolean cacheable, boolean cacheForce) {
        super(duration, cacheable, cacheForce);
    }

    @Override
    public CollectorType getCollectorType() {
        return CollectorType.COLLECTOR_TYPE_FINGERPRINT_CAPS;
    }

    @Override
    public void collect(CollectionContext collectionContext, Map<String, String> collected) {
        // The profile context, the environment provider and the environment it returns must all be
        // non-null. If any is null, the field keeps its previous value, which is null before the
        // first success.
        if (collectionContext.getProfileContext() != null &&
                collectionContext.getEnvironmentProvider() != null) {
            ProfileEnvironment snaEnvironment = collectionContext.getEnvironmentProvider().getEnvironment();
            if (snaEnvironment != null) {
                fingerprintCaps =
                        snaEnvironment.getFingerprintCaps(collectionContext.getProfileContext().context,
                                FirebaseInstanceIdHelper.isAvailable());
            }
        }
    }

    @Override
    public void addToMap(Map<String, String> collected) {
        if (collected == null) {
            return;
        }

        // The value is put without sanitizing and may be null.
        collected.put(EmulatorKey.FINGERPRINT_CAPS.getKey(), fingerprintCaps);
    }
}
