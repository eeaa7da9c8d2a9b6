/*
 * Shows a centered dialog where the user picks one of three options and then gives the ZSShake
 * passed to setZSShake a free database slot for that option. Each option owns three consecutive
 * SelectPosition values, so option n covers n*3 to n*3+2. On the finish tap, getShakeList counts
 * the selected records in that range. If the group has room, changZSShake claims its lowest unused
 * slot; if the group is full, a toast is shown instead. setZSShake must be called before finish is
 * tapped, because every branch that closes the dialog passes the stored shake to the listener.
 */
package com.fenvovel.lanzoom.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToastUtil;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.bean.ZSShake;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.dao.ZSShakeDao;

import java.util.List;

/**
 * 用于设备触动提醒弹窗
 */

public class ShakeDialog extends Dialog implements View.OnClickListener {
    /**
     * The three choice views act as a single-select group, and tv_finish stays disabled until one
     * of them is tapped.
     */
    private TextView tv_choice1, tv_choice2, tv_choice3, tv_finish;
    /**
     * Starts at -1, meaning nothing is chosen yet; a choice click sets it to 0, 1 or 2, and that
     * value becomes the group index used in the slot arithmetic.
     */
    private int position = -1;
    private ZSShake zsShake;
    private ShakeListener listener;

    public ShakeDialog(Activity context) {
        super(context);
        init();
    }

    @Override
    public void show() {
        // Calling show on a dialog that is already visible is ignored.
        if (!isShowing()) {
            super.show();
        }
    }

    /**
     * Mapped to dismiss, so the window is removed rather than just made invisible; every close
     * path in this dialog goes through here.
     */
    @Override
    public void hide() {
        super.dismiss();

    }


    private void init() {
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //背景透明
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_shake);
        tv_choice1 = (TextView) findViewById(R.id.tv_choice1);
        tv_choice2 = (TextView) findViewById(R.id.tv_choice2);
        tv_choice3 = (TextView) findViewById(R.id.tv_choice3);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_choice1.setOnClickListener(this);
        tv_choice2.setOnClickListener(this);
        tv_choice3.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

        //按空白处不能取消弹窗
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        //设置显示位置
        window.setGravity(Gravity.CENTER);
        // The attributes object is edited in place to place the dialog at zero offset with full
        // width and wrapped height.
        WindowManager.LayoutParams wl = window.getAttributes();
        //设置整个Dialog的位置
        wl.x = 0;
        wl.y = 0;
        //设置整个Dialog的高度
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //设置整个Dialog的宽度
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        //未选择时完成按钮不可用
        if (position < 0) {
            // position is still -1 while the constructor runs, so finish always starts disabled
            // with the grey background.
            tv_finish.setEnabled(false);
            tv_finish.setBackgroundColor(Color.parseColor("#999999"));
        }
    }

    public void setZSShake(ZSShake shake) {
        this.zsShake = shake;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_finish) {
            // getShakeList returns true while the chosen group has fewer than three selected
            // records; for example, position 1 checks slots 3, 4 and 5.
            if (getShakeList(position)) {
                changZSShake(position);
            } else {
                // Group full: the shake is handed back unchanged after the toast, and the dialog
                // closes.
                ToastUtil.getInstance(getContext()).showShort(ResourceHelper.getString(R.string.set_handshake));
                if (listener != null) listener.OnShakeListener(zsShake);
                hide();
            }
        } else if (v.getId() == R.id.iv_close) {
            // Closing hands the shake back without changing it.
            if (listener != null) listener.OnShakeListener(zsShake);
            hide();
        } else if (v.getId() == R.id.tv_choice1) {
            // Each choice marks its own view with the yes icon and the other two with the no icon,
            // then enables finish with the active color.
            position = 0;
            setDrawable(R.drawable.icon_protocols_yes, tv_choice1);
            setDrawable(R.drawable.icon_protocols_no, tv_choice2);
            setDrawable(R.drawable.icon_protocols_no, tv_choice3);
            tv_finish.setEnabled(true);
            tv_finish.setBackgroundColor(Color.parseColor("#229BFC"));
        } else if (v.getId() == R.id.tv_choice2) {
            position = 1;
            setDrawable(R.drawable.icon_protocols_no, tv_choice1);
            setDrawable(R.drawable.icon_protocols_yes, tv_choice2);
            setDrawable(R.drawable.icon_protocols_no, tv_choice3);
            tv_finish.setEnabled(true);
            tv_finish.setBackgroundColor(Color.parseColor("#229BFC"));
        } else if (v.getId() == R.id.tv_choice3) {
            position = 2;
            setDrawable(R.drawable.icon_protocols_no, tv_choice1);
            setDrawable(R.drawable.icon_protocols_no, tv_choice2);
            setDrawable(R.drawable.icon_protocols_yes, tv_choice3);
            tv_finish.setEnabled(true);
            tv_finish.setBackgroundColor(Color.parseColor("#229BFC"));
        }
    }

    /**
     * Queries each slot from start to end-1 for a selected record, and the first empty slot is
     * written into the shake. For example, with position 2 the slots are 6, 7 and 8; if 6 is taken
     * and 7 is free, the shake gets IsSelect true and SelectPosition 7. If no empty slot is found,
     * nothing is changed and the dialog stays open.
     */
    private void changZSShake(int position) {
        int start = position * 3;
        int end = position * 3 + 3;
        for (int i = start; i < end; i++) {
            List<ZSShake> shakeList = DBHelper.getInstance().getDaoSession().getZSShakeDao().queryBuilder().where(ZSShakeDao.Properties.IsSelect.eq(true), ZSShakeDao.Properties.SelectPosition.eq(i)).list();
            if (shakeList.size() == 0) {
                zsShake.setIsSelect(true);
                zsShake.setSelectPosition(i);
                if (listener != null) listener.OnShakeListener(zsShake);
                hide();
                break;
            }
        }
    }


    /**
     * Loads the drawable and sets it as the view's left compound drawable; setCompoundDrawables
     * draws nothing without bounds, hence the setBounds call.
     */
    private void setDrawable(int id, TextView textView) {
        Drawable drawable = getContext().getResources().getDrawable(id);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * The QueryBuilder ANDs the IsSelect condition with the OR of the three slot values, so only
     * selected records inside this option's group are counted.
     */
    synchronized private boolean getShakeList(int position) {
        List<ZSShake> shakeList = DBHelper.getInstance().getDaoSession().getZSShakeDao().queryBuilder().where(ZSShakeDao.Properties.IsSelect.eq(true)).whereOr(ZSShakeDao.Properties.SelectPosition.eq(position * 3), ZSShakeDao.Properties.SelectPosition.eq(position * 3 + 1), ZSShakeDao.Properties.SelectPosition.eq(position * 3 + 2)).list();
        // Three or more selected records in the group means it is full, and false is returned.
        if (shakeList.size() >= 3) return false;
        else return true;
    }

    public void setShakeListener(ShakeListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the shake whenever the dialog closes itself: after a slot is claimed, after the
     * full-group toast, or on close.
     */
    public interface ShakeListener {
        void OnShakeListener(ZSShake shake);
    }
}
