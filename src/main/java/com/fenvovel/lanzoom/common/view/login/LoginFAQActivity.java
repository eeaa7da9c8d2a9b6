/*
 * Shows the login help menu, with one onClick switch: back closes the screen, the first entry
 * opens LoginMailActivity, and the second opens FeedbackFAQActivity.
 */
package com.fenvovel.lanzoom.common.view.login;

import android.content.Intent;
import android.view.View;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseActivity;

/**
 * 常见问题
 */
public class LoginFAQActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_loginfaq;
    }

    @Override
    protected void initView() {
        // Only these three views get the listener, so the switch has no other ids to handle.
        findView(R.id.tv_faq1).setOnClickListener(this);
        findView(R.id.tv_faq2).setOnClickListener(this);
        findView(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_faq1:
                startActivity(new Intent(this, LoginMailActivity.class));
                break;
            case R.id.tv_faq2:
                startActivity(new Intent(this, FeedbackFAQActivity.class));
                break;
        }

    }
}
