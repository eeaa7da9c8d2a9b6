/*
 * Shows a centered, non-cancelable alert whose single button, tv_finded, stops the alarm held by
 * the BleStatus singleton and then dismisses the dialog.
 */
package com.fenvovel.lanzoom.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.common.helper.BleStatus;

public class CloseRingDialog extends Dialog implements View.OnClickListener {

    public CloseRingDialog(Activity context) {
        super(context);
        init();
    }

    @Override
    public void show() {
        // The isShowing check makes repeated show calls harmless while the alert is already up.
        if(!isShowing())
            super.show();
    }

    @Override
    public void hide() {
        super.dismiss();
    }

    private void init() {
        // The no-title feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_closering);
        findViewById(R.id.tv_finded).setOnClickListener(this);

        setCanceledOnTouchOutside(false);
        // With both back and outside touches disabled, the tv_finded button is the only way for
        // the user to close the alert.
        setCancelable(false);

        Window win = getWindow();
        // 一定要设置Gravity属性
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.y = 0;// 新位置Y坐标
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_finded) {
            BleStatus.getInstance().stopAlarm();
            hide();
        }
    }

}
