// Hidden-string machinery of the device-profiling SDK copy: only the members its callers name, with no logic or data.
// Each member throws UnsupportedOperationException; no string is ever decoded.
package com.dalsalio.internal.rl.profiling;

/**
 * Stateless, with only the implicit constructor, so creating an instance succeeds and every
 * instance behaves alike. Failure comes only when one of the four overrides is called, and no
 * RangeProfile caller ever receives an offset or a range answer from it.
 */
public final class ZeroRange extends RangeProfile {
    @Override
    public boolean isInRange(int c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOffset() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int toOffset(int codepoint) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int fromOffset(int offset) {
        throw new UnsupportedOperationException();
    }
}
