/*
 * Receives a tapped picture's position together with its Image.
 */
package com.veltatra.library.widgets.camera.picture;

public interface OnItemClickListener {
    void onImageClick(int position, Image image);
}
