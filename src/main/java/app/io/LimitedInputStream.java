package app.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link java.io.FilterInputStream} which allows reading up to a configurable size in bytes from the input
 * stream.
 */
public class LimitedInputStream extends FilterInputStream {

    /**
     * Integer.MIN_VALUE means no limit; the only way to set a limit is mark, and reset clears it
     * again.
     */
    private int limit = Integer.MIN_VALUE;

    /**
     * Create a new {@code LimitedInputStream} that wraps the specified {@code InputStream}.
     *
     * @param in the input stream
     */
    public LimitedInputStream(InputStream in) {
        super(in);
    }

    /**
     * Returns the maximum number of bytes that can be read from {@code count} without exceeding the {@code limit}.
     *
     * @param count the theoretical max count that would be read from the input stream assuming there is no limit
     * @return count if it doesn't exceed the {@link #limit}. Returns -1 if the limit is 0.
     * Otherwise returns limit as the value
     */
    private long clampToLimit(long count) {
        // Once the limit is used up, reads report end of stream and skip reports 0, even when the
        // wrapped stream has more data.
        if (limit == 0) return -1;
        if (limit != Integer.MIN_VALUE && count > limit) {
            return limit;
        }
        return count;
    }

    /**
     * Decrements the limit by the specified number of bytes.
     *
     * @param amount the number of bytes to subtract from the limit.
     */
    private void decrementLimit(long amount) {
        // A read that returns -1 at end of stream does not change the limit. A skip of 0 leaves it
        // unchanged as well.
        if (limit != Integer.MIN_VALUE && amount != -1) limit -= amount;
    }

    @Override
    public int available() throws IOException {
        // With a limit of 10 and 50 bytes available, this returns 10.
        return limit == Integer.MIN_VALUE ? super.available() : Math.min(limit, super.available());
    }

    @Override
    public synchronized void mark(int readLimit) {
        super.mark(readLimit);
        // mark also caps how much can be read. After mark(10), reads stop after 10 bytes until
        // reset is called.
        limit = readLimit;
    }

    @Override
    public int read() throws IOException {
        // The limit is checked before the read, so a single byte is read only while the limit is
        // above 0.
        if (clampToLimit(1) == -1) return -1;
        int value = super.read();
        decrementLimit(1);
        return value;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        limit = Integer.MIN_VALUE;
    }

    @Override
    public long skip(long n) throws IOException {
        n = clampToLimit(n);
        if (n == -1) return 0;
        long read = super.skip(n);
        decrementLimit(read);
        return read;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // The cast is lossless because the clamped value is never larger than len, which is an
        // int.
        len = (int) clampToLimit(len);
        if (len == -1) return -1;
        int read = super.read(b, off, len);
        decrementLimit(read);
        return read;
    }

}
