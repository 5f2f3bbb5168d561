/*
 * Counts from zero and only grows, so each listener call carries the total written through this
 * instance.
 */
package com.belsavik.mobilebenefits.webservice;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes every write to the wrapped stream and reports the running total to a WriteListener.
 */
class ProgressOutputStream extends FilterOutputStream {
    private final WriteListener listener;
    private long bytesWritten;

    ProgressOutputStream(OutputStream out, WriteListener listener) {
        super(out);
        this.listener = listener;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        bytesWritten++;
        listener.onBytesWritten(bytesWritten);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        bytesWritten += len;
        listener.onBytesWritten(bytesWritten);
    }
}
