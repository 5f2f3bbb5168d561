/*
 * Bound service that answers getResults through an anonymous Stub. For a non-empty attribute list
 * it builds a ProfilingContext from the application context, enables LogHelper, runs
 * ProfilingManager collection, logs whether it succeeded, and adds what AttributeResolver returns
 * for the requested attributes. It then appends at most one entry built from the first matching
 * line of a file. A null or empty input returns null rather than an empty list. An
 * InterruptedException from collection or resolution is logged and drops the resolved entries, but
 * the file step still runs.
 */
package com.dalsalio.TrustDefender.RL;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalsalio.internal.rl.profiling.AttributeResolver;
import com.dalsalio.internal.rl.profiling.LogHelper;
import com.dalsalio.internal.rl.profiling.StringDecoder;
import com.dalsalio.internal.rl.profiling.ProfilingContext;
import com.dalsalio.internal.rl.profiling.ProfilingManager;
import com.dalsalio.internal.rl.profiling.XorShift64Random;
import com.dalsalio.internal.rl.profiling.SplitMixRandom;
import com.dalsalio.internal.rl.profiling.Xoroshiro128Random;
import com.dalsalio.internal.rl.profiling.StateTableRandom;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InternalService extends Service {
    private static final String TAG = LogHelper.getTag(InternalService.class);

    private static final String MAGISK =
            StringDecoder.decodeTwoKey("", (char) (XorShift64Random.nextInt() ^ 0xc508fca2),
                    (char) (SplitMixRandom.nextInt() ^ 0x7c89a7ec));

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind receives the same binder instance, so all clients share one Stub.
        return binder;
    }

    public com.dalsalio.TrustDefender.RL.IInternalService.Stub binder = new com.dalsalio.TrustDefender.RL.IInternalService.Stub() {
        @Override
        public List<String> getResults(List<String> attribs) {
            List<String> enums = null;

            if ((attribs != null) && !attribs.isEmpty()) {
                // 5 is only the starting capacity; the list grows if the resolver and the file
                // step supply more.
                enums = new ArrayList<>(5);

                ProfilingContext ctx = new ProfilingContext(getApplicationContext());
                try {
                    // Logging is switched on before collection and is never switched back off
                    // here.
                    LogHelper.setEnabled(true);
                    // The boolean is only logged; resolution below runs whether collection
                    // succeeded or not.
                    boolean collected = ProfilingManager.getInstance()
                            .collect(ctx, StringDecoder.decode("",
                                    (char) (Xoroshiro128Random.nextInt() ^ 0xbc57612c),
                                    (char) (SplitMixRandom.nextInt() ^ 0x7c89a770),
                                    (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761cb)), false, false);

                    LogHelper.Writer.debug(TAG,
                            StringDecoder.decodeTwoKey("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2f5a),
                                    (char) (StateTableRandom.nextInt() ^ 0x5f7d2f02)) + collected);

                    // Resolution uses the same ctx that collection just filled; a null or empty
                    // result adds nothing.
                    List<String> ma = AttributeResolver.resolve(ctx, attribs);
                    if ((ma != null) && !ma.isEmpty()) {
                        enums.addAll(ma);
                    }
                } catch (InterruptedException exc) {
                    LogHelper.Writer.error(TAG, exc.toString());
                }

                // This sits outside the try, so the file entry is still added after an
                // InterruptedException.
                List<String> ma = readEntriesFromFile();
                if ((ma != null) && !ma.isEmpty()) {
                    enums.addAll(ma);
                }
            }

            return enums;
        }

        // Returns null when the file is missing, an empty list when no line matches, and otherwise
        // one entry.
        private List<String> readEntriesFromFile() {
            File outputFile = new File(StringDecoder.decodeTwoKey("",
                    (char) (StateTableRandom.nextInt() ^ 0x5f7d2ffb), (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761c6)));

            if (outputFile.exists()) {
                List<String> results = new ArrayList<>();
                // try-with-resources closes the reader on the normal exit, on break and on
                // IOException.
                try (BufferedReader input = new BufferedReader(new FileReader(outputFile))) {
                    String line;
                    while ((line = input.readLine()) != null) {
                        int res = line.indexOf(StringDecoder.decodeTwoKey("",
                                (char) (SplitMixRandom.nextInt() ^ 0x7c89a78c), (char) (StateTableRandom.nextInt() ^ 0x5f7d2f03)));
                        // Only a match past index 0 counts, so a line that starts with the marker
                        // is skipped.
                        if (res > 0) {
                            // The entry is a fixed prefix plus the line up to and including the
                            // marker; with the marker at index 7 and 3 characters long,
                            // substring(0, 10) keeps the first 10 characters.
                            String magisk =
                                    StringDecoder.decodeTwoKey("", (char) (StateTableRandom.nextInt() ^ 0x5f7d2f0e),
                                            (char) (StateTableRandom.nextInt() ^ 0x5f7d2f05)) +
                                            line.substring(0,
                                                    (res + StringDecoder.decodeTwoKey("",
                                                            (char) (SplitMixRandom.nextInt() ^ 0x7c89a7af),
                                                            (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761c8))
                                                            .length()));
                            results.add(magisk);
                            // only the first matching line is taken
                            break;
                        }
                    }
                } catch (IOException e) {
                    // After an IOException the method still returns results, which is empty unless
                    // the error came from closing the reader after a match was added.
                    LogHelper.Writer.error(TAG,
                            StringDecoder.decode("", (char) (SplitMixRandom.nextInt() ^ 0x7c89a768),
                                    (char) (XorShift64Random.nextInt() ^ 0xc508fcf7),
                                    (char) (XorShift64Random.nextInt() ^ 0xc508fc14)));
                }
                return results;
            } else {
                // A missing file yields null, which getResults treats the same as an empty list.
                LogHelper.Writer.error(TAG,
                        StringDecoder.decodeTwoKey("", (char) (Xoroshiro128Random.nextInt() ^ 0xbc5761ab),
                                (char) (XorShift64Random.nextInt() ^ 0xc508fc12)));
                return null;
            }
        }
    };
}
