/*
 * Matches and builds cache file names from a key and an extension taken from the MIME type.
 */
package app.agreement.util;

import android.webkit.MimeTypeMap;

/**
 * Names of cached files: a base name, plus the extension of the file's MIME type when it has one.
 */
public final class FileNameHelper {

    private FileNameHelper() {
    }

    /**
     * Returns the first name that is the key itself or the key followed by an extension, or null.
     */
    public static String findMatch(String[] names, String key) {
        if (names == null) {
            return null;
        }
        for (String name : names) {
            // The added dot keeps report from matching reports.pdf while report.pdf still matches;
            // the first match in array order wins.
            if (name.equals(key) || name.startsWith(key + ".")) {
                return name;
            }
        }
        return null;
    }

    public static String combine(String baseName, String mimeType) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        // An unrecognised MIME type has no extension, so the base name is returned alone.
        return extension == null ? baseName : baseName + "." + extension;
    }
}
