/*
 * Lets a user who signed in through a third-party account enter a phone number to bind. The
 * account details arrive as intent extras. Tapping next disables the button, checks the network
 * and the number, and asks the server to send a code. On success it opens VerificationActivity
 * with the phone number and the same third-party extras. Every exit path of sendCode, including
 * both server callbacks, turns the button back on.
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

/**
 * 第三方账号登录后未绑定手机页面
 */

public class BoundActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_account;
    private TextView tv_next;
    private Locale curLocale;
    private String openid,name,iconurl;
    private int type;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_bound;
    }

    @Override
    protected void initView() {
        openid = getIntent().getStringExtra("openid");
        name = getIntent().getStringExtra("name");
        iconurl = getIntent().getStringExtra("iconurl");
        // The login type defaults to 2 when the extra is absent. It is forwarded unchanged to the
        // next screen and is offset when asking for a code.
        type = getIntent().getIntExtra("type",2);
        curLocale = getResources().getConfiguration().locale;
        et_account = (EditText) findView(R.id.et_account);
        tv_next = (TextView) findView(R.id.tv_next);
        tv_next.setOnClickListener(this);
        findView(R.id.iv_back).setOnClickListener(this);
    }

    private void sendCode(){
        if (!NetUtil.networkEnable()) {
            tv_next.setEnabled(true);
            ToastUtil.getInstance(this).showShort(getResources().getString(R.string.dialog_net_error));
            return;
        }

        final String phone = et_account.getText().toString().trim();
        if (phone.length() == 0 || phone == null){
            ToastUtil.getInstance(this).showShort(getString(R.string.phone));
            tv_next.setEnabled(true);
        }else if (!ToolUtil.isPhone(phone)){
            ToastUtil.getInstance(this).showShort(getString(R.string.rightphone));
            tv_next.setEnabled(true);
        }else {
            // The request sends "0" for a Chinese-language locale and "1" for any other.
            String lang = "0";
            if (!curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                lang = "1";
            }
            // The code type sent is the login type plus 2, so the default type 2 requests code
            // type 4.
            NetWorkManager.getInstance().send_code(lang, type + 2, phone, new ResultListener() {
                @Override
                public void onSuccess(Object... params) {
                    tv_next.setEnabled(true);
                    Intent intent = new Intent(BoundActivity.this,VerificationActivity.class);
                    // verifType 4 selects the flow in VerificationActivity. The phone and
                    // third-party details are passed along so the binding can be completed there.
                    intent.putExtra("verifType",4);
                    intent.putExtra("account",phone);
                    intent.putExtra("openid",openid);
                    intent.putExtra("name",name);
                    intent.putExtra("iconurl",iconurl);
                    intent.putExtra("type",type);
                    startActivity(intent);
                }

                @Override
                public void onError(String exception_msg) {
                    tv_next.setEnabled(true);
                    ToastUtil.getInstance(BoundActivity.this).showShort(exception_msg);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_next:
                // Disabled before sendCode, so taps are ignored until sendCode or a send_code
                // callback re-enables it.
                tv_next.setEnabled(false);
                sendCode();
                break;
        }
    }
}
