/*
 * Shows the watch sync screen after connecting: it starts S2BleSynService and animates a clock and
 * percentage as sync progress arrives. It then sets the watch time through a chain of three
 * commands before opening S2MainActivity. Progress 2 starts the first animation leg and progress 5
 * triggers the time chain, in which each command's result callback sends the next command. A
 * 30-second timer shows SynFailDialog; when that dialog reports failure, the stored pairing data
 * is cleared and S2ReStartWatchActivity opens.
 */
package com.fenvovel.lanzoom.S2.view.main.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ToolUtil;
import com.sdk.bluetooth.config.BluetoothConfig;
import com.sdk.bluetooth.manage.AppsBluetoothManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.expands.AdjustPointCommand;
import com.sdk.bluetooth.protocol.command.expands.FastCorrectTime;
import com.sdk.bluetooth.protocol.command.expands.SettingCorrectTime;
import com.sdk.bluetooth.utils.BaseUtil;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.S2MainActivity;
import com.fenvovel.lanzoom.S2.helper.S2BleManager;
import com.fenvovel.lanzoom.S2.helper.S2BleSynService;
import com.fenvovel.lanzoom.S2.util.HexUtil;
import com.fenvovel.lanzoom.S2.widgets.diolog.SynFailDialog;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.widgets.SynClock;

import java.io.File;
import java.util.Date;

public class S2ConnectSynActivity extends BaseActivity implements S2BleSynService.BleSynServiceListener, SynFailDialog.SynFailDiaListener {

    private SynClock tc_syn;
    private TextView tv_top, tv_progress;
    private SynFailDialog synFailDialog;
    /**
     * Highest progress value handled so far; lower or repeated values are ignored, so each step
     * runs once.
     */
    private int mProgress = 0;
    /**
     * Date parts captured when the time is first sent; the failure retry reuses them unchanged.
     */
    private int[] ymdhm;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_connectsyn;
    }

    @Override
    protected void initView() {
        // Removes these files from the external storage root before the screen is built.
        deleteImage("mosel_watch_bandimg.png");
        deleteImage("mosel_watch_noneimg.png");
        deleteImage("mosel_watch_hourimg.png");
        deleteImage("mosel_watch_minimg.png");
        deleteImage("mosel_watch_secondimg.png");
        tc_syn = (SynClock) findView(R.id.tc_syn);
        tv_top = (TextView) findView(R.id.tv_top);
        tv_progress = (TextView) findView(R.id.tv_progress);
        tv_top.setText(getString(R.string.watch_syn));
        synFailDialog = new SynFailDialog(this);
        synFailDialog.setSynFailDiaListener(this);
        synFailDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initData() {
        // Shows the failure dialog 30 seconds after start, unless the activity is already
        // finishing by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    synFailDialog.show();
                }
            }
        }, 30 * 1000);
        S2BleSynService.setBleServiceListener(this);
        S2BleSynService.startBleSyn(APPContextHelper.getApplicationContext(), true);
    }

    private synchronized void deleteImage(String name) {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        if (file.exists()) {
            file.delete();
        }
    }


    /**
     * Empty override: back presses do nothing, so the user cannot leave mid-sync.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public synchronized void onSynSuccess(int progress) {
        if (!isFinishing()) {
            if (progress > mProgress) {
                mProgress = progress;
                if (mProgress == 2) {
                    // First animation leg: over 3300 ms the clock sweeps 0 to 288 and the text
                    // counts 0 to 80; the second leg later continues to 360 and 100.
                    tc_syn.initProgress(3300, 0, 288);
                    tc_syn.initTextView(3300, 0, 80, tv_progress);
                } else if (mProgress == 5) {
                    //发送时间
                    tv_top.setText(getString(R.string.watch_syn1));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendTime();
                        }
                    }, 1000);
                }
            }
        }
    }

    private void sendTime() {
        // Element 0 is written as four hex digits and split into high and low bytes, so 300 gives
        // "012c", which becomes 0x01 and 0x2C. Elements 1 to 5 become one byte each through
        // Byte.parseByte, which throws above 127. This first command goes through the S2BleManager
        // request queue.
        ymdhm = ToolUtil.getYMDHM(new Date());
        String hexTime = HexUtil.hexToByte(ymdhm[0]);
        S2BleManager.getInstance().addBleRequest(new SettingCorrectTime(commandResultCallback,
                new byte[]{Integer.valueOf(hexTime.substring(0, 2), 16).byteValue(),
                        Integer.valueOf(hexTime.substring(2, 4), 16).byteValue(),},
                Byte.parseByte(ymdhm[1] + ""), Byte.parseByte(ymdhm[2] + ""), Byte
                .parseByte(ymdhm[3] + ""), Byte.parseByte(ymdhm[4] + ""), Byte
                .parseByte(ymdhm[5] + "")));
    }

    protected Handler handler = new Handler();
    private BaseCommand.CommandResultCallback commandResultCallback = new BaseCommand.CommandResultCallback() {
        @Override
        public void onSuccess(BaseCommand command) {
            // Results are ignored once the activity is finishing or the connection state is
            // anything but 2.
            if (isFinishing() || BleStatus.getInstance().getConnectState() != 2) {
                return;
            }
            if (command instanceof SettingCorrectTime) {
                // Time accepted: follow with FastCorrectTime using the 0x02 argument, sent
                // directly through AppsBluetoothManager.
                AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(
                        new FastCorrectTime(commandResultCallback, (byte) 0x02));
            } else if (command instanceof FastCorrectTime) {
                LogUtil.e("自动校时");
                tc_syn.initProgress(4500, 288, 360);
                tc_syn.initTextView(4500, 80, 100, tv_progress);
                // After the 4500 ms animation leg, this sends AdjustPointCommand with
                // intToByteArray(0, 1), calls setOneByte(false) and queues the switch to the main
                // screen one second later; the command's own result is only logged.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        byte[] bytes = BaseUtil.intToByteArray(0, 1);
                        AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(
                                new AdjustPointCommand(commandResultCallback, bytes));
                        AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).setOneByte(false);
                        startActivity();

                    }
                }, 4500);
            } else if (command instanceof AdjustPointCommand) {
                LogUtil.e("AdjustPointCommand:ok");
            }
        }

        @Override
        public void onFail(BaseCommand command) {
            if (isFinishing() || BleStatus.getInstance().getConnectState() != 2) {
                return;
            }
            if (command instanceof SettingCorrectTime) {
                LogUtil.e("SettingCorrectTime:fail");
                // A failed time command is rebuilt from the saved ymdhm, so the retry sends the
                // original time, not the current one; each failure queues another attempt.
                String hexTime = HexUtil.hexToByte(ymdhm[0]);
                S2BleManager.getInstance().addBleRequest(new SettingCorrectTime(commandResultCallback,
                        new byte[]{Integer.valueOf(hexTime.substring(0, 2), 16).byteValue(),
                                Integer.valueOf(hexTime.substring(2, 4), 16).byteValue(),},
                        Byte.parseByte(ymdhm[1] + ""), Byte.parseByte(ymdhm[2] + ""), Byte
                        .parseByte(ymdhm[3] + ""), Byte.parseByte(ymdhm[4] + ""), Byte
                        .parseByte(ymdhm[5] + "")));
            } else if (command instanceof FastCorrectTime) {
                // A failed FastCorrectTime is resent with the same argument.
                AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(
                        new FastCorrectTime(commandResultCallback, (byte) 0x02));
            } else if (command instanceof AdjustPointCommand) {
                LogUtil.e("AdjustPointCommand:fail");
            }
        }
    };


    private void startActivity() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(S2ConnectSynActivity.this, S2MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 1000);

    }

    @Override
    public void OnSynfFail() {
        // Clears the stored pairing state: the guide flag, device version, sync state, all shake
        // records, default MAC and saved address.
        SPCommon.newInstance().setCorrectGuide(false);
        SPCommon.newInstance().setDeviceVersion("");
        BleStatus.getInstance().setSyn(0);
        DBHelper.getInstance().getDaoSession().getZSShakeDao().deleteAll();
        BluetoothConfig.setDefaultMac(APPContextHelper.getApplicationContext(), "");
        SPCommon.newInstance().setBleAdress("");
        // Removing every pending post stops the 30-second dialog and any queued time or navigation
        // step from running after this.
        handler.removeCallbacksAndMessages(null);
        Intent startSynfailSureAct = new Intent(S2ConnectSynActivity.this, S2ReStartWatchActivity.class);
        startActivity(startSynfailSureAct);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so the service stops calling into this finished activity.
        S2BleSynService.removeBleServiceListener(this);
    }
}
