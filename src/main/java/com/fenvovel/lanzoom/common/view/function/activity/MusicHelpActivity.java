/*
 * Lists installed apps in a horizontal list so the user can pick one and launch it, but only once
 * notification-listener access is on. A worker thread builds the app list and hands it to the
 * main-thread handler, which fills the adapter and switches between the list and the empty view.
 * Music callbacks from S4BleManager and the EventBus tag TAG_OPENMUSICHELP all go through music(),
 * which shows the overlay views and puts the adapter in its open state. initData uses zsFunction
 * and views found in initView, so initView has to run first.
 */
package com.fenvovel.lanzoom.common.view.function.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.ToastUtil;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S4.helper.S4BleManager;
import com.fenvovel.lanzoom.S4.helper.response.MusicResponse;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSAppInfo;
import com.fenvovel.lanzoom.bean.ZSFunction;
import com.fenvovel.lanzoom.common.utils.EventBusTag;
import com.fenvovel.lanzoom.common.utils.PermissionSetting;
import com.fenvovel.lanzoom.common.utils.SystemAppUtils;
import com.fenvovel.lanzoom.common.view.function.adapter.MiusicWidgetsAdapter;
import com.fenvovel.lanzoom.widgets.MusicGuide;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MusicHelpActivity extends BaseActivity implements View.OnClickListener, MiusicWidgetsAdapter.MiusicListener, MusicResponse {


    private View ll_nomusic;
    private View tv_konw;
    /**
     * Written by TaskThread off the main thread and null until that thread finishes, which is why
     * music() checks for null.
     */
    private List<ZSAppInfo> allApps;
    private MusicGuide mg_view;
    private RecyclerView recycler_music;
    private MiusicWidgetsAdapter adapter;
    private View v_openm;
    private View tv_openm;
    private ZSFunction zsFunction;


    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on the
     * main looper and may touch views; initData also posts the delayed permission prompt through
     * it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 2 is sent only by TaskThread after allApps is assigned. An empty list shows
            // ll_nomusic and hides the list with INVISIBLE, which keeps the list's space in the
            // layout.
            if (msg.what == 2) {
                if (allApps.size() == 0) {
                    ll_nomusic.setVisibility(View.VISIBLE);
                    recycler_music.setVisibility(View.INVISIBLE);
                } else {
                    ll_nomusic.setVisibility(View.GONE);
                    recycler_music.setVisibility(View.VISIBLE);
                }
                adapter.setData(allApps);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        zsFunction = getIntent().getParcelableExtra("zsFunction");
        v_openm = findView(R.id.v_openm);
        tv_openm = findView(R.id.tv_openm);
        mg_view = (MusicGuide) findView(R.id.mg_view);
        tv_konw = findView(R.id.tv_konw);
        ll_nomusic = findView(R.id.ll_nomusic);
        recycler_music = (RecyclerView) findView(R.id.recycler_music);
        tv_konw.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_query).setOnClickListener(this);
        // Makes this activity receive onMusic, nextMusic and lastMusic.
        S4BleManager.getProtocal().reveiverMusicResponse(this);
    }

    @Subscriber(tag = "TAG_OPENMUSICHELP")
    public void music(EventBusTag eventBusTag) {
        music();
    }

    /**
     * Does nothing while the activity is finishing or before a non-empty app list exists, so an
     * event that arrives before TaskThread is done has no effect.
     */
    private void music() {
        if (!isFinishing()&&allApps != null&&allApps.size() != 0) {
            v_openm.setVisibility(View.VISIBLE);
            tv_openm.setVisibility(View.VISIBLE);
            tv_konw.setVisibility(View.VISIBLE);
            adapter.setIsopen(true);
        }
    }


    @Override
    protected void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_music.setLayoutManager(linearLayoutManager);
        recycler_music.setHasFixedSize(true);
        adapter = new MiusicWidgetsAdapter(this);
        adapter.setMiusicListener(this);
        recycler_music.setAdapter(adapter);

        // Select positions 1, 2 and 3 map to the same animation number only when getIsSelect() is
        // true; anything else, such as an unselected position 3, falls back to 2.
        if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 1) {
            mg_view.startAnim(1);
        } else if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 2) {
            mg_view.startAnim(2);
        } else if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 3) {
            mg_view.startAnim(3);
        } else {
            mg_view.startAnim(2);
        }

        // The app list is read on TaskThread, not the main thread, and comes back through message
        // 2.
        new TaskThread().start();
        // Runs on the main thread 500 ms after initData, with no check of whether access is
        // already granted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionSetting.openNotifiPermission(MusicHelpActivity.this, getString(R.string.music_notification_permission));
            }
        }, 500);
    }

    class TaskThread extends Thread {
        @Override
        public void run() {
            allApps = SystemAppUtils.getZSAppInfos(APPContextHelper.getApplicationContext());
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * onMusic, nextMusic and lastMusic behave alike: each only opens the overlay through music().
     */
    @Override
    public void onMusic() {
            music();
    }

    @Override
    public void nextMusic() {
            music();
    }

    @Override
    public void lastMusic() {
            music();
    }

    @Override
    public void OnMiusic(ZSAppInfo zsAppInfo) {
        // Without notification-listener access the prompt is shown, the overlay stays open and
        // nothing is launched.
        if (!PermissionSetting.isNotificationListenerServiceEnabled(this)) {
            PermissionSetting.openNotifiPermission(this, getString(R.string.music_notification_permission));
            return;
        }
        adapter.setIsopen(false);
        v_openm.setVisibility(View.GONE);
        tv_openm.setVisibility(View.GONE);
        tv_konw.setVisibility(View.GONE);
        // A null app only closes the overlay. Otherwise an explicit intent for the app's package
        // and class starts in a new task, and any exception, such as when that component cannot be
        // started, shows the open_music_fail toast.
        if (zsAppInfo != null) {
                try {
                    ComponentName cmp = new ComponentName(zsAppInfo.getAppPackage(), zsAppInfo.getAppClass());
                    Intent intent = new Intent();
                    intent.setComponent(cmp);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.getInstance(this).showShort(getString(R.string.open_music_fail));
                }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Closes the overlay and the adapter's open state before leaving.
                adapter.setIsopen(false);
                tv_konw.setVisibility(View.GONE);
                v_openm.setVisibility(View.GONE);
                tv_openm.setVisibility(View.GONE);
                onBackPressed();
                break;
            case R.id.iv_query:
                Intent intent = new Intent(this, WidgetsDescribeActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
            case R.id.tv_konw:
                // Hides only the overlay views; unlike the back button, it leaves the adapter's
                // open state unchanged.
                tv_konw.setVisibility(View.GONE);
                v_openm.setVisibility(View.GONE);
                tv_openm.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initView, so EventBus stops calling music() once the activity
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_musichelp;
    }


}
