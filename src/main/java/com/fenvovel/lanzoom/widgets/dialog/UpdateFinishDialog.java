/*
 * Reuses the firmware-check layout to show an update-finished notice: it swaps in the finished
 * icon and message and relabels the round button. The button only dismisses the dialog. Back key
 * and outside touches are disabled, so that button is the way to close it.
 */
package com.fenvovel.lanzoom.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatra.library.layout.RoundTextView;
import com.veltatra.library.utils.ResourceHelper;
import com.fenvovel.lanzoom.R;

/**
 * 升级完成提示弹窗
 */

public class UpdateFinishDialog extends Dialog implements View.OnClickListener {


    public UpdateFinishDialog(Activity context) {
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
        setContentView(R.layout.dialog_firmwarecheck);
        // The views are local because their texts and image are set once here and never changed
        // afterward.
        ImageView iv_tip = (ImageView) findViewById(R.id.iv_tip);
        TextView tv_msg = (TextView) findViewById(R.id.tv_msg);
        RoundTextView rtv_up = (RoundTextView) findViewById(R.id.rtv_up);

        rtv_up.setText(ResourceHelper.getString(R.string.updateol));
        tv_msg.setText(ResourceHelper.getString(R.string.updatefinish));
        iv_tip.setImageResource(R.drawable.icon_update_finish);
        rtv_up.setOnClickListener(this);

        //按空白处不能取消弹窗
        setCanceledOnTouchOutside(false);
        // Blocks the back key as well as outside touches.
        setCancelable(false);
        Window window = getWindow();
        //设置显示位置和动画
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.inviteAnimation);
        WindowManager.LayoutParams wl = window.getAttributes();
        //设置整个Dialog的位置
        wl.x = 0;
        wl.y = 0;
        //设置整个Dialog的高度
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //设置整个Dialog的宽度
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;

    }

    @Override
    public void onClick(View view) {
        // rtv_up is the only view registered, so any click closes the dialog.
        hide();
    }
}
