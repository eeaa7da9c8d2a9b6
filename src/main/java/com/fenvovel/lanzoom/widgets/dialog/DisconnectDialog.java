package com.fenvovel.lanzoom.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvovel.lanzoom.R;

/**
 * Non-cancelable confirm dialog for disconnecting the watch, on the layout of ReminderDialog. OK
 * is always present; the cancel button and its divider appear only after setCancelListener.
 */
public class DisconnectDialog extends Dialog implements View.OnClickListener{
    private OnReminderClickListener onReminderClickListener;
    private OnReminderClickListener onReminderClickListener1;
    private TextView tv_msg;
    private TextView tv_ok,tv_cancel,tv_line;

    public DisconnectDialog(Activity context) {
        super(context);
        init();
    }

    @Override
    public void show() {
        if(!isShowing())
            super.show();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_reminder);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_msg.setMovementMethod(new ScrollingMovementMethod());

        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_line = (TextView) findViewById(R.id.tv_line);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_ok.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window win = getWindow();
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.y = 0;// 新位置Y坐标
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
    }

    public DisconnectDialog setOkListener(OnReminderClickListener onReminderClickListener) {
        this.onReminderClickListener = onReminderClickListener;
        return this;
    }

    public DisconnectDialog setCancelListener(OnReminderClickListener onReminderClickListener) {
        tv_cancel.setVisibility(View.VISIBLE);
        tv_line.setVisibility(View.VISIBLE);
        this.onReminderClickListener1 = onReminderClickListener;
        return this;
    }

    public DisconnectDialog setCancelMsg(String msg) {
        tv_cancel.setText(msg);
        return this;
    }

    public DisconnectDialog setOkMsg(String msg) {
        tv_ok.setText(msg);
        return this;
    }

    public DisconnectDialog setMsg(String msg) {
        tv_msg.setText(msg);
        return this;
    }

    /**
     * Neither button dismisses the dialog; the listeners must close it.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_ok) {
            onReminderClickListener.onClick(this);
        } else if (i == R.id.tv_cancel) {
            onReminderClickListener1.onClick(this);
        }
    }

    public interface OnReminderClickListener {
        public void onClick(DisconnectDialog disconnectDialog);
    }


}
