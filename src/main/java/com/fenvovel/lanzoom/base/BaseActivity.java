package com.fenvovel.lanzoom.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 基类Activity
 */

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added first, so App.getActivities holds every open screen, including one that refuses
        // its arguments and finishes at once (onDestroy removes it again).
        App.addActivity(this);
        if (initArgs(getIntent(), savedInstanceState)) {
            setContentView(getContentLayoutId());
            initView();
            initData();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.removeActivity(this);
    }

    /**
     * Runs before the layout is set. Returning false finishes the activity without building it.
     */
    protected boolean initArgs(Intent intent, Bundle savedInstanceState) {
        return true;
    }

    protected void initView() {

    }

    protected void initData() {

    }

    protected abstract int getContentLayoutId();

    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * 设置状态栏颜色, colorRes is a colour resource id.
     */
    protected void initStatusBar(int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
