/*
 * Shows a centered form with two text fields, prefilled from SPCommon's CN and EN name values. OK
 * trims both values, saves them back to SPCommon and passes them to OnSubmitTimeListener; cancel
 * only closes. Outside touches and the back key are both disabled, so the two buttons are the way
 * out. setOkListener must be called before OK is tapped, because onClick calls the listener
 * without a null check.
 */
package com.fenvovel.lanzoom.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.common.SPCommon;

public class SubmitTimeDialog extends Dialog implements View.OnClickListener {

    private OnSubmitTimeListener onSubmitTimeListener;
    private EditText et_cn_name;
    private EditText et_en_name;

    public SubmitTimeDialog(Activity context) {
        super(context);
        init();
    }

    @Override
    public void show() {
        if (!isShowing()) {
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
        setContentView(R.layout.dialog_submittimedialog);
        et_cn_name = (EditText) findViewById(R.id.et_cn_name);
        et_en_name = (EditText) findViewById(R.id.et_en_name);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        //按空白处不能取消弹窗
        setCanceledOnTouchOutside(false);
        // This also blocks the back key, which setCanceledOnTouchOutside alone does not.
        setCancelable(false);
        Window window = getWindow();
        //设置显示位置
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        //设置整个Dialog的位置
        wl.x = 0;
        wl.y = 0;
        //设置整个Dialog的高度
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //设置整个Dialog的宽度
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The fields are filled once, at construction; show does not refresh them, so a reused
        // instance keeps whatever text is in them.
        et_cn_name.setText(SPCommon.newInstance().getCNname());
        et_en_name.setText(SPCommon.newInstance().getENname());
    }

    public void setOkListener(OnSubmitTimeListener listener) {
        this.onSubmitTimeListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                hide();
                break;
            case R.id.tv_ok:
                hide();
                // Trimming drops leading and trailing spaces, so " abc " is saved and reported as
                // "abc".
                String cnname = et_cn_name.getText().toString().trim();
                String enname = et_en_name.getText().toString().trim();
                // The values are stored before the listener runs, so a listener that reads
                // SPCommon sees the new values.
                SPCommon.newInstance().setCNname(cnname);
                SPCommon.newInstance().setENname(enname);
                onSubmitTimeListener.onClick(cnname, enname);
                break;
        }
    }

    public interface OnSubmitTimeListener {
        void onClick(String cn_name, String en_name);
    }
}
