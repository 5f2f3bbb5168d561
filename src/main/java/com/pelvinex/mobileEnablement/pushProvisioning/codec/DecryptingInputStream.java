/*
 * Wraps an input stream and XOR-decodes it block by block, serving the plain bytes through read,
 * skip and available. The constructor seeds two four-word state arrays with
 * StateSchedule.initState. Whenever a full block is loaded, refill calls nextBlock, which advances
 * both arrays with StateSchedule.advanceState and XORs the block with one word of the first. One
 * byte is always read ahead, so the last block can be recognised and its padding dropped. Reads
 * must stay in order, since the state and round change with every block.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.codec;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DecryptingInputStream extends FilterInputStream {
    private byte[] block;
    private int blockLen, blockPos;
    private final int blockSize;
    private long[] stateOne;
    private long[] stateTwo;
    /**
     * Integer.MAX_VALUE means nothing has been read ahead yet; after that it holds the next byte,
     * or -1 at end of stream.
     */
    private int peekedByte = Integer.MAX_VALUE;
    private short round;

    public DecryptingInputStream(InputStream is, int seedA, int seedB, short size, int hashA, int hashB) {
        super(new BufferedInputStream(is, 4096));

        // Clamped to 4..8, so a size of 2 gives 4 and 20 gives 8; one long state word covers at
        // most 8 bytes.
        blockSize = Math.min(Math.max(size, 4), 8);
        block = new byte[blockSize];
        stateOne = new long[4];
        stateTwo = new long[4];
        // Starting at the end of an empty block makes the first read load a block.
        blockPos = blockSize;
        blockLen = blockSize;

        stateOne = StateSchedule.initState(seedA ^ hashB, blockSize ^ hashB);
        stateTwo = StateSchedule.initState(seedB ^ hashB, hashA ^ hashB);
    }

    private void nextBlock() {
        StateSchedule.advanceState(stateOne, stateTwo, round);

        int i = 0;
        while ( i < blockSize ) {
            // Byte i is XORed with bits 8i to 8i+7 of the word picked by the current round.
            block[i] ^= (stateOne[round] >> (8*i) & 0xFF);
            i++;
        }
        round = (short) ((round + 1) % 4);
    }

    private int refill() throws IOException {
        if ( peekedByte == Integer.MAX_VALUE ) {
            peekedByte = in.read();
        }
        if ( blockPos == blockSize ) {
            block[0] = (byte) peekedByte;
            if ( peekedByte < 0 )
                throw new IllegalStateException("unexpected block size");

            int offset = 1;
            int nread;
            while ( (nread = in.read(block, offset, blockSize - offset)) > 0 ) {
                offset += nread;
                if ( offset >= blockSize )
                    break;
            }
            if ( offset < blockSize )
                throw new IllegalStateException("unexpected block size");
            nextBlock();

            peekedByte = in.read();
            blockPos = 0;
            // With no byte after this block, its last byte counts the padding: for blockSize 8 and
            // a last byte of 3, only 5 bytes are returned.
            blockLen = peekedByte < 0 ? blockSize - (block[blockSize - 1] & 0xFF) : blockSize;
        }
        return blockLen;
    }

    @Override
    public int available() throws IOException {
        refill();
        return blockLen - blockPos;
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public int read() throws IOException {
        refill();
        if ( blockPos >= blockLen ) {
            return -1;
        }
        return block[blockPos++] & 0xFF;
    }

    @Override
    public long skip(long n) throws IOException {
        long nread = 0;
        long retval;
        while ( nread < n ) {
            retval = read();
            if ( retval == -1 ) {
                break;
            }
            ++nread;
        }
        return nread;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        int lim = off + len;
        int i = off;
        int retval = len;
        while ( i < lim ) {
            refill();
            if ( blockPos >= blockLen ) {
                // Gives -1 only when nothing was copied, otherwise the count so far: off 0 and len
                // 10, stopping at i 6, returns 6.
                retval = i == off ? -1 : (len - (lim - i));
                break;
            }
            buf[i++] = block[blockPos++];
        }
        return retval;
    }

}
