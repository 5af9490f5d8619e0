package yeer.utils;

import java.io.File;

/**
 * Deletes cached app data.
 */
public class DataCleanManager {
    /**
     * Deletes everything the folder holds, sub-folders too; the folder itself stays, and a missing
     * folder is left alone.
     */
    public static void deleteFilesByDirectory(File directory) {
        // listFiles is null for a missing folder or a plain file.
        File[] files = directory == null ? null : directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFilesByDirectory(file);
            }
            // Contents go first, since delete fails on a folder that isn't empty.
            file.delete();
        }
    }
}
