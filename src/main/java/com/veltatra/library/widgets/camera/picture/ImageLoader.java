package com.veltatra.library.widgets.camera.picture;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads an image file into a view; the app gives its own (e.g. with Glide).
 */
public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
