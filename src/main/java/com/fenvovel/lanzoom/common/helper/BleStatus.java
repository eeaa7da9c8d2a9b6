/*
 * Keeps one shared copy of the watch connection state and the phone-side helpers, and reacts to
 * watch requests for the phone ring, the remote camera and music hints. Call init once before
 * using getPhoneManage or getMusicPlay. init also registers a phone-state receiver. The ring flow
 * runs through startAlarm and stopAlarm, which start and stop MediaPlayerService and show or
 * dismiss a CloseRingDialog. The camera flow checks which screen is on top, then asks for camera
 * permission before opening RemoteControlPictureActivity. Every screen check treats the last entry
 * of App.getActivities() as the foreground activity.
 */
package com.fenvovel.lanzoom.common.helper;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToastUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.S2MainActivity;
import com.fenvovel.lanzoom.S2c.S2cMainActivity;
import com.fenvovel.lanzoom.S4.S4MainActivity;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.common.utils.DefaultRationale;
import com.fenvovel.lanzoom.common.view.function.activity.CameraWidgetsHelpActivity;
import com.fenvovel.lanzoom.common.view.main.activity.RemoteControlPictureActivity;
import com.fenvovel.lanzoom.widgets.dialog.CloseRingDialog;
import com.fenvovel.lanzoom.widgets.dialog.ReminderDialog;

import java.util.List;

/**
 * explain:存放蓝牙连接状态，单例类
 */

public class BleStatus {
    /**
     * Both helpers stay null until init runs, so their getters return null before then.
     */
    private PhoneManage phoneManage;
    private MusicPlay musicPlay;
    private static BleStatus bleStatus;
    /**
     * Stores the state exactly as set; checkConnect and NotificationBleService forward data only
     * when it equals 2.
     */
    private int connectState;
    //是否是连接和断开自动连接
    private boolean isAuto;
    private boolean isPause;
    //是否在同步
    private int isSyn;
    //是否改正了时间
    private boolean isCorrect;
    /**
     * True from the moment startAlarm launches MediaPlayerService until stopAlarm clears it.
     * startAlarm reads this flag to decide whether to start or stop.
     */
    private boolean startAlarm;
    /**
     * Holds the dialog shown by the latest startAlarm call so that stopAlarm can dismiss it. It
     * stays null when no dialog was requested.
     */
    private CloseRingDialog closeRingDialog;

    /**
     * Uses double-checked locking. The outer null test skips the lock once the instance exists,
     * and the inner test stops two threads that both passed the first check from each building an
     * instance.
     */
    public static BleStatus getInstance() {
        if (bleStatus == null) {
            synchronized (BleStatus.class) {
                if (bleStatus == null) {
                    bleStatus = new BleStatus();
                }
            }
        }
        return bleStatus;
    }

    /**
     * Both helpers get the application context. The receiver is registered here, so each extra
     * call to init registers another receiver.
     */
    public void init() {
        phoneManage = new PhoneManage(App.getInstance());
        musicPlay = new MusicPlay(App.getInstance());
        registerPhone();
    }


    /**
     * Each call builds a new PhoneBroadcastReceiver and registers it against the application
     * context for PHONE_STATE broadcasts. It asks for the highest possible priority.
     */
    public void registerPhone() {
        PhoneBroadcastReceiver phoneBroadcastReceiver = new PhoneBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        intentFilter.setPriority(Integer.MAX_VALUE);
        App.getInstance().registerReceiver(
                phoneBroadcastReceiver, intentFilter);
    }

    public PhoneManage getPhoneManage() {
        return phoneManage;
    }

    public MusicPlay getMusicPlay() {
        return musicPlay;
    }

    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }

    public int getConnectState() {
        return connectState;
    }

    public boolean isAuto() {
        return isAuto;
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    public boolean isPause() {
        return isPause;
    }

    public void setPause(boolean pause) {
        isPause = pause;
    }


    public int isSyn() {
        return isSyn;
    }

    public void setSyn(int syn) {
        isSyn = syn;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    public boolean isStartAlarm() {
        return startAlarm;
    }

    public void setStartAlarm(boolean startAlarm) {
        this.startAlarm = startAlarm;
    }

    /**
     * 在主界面且未暂停时，提示进入音乐页面
     */
    public void isHome() {
        // The hint appears only when the top activity is one of the three main screens and isPause
        // is false. A null or empty list shows nothing.
        List<BaseActivity> activities = App.getActivities();
        if (activities != null && activities.size() > 0) {
            if (activities.get(activities.size() - 1) instanceof S4MainActivity
                    || activities.get(activities.size() - 1) instanceof S2MainActivity
                    || activities.get(activities.size() - 1) instanceof S2cMainActivity) {
                if (!isPause) {
                    ToastUtil.getInstance(App.getInstance()).showShort(ResourceHelper.getString(R.string.gotomusic));
                }
            }
        }
    }

    /**
     * 打开远程控制相机
     */
    public void OpenCamera() {
        // With no tracked activities there is no screen to start from, so the request is dropped.
        List<BaseActivity> activities = App.getActivities();
        if (activities == null || activities.size() <= 0) {
            return;
        }
        if (activities.get(activities.size() - 1) instanceof RemoteControlPictureActivity) {
            //已经在拍照
            return;
        }
        // Passes only when the top screen is one of the three main screens or the camera help
        // screen; any other screen ignores the request.
        if (!(activities.get(activities.size() - 1) instanceof S4MainActivity
                || activities.get(activities.size() - 1) instanceof S2MainActivity
                || activities.get(activities.size() - 1) instanceof S2cMainActivity
                || activities.get(activities.size() - 1) instanceof CameraWidgetsHelpActivity)
                ) {
            //不在主界面或相机帮助界面
            return;
        }
        // The top activity becomes the host for the permission dialogs and for starting the camera
        // screen.
        requestPermission(activities.get(activities.size() - 1));

    }

    /**
     * 开启铃声
     */
    public void startAlarm(boolean isShowDialog) {
        // Works as a toggle. A second request while the ring is active stops it instead of
        // restarting the service.
        if (startAlarm) {
            stopAlarm();
        } else {
            Intent intent = new Intent(App.getInstance(), MediaPlayerService.class);
            App.getInstance().startService(intent);
            setStartAlarm(true);
            // The dialog is attached to the top activity. It is created only when the caller asks
            // for it and at least one activity is tracked.
            if (App.getActivities().size() > 0 && isShowDialog) {
                BaseActivity activity = App.getActivities().get(App.getActivities().size() - 1);
                closeRingDialog = new CloseRingDialog(activity);
                closeRingDialog.show();
            }
        }
    }

    /**
     * 停止铃声
     */
    public void stopAlarm() {
        // The dialog is dismissed and the reference is cleared.
        if (closeRingDialog != null) {
            closeRingDialog.dismiss();
            closeRingDialog = null;
        }
        // Clears the flag before stopping the service, so a startAlarm arriving afterwards starts
        // a fresh ring. MediaPlayerService also ends up here when playback fails or a non-looping
        // ring completes.
        setStartAlarm(false);
        Intent intent = new Intent(App.getInstance(), MediaPlayerService.class);
        App.getInstance().stopService(intent);
    }

    /**
     * 权限检查
     */
    private void requestPermission(final BaseActivity activity) {
        // With permission already granted, the camera screen opens at once. Otherwise an
        // explanation dialog comes first, and the system request is made only after the user taps
        // OK.
        if (ActivityCompat.checkSelfPermission(APPContextHelper.getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //未获取拍照权限
            //显示获取权限理由对话框
            new ReminderDialog(activity)
                    .setMsg(ResourceHelper.getString(R.string.dialog_play_permission))
                    .setCancelListener(new ReminderDialog.OnReminderClickListener() {
                        @Override
                        public void onClick(ReminderDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .setOkListener(new ReminderDialog.OnReminderClickListener() {
                        @Override
                        public void onClick(ReminderDialog dialog) {
                            dialog.dismiss();
                            // AndPermission runs the actual request. A grant opens the camera
                            // screen. Cancel closes the dialog and nothing else happens.
                            AndPermission
                                    .with(activity)
                                    .permission(Manifest.permission.CAMERA)
                                    .rationale(new DefaultRationale())
                                    .onGranted(new Action() {
                                        @Override
                                        public void onAction(List<String> strings) {
                                            activity.startActivity(new Intent(activity,
                                                    RemoteControlPictureActivity.class));
                                        }
                                    })
                                    .onDenied(new Action() {
                                        @Override
                                        public void onAction(@NonNull List<String> data) {
                                            // 权限被拒绝且不再询问时，给一个dialog提示用户手动打开
                                            if (AndPermission.hasAlwaysDeniedPermission(activity, data)) {
                                                new ReminderDialog(activity)
                                                        .setMsg(ResourceHelper.getString(R.string.open_camera_fail))
                                                        .setOkListener(new ReminderDialog.OnReminderClickListener() {
                                                            @Override
                                                            public void onClick(ReminderDialog dialog) {
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                        .show();
                                            }
                                        }
                                    }).start();
                        }
                    })
                    .show();

        } else {
            //已获取到拍照权限
            activity.startActivity(
                    new Intent(activity, RemoteControlPictureActivity.class));
        }
    }


    /**
     * Returns true only for state 2.
     */
    public boolean checkConnect() {
        return getConnectState() == 2;
    }


}
