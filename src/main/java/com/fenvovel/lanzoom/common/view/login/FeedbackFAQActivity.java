/*
 * Collects a contact phone number or mail address and a feedback text, checks them locally, and
 * posts them through NetWorkManager.login_feedback. Tapping submit runs the checks in order:
 * network available, feedback not empty, contact not empty, then contact format. The first check
 * that fails shows a toast and stops. A successful post shows a confirmation and closes the
 * screen; a failure shows the server's message and keeps the input so the user can try again.
 */
package com.fenvovel.lanzoom.common.view.login;

import android.view.View;
import android.widget.EditText;

import com.veltatra.library.utils.NetUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToastUtil;
import com.veltatra.library.utils.ToolUtil;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;

public class FeedbackFAQActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone, et_feedback;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_feedbackfaq;
    }

    @Override
    protected void initView() {
        et_phone = findView(R.id.et_phone);
        et_feedback = findView(R.id.et_feedback);
        findView(R.id.tv_submit).setOnClickListener(this);

        findView(R.id.iv_back).setOnClickListener(this);
    }

    private void feedback() {
        if (!NetUtil.networkEnable()) {
            ToastUtil.getInstance(this).showShort(getResources().getString(R.string.dialog_net_error));
            return;
        }

        // Both fields are trimmed, so input made only of spaces counts as empty.
        String phone = et_phone.getText().toString().trim();
        String content = et_feedback.getText().toString().trim();
        if (content.length() == 0 || content == null) {
            ToastUtil.getInstance(this).showShort(getString(R.string.welcome_zixunkefu));
            return;
        }
        if (phone.length() == 0 || phone == null) {
            ToastUtil.getInstance(this).showShort(getString(R.string.input_phone_mail));
            return;
        }
        // The contact is rejected when ToolUtil.isNumber is true but ToolUtil.isPhone is false, or
        // when it is not a number and contains no "@". Any non-numeric text containing "@" passes
        // without further mail checks.
        if (!ToolUtil.isPhone(phone) && ToolUtil.isNumber(phone) ||
             !phone.contains("@") && !ToolUtil.isNumber(phone)
        ) {
            ToastUtil.getInstance(this).showShort(getString(R.string.input_right_phone_mail));
            return;
        }

        NetWorkManager.getInstance().login_feedback(phone, content, new ResultListener() {
            @Override
            public void onSuccess(Object... args) {
                ToastUtil.getInstance(FeedbackFAQActivity.this).showShort(ResourceHelper.getString(R.string.feedbacksuccess));
                finish();
            }

            @Override
            public void onError(String msg) {
                ToastUtil.getInstance(FeedbackFAQActivity.this).showShort(msg);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                feedback();
                break;
        }
    }
}
