/*
 * Bottom sheet offering two media choices and a cancel button. The type argument only changes the
 * labels. Any tap dismisses the sheet before the PhotoDialogListener, if one is set, receives an
 * action code.
 */
package com.fenvovel.lanzoom.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.veltatra.library.utils.ResourceHelper;
import com.fenvovel.lanzoom.R;

public class PhotoDialog extends Dialog implements View.OnClickListener{
    private PhotoDialogListener listener;

    /**
     * A type of 0 labels the buttons for photo and picture; any other value labels them for video
     * and image.
     */
    public PhotoDialog(Activity context,int type) {
        super(context);
        init(type);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void hide() {
        super.dismiss();
    }

    private void init(int type) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_photo);

        TextView photo = (TextView) findViewById(R.id.tv_photo);
        TextView picture = (TextView) findViewById(R.id.tv_picture);
        if(type == 0){
            photo.setText(ResourceHelper.getString(R.string.text_photo));
            picture.setText(ResourceHelper.getString(R.string.text_picture));

        }else{
            photo.setText(ResourceHelper.getString(R.string.choice_video));
            picture.setText(ResourceHelper.getString(R.string.choice_image));
        }


        photo.setOnClickListener(this);
        picture.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        setCanceledOnTouchOutside(false);
        Window win = getWindow();
        // 一定要设置Gravity属性
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.inviteAnimation);
        // Combined with BOTTOM gravity, the MATCH_PARENT width makes the sheet span the bottom
        // edge.
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.y = 0;// 新位置Y坐标
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
    }

    @Override
    public void onClick(View v) {
        hide();
        if(listener == null){
            return;
        }
        // Action codes depend on the button, not on type: tv_photo sends 1 and tv_picture sends 2
        // in both label modes, while tv_cancel matches no case and only closes the sheet.
        switch (v.getId()){
            case R.id.tv_photo:
                listener.OnImageListener(1);
                break;
            case R.id.tv_picture:
                listener.OnImageListener(2);
                break;
        }
    }

    public void setPhotoDialogListener(PhotoDialogListener listener) {
        this.listener = listener;
    }

    /**
     * The listener must read the action code together with the type it created the dialog with to
     * know what was chosen.
     */
    public interface PhotoDialogListener {
        public void OnImageListener(int action);
    }
}
