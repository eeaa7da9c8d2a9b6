/*
 * Camera screen whose captures are triggered remotely: either by an EventBus event tagged
 * "TAG_TAKEPICTUREBLE" or by the BLE protocol calling takePhoto. Both paths end in takePicture. It
 * also offers flash, shutter-sound and camera-switch controls and a thumbnail of the last file in
 * the picture folder. initView binds views, registers with EventBus and the protocol, and prepares
 * a shrink-and-slide animation; the camera starts in onResume and stops in onPause. A finished
 * capture is posted to a main-looper handler that shows the bitmap, animates it and hides the
 * overlay after 1.5 s.
 */
package com.fenvovel.lanzoom.common.view.main.activity;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.Surface;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.veltatra.library.utils.DensityUtil;
import com.veltatra.library.utils.FileUtils;
import com.veltatra.library.utils.ScreenUtil;
import com.veltatra.library.utils.ToastUtil;
import com.veltatra.library.widgets.camera.camera.MediaScanner;
import com.veltatra.library.widgets.camera.controlView.CameraCommonSettings;
import com.veltatra.library.widgets.camera.controlView.CameraThreadPool;
import com.veltatra.library.widgets.camera.controlView.CameraView;
import com.veltatra.library.widgets.camera.controlView.PermissionCallback;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S4.helper.S4BleManager;
import com.fenvovel.lanzoom.S4.helper.response.CameraResponse;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.common.utils.EventBusTag;

import java.io.File;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * description ：远程拍摄
 */
public class RemoteControlPictureActivity extends BaseActivity implements View.OnClickListener, CameraResponse {

    private ImageView flash_icon;
    private ImageView iv_shutter;
    private ImageView iv_picture;
    private ImageView iv_view;
    private CameraView cameraView;
    private ImageView swapCameraBtn;
    /**
     * Used only when the thumbnail is tapped, to scan the newest saved file.
     */
    private MediaScanner mediaScanner;
    /**
     * Built once in initView and restarted for every captured picture.
     */
    private AnimatorSet set;
    /**
     * Overlay shown while a captured picture animates; hideView hides it again.
     */
    private View rl_view;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the camera request sent by
     * permissionCallback.
     */
    private static final int PERMISSIONS_REQUEST_CAMERA = 800;

    /*
     * Initialize the view
     */
    @Override
    protected void initView() {
        // Paired with unregister in onDestroy; without this registration bleTakePicture never
        // receives events.
        EventBus.getDefault().register(this);
        mediaScanner = new MediaScanner(this);
        rl_view = findView(R.id.rl_view);
        iv_view = findView(R.id.iv_view);
        cameraView = (CameraView) findViewById(R.id.camera_view);
        swapCameraBtn = findView(R.id.change_camera);
        iv_shutter = findView(R.id.iv_shutter);
        iv_picture = findView(R.id.iv_picture);
        flash_icon = findView(R.id.flash_icon);
        iv_shutter.setOnClickListener(this);
        flash_icon.setOnClickListener(this);
        iv_picture.setOnClickListener(this);
        swapCameraBtn.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        // The camera control calls permissionCallback when it needs access; the answer comes back
        // through onRequestPermissionsResult.
        cameraView.getCameraControl().setPermissionCallback(permissionCallback);
        setOrientation(getResources().getConfiguration());

        setupFlashMode();
        getPicture();
        setShutter();

        //动画效果
        set = new AnimatorSet();
        // The preview image scales from 1 to 0 while moving left by half the display width minus
        // 25dp and down by half the display height minus 25dp. On a 1080-pixel-wide display the
        // horizontal move is -(540 minus 25dp in pixels).
        set.playTogether(
                ObjectAnimator.ofFloat(iv_view, "scaleX", 1.0f, 0),
                ObjectAnimator.ofFloat(iv_view, "scaleY", 1.0f, 0),
                ObjectAnimator.ofFloat(iv_view, "translationX", -(ScreenUtil.getDisplayWidth() / 2 - DensityUtil.dip2px(this, 25f))),
                ObjectAnimator.ofFloat(iv_view, "translationY", ScreenUtil.getDisplayHeight() / 2 - DensityUtil.dip2px(this, 25f)));
        set.setInterpolator(new LinearInterpolator());
        // Registers this activity as the protocol's CameraResponse, which is how takePhoto gets
        // called.
        S4BleManager.getProtocal().reveiverCameraResponse(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_CAMERA) {
            // Only the first result is checked because only the CAMERA permission is requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraView.getCameraControl().refreshPermission();
            } else {
                ToastUtil.getInstance(this).showShort(getString(R.string.open_camera_failure));
            }
        }
    }

    /**
     * Maps the configuration to degrees. Portrait gives 0. Landscape gives 90 when the display
     * rotation is ROTATION_0 or ROTATION_90, and 270 otherwise, so landscape at ROTATION_270
     * yields 270. Any other configuration gives 0. The local starts as a rotation constant but
     * always ends as degrees.
     */
    private void setOrientation(Configuration config) {
        int orientation = getWindowManager().getDefaultDisplay().getRotation();
        switch (config.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                orientation = 0;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_90) {
                    orientation = 90;
                } else {
                    orientation = 270;
                }
                break;
            default:
                cameraView.setOrientation(0);
                orientation = 0;
                break;
        }
        cameraView.setOrientation(orientation);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here and starting in onResume keeps the camera held only while the screen is in
        // front.
        cameraView.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraView.start();
    }

    private void takePicture() {
        cameraView.takePicture(takePictureCallback);
    }

    // 在两个摄像头之间切换
    private void setCameraId() {
        // Any id other than 1 switches to 1, so the toggle settles on the ids 1 and 2.
        if (cameraView.getCameraControl().getCameraId() == 1) {
            cameraView.getCameraControl().setCameraId(2);
        } else {
            cameraView.getCameraControl().setCameraId(1);
        }
    }

    /**
     * Update the flash icon to match the current flash mode (1 on, 0 off, 2 auto)
     */
    private void setupFlashMode() {
        // Values other than 0, 1 and 2 leave the icon unchanged.
        int flashmode = cameraView.getCameraControl().getFlashMode();
        if (flashmode == 1) {
            flash_icon.setImageResource(R.drawable.icon_flash_open);
        } else if (flashmode == 0) {
            flash_icon.setImageResource(R.drawable.icon_flash_close);
        } else if (flashmode == 2) {
            flash_icon.setImageResource(R.drawable.icon_flash_auto);
        }
    }

    private void setShutter() {
        // Reads the shared shutter-sound setting; the icon shows sound when it is on and mute when
        // it is off.
        boolean isenable = CameraCommonSettings.newInstance().getShutter();
        if (isenable) {
            iv_shutter.setImageResource(R.drawable.icon_sound);
        } else {
            iv_shutter.setImageResource(R.drawable.icon_mute);
        }
    }

    /**
     * 取出相册图片显示
     */
    private void getPicture() {
        // Shows the last entry of the folder listing, indexing listFiles by the length of list. If
        // the folder is missing or empty, the thumbnail's enabled state is not changed here.
        File file = FileUtils.getStorageDir("lanzooms4Picture");
        if (null != file && null != file.list() && file.list().length > 0) {
            iv_picture.setEnabled(true);
            Glide.with(this)
                    .load("file://" + file.listFiles()[file.list().length - 1].getPath())
                    .asBitmap()
                    .placeholder(R.drawable.half_white)
                    .into(iv_picture);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shutter:
                // Flips the shared shutter-sound setting, then refreshes the icon from the new
                // value.
                CameraCommonSettings.newInstance().setShutter(!CameraCommonSettings.newInstance().getShutter());
                setShutter();
                break;
            case R.id.flash_icon:
                // 自动 -> 开 -> 关 -> 自动
                if (cameraView.getCameraControl().getFlashMode() == 2) {
                    cameraView.getCameraControl().setFlashMode(1);
                } else if (cameraView.getCameraControl().getFlashMode() == 1) {
                    cameraView.getCameraControl().setFlashMode(0);
                } else if (cameraView.getCameraControl().getFlashMode() == 0) {
                    cameraView.getCameraControl().setFlashMode(2);
                }
                // A mode outside 0, 1 and 2 is not advanced, and the icon is left as it was.
                setupFlashMode();
                break;
            case R.id.change_camera:
                setCameraId();
                break;
            case R.id.iv_picture:
                File file = FileUtils.getStorageDir("lanzooms4Picture");
                // Tapping the thumbnail passes the last listed file's full path to the media
                // scanner; nothing happens when the folder is missing or empty.
                if (null != file && null != file.list() && file.list().length > 0) {
                    String filename = file.list()[file.list().length - 1];
                    mediaScanner.scanFile(file.getAbsolutePath() + "/" + filename, null);
                }
                break;
            case R.id.iv_close:
                finish();
                break;
            default:
                break;
        }
    }

    //接收事件
    @Subscriber(tag = "TAG_TAKEPICTUREBLE")
    public void bleTakePicture(EventBusTag bus) {
        // Skips the capture when the activity is already finishing, so a late event does not touch
        // a closing camera.
        if (!isFinishing()) {
            takePicture();
        }
    }

    @Override
    protected void onDestroy() {
        // The autofocus timer is cancelled before unregistering and before the base teardown.
        CameraThreadPool.cancelAutoFocusTimer();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * All view work is posted to the main-looper handler, so views are touched on the main thread
     * whichever thread delivers the picture.
     */
    private CameraView.OnTakePictureCallback takePictureCallback = new CameraView.OnTakePictureCallback() {
        @Override
        public void onPictureTaken(final Bitmap bitmap) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //设置动画
                    iv_view.setImageBitmap(bitmap);
                    iv_picture.setImageBitmap(bitmap);
                    // The animation runs for 600 ms and the overlay hides at 1500 ms, so the
                    // shrunk overlay stays visible for about 900 ms after the animation ends.
                    set.setDuration(600).start();
                    rl_view.setVisibility(View.VISIBLE);
                    handler.postDelayed(hideView, 1500);
                    // The thumbnail is enabled here even when getPicture found no files earlier.
                    iv_picture.setEnabled(true);
                }
            });
        }
    };

    @Override
    public void takePhoto() {
        // Same finishing check as bleTakePicture, applied to captures triggered by the protocol.
        if (!isFinishing()) {
            takePicture();
        }
    }

    protected Handler handler = new Handler(Looper.getMainLooper());
    private Runnable hideView = new Runnable() {
        @Override
        public void run() {
            rl_view.setVisibility(View.GONE);
        }
    };

    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public boolean onRequestPermission() {
            // Requests only CAMERA, under the code that onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(RemoteControlPictureActivity.this, new String[]{android.Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
            return false;
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_remotecontrolpicture;
    }

}
