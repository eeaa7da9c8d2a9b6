package com.veltatra.library.widgets.camera.controlView;

/**
 * The settings of a {@link CameraView}'s camera.
 */
public interface ICameraControl {
    int CAMERA_BACK = 1;
    int CAMERA_FRONT = 2;
    int FLASH_MODE_OFF = 0;
    int FLASH_MODE_ON = 1;
    int FLASH_MODE_AUTO = 2;

    void setPermissionCallback(PermissionCallback callback);

    /**
     * Opens the camera again once the permission has been granted.
     */
    void refreshPermission();

    int getCameraId();

    /**
     * CAMERA_BACK or CAMERA_FRONT; a running camera switches at once.
     */
    void setCameraId(int cameraId);

    int getFlashMode();

    /**
     * FLASH_MODE_OFF, FLASH_MODE_ON or FLASH_MODE_AUTO.
     */
    void setFlashMode(int flashMode);
}
