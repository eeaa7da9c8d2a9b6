/*
 * Centered, non-cancelable prompt that shows a firmware message. When its rtv_up button is tapped,
 * it dismisses itself and passes the version given to setMsg on to the FirmwareCheckListener.
 */
package com.fenvovel.lanzoom.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvovel.lanzoom.R;

public class FirmwareCheckDialog extends Dialog implements View.OnClickListener{
    private TextView tv_msg;
    private FirmwareCheckListener listener;
    /**
     * This version is handed back to the listener; a null or empty value means no callback is
     * made.
     */
    private String newVersion;

    public FirmwareCheckDialog(Activity context) {
        super(context);
        init();
    }

    @Override
    public void show() {
        if(!isShowing())
            super.show();
    }

    @Override
    public void hide() {
        super.dismiss();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_firmwarecheck);
        tv_msg = (TextView) findViewById(R.id.tv_msg);

        findViewById(R.id.rtv_up).setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        // Back and outside touches are disabled, so rtv_up is the only way for the user to close
        // the prompt.
        setCancelable(false);

        Window win = getWindow();
        // 一定要设置Gravity属性
        win.setGravity(Gravity.CENTER);
        win.setWindowAnimations(R.style.inviteAnimation);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.y = 0;// 新位置Y坐标
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
    }

    public void setMsg(String msg,String newVersion){
        this.newVersion = newVersion;
        tv_msg.setText(msg);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on every tap, even when the guard below returns without calling the
        // listener.
        hide();
        // For example, setMsg(text, "") still shows the text, but tapping rtv_up only closes the
        // dialog.
        if(listener == null || newVersion == null || newVersion.equals("")){
            return;
        }
        if (v.getId() == R.id.rtv_up) {
            listener.OnCheckListener(newVersion);
        }
    }

    public void setFirmwareCheckListener(FirmwareCheckListener listener) {
        this.listener = listener;
    }

    public interface FirmwareCheckListener {
        public void OnCheckListener(String newVersion);
    }
}
