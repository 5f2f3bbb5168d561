package com.pelvinex.mobileEnablement.pushProvisioning.codec;

public final class DecoderState {
    public int offset;
    public int length;
    public char separator;
    public int flags;
    public char marker;
    public int count;
    public int total;
}
