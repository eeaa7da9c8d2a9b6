/*
 * Shown after a watch connects: it deletes five watch-face images from external storage, registers
 * itself as the listener of S4BleSynService and starts the sync. On success it sends the phone
 * time to the watch, starts the SynClock and progress text, and posts a runnable that opens
 * S4MainActivity after 3000 ms. On failure it shows a toast and opens the main screen at once.
 * onDestroy cancels the pending runnable and unregisters the listener.
 */
package com.fenvovel.lanzoom.S4.view.main.activity;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ToastUtil;
import com.fenvovel.bluetooth.sdk.utils.BluetoothUtils;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S4.S4MainActivity;
import com.fenvovel.lanzoom.S4.helper.S4BleManager;
import com.fenvovel.lanzoom.S4.helper.blue.S4BleSynService;
import com.fenvovel.lanzoom.S4.helper.response.CommandResponse;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.widgets.SynClock;

import java.io.File;

/**
 * 连接后同步界面
 */

public class S4ConnectSynActivity extends BaseActivity implements S4BleSynService.BleSynServiceListener {
    private SynClock tc_syn;
    private TextView tv_top;
    private TextView tv_progress;
    /**
     * Holds the delayed navigation posted in onSynSuccess so onDestroy can remove it from the
     * shared handler; it stays null if the sync never succeeded.
     */
    private Runnable mToMainRunnable;

    @Override
    protected void initView() {
        // Deleted from the root of external storage before the sync starts; deleteImage skips
        // files that do not exist.
        deleteImage("mosel_watch_bandimg.png");
        deleteImage("mosel_watch_noneimg.png");
        deleteImage("mosel_watch_hourimg.png");
        deleteImage("mosel_watch_minimg.png");
        deleteImage("mosel_watch_secondimg.png");

        tc_syn = (SynClock) findView(R.id.tc_syn);
        tv_top = (TextView) findView(R.id.tv_top);
        tv_progress = (TextView) findView(R.id.tv_progress);

        tv_top.setText(getString(R.string.watch_syn));
    }

    @Override
    protected void initData() {
        //开始同步
        S4BleSynService.setBleServiceListener(this);
        // Starts with the application context; the listener was set on the line before so that
        // results of this run reach this activity.
        S4BleSynService.startBleSyn(APPContextHelper.getApplicationContext());
    }

    /**
     * @return 布局资源id
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_connectsyn;
    }

    /**
     * The boolean from File.delete is ignored, so a failed delete leaves the file in place without
     * notice.
     */
    private synchronized void deleteImage(String imagePath) {
        File imageFile = new File(Environment.getExternalStorageDirectory(), imagePath);
        if (imageFile.exists()) {
            imageFile.delete();
        }
    }

    /**
     * 更新手表时间
     */
    private void sendTime() {
        // The result is only logged; the move to the main screen does not wait for it.
        S4BleManager.getProtocal().sycnTime(new CommandResponse() {
            @Override
            public void onSuccess() {
                LogUtil.e("同步系统时间成功");
            }

            @Override
            public void onFail() {
                LogUtil.e("同步系统时间失败");
            }
        });
    }

    @Override
    public void onSynSuccess() {
        // Skipped when the activity is already finishing, so no navigation runnable is posted for
        // a closing screen.
        if (!isFinishing()) {
            sendTime();//更新手表时间
            // Both calls take 3000, the same value as the delay below, so the main screen opens
            // when they end.
            tc_syn.initProgress(3000, 0, 360);
            tc_syn.initTextView(3000, 0, 100, tv_progress);

            BluetoothUtils.getHandler().postDelayed(mToMainRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(S4ConnectSynActivity.this, S4MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 3000);
        }
    }

    @Override
    public void onSynFail() {
        ToastUtil.getInstance(this).showShort(getString(R.string.restartapp));
        startActivity(new Intent(this, S4MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler comes from BluetoothUtils, not this activity, so a runnable still pending
        // would otherwise start the main screen after this one is destroyed.
        BluetoothUtils.getHandler().removeCallbacks(mToMainRunnable);
        S4BleSynService.removeBleServiceListener(this);
    }
}
