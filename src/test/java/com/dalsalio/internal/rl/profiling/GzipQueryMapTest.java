/*
 * Builds a device-attribute map with limits set per call, merges it into a body map with its own
 * cap of 4, and compresses that body. It then gunzips the bytes and splits them back into pairs to
 * compare with the expected values.
 */
package com.dalsalio.internal.rl.profiling;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.junit.Test;

/**
 * The device-profiling SDK copy gathers the collected device attributes into a GzipQueryMap and hands its
 * compressed bytes to the connection: the body must carry each valid attribute, URL-encoded and cut to its limit.
 */
public class GzipQueryMapTest {

    @Test
    public void collectedAttributesReachTheBodyEncodedAndCutToTheirLimits() throws IOException {
        GzipQueryMap collected = new GzipQueryMap();
        // Cut to its first seven characters, "Pixel 9", so the & never reaches the encoded body.
        collected.addWithLimit("model", "Pixel 9 Pro & Fold", 7);
        // Limit -1 is expected to leave the value whole, even after the merge into a body capped
        // at 4.
        collected.addWithLimit("screen", "1080x2400", -1);
        // A value of only spaces is expected to be left out.
        collected.add("blank", "   ");
        // Expected back lower-cased and cut to the body's cap, as "andr".
        collected.putIfValid("os", "ANDROID", true);

        GzipQueryMap body = new GzipQueryMap();
        body.setMaxValueLength(4);
        body.add("locale", "en_US");
        // The empty value must not replace "en_US", which the cap of 4 turns into "en_U".
        body.add("locale", "");
        body.putAllWithLimits(collected);

        Map<String, String> sent = parse(gunzip(body.toCompressedBytes()));

        Map<String, String> expected = new HashMap<>();
        expected.put("model", "Pixel 9");
        expected.put("screen", "1080x2400");
        expected.put("os", "andr");
        expected.put("locale", "en_U");
        assertEquals(expected, sent);
    }

    private static String gunzip(byte[] bytes) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> pairs = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            pairs.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return pairs;
    }
}
