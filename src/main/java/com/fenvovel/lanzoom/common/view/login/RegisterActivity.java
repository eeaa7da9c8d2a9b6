/*
 * Registers a new account by sending a code to the entered phone number or email and then handing
 * off to VerificationActivity. initView builds clickable links for the service and privacy texts,
 * which open a WebActivity page chosen by locale. A tap on tv_register disables it and calls
 * sendCode, and every failure path and every network callback enables the button again.
 */
package com.fenvovel.lanzoom.common.view.login;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltatra.library.utils.NetUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToastUtil;
import com.veltatra.library.utils.ToolUtil;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.view.WebActivity;

import java.util.Locale;

/**
 * Holds no countdown or retry state; resending a code is left to the next screen.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_account;
    private TextView tv_register,tv_protocol;
    private Locale curLocale;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        // Read once and used both for the link pages and for the is_en flag of the request.
        curLocale = getResources().getConfiguration().locale;

        tv_protocol = (TextView) findView(R.id.tv_protocol);

        String privacy1=ResourceHelper.getString(R.string.protocols_privacy1);
        String privacy2=ResourceHelper.getString(R.string.protocols_privacy2);
        String privacy3=ResourceHelper.getString(R.string.protocols_privacy3);
        String privacy4=ResourceHelper.getString(R.string.protocols_privacy4);
        // The span offsets match the login screen: only the second and fourth joined strings
        // become links.
        SpannableString spannableStr = new SpannableString(privacy1+privacy2+privacy3+privacy4);
        spannableStr.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#229bfc"));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View view) {
                //service clause
                Intent intent = new Intent(RegisterActivity.this, WebActivity.class);
                intent.putExtra("title", getString(R.string.protocols));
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
                Intent intent = new Intent(RegisterActivity.this, WebActivity.class);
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
        // A zero highlight colour hides the tap highlight, and LinkMovementMethod lets the spans
        // receive clicks.
        tv_protocol.setHighlightColor(0);
        tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());

        et_account = (EditText) findView(R.id.et_account);
        tv_register = (TextView) findView(R.id.tv_register);
        tv_register.setOnClickListener(this);

        ToolUtil.setEditTextInhibitInputSpace(et_account);
        findView(R.id.iv_back).setOnClickListener(this);
    }

    /**
     * Validates the account, requests a code with type value 3, and on success moves to code
     * verification.
     */
    private void sendCode() {
        if (!NetUtil.networkEnable()) {
            tv_register.setEnabled(true);
            ToastUtil.getInstance(this).showShort(
                    getResources().getString(R.string.dialog_net_error));
            return;
        }
        final String phone = et_account.getText().toString().trim();
        if (phone.length() == 0 || phone == null) {

            ToastUtil.getInstance(this).showShort(getString(R.string.phone_mail));
            tv_register.setEnabled(true);
            return;
        }
        // Passes when the input is numeric and ToolUtil.isPhone accepts it, or is non-numeric and
        // contains '@'. Unlike login, a phone number is allowed here.
        if (!(ToolUtil.isPhone(phone) || !ToolUtil.isNumber(phone)) || !(phone.contains("@") || ToolUtil.isNumber(phone))) {
            ToastUtil.getInstance(this).showShort(getString(R.string.rightphonemail));
            tv_register.setEnabled(true);
            return;
        }

        // Computed on each call from curLocale: "1" for any language other than Chinese.
        String is_en="0";
        if (!curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            is_en = "1";
        }

        NetWorkManager.getInstance().send_code(is_en, 1, phone, new ResultListener() {
            @Override
            public void onSuccess(Object... results) {
                tv_register.setEnabled(true);
                // The account is saved as the user name before the next screen opens, so the login
                // screen can prefill it if it is an email.
                SPCommon.newInstance().setUserName(phone);
                Intent intent = new Intent(RegisterActivity.this, VerificationActivity.class);
                // verifType 3 and the account tell VerificationActivity which flow to run and
                // where the code was sent.
                intent.putExtra("verifType", 3);
                intent.putExtra("account", phone);
                startActivity(intent);
            }

            @Override
            public void onError(String msg) {
                tv_register.setEnabled(true);
                ToastUtil.getInstance(RegisterActivity.this).showShort(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_register:
                // Disabled before the request, so a second tap cannot send a duplicate code while
                // one is pending.
                tv_register.setEnabled(false);
                sendCode();
                break;
        }
    }
}
