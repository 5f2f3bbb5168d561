/*
 * Resolves one hostname on whatever thread runs it and logs the outcome through Logger2. The log
 * texts are built by StringDecoder from keys derived from MixRandom, XorShiftGenerator,
 * SeedGenerator and SplitMixRandom outputs XORed with constants, so they depend on the values
 * those generators return.
 */
package com.dalsalio.internal.tmxprofilingconnections;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Resolver runnable for background hostname resolution.
 */

public class HostResolverTask implements Runnable {
    private final String host;
    private static final String tag = Logger2.tagFor(HostResolverTask.class);

    public static int stepCount = 5;
    public static int offsetA = 1;
    public static int checkState;
    public static int divisor = 2;

    static {
        if (stepCount * (offsetA + stepCount) % constantTwo() != 0) {
            stepCount = 44;
            checkState = constantNine();
        }
    }

    public static int constantNine() {
        return 9;
    }

    public static int constantTwo() {
        return 2;
    }

    /**
     * The host is stored as given; nothing is resolved until run() is called.
     */
    public HostResolverTask(String host) {
        this.host = host;
    }

    @Override
    public void run() {
        try {
            Logger2.Log.log(tag, StringDecoder.decodeString("", (char) (MixRandom.nextInt() ^ 0x4e19efe5), (char) (MixRandom.nextInt() ^ 0x4e19ef1b)));

            // Blocks the running thread until resolution completes or fails with
            // UnknownHostException.
            InetAddress inetAddress = InetAddress.getByName(host);
            StringBuilder responseBuilder = new StringBuilder();

            responseBuilder.append(StringDecoder.decodeKeyed("", (char) (XorShiftGenerator.nextInt() ^ 0x97a22a15), (char) (MixRandom.nextInt() ^ 0x4e19ef4e), (char) (XorShiftGenerator.nextInt() ^ 0x97a22a99)));
            // Appended through InetAddress.toString, which gives the host name and the address
            // separated by a slash.
            responseBuilder.append(inetAddress);
            responseBuilder.append(StringDecoder.decodeKeyed("", (char) (SeedGenerator.nextSeed() ^ 0x1377ac5b), (char) (SeedGenerator.nextSeed() ^ 0x1377acad), (char) (SplitMixRandom.nextInt() ^ 0xd8c10ebd)));

            if (stepCount * (offsetA + stepCount) % divisor != checkState) {
                stepCount = 67;
                checkState = 67;
            }

            Logger2.Log.logInfo(tag, responseBuilder.toString());

        } catch (UnknownHostException e) {
            // Only UnknownHostException is handled here; any other exception from the lookup or
            // the logging leaves run() uncaught.
            Logger2.Log.log(tag, StringDecoder.decodeKeyed("", (char) (MixRandom.nextInt() ^ 0x4e19eff5), (char) (SeedGenerator.nextSeed() ^ 0x1377ac5c), (char) (SeedGenerator.nextSeed() ^ 0x1377aca3)));

        }
    }
}
