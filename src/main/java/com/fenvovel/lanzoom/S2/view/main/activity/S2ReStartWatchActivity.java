/*
 * Shows restart-the-watch instructions with a button that unlocks after a ten-second countdown.
 * Pressing it shows a clearing-data progress dialog; seven seconds later it opens
 * ConnectWatchActivity and calls App.finishAll.
 */
package com.fenvovel.lanzoom.S2.view.main.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.common.view.main.activity.ConnectWatchActivity;
import com.fenvovel.lanzoom.widgets.dialog.ProgressDialog;

import java.util.Locale;

public class S2ReStartWatchActivity extends BaseActivity implements View.OnClickListener {

    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left before the button is enabled; start() counts it down.
     */
    private int countdownTime = 10;
    private TextView tv_go;
    private ProgressDialog dialog;
    private ImageView iv_restart;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_s2_restartwatch;
    }

    private void start() {
        // Shows 10 at once, then each one-second tick decrements it; at 0 the button is enabled,
        // restyled and relabelled, and the runnable stops reposting, so the last change lands
        // after ten seconds.
        tv_go.setText(getString(R.string.restart_djs, "" + countdownTime));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdownTime--;
                if (countdownTime == 0) {
                    tv_go.setEnabled(true);
                    tv_go.setBackgroundResource(R.drawable.selector_blue);
                    tv_go.setText(getString(R.string.restart));
                } else {
                    tv_go.setText(getString(R.string.restart_djs, "" + countdownTime));
                }
                if (countdownTime > 0) {
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    @Override
    protected void initView() {
        tv_go = (TextView) findView(R.id.tv_go);
        iv_restart=(ImageView) findView(R.id.iv_restart);
        // Disabled here so onClick can only run once the countdown finishes.
        tv_go.setEnabled(false);
        tv_go.setOnClickListener(this);
        Locale locale2=getResources().getConfiguration().locale;
        // Chinese locales get the Chinese image, every other language the English one.
        if (locale2.getLanguage().equals(Locale.CHINESE.getLanguage())){
            iv_restart.setImageResource(R.drawable.icon_restartwatch);
        }else {
            iv_restart.setImageResource(R.drawable.icon_restartwatch_en);
        }
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMsg(getString(R.string.cleardata));
        }
        start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go:
                dialog.show();
                // The progress dialog stays up for the 7-second wait before the new screen opens
                // and App.finishAll runs.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(S2ReStartWatchActivity.this, ConnectWatchActivity.class));
                        App.finishAll();
                    }
                }, 7000);
                break;

            default:
                break;
        }
    }
}
