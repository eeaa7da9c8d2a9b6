package com.veltatra.library.widgets.camera.camera;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Hands a file to the media scanner so that it shows up in the gallery.
 */
public class MediaScanner {
    private final Context context;

    public MediaScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * mimeType may be null: the scanner then goes by the file's extension.
     */
    public void scanFile(String path, String mimeType) {
        MediaScannerConnection.scanFile(context, new String[]{path},
                mimeType == null ? null : new String[]{mimeType}, null);
    }
}
