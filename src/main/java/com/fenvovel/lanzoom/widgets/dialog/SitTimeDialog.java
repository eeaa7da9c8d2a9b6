/*
 * Shows a bottom-sheet wheel picker of minute values from 5 to 120 in steps of 5. show(int)
 * preselects the row matching the given value; the inherited no-argument show does no
 * preselection. OK reports the sitList entry at the wheel's current row to SitTimeDialogListener,
 * and cancel only closes.
 */
package com.fenvovel.lanzoom.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.widgets.pickerview.WheelView;
import com.veltatra.library.widgets.pickerview.adapter.ArrayWheelAdapter;
import com.fenvovel.lanzoom.R;

import java.util.ArrayList;

/**
 * 久坐时间设置弹窗
 */

public class SitTimeDialog extends Dialog implements View.OnClickListener {

    private SitTimeDialogListener listener;
    private WheelView wheelView;
    /**
     * Holds 24 entries (5, 10, ..., 120); row i holds (i+1)*5, and both show and onClick rely on
     * that mapping.
     */
    private ArrayList<Integer> sitList = new ArrayList<>();

    public SitTimeDialog(Activity context) {
        super(context);
        init();
    }

    public void show(int startTime) {
        if (!isShowing()) {
            // Reverses the row formula with integer division. 30 gives 6-1 = row 5 (value 30); 32
            // also lands on row 5; anything from 0 to 4 gives -1, which is clamped to row 0. The
            // upper end is not clamped here.
            int index = startTime / 5 - 1;
            wheelView.setCurrentItem(index < 0 ? 0 : index);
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
        setContentView(R.layout.dialog_sittime);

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

        wheelView = (WheelView) findViewById(R.id.wheelview);
        // The list must be filled before setAdapter, because the adapter is built from it.
        for (int i = 5; i <= 120; i += 5) {
            sitList.add(i);
        }
        wheelView.setAdapter(new ArrayWheelAdapter<>(sitList));
        wheelView.setLabel(ResourceHelper.getString(R.string.min));
        // A non-cyclic wheel stops at 5 and 120 instead of wrapping around.
        wheelView.setCyclic(false);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        // Both buttons dismiss first; only OK, and only when a listener is set, reports a value.
        hide();
        if (listener == null) return;
        if (view.getId() == R.id.tv_ok) {
            listener.OnSitTime(sitList.get(wheelView.getCurrentItem()));
        }
    }

    public void setSitTimeDialogListener(SitTimeDialogListener listener) {
        this.listener = listener;
    }

    public interface SitTimeDialogListener {
        void OnSitTime(int sitTime);
    }
}
