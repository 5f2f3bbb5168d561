package com.dalsalio.internal.rl.profiling;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class GzipQueryMap extends HashMap<String, String> {
    private static final String TAG = LogHelper.getTag(GzipQueryMap.class);

    /**
     * Zero means no default truncation for keys without their own limit.
     */
    private int maxValueLength = 0;

    /**
     * A key's own limit overrides maxValueLength completely; a limit of -1 means never truncate
     * that key.
     */
    private final HashMap<String, Integer> maxLengths = new HashMap<>();

    private static byte[] gzip(final String str) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(str.length());
        try (OutputStream outStream = new GZIPOutputStream(out)) {
            // getBytes() uses the platform default charset, so the compressed bytes can differ
            // between platforms for non-ASCII text.
            outStream.write(str.getBytes());
        }

        return out.toByteArray();
    }

    /**
     * Set max value length
     *
     * @param maxValueLength max value length
     */
    public void setMaxValueLength(int maxValueLength) {
        this.maxValueLength = maxValueLength;
    }

    /**
     * Get max value length
     *
     * @return max value length
     */
    public int getMaxValueLength() {
        return maxValueLength;
    }

    /**
     * Put if valid
     *
     * @param key       key
     * @param value     value
     * @param lowercase lowercase
     * @return GzipQueryMap
     */
    public GzipQueryMap putIfValid(String key, String value, boolean lowercase) {
        // Values that StringHelper.hasText rejects are never stored, and any earlier value under
        // that key is kept.
        if (lowercase && StringHelper.hasText(value)) {
            value = value.toLowerCase(Locale.US);
        } else if (!StringHelper.hasText(value)) {
            return this;
        }

        put(key, value);

        return this;
    }

    /**
     * To query string
     *
     * @return String
     */
    public String toQueryString() {
        StringBuilder builder = new StringBuilder();
        // HashMap iteration order is unspecified, so the order of pairs in the output is not
        // stable.
        for (String key : keySet()) {
            String value = get(key);
            if (value == null || value.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(key);
            Integer maxSize = maxLengths.get(key);
            // Truncation counts characters before URL encoding, so the encoded value can be longer
            // than the limit.
            if (maxSize != null && maxSize != -1 && value.length() > maxSize) {
                value = value.substring(0, maxSize);
            }
            if (maxSize == null && maxValueLength != 0 && value.length() > maxValueLength) {
                value = value.substring(0, maxValueLength);
            }
            builder.append("=");
            builder.append(StringHelper.urlEncode(value));
        }

        return builder.toString();
    }

    /**
     * Add map entries with their limits.
     *
     * @param items to be added
     * @return instance of GzipQueryMap with items added
     */
    public GzipQueryMap putAllWithLimits(final Map<String, String> items) {
        if (items instanceof GzipQueryMap) {
            for (Map.Entry<String, String> entry : items.entrySet()) {
                Integer maxSize = ((GzipQueryMap) items).getLimit(entry.getKey());
                if (maxSize != null) {
                    addWithLimit(entry.getKey(), entry.getValue(), maxSize);
                } else {
                    add(entry.getKey(), entry.getValue());
                }
            }
        } else {
            // A plain map is copied as is, without the hasText check or lowercasing applied by
            // putIfValid.
            putAll(items);
        }
        return this;
    }

    /**
     * Get limit
     *
     * @param key key
     * @return Integer
     */
    public Integer getLimit(String key) {
        return maxLengths.get(key);
    }

    /**
     * To compressed bytes
     *
     * @return bytes
     */
    public byte[] toCompressedBytes() {
        byte[] result = null;

        String queryString = toQueryString();
        try {
            result = gzip(queryString);
        } catch (IOException e) {
            LogHelper.logException(TAG, "Cannot compress!", e);
        }
        // If compression fails, the uncompressed query string bytes are returned, so callers
        // cannot tell from the result which form they received.
        if (result == null) {
            result = queryString.getBytes();
        }

        return result;
    }

    /**
     * Add
     *
     * @param key   key
     * @param value value
     * @return GzipQueryMap
     */
    public GzipQueryMap add(final String key, final String value) {
        putIfValid(key, value, false);
        return this;
    }

    /**
     * Add with limit
     *
     * @param key   key
     * @param value value
     * @param limit max size
     * @return GzipQueryMap
     */
    public GzipQueryMap addWithLimit(final String key, final String value, final Integer limit) {
        // The limit is recorded even when the value is rejected, so a later put under this key is
        // still truncated to it.
        maxLengths.put(key, limit);
        putIfValid(key, value, false);
        return this;
    }
}
