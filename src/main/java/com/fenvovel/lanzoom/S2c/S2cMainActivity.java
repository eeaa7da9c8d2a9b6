/*
 * Runs the home screen for a paired watch. It shows today's step count against a goal and a
 * collapsible status strip (ll_reconnect) that walks the user through connecting, time correction,
 * background-run setup, sync and firmware updates. It also manages a left menu drawer and a right
 * drawer whose S2DragView assigns functions to three watch buttons. BleStatus connection state (2
 * connected, 1 connecting, anything else failed) drives isConnect, which onResume, event-bus
 * subscribers, sync callbacks and the tv_reconnect button all re-run. Button choices go to the
 * watch through setButtonFuntion and are saved back to the function table, while update checks
 * feed dialogs, the status strip and an APK install path.
 */
package com.fenvovel.lanzoom.S2c;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.AppUtil;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.NetUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToastUtil;
import com.veltatra.library.utils.ToolUtil;
import com.veltatra.library.widgets.CJListView;
import com.veltatra.library.widgets.NumberAnimTextView;
import com.yanzhenjie.permission.AndPermission;
import com.fenvovel.bluetooth.sdk.utils.BluetoothUtils;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.view.main.activity.S2ReStartWatchActivity;
import com.fenvovel.lanzoom.S2.widgets.S2DragView;
import com.fenvovel.lanzoom.S2.widgets.diolog.SynFailDialog;
import com.fenvovel.lanzoom.S2c.blue.S2cBleManager;
import com.fenvovel.lanzoom.S2c.blue.S2cBleSynService;
import com.fenvovel.lanzoom.S2c.blue.response.S2cCommandResponse;
import com.fenvovel.lanzoom.S2c.blue.response.S2cResponseEnum;
import com.fenvovel.lanzoom.S2c.view.function.S2cWidgetsHelpActivity;
import com.fenvovel.lanzoom.S2c.view.menu.S2cMeasureBodyActivity;
import com.fenvovel.lanzoom.S2c.view.menu.S2cTimeAlarmClockActivity;
import com.fenvovel.lanzoom.S2c.view.menu.S2cWatchManageActivity;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSDrag;
import com.fenvovel.lanzoom.bean.ZSFirmware;
import com.fenvovel.lanzoom.bean.ZSFunction;
import com.fenvovel.lanzoom.bean.ZSNews;
import com.fenvovel.lanzoom.bean.ZSStep;
import com.fenvovel.lanzoom.bean.ZSTVersion;
import com.fenvovel.lanzoom.bean.FenvoVelZone;
import com.fenvovel.lanzoom.bean.ZSUser;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleManagerBase;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.helper.NotificationBleService;
import com.fenvovel.lanzoom.common.utils.DefaultRationale;
import com.fenvovel.lanzoom.common.utils.EventBusTag;
import com.fenvovel.lanzoom.common.utils.JsonUtil;
import com.fenvovel.lanzoom.common.view.function.activity.AddLoveActivity;
import com.fenvovel.lanzoom.common.view.function.activity.CameraWidgetsHelpActivity;
import com.fenvovel.lanzoom.common.view.function.activity.MusicHelpActivity;
import com.fenvovel.lanzoom.common.view.login.ChangeWatchActivity;
import com.fenvovel.lanzoom.common.view.main.activity.FeedbackActivity;
import com.fenvovel.lanzoom.common.view.main.activity.InBackgroundActivity;
import com.fenvovel.lanzoom.common.view.main.activity.StepActivity;
import com.fenvovel.lanzoom.common.view.main.adapter.MenuAdapter;
import com.fenvovel.lanzoom.common.view.menu.activity.CorrectTimeGuideActivity;
import com.fenvovel.lanzoom.common.view.menu.activity.ShakeManageActivity;
import com.fenvovel.lanzoom.dao.ZSStepDao;
import com.fenvovel.lanzoom.dao.FenvoVelZoneDao;
import com.fenvovel.lanzoom.dao.ZSUserDao;
import com.fenvovel.lanzoom.widgets.DistanceScrollView;
import com.fenvovel.lanzoom.widgets.HideView;
import com.fenvovel.lanzoom.widgets.TimeClock;
import com.fenvovel.lanzoom.widgets.dialog.GuideDialog;
import com.fenvovel.lanzoom.widgets.dialog.ReminderDialog;
import com.fenvovel.lanzoom.widgets.dialog.UpdateSoftVersionDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The activity itself is the listener for clicks, menu items, drag-grid queries, scroll offsets,
 * guide steps, sync failures, update-install requests, watch command responses and sync-service
 * results. Those callbacks all meet in the shared fields below.
 */
public class S2cMainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, S2DragView.DragGridListener, DistanceScrollView.OnScrollListener, GuideDialog.GuideDialogListener, SynFailDialog.SynFailDiaListener, UpdateSoftVersionDialog.UpdateSoftVersionListener,S2cCommandResponse, S2cBleSynService.BleSynServiceListener {

    private DrawerLayout mDrawerLayout;
    private RelativeLayout rl_home, rl_home1;
    private CJListView menu_list;
    private S2DragView dragview;
    private HideView v_hide;
    private ImageView iv_right, iv_watch_one, iv_watch_two, iv_watch_three, iv_watch_drag, iv_home_menu;
    private TextView ctv_object, tv_connect, tv_reconnect, tv_yes,tv_version;
    private LinearLayout ll_reconnect;
    private TimeClock tc_watch;
    private NumberAnimTextView tv_step, tv_object;
    private GuideDialog guideDialog;
    /**
     * isGuide stays false while the first-run guide is active, and isConnect returns without
     * touching the strip until it turns true. hasLoveLocation is recomputed on every setImageView
     * pass.
     */
    private boolean isGuide, hasLoveLocation = false;
    private DistanceScrollView scrollView;
    /**
     * Date parts from ToolUtil.getYMD; setSteps reads indexes 0 to 2 to build the lookup key for
     * today's step row.
     */
    private int[] ymd;
    /**
     * Reassigned on every initAnimation call; only the newest animator is referenced here.
     */
    private ValueAnimator heightAnimation;
    /**
     * The three button image views in slot order; index 0 is button 1, which is why they are added
     * in one, two, three order in initView.
     */
    private List<ImageView> objectView = new ArrayList<>();
    /**
     * Loaded from the database in initData and shared by reference with dragview. Guide step 3 and
     * the drag view change its items in place, and notifyDataSetChanged writes them back.
     */
    private List<ZSFunction> functionList;

    private MenuAdapter menuAdapter;
    private UpdateSoftVersionDialog softVersionDialog; //软件更新

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_s2_main;
    }

    /**
     * On every return to the screen, clears the pause flag, refreshes the status strip and
     * re-applies the content shifts that onDrawerSlide would have set for a drawer left open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BleStatus.getInstance().setPause(false);
        isConnect();
        // The left drawer shifts content right by grid_220, and the right drawer shifts only the
        // two home layouts left by grid_100. With neither open, closeDrawers settles any drawer
        // caught mid-slide.
        if (mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                rl_home.setTranslationX(getResources().getDimension(R.dimen.grid_220));
                rl_home1.setTranslationX(getResources().getDimension(R.dimen.grid_220));
                ll_reconnect.setTranslationX(getResources().getDimension(R.dimen.grid_220));
                iv_home_menu.setTranslationX(getResources().getDimension(R.dimen.grid_220));
            } else if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                rl_home.setTranslationX(-getResources().getDimension(R.dimen.grid_100));
                rl_home1.setTranslationX(-getResources().getDimension(R.dimen.grid_100));
            } else {
                mDrawerLayout.closeDrawers();
            }
        }
        // News badge and step count are refreshed on each resume, so changes made in other screens
        // show up here.
        hasNews();
        setSteps();
    }

    @Override
    protected void initView() {
        App.removeBefore();
        // The permission request and GPS prompt run here only when the home guide is already
        // finished; otherwise guide step 10 in OnGuideListener runs them at the end of the guide.
        if (SPCommon.newInstance().getHomeGuide()) {
            MayRequestLocation();
            openGPSSettings();
        }
        toggleNotificationListenerService();
        guideDialog = new GuideDialog(this);
        guideDialog.setGuideDialogListener(this);
        // Registered before the views are looked up, so subscribers such as changeBand null-check
        // their views. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        menuAdapter = new MenuAdapter(this);
        tc_watch = (TimeClock) findView(R.id.tc_watch);
        v_hide = (HideView) findView(R.id.v_hide);
        dragview = (S2DragView) findView(R.id.dragview);
        tv_version = (TextView) findView(R.id.tv_version);
        rl_home = (RelativeLayout) findView(R.id.rl_home);
        rl_home1 = (RelativeLayout) findView(R.id.rl_home1);
        iv_right = (ImageView) findView(R.id.iv_right);
        tv_step = (NumberAnimTextView) findView(R.id.tv_step);
        tv_object = (NumberAnimTextView) findView(R.id.tv_object);
        menu_list = (CJListView) findView(R.id.menu_list);
        tv_yes = (TextView) findView(R.id.tv_yes);
        tv_connect = (TextView) findView(R.id.tv_connect);
        tv_reconnect = (TextView) findView(R.id.tv_reconnect);
        ctv_object = (TextView) findView(R.id.ctv_object);
        scrollView = (DistanceScrollView) findView(R.id.scrollView);
        iv_watch_one = (ImageView) findView(R.id.iv_watch_one);
        iv_watch_drag = (ImageView) findView(R.id.iv_watch_drag);
        iv_watch_two = (ImageView) findView(R.id.iv_watch_two);
        iv_watch_three = (ImageView) findView(R.id.iv_watch_three);
        ll_reconnect = (LinearLayout) findView(R.id.ll_reconnect);
        iv_home_menu = (ImageView) findView(R.id.iv_home_menu);
        mDrawerLayout = (DrawerLayout) findView(R.id.drawerlayout);
        // The left drawer starts locked closed so it cannot be swiped open; only iv_home_menu and
        // guide step 4 open it. onDrawerOpened unlocks it while it is open.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
        mDrawerLayout.addDrawerListener(drawerListener);
        menu_list.setAdapter(menuAdapter);
        // Order matters: dragview and setImageView treat index 0, 1, 2 as watch buttons 1, 2, 3.
        objectView.add(iv_watch_one);
        objectView.add(iv_watch_two);
        objectView.add(iv_watch_three);
        dragview.setDragGridListener(S2cMainActivity.this);
        tv_yes.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        tv_step.setOnClickListener(this);
        tv_object.setOnClickListener(this);
        ctv_object.setOnClickListener(this);
        iv_home_menu.setOnClickListener(this);
        menu_list.setOnItemClickListener(this);
        scrollView.setOnScrollListener(this);
        tv_reconnect.setOnClickListener(this);
        findView(R.id.ctv_step).setOnClickListener(this);
        findView(R.id.iv_watch).setOnClickListener(this);
        findView(R.id.tc_watch).setOnClickListener(this);
        // Seeds the time-zone table off the main thread; the insert itself happens in handler on
        // message 55.
        new TaskThread().start();
        // Paired with removeBleServiceListener in onDestroy so sync results stop arriving after
        // the screen is gone.
        S2cBleSynService.setBleServiceListener(this);
        if (softVersionDialog == null) {
            softVersionDialog = new UpdateSoftVersionDialog(this);
            softVersionDialog.setUpdateSoftVersionListener(this);
        }
        //判读是否开启引导
        if (guideDialog != null) {
            if (!SPCommon.newInstance().getHomeGuide() && !guideDialog.isShowing()) {
                guideDialog.setDrawerLayout(mDrawerLayout);
                guideDialog.show(1);
            } else {
                isGuide = true;
            }
        }
        tv_version.setText(getString(R.string.now_version) + "：v" + AppUtil.getVersionName(S2cMainActivity.this));
        // Runs the app-update check, which contacts the server at most once per calendar day
        // unless the stored date is cleared.
        checkSoftVersion();
    }

    @Override
    protected void initData() {
        // Slot arrays are allocated before dragview gets its data, so the getters the drag view
        // calls return arrays rather than null from here on.
        selects = new boolean[3];
        lastPosition = new int[3];
        selectFunction = new ZSFunction[3];
        // Reads every function row; this same list object is later persisted back in full by
        // notifyDataSetChanged and guide step 3.
        functionList = DBHelper.getInstance().getDaoSession().getZSFunctionDao().loadAll();
        dragview.setData(functionList);
        // Hands the drag view the slot images, scroll container, drag preview, hide view and home
        // layout it animates between.
        dragview.setObjectView(objectView, scrollView, iv_watch_drag, v_hide, rl_home);
        tc_watch.setImage();
        setImageView();
        setSteps();

    }

    /**
     * Asks through AndPermission for phone-state, call, contacts, answer-call and write-contacts
     * permissions, with DefaultRationale handling the rationale step.
     */
    private void MayRequestLocation() {
        AndPermission.with(this).permission("android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE"
                , "android.permission.READ_CONTACTS", "android.permission.ANSWER_PHONE_CALLS", "android.permission.WRITE_CONTACTS")
                .rationale(new DefaultRationale())
                .start();
    }

    /**
     * Returns at once when the GPS provider is on. Otherwise it offers a dialog whose OK button
     * opens the system location settings with request code 0, which onActivityResult does not act
     * on.
     */
    private void openGPSSettings() {
        LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            return;
        }
        new ReminderDialog(this).setMsg(getString(R.string.gps)).setCancelMsg(getString(R.string.cancel)).setCancelListener(new ReminderDialog.OnReminderClickListener() {
            @Override
            public void onClick(ReminderDialog dialog) {
                dialog.dismiss();
            }
        }).setOkListener(new ReminderDialog.OnReminderClickListener() {
            @Override
            public void onClick(ReminderDialog dialog) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 0);
            }
        }).show();
    }

    /**
     * The null check is needed because the subscriber is registered in initView before tc_watch is
     * found.
     */
    @Subscriber(tag = "TAG_DOWNLOADBANDIMAGE")
    public void changeBand(EventBusTag bus) {
        if (tc_watch != null) {
            tc_watch.setImage();
        }
    }

    /**
     * Holds the previously shown step count so the number animates from the old value to the new
     * one; it starts at 0, so the first load counts up from 0.
     */
    private int lastStep = 0;

    /**
     * Looks up today's step row by a date key built from ymd, with month and day passed through
     * ToolUtil.numToString. It then shows the user's goal through applyStepObject.
     */
    private void setSteps() {
        Date date = new Date();
        ymd = ToolUtil.getYMD(date);
        // Only the user row with id 1 supplies the step goal.
        List<ZSUser> zsUserList = DBHelper.getInstance().getDaoSession().getZSUserDao().queryBuilder().where(ZSUserDao.Properties.Id.eq(1)).list();
        List<ZSStep> zsStepList = DBHelper.getInstance().getDaoSession().getZSStepDao().queryBuilder().where(ZSStepDao.Properties.StepTimeString.eq(ymd[0] + "-" + ToolUtil.numToString(ymd[1]) + "-" + ToolUtil.numToString(ymd[2]))).list();
        // Only the first matching row is used; with no row for today the count shows 0 and
        // lastStep keeps its old value.
        if (zsStepList.size() > 0) {
            ZSStep zsStep = zsStepList.get(0);
            tv_step.setNumberString(lastStep + "", zsStep.getStep() + "");
            lastStep = zsStep.getStep();
        } else {
            tv_step.setNumberString("0");
        }
        // A null goal becomes 0, which applyStepObject shows unchanged. A missing user row passes
        // 1, which forces the 10000 default.
        if (zsUserList.size() > 0) {
            applyStepObject(zsUserList.get(0).getStepObject() != null ? zsUserList.get(0).getStepObject() : 0);
        } else {
            applyStepObject(1);
        }
    }

    /**
     * Replaces a goal of exactly 1 or above 30000 with 10000 and pushes that value to the watch
     * when connected. Any other value, including 0, is only displayed. For example, 45000 shows
     * 10000, while 8000 shows 8000.
     */
    private void applyStepObject(int arg1) {
        if (arg1 == 1 || arg1 > 30000) {
            if (BleStatus.getInstance().getConnectState() == 2) {
                S2cBleManager.getProtocal().setStepObject(10000, this);
            }
            tv_object.setText(10000 + "");
        } else {
            tv_object.setText(arg1 + "");
        }
    }

    /**
     * Toggles the left drawer. Because it is locked closed when not open, this and guide step 4
     * are how it gets opened.
     */
    public void openLeftLayout() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    public void openRightLayout() {
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            mDrawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Set when the menu button is pressed while the right drawer is open. onDrawerSlide then opens
     * the left drawer once the right one reaches offset 0, so the two drawers never move at the
     * same time.
     */
    private boolean isOpenMenu;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctv_step:
            case R.id.tv_step: {
                startA(new Intent(this, StepActivity.class));
            }
            break;
            case R.id.ctv_object:
            case R.id.tv_object: {
                // The body-measure screen needs connection state 2; otherwise a toast asks the
                // user to bind the watch.
                if (BleStatus.getInstance().getConnectState() != 2) {
                    ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(ResourceHelper.getString(R.string.bindwatch));
                } else {
                    startA(new Intent(this, S2cMeasureBodyActivity.class));
                }
            }
            break;
            case R.id.iv_right: {
                isOpenMenu = false;
                openRightLayout();
            }
            break;
            case R.id.iv_home_menu: {
                // Closes the right drawer first and returns; the left drawer is opened later by
                // onDrawerSlide through isOpenMenu.
                if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    isOpenMenu = true;
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                    return;
                } else {
                    if (guideDialog != null) {
                        guideDialog.hide();
                    }
                    isOpenMenu = false;
                    openLeftLayout();
                    // Opening the menu with a live connection also asks the watch for its current
                    // step count.
                    if (BleStatus.getInstance().checkConnect()) {
                        S2cBleManager.getInstance().getNowStep();
                    }
                }
            }
            break;
            // Tapping the watch face closes whichever drawer is open, checking the right drawer
            // first.
            case R.id.iv_watch: {
                if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                } else if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
            }
            break;
            // The action depends on the button's current label, set by isConnect, reOpenBle,
            // checkAuto or onSynFail. Each comparison uses the same string resources, so a label
            // text change must keep them in step.
            case R.id.tv_reconnect: {
                // With Bluetooth off, the prompt to turn it on takes priority over whatever the
                // label says.
                if (!BluetoothUtils.isBleEnable()) {
                    new ReminderDialog(this).setMsg(ResourceHelper.getString(R.string.dialog_watchnoopenble)).setCancelMsg(ResourceHelper.getString(R.string.text_late)).setCancelListener(new ReminderDialog.OnReminderClickListener() {
                        @Override
                        public void onClick(ReminderDialog dialog) {
                            dialog.dismiss();
                        }
                    }).setOkListener(new ReminderDialog.OnReminderClickListener() {
                        @Override
                        public void onClick(ReminderDialog dialog) {
                            dialog.dismiss();
                            BluetoothUtils.openBluetooth();
                        }
                    }).show();
                } else {
                    if (tv_reconnect.getText().equals(getString(R.string.error))) {
                        startActivity(new Intent(this, CorrectTimeGuideActivity.class));
                    } else if (tv_reconnect.getText().equals(getString(R.string.research))) {
                        // Already connected, so a reconnect is skipped.
                        if (BleStatus.getInstance().getConnectState() == 2) {
                            return;
                        }
                        String ble = SPCommon.newInstance().getBleAdress();
                        // Reconnects only when a watch address is stored, and hides the button so
                        // it cannot be tapped again while connecting.
                        if (ble != null && ble.length() > 0) {
                            BleManagerBase.getInstance().reConnectBle();
                            tv_reconnect.setVisibility(View.INVISIBLE);
                        }
                    } else if (tv_reconnect.getText().equals(getString(R.string.to_set))) {
                        startActivity(new Intent(this, InBackgroundActivity.class));
                    } else if (tv_reconnect.getText().equals(getString(R.string.update_text))) {
                        startActivity(new Intent(this, S2cWatchManageActivity.class));
                    } else if (tv_reconnect.getText().equals(getString(R.string.reopen))) {
                        // Restarts Bluetooth by switching it off, then back on 400 ms later from
                        // the button's message queue.
                        BluetoothUtils.closeBluetooth();
                        tv_reconnect.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BluetoothUtils.openBluetooth();
                            }
                        }, 400);
                    } else if (tv_reconnect.getText().equals(getString(R.string.to_resyn))) {
                        // isConnect starts a new sync when the sync state is back at 0.
                        isConnect();
                    }
                }
            }
            break;
            // Confirms the time-correction step, so the next isConnect pass moves on to the
            // background-run check or to syncing.
            case R.id.tv_yes: {
                SPCommon.newInstance().setCorrectGuide(true);
                isConnect();
            }
            break;
        }
    }

    /**
     * Menu rows map to screens: 0 shake, 1 steps, 2 time correction (needs connection), 3 watch
     * management, 4 alarms (needs connection), 5 change watch, 6 feedback. The two if-chains test
     * different positions, so a tap runs at most one branch.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 2 && BleStatus.getInstance().getConnectState() != 2) {
            ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(ResourceHelper.getString(R.string.bindwatch));
        } else if (position == 2 && BleStatus.getInstance().getConnectState() == 2) {
            startA(new Intent(this, CorrectTimeGuideActivity.class));
        } else if (position == 0) {
            startA(new Intent(this, ShakeManageActivity.class));
        } else if (position == 1) {
            startA(new Intent(this, StepActivity.class));
        }
        if (position == 3) {
            startA(new Intent(this, S2cWatchManageActivity.class));
        } else if (position == 4 && BleStatus.getInstance().getConnectState() != 2) {
            ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(ResourceHelper.getString(R.string.bindwatch));
        } else if (position == 4 && BleStatus.getInstance().getConnectState() == 2) {
            startA(new Intent(this, S2cTimeAlarmClockActivity.class));
        } else if (position == 6) {
            // Opening feedback clears the news badge that hasNews sets.
            menuAdapter.isNews(false);
            startA(new Intent(this, FeedbackActivity.class));
        } else if (position == 5) {
            startA(new Intent(this, ChangeWatchActivity.class));
        }
    }

    /**
     * Starts the screen, then closes the left drawer 500 ms later through the shared handler. The
     * close happens after the new screen has started instead of at the same moment.
     */
    private void startA(Intent intent) {
        startActivity(intent);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        }, 500);
    }

    @Subscriber(tag = "TAG_BLECONNECTSTATE")
    public void connectsuccess(EventBusTag bus) {
        // Returns only when the activity is finishing and the event type is not 2; every other
        // event refreshes the status strip.
        if (isFinishing() && bus.type != 2) {
            return;
        }
        isConnect();

    }

    /**
     * Ignored until the guide is done. Shows the restart-Bluetooth prompt, expanding the strip
     * from 0 to grid_45 only if it was hidden; otherwise only the texts change.
     */
    @Subscriber(tag = "TAG_BLECONNECTREOPEN")
    public void reOpenBle(EventBusTag bus) {
        if (isFinishing() || !isGuide) {
            return;
        }
        if (ll_reconnect.getVisibility() == View.GONE) {
            ll_reconnect.setVisibility(View.VISIBLE);
            tv_connect.setText(getString(R.string.reopen_phone));
            tv_reconnect.setText(getString(R.string.reopen));
            tv_reconnect.setVisibility(View.VISIBLE);
            initAnimation(0, getResources().getDimension(R.dimen.grid_45));
        } else {
            tv_connect.setText(getString(R.string.reopen_phone));
            tv_reconnect.setText(getString(R.string.reopen));
            tv_reconnect.setVisibility(View.VISIBLE);
        }
    }

    @Subscriber(tag = "TAG_STEPHOME")
    public void stepchange(EventBusTag bus) {
        if (isFinishing()) {
            return;
        }
        setSteps();
    }

    @Subscriber(tag = "TAG_CHECKSOFTVERSION")
    public void checkSoft(EventBusTag bus) {
        if (isFinishing()) {
            return;
        }
        // Clearing the stored check date makes checkSoftVersion ask the server again even if it
        // already did today.
        SPCommon.newInstance().setUpdateSoftVersion("");
        checkSoftVersion();
    }

    @Subscriber(tag = "TAG_CHECKHARDVERSION")
    public void checkHard(EventBusTag bus) {
        if (isFinishing()) {
            return;
        }
        deviceVersion();
    }

    /**
     * Drives the status strip from connection and sync state. When connected, the stages run in
     * order: time-correction guide, background-run guide, then sync. Sync state 0 starts the sync
     * service, 2 leads to the firmware check, and any other value shows the syncing text. Each
     * branch either updates a visible strip in place or makes it visible and expands it.
     */
    private void isConnect() {
        if (!isGuide) {
            return;
        }
        if (BleStatus.getInstance().getConnectState() == 2) {
            tv_yes.setVisibility(View.GONE);
            tv_reconnect.setVisibility(View.GONE);
            // The strip is already showing, so texts change without the expand animation.
            if (ll_reconnect.getVisibility() == View.VISIBLE) {
                if (!SPCommon.newInstance().getCorrectGuide()) {
                    tv_yes.setVisibility(View.VISIBLE);
                    tv_connect.setText(getString(R.string.checkcorrect));
                    tv_reconnect.setText(getString(R.string.error));
                    tv_reconnect.setVisibility(View.VISIBLE);
                } else if (!SPCommon.newInstance().getInBackGroundGuide()) {
                    tv_connect.setText(getString(R.string.for_set));
                    tv_reconnect.setText(getString(R.string.to_set));
                    tv_reconnect.setVisibility(View.VISIBLE);
                } else if (BleStatus.getInstance().isSyn() == 2) {
                    deviceVersion();
                    initAnimation(getResources().getDimension(R.dimen.grid_45), 0);
                } else {
                    if (BleStatus.getInstance().isSyn() == 0) {
                        S2cBleSynService.startBleSyn(App.getInstance());
                        LogUtil.e("这个是在做重连的事情3");
                    }
                    tv_connect.setText(getString(R.string.watch_syning));
                }

            } else {
                if (!SPCommon.newInstance().getCorrectGuide()) {
                    tv_yes.setVisibility(View.VISIBLE);
                    ll_reconnect.setVisibility(View.VISIBLE);
                    initAnimation(0, getResources().getDimension(R.dimen.grid_45));
                    tv_connect.setText(getString(R.string.checkcorrect));
                    tv_reconnect.setText(getString(R.string.error));
                    tv_reconnect.setVisibility(View.VISIBLE);
                } else if (!SPCommon.newInstance().getInBackGroundGuide()) {
                    ll_reconnect.setVisibility(View.VISIBLE);
                    initAnimation(0, getResources().getDimension(R.dimen.grid_45));
                    tv_connect.setText(getString(R.string.for_set));
                    tv_reconnect.setText(getString(R.string.to_set));
                    tv_reconnect.setVisibility(View.VISIBLE);
                } else if (BleStatus.getInstance().isSyn() == 2) {
                    // Synced with the strip hidden: only the firmware check runs, and checkAuto
                    // expands the strip if a newer version exists.
                    deviceVersion();
                } else {
                    if (BleStatus.getInstance().isSyn() == 0) {
                        S2cBleSynService.startBleSyn(App.getInstance());
                        LogUtil.e("这个是在做重连的事情4");
                    }
                    ll_reconnect.setVisibility(View.VISIBLE);
                    initAnimation(0, getResources().getDimension(R.dimen.grid_45));
                    tv_connect.setText(getString(R.string.watch_syning));
                }
            }
        } else if (BleStatus.getInstance().getConnectState() == 1) {
            tv_yes.setVisibility(View.GONE);
            tv_reconnect.setVisibility(View.GONE);
            if (ll_reconnect.getVisibility() == View.GONE) {
                ll_reconnect.setVisibility(View.VISIBLE);
                tv_connect.setText(getString(R.string.watch_connecting));
                initAnimation(0, getResources().getDimension(R.dimen.grid_45));
            } else {
                tv_connect.setText(getString(R.string.watch_connecting));
            }
        } else {
            tv_yes.setVisibility(View.GONE);
            tv_reconnect.setVisibility(View.VISIBLE);
            tv_connect.setText(getString(R.string.connect_fail));
            tv_reconnect.setText(getString(R.string.research));
            if (ll_reconnect.getVisibility() == View.GONE) {
                ll_reconnect.setVisibility(View.VISIBLE);
                initAnimation(0, getResources().getDimension(R.dimen.grid_45));
            }
        }

    }

    /**
     * Asks the server for the latest app version at most once per day. The key is an unpadded
     * year-month-day string, unlike the padded key in setSteps. The date is stored only on
     * success, so a network error retries on the next call. It is stored before the version
     * comparison, so a declined update is not offered again until the next day.
     */
    private void checkSoftVersion() {
        Date date = new Date();
        final int[] ymd = ToolUtil.getYMD(date);
        final int softnum = AppUtil.getVersionCode(APPContextHelper.getApplicationContext());
        if (!SPCommon.newInstance().getUpdateSoftVersion().equals(ymd[0] + "-" + ymd[1] + "-" + ymd[2])) {
            NetWorkManager.getInstance().getVersion(new ResultListener() {
                @Override
                public void onSuccess(Object... args) {
                    SPCommon.newInstance().setUpdateSoftVersion(ymd[0] + "-" + ymd[1] + "-" + ymd[2]);
                    ZSTVersion zsVersion = (ZSTVersion) args[0];
                    // The update dialog appears only when the server's version code is greater
                    // than the installed one.
                    if (zsVersion.getVersion_num() > softnum) {
                        softVersionDialog.setMsg(zsVersion);
                        softVersionDialog.show();
                    }
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }

    /**
     * Asks the watch for device info with argument 2. The answer arrives in onResponseSuccess as
     * GETDEVICEVERSION and is passed on to checkAuto.
     */
    private void deviceVersion() {
        if (BleStatus.getInstance().checkConnect()) {
            S2cBleManager.getProtocal().getDeviceInfo(2, this);
        }
    }

    /**
     * A newer firmware is assumed when the server's trimmed version name does not contain the
     * watch's trimmed version. For example, local "1.2" against server "V1.2.0" counts as current.
     * When newer, the strip shows the version, offers the update screen and expands if hidden.
     */
    private void checkAuto(final String localVersion) {
        NetWorkManager.getInstance().getFirmware(localVersion.trim(), new ResultListener() {
            @Override
            public void onSuccess(Object... args) {
                ZSFirmware zsFirmware = (ZSFirmware) args[0];
                if (!zsFirmware.getVersion_name().trim().contains(localVersion.trim())) {
                    tv_connect.setText(getString(R.string.hasnew1, zsFirmware.getVersion_name()));
                    tv_reconnect.setText(getString(R.string.update_text));
                    tv_reconnect.setVisibility(View.VISIBLE);
                    if (ll_reconnect.getVisibility() != View.VISIBLE) {
                        ll_reconnect.setVisibility(View.VISIBLE);
                        initAnimation(0, getResources().getDimension(R.dimen.grid_45));
                    }
                }
            }

            @Override
            public void onError(String msg) {
                LogUtil.e("检查版本更新失败");
            }
        });
    }

    /**
     * Animates the strip height linearly over 300 ms between start and end pixels, and lets the
     * guide dialog run the same range. When end is 0, the strip is set to GONE after the
     * animation, which is what the visibility checks elsewhere rely on.
     */
    private void initAnimation(float start, final float end) {
        if (guideDialog != null) {
            guideDialog.initAnimation(start, end);
        }
        heightAnimation = ValueAnimator.ofFloat(start, end);
        heightAnimation.setDuration(300);
        heightAnimation.setInterpolator(new LinearInterpolator());
        heightAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                // Float values are truncated to whole pixels for the layout height, and
                // requestLayout applies each frame.
                ll_reconnect.getLayoutParams().height = value.intValue();
                ll_reconnect.requestLayout();
            }
        });
        heightAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (end == 0) {
                    ll_reconnect.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        heightAnimation.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the app paused in BleStatus; onResume clears it again.
        BleStatus.getInstance().setPause(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the two registrations in initView so no callbacks reach a destroyed activity.
        EventBus.getDefault().unregister(this);
        S2cBleSynService.removeBleServiceListener(this);
    }

    /**
     * Per-slot state for buttons 1 to 3 at indexes 0 to 2. Each slot records whether it is filled,
     * the index of its function in functionList, and the function itself. The drag view reads and
     * writes these through the getters.
     */
    private boolean[] selects = null;
    private int[] lastPosition = null;
    private ZSFunction[] selectFunction = null;

    /**
     * Rebuilds the slot state from functionList: every slot is first reset to the empty
     * background, then each selected function with selectPosition 1 to 3 paints its "yes" icon
     * into that slot. If two selected items share a position, the later one in the list wins. The
     * love and location icons also set hasLoveLocation and the stored love flag, and the later
     * matching item decides that flag.
     */
    private void setImageView() {
        selects = new boolean[3];
        lastPosition = new int[3];
        selectFunction = new ZSFunction[3];
        iv_watch_one.setBackgroundResource(R.drawable.icon_watch_fun_bg);
        iv_watch_one.setImageResource(R.drawable.transparent);
        iv_watch_two.setBackgroundResource(R.drawable.icon_watch_fun_bg);
        iv_watch_two.setImageResource(R.drawable.transparent);
        iv_watch_three.setBackgroundResource(R.drawable.icon_watch_fun_bg);
        iv_watch_three.setImageResource(R.drawable.transparent);
        hasLoveLocation = false;
        for (int i = 0; i < functionList.size(); i++) {
            if (functionList.get(i).getIsSelect() && functionList.get(i).getIconNo().equals("icon_watch_214_no")) {
                hasLoveLocation = true;
                SPCommon.newInstance().setIsLove(true);
            }
            if (functionList.get(i).getIsSelect() && functionList.get(i).getIconNo().equals("icon_watch_location_no")) {
                SPCommon.newInstance().setIsLove(false);
                hasLoveLocation = true;
            }
            if (functionList.get(i).getIsSelect() && functionList.get(i).getSelectPosition() == 1) {
                iv_watch_one.setBackgroundResource(ResourceHelper.getInstance().getDrawableId(functionList.get(i).getIconYes()));
                selects[0] = true;
                lastPosition[0] = i;
                selectFunction[0] = functionList.get(i);
            }
            if (functionList.get(i).getIsSelect() && functionList.get(i).getSelectPosition() == 2) {
                iv_watch_two.setBackgroundResource(ResourceHelper.getInstance().getDrawableId(functionList.get(i).getIconYes()));
                selects[1] = true;
                lastPosition[1] = i;
                selectFunction[1] = functionList.get(i);
            }
            if (functionList.get(i).getIsSelect() && functionList.get(i).getSelectPosition() == 3) {
                iv_watch_three.setBackgroundResource(ResourceHelper.getInstance().getDrawableId(functionList.get(i).getIconYes()));
                selects[2] = true;
                lastPosition[2] = i;
                selectFunction[2] = functionList.get(i);
            }
        }
    }

    /**
     * These getters return the live arrays, not copies; guide step 3 and the drag view change them
     * directly.
     */
    @Override
    public boolean[] getSelects() {
        return selects;
    }

    @Override
    public int[] getLastPosition() {
        return lastPosition;
    }

    @Override
    public List<ZSFunction> getFunctions() {
        return functionList;
    }

    @Override
    public ZSFunction[] getSelectFunctions() {
        return selectFunction;
    }

    private int scrollY = 0;

    /**
     * Returns the last offset reported by onScroll, which starts at 0.
     */
    @Override
    public int getScrollY() {
        return scrollY;
    }

    @Override
    public boolean getHasLoveLocation() {
        return hasLoveLocation;
    }

    /**
     * The drag view treats the right drawer being open as its open state.
     */
    @Override
    public boolean isOpen() {
        return mDrawerLayout.isDrawerOpen(Gravity.RIGHT);
    }

    /**
     * Called by the drag view when a slot changes. It needs connection state 2, then maps slot 1
     * to 3 to a button byte for setButtonFuntion. Other positions send nothing. Choosing the
     * timezone function also pushes the second time zone through setTime.
     */
    @Override
    public void selectFunction(boolean isSelect, int position, ZSFunction zsFunction) {
        if (BleStatus.getInstance().getConnectState() != 2) {
            ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(getString(R.string.bindwatch));
            return;
        }
        if (position == 1) {
            setButtonFuntion((byte) 1, zsFunction.getIconNo(), isSelect);
        } else if (position == 2) {
            setButtonFuntion((byte) 2, zsFunction.getIconNo(), isSelect);
        } else if (position == 3) {
            setButtonFuntion((byte) 3, zsFunction.getIconNo(), isSelect);
        }
        // A function whose "yes" icon is the alarm one stops any running alarm through BleStatus.
        if (zsFunction.getIconYes().equals("icon_watch_sou_yes")) {
            BleStatus.getInstance().stopAlarm();
        }
        if (zsFunction.getIconNo().equals("icon_watch_timezone_no")) {
            setTime();
        }
    }

    /**
     * Replaces the whole function table with the in-memory list by deleting every stored row and
     * inserting the list. The database then matches the list's flags and order. An empty list
     * returns early, so the table is never wiped to nothing. It then refreshes the drag view and
     * slot images.
     */
    @Override
    public void notifyDataSetChanged(Integer... args) {
        if (functionList.size() == 0) {
            return;
        }
        List<ZSFunction> functionList1 = DBHelper.getInstance().getDaoSession().getZSFunctionDao().loadAll();
        if (functionList1.size() > 0) {
            DBHelper.getInstance().getDaoSession().getZSFunctionDao().deleteInTx(functionList1);
            DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functionList);
        } else {
            DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functionList);
        }
        dragview.setData(functionList);
        setImageView();
    }

    @Override
    public void setNull(Integer args) {
    }

    /**
     * An item from the function grid opens its help screen only if it is not yet assigned to a
     * button. A slot item opens the function in that slot, and an empty slot passes null, which
     * opens nothing.
     */
    @Override
    public void onClickFunction(ZSDrag zsDrag) {
        if (zsDrag.isFunction() && !functionList.get(zsDrag.getPosition()).getIsSelect()) {
            startActivity(functionList.get(zsDrag.getPosition()));
        } else if (!zsDrag.isFunction()) {
            startActivity(selectFunction[zsDrag.getPosition()]);
        }
    }

    @Override
    public void onResponseSuccess(Object... obj) {
        // obj[0] is always the response type; only GETDEVICEVERSION reads a second element, the
        // watch's version string.
        S2cResponseEnum type = (S2cResponseEnum) obj[0];
        switch (type) {
            case SETFUNCTION:
                LogUtil.e("S2c 设置功能成功");
                break;
            case SETSTEPOBJECT:
                LogUtil.e("S2c 设置运动目标成功");
                break;
            case GETDEVICEVERSION:
                String versionName = (String) obj[1];
                if (versionName != null && versionName.length() > 0) {
                    checkAuto(versionName);
                }
                break;
            case SETTIMEZONE:
                LogUtil.e("S2c 设置第二时区成功");
                break;
        }
    }

    @Override
    public void onResponseFail(Object error) {

    }

    @Override
    public void onScroll(int y) {
        this.scrollY = y;
    }

    /**
     * Guide callback by step number. Step 2 opens the help screen for the second function with
     * request 1111, and onActivityResult continues at step 5. Step 3 assigns that function to
     * button 1. Step 4 opens the left drawer. Step 10 ends the guide.
     */
    @Override
    public void OnGuideListener(int position) {
        if (position == 2) {
            if (functionList.get(1) != null) {
                Intent intent = new Intent(this, S2cWidgetsHelpActivity.class);
                intent.putExtra("zsFunction", functionList.get(1));
                intent.putExtra("isguide", true);
                startActivityForResult(intent, 1111);
            }
        } else if (position == 4) {
            guideDialog.hideUI();
            mDrawerLayout.openDrawer(Gravity.LEFT);
        } else if (position == 3) {
            // Auto-assignment needs a live connection and a finished sync, and button 1 must still
            // be empty, so it never overwrites a user choice.
            if (BleStatus.getInstance().getConnectState() != 2 || BleStatus.getInstance().isSyn() != 2 || getSelects()[0] == true) {
                return;
            }
            functionList.get(1).setIsSelect(true);
            functionList.get(1).setSelectPosition(1);
            // Updates the slot arrays, sends the setting to the watch and rewrites the table the
            // same way notifyDataSetChanged does, then rebuilds the views.
            getSelects()[0] = true;
            getLastPosition()[0] = 1;
            getSelectFunctions()[0] = functionList.get(1);
            setButtonFuntion((byte) 1, functionList.get(1).getIconNo(), true);
            List<ZSFunction> functionList1 = DBHelper.getInstance().getDaoSession().getZSFunctionDao().loadAll();
            if (functionList1.size() > 0) {
                DBHelper.getInstance().getDaoSession().getZSFunctionDao().deleteInTx(functionList1);
                DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functionList);
            } else {
                DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functionList);
            }
            dragview.setData(functionList);
            setImageView();
        } else if (position == 10) {
            // Ending the guide enables status reporting and runs the permission and GPS prompts
            // that initView skipped on first run.
            isGuide = true;
            isConnect();
            MayRequestLocation();
            openGPSSettings();
        }
    }

    /**
     * Resets pairing state: time-correction flag, stored device version, sync state, shake records
     * and watch address. It then opens the restart-watch screen and finishes this one, so the user
     * starts pairing again.
     */
    @Override
    public void OnSynfFail() {
        SPCommon.newInstance().setCorrectGuide(false);
        SPCommon.newInstance().setDeviceVersion("");
        BleStatus.getInstance().setSyn(0);
        DBHelper.getInstance().getDaoSession().getZSShakeDao().deleteAll();
        SPCommon.newInstance().setBleAdress("");
        startActivity(new Intent(this, S2ReStartWatchActivity.class));
        finish();
    }

    //同步设置
    private void setButtonFuntion(byte button, String icon, boolean isSelect) {
        if (!isSelect) {
            S2cBleManager.getProtocal().setFunction(button, (byte) -1, (byte) -1, (byte) -1, this);
            return;
        }
        if (icon.equals("icon_watch_timezone_no")) {
            S2cBleManager.getProtocal().setFunction(button, (byte) 1, (byte) -1, (byte) -1, this);
        } else if (icon.equals("icon_watch_date_no")) {
            S2cBleManager.getProtocal().setFunction(button, (byte) 2, (byte) -1, (byte) -1, this);
        } else if (icon.equals("icon_watch_step_no")) {
            S2cBleManager.getProtocal().setFunction(button, (byte) 4, (byte) -1, (byte) -1, this);
        } else if (icon.equals("icon_watch_camera_no")) {
            S2cBleManager.getProtocal().setFunction(button, (byte) 6, (byte) -1, (byte) -1, this);
        } else if (icon.equals("icon_watch_music_no")) {
            S2cBleManager.getProtocal().setFunction(button, (byte) 7, (byte) 8, (byte) 9, this);
        } else if (icon.equals("icon_watch_sou_no")) {
            // Assigning the alarm function also stops a running alarm before sending.
            BleStatus.getInstance().stopAlarm();
            S2cBleManager.getProtocal().setFunction(button, (byte) 10, (byte) -1, (byte) -1, this);
        } else if (icon.equals("icon_watch_location_no") || icon.equals("icon_watch_214_no")) {
            S2cBleManager.getProtocal().setFunction(button, (byte) 11, (byte) -1, (byte) -1, this);
        } else if (icon.equals("icon_watch_jishi_no")) {
            S2cBleManager.getProtocal().setFunction(button, (byte) 5, (byte) -1, (byte) -1, this);
        }
    }

    @Override
    public void onSynSuccess(int syn) {
        // Only a completed sync (2) refreshes the strip and reloads functions, slots and steps
        // from the database; a finishing activity ignores it.
        if (syn == 2 && !isFinishing()) {
            isConnect();
            initData();
        }
    }

    @Override
    public void onSynFail() {
        // Shows the restart prompt and the resync button only when the strip is already visible; a
        // hidden strip stays hidden.
        if (ll_reconnect.getVisibility() == View.VISIBLE) {
            tv_connect.setText(getString(R.string.restartapp));
            tv_reconnect.setText(getString(R.string.to_resyn));
            tv_reconnect.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back needs two presses within 2000 ms to close the screen. The first press shows a toast and
     * sets isExit, and a delayed task clears it again. Returning true keeps the system from
     * handling either press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isExit) {
                finish();
            } else {
                ToastUtil.getInstance(S2cMainActivity.this).showShort(ResourceHelper.getString(R.string.exit));
                isExit = true;
                //如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isExit;

    /**
     * Opens the screen for a function by its icon: camera and music have their own help screens,
     * the love icon opens the partner screen, and every other function uses the generic help
     * screen. Null opens nothing. Afterwards a sync starts if the watch is connected and no sync
     * has begun.
     */
    private void startActivity(ZSFunction function) {
        if (function != null && function.getIconNo().equals("icon_watch_camera_no")) {
            Intent i = new Intent(S2cMainActivity.this, CameraWidgetsHelpActivity.class);
            i.putExtra("zsFunction", function);
            startActivity(i);
        } else if (function != null && function.getIconNo().equals("icon_watch_music_no")) {
            Intent i = new Intent(S2cMainActivity.this, MusicHelpActivity.class);
            i.putExtra("zsFunction", function);
            startActivity(i);
        } else if (function != null && function.getIconNo().equals("icon_watch_214_no")) {
            startActivity(new Intent(S2cMainActivity.this, AddLoveActivity.class));
        } else if (function != null) {
            Intent i = new Intent(S2cMainActivity.this, S2cWidgetsHelpActivity.class);
            i.putExtra("zsFunction", function);
            startActivity(i);
        }
        if (BleStatus.getInstance().isSyn() == 0 && BleStatus.getInstance().getConnectState() == 2) {
            S2cBleSynService.startBleSyn(App.getInstance());
            LogUtil.e("这个是在做重连的事情5");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1111 from the guide's help screen resumes the guide at step 5, inside the open
        // dialog or by showing it again if the guide is unfinished. Returning from the
        // unknown-sources settings tries the install again.
        if (requestCode == 1111 && resultCode == 1111) {
            if (guideDialog.isShowing()) {
                guideDialog.showUI(5);
            } else if (!SPCommon.newInstance().getHomeGuide()) {
                guideDialog.show(5);
            }
        } else if (requestCode == GET_UNKNOWN_APP_SOURCES) {
            installApk();
        }
    }

    /**
     * Disabling and re-enabling the notification listener component, both without killing the app,
     * makes the system see it as changed and bind it again.
     */
    private void toggleNotificationListenerService() {
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(getApplicationContext(), NotificationBleService.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(getApplicationContext(), NotificationBleService.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    private void hasNews() {
        Locale locale = getResources().getConfiguration().locale;
        String language = "0";
        if (!locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            //中文传0，其他语言传1
            language = "1";
        }
        // Without a network the request is skipped and the badge keeps its previous state.
        if (!NetUtil.networkEnable()) {
            return;
        }
        NetWorkManager.getInstance().hasNew(language, new ResultListener() {
            @Override
            public void onSuccess(Object... args) {
                ZSNews news = (ZSNews) args[0];
                // State 1 turns the menu's news badge on; any other state or an error turns it
                // off.
                if (news.getState() == 1) {
                    menuAdapter.isNews(true);
                } else {
                    menuAdapter.isNews(false);
                }
            }

            @Override
            public void onError(String msg) {
                menuAdapter.isNews(false);
            }
        });
    }

    /**
     * Reads the time-zone table on a background thread. When it is empty, it parses the bundled
     * zone list into the shared list field and posts message 55 so the insert runs on the
     * handler's thread.
     */
    class TaskThread extends Thread {
        @Override
        public void run() {
            List<FenvoVelZone> list1 = DBHelper.getInstance().getDaoSession().getFenvoVelZoneDao().loadAll();
            if (list1.size() == 0) {
                list = JsonUtil.getTimeZone();
                handler.sendEmptyMessage(55);
            }
        }
    }

    private List<FenvoVelZone> list;
    /**
     * Created when the activity is built, so it uses that thread's looper. It carries both the
     * time-zone insert (message 55) and the delayed drawer close from startA.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 55) {
                DBHelper.getInstance().getDaoSession().getFenvoVelZoneDao().insertOrReplaceInTx(list);
            }
        }
    };

    /**
     * Sends the phone's UTC offset and a second zone to the watch. The second zone is the most
     * recently added row that is both selected and a zone, or Europe/Berlin when there is none. It
     * returns without a connection.
     */
    private void setTime() {
        if (BleStatus.getInstance().getConnectState() != 2) {
            return;
        }
        List<FenvoVelZone> list = DBHelper.getInstance().getDaoSession().getFenvoVelZoneDao().queryBuilder().where(FenvoVelZoneDao.Properties.IsSelect.eq(true), FenvoVelZoneDao.Properties.IsZone.eq(true)).orderDesc(FenvoVelZoneDao.Properties.AddTime).limit(1).list();

        // "%tz" gives an offset such as +0530; the regex turns "GMT+0530" into "GMT+05:30".
        // substring(4) drops "GMT" and the sign to leave "05:30", which splits into hours 5 and
        // minutes 30. "-0300" gives wei 1, hours 3 and minutes 0.
        String timeZone = String.format(Locale.US, "GMT%tz", new Date()).replaceFirst("(..)$", ":$1");
        String weizhi = timeZone.substring(4);
        String[] split = weizhi.split(":");
        byte wei = (byte) (timeZone.contains("-") ? 1 : 0);
        int zhengshu = 0;
        int xiaoshu = 0;
        if (list.size() > 0) {
            // getOffset at the current instant includes daylight saving. Hours are kept as an
            // absolute whole number, and any fraction becomes 30. For example, 5.5 gives 5 and 30,
            // and -3.5 gives 3 and 30.
            Float time = java.util.TimeZone.getTimeZone(list.get(0).getZoneName()).getOffset(System.currentTimeMillis()) / 3600000f;
            zhengshu = Math.abs(time.intValue());
            xiaoshu = Math.abs(time.floatValue()) - Math.abs(time.intValue()) == 0 ? 0 : 30;
            // A zone type of 0 sends 1 and any other type sends 0; the fallback zone always sends
            // 0.
            byte doshi = (byte) (list.get(0).getZonetype() == 0 ? 1 : 0) ;
            S2cBleManager.getProtocal().setTimeZone(wei, Integer.valueOf(split[0]), split.length > 1 ? Integer.valueOf(split[1]) : 0, doshi, zhengshu, xiaoshu, this);
        } else {
            Float time = java.util.TimeZone.getTimeZone("Europe/Berlin").getOffset(System.currentTimeMillis()) / 3600000f;
            zhengshu = Math.abs(time.intValue());
            xiaoshu = Math.abs(time.floatValue()) - Math.abs(time.intValue()) == 0 ? 0 : 30;
            S2cBleManager.getProtocal().setTimeZone(wei, Integer.valueOf(split[0]), split.length > 1 ? Integer.valueOf(split[1]) : 0, (byte) 0, zhengshu, xiaoshu, this);
        }
    }

    @Override
    public void OnInstallApk() {
        // From API 26 the install permission is requested first, and onRequestPermissionsResult
        // decides whether to install.
        if (Build.VERSION.SDK_INT >= 26) {
            ActivityCompat.requestPermissions(this,new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"},INSTALL_APK_REQUESTCODE);
        } else {
            installApk();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == INSTALL_APK_REQUESTCODE) {
            // 判断权限是否已经授予
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                installApk();
            } else {
                new ReminderDialog(this).setMsg(getString(R.string.openinstall)).setOkMsg(getString(R.string.go)).setOkListener(new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onClick(ReminderDialog dialog) {
                        dialog.dismiss();
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                    }
                }).show();
            }
        }
    }


    /**
     * Request codes kept apart from the guide's 1111 and the GPS settings' 0.
     */
    private static final int INSTALL_APK_REQUESTCODE = 999;
    private static final int GET_UNKNOWN_APP_SOURCES = 998;

    /**
     * Each drawer is told apart by the tag set on its view, "left" or "right". Opening one locks
     * the other closed, and closing re-locks the left drawer, keeping the left one openable only
     * by code.
     */
    DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            final View content = mDrawerLayout.getChildAt(0);
            // The shift equals drawer width times slide offset. For example, a 600 px drawer at
            // offset 0.5 moves the content 300 px. The left drawer also scales from 0 to full size
            // as it slides.
            final int offset = (int) (drawerView.getWidth() * slideOffset);
            if (drawerView.getTag().equals("left")) {
                content.setTranslationX(offset);
                rl_home.setTranslationX(offset);
                rl_home1.setTranslationX(offset);
                ll_reconnect.setTranslationX(offset);
                iv_home_menu.setTranslationX(offset);
                drawerView.setScaleX(slideOffset);
                drawerView.setScaleY(slideOffset);
            } else if (drawerView.getTag().equals("right")) {
                content.setTranslationX(-offset);
                rl_home.setTranslationX(-offset);
                rl_home1.setTranslationX(-offset);
                // Finishes the menu-button hand-off: once the right drawer is fully closed, the
                // left one opens and the flag is cleared so this runs once.
                if (isOpenMenu && slideOffset == 0) {
                    isOpenMenu = false;
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            drawerView.setClickable(true);
            if (drawerView.getTag().equals("left")) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
                // While the guide is running, opening the left drawer advances it to step 6.
                // Opening the right drawer points it at button 1 and shows step 3.
                if (!SPCommon.newInstance().getHomeGuide() && guideDialog.isShowing()) {
                    guideDialog.showUI(6);
                }
            } else if (drawerView.getTag().equals("right")) {
                iv_right.setImageResource(R.drawable.icon_home_drawlayout_right);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
                if (!SPCommon.newInstance().getHomeGuide() && guideDialog.isShowing()) {
                    guideDialog.setPosition(iv_watch_one);
                    guideDialog.showUI(3);
                }
            }
            // Opening either drawer starts a sync when connected and no sync has begun.
            if (BleStatus.getInstance().isSyn() == 0 && BleStatus.getInstance().getConnectState() == 2) {
                S2cBleSynService.startBleSyn(App.getInstance());
                LogUtil.e("这个是在做重连的事情2");
            }
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            // Any close clears the drag view's state and resets the arrow icon; closing the right
            // drawer during the guide shows step 4.
            dragview.clear();
            iv_right.setImageResource(R.drawable.icon_home_drawlayout_left);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
            if (drawerView.getTag().equals("left")) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
            } else {
                if (!SPCommon.newInstance().getHomeGuide() && guideDialog.isShowing()) {
                    guideDialog.showUI(4);
                }
            }
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            // Every state change also clears the drag view, so an unfinished drag does not survive
            // a drawer move.
            dragview.clear();
        }
    };

    /**
     * Installs the downloaded package from the app's files directory, showing a failure toast when
     * the activity is finishing or the file is missing. From API 24 it passes a content URI from
     * FileProvider with read permission granted, and earlier versions use a plain file URI. The
     * authority string has to match the provider declared in the manifest.
     */
    public void installApk() {
        if (isFinishing()) {
            ToastUtil.getInstance(S2cMainActivity.this).showShort(ResourceHelper.getString(R.string.installfail));
            return;
        }
        File apkFile = new File(getFilesDir(), "newlanzooms.apk");
        if (!apkFile.exists()) {
            ToastUtil.getInstance(S2cMainActivity.this).showShort(getString(R.string.installfail));
            return;
        }
        if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //参数1 上下文, 参数2 在AndroidManifest中的authorities, 参数3  共享的文件
            Uri apkUri = FileProvider.getUriForFile(App.getInstance(), "com.fenvovel.lanzoom.fileprovider", apkFile);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(install);
        } else {
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            startActivity(myIntent);
        }
    }
}
