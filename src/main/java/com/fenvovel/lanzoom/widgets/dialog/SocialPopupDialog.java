/*
 * Shows a full-screen dialog with the social layout, using the slide animation style. Its one
 * wired control, the close icon, dismisses it, and touches outside do nothing.
 */
package com.fenvovel.lanzoom.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fenvovel.lanzoom.R;

/**
 * 社交关系弹窗
 */

public class SocialPopupDialog extends Dialog implements View.OnClickListener {


    public SocialPopupDialog(Activity context) {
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
        setContentView(R.layout.dialog_social);
        findViewById(R.id.iv_close).setOnClickListener(this);
        //按空白处不能取消弹窗
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        //设置显示动画
        window.setWindowAnimations(R.style.inviteAnimation);
        WindowManager.LayoutParams wl = window.getAttributes();
        //设置整个Dialog的位置
        wl.x = 0;
        wl.y = 0;
        //设置整个Dialog的高度
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        //设置整个Dialog的宽度
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }


    @Override
    public void onClick(View view) {
        // iv_close is the only view registered, so any click here closes the dialog.
        hide();
    }
}
