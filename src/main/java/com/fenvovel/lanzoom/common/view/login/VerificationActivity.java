/*
 * Shows a six-box code entry screen for a phone account and, once six characters are typed, sends
 * the code to the server for one of four flows picked by the "verifType" extra. One EditText feeds
 * a TextWatcher that mirrors each character into its own box and starts the flow on the sixth. A
 * 120-second countdown, driven by a Timer that posts to a Handler, blocks resending. Tapping the
 * resend label while no countdown runs requests a new code, and a successful request restarts the
 * countdown. onDestroy stops the timer.
 */
package com.fenvovel.lanzoom.common.view.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.NetUtil;
import com.veltatra.library.utils.ToastUtil;
import com.sdk.bluetooth.config.BluetoothConfig;
import com.fenvovel.bluetooth.sdk.utils.BluetoothUtils;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.S2MainActivity;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSLoginUser;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.view.main.activity.ConnectWatchActivity;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码界面
 *
 */
public class VerificationActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_verif1;
    private TextView tv_verif2;
    private TextView tv_verif3;
    private TextView tv_verif4;
    private TextView tv_verif5;
    private TextView tv_verif6;
    private TextView tv_error;
    private EditText et_verifi;
    private String account;
    private Locale curLocale;
    private Timer mTimer;
    /**
     * True between startTimer and stopTimer; while it is true, taps on the resend label are
     * ignored.
     */
    private boolean isTimer;
    private TextView tv_getveri;
    private TextView tv_verification;
    /**
     * Seconds left in the countdown; startTimer sets it to 120 and each handler tick lowers it by
     * one.
     */
    private int timecount;
    private TimerTask mTimerTask;
    private String is_en = "0";//0中文 1英文
    /**
     * Defaults to 2 and is used only by bind.
     */
    private int thridType;//第三方登录类型
    private String openid;
    private String name;
    private String iconurl;
    /**
     * Flow selector from the "verifType" extra, defaulting to 1; startActivity maps it to a
     * request.
     */
    private int verifType;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_verification;
    }

    @Override
    protected void initView() {
        curLocale = getResources().getConfiguration().locale;
        account = getIntent().getStringExtra("account");
        thridType = getIntent().getIntExtra("type", 2);
        verifType = getIntent().getIntExtra("verifType", 1);
        openid = getIntent().getStringExtra("openid");
        name = getIntent().getStringExtra("name");
        iconurl = getIntent().getStringExtra("iconurl");
        tv_error = (TextView) findView(R.id.tv_error);
        et_verifi = (EditText) findView(R.id.et_verifi);
        tv_verif1 = (TextView) findView(R.id.tv_verif1);
        tv_verif2 = (TextView) findView(R.id.tv_verif2);
        tv_verif3 = (TextView) findView(R.id.tv_verif3);
        tv_verif4 = (TextView) findView(R.id.tv_verif4);
        tv_verif5 = (TextView) findView(R.id.tv_verif5);
        tv_verif6 = (TextView) findView(R.id.tv_verif6);
        tv_getveri = (TextView) findView(R.id.tv_getveri);
        tv_verification = (TextView) findView(R.id.tv_verification);
        tv_getveri.setOnClickListener(this);
        // The account is shown with a fixed +86 prefix regardless of locale.
        tv_verification.setText("+86 " + account);
        findView(R.id.iv_back).setOnClickListener(this);
        et_verifi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any new text clears the server error that a failed login writes into tv_error.
                if (charSequence.length() > 0) {
                    tv_error.setText("");
                }
                // Trimmed before splitting, so spaces never occupy a box.
                changeLabel(charSequence.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The boolean overload only restyles the label; true greys it while the countdown started
        // next runs.
        sendCode(true);
        startTimer();
        // Non-Chinese locales switch the flag sent with every request to "1".
        if (!curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            is_en = "1";
        }
    }

    /**
     * Puts the i-th character in box i and paints the first length+1 boxes blue, capped at six,
     * which marks the next box to fill. For example, "12" shows 1 and 2 and turns the third box
     * blue as well. Six characters fill every box and start the selected flow, while longer input
     * matches no branch and leaves the boxes unchanged.
     */
    private void changeLabel(String code) {
        if (code.length() == 0) {
            changeText("", "", "", "", "", "");
            changeBackground(R.drawable.corner_bule_stroke, R.drawable.corner_gray_stroke, R.drawable.corner_gray_stroke,
                    R.drawable.corner_gray_stroke, R.drawable.corner_gray_stroke, R.drawable.corner_gray_stroke);
        } else if (code.length() == 1) {
            changeText(code.substring(0, 1), "", "", "", "", "");
            changeBackground(R.drawable.corner_bule_stroke, R.drawable.corner_bule_stroke, R.drawable.corner_gray_stroke,
                    R.drawable.corner_gray_stroke, R.drawable.corner_gray_stroke, R.drawable.corner_gray_stroke);
        } else if (code.length() == 2) {
            changeText(code.substring(0, 1), code.substring(1, 2), "", "", "", "");
            changeBackground(R.drawable.corner_bule_stroke, R.drawable.corner_bule_stroke, R.drawable.corner_bule_stroke,
                    R.drawable.corner_gray_stroke, R.drawable.corner_gray_stroke, R.drawable.corner_gray_stroke);
        } else if (code.length() == 3) {
            changeText(code.substring(0, 1), code.substring(1, 2), code.substring(2, 3), "", "", "");
            changeBackground(R.drawable.corner_bule_stroke, R.drawable.corner_bule_stroke, R.drawable.corner_bule_stroke,
                    R.drawable.corner_bule_stroke, R.drawable.corner_gray_stroke, R.drawable.corner_gray_stroke);
        } else if (code.length() == 4) {
            changeText(code.substring(0, 1), code.substring(1, 2), code.substring(2, 3), code.substring(3, 4), "", "");
            changeBackground(R.drawable.corner_bule_stroke, R.drawable.corner_bule_stroke, R.drawable.corner_bule_stroke,
                    R.drawable.corner_bule_stroke, R.drawable.corner_bule_stroke, R.drawable.corner_gray_stroke);
        } else if (code.length() == 5) {
            changeText(code.substring(0, 1), code.substring(1, 2), code.substring(2, 3), code.substring(3, 4), code.substring(4, 5), "");
            changeBackground(R.drawable.corner_bule_stroke, R.drawable.corner_bule_stroke, R.drawable.corner_bule_stroke,
                    R.drawable.corner_bule_stroke, R.drawable.corner_bule_stroke, R.drawable.corner_bule_stroke);
        } else if (code.length() == 6) {
            changeText(code.substring(0, 1), code.substring(1, 2), code.substring(2, 3), code.substring(3, 4), code.substring(4, 5), code.substring(5, 6));
            changeBackground(R.drawable.corner_bule_stroke, R.drawable.corner_bule_stroke, R.drawable.corner_bule_stroke,
                    R.drawable.corner_bule_stroke, R.drawable.corner_bule_stroke, R.drawable.corner_bule_stroke);
            // Runs on every text change that reaches exactly six characters, so clearing the field
            // after a failed login and typing again submits again.
            startActivity();
        }
    }

    // verifType: 1 login, 2 register, 3 find password, 4 bind
    private void startActivity() {
        // Registration and reset both go through checkCaptcha, which passes verifType on as the
        // "type" extra that SettingPasswordActivity uses to choose its submit path.
        if (verifType == 1) {
            login();
        } else if (verifType == 2 || verifType == 3) {
            checkCaptcha();
        } else if (verifType == 4) {
            bind();
        }
    }

    private void changeBackground(int bgview1, int bgview2, int bgview3, int bgview4, int bgview5, int bgview6) {
        tv_verif1.setBackgroundResource(bgview1);
        tv_verif2.setBackgroundResource(bgview2);
        tv_verif3.setBackgroundResource(bgview3);
        tv_verif4.setBackgroundResource(bgview4);
        tv_verif5.setBackgroundResource(bgview5);
        tv_verif6.setBackgroundResource(bgview6);
    }

    private void changeText(String text1, String text2, String text3, String text4, String text5, String text6) {
        tv_verif1.setText(text1);
        tv_verif2.setText(text2);
        tv_verif3.setText(text3);
        tv_verif4.setText(text4);
        tv_verif5.setText(text5);
        tv_verif6.setText(text6);
    }

    /**
     * False restores the blue colour and the resend text once the countdown ends; during a
     * countdown the text comes from the handler ticks.
     */
    private void sendCode(boolean send) {
        if (send) {
            tv_getveri.setTextColor(getResources().getColor(R.color.color_d8d8d8));
        } else {
            tv_getveri.setTextColor(getResources().getColor(R.color.text_color_blue));
            tv_getveri.setText(getResources().getString(R.string.get_verification));
        }
    }

    /**
     * Resets the count to 120 and schedules a tick every 1000 ms, starting immediately. The task
     * and the Timer are built only when null, and stopTimer cancels and clears both, because a
     * cancelled TimerTask or Timer cannot be scheduled again.
     */
    private void startTimer() {
        timecount = 120;
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {

                @Override
                public void run() {
                    // Runs on the Timer thread, so it only posts a message, and the Handler then
                    // updates the view on the main thread where it was created.
                    handler.sendEmptyMessage(1);
                }
            };
        }
        if (mTimer == null)
            mTimer = new Timer();

        isTimer = true;
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Shows the count and then lowers it: the first tick shows "120s", and after the
                // tick that shows "1s" the count reaches 0, which stops the timer and restores the
                // resend label.
                if (timecount > 0)
                    tv_getveri.setText(timecount-- + "s");
                if (timecount == 0) {
                    stopTimer();
                    sendCode(false);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * @ Description：关闭定时器
     */
    public void stopTimer() {
        // The null checks let this run more than once, as happens when a successful resend calls
        // it before startTimer and onDestroy calls it again later.
        isTimer = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_getveri:
                // Taps are ignored while a countdown runs. Each verifType value maps to a
                // different server code type: 1 sends 3, 2 sends 2, 3 sends 1, and 4 sends 4.
                if (!isTimer) {
                    if(verifType == 1)
                        sendCode(3);
                    else if(verifType == 2)
                        sendCode(2);
                    else if(verifType == 3)
                        sendCode(1);
                    else if(verifType == 4)
                        sendCode(4);
                }
                break;
        }
    }

    /**
     * Asks the server to send a code of the given type to the account. On success it greys the
     * label and restarts the countdown from 120. When there is no network or the request fails, it
     * only shows a toast and leaves the label clickable.
     */
    private void sendCode(int type) {
        if (!NetUtil.networkEnable()) {
            ToastUtil.getInstance(this).showShort(getResources().getString(R.string.dialog_net_error));
            return;
        }
        NetWorkManager.getInstance().send_code(is_en, type, account, new ResultListener() {
            @Override
            public void onSuccess(Object... object) {
                sendCode(true);
                // Stopping first clears the cancelled Timer and task, so startTimer builds new
                // ones.
                stopTimer();
                startTimer();
            }

            @Override
            public void onError(String msg) {
                ToastUtil.getInstance(VerificationActivity.this).showShort(msg);
            }
        });
    }

    /**
     * Logs in with the typed code and an empty fourth argument. On success it stores the user's
     * mid, then opens the main screen if a default watch address is saved, or ConnectWatchActivity
     * otherwise.
     */
    private void login() {
        if (!NetUtil.networkEnable()) {
            ToastUtil.getInstance(this).showShort(getResources().getString(R.string.dialog_net_error));
            return;
        }
        final String captcha = et_verifi.getText().toString().trim();
        NetWorkManager.getInstance().user_login(is_en, account, captcha, "", new ResultListener() {
            @Override
            public void onSuccess(Object... object) {
                ZSLoginUser user = (ZSLoginUser) object[0];
                SPCommon.newInstance().setUserMid(user.getMid());
                // A non-empty saved address leads to S2MainActivity after the address, watch type
                // 1 and the stored watch name are copied into SPCommon.
                String bleAddress = BluetoothConfig.getDefaultMac(APPContextHelper.getApplicationContext());
                if (bleAddress != null && bleAddress.length() > 0) {
                    if (BluetoothUtils.isBleEnable()) {//如果蓝牙可用
                        // Only a state of 0 is moved to 1, so any other state is kept; auto is
                        // then turned on whenever Bluetooth is enabled.
                        if (BleStatus.getInstance().getConnectState() == 0) {
                            BleStatus.getInstance().setConnectState(1);
                        }
                        BleStatus.getInstance().setAuto(true);
                    }
                    SPCommon.newInstance().setWatchType(1);
                    SPCommon.newInstance().setBleAdress(bleAddress);
                    String description = SPCommon.newInstance().getWatchName();
                    SPCommon.newInstance().setWatchID(description);
                    startActivity(new Intent(VerificationActivity.this, S2MainActivity.class));
                } else {
                    startActivity(new Intent(VerificationActivity.this, ConnectWatchActivity.class));
                }
            }

            @Override
            public void onError(String msg) {
                // Clearing the field resets all six boxes through the TextWatcher, so the user can
                // type the code again.
                tv_error.setText(msg);
                et_verifi.setText("");
            }
        });
    }

    /**
     * Only verifies the code, and the captcha string itself travels on to SettingPasswordActivity,
     * which sends it again with the new password. Errors show a toast and keep the typed code in
     * place.
     */
    private void checkCaptcha() {
        if (!NetUtil.networkEnable()) {
            ToastUtil.getInstance(this).showShort(getResources().getString(R.string.dialog_net_error));
            return;
        }
        final String captcha = et_verifi.getText().toString().trim();
        NetWorkManager.getInstance().check_captcha(is_en, account, captcha, new ResultListener() {
            @Override
            public void onSuccess(Object... object) {
                Intent intent = new Intent(VerificationActivity.this, SettingPasswordActivity.class);
                intent.putExtra("type", verifType);
                intent.putExtra("captcha", captcha);
                intent.putExtra("account", account);
                startActivity(intent);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.getInstance(VerificationActivity.this).showShort(msg);
            }
        });
    }

    /**
     * Binds the third-party identity (type, openid, name, icon URL) to the phone account using the
     * code. Both outcomes open FinishActivity: type 2 on success after the user's mid is saved,
     * and type 3 with the server message on failure.
     */
    private void bind() {
        if (!NetUtil.networkEnable()) {
            ToastUtil.getInstance(this).showShort(getResources().getString(R.string.dialog_net_error));
            return;
        }
        final String captcha = et_verifi.getText().toString().trim();
        NetWorkManager.getInstance().bind(is_en, account, thridType, captcha, iconurl, name, openid, new ResultListener() {
            @Override
            public void onSuccess(Object... object) {
                ZSLoginUser user = (ZSLoginUser) object[0];
                SPCommon.newInstance().setUserMid(user.getMid());
                Intent intent = new Intent(VerificationActivity.this, FinishActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }

            @Override
            public void onError(String msg) {
                Intent intent = new Intent(VerificationActivity.this, FinishActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("msg", msg);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the Timer so no further ticks are scheduled once the activity is destroyed.
        stopTimer();
    }
}
