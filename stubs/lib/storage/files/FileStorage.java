/*
 * Stand-in for the outside file-storage library that no registry here serves, written for this
 * project from its callers: it really makes folders and writes files, with java.io.
 */
package lib.storage.files;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileStorage {

    public FileStorage(Context context) {
    }

    /** Makes the folder and any missing parents. */
    public void createDirectory(String path) {
        new File(path).mkdirs();
    }

    /** Writes the bytes to the file, replacing it; false when the file cannot be written. */
    public boolean createFile(String path, byte[] content) {
        try (FileOutputStream stream = new FileOutputStream(path)) {
            stream.write(content);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
