/*
 * Centered dialog that plays an animated guide in Chinese or English, chosen from the device
 * locale, and closes when tv_finish is tapped. Back still cancels it, but touches outside do not.
 */
package com.fenvovel.lanzoom.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenvovel.lanzoom.R;

import java.util.Locale;

import pl.droidsonroids.gif.GifImageView;

public class OpenGPSDialog extends Dialog implements View.OnClickListener {

    public OpenGPSDialog(Activity context) {
        super(context);
        init(context);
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

    private void init(Activity activity) {
        // The locale is read from the activity's current configuration, so it reflects the
        // language in effect when the dialog is built.
        Resources resources = activity.getResources();
        //获取系统语言
        Locale locale = resources.getConfiguration().locale;
        //不是中文就使用英文的 gif
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_opengps);
        GifImageView gif_data = (GifImageView) findViewById(R.id.gif_data);
        // Only the language code is compared, so every Chinese variant, whatever its region, gets
        // the Chinese animation, and all other languages get the English one.
        if(locale.getLanguage().equals(Locale.CHINESE.getLanguage())){
            gif_data.setImageResource(R.drawable.gif_ble_gps);
        }else {
            gif_data.setImageResource(R.drawable.gif_ble_gps_en);
        }
        findViewById(R.id.tv_finish).setOnClickListener(this);

        setCanceledOnTouchOutside(false);
        Window win = getWindow();
        // 一定要设置Gravity属性
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.y = 0;// 新位置Y坐标
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // tv_finish is the only registered view, so this check is the single close path besides
        // the back key.
        if (id == R.id.tv_finish) {
            hide();
        }
    }

}
