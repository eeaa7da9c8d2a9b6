/*
 * Manages a paired watch's firmware: it reads the version from the watch over Bluetooth, asks the
 * server for the current release, downloads that package into app storage and runs an over-the-air
 * update. A version read is sent from initView or the version row. Its GETDEVICEVERSION reply
 * starts checkAuto, which calls downFirmware when the versions differ, and downFirmware offers the
 * package through FirmwareCheckDialog. Confirming sends enterOta, and the ENTEROTA reply passes
 * the package to firmware(), which starts the DFU service. After that, mDfuProgressListener drives
 * the progress dialog. The fields localVersion and newVersion carry state across these
 * asynchronous steps, and mResumed with mDfuCompleted decides when the DFU notification is
 * cancelled.
 */
package com.fenvovel.lanzoom.S2c.view.menu;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.NetUtil;
import com.veltatra.library.utils.ToastUtil;
import com.fenvovel.bluetooth.sdk.dfu.DfuService;
import com.fenvovel.bluetooth.sdk.dfu.S4DfuCallback;
import com.fenvovel.bluetooth.sdk.dfu.utilDfuS4;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2c.blue.S2cBleManager;
import com.fenvovel.lanzoom.S2c.blue.response.S2cCommandResponse;
import com.fenvovel.lanzoom.S2c.blue.response.S2cResponseEnum;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSFirmware;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleManagerBase;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.view.WebActivity;
import com.fenvovel.lanzoom.common.view.main.activity.FAQHelpListActivity;
import com.fenvovel.lanzoom.widgets.CustomTextView;
import com.fenvovel.lanzoom.widgets.dialog.FirmwareCheckDialog;
import com.fenvovel.lanzoom.widgets.dialog.ProgressDialog;
import com.fenvovel.lanzoom.widgets.dialog.UpdateFinishDialog;
import com.fenvovel.lanzoom.widgets.dialog.UpdateVersionDialog;

import java.io.File;
import java.util.Locale;

/**
 * Implements both dialog listener interfaces itself, so the dialogs built in initView call back
 * into OnUpdateListener and OnCheckListener on this activity.
 */
public class S2cWatchManageActivity extends BaseActivity implements View.OnClickListener, UpdateVersionDialog.UpdateVersionDialogListener, FirmwareCheckDialog.FirmwareCheckListener {
    private CustomTextView ctv_version;
    private ImageView iv_red;
    /**
     * localVersion is the trimmed version string the watch reports; newVersion is set only when a
     * package is offered, and is later used to rebuild the package file name and the progress
     * text.
     */
    private String newVersion, localVersion;
    private ProgressDialog dialog;
    private UpdateVersionDialog updateVersionDialog;
    private FirmwareCheckDialog firmwareCheckDialog;
    private Locale curLocale;
    private UpdateFinishDialog updateFinishDialog;
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_watchmanage;
    }
    protected Handler handler = new Handler();

    @Override
    protected void initView() {
        // The locale is read once here; the instructions link compares only its language code.
        curLocale = getResources().getConfiguration().locale;
        iv_red = (ImageView) findView(R.id.iv_red);
        ctv_version = (CustomTextView) findView(R.id.ctv_version);
        findView(R.id.iv_back).setOnClickListener(this);
        findView(R.id.ctv_help).setOnClickListener(this);
        findView(R.id.rl_version).setOnClickListener(this);
        findView(R.id.ctv_about).setOnClickListener(this);
        findView(R.id.ctv_unbind).setOnClickListener(this);
        findView(R.id.ctv_instructions).setOnClickListener(this);
        // The null checks create each dialog once per activity instance, even if initView runs
        // again.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        if (updateVersionDialog == null) {
            updateVersionDialog = new UpdateVersionDialog(this);
            updateVersionDialog.setUpdateVersionDialogListener(this);
        }
        if (firmwareCheckDialog == null) {
            firmwareCheckDialog = new FirmwareCheckDialog(this);
            firmwareCheckDialog.setFirmwareCheckListener(this);
        }
        if (updateFinishDialog == null) {
            updateFinishDialog = new UpdateFinishDialog(this);
        }

        // Registered before any update can start so that no DFU stage is missed; onDestroy undoes
        // this registration.
        utilDfuS4.getInstance().registerDfu(this, mDfuProgressListener);
        // The version is requested only while connected; the reply arrives later through response,
        // which in turn starts the server check.
        if (BleStatus.getInstance().checkConnect()) {
            S2cBleManager.getProtocal().getDeviceInfo(2, response);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_version:
                // Tapping the version row repeats the whole read, check and download chain; with
                // no connection, the user is only told to bind a watch.
                if (BleStatus.getInstance().checkConnect()) {
                    S2cBleManager.getProtocal().getDeviceInfo(2, response);
                } else {
                    ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(getString(R.string.bindwatch));
                }

                break;
            case R.id.ctv_about:
                Intent intent = new Intent(this, S2cWatchInfoActivity.class);
                // Passes whatever version was last reported, which is null if the watch has not
                // answered yet.
                intent.putExtra("localVersion", localVersion);
                startActivity(intent);
                break;
            case R.id.ctv_help:
                // The help click is counted only when the network is available, but the help list
                // opens either way.
                if (NetUtil.networkEnable()) {
                    NetWorkManager.getInstance().clickNum(2);
                }
                startActivity(new Intent(this, FAQHelpListActivity.class));
                break;

            case R.id.ctv_instructions:
                Intent intent2 = new Intent(this, WebActivity.class);
                intent2.putExtra("title", getString(R.string.manage_mual));
                // Chinese gets the Chinese manual; every other language falls back to the English
                // one.
                if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                    intent2.putExtra("url", "http://manual.example/zh/");
                } else {
                    intent2.putExtra("url", "http://manual.example/en/");
                }
                startActivity(intent2);
                break;
            case R.id.ctv_unbind:
                startActivity(new Intent(this, S2cDeleteWatchActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mResumed lets onDfuCompleted know whether the notification can be cancelled now or must
        // wait until the screen returns.
        mResumed = true;
        // A DFU that finished while the activity was paused left its notification in place; it is
        // cancelled here once, and the flag is cleared.
        if (mDfuCompleted) {
            utilDfuS4.getInstance().Notifycancel(App.getInstance());
            mDfuCompleted = false;
        }
    }

    private boolean mResumed;
    private boolean mDfuCompleted;

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerDfu call in initView.
        utilDfuS4.getInstance().unregisterDfu(App.getInstance());
    }

    /**
     * 检测版本
     */
    private void checkAuto() {
        // Runs after the GETDEVICEVERSION reply has set localVersion; the server result arrives as
        // a ZSFirmware in result[0].
        NetWorkManager.getInstance().getFirmware(localVersion.trim(), new ResultListener() {
            @Override
            public void onSuccess(Object... result) {
                ZSFirmware firmware = (ZSFirmware) result[0];
                // Uses exact string equality. For example, a watch on 1.0.3 with a server release
                // of 1.0.3 hides the red dot. Any difference, even an older server version, shows
                // the dot and fetches the package.
                if (firmware.getVersion_name().equals(localVersion.trim())) {
                    iv_red.setVisibility(View.GONE);
                } else {
                    iv_red.setVisibility(View.VISIBLE);
                    downFirmware(firmware);
                }
            }

            @Override
            public void onError(String error) {
                LogUtil.e("检查版本更新失败");
            }
        });
    }

    /**
     * 下载固件
     */
    private void downFirmware(final ZSFirmware zsFirmware) {
        // The server reply can arrive after the screen has been closed; in that case no dialog is
        // shown.
        if (isFinishing()) {
            return;
        }
        // The file name embeds the version, so version 1.0.4 gives update_lanzooms2c1.0.4.zip. The
        // same pattern is rebuilt in the ENTEROTA reply and in onDfuCompleted, so all three must
        // stay in step.
        final String fileName = "update_lanzooms2c" + zsFirmware.getVersion_name() + ".zip";
        File file = new File(getFilesDir(), fileName);
        // A package saved by an earlier download is offered straight away, without going to the
        // network.
        if (file.exists()) {
            dialog.hide();
            newVersion = zsFirmware.getVersion_name();
            String msg = getString(R.string.new_firmware, "V" + newVersion);
            firmwareCheckDialog.setMsg(msg, file.getAbsolutePath());
            firmwareCheckDialog.show();
            return;
        } else {
            NetWorkManager.getInstance().DownloadFirmware(zsFirmware.getPack_url(), fileName,
                    new ResultListener() {
                        @Override
                        public void onSuccess(Object... result) {
                            // Existence is checked again after the download reports success; if
                            // the file is absent, nothing is offered.
                            File file = new File(getFilesDir(), fileName);
                            if (!file.exists()) {
                                return;
                            }
                            dialog.hide();
                            newVersion = zsFirmware.getVersion_name();
                            String newString = getString(R.string.new_firmware, "V" + newVersion);
                            firmwareCheckDialog.setMsg(newString, file.getAbsolutePath());
                            firmwareCheckDialog.show();
                        }

                        @Override
                        public void onError(String error) {
                            // A failed download hides the progress dialog and shows a toast;
                            // newVersion stays unchanged.
                            dialog.hide();
                            ToastUtil.getInstance(S2cWatchManageActivity.this).showShort(getString(R.string.updateversionfail));
                        }
                    });

        }
    }

    @Override
    public void OnUpdateListener() {
        //发广播去升级
        utilDfuS4.getInstance().sendBroadcast(App.getInstance());
    }

    @Override
    public void OnCheckListener(String path) {
        if (isFinishing()) {
            return;
        }
        updateVersionDialog.setMsg(getString(R.string.updatewatch));
        updateVersionDialog.show();
        //进入OTA模式
        S2cBleManager.getProtocal().enterOta(response);
    }

    /**
     * Refuses to start while a DfuService is already running, or when there is no path. Otherwise
     * it clears pending Bluetooth requests and refreshes the cache for the stored watch address,
     * then starts DFU with that address and the stored watch name.
     */
    private void firmware(String path) {
        if(isDfuServiceRunning()){
            ToastUtil.getInstance(S2cWatchManageActivity.this).showShort(getString(R.string.updatewatch1));
            return;
        }
        if (path == null) {
            ToastUtil.getInstance(S2cWatchManageActivity.this).showShort(getString(R.string.updateversionfail));
            return;
        }

        BleManagerBase.getClient().clearRequest(SPCommon.newInstance().getBleAdress(), 0);
        BleManagerBase.getClient().refreshCache(SPCommon.newInstance().getBleAdress());
        //启动服务升级
        utilDfuS4.getInstance().starDfu(App.getInstance(),path, SPCommon.newInstance().getBleAdress(), SPCommon.newInstance().getWatchName());
    }

    private boolean isDfuServiceRunning() {
        final ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Walks every running service reported by the system and stops at the first one whose
        // class name matches DfuService.
        for (final ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DfuService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each stage callback resets the bar to 0 and shows that stage's text; only onProgressChanged
     * sets a real percentage.
     */
    private final S4DfuCallback mDfuProgressListener = new S4DfuCallback() {
        @Override
        public void onDeviceConnecting(String deviceAddress) {
            updateVersionDialog.setProgressBar(0);
            updateVersionDialog.setMsg(getString(R.string.updatewatch2));
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            updateVersionDialog.setProgressBar(0);
            updateVersionDialog.setMsg(getString(R.string.updatewatch3));
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            updateVersionDialog.setProgressBar(0);
            updateVersionDialog.setMsg(getString(R.string.updatewatch4));
        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            LogUtil.e("S2c阿强进度：" + percent);
            updateVersionDialog.setProgressBar(percent);
            // The message shows the version being installed, taken from newVersion.
            String msg = getString(R.string.update,newVersion.trim());
            updateVersionDialog.setMsg(msg);
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            updateVersionDialog.setProgressBar(0);
            updateVersionDialog.setMsg(getString(R.string.updatewatch5));
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            updateFinishDialog.hide();
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            // Clears a stored shake flag after success, before the version label and red dot are
            // updated to the installed version.
            SPCommon.newInstance().setShakeLongTime(false);
            // The installed package becomes the local version, so the label and the next About
            // screen show it without another read.
            localVersion = newVersion;
            updateVersionDialog.hide();
            ctv_version.setText(getString(R.string.watchversion) + " V" + newVersion);
            iv_red.setVisibility(View.GONE);

            // The cached package is deleted once installed, so a later check downloads again
            // instead of reusing it.
            final String fileName = "update_lanzooms2c" + newVersion.trim() + ".zip";
            File file = new File(getFilesDir(), fileName);
            if(file.exists()){
                file.delete();
            }

            // Cancel the DFU notification after a short delay
            if (mResumed) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        utilDfuS4.getInstance().Notifycancel(App.getInstance());
                    }
                }, 200);
            } else {
                // Save that the DFU process has finished
                mDfuCompleted = true;
            }
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            updateVersionDialog.hide();
            // No failure toast is shown if a completion has already been recorded; the
            // notification is cancelled after 200 ms in both cases.
            if(!mDfuCompleted){
                ToastUtil.getInstance(App.getInstance()).showShort(getString(R.string.updateversionfail));
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    utilDfuS4.getInstance().Notifycancel(App.getInstance());
                }
            }, 200);
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            // Any DFU error closes the progress dialog, reports failure, and cancels the
            // notification after the same 200 ms delay.
            updateVersionDialog.hide();
            ToastUtil.getInstance(App.getInstance()).showShort(getString(R.string.updateversionfail));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    utilDfuS4.getInstance().Notifycancel(App.getInstance());
                }
            }, 200);
        }
    };

    /**
     * Handles the replies to the version read and to the OTA command; any other reply type falls
     * through the switch.
     */
    private S2cCommandResponse response = new S2cCommandResponse() {

        @Override
        public void onResponseSuccess(Object... objects) {
            S2cResponseEnum sre = (S2cResponseEnum) objects[0];
            switch (sre) {
                case GETDEVICEVERSION:
                    // objects[1] holds the version text, which is trimmed before display and
                    // comparison.
                    localVersion = ((String) objects[1]).trim();
                    ctv_version.setText(getString(R.string.watchversion) + " V" + localVersion);
                    checkAuto();
                    break;
                case ENTEROTA:
                    final String fileName = "update_lanzooms2c" + newVersion.trim() + ".zip";
                    File file = new File(getFilesDir(), fileName);
                    // If the package has been removed since it was offered, the OTA
                    // acknowledgement is ignored and DFU is not started.
                    if (!file.exists()) {
                        return;
                    }
                    firmware(file.getAbsolutePath());
                    break;
            }
        }

        @Override
        public void onResponseFail(Object o) {

        }
    };

}
