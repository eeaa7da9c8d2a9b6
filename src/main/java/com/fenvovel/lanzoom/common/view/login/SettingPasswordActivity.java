/*
 * Collects a new password twice and submits it either as a password reset or as the last step of
 * registration, chosen by the "type" extra that arrives with the account and the already checked
 * captcha. initView must read those extras and the language flag before any click. onClick
 * disables the submit button first, and each submit path turns it back on whenever validation or
 * the network check stops it. A reset that succeeds opens WelcomeActivity, while a registration
 * result of either kind opens FinishActivity with a status code.
 */
package com.fenvovel.lanzoom.common.view.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltatra.library.utils.NetUtil;
import com.veltatra.library.utils.ToastUtil;
import com.veltatra.library.utils.ToolUtil;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSLoginUser;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;
import com.fenvovel.lanzoom.common.SPCommon;

import java.util.Locale;

/**
 * 设置/找回密码
 *
 */
public class SettingPasswordActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private EditText et_newpassword;
    private EditText et_repassword;
    private TextView tv_submit;
    private String account;
    private String captcha;
    /**
     * Sent with every request and overwritten in initView from the device locale, so the initial
     * "0" never reaches the server.
     */
    private String is_en = "0";//0中文 1英文
    /**
     * Mode from the "type" extra, where 2 resets a password and 3 finishes registration; any other
     * value matches neither branch in initView or onClick.
     */
    private int type;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_settingpassword;
    }

    @Override
    protected void initView() {
        captcha = getIntent().getStringExtra("captcha");
        account = getIntent().getStringExtra("account");
        // Defaults to 2, so a launch without the extra behaves as a password reset.
        type = getIntent().getIntExtra("type", 2);
        // Only the zh language code gives "0"; English, Japanese or any other language gives "1".
        is_en = getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage()) ? "0" : "1";
        tv_title = (TextView) findView(R.id.tv_title);
        tv_submit = (TextView) findView(R.id.tv_submit);
        et_newpassword = (EditText) findView(R.id.et_newpassword);
        et_repassword = (EditText) findView(R.id.et_repassword);
        ToolUtil.setEditTextPassword(et_newpassword);
        ToolUtil.setEditTextPassword(et_repassword);
        // 2: find password, 3: register
        if (type == 2) {
            tv_title.setText(getString(R.string.settingpassword1));
        } else if (type == 3) {
            tv_title.setText(getString(R.string.settingpassword));
        }
        tv_submit.setOnClickListener(this);
        findView(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Disabled before validation so repeated taps cannot send a second request; every
                // early return below enables it again.
                tv_submit.setEnabled(false);
                if (type == 2) {
                    find_password();
                } else if (type == 3) {
                    register();
                }
                break;
        }
    }

    /**
     * Validates the two fields, then registers the account with the captcha from the verification
     * step. On success it stores the returned user's mid in SPCommon and opens FinishActivity with
     * type 1. On error it enables submit again and opens FinishActivity with type 4 plus the
     * server message.
     */
    private void register() {
        if (!NetUtil.networkEnable()) {
            ToastUtil.getInstance(this).showShort(getResources().getString(R.string.dialog_net_error));
            tv_submit.setEnabled(true);
            return;
        }
        // Both values are trimmed, so "  abc123 " counts as six characters and matches "abc123".
        String newpassword = et_newpassword.getText().toString().trim();
        String repeatpassword = et_repassword.getText().toString().trim();
        if (newpassword.length() == 0) {
            ToastUtil.getInstance(this).showShort(getString(R.string.password));
            tv_submit.setEnabled(true);
            return;
        }
        // Six or more characters pass, so "12345" is rejected and "123456" is accepted.
        if (newpassword.length() < 6) {
            ToastUtil.getInstance(this).showShort(getString(R.string.newpassword));
            tv_submit.setEnabled(true);
            return;
        }
        if (!newpassword.equals(repeatpassword)) {
            ToastUtil.getInstance(this).showShort(getString(R.string.rightpassword1));
            tv_submit.setEnabled(true);
            return;
        }
        NetWorkManager.getInstance().register(is_en, newpassword, account, captcha, new ResultListener() {
            @Override
            public void onSuccess(Object... object) {
                // The first callback argument is cast to ZSLoginUser, which means the listener
                // relies on NetWorkManager passing that type here.
                ZSLoginUser user = (ZSLoginUser) object[0];
                SPCommon.newInstance().setUserMid(user.getMid());
                Intent intent = new Intent(SettingPasswordActivity.this, FinishActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }

            @Override
            public void onError(String msg) {
                tv_submit.setEnabled(true);
                Intent intent = new Intent(SettingPasswordActivity.this, FinishActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("msg", msg);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs the same checks in the same order as register but calls findPassword. Success opens
     * WelcomeActivity without saving any user data, and an error only shows the message, leaving
     * the user on this screen to try again.
     */
    private void find_password() {
        if (!NetUtil.networkEnable()) {
            ToastUtil.getInstance(this).showShort(getResources().getString(R.string.dialog_net_error));
            tv_submit.setEnabled(true);
            return;
        }
        String newpassword = et_newpassword.getText().toString().trim();
        String repeatpassword = et_repassword.getText().toString().trim();
        if (newpassword.length() == 0) {
            ToastUtil.getInstance(this).showShort(getString(R.string.password));
            tv_submit.setEnabled(true);
            return;
        }
        if (newpassword.length() < 6) {
            ToastUtil.getInstance(this).showShort(getString(R.string.newpassword));
            tv_submit.setEnabled(true);
            return;
        }
        if (!newpassword.equals(repeatpassword)) {
            ToastUtil.getInstance(this).showShort(getString(R.string.rightpassword1));
            tv_submit.setEnabled(true);
            return;
        }
        NetWorkManager.getInstance().findPassword(is_en, newpassword, account, captcha, new ResultListener() {
            @Override
            public void onSuccess(Object... object) {
                Intent intent = new Intent(SettingPasswordActivity.this, WelcomeActivity.class);
                startActivity(intent);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.getInstance(SettingPasswordActivity.this).showShort(msg);
                // A server error turns the submit button back on.
                tv_submit.setEnabled(true);
            }
        });
    }
}
