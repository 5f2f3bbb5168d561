// Device-profiling SDK copy: the profiling manager as its one caller names it (InternalService, whose texts are all
// hidden strings, collects with it under a hidden name). Only the members its caller names, with no logic or data:
// each throws UnsupportedOperationException.
package com.dalsalio.internal.rl.profiling;

public final class ProfilingManager {
    private ProfilingManager() {}

    public static ProfilingManager getInstance() {
        // Always throws, so no instance is handed out, and the private constructor leaves no other
        // way to make one.
        throw new UnsupportedOperationException();
    }

    public boolean collect(ProfilingContext context, String name, boolean first, boolean second)
            throws InterruptedException {
        // InterruptedException is declared, so a caller must catch or pass it on, though the body
        // only raises the unchecked UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }
}
