/*
 * Holds a single start-up step, run through initialize with a Context.
 */
package startup;

import android.content.Context;

/**
 * The start-up step MobileBenefits runs after the auth state is migrated. The tree shows only its
 * call, initialize(application), and nothing it does, so it does nothing yet.
 */
public class StartupTask {

    public void initialize(Context context) {
    }
}
