/*
 * Starts password recovery: it takes a phone number or mail address, validates it locally, and
 * asks the server through NetWorkManager.send_code to send a verification code with purpose 2. On
 * success it opens VerificationActivity with verifType 2 and the account, leaving this screen on
 * the back stack. The next button is disabled when tapped and re-enabled on every exit from
 * sendCode, including validation failures and both server callbacks, so a second request cannot
 * start while one is pending.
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
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;

import java.util.Locale;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_account;
    private TextView tv_next;
    private Locale curLocale;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_forgetpassword;
    }

    @Override
    protected void initView() {
        // The locale is captured once, when the view is created, and later decides the language of
        // the code in sendCode.
        curLocale = getResources().getConfiguration().locale;
        et_account = findView(R.id.et_account);
        tv_next = findView(R.id.tv_next);
        tv_next.setOnClickListener(this);
        ToolUtil.setEditTextInhibitInputSpace(et_account);
        findView(R.id.iv_back).setOnClickListener(this);
    }

    private void sendCode() {
        if (!NetUtil.networkEnable()) {
            tv_next.setEnabled(true);
            ToastUtil.getInstance(this).showShort(getResources().getString(R.string.dialog_net_error));
            return;
        }
        String phone = et_account.getText().toString().trim();

        if (phone.length() == 0 || phone == null) {
            ToastUtil.getInstance(this).showShort(getString(R.string.phone_mail));
            tv_next.setEnabled(true);
            return;
        }

        // Same contact rule as the feedback screen: a numeric entry that ToolUtil.isPhone rejects
        // fails, and non-numeric input fails unless it contains "@".
        if (!ToolUtil.isPhone(phone) && ToolUtil.isNumber(phone) ||
                !phone.contains("@") && !ToolUtil.isNumber(phone)
        ) {
            ToastUtil.getInstance(this).showShort(getString(R.string.rightphonemail));
            tv_next.setEnabled(true);
            return;
        }

        String lang = "1";

        // Language code "0" is sent for a Chinese locale and "1" for any other language.
        if (!curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {//非中文
            lang = "1";//英文//其他
        } else
            lang = "0";

        NetWorkManager.getInstance().send_code(lang, 2, phone, new ResultListener() {
            @Override
            public void onSuccess(Object... args) {
                tv_next.setEnabled(true);
                Intent intent = new Intent(ForgetPasswordActivity.this, VerificationActivity.class);
                intent.putExtra("verifType", 2);
                // phone is assigned only once, so the anonymous callback can capture it.
                intent.putExtra("account", phone);
                startActivity(intent);

            }

            @Override
            public void onError(String msg) {
                tv_next.setEnabled(true);
                ToastUtil.getInstance(ForgetPasswordActivity.this).showShort(msg);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_next:
                // disable before sending so that validation failures can re-enable the button
                tv_next.setEnabled(false);
                sendCode();
                break;
        }
    }

}
