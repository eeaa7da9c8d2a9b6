/*
 * Full-screen sheet for one ZSShake entry. setData fills in the name and an underlined detail
 * line. Every tap on close, delete or the detail line dismisses the dialog first; delete and
 * detail then pass the stored entry to the DeleteContactListener. setData should run before show,
 * since the callbacks pass whatever entry was last stored.
 */
package com.fenvovel.lanzoom.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.bean.ZSShake;

public class DeleteContactDialog extends Dialog implements View.OnClickListener {
    private TextView tv_contact_name;
    private TextView tv_contact_detail;
    /**
     * Holds the entry last passed to setData and stays null until that call.
     */
    private ZSShake function;
    private DeleteContactListener listener;

    public DeleteContactDialog(Activity context) {
        super(context);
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
        setContentView(R.layout.dialog_deletecontact);

        tv_contact_name = (TextView) findViewById(R.id.tv_contact_name);
        tv_contact_detail = (TextView) findViewById(R.id.tv_contact_detail);

        // setFlags replaces every paint flag with the underline flag alone, so anti-aliasing has
        // to be switched back on right after.
        tv_contact_detail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_contact_detail.getPaint().setAntiAlias(true);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.tv_contact_detail).setOnClickListener(this);

        setCanceledOnTouchOutside(false);
        Window win = getWindow();
        win.setWindowAnimations(R.style.inviteAnimation);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.y = 0;// 新位置Y坐标
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
    }

    public void setData(ZSShake function){
        this.function = function;
        tv_contact_name.setText(function.getTitle());
        // For a title of A and an icon number of 5, the detail line reads A—5.
        tv_contact_detail.setText(function.getTitle() + "—" + function.getIconNo());
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the id check means the close icon, which has no branch of its own,
        // just closes the dialog.
        hide();
        int id = v.getId();
        if (id == R.id.tv_delete) {
            if (listener != null) {
                listener.OnDeleteContact(function);
            }
        }
        if (id == R.id.tv_contact_detail) {
            if (listener != null) {
                listener.OnCallContact(function);
            }
        }
    }

    public void setDeleteContactListener(DeleteContactListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks receive the same object that was passed to setData.
     */
    public interface DeleteContactListener {
        public void OnDeleteContact(ZSShake contact);

        public void OnCallContact(ZSShake contact);
    }
}
