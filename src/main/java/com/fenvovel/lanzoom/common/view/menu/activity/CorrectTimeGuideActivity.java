/*
 * Guide screen that puts the connected watch into time-correction mode and then opens the matching
 * correction screen. The saved watch type selects the protocol: types 2 and 3 make one enterTime
 * call with an inline callback, and type 1 runs a two-command chain, SettingCorrectTime then
 * FastCorrectTime, that resends on failure. Type 4 reports back through this class's
 * S2cCommandResponse methods. Each path disables the button, starts a spinner and arms a 15-second
 * timeout. Success goes through startActivity, which suppresses the timeout, and returning from
 * the child screen through onActivityResult restores the button.
 */
package com.fenvovel.lanzoom.common.view.menu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatra.library.layout.RoundRelativeLayout;
import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ToastUtil;
import com.veltatra.library.utils.ToolUtil;
import com.sdk.bluetooth.manage.AppsBluetoothManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.expands.FastCorrectTime;
import com.sdk.bluetooth.protocol.command.expands.SettingCorrectTime;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.helper.S2BleManager;
import com.fenvovel.lanzoom.S2.util.HexUtil;
import com.fenvovel.lanzoom.S2.view.menu.activity.S2SettingCorrectTimeActivity;
import com.fenvovel.lanzoom.S2c.blue.S2cBleManager;
import com.fenvovel.lanzoom.S2c.blue.response.S2cCommandResponse;
import com.fenvovel.lanzoom.S2c.blue.response.S2cResponseEnum;
import com.fenvovel.lanzoom.S2c.view.menu.S2cSettingCorrectTimeActivity;
import com.fenvovel.lanzoom.S4.helper.S4BleManager;
import com.fenvovel.lanzoom.S4.helper.response.CommandResponse;
import com.fenvovel.lanzoom.S4.view.menu.activity.S4SettingCorrectTimeActivity;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;

import java.util.Date;

public class CorrectTimeGuideActivity extends BaseActivity implements View.OnClickListener, S2cCommandResponse {


    private ImageView iv_loading;
    private RoundRelativeLayout rtv_know;
    private TextView tv_enter;
    private Animation animation;


    @Override
    protected void initView() {
        //标记进入过校时引导页
        SPCommon.newInstance().setCorrectGuide(true);
        tv_enter = (TextView) findView(R.id.tv_enter);
        rtv_know = (RoundRelativeLayout) findView(R.id.rtv_know);
        iv_loading = (ImageView) findView(R.id.iv_loading);
        findView(R.id.iv_back).setOnClickListener(this);
        // Loaded once and reused by every send attempt; the linear interpolator keeps the spinner
        // at a constant rate.
        animation = AnimationUtils.loadAnimation(this, R.anim.load_search);
        LinearInterpolator lir = new LinearInterpolator();
        animation.setInterpolator(lir);
        rtv_know.setOnClickListener(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_correcttime_guide;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rtv_know:
                // Any watch type other than 1 to 4 makes the tap do nothing.
                if (SPCommon.newInstance().getWatchType() == 2 || SPCommon.newInstance().getWatchType() == 3) {
                    sendTimeS4();
                } else if (SPCommon.newInstance().getWatchType() == 1) {
                    sendTimeS2();
                } else if (SPCommon.newInstance().getWatchType() == 4) {
                    sendTimeS2c();
                }
                break;
        }
    }

    protected Handler handler = new Handler();

    /**
     * Set true once correction mode is reached so a pending timeout does nothing; onActivityResult
     * sets it false again so the next attempt can time out.
     */
    private boolean isTimeOut;


    private void startActivity() {
        isTimeOut = true;
        handler.removeCallbacks(timeOut);
        if (SPCommon.newInstance().getWatchType() == 2 || SPCommon.newInstance().getWatchType() == 3) {
            // Request code 100 is the one onActivityResult checks before restoring the button.
            startActivityForResult(new Intent(CorrectTimeGuideActivity.this, S4SettingCorrectTimeActivity.class), 100);
        } else if (SPCommon.newInstance().getWatchType() == 1) {
            startActivityForResult(new Intent(CorrectTimeGuideActivity.this, S2SettingCorrectTimeActivity.class), 100);
        } else if (SPCommon.newInstance().getWatchType() == 4) {
            //去校时之前 先移除所有监听
            S2cBleManager.getProtocal().removeCommandResponse();
            startActivityForResult(new Intent(CorrectTimeGuideActivity.this, S2cSettingCorrectTimeActivity.class), 100);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // The button is restored whatever resultCode the child screen returns.
            isTimeOut = false;
            iv_loading.setVisibility(View.GONE);
            iv_loading.clearAnimation();
            iv_loading.invalidate();
            rtv_know.getDelegate().setBackgroundColor(Color.parseColor("#229BFC"));
            tv_enter.setText(getString(R.string.correct_go));
            rtv_know.setEnabled(true);
        }
    }

    private void sendTimeS4() {
        // Clearing before arming leaves at most one 15000 ms timer pending per attempt.
        handler.removeCallbacks(timeOut);
        handler.postDelayed(timeOut, 15000);
        iv_loading.setVisibility(View.VISIBLE);
        iv_loading.startAnimation(animation);
        tv_enter.setText(getString(R.string.enter_currenttime));
        rtv_know.getDelegate().setBackgroundColor(Color.parseColor("#a6a6a6"));
        // Disabling the button blocks a second tap from starting another attempt while one is in
        // flight.
        rtv_know.setEnabled(false);

        S4BleManager.getProtocal().enterTime(new CommandResponse() {
            @Override
            public void onSuccess() {
                LogUtil.e("ps：进入校时");
                S4BleManager.getInstance().timePiece(6);
                S4BleManager.getInstance().timePiece(22);
                startActivity();
            }

            @Override
            public void onFail() {
                // Cancelling the timer here stops the timeout from showing the same toast a second
                // time.
                handler.removeCallbacks(timeOut);
                iv_loading.setVisibility(View.GONE);
                iv_loading.clearAnimation();
                iv_loading.invalidate();
                rtv_know.getDelegate().setBackgroundColor(Color.parseColor("#229BFC"));
                rtv_know.setEnabled(true);
                tv_enter.setText(getString(R.string.correct_go));
                ToastUtil.getInstance(CorrectTimeGuideActivity.this).showShort(getString(R.string.correctTimeOut));
            }
        });

    }

    private void sendTimeS2c() {
        handler.removeCallbacks(timeOut);
        handler.postDelayed(timeOut, 15000);
        iv_loading.setVisibility(View.VISIBLE);
        iv_loading.startAnimation(animation);
        tv_enter.setText(getString(R.string.enter_currenttime));
        rtv_know.getDelegate().setBackgroundColor(Color.parseColor("#a6a6a6"));
        rtv_know.setEnabled(false);
        // The answer arrives later in onResponseSuccess or onResponseFail, matched by the
        // CORRECTTIME type.
        S2cBleManager.getProtocal().enterTime(CorrectTimeGuideActivity.this);
    }


    private int[] ymdhm;

    /**
     * S2 进入校时
     */
    private void sendTimeS2() {
        // Captured once per attempt; the retry in onFail resends these same values rather than
        // reading the clock again.
        ymdhm = ToolUtil.getYMDHM(new Date());
        handler.removeCallbacks(timeOut);
        handler.postDelayed(timeOut, 15000);
        iv_loading.setVisibility(View.VISIBLE);
        iv_loading.startAnimation(animation);
        tv_enter.setText(getString(R.string.enter_currenttime));
        rtv_know.getDelegate().setBackgroundColor(Color.parseColor("#a6a6a6"));
        rtv_know.setEnabled(false);
        // The year string's first two and last two characters are each parsed as a base-16 byte,
        // so it needs at least four characters or substring throws. Indexes 1 to 5 go through
        // Byte.parseByte, which throws for values outside -128 to 127.
        String date = HexUtil.hexToByte(ymdhm[0]);
        S2BleManager.getInstance().addBleRequest(new SettingCorrectTime(commandResultCallback, new byte[]{
                Integer.valueOf(date.substring(0, 2),
                        16).byteValue(),
                Integer.valueOf(date.substring(2,
                        4), 16)
                        .byteValue()}, Byte.parseByte(ymdhm[1]
                + ""), Byte.parseByte(ymdhm[2] + ""), Byte
                .parseByte(ymdhm[3] + ""), Byte
                .parseByte(ymdhm[4] + ""), Byte
                .parseByte(ymdhm[5] + "")));
    }

    /**
     * S2 校时指令的结果处理，失败时重发
     */
    private BaseCommand.CommandResultCallback commandResultCallback = new BaseCommand.CommandResultCallback() {
        @Override
        public void onSuccess(BaseCommand baseCommand) {
            // Results arriving while the activity is finishing, or when the connection state is
            // not 2, are dropped; this is also what ends the resend loop in onFail.
            if (isFinishing() || BleStatus.getInstance().getConnectState() != 2)
                return;
            if (baseCommand instanceof SettingCorrectTime) {
                // After SettingCorrectTime succeeds, the chain continues with FastCorrectTime sent
                // straight through AppsBluetoothManager, with this same callback receiving its
                // result.
                S2BleManager.getInstance().timePiece(0);
                AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(new FastCorrectTime(commandResultCallback, (byte) 2));
            } else if (baseCommand instanceof FastCorrectTime) {
                LogUtil.e("自动校时");
                // FastCorrectTime success ends the chain and opens the correction screen.
                startActivity();
            }
        }

        @Override
        public void onFail(BaseCommand baseCommand) {
            if (isFinishing() || BleStatus.getInstance().getConnectState() != 2)
                return;
            if (baseCommand instanceof SettingCorrectTime) {
                LogUtil.e("SettingCorrectTime:fail");
                String date = HexUtil.hexToByte(ymdhm[0]);
                // A failed SettingCorrectTime is queued again unchanged; this class keeps no retry
                // count.
                S2BleManager.getInstance().addBleRequest(new SettingCorrectTime(commandResultCallback, new byte[]{
                        Integer.valueOf(date.substring(0, 2),
                                16).byteValue(),
                        Integer.valueOf(date.substring(2,
                                4), 16)
                                .byteValue()}, Byte.parseByte(ymdhm[1]
                        + ""), Byte.parseByte(ymdhm[2] + ""), Byte
                        .parseByte(ymdhm[3] + ""), Byte
                        .parseByte(ymdhm[4] + ""), Byte
                        .parseByte(ymdhm[5] + "")));

            } else if (baseCommand instanceof FastCorrectTime) {
                // A failed FastCorrectTime is resent the same way, again without a count.
                AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(new FastCorrectTime(commandResultCallback, (byte) 2));
            }
        }
    };

    private Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            // Does nothing when correction mode was already reached or the activity is finishing.
            if (isTimeOut || isFinishing()) return;
            iv_loading.setVisibility(View.GONE);
            iv_loading.clearAnimation();
            iv_loading.invalidate();
            rtv_know.getDelegate().setBackgroundColor(Color.parseColor("#229BFC"));
            rtv_know.setEnabled(true);
            tv_enter.setText(getString(R.string.correct_go));
            ToastUtil.getInstance(CorrectTimeGuideActivity.this).showShort(getString(R.string.correctTimeOut));
        }
    };

    @Override
    public void onResponseSuccess(Object... args) {
        // args[0] must be an S2cResponseEnum or the cast throws; types other than CORRECTTIME are
        // ignored.
        S2cResponseEnum type = (S2cResponseEnum) args[0];
        switch (type) {
            case CORRECTTIME:
                startActivity();
                break;
        }
    }

    @Override
    public void onResponseFail(Object object) {
        S2cResponseEnum type = (S2cResponseEnum) object;
        switch (type) {
            case CORRECTTIME:
                // Same restore as the timeout and onFail paths, with the timer cancelled first so
                // the toast shows only once.
                handler.removeCallbacks(timeOut);
                iv_loading.setVisibility(View.GONE);
                iv_loading.clearAnimation();
                iv_loading.invalidate();
                rtv_know.getDelegate().setBackgroundColor(Color.parseColor("#229BFC"));
                rtv_know.setEnabled(true);
                tv_enter.setText(getString(R.string.correct_go));
                ToastUtil.getInstance(CorrectTimeGuideActivity.this).showShort(getString(R.string.correctTimeOut));
                break;
        }
    }
}
