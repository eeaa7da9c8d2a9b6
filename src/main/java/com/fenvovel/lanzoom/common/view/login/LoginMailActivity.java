/*
 * Signs a user in by email with either a one-time code or a password, and the tv_password link
 * switches between the two through the type field. A tap on tv_login disables that button and runs
 * loginVer or login, and every validation failure and every network callback enables it again.
 * Requesting a code calls send_code and then runs a countdown: a Timer ticks once a second on its
 * own thread and posts message 1 to a main-thread handler, which updates the label and stops the
 * timer at zero, while isTimer blocks new requests. A successful login stores the user id and
 * opens the main screen if a default watch MAC is saved, otherwise the watch connection screen.
 */
package com.fenvovel.lanzoom.common.view.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.NetUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToastUtil;
import com.veltatra.library.utils.ToolUtil;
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
import com.fenvovel.lanzoom.common.view.WebActivity;
import com.fenvovel.lanzoom.common.view.main.activity.ConnectWatchActivity;
import com.fenvovel.lanzoom.widgets.dialog.ProgressDialog;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The screen's layout holds two alternative input rows, rl_password and ll_getver, and only one is
 * visible at a time.
 */
public class LoginMailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_login,tv_password,tv_protocol;
    private View rl_password, ll_getver;
    private TextView tv_getveri;
    private EditText et_account, et_inputcode, et_inputpassword;
    private int type = 1;//1代表验证码登录，2代表密码登录
    /**
     * Set to "1" in initView for any UI language other than Chinese, and sent with every send_code
     * and user_login request.
     */
    private String is_en="0";
    /**
     * Seconds left on the code countdown; it is set to 120 by startTimer and decremented by the
     * handler.
     */
    private int timecount;
    private ImageView iv_inputtype;
    /**
     * Tracks whether the password field currently shows plain text; it starts false, matching the
     * masked input.
     */
    private boolean isVisible;
    private ProgressDialog connectDialog;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Read once in initView, so a later change of language is not seen by is_en or by the link
     * targets.
     */
    private Locale curLocale;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_loginmail;
    }

    @Override
    protected void initView() {
        tv_login = (TextView) findView(R.id.tv_login);
        rl_password = findView(R.id.rl_password);
        ll_getver = findView(R.id.ll_getver);
        tv_getveri = (TextView) findView(R.id.tv_getveri);
        et_account = (EditText) findView(R.id.et_account);
        et_inputcode = (EditText) findView(R.id.et_inputcode);
        tv_password = (TextView) findView(R.id.tv_password);
        tv_protocol= (TextView) findView(R.id.tv_protocol);
        iv_inputtype = (ImageView) findView(R.id.iv_inputtype);
        curLocale = getResources().getConfiguration().locale;
        et_inputpassword = (EditText) findView(R.id.et_inputpassword);
        ToolUtil.setEditTextInhibitInputSpace(et_account);
        ToolUtil.setEditTextPassword(et_inputpassword);
        // The account field is prefilled only when the saved user name is non-empty and
        // ToolUtil.ismail accepts it; login stores the typed account there after a password
        // sign-in.
        String nameMail = SPCommon.newInstance().getUserName();
        if (nameMail.length() > 0
                && ToolUtil.ismail(nameMail)) {
            et_account.setText(nameMail);
        }
        tv_getveri.setOnClickListener(this);
        iv_inputtype.setOnClickListener(this);
        findView(R.id.iv_back).setOnClickListener(this);
        findView(R.id.tv_login).setOnClickListener(this);
        findView(R.id.tv_password).setOnClickListener(this);
        if (connectDialog == null) {
            connectDialog = new ProgressDialog(this);
            connectDialog.setCanceledOnTouchOutside(false);
        }

        // Any locale whose language code is not Chinese, including English and all others, gets
        // is_en "1".
        if (!curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            is_en = "1";
        }

        //设置隐私协议

        String privacy1=ResourceHelper.getString(R.string.protocols_privacy1);
        String privacy2=ResourceHelper.getString(R.string.protocols_privacy2);
        String privacy3=ResourceHelper.getString(R.string.protocols_privacy3);
        String privacy4=ResourceHelper.getString(R.string.protocols_privacy4);
        // The four strings are joined and only the second and fourth become links, so with lengths
        // 5, 4, 3 and 6 the spans cover 5 to 9 and 12 to 18.
        SpannableString spannableStr = new SpannableString(privacy1+privacy2+privacy3+privacy4);
        spannableStr.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the base link styling, then overrides colour and forces the underline.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#229bfc"));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View view) {
                //service clause
                Intent intent = new Intent(LoginMailActivity.this, WebActivity.class);
                intent.putExtra("title", getString(R.string.protocols));
                // The page language follows curLocale: Chinese gets the Chinese page and every
                // other language gets the English one.
                if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())){
                    intent.putExtra("url","https://www.watchvendor.example/zh/user/index.html");
                }else {
                    intent.putExtra("url","https://www.watchvendor.example/en/user/index.html");
                }
                startActivity(intent);
            }
        }, privacy1.length(), privacy1.length()+privacy2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStr.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#229bfc"));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View view) {
                //privacy clause
                Intent intent = new Intent(LoginMailActivity.this, WebActivity.class);
                intent.putExtra("title", getString(R.string.privates));
                if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())){
                    intent.putExtra("url","https://www.watchvendor.example/zh/privacy/index.html");
                }else {
                    intent.putExtra("url","https://www.watchvendor.example/en/privacy/index.html");
                }
                startActivity(intent);
            }
        }, privacy1.length()+privacy2.length()+privacy3.length(), privacy1.length()+privacy2.length()+privacy3.length()+privacy4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_protocol.setText(spannableStr);
        // A highlight colour of 0 is fully transparent, so tapping a link leaves no coloured
        // background behind.
        tv_protocol.setHighlightColor(0);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans and
        // the links do nothing.
        tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Validates the account and asks the server for a code. Each early return shows a toast and
     * re-enables tv_login.
     */
    private void sendCode() {
        if (!NetUtil.networkEnable()) {
            tv_login.setEnabled(true);
            ToastUtil.getInstance(this).showShort(
                    getResources().getString(R.string.dialog_net_error));
            return;
        }
        final String phone = et_account.getText().toString().trim();
        if (phone.length() == 0 || phone == null) {
            ToastUtil.getInstance(this).showShort(getString(R.string.phone_mail));
            tv_login.setEnabled(true);
            return;
        }
        //判断手机或邮箱格式对不对
        if (!(ToolUtil.isPhone(phone) || !ToolUtil.isNumber(phone)) || !(phone.contains("@") || ToolUtil.isNumber(phone))) {
            // Reached unless the input is numeric and ToolUtil.isPhone accepts it, or is
            // non-numeric and contains '@'. For example "12ab" has no '@' and is not numeric, so
            // it is rejected.
            ToastUtil.getInstance(this).showShort(getString(R.string.rightphonemail));
            tv_login.setEnabled(true);
            return;
        }

        // Only a successful send greys the label and starts the countdown, so after an error the
        // user can tap again at once.
        NetWorkManager.getInstance().send_code(is_en, 3, phone, new ResultListener() {
            @Override
            public void onSuccess(Object... results) {
                tv_login.setEnabled(true);
                sendCode(true);
                startTimer();
            }

            @Override
            public void onError(String msg) {
                tv_login.setEnabled(true);
                ToastUtil.getInstance(LoginMailActivity.this).showShort(msg);
            }
        });
    }

    /**
     * Code login: the account must contain '@' and the code must be non-empty before user_login is
     * sent with an empty password.
     */
    private void loginVer() {
        if (!NetUtil.networkEnable()) {
            tv_login.setEnabled(true);
            ToastUtil.getInstance(this).showShort(
                    getResources().getString(R.string.dialog_net_error));
            return;
        }
        final String phone = et_account.getText().toString().trim();
        String verification = et_inputcode.getText().toString().trim();
        if (phone.length() == 0 || phone == null) {
            ToastUtil.getInstance(this).showShort(getString(R.string.phone_mail));
            tv_login.setEnabled(true);
            return;
        }
        // This check is stricter than sendCode's, so a phone number that could receive a code is
        // still refused here.
        if (!phone.contains("@")) {
            ToastUtil.getInstance(this).showShort(getString(R.string.rightphonemail));
            tv_login.setEnabled(true);
            return;
        }
        if (verification.length() == 0 || verification == null) {
            ToastUtil.getInstance(this).showShort(getString(R.string.inputverification));
            tv_login.setEnabled(true);
            return;
        }
        NetWorkManager.getInstance().user_login(is_en, phone, verification, "", new ResultListener() {
            @Override
            public void onSuccess(Object... results) {
                tv_login.setEnabled(true);
                // The success callback is expected to carry a ZSLoginUser as its first result; its
                // mid is persisted before any navigation.
                ZSLoginUser user = (ZSLoginUser) results[0];
                SPCommon.newInstance().setUserMid(user.getMid());
                // A stored default MAC decides the route: with one, the watch settings are saved
                // and the main screen opens; without one, the user goes to pair a watch.
                String deviceMac = BluetoothConfig.getDefaultMac(APPContextHelper.getApplicationContext());
                if (deviceMac != null && deviceMac.length() > 0) {
                    if (BluetoothUtils.isBleEnable()) {
                        // Connect state 0 is moved to 1 and any other value is left as is; auto
                        // mode is set only when Bluetooth is enabled.
                        if (BleStatus.getInstance().getConnectState() == 0) {
                            BleStatus.getInstance().setConnectState(1);
                        }
                        BleStatus.getInstance().setAuto(true);
                    }
                    SPCommon.newInstance().setWatchType(1);
                    SPCommon.newInstance().setBleAdress(deviceMac);
                    // The watch ID is copied from the stored watch name, not taken from the server
                    // response.
                    SPCommon.newInstance().setWatchID(SPCommon.newInstance().getWatchName());
                    startActivity(new Intent(LoginMailActivity.this, S2MainActivity.class));
                } else {
                    startActivity(new Intent(LoginMailActivity.this, ConnectWatchActivity.class));
                }
            }

            @Override
            public void onError(String msg) {
                tv_login.setEnabled(true);
                ToastUtil.getInstance(LoginMailActivity.this).showShort(msg);
            }
        });
    }

    /**
     * Password login, which runs the same account checks as loginVer, then requires a trimmed
     * password of at least 6 characters.
     */
    private void login() {

        if (!NetUtil.networkEnable()) {
            tv_login.setEnabled(true);
            ToastUtil.getInstance(this).showShort(
                    getResources().getString(R.string.dialog_net_error));
            return;
        }
        final String phone = et_account.getText().toString().trim();
        String password = et_inputpassword.getText().toString().trim();
        if (phone.length() == 0 || phone == null) {
            ToastUtil.getInstance(this).showShort(getString(R.string.phone_mail));
            tv_login.setEnabled(true);
            return;
        }
        if (!phone.contains("@")) {
            ToastUtil.getInstance(this).showShort(getString(R.string.rightphonemail));
            tv_login.setEnabled(true);
            return;
        }
        if (password.length() == 0) {
            ToastUtil.getInstance(this).showShort(getString(R.string.password));
            tv_login.setEnabled(true);
            return;
        }
        // For example "abc12" has length 5 and is rejected, while "abc123" passes.
        if (password.length() < 6) {
            ToastUtil.getInstance(this).showShort(getString(R.string.newpassword));
            tv_login.setEnabled(true);
            return;
        }

        NetWorkManager.getInstance().user_login(is_en, phone, "", password, new ResultListener() {
            @Override
            public void onSuccess(Object... results) {
                tv_login.setEnabled(true);
                ZSLoginUser user = (ZSLoginUser) results[0];
                SPCommon.newInstance().setUserMid(user.getMid());
                // Only this path saves the account as the user name, which is what initView
                // prefills next time.
                SPCommon.newInstance().setUserName(phone);
                String deviceMac = BluetoothConfig.getDefaultMac(APPContextHelper.getApplicationContext());
                if (deviceMac != null && deviceMac.length() > 0) {
                    if (BluetoothUtils.isBleEnable()) {
                        if (BleStatus.getInstance().getConnectState() == 0) {
                            BleStatus.getInstance().setConnectState(1);
                        }
                        BleStatus.getInstance().setAuto(true);
                    }
                    SPCommon.newInstance().setWatchType(1);
                    SPCommon.newInstance().setBleAdress(deviceMac);
                    SPCommon.newInstance().setWatchID(SPCommon.newInstance().getWatchName());
                    startActivity(new Intent(LoginMailActivity.this, S2MainActivity.class));
                } else {
                    startActivity(new Intent(LoginMailActivity.this, ConnectWatchActivity.class));
                }
            }

            @Override
            public void onError(String msg) {
                tv_login.setEnabled(true);
                ToastUtil.getInstance(LoginMailActivity.this).showShort(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The input type is replaced as a whole; TYPE_CLASS_TEXT is kept in both branches so
            // the field stays a text field.
            case R.id.iv_inputtype:
                if (isVisible) {
                    isVisible = false;
                    et_inputpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_inputtype.setImageResource(R.drawable.icon_password_invisible);
                } else {
                    isVisible = true;
                    et_inputpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_inputtype.setImageResource(R.drawable.icon_password_visible);
                }
                break;
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_getveri:
                // A quick network check for the code button; sendCode repeats the check on its
                // own.
                if (!NetUtil.networkEnable()) {
                    ToastUtil.getInstance(this).showShort(getResources().getString(R.string.dialog_net_error));
                    return;
                }
                // While the countdown runs, taps are ignored.
                if (!isTimer) {
                    // isTimer is true from startTimer until stopTimer, so taps during the
                    // countdown do nothing.
                    sendCode();
                }
                break;

            case R.id.tv_password:
                // Switching modes only swaps visible rows and the link text; input already typed
                // in either row is kept.
                if (type == 1) {
                    type = 2;
                    rl_password.setVisibility(View.VISIBLE);
                    ll_getver.setVisibility(View.GONE);
                    tv_password.setText(getString(R.string.verification_login));
                } else {
                    type = 1;
                    ll_getver.setVisibility(View.VISIBLE);
                    rl_password.setVisibility(View.GONE);
                    tv_password.setText(getString(R.string.password_login));
                }
                break;
            case R.id.tv_login:
                // Disabled before dispatch so repeated taps cannot send parallel requests; every
                // exit of loginVer and login re-enables it.
                tv_login.setEnabled(false);
                if (type == 1) {
                    loginVer();
                } else {
                    login();
                }
                break;
        }
    }

    /**
     * Guards against starting a second countdown, and onClick reads it to ignore code requests.
     */
    private boolean isTimer;

    // 启动定时器
    private void startTimer() {
        if (isTimer) {
            return;
        }

        timecount = 120;
        // Both the task and the Timer are rebuilt when null, because stopTimer cancels and clears
        // them and a cancelled Timer or TimerTask cannot be scheduled again.
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {

                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                }
            };
        }

        if (mTimer == null) {
            mTimer = new Timer();
        }

        isTimer = true;
        // Zero delay makes the first tick show "120s" at once; later ticks follow every 1000 ms.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped first and queued ticks are then dropped, so no pending message
        // updates the view after destruction.
        stopTimer();
        handler.removeMessages(1);
        super.onDestroy();
    }

    // 停止定时器
    public void stopTimer() {
        // Clearing isTimer first lets the next code request start a fresh countdown. It is safe to
        // call when no timer is running.
        isTimer = false;
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }

        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * true greys the label while the countdown owns its text; false restores the blue colour and
     * the original label.
     */
    private void sendCode(boolean Timer) {
        if (Timer) {
            tv_getveri
                    .setTextColor(getResources().getColor(R.color.color_d8d8d8));
        } else {
            tv_getveri.setTextColor(getResources().getColor(
                    R.color.text_color_blue));
            tv_getveri.setText(getResources().getString(
                    R.string.get_verification));
        }

    }

    /**
     * Created on the main thread, so it runs handleMessage there and may touch views for ticks
     * posted from the Timer thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == 1) {

                // The label shows the value before decrementing: the first tick shows "120s" and
                // the 120th shows "1s" and leaves timecount at 0.
                if (timecount > 0) {
                    tv_getveri.setText(timecount-- + "s");
                }

                // The same tick that shows "1s" stops the timer and restores the label, about 119
                // seconds after the start.
                if (timecount == 0) {
                    stopTimer();
                    sendCode(false);
                }
            }
            super.handleMessage(msg);
        }
    };

}
