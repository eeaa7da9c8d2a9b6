package com.veltatra.library.widgets.camera.controlView;

/**
 * Asked to request the camera permission when the camera is started without it.
 */
public interface PermissionCallback {
    boolean onRequestPermission();
}
