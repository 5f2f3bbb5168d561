// Device-profiling SDK copy: the attribute resolver as its one caller names it (InternalService, whose texts are all
// hidden strings). Only the member its caller names, with no logic or data: it throws UnsupportedOperationException.
package com.dalsalio.internal.rl.profiling;

import java.util.List;

public final class AttributeResolver {
    /**
     * The private constructor blocks instances, so the class is used only through its static
     * method.
     */
    private AttributeResolver() {}

    /**
     * Every call throws, whatever the arguments, so a caller never receives a list.
     */
    public static List<String> resolve(ProfilingContext context, List<String> attributes) {
        throw new UnsupportedOperationException();
    }
}
