/*
 * Receives the cumulative count after each write, not that write's size.
 */
package com.belsavik.mobilebenefits.webservice;

/**
 * Told how many bytes have been written so far.
 */
interface WriteListener {
    void onBytesWritten(long bytesWritten);
}
