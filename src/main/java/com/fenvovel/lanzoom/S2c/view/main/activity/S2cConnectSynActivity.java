/*
 * Sync progress screen shown while the watch data syncs. initView deletes five cached watch images
 * from the external storage root and prepares a failure dialog. initData then registers this
 * screen with S2cBleSynService before starting the sync, so no progress callback is missed.
 * Progress stage 1 starts the clock animation, and stage 2 completes it and opens the main screen.
 * On failure the dialog is shown, and OnSynfFail clears the stored binding and sends the user to
 * the restart-watch screen. The back button is ignored throughout.
 */
package com.fenvovel.lanzoom.S2c.view.main.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.sdk.bluetooth.config.BluetoothConfig;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.view.main.activity.S2ReStartWatchActivity;
import com.fenvovel.lanzoom.S2.widgets.diolog.SynFailDialog;
import com.fenvovel.lanzoom.S2c.S2cMainActivity;
import com.fenvovel.lanzoom.S2c.blue.S2cBleSynService;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.widgets.SynClock;

import java.io.File;

public class S2cConnectSynActivity extends BaseActivity implements SynFailDialog.SynFailDiaListener,S2cBleSynService.BleSynServiceListener {
    private SynClock tc_syn;
    private TextView tv_top;
    private TextView tv_progress;
    /**
     * Highest stage already handled, so a repeated or lower stage cannot restart an animation.
     */
    private int mProgress = 0;
    /**
     * Holds the delayed stage-2 steps; OnSynfFail clears it so the main screen is not opened after
     * a failure.
     */
    protected Handler handler = new Handler();
    private SynFailDialog synFailDialog;
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_connectsyn;
    }

    @Override
    protected void initView() {
        deleteImage("mosel_watch_bandimg.png");
        deleteImage("mosel_watch_noneimg.png");
        deleteImage("mosel_watch_hourimg.png");
        deleteImage("mosel_watch_minimg.png");
        deleteImage("mosel_watch_secondimg.png");
        tc_syn = (SynClock) findView(R.id.tc_syn);
        tv_top = (TextView) findView(R.id.tv_top);
        tv_progress = (TextView) findView(R.id.tv_progress);
        tv_top.setText(getString(R.string.watch_syn));
        synFailDialog = new SynFailDialog(this);
        synFailDialog.setSynFailDiaListener(this);
        // The failure dialog cannot be dismissed by a touch outside it, so the user must go
        // through its callback.
        synFailDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initData() {
        S2cBleSynService.setBleServiceListener(this);
        S2cBleSynService.startBleSyn(this);
    }

    /**
     * Deletes the image only if it exists, and ignores whether the delete succeeded.
     */
    private synchronized void deleteImage(String imgName){
        File file = new File(Environment.getExternalStorageDirectory(), imgName);
        if(file.exists()){
            file.delete();
        }
    }

    @Override
    public synchronized void onSynSuccess(int progress) {
        // Callbacks that arrive while the screen is finishing are dropped.
        if (!isFinishing()){
            if (progress<= mProgress){
                return;
            }

            mProgress = progress;
            if (progress ==1){
                //默认进度值
                tc_syn.initProgress(2500L,0,288);
                tc_syn.initTextView(2500L,0,80,tv_progress);
            }else if (progress ==2){
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tc_syn.initProgress(1500L,288,360);
                        tc_syn.initTextView(1500L,80,100,tv_progress);
                    }
                },2000);
                // The 3500 ms delay equals the 2000 ms wait plus the 1500L passed to the second
                // animation, so the main screen opens once it ends.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity();
                    }
                },3500);
            }
        }
    }

    @Override
    public void onSynFail() {
        synFailDialog.show();
    }

    private void startActivity(){
        startActivity(new Intent(this,S2cMainActivity.class));
        finish();

    }

    /**
     * Empty on purpose so the user cannot leave during sync.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Resets the stored guide flag, device version and sync state, deletes all ZSShake records,
     * clears the default and stored addresses, and cancels the pending stage-2 steps before
     * restarting.
     */
    @Override
    public void OnSynfFail() {
        SPCommon.newInstance().setCorrectGuide(false);
        SPCommon.newInstance().setDeviceVersion("");
        BleStatus.getInstance().setSyn(0);
        DBHelper.getInstance().getDaoSession().getZSShakeDao().deleteAll();
        BluetoothConfig.setDefaultMac(APPContextHelper.getApplicationContext(), "");
        SPCommon.newInstance().setBleAdress("");
        handler.removeCallbacksAndMessages(null);
        startActivity(new Intent(this,S2ReStartWatchActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the sync service no longer calls this destroyed screen.
        S2cBleSynService.removeBleServiceListener(this);
    }
}
