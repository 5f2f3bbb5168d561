// Hidden-string machinery of the device-profiling SDK copy: only the members its callers name, with no logic or data.
// Each member throws UnsupportedOperationException; no string is ever decoded.
package com.dalsalio.internal.tmxprofilingconnections;

/**
 * Stateless, with only the implicit constructor, so creating one succeeds. The exception comes
 * only when accepts, nextIndex or either transform is called, and no index or transformed value
 * ever reaches a BitRouter caller.
 */
public final class ZeroBitStrategy extends BitRouter {
    @Override
    public boolean accepts(int key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int nextIndex() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int transformA(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int transformB(int index) {
        throw new UnsupportedOperationException();
    }
}
