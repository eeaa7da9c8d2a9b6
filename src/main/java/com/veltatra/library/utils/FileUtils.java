package com.veltatra.library.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * Size in bytes; 0 when the file does not exist.
     */
    public static long getFileSizes(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }

    /**
     * A folder of that name on the external storage, created when missing.
     */
    public static File getStorageDir(String dirName) {
        File dir = new File(Environment.getExternalStorageDirectory(), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
