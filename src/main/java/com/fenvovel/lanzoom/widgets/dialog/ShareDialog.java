/*
 * Slides up a bottom sheet of share targets and reports the chosen one to ShareDialogListener as a
 * Umeng SHARE_MEDIA value. Every registered tap dismisses the sheet before any mapping happens.
 * Five target views map to a media value, while tv_cancel and tv_dingding reach the default branch
 * and only close the sheet.
 */
package com.fenvovel.lanzoom.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.fenvovel.lanzoom.R;

/**
 * 分享弹窗
 */

public class ShareDialog extends Dialog implements View.OnClickListener {
    private ShareDialogListener listener;

    public ShareDialog(Activity context) {
        super(context);
        init();
    }

    /**
     * Unlike the other dialogs here, there is no isShowing guard.
     */
    @Override
    public void show() {
        super.show();
    }

    @Override
    public void hide() {
        super.dismiss();
    }


    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //背景透明
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_share);

        //按空白处可取消弹窗
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        //设置显示位置和动画
        window.setGravity(Gravity.BOTTOM);
        // The window animation style is applied to the window as a whole, so it governs the
        // sheet's enter and exit.
        window.setWindowAnimations(R.style.inviteAnimation);
        WindowManager.LayoutParams wl = window.getAttributes();
        //设置整个Dialog的位置
        wl.x = 0;
        wl.y = 0;
        //设置整个Dialog的高度
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //设置整个Dialog的宽度
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_wechatf).setOnClickListener(this);
        findViewById(R.id.tv_wechat).setOnClickListener(this);
        findViewById(R.id.tv_qq).setOnClickListener(this);
        findViewById(R.id.tv_qzone).setOnClickListener(this);
        findViewById(R.id.tv_sign).setOnClickListener(this);
        // All seven views route to onClick, which tells them apart by id.
        findViewById(R.id.tv_dingding).setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        // Dismissing before the null check means the sheet closes even when no listener was set.
        hide();
        if (listener == null) return;
        switch (view.getId()) {
            case R.id.tv_wechatf:
                listener.OnShareListener(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.tv_wechat:
                listener.OnShareListener(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.tv_qq:
                listener.OnShareListener(SHARE_MEDIA.QQ);
                break;
            case R.id.tv_qzone:
                listener.OnShareListener(SHARE_MEDIA.QZONE);
                break;
            case R.id.tv_sign:
                listener.OnShareListener(SHARE_MEDIA.SINA);
                break;
            // Reached by tv_cancel and tv_dingding, which only close the sheet.
            default:
                break;
        }
    }

    public void setShareDialogListener(ShareDialogListener listener) {
        this.listener = listener;
    }

    public interface ShareDialogListener {
        void OnShareListener(SHARE_MEDIA media);
    }
}
