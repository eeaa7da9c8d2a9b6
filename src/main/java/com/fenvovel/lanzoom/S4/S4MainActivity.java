/*
 * Runs the home screen of a companion app for a Bluetooth watch. It shows today's step count and
 * goal, the watch face, a status banner and two drawers, and the right drawer holds a drag grid
 * that places functions into three watch slots. Slot contents are kept in the arrays selects,
 * lastPosition and selectFunction and in the IDs function1 to function3; setImageView rebuilds
 * them from functionList, and setFunction sends the three IDs to the watch. Connection and sync
 * events arrive through EventBus subscribers and the sync service listener, and each one leads
 * into isConnect, which reads BleStatus and sets the banner's text; a tap on the banner button
 * then acts on whichever label was set last. initData fills views that initView looks up, so it
 * relies on initView having run first. Banner updates stay off until isGuide is true.
 */
package com.fenvovel.lanzoom.S4;

import android.Manifest;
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
import com.fenvovel.lanzoom.S4.helper.S4BleManager;
import com.fenvovel.lanzoom.S4.helper.blue.S4BleSynService;
import com.fenvovel.lanzoom.S4.helper.response.CommandResponse;
import com.fenvovel.lanzoom.S4.helper.response.WareResponse;
import com.fenvovel.lanzoom.S4.view.function.S4WidgetsHelpActivity;
import com.fenvovel.lanzoom.S4.view.main.activity.S4TimeAlarmClockActivity;
import com.fenvovel.lanzoom.S4.view.menu.activity.S4MeasureBodyActivity;
import com.fenvovel.lanzoom.S4.view.menu.activity.S4WatchManageActivity;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSDrag;
import com.fenvovel.lanzoom.bean.ZSFirmware;
import com.fenvovel.lanzoom.bean.ZSFunction;
import com.fenvovel.lanzoom.bean.ZSNews;
import com.fenvovel.lanzoom.bean.ZSRanking;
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
import com.fenvovel.lanzoom.widgets.S4TimeClock;
import com.fenvovel.lanzoom.widgets.TimeClock;
import com.fenvovel.lanzoom.widgets.dialog.GuideDialog;
import com.fenvovel.lanzoom.widgets.dialog.ReminderDialog;
import com.fenvovel.lanzoom.widgets.dialog.SubmitTimeDialog;
import com.fenvovel.lanzoom.widgets.dialog.UpdateSoftVersionDialog;
import com.fenvovel.lanzoom.widgets.gragview.DragView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class S4MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        DragView.DragGridListener, DistanceScrollView.OnScrollListener, GuideDialog.GuideDialogListener,
        S4BleSynService.BleSynServiceListener, UpdateSoftVersionDialog.UpdateSoftVersionListener, WareResponse,
        SubmitTimeDialog.OnSubmitTimeListener {
    /**
     * Request code passed to requestPermissions for REQUEST_INSTALL_PACKAGES.
     * onRequestPermissionsResult matches on it to choose between installing at once and sending
     * the user to the settings screen.
     */
    private static final int INSTALL_APK_REQUESTCODE = 999;
    /**
     * Request code for the unknown-sources settings screen. onActivityResult calls installApk when
     * that screen returns, whatever its result code.
     */
    private static final int GET_UNKNOWN_APP_SOURCES = 998;
    private TimeClock tc_watch;
    private S4TimeClock tc_watchs4;
    private TextView tv_pming;
    private TextView tv_version;
    private HideView v_hide;
    private DragView dragview;
    private RelativeLayout rl_home;
    private RelativeLayout rl_home1;
    private DrawerLayout mDrawerLayout;
    private ImageView iv_right;
    private ImageView iv_home_menu;
    private NumberAnimTextView tv_step;
    private NumberAnimTextView tv_object;
    private MenuAdapter menuAdapter;
    private CJListView menu_list;
    private TextView tv_yes;
    private TextView tv_connect;
    private TextView tv_reconnect;
    private TextView ctv_object;
    private DistanceScrollView scrollView;
    private ImageView iv_watch_one;
    private ImageView iv_watch_drag;
    private ImageView iv_watch_two;
    private ImageView iv_watch_three;

    /**
     * The three slot image views in slot order, handed to dragview through setObjectView; index 0
     * is slot 1, so the order of the add calls matters.
     */
    private List<ImageView> objectView = new ArrayList<>();
    /**
     * Function entries loaded from the database. Their isSelect and selectPosition fields decide
     * which slot, if any, each entry occupies, and notifyDataSetChanged writes the whole list
     * back.
     */
    private List<ZSFunction> functionList;
    /**
     * Per-slot flags, indexed by slot number minus one; an entry is true when setImageView found a
     * selected function for that slot.
     */
    private boolean[] selects = null;
    /**
     * Per-slot index into functionList of the entry that occupies the slot; the value means
     * something only where selects is true.
     */
    private int[] lastPosition = null;
    /**
     * Per-slot function entry, null for an empty slot; onClickFunction opens help screens from it.
     */
    private ZSFunction[] selectFunction = null;
    /**
     * Latest scroll offset that scrollView reports through onScroll, passed on to dragview by
     * getScrollY.
     */
    private int scrollY = 0;
    private LinearLayout ll_apptime;
    private LinearLayout ll_reconnect;
    /**
     * Set when the menu button is tapped while the right drawer is open. Once the right drawer
     * slides to offset 0, onDrawerSlide opens the left drawer and clears the flag.
     */
    private boolean isOpenMenu;
    private int[] ymd;
    /**
     * Step total shown last, used as the start of the counter animation so the number rolls from
     * the old total to the new one instead of from zero.
     */
    private int lastStep = 0;
    /**
     * True when a selected function uses the 214 icon or the location icon; setImageView
     * recomputes it on every call.
     */
    private boolean hasLoveLocation = false;
    /**
     * Function IDs for watch slots 1 to 3, as returned by getFunctionId. An empty slot holds 0,
     * and setFunction sends that 0 as it is.
     */
    private int function1 = 0, function2 = 0, function3 = 0;
    private ValueAnimator heightAnimation;
    /**
     * Gate for isConnect and reOpenBle. It stays false while the first-run guide is pending and
     * becomes true when initView skips the guide or the guide reaches step 10.
     */
    private boolean isGuide;
    private GuideDialog guideDialog;
    private UpdateSoftVersionDialog softVersionDialog;
    private SubmitTimeDialog submitTimeDialog;
    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later; a second back press
     * while it is true finishes the activity.
     */
    private boolean isExit;
    /**
     * Time zones parsed on TaskThread and handed to the handler so they are inserted on the main
     * thread.
     */
    private List<FenvoVelZone> list;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_s4_main;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the pause flag that onPause sets, then refreshes the banner for the current
        // connection state.
        BleStatus.getInstance().setPause(false);
        isConnect();

        // Drawer offsets come from onDrawerSlide and are not applied again on their own, so they
        // are restored here. The left drawer moves content right by grid_220, and the right drawer
        // moves it left by grid_100. The right case leaves ll_reconnect and the menu button in
        // place, the same views onDrawerSlide leaves alone for that drawer.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            ll_apptime.setTranslationX(getResources().getDimension(R.dimen.grid_220));
            rl_home.setTranslationX(getResources().getDimension(R.dimen.grid_220));
            rl_home1.setTranslationX(getResources().getDimension(R.dimen.grid_220));
            ll_reconnect.setTranslationX(getResources().getDimension(R.dimen.grid_220));
            iv_home_menu.setTranslationX(getResources().getDimension(R.dimen.grid_220));
        } else if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            ll_apptime.setTranslationX(-getResources().getDimension(R.dimen.grid_100));
            rl_home.setTranslationX(-getResources().getDimension(R.dimen.grid_100));
            rl_home1.setTranslationX(-getResources().getDimension(R.dimen.grid_100));
        } else if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawers();
        }
        // News badge and step count are refreshed each time the screen returns, since either may
        // have changed while another screen was in front.
        hasNews();
        setSteps();
    }

    @Override
    protected void initView() {
        App.removeBefore();

        //避免重复弹出窗口
        if (SPCommon.newInstance().getHomeGuide()) {
            MayRequestLocation(); //请求权限
            openGPSSettings();
        }
        //保证断开后，service一直启动
        toggleNotificationListenerService();
        guideDialog = new GuideDialog(this);
        guideDialog.setGuideDialogListener(this);
        // Registration for the @Subscriber methods below; onDestroy unregisters.
        EventBus.getDefault().register(this);
        menuAdapter = new MenuAdapter(this);
        tc_watch = findView(R.id.tc_watch);
        tc_watchs4 = findView(R.id.tc_watchs4);
        tv_pming = findView(R.id.tv_pming);
        tv_version = findView(R.id.tv_version);
        v_hide = findView(R.id.v_hide);
        dragview = findView(R.id.dragview);
        rl_home = findView(R.id.rl_home);
        rl_home1 = findView(R.id.rl_home1);
        iv_right = findView(R.id.iv_right);
        tv_step = findView(R.id.tv_step);
        tv_object = findView(R.id.tv_object);
        menu_list = findView(R.id.menu_list);
        tv_yes = findView(R.id.tv_yes);
        tv_connect = findView(R.id.tv_connect);
        tv_reconnect = findView(R.id.tv_reconnect);
        ctv_object = findView(R.id.ctv_object);
        scrollView = findView(R.id.scrollView);
        iv_watch_one = findView(R.id.iv_watch_one);
        iv_watch_drag = findView(R.id.iv_watch_drag);
        iv_watch_two = findView(R.id.iv_watch_two);
        iv_watch_three = findView(R.id.iv_watch_three);
        ll_apptime = findView(R.id.ll_apptime);
        ll_reconnect = findView(R.id.ll_reconnect);
        iv_home_menu = findView(R.id.iv_home_menu);

        // The left drawer starts locked closed, so it cannot be swiped open and opens only through
        // openDrawer calls. The drawer listener locks it again after it closes.
        mDrawerLayout = findView(R.id.drawerlayout);
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);  //阴影变为透明色
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);  //左边锁定
        mDrawerLayout.addDrawerListener(drawerListener);
        menu_list.setAdapter(menuAdapter);

        // dragview matches slot index 0, 1, 2 to these views in this order.
        objectView.add(iv_watch_one);
        objectView.add(iv_watch_two);
        objectView.add(iv_watch_three);
        dragview.setDragGridListener(this);
        tv_yes.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        tv_step.setOnClickListener(this);
        tv_object.setOnClickListener(this);
        ctv_object.setOnClickListener(this);
        iv_home_menu.setOnClickListener(this);
        menu_list.setOnItemClickListener(this);
        scrollView.setOnScrollListener(this);
        tv_reconnect.setOnClickListener(this);
        findView(R.id.tv_submit).setOnClickListener(this);
        findView(R.id.tc_watch).setOnClickListener(this);
        findView(R.id.ctv_step).setOnClickListener(this);
        findView(R.id.iv_watch).setOnClickListener(this);
        //初始化时区
        new TaskThread().start();

        // Watch type 3 uses the TimeClock face and every other type uses S4TimeClock; changeBand
        // and initData follow the same split.
        if (SPCommon.newInstance().getWatchType() == 3) {
            tc_watch.setVisibility(View.VISIBLE);
            tc_watchs4.setVisibility(View.GONE);
        } else {
            tc_watch.setVisibility(View.GONE);
            tc_watchs4.setVisibility(View.VISIBLE);
        }

        if (softVersionDialog == null) {
            softVersionDialog = new UpdateSoftVersionDialog(this);
            softVersionDialog.setUpdateSoftVersionListener(this);
        }
        submitTimeDialog = new SubmitTimeDialog(this);
        submitTimeDialog.setOkListener(this);
        /*是不是第一次进来*/
        if (guideDialog != null && !SPCommon.newInstance().getHomeGuide() && !guideDialog.isShowing()) {
            guideDialog.setDrawerLayout(mDrawerLayout);
            guideDialog.show(1);
        } else {
            isGuide = true;
        }
        // Registers for onSynSuccess and onSynFail; onDestroy removes the registration.
        S4BleSynService.setBleServiceListener(S4MainActivity.this);
        tv_version.setText(getString(R.string.now_version) + "：v" + AppUtil.getVersionName(this));
        // The update check runs at most once a day. The ranking is fetched on every creation.
        checkSoftVersion();
        get_test_ranking();
    }

    @Override
    protected void initData() {
        // New, empty slot arrays; setImageView replaces them again after the list loads.
        selects = new boolean[3];
        lastPosition = new int[3];
        selectFunction = new ZSFunction[3];
        // Reloads functionList from the database. onSynSuccess calls initData so that data written
        // during a sync shows up in the grid and the slots.
        functionList = DBHelper.getInstance().getDaoSession().getZSFunctionDao().loadAll();
        dragview.setData(functionList);
        dragview.setObjectView(objectView, scrollView, iv_watch_drag, v_hide, rl_home);
        if(SPCommon.newInstance().getWatchType() == 3){
            tc_watch.setImage();
        }else {
            tc_watchs4.setImage();
        }
        setImageView();
        setSteps();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells BleStatus that this screen is hidden; onResume clears the flag.
        BleStatus.getInstance().setPause(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        S4BleSynService.removeBleServiceListener(this);
    }

    // 设置图片
    private void setImageView() {
        // Rebuilds the slot state from functionList. All three slots go back to the blank
        // background, then each selected entry whose selectPosition is 1, 2 or 3 claims index 0, 1
        // or 2. If two selected entries name the same slot, the later entry in the list wins.
        // function1 to function3 are written only for occupied slots, so an empty slot keeps
        // whatever ID it held before.
        selects = new boolean[3];
        lastPosition = new int[3];
        selectFunction = new ZSFunction[3];
        //给默认背景图
        iv_watch_one.setBackgroundResource(R.drawable.icon_watch_fun_bg);
        iv_watch_one.setImageResource(R.drawable.transparent);
        iv_watch_two.setBackgroundResource(R.drawable.icon_watch_fun_bg);
        iv_watch_two.setImageResource(R.drawable.transparent);
        iv_watch_three.setBackgroundResource(R.drawable.icon_watch_fun_bg);
        iv_watch_three.setImageResource(R.drawable.transparent);
        // The 214 icon sets isLove true and the location icon sets it false. If both are selected,
        // the later entry in the list decides the stored value.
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

            // Example: a selected entry at index 4 with selectPosition 2 sets selects[1] to true,
            // lastPosition[1] to 4, selectFunction[1] to that entry, and function2 to the ID of
            // its icon.
            if (functionList.get(i).getIsSelect() && functionList.get(i).getSelectPosition() == 1) {
                iv_watch_one.setBackgroundResource(ResourceHelper.getInstance().getDrawableId(functionList.get(i).getIconYes()));
                selects[0] = true;
                lastPosition[0] = i;
                selectFunction[0] = functionList.get(i);
                function1 = getFunctionId(functionList.get(i).getIconNo());
            }

            if (functionList.get(i).getIsSelect() && functionList.get(i).getSelectPosition() == 2) {
                iv_watch_two.setBackgroundResource(ResourceHelper.getInstance().getDrawableId(functionList.get(i).getIconYes()));
                selects[1] = true;
                lastPosition[1] = i;
                selectFunction[1] = functionList.get(i);
                function2 = getFunctionId(functionList.get(i).getIconNo());
            }

            if (functionList.get(i).getIsSelect() && functionList.get(i).getSelectPosition() == 3) {
                iv_watch_three.setBackgroundResource(ResourceHelper.getInstance().getDrawableId(functionList.get(i).getIconYes()));
                selects[2] = true;
                lastPosition[2] = i;
                selectFunction[2] = functionList.get(i);
                function3 = getFunctionId(functionList.get(i).getIconNo());
            }
        }
    }

    /**
     * 请求权限
     */
    private void MayRequestLocation() {
        // Asks for phone and contacts permissions through AndPermission, using DefaultRationale
        // when a rationale is needed. No grant or denial callback is registered, so the outcome is
        // not checked here.
        AndPermission.with(this)
                .permission(Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.ANSWER_PHONE_CALLS,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS)
                .rationale(new DefaultRationale())
                .start();
    }

    /**
     * 打开GPS的设置界面
     */
    private void openGPSSettings() {
        // Returns at once when the GPS provider is enabled. Otherwise it shows a dialog whose OK
        // button opens the system location source settings.
        LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return;
        }
        new ReminderDialog(this)
                .setMsg(getString(R.string.gps))
                .setCancelMsg(getString(R.string.cancel))
                .setCancelListener(new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onClick(ReminderDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setOkListener(new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onClick(ReminderDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 0);
                    }
                })
                .show();
    }

    @Subscriber(tag = "TAG_DOWNLOADBANDIMAGE")
    public void changeBand(EventBusTag bus) {
        // 表盘变化时改变显示
        if(SPCommon.newInstance().getWatchType() == 3 && tc_watch != null){
            tc_watch.setImage();
        }else if(tc_watchs4 != null) {
            tc_watchs4.setImage();
        }
    }
   // 设置步数目标
    private void setSteps() {
        // 获得当前的年月日
        ymd = ToolUtil.getYMD(new Date());
        List<ZSUser> userList = DBHelper.getInstance().getDaoSession().getZSUserDao().queryBuilder()
                .where(ZSUserDao.Properties.Id.eq(1)).list();
        List<ZSStep> stepList = DBHelper.getInstance().getDaoSession().getZSStepDao().queryBuilder()
                .where(ZSStepDao.Properties.StepTimeString.eq(ymd[0] + "-" + ToolUtil.numToString(ymd[1]) + "-" + ToolUtil.numToString(ymd[2]))).list();

        // Example: lastStep 1200 and a stored 1500 make the counter roll from 1200 to 1500, then
        // lastStep becomes 1500. With no row for today the counter shows 0 without animation and
        // lastStep keeps its old value.
        if (stepList.size() > 0) {
            ZSStep zsStep = stepList.get(0);
            tv_step.setNumberString("" + lastStep, "" + zsStep.getStep());
            lastStep = zsStep.getStep();
        } else {
            tv_step.setNumberString("0");
        }

        // With no user row the goal text stays as it was; a null goal shows 0.
        if (userList.size() > 0) {
            tv_object.setText(userList.get(0).getStepObject() != null ? "" + userList.get(0).getStepObject() : "0");
        }
    }

    /**
     * 打开左边侧滑布局
     */
    public void openLeftLayout() {
        // Toggles the drawer: open closes it and closed opens it.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * 打开右侧滑布局
     */
    public void openRightLayout() {
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            mDrawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctv_object:
            case R.id.tv_object:
                // Connection state 2 is the only state this screen treats as connected. In any
                // other state the user gets the bind-watch toast instead of the body measurement
                // screen.
                if (BleStatus.getInstance().getConnectState() != 2) {
                    ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(ResourceHelper.getString(R.string.bindwatch));
                } else {
                    startA(new Intent(S4MainActivity.this, S4MeasureBodyActivity.class));
                }
                break;
            case R.id.ctv_step:
            case R.id.tv_step:
                startA(new Intent(S4MainActivity.this, StepActivity.class));
                break;
            case R.id.iv_home_menu:
                // With the right drawer open, the tap only closes it and sets isOpenMenu.
                // onDrawerSlide opens the left drawer once the right one has finished closing, so
                // the two drawers never slide at the same time.
                if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    isOpenMenu = true;
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    if (guideDialog != null)
                        guideDialog.hide();
                    isOpenMenu = false;
                    openLeftLayout();
                }
                break;
            case R.id.iv_right:
                isOpenMenu = false;
                openRightLayout();
                break;
            case R.id.iv_watch:
                // Closes whichever drawer is open, checking the right one first.
                if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                } else if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                break;
            case R.id.tv_reconnect:
                // The button acts on its current label, not on a stored state. Each label set by
                // isConnect, reOpenBle, checkAuto or onSynFail leads to one branch here, and two
                // labels that resolve to the same text would both take the first matching branch.
                // Bluetooth being off takes priority over any label.
                if (!BluetoothUtils.isBleEnable()) {  //蓝牙未打开
                    new ReminderDialog(this).setMsg(ResourceHelper.getString(R.string.dialog_watchnoopenble))
                            .setCancelMsg(ResourceHelper.getString(R.string.text_late))
                            .setCancelListener(new ReminderDialog.OnReminderClickListener() {
                                @Override
                                public void onClick(ReminderDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .setOkListener(new ReminderDialog.OnReminderClickListener() {
                                @Override
                                public void onClick(ReminderDialog dialog) {
                                    dialog.dismiss();
                                    BluetoothUtils.openBluetooth();
                                }
                            }).show();
                } else if (tv_reconnect.getText().equals(getString(R.string.error))) {
                    startActivity(new Intent(S4MainActivity.this, CorrectTimeGuideActivity.class));
                } else if (tv_reconnect.getText().equals(getString(R.string.research))) {  //重新连接
                    //先判断是否已连接
                    if (BleStatus.getInstance().getConnectState() == 2) {
                        return;
                    }
                    String address = SPCommon.newInstance().getBleAdress();
                    if (address != null && address.length() > 0) {//之前已绑定过设备
                        BleManagerBase.getInstance().reConnectBle();
                        tv_reconnect.setVisibility(View.INVISIBLE);
                    }
                } else if (tv_reconnect.getText().equals(getString(R.string.to_set))) {  //去设置
                    startActivity(new Intent(this, InBackgroundActivity.class));
                } else if (tv_reconnect.getText().equals(getString(R.string.update_text))) {  //升级手表
                    startActivity(new Intent(S4MainActivity.this, S4WatchManageActivity.class));
                } else if (tv_reconnect.getText().equals(getString(R.string.reopen))) { //重启手机蓝牙
                    // Restarts phone Bluetooth: it is closed now and reopened 400 ms later from
                    // the button's message queue.
                    BluetoothUtils.closeBluetooth();
                    tv_reconnect.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BluetoothUtils.openBluetooth();
                        }
                    }, 400);

                } else if (tv_reconnect.getText().equals(getString(R.string.to_resyn))) { //重新同步
                    isConnect();
                }
                break;
            case R.id.tv_submit:
                //提交使用时长
                SPCommon.newInstance().setAppTime(SPCommon.newInstance().getAppTime() + System.currentTimeMillis() - App.getInstance().getStartTime());
                submitTimeDialog.show();
                break;
            case R.id.tv_yes:
                // Records that time correction is done; isConnect then moves the banner on to the
                // next step.
                SPCommon.newInstance().setCorrectGuide(true);
                isConnect();
                break;
            default:
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long type) {
        // Menu positions: 0 opens ShakeManageActivity, 1 StepActivity, 2 CorrectTimeGuideActivity,
        // 3 S4WatchManageActivity, 4 S4TimeAlarmClockActivity, 5 FeedbackActivity for watch type 2
        // and ChangeWatchActivity otherwise, and 6 FeedbackActivity. Positions 2 and 4 need
        // connection state 2. The two if chains are separate, but each position matches at most
        // one branch across both.
        if (position == 2 && BleStatus.getInstance().getConnectState() != 2) {
            ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(ResourceHelper.getString(R.string.bindwatch));
        } else if (position == 2 && BleStatus.getInstance().getConnectState() == 2) {
            startA(new Intent(S4MainActivity.this, CorrectTimeGuideActivity.class));
        } else if (position == 0) {
            startA(new Intent(S4MainActivity.this, ShakeManageActivity.class));
        } else if (position == 1) {
            startA(new Intent(S4MainActivity.this, StepActivity.class));
        }
        if (position == 3) {  //我的手表
            startA(new Intent(S4MainActivity.this, S4WatchManageActivity.class));
        } else if (position == 4 && BleStatus.getInstance().getConnectState() != 2) {
            ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(ResourceHelper.getString(R.string.bindwatch));
        } else if (position == 4 && BleStatus.getInstance().getConnectState() == 2) {
            startA(new Intent(S4MainActivity.this, S4TimeAlarmClockActivity.class));
        } else if (position == 6) {
            // Opening feedback clears the news badge in the menu.
            menuAdapter.isNews(false);
            startA(new Intent(this, FeedbackActivity.class));
        } else if (position == 5) {
            if(SPCommon.newInstance().getWatchType() == 2){
                menuAdapter.isNews(false);
                startA(new Intent(this, FeedbackActivity.class));
            } else {
                startA(new Intent(S4MainActivity.this, ChangeWatchActivity.class));
            }
        }

    }

    private void startA(Intent intent) {
        // Opens the screen first and closes the left drawer 500 ms later through the shared
        // handler, so the drawer closes behind the new screen.
        startActivity(intent);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        }, 500);
    }

    @Override
    public boolean[] getSelects() {
        // These DragGridListener getters return the activity's own arrays and list, not copies.
        // Writes through them, as OnGuideListener makes, change slot state directly. setImageView
        // replaces the arrays, so a reference taken before that call still points at the old ones.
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

    @Override
    public int getScrollY() {
        return scrollY;
    }

    @Override
    public boolean getHasLoveLocation() {
        return hasLoveLocation;
    }

    @Override
    public boolean isOpen() {
        // Reports the right drawer only.
        return mDrawerLayout.isDrawerOpen(Gravity.RIGHT);
    }

    @Override
    public void selectFunction(boolean isSelect, int fun, ZSFunction function) {
        // fun is the slot number from 1 to 3 and isSelect tells whether the function was placed or
        // removed. Without a connection nothing changes and nothing is sent. Example: placing the
        // date function in slot 2 sets function2 to 2 and sends all three IDs; removing it sets
        // function2 to 0.
        if (BleStatus.getInstance().getConnectState() != 2) {
            ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(getString(R.string.bindwatch));
            return;
        }
        if (fun == 1) {
            function1 = isSelect ? getFunctionId(function.getIconNo()) : 0;
            setFunction();
        } else if (fun == 2) {
            function2 = isSelect ? getFunctionId(function.getIconNo()) : 0;
            setFunction();
        } else if (fun == 3) {
            function3 = isSelect ? getFunctionId(function.getIconNo()) : 0;
            setFunction();
        }
        // These checks run after the send. Choosing find-phone stops a running alarm, and choosing
        // the time zone function pushes the second time zone through setTime. Both checks also run
        // when fun is outside 1 to 3.
        if (function.getIconYes().equals("icon_watch_sou_yes")) {//寻找手机选中，停止报警
            BleStatus.getInstance().stopAlarm();
        }
        if (function.getIconNo().equals("icon_watch_timezone_no")){
            setTime();
        }
    }

    @Override
    public void notifyDataSetChanged(Integer... type) {
        // Saves functionList as the whole table: when rows exist they are all deleted in one
        // transaction, then the list is inserted, so the table ends up matching the list. An empty
        // list returns early and leaves the stored rows alone. The grid and the slots are then
        // redrawn from the list.
        if(functionList.size() == 0) return;
        List<ZSFunction> zSFunctions = DBHelper.getInstance().getDaoSession().getZSFunctionDao().loadAll();
        if (zSFunctions.size() > 0) {
            DBHelper.getInstance().getDaoSession().getZSFunctionDao().deleteInTx(zSFunctions);
            DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functionList);
        } else {
            DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functionList);
        }
        dragview.setData(functionList);
        setImageView();
    }

    @Override
    public void onClickFunction(ZSDrag zsDrag) {
        // A tap in the function list opens help only for an entry that is not already in a slot. A
        // tap on a slot opens help for that slot's entry; an empty slot passes null, which opens
        // no screen.
        if (zsDrag.isFunction() && !functionList.get(zsDrag.getPosition()).getIsSelect()) {
            startActivity(functionList.get(zsDrag.getPosition()));
        } else if (!zsDrag.isFunction()) {
            startActivity(selectFunction[zsDrag.getPosition()]);
        }
    }

    @Override
    public void onScroll(int scrollY) {
        this.scrollY = scrollY;
    }

    /**
     * 设置功能
     */
    private int getFunctionId(String iconNo) {
        // Maps icon names to the IDs sent to the watch. Example: "icon_watch_date_no" gives 2 and
        // "icon_watch_countdown_no" gives 10. The step icon depends on the watch type: 0x0b (11)
        // for type 3, 4 for type 2, and 0 for any other type. Unknown names also give 0, the same
        // value as an empty slot.
        int id = 0;
        if (iconNo.equals("icon_watch_timezone_no")) {
            id = 3;
        } else if (iconNo.equals("icon_watch_date_no")) {
            id = 2;
        } else if (iconNo.equals("icon_watch_step_no") && SPCommon.newInstance().getWatchType() == 3) {
            id = 0x0b;
        } else if (iconNo.equals("icon_watch_step_no") && SPCommon.newInstance().getWatchType() == 2) {
            id = 4;
        } else if (iconNo.equals("icon_watch_camera_no")) {
            id = 5;
        } else if (iconNo.equals("icon_watch_music_no")) {
            id = 7;
        } else if (iconNo.equals("icon_watch_sou_no")) {
            // This side effect runs whenever the find-phone icon is mapped, setImageView's scan
            // included.
            BleStatus.getInstance().stopAlarm();
            id = 6;
        } else if (iconNo.equals("icon_watch_location_no")||iconNo.equals("icon_watch_214_no")) {
            id = 8;
        } else if(iconNo.equals("icon_watch_jishi_no")){
            id = 9;
        } else if(iconNo.equals("icon_watch_countdown_no")){
            id = 0x0a;
        }
        return id;
    }

    private void setFunction() {
        // Sends all three slot IDs in one command. The result is only logged, so local slot state
        // stays as it is when the command fails.
        S4BleManager.getProtocal().setFunction(function1, function2, function3, new CommandResponse() {
            @Override
            public void onSuccess() {
                LogUtil.e("设置功能成功");
            }

            @Override
            public void onFail() {
                LogUtil.e("设置功能失败");
            }
        });
    }

    // 打开功能对应的说明界面
    private void startActivity(ZSFunction function) {
        // Chooses the help screen by icon. Camera and music get their own screens with the entry
        // as the "zsFunction" extra, 214 opens AddLoveActivity without an extra, and every other
        // entry opens S4WidgetsHelpActivity. A null entry opens nothing.
        if (function != null && function.getIconNo().equals("icon_watch_camera_no")) {
            Intent intent = new Intent(this, CameraWidgetsHelpActivity.class);
            intent.putExtra("zsFunction", function);
            startActivity(intent);
        } else if (function != null && function.getIconNo().equals("icon_watch_music_no")) {
            Intent intent = new Intent(this, MusicHelpActivity.class);
            intent.putExtra("zsFunction", function);
            startActivity(intent);
        } else if (function != null && function.getIconNo().equals("icon_watch_214_no")) {
            startActivity(new Intent(this, AddLoveActivity.class));
        } else if (function != null) {
            Intent intent = new Intent(this, S4WidgetsHelpActivity.class);
            intent.putExtra("zsFunction", function);
            startActivity(intent);
        }
        // Whatever was opened, a sync is started when the watch is connected and the sync state is
        // 0.
        if (BleStatus.getInstance().isSyn() == 0 && BleStatus.getInstance().getConnectState() == 2) {
            S4BleSynService.startBleSyn(App.getInstance());
        }
    }

    @Override
    public void OnGuideListener(int step) {
        // Guide steps. Step 2 opens help for the entry at index 1 with "isguide" and request code
        // 1111, and onActivityResult answers by moving the guide to step 5. Step 3 puts that same
        // entry into slot 1, step 4 opens the left drawer, and step 10 ends the guide. Steps 2 and
        // 3 expect functionList to hold at least two entries.
        if (step == 2) {
            if (functionList.get(1) != null) {
                Intent intent = new Intent(this, S4WidgetsHelpActivity.class);
                intent.putExtra("zsFunction", functionList.get(1));
                intent.putExtra("isguide", true);
                startActivityForResult(intent, 1111);
            }
        } else if (step == 4) {
            guideDialog.hideUI();
            mDrawerLayout.openDrawer(Gravity.LEFT);
        } else if (step == 3) {
            // Step 3 does nothing unless the watch is connected, the sync state is 2 and slot 1 is
            // empty, so it never replaces a slot the user already filled.
            if (BleStatus.getInstance().getConnectState() != 2 || BleStatus.getInstance().isSyn() != 2 || getSelects()[0]){
                return;
            }
            functionList.get(1).setIsSelect(true);
            functionList.get(1).setSelectPosition(1);
            getSelects()[0] = true;
            getLastPosition()[0] = 1;
            getSelectFunctions()[0] = functionList.get(1);
            function1 = getFunctionId(functionList.get(1).getIconNo());
            setFunction();

            // Same save-and-redraw as notifyDataSetChanged, done here after slot 1 is set.
            List<ZSFunction> zSFunctions = DBHelper.getInstance().getDaoSession().getZSFunctionDao().loadAll();
            if (zSFunctions.size() > 0) {
                DBHelper.getInstance().getDaoSession().getZSFunctionDao().deleteInTx(zSFunctions);
                DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functionList);
            } else {
                DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functionList);
            }
            dragview.setData(functionList);
            setImageView();
        } else if (step == 10) {
            // Turns banner updates on, then asks for the permissions and GPS that initView skipped
            // on first run.
            isGuide = true;
            isConnect();
            MayRequestLocation();
            openGPSSettings();
        }
    }

    @Subscriber(tag = "TAG_BLECONNECTSTATE")
    public void connectsuccess(EventBusTag bus) {
        // Events can still arrive while the activity is finishing; they are dropped so no views
        // are touched.
        if(isFinishing())return;
        isConnect();
    }

    @Subscriber(tag = "TAG_BLECONNECTREOPEN")
    public void reOpenBle(EventBusTag bus) {
        if(isFinishing())return;
        // Ignored until the guide is done. A collapsed banner expands from 0 to grid_45; an open
        // one only gets new text, so the animation does not play twice.
        if (!isGuide) return;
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
        if(isFinishing())return;
        setSteps();
    }

    @Subscriber(tag = "TAG_CHECKSOFTVERSION")
    public void checkSoft(EventBusTag bus) {
        if(isFinishing())return;
        // Clearing the stored date makes checkSoftVersion ask the server even if it already did
        // today.
        SPCommon.newInstance().setUpdateSoftVersion("");
        checkSoftVersion();
    }

    @Subscriber(tag = "TAG_CHECKHARDVERSION")
    public void checkHard(EventBusTag bus) {
        if(isFinishing())return;
        deviceVersion();
    }

    /**
     * 是否连接
     */

    private void isConnect() {
        // Banner state machine. When connected (state 2) it works through the steps in order: time
        // correction until the correct-guide flag is set, then background setup until that flag is
        // set, then sync. Sync state 2 asks for the hardware version, and sync state 0 starts a
        // sync and shows the syncing text. State 1 shows the connecting text, and any other state
        // shows the reconnect button with the research label.
        if (!isGuide) return;

        if (BleStatus.getInstance().getConnectState() == 2) {
            tv_yes.setVisibility(View.GONE);
            tv_reconnect.setVisibility(View.GONE);
            // Banner already open: once sync is done, the version query runs and the banner
            // collapses from grid_45 to 0; checkAuto can open it again if it finds newer firmware.
            if (ll_reconnect.getVisibility() == View.VISIBLE) {
                if (!SPCommon.newInstance().getCorrectGuide()) {   //校准时间
                    tv_yes.setVisibility(View.VISIBLE);
                    tv_connect.setText(getString(R.string.checkcorrect));
                    tv_reconnect.setText(getString(R.string.error));
                    tv_reconnect.setVisibility(View.VISIBLE);
                } else if (!SPCommon.newInstance().getInBackGroundGuide()) { //后台运行
                    tv_connect.setText(getString(R.string.for_set));
                    tv_reconnect.setText(getString(R.string.to_set));
                    tv_reconnect.setVisibility(View.VISIBLE);
                } else { //同步
                    if (BleStatus.getInstance().isSyn() == 2) {
                        deviceVersion();
                        initAnimation(getResources().getDimension(R.dimen.grid_45), 0);
                    } else {
                        if (BleStatus.getInstance().isSyn() == 0) {
                            S4BleSynService.startBleSyn(App.getInstance());
                        }
                        tv_connect.setText(getString(R.string.watch_syning));
                    }

                }
            } else {
                // Banner collapsed: it expands only for correction, background setup or an
                // unfinished sync. A finished sync runs the version query and the banner stays
                // collapsed.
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
                } else {
                    if (BleStatus.getInstance().isSyn() == 2) {
                        deviceVersion();
                    } else {
                        if (BleStatus.getInstance().isSyn() == 0) {
                            S4BleSynService.startBleSyn(App.getInstance());
                        }
                        ll_reconnect.setVisibility(View.VISIBLE);
                        initAnimation(0, getResources().getDimension(R.dimen.grid_45));
                        tv_connect.setText(getString(R.string.watch_syning));
                    }

                }
            }
        } else if (BleStatus.getInstance().getConnectState() == 1) {
            // Connecting: a collapsed banner expands, and an open one only gets new text, so the
            // animation does not play again.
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
            // Any state other than 1 or 2 shows the research label, which the button turns into a
            // reconnect attempt.
            tv_yes.setVisibility(View.GONE);
            tv_reconnect.setVisibility(View.VISIBLE);
            tv_connect.setText(getString(R.string.watch_connecting));
            tv_reconnect.setText(getString(R.string.research));
            if (ll_reconnect.getVisibility() == View.GONE) {

                ll_reconnect.setVisibility(View.VISIBLE);
                initAnimation(0, getResources().getDimension(R.dimen.grid_45));
            }
        }
    }

    //查询设备硬件信息
    private void deviceVersion() {
        // Sets this activity as the WareResponse before asking for hardware info, so the reply
        // reaches onWare. Nothing is sent when checkConnect is false.
        if (BleStatus.getInstance().checkConnect()) {
            S4BleManager.getProtocal().reveiverWareResponse(S4MainActivity.this);
            S4BleManager.getProtocal().getHardware();
        }
    }

    private void checkAuto(final String str) {
        // An update is offered when the server's version name, trimmed, does not contain the
        // trimmed device version. Example: device "1.2" with server "V1.2" shows nothing. Server
        // "V1.3" gives the banner the update label, which the button turns into opening
        // S4WatchManageActivity.
        NetWorkManager.getInstance().getFirmware(str.trim(), new ResultListener() {
            @Override
            public void onSuccess(Object... s) {
                ZSFirmware firmware = (ZSFirmware) s[0];
                if (!firmware.getVersion_name().trim().contains(str.trim())) {
                    tv_connect.setText(getString(R.string.hasnew1, firmware.getVersion_name()));
                    tv_reconnect.setText(getString(R.string.update_text));
                    tv_reconnect.setVisibility(View.VISIBLE);
                    // Expands the banner only if it is not already open, so an open banner just
                    // takes the new text.
                    if (ll_reconnect.getVisibility() != View.VISIBLE) {
                        ll_reconnect.setVisibility(View.VISIBLE);
                        initAnimation(0, getResources().getDimension(R.dimen.grid_45));
                    }
                }
            }

            @Override
            public void onError(String error) {
                LogUtil.e("检查版本更新失败");
            }
        });
    }

    private void initAnimation(float start, float end) {

        // Animates the banner's height from start to end pixels over 300 ms at a steady speed, and
        // passes the same range to the guide dialog. A new animator is built on each call.
        if (guideDialog != null)
            guideDialog.initAnimation(start, end);

        heightAnimation = ValueAnimator.ofFloat(start, end);
        heightAnimation.setDuration(300);
        heightAnimation.setInterpolator(new LinearInterpolator());//匀速
        heightAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                // The height is written straight into the layout params, and requestLayout makes
                // each frame take effect.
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
                // Collapsing to 0 sets the banner to GONE. isConnect, reOpenBle and checkAuto test
                // that visibility to decide whether to expand the banner again.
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
    /**
     * 同步数据成功
     */
    @Override
    public void onSynSuccess() {
        // Refreshes the banner first, then reloads the function list and the slots from the data
        // the sync wrote.
        if(isFinishing())return;
        isConnect();
        initData();
    }

    @Override
    public void onSynFail() {
        // Only changes the text of a banner that is already open. The button then shows the resync
        // label, which runs isConnect again.
        if (ll_reconnect.getVisibility() == View.VISIBLE) {
            tv_connect.setText(getString(R.string.restartapp));
            tv_reconnect.setText(getString(R.string.to_resyn));
            tv_reconnect.setVisibility(View.VISIBLE);
        }
    }

    /*
     * 查看手表硬件信息
     * */
    @Override
    public void onWare(int type, final String version) {
        // Replies of type 1 are ignored; other types carry a device version that is checked
        // against the server.
        if (type != 1) {//检查更新
            checkAuto(version.trim());
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows a toast and consumes the event. Only a second press within
        // 2000 ms finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isExit) {
                finish();
                return true;
            } else {
                ToastUtil.getInstance(this).showShort(ResourceHelper.getString(R.string.exit));
                isExit = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1111 from the guide's help screen continues the guide at step 5 in the dialog
        // that is already showing. If the dialog is closed and the guide is not finished, the
        // dialog reopens at step 5.
        if (requestCode == 1111 && resultCode == 1111) {
            if (guideDialog.isShowing()) {
                guideDialog.showUI(5);
            } else if (!SPCommon.newInstance().getHomeGuide()) {
                guideDialog.show(5);
            }

        } else if (requestCode == GET_UNKNOWN_APP_SOURCES){//从未知应用安装界面返回
            // Tries the install again after the user comes back from the unknown-sources settings.
            installApk();
        }
    }
    //控制通知service运行，防止单挑断开单挑绑定
    private void toggleNotificationListenerService() {
        // Disables and then enables the service component, both with DONT_KILL_APP so the app's
        // process keeps running. The order matters: ending on the disable call would leave the
        // service off.
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(getApplicationContext(), NotificationBleService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(new ComponentName(getApplicationContext(), NotificationBleService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
    private void hasNews() {
        // Sends "0" for a Chinese interface and "1" for any other language. When offline it
        // returns without touching the badge. A state of 1 shows the badge, and any other state or
        // an error clears it.
        String key = getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage()) ? "0" : "1";
        if(!NetUtil.networkEnable())return;
        NetWorkManager.getInstance().hasNew(key, new ResultListener() {
            @Override
            public void onSuccess(Object... s) {
                ZSNews zsNews = (ZSNews) s[0];
                if (zsNews.getState() == 1) {
                    menuAdapter.isNews(true);
                } else {
                    menuAdapter.isNews(false);
                }
            }

            @Override
            public void onError(String error) {
                menuAdapter.isNews(false);
            }
        });
    }
    /**
     * 检查app是否有更新
     */
    private void checkSoftVersion() {

        // Allows at most one successful check per day. The stamp joins year, month and day with
        // hyphens and no zero padding, and it is stored only on success, so a failed request is
        // tried again on the next call. The dialog shows only when the server's version code is
        // larger than the installed one.
        final int[] ymd = ToolUtil.getYMD(new Date());
        final int softnum = AppUtil.getVersionCode(APPContextHelper.getApplicationContext());
        if(!SPCommon.newInstance().getUpdateSoftVersion().equals(ymd[0] + "-" + ymd[1] + "-" + ymd[2])){

            NetWorkManager.getInstance().getVersion(new ResultListener() {
                @Override
                public void onSuccess(Object... s) {
                    SPCommon.newInstance().setUpdateSoftVersion(ymd[0] + "-" + ymd[1] + "-" + ymd[2]);
                    ZSTVersion version = (ZSTVersion) s[0];
                    if (version.getVersion_num() > softnum) {
                        softVersionDialog.setMsg(version);
                        softVersionDialog.show();
                    }
                }
                @Override
                public void onError(String error) {

                }
            });
        }
    }

    private void setTime() {
        if (BleStatus.getInstance().getConnectState() != 2)
            return;

        // Uses the most recently added zone that is both selected and marked as a zone, or
        // Europe/Berlin when there is none. Nothing is sent without a connection.
        List<FenvoVelZone> list = DBHelper.getInstance().getDaoSession().getFenvoVelZoneDao().queryBuilder()
                .where(FenvoVelZoneDao.Properties.IsSelect.eq(true), FenvoVelZoneDao.Properties.IsZone.eq(true))
                .orderDesc(FenvoVelZoneDao.Properties.AddTime).limit(1).list();
        if (list.size() > 0) {
            TimeZone timeZone = TimeZone.getTimeZone(list.get(0).getZoneName());
            // The zone's offset right now is turned into a fixed GMT ID, so the watch gets the
            // offset as it stands at this moment. Example: 5.5 gives "GMT+5:30", and -3.5 gives
            // intValue -3, which carries its own minus sign, so "GMT-3:30". An offset of 1 gives
            // "GMT+1:00". Any non-zero fraction becomes ":30".
            Float offset = timeZone.getOffset(System.currentTimeMillis()) / 3600000f;
            //设置第二时区
            String timeCode  = offset > 0 ? "GMT+" + offset.intValue() + ":" + (offset - offset.intValue() == 0 ? "00" : "30") : "GMT" + offset.intValue() + ":" + (Math.abs(offset) - Math.abs(offset.intValue()) == 0 ? "00" : "30");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone(timeCode));
            SecondTime(calendar);
        }else{
            TimeZone timeZone = TimeZone.getTimeZone("Europe/Berlin");
            Float offset = timeZone.getOffset(System.currentTimeMillis()) / 3600000f;
            String timeCode  = offset > 0 ? "GMT+" + offset.intValue() + ":" + (offset - offset.intValue() == 0 ? "00" : "30") : "GMT" + offset.intValue() + ":" + (Math.abs(offset) - Math.abs(offset.intValue()) == 0 ? "00" : "30");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone(timeCode));
            SecondTime(calendar);
        }
    }
    private void SecondTime(Calendar calendar){
        // On success the command response registered with the protocol is removed; a failure is
        // only logged.
        S4BleManager.getProtocal().setSecondTime(calendar, new CommandResponse() {
            @Override
            public void onSuccess() {
                S4BleManager.getProtocal().removeCommandResponse();
                LogUtil.e("第二时期设置成功");
            }

            @Override
            public void onFail() {
                LogUtil.e("设置第二时区失败");
            }
        });
    }

    @Override
    public void OnInstallApk() {//点击弹出框确定 安装包

        // From API level 26 the install permission is requested first, and installApk runs from
        // onRequestPermissionsResult. Older versions install at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//这个是8.0的版本
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_APK_REQUESTCODE);
        } else {
            installApk();
        }

    }
    /**
     * 获取安装其他app的权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == INSTALL_APK_REQUESTCODE) {
            // A denial shows a dialog that opens this package's unknown-app-sources settings.
            // Coming back from there leads through onActivityResult into installApk.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//给了安装app的权限
                installApk();
            } else {
               new ReminderDialog(this).setMsg(getString(R.string.openinstall)).setOkMsg(getString(R.string.go)).
                       setOkListener(new ReminderDialog.OnReminderClickListener() {
                           @Override
                           public void onClick(ReminderDialog dialog) {
                               dialog.dismiss();
                               Uri packageURI = Uri.parse("package:" + getPackageName());
                               Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                               startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                           }
                       }).show();
            }
        }

    }

    public void installApk() {
        // Needs the downloaded package as newlanzooms.apk in internal storage, and shows the
        // install-failed toast if the activity is finishing or the file is missing.
        if(isFinishing()){
            ToastUtil.getInstance(this).showShort(ResourceHelper.getString(R.string.installfail));
            return;
        }
        File file = new File(getFilesDir(), "newlanzooms.apk");
        if(!file.exists()){
            ToastUtil.getInstance(this).showShort(getString(R.string.installfail));
            return;
        }
        // From API level 24 a file Uri passed to another app raises FileUriExposedException. The
        // file is therefore wrapped in a content Uri from the FileProvider authority, and the
        // installer gets temporary read permission. Older versions pass the file Uri directly.
        if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            install.setDataAndType(FileProvider.getUriForFile(App.getInstance(), "com.fenvovel.lanzoom.fileprovider", file), "application/vnd.android.package-archive");
            startActivity(install);
        } else {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            startActivity(install);
        }
    }

    /**
     * 设置排名提交接口
     * */
    @Override
    public void onClick(String number, String name) {
        // Sends the entry as name followed by the number in parentheses; for example "A" and "7"
        // give "A(7)". A ranking of 0 shows the no-ranking text instead of a rank.
        NetWorkManager.getInstance().set_test_ranking(name + "(" + number + ")", new ResultListener() {
            @Override
            public void onSuccess(Object... s) {
                ZSRanking zsRanking = (ZSRanking) s[0];
                if (zsRanking.getRanking() != 0) {
                    tv_pming.setText("今日测试排名第" + zsRanking.getRanking() + "名");
                } else {
                    tv_pming.setText("暂无排名，请先上传报告");
                }
            }

            @Override
            public void onError(String error) {
                ToastUtil.getInstance(S4MainActivity.this).showShort("网络异常");
            }
        });
    }

    private void get_test_ranking() {
        // Shows the rank the same way as the submit callback, and shows a network toast on error.
        NetWorkManager.getInstance().get_test_ranking(new ResultListener() {
            @Override
            public void onSuccess(Object... s) {
                ZSRanking zsRanking = (ZSRanking) s[0];
                if (zsRanking.getRanking() != 0) {
                    tv_pming.setText("今日测试排名第" + zsRanking.getRanking() + "名");
                } else {
                    tv_pming.setText("暂无排名，请先上传报告");
                }
            }

            @Override
            public void onError(String error) {
                ToastUtil.getInstance(S4MainActivity.this).showShort("网络异常");
            }
        });
    }
    /**
     * 添加时区到数据库
     */
    class TaskThread extends Thread {
        @Override
        public void run() {
            // Runs off the main thread. Only an empty table triggers parsing, and the insert is
            // handed to the handler through message 55.
            List<FenvoVelZone> mlist = DBHelper.getInstance().getDaoSession().getFenvoVelZoneDao().loadAll();
            if (mlist.size() == 0) {
                list = JsonUtil.getTimeZone();
                handler.sendEmptyMessage(55);
            }
        }
    }

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the activity,
     * which is the main thread. It inserts the time zones and runs startA's delayed drawer close.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 55){
                DBHelper.getInstance().getDaoSession().getFenvoVelZoneDao().insertOrReplaceInTx(list);
            }
        }
    };
    DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            // The push distance is the drawer width times the slide fraction; example: 600 px at
            // 0.5 gives 300 px. The left drawer pushes the content and the overlays right and
            // scales itself with the slide. The right drawer pushes them left but not ll_reconnect
            // or the menu button. Each drawer view must carry a "left" or "right" tag, since
            // getTag is called without a null check.
            View mContent = mDrawerLayout.getChildAt(0);
            int offset = (int) (drawerView.getWidth() * slideOffset);
            if (drawerView.getTag().equals("left")) {
                mContent.setTranslationX(offset);
                ll_apptime.setTranslationX(offset);
                rl_home.setTranslationX(offset);
                rl_home1.setTranslationX(offset);
                ll_reconnect.setTranslationX(offset);
                iv_home_menu.setTranslationX(offset);
                drawerView.setScaleX(slideOffset);
                drawerView.setScaleY(slideOffset);

            } else if (drawerView.getTag().equals("right")) {
                mContent.setTranslationX(-offset);
                ll_apptime.setTranslationX(-offset);
                rl_home.setTranslationX(-offset);
                rl_home1.setTranslationX(-offset);

                // Finishes the hand-off started by the menu button: once the right drawer is fully
                // closed, the left one opens.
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
                // While one drawer is open the other is locked closed, so only one can be open at
                // a time. During the guide, opening the left drawer moves it to step 6, and
                // opening the right one points it at slot 1 and moves it to step 3.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);  //右边锁定
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);   //左边不锁定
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
            //这里应该检测是否同步数据
            if (BleStatus.getInstance().isSyn() == 0 && BleStatus.getInstance().getConnectState() == 2) {
                S4BleSynService.startBleSyn(App.getInstance());
            }
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            // Clears any drag in progress, restores the right icon and unlocks the right drawer. A
            // closed left drawer is locked again so that only code can open it. A closed right
            // drawer moves the guide to step 4.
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
        public void onDrawerStateChanged(int newState) {//避免正在执行动画误操作
            // Clears any drag in progress on every drawer state change.
            dragview.clear();
        }
    };
}
