/*
 * Shows a borderless, non-cancelable dialog with a tip, a message and a confirm label, and reports
 * the confirm tap to an optional listener. The constructor builds the whole view, so the chaining
 * setters work right after construction, whether before or after show(). Tapping the confirm view
 * dismisses the dialog and then calls the listener; the back key and outside touches do nothing.
 */
package com.fenvovel.lanzoom.S2.widgets.diolog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvovel.lanzoom.R;

public class SynFailDialog extends Dialog implements View.OnClickListener {

    private TextView tv_msg;
    private TextView tv_ok;
    private TextView tv_tip;

    /**
     * Optional; when it is null, the confirm tap only closes the dialog.
     */
    private SynFailDiaListener synFailDiaListener;

    public void setSynFailDiaListener(SynFailDiaListener synFailDiaListener) {
        this.synFailDiaListener = synFailDiaListener;
    }

    public SynFailDialog(Activity context) {
        super(context);
        init();
    }

    @Override
    public void show() {
        // Calling show() on a dialog that is already visible does nothing, so callers need not
        // check isShowing() first.
        if (isShowing())
            return;
        super.show();
    }

    @Override
    public void hide() {
        // Dismisses rather than hides, so the hide() call in onClick fully closes the dialog.
        super.dismiss();
    }

    private void init() {
        // 去掉dialog方框
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // 加载弹窗布局
        setContentView(R.layout.dialog_synfail);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        // Only the confirm view gets a click listener, and cancel is disabled below, so this view
        // is the only way to close the dialog from the UI.
        tv_ok.setOnClickListener(this);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // 获取dialog窗口的布局参数
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // 设置dialog横坐标
        lp.x = 0;
        // 设置dialog纵坐标
        lp.y = 0;

        // 设置dialog高
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // 设置dialog宽
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    }


    public SynFailDialog setOkMsg(String ok) {
        tv_ok.setText(ok);
        return this;
    }

    public SynFailDialog setMsg(String msg) {
        tv_msg.setText(msg);
        return this;
    }

    public SynFailDialog setTip(String tip) {
        tv_tip.setText(tip);
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                // The dialog is dismissed before the callback runs, with or without a listener.
                hide();
                if (synFailDiaListener != null) {
                    synFailDiaListener.OnSynfFail();
                }
                break;
        }
    }

    public interface SynFailDiaListener {
        void OnSynfFail();
    }
}
