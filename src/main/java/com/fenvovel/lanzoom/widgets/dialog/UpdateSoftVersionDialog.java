/*
 * Shows a centered dialog that offers an app update. setMsg fills in the version name and release
 * notes from a ZSTVersion, and the update button starts a download through
 * NetWorkManager.DownloadApp, whose returned Retrofit Call is kept in responseBodyCall. On success
 * the dialog reports the version's hard_id, dismisses and asks UpdateSoftVersionListener to
 * install; on error it dismisses and shows a failure toast. setMsg must run before the update tap,
 * because the download reads the package URL from the stored version.
 */
package com.fenvovel.lanzoom.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.veltatra.library.layout.RoundTextView;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToastUtil;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.bean.ZSTVersion;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 软件升级弹窗
 */

public class UpdateSoftVersionDialog extends Dialog implements View.OnClickListener {

    private TextView tv_msg, tv_update;
    private RoundTextView rtv_version;
    private UpdateSoftVersionListener listener;
    private ZSTVersion zsVersion;
    /**
     * Null means no download has been started since the last show.
     */
    private Call<ResponseBody> responseBodyCall;

    public UpdateSoftVersionDialog(Activity context) {
        super(context);
        init();
    }

    @Override
    public void show() {

        if (!isShowing()) {
            // Cleared on each new show so that a fresh download can start.
            responseBodyCall = null;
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
        setContentView(R.layout.dialog_updatesoftversion);

        //按空白处不能取消弹窗
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        //设置显示位置和动画
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.inviteAnimation);
        WindowManager.LayoutParams wl = window.getAttributes();
        //设置整个Dialog的位置
        wl.x = 0;
        wl.y = 0;
        //设置整个Dialog的高度
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //设置整个Dialog的宽度
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_update = (TextView) findViewById(R.id.tv_update);
        rtv_version = (RoundTextView) findViewById(R.id.rtv_version);
        tv_update.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

    }

    public void setMsg(ZSTVersion zstVersion) {
        this.zsVersion = zstVersion;
        StringBuffer buffer = new StringBuffer();
        // Each content line is followed by a newline; for example, ["a","b"] becomes "a\nb\n".
        for (int i = 0; i < zstVersion.getContent().size(); i++) {
            buffer.append(zstVersion.getContent().get(i) + "\n");
        }
        // The version label is the version name prefixed with "V".
        rtv_version.setText("V" + zstVersion.getVersion_name());
        tv_msg.setText(buffer.toString());
        tv_update.setText(ResourceHelper.getString(R.string.nowupdate));
        tv_update.setBackgroundResource(R.color.text_color_blue);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            // Dismisses first, then cancels the stored call if one was started.
            hide();
            if (responseBodyCall != null) {
                responseBodyCall.cancel();
            }
        } else if (view.getId() == R.id.tv_update) {
            if (responseBodyCall != null) {
                return;
            }
            // The label switches to the loading text before the request; tv_update is also passed
            // into DownloadApp.
            tv_update.setText(ResourceHelper.getString(R.string.loading));

            // Only one download runs per show(); further taps are ignored while it is stored,
            // so close can always cancel it.
            responseBodyCall = NetWorkManager.getInstance().DownloadApp(tv_update, zsVersion.getPack_url(), new ResultListener() {
                @Override
                public void onSuccess(Object... values) {
                    // The report call runs before the dismiss and the install callback.
                    NetWorkManager.getInstance().report_fetch(zsVersion.getHard_id());
                    hide();
                    if (listener != null) listener.OnInstallApk();
                }


                @Override
                public void onError(String error) {
                    hide();
                    // responseBodyCall is not cleared here; only show resets it.
                    ToastUtil.getInstance(App.getInstance()).showShort(ResourceHelper.getString(R.string.installfail));
                }
            });


        }
    }

    public void setUpdateSoftVersionListener(UpdateSoftVersionListener listener) {
        this.listener = listener;
    }

    public interface UpdateSoftVersionListener {
        void OnInstallApk();
    }
}
