/*
 * Stores, finds and removes files in the app's private files directory: one current file named
 * from a fixed base name, plus one file per FileSlots slot name. Every lookup goes through
 * findFile, which prefers a name that FileNameHelper matches in the directory listing and
 * otherwise uses the key itself. Deletion fills the file with zeros before removing it. The single
 * instance keeps the Context passed to the first getInstance call, while copyFile and writeBytes
 * are static helpers that report failure by returning false.
 */
package app.common.ui;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

import app.agreement.util.FileNameHelper;

public class FileCache {
    private final String baseName;
    private final Context context;
    /**
     * Created lazily by getInstance with no locking; any Context passed after the first call is
     * ignored.
     */
    private static FileCache instance;

    private FileCache(Context context, String baseName) {
        this.context = context;
        this.baseName = baseName;
    }

    /**
     * Returns the file with the given name in the app's files directory.
     */
    private File resolveFile(String name) {
        return new File(context.getFilesDir(), name)
                ;
    }

    /**
     * When findMatch returns a listed name, that file is used; when it returns null, the result is
     * the key itself in the files directory, which may not exist yet.
     */
    private File findFile(String key) {
        String name = FileNameHelper.findMatch(context.fileList(), key);
        return resolveFile(name != null ? name : key);
    }

    public static FileCache getInstance(Context context) {
        if (instance == null) {
            // The base name is fixed, so every instance points at the same current file.
            instance = new FileCache(context, "057382a0\u20137235\u20134a0e\u20139ac2\u201382de3cadd381");
        }
        return instance;
    }

    /**
     * Only existing files are touched; the boolean from File.delete is not checked, so a failed
     * delete is not reported.
     */
    public void deleteFile(File f) {
        if(f != null && f.exists())    {
            overwrite(f);
            f.delete();
        }
    }

    // Overwrites the file contents with zeros before it is deleted.
    private void overwrite(File f) {
        if (f != null && f.exists())    {
            try {
                RandomAccessFile raf = new RandomAccessFile(f, "rws");
                raf.seek(0);
                raf.getFilePointer();
                // The zero buffer spans the file's whole current length, so the write replaces
                // every byte. Any IOException is swallowed, so deleteFile still goes on to delete.
                byte[] zeroData = new byte[(int) f.length()];
                raf.write(zeroData);
                raf.close();
            } catch (IOException e) {
            }
        }
    }

    public void clearCurrent() {
        deleteFile(currentFile());
    }
    
    public void clearSlot(FileSlots fileSlots, FileSlots.FileSlot slot) {
        deleteFile(fileForSlot(slot,fileSlots));
    }

    /**
     * Deletes the current file and returns a handle to it.
     */
    public File resetCurrent() {
        clearCurrent();
        // The lookup runs again after deletion, so the handle reflects the directory as it is now.
        return currentFile();
    }

    public File fileForSlot(FileSlots.FileSlot slot,FileSlots fileSlots) {
        String name = fileSlots.getName(slot);
        return findFile(name);
    }

    public File currentFile() {
        String name = baseName;
        return findFile(name);
    }

    public File saveFile(byte[] data, String mimeType) {
        // The saved name combines the base name with the MIME type, while currentFile searches by
        // the base name alone through findMatch. Returns null when writeBytes fails.
        String name = FileNameHelper.combine(baseName, mimeType);
        File file = resolveFile(name);
        return !writeBytes(file, data) ? null : file;
    }

    public void clearAll() {
        // Uses the static slot names, so it needs no FileSlots instance and reaches every slot's
        // file.
        for (String name : FileSlots.getSlotNames())
            deleteFile(findFile(name));
        clearCurrent();
    }

    public static boolean copyFile(File src, File dst) {
        boolean result = true;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            // Copies inChannel.size() bytes starting at position 0. The finally block closes
            // whichever channels were opened, even after a failure; a close error is only printed
            // and does not change result.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } catch(IOException e) {
            result = false;
            e.printStackTrace();
        } finally {
            try {
                if (inChannel != null) inChannel.close();
                if (outChannel != null) outChannel.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }

    public static boolean writeBytes(File file, byte[] data) {
        boolean result = true;
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            os.write(data);
        } catch(Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            try {
                if (os != null) os.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }
}
