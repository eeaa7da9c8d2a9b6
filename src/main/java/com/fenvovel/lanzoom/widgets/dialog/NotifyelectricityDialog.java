/*
 * Centered, non-cancelable notice with a tip, a scrollable message, an OK button, and a tappable
 * line built from three strings with an icon at its start. OK goes to the listener from
 * setOkListener, and the link text goes to the one from setClickListener. Neither path dismisses
 * the dialog, so each listener must call hide itself. The setters return this, so a caller can
 * chain setTip, setMsg and setOkMsg before show.
 */
package com.fenvovel.lanzoom.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.veltatra.library.utils.ResourceHelper;
import com.fenvovel.lanzoom.R;

public class NotifyelectricityDialog extends Dialog implements View.OnClickListener{
    private OnReminderClickListener onReminderClickListener;
    /**
     * Listener for the clickable middle span of tv_click, set through setClickListener.
     */
    private OnReminderClickListener onReminderClickListener1;
    private TextView tv_tip;
    private TextView tv_msg;
    private TextView tv_ok,tv_click;
    private Activity activity;

    public NotifyelectricityDialog(Activity context) {
        super(context);
        activity=context;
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
        setContentView(R.layout.dialog_notifyelectricity);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        // ScrollingMovementMethod lets a long message scroll inside the text view instead of being
        // cut off.
        tv_msg.setMovementMethod(new ScrollingMovementMethod());

        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_click = (TextView) findViewById(R.id.tv_click);

        // The leading space gives the ImageSpan below one character to replace, so the icon sits
        // in front of the text.
        String str1 = " " + ResourceHelper.getString(R.string.why_closeshake4);
        String str2 = ResourceHelper.getString(R.string.why_closeshake5);
        String str3 = ResourceHelper.getString(R.string.why_closeshake6);

        SpannableString ss = new SpannableString(str1+str2+str3);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {//改变点击文本的颜色
                super.updateDrawState(ds);
                // updateDrawState applies a fixed link color and an underline each time the span
                // is drawn.
                ds.setColor(Color.parseColor("#229bfc"));
                ds.setUnderlineText(true);
            }
            @Override
            public void onClick(View view) {
                onReminderClickListener1.onClick(NotifyelectricityDialog.this);
            }
        }, str1.length(), str1.length()+str2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ImageSpan(activity,R.drawable.icon_clicktonotify),0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_click.setText(ss);
        tv_click.setHighlightColor(Color.TRANSPARENT);                //设置点击后的颜色为透明
        // Without LinkMovementMethod, the ClickableSpan would be drawn but would never receive
        // taps.
        tv_click.setMovementMethod(LinkMovementMethod.getInstance());
        tv_ok.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window win = getWindow();
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.y = 0;// 新位置Y坐标
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
    }

    public NotifyelectricityDialog setOkListener(OnReminderClickListener onReminderClickListener) {
        this.onReminderClickListener = onReminderClickListener;
        return this;
    }

    public NotifyelectricityDialog setClickListener(OnReminderClickListener onReminderClickListener) {
        this.onReminderClickListener1 = onReminderClickListener;
        return this;
    }

    public NotifyelectricityDialog setOkMsg(String msg) {
        tv_ok.setText(msg);
        return this;
    }

    public NotifyelectricityDialog setMsg(String msg) {
        tv_msg.setText(msg);
        return this;
    }

    public NotifyelectricityDialog setTip(String msg) {
        tv_tip.setText(msg);
        return this;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_ok) {
            // Only tv_ok is registered with this listener; taps on the span are routed separately
            // through onReminderClickListener1.
            onReminderClickListener.onClick(this);
        }
    }

    public interface OnReminderClickListener {
        public void onClick(NotifyelectricityDialog reminderDialog);
    }


}
