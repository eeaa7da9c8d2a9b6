/*
 * Shows a bottom-sheet progress display for an update, which the caller drives through
 * setProgressBar and setMsg while it is visible. Every call to show resets the bar to 0. The
 * cancel view notifies UpdateVersionDialogListener and then dismisses the dialog.
 */
package com.fenvovel.lanzoom.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvovel.lanzoom.R;

/**
 * 升级进度弹窗
 */

public class UpdateVersionDialog extends Dialog implements View.OnClickListener {

    private ProgressBar progressBar;
    private TextView tv_version;
    private UpdateVersionDialogListener listener;

    public UpdateVersionDialog(Activity context) {
        super(context);
        init();
    }

    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
        // Runs outside the isShowing guard, so calling show again on a visible dialog also zeroes
        // the progress.
        setProgressBar(0);
    }

    @Override
    public void hide() {
        super.dismiss();
    }


    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //背景透明
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_updateversion);

        //按空白处不能取消弹窗
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        //设置显示位置和动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.inviteAnimation);
        WindowManager.LayoutParams wl = window.getAttributes();
        //设置整个Dialog的位置
        wl.x = 0;
        wl.y = 0;
        //设置整个Dialog的高度
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //设置整个Dialog的宽度
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tv_version = (TextView) findViewById(R.id.tv_version);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

    }

    /**
     * Passes the value straight to the ProgressBar, which keeps it within its own range.
     */
    public void setProgressBar(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }


    /**
     * Replaces the version text shown under the bar.
     */
    public void setMsg(String msg) {
        if (tv_version != null) {
            tv_version.setText(msg);
        }

    }

    @Override
    public void onClick(View view) {
        // tv_cancel is the only view registered; the listener is told before the dialog is
        // dismissed.
        if (listener != null) listener.OnUpdateListener();
        hide();
    }

    public void setUpdateVersionDialogListener(UpdateVersionDialogListener listener) {
        this.listener = listener;
    }

    public interface UpdateVersionDialogListener {
        void OnUpdateListener();

    }
}
