/*
 * Centered, non-cancelable busy indicator whose icon spins while shown. Its optional text is set
 * or hidden through chained setters, and hide dismisses it.
 */
package com.fenvovel.lanzoom.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovel.lanzoom.R;

public class ProgressDialog extends Dialog {
    private ImageView iv_search;
    /**
     * Loaded once in init and restarted on every show.
     */
    private Animation animation;
    private TextView progress_text;
    private Activity activity;

    public ProgressDialog(Activity context) {
        super(context);
        activity = context;
        init();
    }

    @Override
    public void show() {
        if(!isShowing()){
            // Clearing the old animation and invalidating before starting again makes each show
            // begin the spin from its start.
            iv_search.clearAnimation();
            iv_search.invalidate();
            iv_search.startAnimation(animation);
            super.show();
        }
    }

    @Override
    public void hide() {
        super.dismiss();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_progress);

        iv_search = (ImageView) findViewById(R.id.iv_search);
        animation = AnimationUtils.loadAnimation(activity, R.anim.load_search);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the animation rate constant instead of easing in and out.
        animation.setInterpolator(lin);

        progress_text = (TextView) findViewById(R.id.progress_text);

        setCanceledOnTouchOutside(false);
        // Neither back nor outside touches close the dialog; only a call from code does.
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

    public ProgressDialog setMsg(String msg) {
        progress_text.setText(msg);
        return this;
    }

    /**
     * Exposes the text view itself, so callers can change it directly.
     */
    public TextView getProgress() {
        return progress_text;
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE, which are passed straight to setVisibility.
     */
    public ProgressDialog setMsgVisibility(int visibility) {
        progress_text.setVisibility(visibility);
        return this;
    }
}
