/*
 * A mutable record of public int and char fields with no behavior; callers read and write the
 * fields directly, and each starts at zero or the null character.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.codec;

public final class DecoderState {
    public int offset;
    public int length;
    public char separator;
    public int flags;
    public char marker;
    public int count;
    public int total;
    public int index;
    public int position;
    public char first;
    public char second;
    public char firstChar;
    public char secondChar;
    public int firstRow;
    public int firstColumn;
    public int secondRow;
    public int secondColumn;
}
