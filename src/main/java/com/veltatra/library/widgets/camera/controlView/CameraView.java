/*
 * start() opens the camera only once the CAMERA permission is granted; otherwise it asks the
 * PermissionCallback, and refreshPermission() retries later. The preview needs both an open camera
 * and a surface holder, so whichever of open() and surfaceCreated() comes second starts it. While
 * the camera is open, a timer triggers auto-focus every two seconds on the main thread. A capture
 * sets a busy flag until its JPEG arrives. Decoding, rotating and saving run on CameraThreadPool's
 * single worker thread before the bitmap is posted back to the main thread.
 */
package com.veltatra.library.widgets.camera.controlView;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.veltatra.library.utils.FileUtils;
import com.veltatra.library.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A camera preview (android.hardware.Camera) that takes pictures. Each picture is turned upright
 * for the orientation given, saved as a JPEG in the "lanzooms4Picture" folder of the external
 * storage and handed to the callback on the main thread. The shutter sound follows
 * {@link CameraCommonSettings}.
 */
public class CameraView extends FrameLayout {
    /**
     * This folder name is passed to FileUtils.getStorageDir in save.
     */
    public static final String PICTURE_DIR = "lanzooms4Picture";
    private final Control control = new Control();
    private final SurfaceView surfaceView;
    /**
     * The timer thread and the worker thread post through this main-looper handler, so auto-focus
     * and the picture callback both run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Display rotation read by rotation(). It stays 0 until setOrientation is called.
     */
    private int orientation;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Registering Control as the holder's callback is what gives it the holder. Without it,
        // startPreview would never have a surface.
        surfaceView.getHolder().addCallback(control);
    }

    public interface OnTakePictureCallback {
        void onPictureTaken(Bitmap bitmap);
    }

    public ICameraControl getCameraControl() {
        return control;
    }

    /**
     * The display's rotation in degrees: 0 portrait, 90 or 270 landscape.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        // Takes effect at once on an open camera. Otherwise open() applies it later.
        control.applyOrientation();
    }

    public void start() {
        control.start();
    }

    public void stop() {
        control.stop();
    }

    /**
     * Does nothing while the camera is closed.
     */
    public void takePicture(final OnTakePictureCallback callback) {
        control.takePicture(callback);
    }

    private class Control implements ICameraControl, SurfaceHolder.Callback {
        private PermissionCallback permissionCallback;
        private int cameraId = CAMERA_BACK;
        private int flashMode = FLASH_MODE_OFF;
        /**
         * Records that the owner wants the camera running, separately from camera != null, so
         * refreshPermission reopens only between start and stop.
         */
        private boolean started;
        /**
         * Blocks a second capture and auto-focus while a picture is being taken. close() clears it
         * because a released camera won't call back.
         */
        private boolean takingPicture;
        private Camera camera;
        /**
         * Reused for each query. After open() it describes the opened camera, whose facing and
         * orientation drive rotation().
         */
        private final Camera.CameraInfo info = new Camera.CameraInfo();
        private SurfaceHolder holder;

        @Override
        public void setPermissionCallback(PermissionCallback callback) {
            permissionCallback = callback;
        }

        @Override
        public void refreshPermission() {
            if (started) {
                open();
            }
        }

        @Override
        public int getCameraId() {
            return cameraId;
        }

        @Override
        public void setCameraId(int cameraId) {
            this.cameraId = cameraId;
            if (camera != null) {
                // Close first, because open() returns at once while a camera is held.
                close();
                open();
            }
        }

        @Override
        public int getFlashMode() {
            return flashMode;
        }

        @Override
        public void setFlashMode(int flashMode) {
            this.flashMode = flashMode;
            applyFlashMode();
        }

        void start() {
            started = true;
            open();
        }

        void stop() {
            started = false;
            close();
        }

        private void open() {
            if (camera != null) {
                return;
            }
            // Without permission, nothing opens. The callback is asked (its return value is
            // ignored), and refreshPermission retries once access is granted.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (permissionCallback != null) {
                    permissionCallback.onRequestPermission();
                }
                return;
            }
            int facing = cameraId == CAMERA_FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            // Falls back to camera 0 when no camera faces the requested way. For example, asking
            // for the front camera on a back-only device opens camera 0.
            int id = 0;
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    id = i;
                    break;
                }
            }
            try {
                camera = Camera.open(id);
                // Re-reading is needed because a failed search leaves info describing the last
                // camera examined, not camera id.
                Camera.getCameraInfo(id, info);
            } catch (RuntimeException e) {
                LogUtil.e("CameraView open: " + e);
                // Camera.open throws if the camera is busy or absent. camera stays null, so every
                // later call does nothing.
                camera = null;
                return;
            }
            // Orientation and flash are set before the preview starts.
            applyOrientation();
            applyFlashMode();
            startPreview();
            // Fires on the timer thread first after 2000 ms, then every 2000 ms, and hops to the
            // main thread through the handler. Creating the task replaces any earlier timer.
            CameraThreadPool.createAutoFocusTimerTask(new Runnable() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            autoFocus();
                        }
                    });
                }
            }, 2000);
        }

        private void close() {
            // The timer is cancelled before release, and focus calls already posted find camera
            // null and return.
            CameraThreadPool.cancelAutoFocusTimer();
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            takingPicture = false;
        }

        private void startPreview() {
            if (camera == null || holder == null) {
                return;
            }
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException | RuntimeException e) {
                LogUtil.e("CameraView preview: " + e);
            }
        }

        private void autoFocus() {
            if (camera == null || takingPicture) {
                return;
            }
            try {
                // Cancels any focus still running before starting a new one. The null callback
                // discards the result, and failures are logged and retried on the next tick.
                camera.cancelAutoFocus();
                camera.autoFocus(null);
            } catch (RuntimeException e) {
                LogUtil.e("CameraView focus: " + e);
            }
        }

        /**
         * Degrees the camera's image is turned by for the current display rotation.
         */
        private int rotation() {
            // Front example: sensor 270, display 0 gives (360 - 270) % 360 = 90. Back example:
            // sensor 90, display 270 gives (90 - 270 + 360) % 360 = 180.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return (360 - (info.orientation + orientation) % 360) % 360;
            }
            return (info.orientation - orientation + 360) % 360;
        }

        void applyOrientation() {
            if (camera != null) {
                camera.setDisplayOrientation(rotation());
            }
        }

        private void applyFlashMode() {
            if (camera == null) {
                return;
            }
            // Any value other than ON or AUTO maps to off.
            String mode = flashMode == FLASH_MODE_ON ? Camera.Parameters.FLASH_MODE_ON
                    : flashMode == FLASH_MODE_AUTO ? Camera.Parameters.FLASH_MODE_AUTO : Camera.Parameters.FLASH_MODE_OFF;
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            // If the camera has no flash modes (null) or lacks this one, the parameters stay
            // untouched, and flashMode then differs from what the camera actually does.
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        }

        void takePicture(final OnTakePictureCallback callback) {
            if (camera == null || takingPicture) {
                return;
            }
            takingPicture = true;
            // CameraCommonSettings is read again for each shot, so a change to the shutter setting
            // applies to the next picture.
            camera.enableShutterSound(CameraCommonSettings.newInstance().getShutter());
            // For the front camera the JPEG needs a different turn from its preview. With sensor
            // 270 and display 0 it gets 270, where rotation() gives 90. The angle is fixed now, so
            // a later setOrientation can't affect this shot.
            final int degrees = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (info.orientation + orientation) % 360 : rotation();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(final byte[] data, final Camera taken) {
                    // Capturing stops the preview, so it is restarted here, and clearing the flag
                    // first lets focus and the next shot run again.
                    takingPicture = false;
                    startPreview();
                    // On the single worker thread, saves run one at a time in capture order
                    // without holding up the main thread.
                    CameraThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap bitmap = save(data, degrees);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A picture that can't be decoded reaches no callback.
                                    if (bitmap != null) {
                                        callback.onPictureTaken(bitmap);
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }

        /**
         * Turns the JPEG upright and writes it to the picture folder; null if it can't be read.
         */
        private Bitmap save(byte[] data, int degrees) {
            Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                return null;
            }
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                // Returns a rotated copy. For 90 or 270 degrees, width and height swap, and true
                // enables filtering.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            // Names the file after local time down to milliseconds. Locale.US keeps the digits
            // ASCII.
            String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
            File file = new File(FileUtils.getStorageDir(PICTURE_DIR), name);
            // try-with-resources closes the stream. A write failure is only logged, and the bitmap
            // is still returned.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                LogUtil.e("CameraView save: " + e);
            }
            return bitmap;
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            holder = surfaceHolder;
            startPreview();
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            // Only the holder is stored. The preview is not restarted for the new size.
            holder = surfaceHolder;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Clearing the holder makes startPreview wait for the next surface. The camera itself
            // stays open.
            holder = null;
            if (camera != null) {
                camera.stopPreview();
            }
        }
    }
}
