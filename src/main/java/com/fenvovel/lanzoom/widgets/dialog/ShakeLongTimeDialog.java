/*
 * Shows a centered dialog that does not dim the screen behind it and has a single close control.
 * Tapping that control stores a flag through SPCommon.setShakeLongTime(true) and then dismisses
 * the dialog. Touches outside the dialog do not close it.
 */
package com.fenvovel.lanzoom.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.common.SPCommon;

/**
 * 用于设备触动提醒弹窗
 */

public class ShakeLongTimeDialog extends Dialog implements View.OnClickListener {


    public ShakeLongTimeDialog(Activity context) {
        super(context);
        init();
    }

    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
    }

    @Override
    public void hide() {
        super.dismiss();
    }


    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //背景透明
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_shakelongtime);
        // iv_close is the only view given this listener, so onClick needs no id check.
        findViewById(R.id.iv_close).setOnClickListener(this);

        //按空白处不能取消弹窗
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        //设置显示位置
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        //设置整个Dialog的位置
        wl.x = 0;
        wl.y = 0;
        //设置背景变暗程度
        wl.dimAmount = 0.0f;
        getWindow().setAttributes(wl);
        //设置整个Dialog的高度
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //设置整个Dialog的宽度
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }


    @Override
    public void onClick(View v) {
        // The flag is written before the dismiss.
        SPCommon.newInstance().setShakeLongTime(true);
        hide();
    }
}
