/*
 * An immutable pair of a file path and a MIME type; getFileName takes the last path segment, e.g.
 * a/b/c.jpg gives c.jpg.
 */
package investments;

import java.io.File;

/**
 * One image of the camera roll: its file path and MIME type.
 */
public class CameraRollItem {
    private final String path;
    private final String mimeType;

    public CameraRollItem(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return new File(path).getName();
    }
}
