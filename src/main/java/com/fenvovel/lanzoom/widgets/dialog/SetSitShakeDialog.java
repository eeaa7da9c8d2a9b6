/*
 * Bottom sheet with a non-cyclic wheel holding the values 0 to 3. show(int) preselects a row. OK
 * dismisses the sheet and hands the selected value to the SitShakeDialogListener, while cancel
 * only dismisses.
 */
package com.fenvovel.lanzoom.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.widgets.pickerview.WheelView;
import com.veltatra.library.widgets.pickerview.adapter.ArrayWheelAdapter;
import com.fenvovel.lanzoom.R;

import java.util.ArrayList;

public class SetSitShakeDialog extends Dialog implements View.OnClickListener {
    private WheelView wheelView;
    private SitShakeDialogListener listener;
    /**
     * Wheel rows in order: row n holds value n, so the row index and the reported value match.
     */
    private ArrayList<Integer> sitList = new ArrayList<>();

    public SetSitShakeDialog(Activity context) {
        super(context);
        init();
    }

    /**
     * Maps the caller's current value to a wheel row: -1 selects row 0, and any other value
     * selects the row one past it. So show(1) preselects row 2, and OK then reports 2.
     */
    public void show(int current) {
        if (!isShowing()) {
            if (current == -1) {
                wheelView.setCurrentItem(0);
            } else {
                wheelView.setCurrentItem(current + 1);
            }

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
        setContentView(R.layout.dialog_setsitshake);
        setCanceledOnTouchOutside(false);

        Window win = getWindow();
        // 一定要设置Gravity属性
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.inviteAnimation);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.y = 0;// 新位置Y坐标
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度


        wheelView = (WheelView) findViewById(R.id.wheelview);

        sitList.add(0);
        sitList.add(1);
        sitList.add(2);
        sitList.add(3);
        wheelView.setAdapter(new ArrayWheelAdapter<Integer>(sitList));
        wheelView.setLabel(ResourceHelper.getString(R.string.ci));
        // Non-cyclic, so the wheel stops at 0 and 3 instead of wrapping around.
        wheelView.setCyclic(false);

        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The sheet is dismissed before the listener check, so cancel and OK both close it even
        // when no listener is set.
        hide();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.tv_ok) {
            // The value is read from the wheel's current row at tap time, not from the row chosen
            // in show.
            listener.OnSitShake(sitList.get(wheelView.getCurrentItem()));
        }
    }

    public void setSitShakeDialogListener(SitShakeDialogListener listener) {
        this.listener = listener;
    }

    public interface SitShakeDialogListener {
        public void OnSitShake(int sitTime);
    }
}
