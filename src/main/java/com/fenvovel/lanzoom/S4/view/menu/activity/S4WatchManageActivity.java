/*
 * Shows the watch management entries and handles firmware updates for the connected watch. A
 * hardware version answer (onWare) is displayed and sent to the server to fetch the latest
 * firmware entry. A different version name shows the red dot, and the package is reused from app
 * files or downloaded there. Confirming the check dialog starts DFU one second later through the
 * DFU helper, whose callbacks drive the update dialog. On success the callbacks record the new
 * version and delete the package. mResumed and mDfuCompleted together put off cancelling the DFU
 * notification until the screen is visible.
 */
package com.fenvovel.lanzoom.S4.view.menu.activity;

import android.app.ActivityManager;
import android.content.Context;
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
import com.fenvovel.lanzoom.S4.helper.S4BleManager;
import com.fenvovel.lanzoom.S4.helper.response.WareResponse;
import com.fenvovel.lanzoom.S4.view.main.activity.S4WatchInfoActivity;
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

public class S4WatchManageActivity extends BaseActivity implements View.OnClickListener, WareResponse,UpdateVersionDialog.UpdateVersionDialogListener,FirmwareCheckDialog.FirmwareCheckListener {

    private CustomTextView ctv_version;
    /**
     * localVersion is the trimmed version last reported by the watch. newVersion is the server
     * version being installed and is set before the check dialog appears.
     */
    private String localVersion, newVersion;
    private UpdateVersionDialog updateVersionDialog;
    private UpdateFinishDialog updateFinishDialog;
    private FirmwareCheckDialog firmwareCheckDialog;
    /**
     * mResumed tracks visibility between onResume and onPause. mDfuCompleted marks a completion
     * that happened while the screen was not visible.
     */
    private boolean mResumed, mDfuCompleted;
    private ImageView iv_red;
    private ProgressDialog dialog;
    private Locale curLocale;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_watchmanage;
    }

    @Override
    protected void initView() {
        // The locale is read once, so the manual language follows the configuration at creation
        // time.
        curLocale = getResources().getConfiguration().locale;
        iv_red = (ImageView) findView(R.id.iv_red);
        ctv_version = (CustomTextView) findView(R.id.ctv_version);
        findView(R.id.iv_back).setOnClickListener(this);
        findView(R.id.ctv_help).setOnClickListener(this);
        findView(R.id.rl_version).setOnClickListener(this);
        findView(R.id.ctv_about).setOnClickListener(this);
        findView(R.id.ctv_unbind).setOnClickListener(this);
        findView(R.id.ctv_instructions).setOnClickListener(this);

        // Each dialog is created once and reused for later checks and updates.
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
        // Version answers are delivered to onWare. The DFU listener registered next is released in
        // onDestroy.
        S4BleManager.getProtocal().reveiverWareResponse(this);
        utilDfuS4.getInstance().registerDfu(this, mDfuProgressListener);
        // Without a connection no version is requested, and the label stays unset until rl_version
        // is tapped while connected.
        if (BleStatus.getInstance().checkConnect()) {
            S4BleManager.getProtocal().getHardware();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ctv_about:
                startActivity(new Intent(this, S4WatchInfoActivity.class));
                break;
            case R.id.ctv_instructions: {
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", getString(R.string.manage_mual));
                // Compares only the language code: Chinese gets the Chinese manual and every other
                // language gets the English one.
                if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage()))
                    intent.putExtra("url", "http://watch-manual.example/zh/");
                else
                    intent.putExtra("url", "http://watch-manual.example/en/");
                startActivity(intent);
            }
            break;
            case R.id.ctv_help:
                // The click is counted only when the network is available; the help list opens
                // either way.
                if (NetUtil.networkEnable()) {
                    NetWorkManager.getInstance().clickNum(2);
                }
                startActivity(new Intent(this, FAQHelpListActivity.class));
                break;
            case R.id.rl_version:
                if (BleStatus.getInstance().checkConnect()) {
                    // Re-registers this screen as the version receiver before each manual query.
                    S4BleManager.getProtocal().reveiverWareResponse(this);
                    S4BleManager.getProtocal().getHardware();
                } else {
                    ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(getString(R.string.bindwatch));
                }
                break;
            case R.id.ctv_unbind:
                startActivity(new Intent(this, S4DeleteWatchActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        // A DFU that finished while the screen was paused has its notification cancelled here, and
        // the flag is cleared so this happens once.
        if (mDfuCompleted) {
            utilDfuS4.getInstance().Notifycancel(App.getInstance());
            mDfuCompleted = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        utilDfuS4.getInstance().unregisterDfu(App.getInstance());
    }

    @Override
    public void onWare(int type, String result) {
        // Answers of type 1 are ignored. Any other type is treated as the version string and
        // triggers the server check.
        if (type != 1) {
            localVersion = result.trim();
            ctv_version.setText(getString(R.string.watchversion)+" " + localVersion);
            checkAuto();
        }
    }

    private void checkAuto() {
        // On success, objects[0] is the latest firmware entry for the reported version.
        NetWorkManager.getInstance().getFirmware(localVersion.trim(), new ResultListener() {
            @Override
            public void onSuccess(Object... objects) {
                ZSFirmware zsFirmware = (ZSFirmware) objects[0];
                // This is plain string equality, so any difference, not only a higher version,
                // shows the red dot and fetches the package; for example, local "1.2" against
                // server "1.3".
                if (zsFirmware.getVersion_name().equals(localVersion.trim())) {
                    iv_red.setVisibility(View.GONE);
                } else {
                    iv_red.setVisibility(View.VISIBLE);
                    downFirmware(zsFirmware);
                }
            }

            @Override
            public void onError(String msg) {
                LogUtil.e("检查版本更新失败");
            }
        });
    }

    private void downFirmware(final ZSFirmware zsFirmware) {
        // Skips the update work when the screen is already closing.
        if (isFinishing())
            return;
        // The package name is the fixed prefix plus the version name plus ".zip" in app files, for
        // example version 1.3 becomes "update_lanzooms41.3.zip". onDfuCompleted rebuilds the same
        // name to delete it.
        final String fileName = "update_lanzooms4" + zsFirmware.getVersion_name() + ".zip";
        File file = new File(getFilesDir(), fileName);
        // An already downloaded package is offered at once, without downloading again.
        if (file.exists()) {
            dialog.hide();
            newVersion = zsFirmware.getVersion_name();
            String msg = getString(R.string.new_firmware, newVersion);
            firmwareCheckDialog.setMsg(msg,file.getAbsolutePath());
            firmwareCheckDialog.show();
        } else {
            NetWorkManager.getInstance().DownloadFirmware(zsFirmware.getPack_url(), fileName, new ResultListener() {
                @Override
                public void onSuccess(Object... objects) {
                    // Checks again that the file exists after the download reports success; if it
                    // does not, nothing is shown.
                    File file = new File(getFilesDir(), fileName);
                    if (!file.exists())
                        return;
                    dialog.hide();
                    newVersion = zsFirmware.getVersion_name();
                    String msg = getString(R.string.new_firmware, newVersion);
                    firmwareCheckDialog.setMsg(msg,file.getAbsolutePath());
                    firmwareCheckDialog.show();
                }

                @Override
                public void onError(String msg) {
                    dialog.hide();
                    ToastUtil.getInstance(S4WatchManageActivity.this).showShort(getString(R.string.updateversionfail));
                }
            });
        }
    }

    @Override
    public void OnUpdateListener() {
        utilDfuS4.getInstance().sendBroadcast(App.getInstance());
    }

    @Override
    public void OnCheckListener(final String path) {
        if (isFinishing())
            return;
        updateVersionDialog.setMsg(getString(R.string.updatewatch));
        updateVersionDialog.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                firmware(path);
            }
        }, 1000);
    }

    protected Handler handler = new Handler();

    private void firmware(final String file) {
        // Refuses to start while a DfuService is already running or when no package path is given.
        if (isDfuServiceRunning()) {
            ToastUtil.getInstance(this).showShort(getString(R.string.updatewatch1));
            return;
        }
        if (file == null) {
            ToastUtil.getInstance(this).showShort(getString(R.string.updateversionfail));
            return;
        }
        // Clears pending BLE requests and refreshes the cache for the stored address, then starts
        // DFU with that address and the stored watch name.
        BleManagerBase.getClient().clearRequest(SPCommon.newInstance().getBleAdress(), 0);
        BleManagerBase.getClient().refreshCache(SPCommon.newInstance().getBleAdress());
        utilDfuS4.getInstance().starDfu(App.getInstance(), file, SPCommon.newInstance().getBleAdress(), SPCommon.newInstance().getWatchName());
    }

    /**
     * Each DFU phase resets the bar to 0 and shows its own message; only onProgressChanged shows
     * the real percent.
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
            updateVersionDialog.setProgressBar(percent);
            // The message shows the version being installed, taken from newVersion.
            String msg = getString(R.string.update, newVersion.trim());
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
            SPCommon.newInstance().setShakeLongTime(false);
            // Setting localVersion now means later comparisons and the label use the installed
            // version.
            localVersion = newVersion;
            updateVersionDialog.hide();
            ctv_version.setText(getString(R.string.watchversion)+ " " + newVersion);
            iv_red.setVisibility(View.GONE);
            final String fileName = "update_lanzooms4" + newVersion + ".zip";
            File file = new File(getFilesDir(), fileName);
            if (file.exists()) {
                // Deletes the installed package so the next update downloads afresh.
                file.delete();
            }
            // If the screen is visible, the notification is cancelled after 200 ms. Otherwise
            // onResume does it, using the mDfuCompleted flag.
            if (mResumed) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        utilDfuS4.getInstance().Notifycancel(App.getInstance());
                    }
                }, 200);
            } else {
                mDfuCompleted = true;
            }
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            updateVersionDialog.hide();
            // The failure toast is suppressed when a completion was already recorded while the
            // screen was paused.
            if (!mDfuCompleted)
                ToastUtil.getInstance(App.getInstance()).showShort(getString(R.string.updateversionfail));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    utilDfuS4.getInstance().Notifycancel(App.getInstance());
                }
            }, 200);
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, final String message) {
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

    private boolean isDfuServiceRunning() {
        // Scans the running services returned by the system for a DfuService class name; true
        // means an update is still in progress.
        final ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (final ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DfuService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
