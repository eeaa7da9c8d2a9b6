/*
 * Runs the S2 watch's home screen: a clock face with three button slots, today's steps and step
 * goal, a banner showing link and sync progress, a left menu drawer, and a right drawer holding a
 * grid of functions the user drags into the slots. Every connect, fail, sync and version event
 * from the shared EventBus ends in isConnect, which picks the banner text and animates the
 * banner's height. The function list loaded from the database is the shared state. The drag view
 * edits it through the DragGridListener callbacks, notifyDataSetChanged writes it back, and
 * setImageView rebuilds the selects, lastPosition and selectFunction arrays from it. Watch
 * commands report to commandResultCallback, which chains the version, battery and firmware checks.
 */
package com.fenvovel.lanzoom.S2;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.sdk.bluetooth.config.BluetoothConfig;
import com.sdk.bluetooth.manage.AppsBluetoothManager;
import com.sdk.bluetooth.manage.GlobalVarManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.device.BatteryPower;
import com.sdk.bluetooth.protocol.command.device.DeviceVersion;
import com.sdk.bluetooth.protocol.command.device.Motor;
import com.sdk.bluetooth.protocol.command.expands.SettingButton;
import com.sdk.bluetooth.protocol.command.setting.GoalsSetting;
import com.sdk.bluetooth.protocol.command.setting.TimeZone;
import com.yanzhenjie.permission.AndPermission;
import com.fenvovel.bluetooth.sdk.utils.BluetoothUtils;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.helper.S2BleManager;
import com.fenvovel.lanzoom.S2.helper.S2BleSynService;
import com.fenvovel.lanzoom.S2.view.function.S2WidgetsHelpActivity;
import com.fenvovel.lanzoom.S2.view.main.activity.S2ReStartWatchActivity;
import com.fenvovel.lanzoom.S2.view.menu.activity.S2MeasureBodyActivity;
import com.fenvovel.lanzoom.S2.view.menu.activity.S2TimeAlarmClockActivity;
import com.fenvovel.lanzoom.S2.view.menu.activity.S2WatchManageActivity;
import com.fenvovel.lanzoom.S2.view.menu.activity.S2WatchShakeSetActivity;
import com.fenvovel.lanzoom.S2.widgets.S2DragView;
import com.fenvovel.lanzoom.S2.widgets.diolog.SynFailDialog;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSDrag;
import com.fenvovel.lanzoom.bean.ZSElectricity;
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
import com.fenvovel.lanzoom.widgets.dialog.NotifyelectricityDialog;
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
 * Serves as the listener for the drag grid, the scroll view, the guide dialog, the sync-failure
 * dialog and the update dialog, so those widgets call back into this activity's state.
 */
public class S2MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, S2DragView.DragGridListener, DistanceScrollView.OnScrollListener, GuideDialog.GuideDialogListener, SynFailDialog.SynFailDiaListener, UpdateSoftVersionDialog.UpdateSoftVersionListener {


    /**
     * Time-zone rows that TaskThread fills on a background thread; the handler writes them to the
     * database on the main thread when message 55 arrives.
     */
    private List<FenvoVelZone> list;
    private TimeClock tc_watch;
    private HideView v_hide;
    private DrawerLayout mDrawerLayout;
    private RelativeLayout rl_home;
    private RelativeLayout rl_home1;
    private S2DragView dragview;
    private ImageView iv_right;
    private NumberAnimTextView tv_step, tv_object;
    private TextView ctv_object;
    private CJListView menu_list;
    private TextView tv_yes;
    private TextView tv_connect;
    private TextView tv_reconnect;
    // 这里存放的是所有的数据库中的全部功能
    private List<ZSFunction> functionList;
    private MenuAdapter menuAdapter;
    /**
     * Set when the menu icon is tapped while the right drawer is open; the drawer listener opens
     * the left drawer once the right one has slid fully shut, then clears this flag.
     */
    private boolean isOpenMenu;
    private SynFailDialog synFailDialog;
    private GuideDialog guideDialog;
    /**
     * Filled in slot order one, two, three in initView, so list index 0 to 2 lines up with slot
     * numbers 1 to 3 and with the three per-slot arrays below.
     */
    private List<ImageView> objectView = new ArrayList<ImageView>();
    /**
     * Year, month and day of the current date as returned by ToolUtil.getYMD, refreshed on each
     * setSteps call.
     */
    private int[] ymd;
    private ImageView iv_watch_one, iv_watch_two, iv_watch_three;
    private ImageView iv_watch_drag;

    // 是否含有自定义location
    private boolean hasLoveLocation = false;

    /**
     * Per-slot flags for slots 1 to 3 at indices 0 to 2; setImageView replaces the array each
     * time, so callers that kept the old array through getSelects no longer see updates.
     */
    private boolean[] selects = null;
    /**
     * For each occupied slot, the index in functionList of the function placed there; meaningful
     * only where the matching selects entry is true.
     */
    private int[] lastPosition = null;
    /**
     * The function object shown in each slot, or null for an empty slot; onClickFunction passes
     * these entries straight to startActivity(ZSFunction).
     */
    private ZSFunction[] selectFunction = null;

    /**
     * Last vertical scroll offset reported by the scroll view, read by the drag view through
     * getScrollY.
     */
    private int scrollY = 0;

    /**
     * Step count shown on the previous refresh, used as the starting number of the step animation
     * so it counts up from the old value instead of from zero.
     */
    private int lastStep = 0;

    private ImageView iv_home_menu;

    private DistanceScrollView scrollView;

    private LinearLayout ll_reconnect;


    /**
     * Height animator for the banner; initAnimation builds a new one on each call.
     */
    private ValueAnimator heightAnimation;

    /**
     * True for 2000 ms after the first back press; a second press inside that window finishes the
     * activity.
     */
    private boolean isExit;


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_s2_main;
    }

    private TextView tv_version;

    @Override
    public void selectFunction(boolean isSelect, int position, ZSFunction function) {
        if (BleStatus.getInstance().getConnectState() != 2) {
            ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(getString(R.string.bindwatch));
            return;
        }
        if (position == 1) {
            setButtonFuntion((byte) 1, function.getIconNo(), isSelect);
        } else if (position == 2) {
            setButtonFuntion((byte) 2, function.getIconNo(), isSelect);
        } else if (position == 3) {
            setButtonFuntion((byte) 3, function.getIconNo(), isSelect);
        }

        // Runs on both select and deselect, so moving this function in either direction stops a
        // ringing alarm.
        if (function.getIconYes().equals("icon_watch_sou_yes")) {
            // 停止响铃
            BleStatus.getInstance().stopAlarm();
        }
        // Also runs on both select and deselect; setTime itself returns at once unless the connect
        // state is 2.
        if (function.getIconNo().equals("icon_watch_timezone_no")) {
            setTime();
        }
    }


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
        return mDrawerLayout.isDrawerOpen(Gravity.RIGHT);
    }


    @Override
    public void setNull(Integer integer) {
        S2BleManager.getInstance().addBleRequest(new SettingButton(commandResultCallback, integer.byteValue(), (byte) 2, (byte) 0xff));
        S2BleManager.getInstance().addBleRequest(new SettingButton(commandResultCallback, integer.byteValue(), (byte) 3, (byte) 0xff));
    }

    @Override
    public void notifyDataSetChanged(Integer... integers) {
        S2BleManager.getInstance().timePiece(0);
        if (functionList.size() == 0) {
            return;
        }
        List<ZSFunction> list1 = DBHelper.getInstance().getDaoSession().getZSFunctionDao().loadAll();
        if (list1.size() > 0) {
            DBHelper.getInstance().getDaoSession().getZSFunctionDao().deleteInTx(list1);
            DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functionList);
        } else {
            DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functionList);
        }
        dragview.setData(functionList);
        setImageView();
    }

    @Override
    public void onClickFunction(ZSDrag d) {
        // 启动详情页面
        if (d.isFunction() && !functionList.get(d.getPosition()).getIsSelect()) {
            startActivity(functionList.get(d.getPosition()));
        } else if (!d.isFunction()) {
            startActivity(selectFunction[d.getPosition()]);
        }
    }

    // 记录滚动距离
    @Override
    public void onScroll(int scroll) {
        scrollY = scroll;
    }


    private boolean isGuide;

    /**
     * The two drawers push the content in opposite directions: the left drawer moves content right
     * and scales itself, the right drawer moves content left. Each open or close also adjusts lock
     * modes so only one drawer can be dragged at a time.
     */
    DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            View mContent = mDrawerLayout.getChildAt(0);
            // Translation is the drawer's width times its open fraction; a 600 px drawer at
            // slideOffset 0.5 moves the content by 300 px.
            int offset = (int) (drawerView.getWidth() * slideOffset);
            // Tags "left" and "right" are read from the drawer views themselves, so each drawer
            // view must carry one of these tags or it will match neither branch.
            if (drawerView.getTag().equals("left")) {
                mContent.setTranslationX(offset);
                rl_home.setTranslationX(offset);
                rl_home1.setTranslationX(offset);
                // The banner and menu icon are moved only for the left drawer; onResume restores
                // the same split when a drawer is already open.
                ll_reconnect.setTranslationX(offset);
                iv_home_menu.setTranslationX(offset);
                drawerView.setScaleX(slideOffset);
                drawerView.setScaleY(slideOffset);
            } else if (drawerView.getTag().equals("right")) {
                mContent.setTranslationX(-offset);
                rl_home.setTranslationX(-offset);
                rl_home1.setTranslationX(-offset);
                // Completes the close-then-open chain started by the menu icon: the left drawer
                // opens only once the right drawer reports slideOffset 0, so the two never animate
                // at the same time.
                if (isOpenMenu && slideOffset == 0) {
                    isOpenMenu = false;
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            // Making the drawer clickable keeps taps inside it from reaching the views underneath.
            drawerView.setClickable(true);
            if (drawerView.getTag().equals("left")) {
                // Left open: the right drawer is locked shut so the user cannot pull both out at
                // once.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
                // The guide moves to step 6 only while the home guide is unfinished and its dialog
                // is on screen.
                if (!SPCommon.newInstance().getHomeGuide() && guideDialog.isShowing()) {
                    guideDialog.showUI(6);
                }
            } else if (drawerView.getTag().equals("right")) {
                iv_right.setImageResource(R.drawable.icon_home_drawlayout_right);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
                // With the right drawer open, the guide is pointed at the first slot view before
                // it shows step 3.
                if (!SPCommon.newInstance().getHomeGuide() && guideDialog.isShowing()) {
                    guideDialog.setPosition(iv_watch_one);
                    guideDialog.showUI(3);
                }
            }
            // Every drawer open starts a sync when the sync state is 0 and the connect state is 2.
            if (BleStatus.getInstance().isSyn() == 0 && BleStatus.getInstance().getConnectState() == 2) {
                S2BleSynService.startBleSyn(App.getInstance(), false);
            }
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            // Clears the drag view's transient state on every close and every drag-state change,
            // so a half-finished drag does not survive a drawer move.
            dragview.clear();
            iv_right.setImageResource(R.drawable.icon_home_drawlayout_left);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
            if (drawerView.getTag().equals("left")) {
                // After the left drawer closes it is locked again, so only code (menu icon, guide
                // step 4) can open it.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
            } else {
                if (!SPCommon.newInstance().getHomeGuide() && guideDialog.isShowing()) {
                    guideDialog.showUI(4);
                }
            }
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            dragview.clear();
        }
    };

    /**
     * Shared by every command sent from this screen. Success on DeviceVersion continues into
     * checkAuto, success on BatteryPower uploads the level to the server, and a server reply
     * flagged to show sends Motor(0), whose own success may pop the electricity reminder.
     */
    private BaseCommand.CommandResultCallback commandResultCallback = new BaseCommand.CommandResultCallback() {
        @Override
        public void onSuccess(BaseCommand command) {
            if (command instanceof SettingButton) {
                LogUtil.e("设置成功");
            } else if (command instanceof GoalsSetting) {
                LogUtil.e("设置GoalsSetting成功");
            } else if (command instanceof DeviceVersion) {
                if (GlobalVarManager.getInstance().getSoftVersion() != null) {
                    // The version read from GlobalVarManager is trimmed and kept in localVersion
                    // even when it is too short; checkAuto runs only when it is longer than two
                    // characters.
                    localVersion = GlobalVarManager.getInstance().getSoftVersion().trim();
                    if (localVersion != null && localVersion.length() > 2) {
                        checkAuto();
                    }
                }
            } else if (command instanceof TimeZone) {
                LogUtil.e("第二时期设置成功");
            } else if (command instanceof Motor) {
                LogUtil.e("阿强的打开开关成功");
                // The reminder shows only if the electricity guide was never acknowledged, the
                // stored electricity code is false, and a server reply is still held in
                // zsElectricity.
                if (!SPCommon.newInstance().getElectricityGuide() && !SPCommon.newInstance().getElectricityCode()
                        && zsElectricity != null) {
                    notifyElecricity();
                }
            } else if (command instanceof BatteryPower) {
                // Declared final so the anonymous listener can log the same value it uploaded.
                final int power = GlobalVarManager.getInstance().getBatteryPower();
                NetWorkManager.getInstance().set_electricity(power, "", new ResultListener() {
                    @Override
                    public void onSuccess(Object... object) {
                        zsElectricity = (ZSElectricity) object[0];
                        // is_show of 1 clears the stored electricity code, which is what lets the
                        // Motor success branch pass its check, refreshes the menu switch, and
                        // sends Motor(0).
                        if (zsElectricity.getIs_show() == 1) {
                            SPCommon.newInstance().setElectricityCode(false);
                            menuAdapter.setSBCheck();
                            AppsBluetoothManager.getInstance(App.getInstance())
                                    .sendCommand(new Motor(commandResultCallback, (byte) 0));
                        }
                        LogUtil.e("上传s2电量成功" + power);
                    }

                    @Override
                    public void onError(String errorMsg) {
                    }
                });
            }
        }

        @Override
        public void onFail(BaseCommand command) {
            // Failures are only logged; no branch here handles DeviceVersion or BatteryPower
            // failures, so a failed version read simply leaves localVersion unchanged.
            if (command instanceof SettingButton) {
                LogUtil.e("设置功能失败");
            } else if (command instanceof GoalsSetting) {
                LogUtil.e("设置GoalsSetting失败");
            } else if (command instanceof TimeZone) {
                LogUtil.e("第二时期设置失败");
            } else if (command instanceof Motor) {
                LogUtil.e("阿强的打开开关失败");
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        BleStatus.getInstance().setPause(false);
        isConnect();
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            rl_home.setTranslationX(getResources().getDimension(R.dimen.grid_220));
            rl_home1.setTranslationX(getResources().getDimension(R.dimen.grid_220));
            ll_reconnect.setTranslationX(getResources().getDimension(R.dimen.grid_220));
            iv_home_menu.setTranslationX(getResources().getDimension(R.dimen.grid_220));
        } else if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            rl_home.setTranslationX(-getResources().getDimension(R.dimen.grid_100));
            rl_home1.setTranslationX(-getResources().getDimension(R.dimen.grid_100));
        } else if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawers();
        }
        hasNews();
        setSteps();
    }

    @Override
    protected void initView() {

        // Runs before any view lookup, at the very start of initView.
        App.removeBefore();

        // Permission requests and the GPS prompt wait until the home guide is finished; while the
        // guide runs they are deferred to guide step 10.
        if (SPCommon.newInstance().getHomeGuide()) {
            // 申请电话和通讯录权限
            MayRequestLocation();
            // 显示gps开启框
            openGPSSettings();
        }
        // Runs on every creation of this screen, before the views are set up.
        toggleNotificationListenerService();

        guideDialog = new GuideDialog(this);
        guideDialog.setGuideDialogListener(this);

        // Registration pairs with unregister in onDestroy; the @Subscriber methods below receive
        // nothing until this line runs.
        EventBus.getDefault().register(this);

        menuAdapter = new MenuAdapter(this);
        tc_watch = (TimeClock) findView(R.id.tc_watch);
        v_hide = findView(R.id.v_hide);
        dragview = findView(R.id.dragview);
        tv_version = findView(R.id.tv_version);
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
        ll_reconnect = findView(R.id.ll_reconnect);
        iv_home_menu = findView(R.id.iv_home_menu);
        mDrawerLayout = findView(R.id.drawerlayout);
        // A scrim colour of 0 keeps the content undimmed while a drawer is open, since the content
        // slides aside instead.
        mDrawerLayout.setScrimColor(0);
        // The left drawer starts locked shut, so only the menu icon or the guide opens it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
        mDrawerLayout.addDrawerListener(drawerListener);
        menu_list.setAdapter(menuAdapter);
        // The add order fixes slot numbering for the drag view: index 0 is slot 1.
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
        findView(R.id.ctv_step).setOnClickListener(this);
        findView(R.id.iv_watch).setOnClickListener(this);
        // Sets the menu's switch state once at start; the battery reply calls it again after a
        // server change.
        menuAdapter.setSBCheck();

        //开启线程获取时区数据
        new TaskThread().start();

        synFailDialog = new SynFailDialog(this);
        synFailDialog.setSynFailDiaListener(this);
        synFailDialog.setCanceledOnTouchOutside(false);

        // The update dialog is created once and reused by every later checkSoftVersion result.
        if (softVersionDialog == null) {
            softVersionDialog = new UpdateSoftVersionDialog(this);
            softVersionDialog.setUpdateSoftVersionListener(this);
        }

        // An unfinished home guide opens at step 1 and leaves isGuide false, which keeps isConnect
        // and reOpenBle silent until guide step 10. A finished guide sets isGuide true right away.
        if (null != guideDialog && !SPCommon.newInstance().getHomeGuide() && !guideDialog.isShowing()) {
            guideDialog.setDrawerLayout(mDrawerLayout);
            guideDialog.show(1);
        } else {
            isGuide = true;
        }
        tv_version.setText(getString(R.string.now_version) + "：v" + AppUtil.getVersionName(this));
        // The app-version check runs on every creation but contacts the server at most once per
        // day; see checkSoftVersion.
        checkSoftVersion();
    }

    @Subscriber(tag = "TAG_DOWNLOADBANDIMAGE")
    public void changeBand(EventBusTag b) {
        if (null != tc_watch) {
            tc_watch.setImage();
        }
    }


    // gps开启
    private void openGPSSettings() {
        LocationManager alm = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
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
                }).setOkListener(new ReminderDialog.OnReminderClickListener() {
            @Override
            public void onClick(ReminderDialog dialog) {
                // 转到手机设置界面，用户设置GPS
                dialog.dismiss();
                Intent intent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 0); // 设置完成后返回到原来的界面
            }
        }).show();

    }


    @Override
    protected void initData() {
        selects = new boolean[3];
        lastPosition = new int[3];
        selectFunction = new ZSFunction[3];
        functionList = DBHelper.getInstance().getDaoSession().getZSFunctionDao().loadAll();
        dragview.setData(functionList);
        // Gives the drag view the slot views in slot order plus the scroll view, drag image, hide
        // view and home layout it needs while dragging.
        dragview.setObjectView(objectView, scrollView, iv_watch_drag, v_hide, rl_home);
        tc_watch.setImage();
        setImageView();
        setSteps();
    }


    private void MayRequestLocation() {
        // Asks in one batch for phone-state, call, answer-call and contact permissions;
        // DefaultRationale handles the explanation shown when the user has declined before.
        AndPermission.with(this)
                .permission(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.ANSWER_PHONE_CALLS,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS
                )
                .rationale(new DefaultRationale())
                .start();
    }

    private void getBattery() {
        // Sent directly through AppsBluetoothManager; the result arrives in
        // commandResultCallback's BatteryPower branch.
        AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(new BatteryPower(commandResultCallback));
    }

    /**
     * Server reply from the battery upload. It is set to null once the user acts on the reminder,
     * which stops the Motor branch from showing it again.
     */
    private ZSElectricity zsElectricity;

    private void notifyElecricity() {
        // Both buttons set the electricity guide flag, so the reminder never shows twice. The
        // second button also opens the shake settings screen with the current watch version.
        new NotifyelectricityDialog(this)
                .setTip(zsElectricity.getTitle())
                .setMsg(zsElectricity.getContent())
                .setOkListener(new NotifyelectricityDialog.OnReminderClickListener() {
                    @Override
                    public void onClick(NotifyelectricityDialog dialog) {
                        dialog.dismiss();
                        zsElectricity = null;
                        SPCommon.newInstance().setElectricityGuide(true);
                    }
                }).setClickListener(new NotifyelectricityDialog.OnReminderClickListener() {
            @Override
            public void onClick(NotifyelectricityDialog dialog) {
                zsElectricity = null;
                SPCommon.newInstance().setElectricityGuide(true);
                Intent intent = new Intent(S2MainActivity.this, S2WatchShakeSetActivity.class);
                intent.putExtra("version", localVersion);
                startActivity(intent);
                dialog.dismiss();
            }
        }).show();
    }


    private void setSteps() {
        // 设置步数和步数目标
        ymd = ToolUtil.getYMD(new Date());
        // Only the user row with id 1 supplies the step goal.
        List<ZSUser> list1 = DBHelper.getInstance().getDaoSession().getZSUserDao().queryBuilder().where(ZSUserDao.Properties.Id.eq(1)).list();
        // 设置步数
        List<ZSStep> listStep1 = DBHelper.getInstance().getDaoSession().getZSStepDao().queryBuilder().where(ZSStepDao.Properties.StepTimeString.eq(ymd[0] + "-" + ToolUtil.numToString(ymd[1]) + "-" + ToolUtil.numToString(ymd[2]))).list();
        if (listStep1.size() > 0) {
            ZSStep zsStep = listStep1.get(0);
            tv_step.setNumberString(lastStep + "", zsStep.getStep() + "");
            lastStep = zsStep.getStep();
        } else {
            tv_step.setNumberString("0");
        }
        if (list1.size() > 0) {
            // A user row with a null goal passes 0, which shows "0"; no user row passes 1, which
            // takes the default branch in showStepGoal.
            showStepGoal(list1.get(0).getStepObject() != null ? list1.get(0).getStepObject() : 0);
        } else {
            showStepGoal(1);
        }
    }


    private void showStepGoal(int stepObject) {
        // A goal of 1 or above 30000 is treated as unset: the screen shows 10000 and, with connect
        // state 2, GoalsSetting(0, 100, 0) is sent to the watch. Example: 35000 shows 10000, 8000
        // shows 8000.
        if (stepObject == 1 || stepObject > 30000) {
            if (BleStatus.getInstance().getConnectState() == 2) {
                AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(new GoalsSetting(commandResultCallback, (byte) 0, 100, (byte) 0));
            }
            tv_object.setText(10000 + "");
        } else {
            tv_object.setText(stepObject + "");
        }
    }


    /**
     * Toggles the left drawer; its lock mode is adjusted afterwards by the drawer listener.
     */
    public void openLeftLayout() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * Toggles the right drawer holding the function grid.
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
            case R.id.tv_yes:
                // Marks the correction guide as done and re-runs isConnect, which moves the banner
                // on to its next message.
                SPCommon.newInstance().setCorrectGuide(true);
                isConnect();
                break;
            case R.id.ctv_object:
            case R.id.tv_object:
                // The goal screen opens only with connect state 2; any other state shows the
                // bindwatch toast.
                if (BleStatus.getInstance().getConnectState() != 2) {
                    ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(ResourceHelper.getString(R.string.bindwatch));
                } else {
                    startA(new Intent(this, S2MeasureBodyActivity.class));
                }
                break;
            case R.id.ctv_step:
            case R.id.tv_step:
                startA(new Intent(this, StepActivity.class));
                break;
            case R.id.iv_home_menu:
                // With the right drawer open, only the flag is set and the drawer closed; the
                // drawer listener opens the left drawer when the close finishes.
                if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    isOpenMenu = true;
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    // Hides the guide first so it does not cover the menu that is about to open.
                    if (null != guideDialog) {
                        guideDialog.hide();
                    }
                    isOpenMenu = false;
                    openLeftLayout();
                }
                break;

            case R.id.iv_right:
                isOpenMenu = false;
                openRightLayout();
                break;
            case R.id.iv_watch:
                // A tap on the watch face closes whichever drawer is open, checking the right
                // drawer first.
                if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                } else if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                break;
            case R.id.tv_reconnect:
                // With Bluetooth off, every banner button shows the turn-on dialog instead of its
                // own action.
                if (!BluetoothUtils.isBleEnable()) {
                    new ReminderDialog(this)
                            .setMsg(ResourceHelper.getString(R.string.dialog_watchnoopenble))
                            .setCancelMsg(ResourceHelper.getString(R.string.text_late))
                            .setCancelListener(new ReminderDialog.OnReminderClickListener() {
                                @Override
                                public void onClick(ReminderDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).setOkListener(new ReminderDialog.OnReminderClickListener() {
                        @Override
                        public void onClick(ReminderDialog dialog) {
                            //打开蓝牙
                            dialog.dismiss();
                            BluetoothUtils.openBluetooth();
                        }
                    }).show();
                    return;
                }
                // The action is chosen by the button's current text, which isConnect, reOpenBle
                // and checkAuto set; a text outside these five does nothing.
                if (tv_reconnect.getText().equals(getString(R.string.error))) {
                    //矫正时间指南
                    startActivity(new Intent(this, CorrectTimeGuideActivity.class));
                } else if (tv_reconnect.getText().equals(getString(R.string.research))) {
                    // Reconnect is skipped when the connect state is already 2 or no default MAC
                    // is saved; after a reconnect request the button is hidden until the next
                    // state event redraws it.
                    if (BleStatus.getInstance().getConnectState() == 2) {
                        return;
                    }
                    String mac = BluetoothConfig.getDefaultMac(App.getInstance());
                    if (mac == null || mac.length() <= 0) {
                        return;
                    }
                    S2BleManager.getInstance().reConnect();
                    tv_reconnect.setVisibility(View.INVISIBLE);
                } else if (tv_reconnect.getText().equals(getString(R.string.to_set))) {
                    startActivity(new Intent(this, InBackgroundActivity.class));
                } else if (tv_reconnect.getText().equals(getString(R.string.update_text))) {
                    startActivity(new Intent(this, S2WatchManageActivity.class));
                } else if (tv_reconnect.getText().equals(getString(R.string.reopen))) {
                    // 先关闭蓝牙，延时后重新开启
                    BluetoothUtils.closeBluetooth();
                    tv_reconnect.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppsBluetoothManager.getInstance(App.getInstance()).redoRegiresterService();
                            BluetoothUtils.openBluetooth();
                        }
                    }, 400);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 2 && BleStatus.getInstance().getConnectState() != 2) {
            ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(ResourceHelper.getString(R.string.bindwatch));
        } else if (position == 2 && BleStatus.getInstance().getConnectState() == 2) {
            //矫正时间指南
            startA(new Intent(this, CorrectTimeGuideActivity.class));
        } else if (position == 0) {//震动设置
            startA(new Intent(this, ShakeManageActivity.class));
        } else if (position == 1) {//计步
            startA(new Intent(this, StepActivity.class));
        }

        if (position == 3) {
            startA(new Intent(this, S2WatchManageActivity.class));
        } else if (position == 4 && BleStatus.getInstance().getConnectState() != 2) {
            ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(ResourceHelper.getString(R.string.bindwatch));
        } else if (position == 4 && BleStatus.getInstance().getConnectState() == 2) {
            startA(new Intent(this, S2TimeAlarmClockActivity.class));
        } else if (position == 7) {
            // Opening feedback clears the news badge before the screen starts.
            menuAdapter.isNews(false);
            startA(new Intent(this, FeedbackActivity.class));
        } else if (position == 6) {
            // With a known watch version the shake settings screen opens with it; otherwise a
            // version request is sent, and its reply only fills localVersion and runs checkAuto,
            // so a later tap opens the screen.
            if (localVersion != null && localVersion.length() > 0) {
                Intent intent = new Intent(this, S2WatchShakeSetActivity.class);
                intent.putExtra("version", localVersion);
                startA(intent);
            } else {
                AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(
                        new DeviceVersion(commandResultCallback, (byte) 1)
                );
            }
        } else if (position == 5) {
            startA(new Intent(this, ChangeWatchActivity.class));
        }
    }

    private void startA(Intent intent) {
        // The left drawer closes 500 ms after the new screen starts, through the shared handler.
        startActivity(intent);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        }, 500);
    }

    @Subscriber(tag = "TAG_BLECONNECTSUCCESS")
    public void connectsuccess(EventBusTag bluetoothTag) {
        // Each subscriber below ignores events that arrive while the activity is finishing, so no
        // view is touched on a dying screen.
        if (isFinishing()) {
            return;
        }
        isConnect();
    }

    @Subscriber(tag = "TAG_BLECONNECTREOPEN")
    public void reOpenBle(EventBusTag bluetoothTag) {
        // Also ignored until the home guide finishes. A hidden banner is expanded with the reopen
        // text; a visible one only has its texts replaced.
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


    @Subscriber(tag = "TAG_BLECONNECTFAILED")
    public void connectfailed(EventBusTag bluetoothTag) {
        if (isFinishing()) {
            return;
        }
        isConnect();
    }

    @Subscriber(tag = "TAG_BLESYNSUCCESS")
    public void changeList(EventBusTag bluetoothTag) {
        if (isFinishing()) {
            return;
        }
        // Sync success redraws the banner and then reloads functions, grid and slots from the
        // database through initData.
        isConnect();
        initData();
    }

    @Subscriber(tag = "TAG_BLESYNFAIL")
    public void synFail(EventBusTag bluetoothTag) {
        if (isFinishing()) {
            return;
        }
        // The dialog's confirm action arrives in OnSynfFail.
        synFailDialog.show();
    }

    @Subscriber(tag = "TAG_STEPHOME")
    public void stepchange(EventBusTag eventBusTag) {
        if (isFinishing()) {
            return;
        }
        setSteps();
    }

    @Subscriber(tag = "TAG_CHECKSOFTVERSION")
    public void checkSoft(EventBusTag eventBusTag) {
        if (isFinishing()) {
            return;
        }
        // Clearing the stored check date forces checkSoftVersion to contact the server again
        // today.
        SPCommon.newInstance().setUpdateSoftVersion("");
        checkSoftVersion();
    }


    @Subscriber(tag = "TAG_CHECKHARDVERSION")
    public void checkHard(EventBusTag eventBusTag) {
        if (isFinishing()) {
            return;
        }
        // Re-reads the watch version through deviceVersion, which may trigger the firmware and
        // battery checks.
        deviceVersion();
    }

    private void isConnect() {
        // Does nothing until the home guide finishes (isGuide). For connect state 2, messages are
        // tried in order: correction guide unread, background guide unread, sync state 2, then
        // syncing. A visible banner only changes text, except that sync state 2 collapses it; a
        // hidden banner is expanded for every case except sync state 2, which runs deviceVersion
        // without showing it. State 1 shows the connecting text; any other state shows
        // connect_fail with the research button.
        if (!isGuide) {
            return;
        }
        if (BleStatus.getInstance().getConnectState() == 2) {
            tv_yes.setVisibility(View.GONE);
            tv_reconnect.setVisibility(View.GONE);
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
                    // Sync state 2 with the banner visible reads the watch version and shrinks the
                    // banner from grid_45 to 0, after which initAnimation hides it.
                    deviceVersion();
                    initAnimation(getResources().getDimension(R.dimen.grid_45), 0);
                } else {
                    // Sync state 0 starts a sync here; any other sync state is left running and
                    // only the syncing text is shown.
                    if (BleStatus.getInstance().isSyn() == 0) {
                        S2BleSynService.startBleSyn(App.getInstance(), false);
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
                    deviceVersion();
                } else {
                    if (BleStatus.getInstance().isSyn() == 0) {
                        S2BleSynService.startBleSyn(App.getInstance(), false);
                    }
                    ll_reconnect.setVisibility(View.VISIBLE);
                    initAnimation(0, getResources().getDimension(R.dimen.grid_45));
                    tv_connect.setText(getString(R.string.watch_syning));
                }
            }
        } else if (BleStatus.getInstance().getConnectState() == 1) {
            // State 1 hides both buttons; the banner is expanded only when it was gone, otherwise
            // only its text changes.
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
            // Any state other than 1 or 2 shows the research button, whose click handler runs the
            // reconnect.
            tv_reconnect.setVisibility(View.VISIBLE);
            tv_connect.setText(getString(R.string.connect_fail));
            tv_reconnect.setText(getString(R.string.research));
            if (ll_reconnect.getVisibility() == View.GONE) {
                ll_reconnect.setVisibility(View.VISIBLE);
                initAnimation(0, getResources().getDimension(R.dimen.grid_45));
            }
        }

    }

    private UpdateSoftVersionDialog softVersionDialog;

    private void checkSoftVersion() {
        // Runs at most once per day: the stored date string, year-month-day from getYMD without
        // padding, is compared with today's, and it is written only on a successful reply, so a
        // failed request retries on the next call. The dialog shows when the server's version_num
        // exceeds the installed versionCode; installed 40 and server 41 shows it, 41 and 41 does
        // not.
        final int[] ymd = ToolUtil.getYMD(new Date());
        final int versionCode = AppUtil.getVersionCode(APPContextHelper.getApplicationContext());
        if (!SPCommon.newInstance().getUpdateSoftVersion().equals(ymd[0] + "-" + ymd[1] + "-" + ymd[2])) {
            NetWorkManager.getInstance().getVersion(new ResultListener() {
                @Override
                public void onSuccess(Object... object) {
                    SPCommon.newInstance().setUpdateSoftVersion(ymd[0] + "-" + ymd[1] + "-" + ymd[2]);
                    ZSTVersion zsFirmware = (ZSTVersion) object[0];
                    if (zsFirmware.getVersion_num() > versionCode) {
                        softVersionDialog.setMsg(zsFirmware);
                        softVersionDialog.show();
                    }
                }

                @Override
                public void onError(String errorMsg) {
                }
            });
        }
    }

    private String localVersion;

    private void deviceVersion() {
        // Reads the cached version from SPCommon and acts only with connect state 2: an empty
        // cache asks the watch, whose reply arrives in commandResultCallback, and a value longer
        // than two characters runs checkAuto; one or two characters do nothing.
        localVersion = SPCommon.newInstance().getDeviceVersion();
        if (BleStatus.getInstance().getConnectState() == 2 && localVersion.equals("")) {
            AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).
                    sendCommand(new DeviceVersion(commandResultCallback, (byte) 1));
        } else if (BleStatus.getInstance().getConnectState() == 2 && localVersion.length() > 2) {
            checkAuto();
        }
    }

    private void checkAuto() {
        // The battery read is sent only while the electricity guide is unacknowledged and the
        // trimmed version contains "2.17"; the firmware query below runs on every call.
        if (!SPCommon.newInstance().getElectricityGuide() && localVersion.trim().contains("2.17")) {
            // 发送读取设备电量命令
            getBattery();
        }
        NetWorkManager.getInstance().getFirmware(localVersion.trim(), new ResultListener() {
            @Override
            public void onSuccess(Object... object) {
                ZSFirmware zsFirmware = (ZSFirmware) object[0];
                // The banner shows the update prompt when the server's version name does not
                // contain the local version: local "2.17" and server "2.18" show it, while a
                // server name that contains "2.17" does not. The banner is expanded only if it was
                // not already visible.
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
            public void onError(String errorMsg) {
                LogUtil.e("检查版本更新失败");
            }
        });
    }

    private void initAnimation(float before, float after) {
        // The guide dialog receives the same start and end values, so its layout follows the
        // banner's height change.
        if (null != guideDialog) {
            guideDialog.initAnimation(before, after);
        }
        // Animates the banner height linearly over 300 ms from before to after, re-laying it out
        // on each frame; 0 to grid_45 expands it, grid_45 to 0 collapses it.
        heightAnimation = ValueAnimator.ofFloat(before, after);
        heightAnimation.setDuration(300);
        heightAnimation.setInterpolator(new LinearInterpolator());
        heightAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float value = (Float) valueAnimator.getAnimatedValue();
                ll_reconnect.getLayoutParams().height = value.intValue();
                ll_reconnect.requestLayout();
            }
        });
        heightAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Only a collapse to exactly 0 ends with the banner set to GONE, which is the
                // state isConnect and reOpenBle test to decide whether to expand again.
                if (after == 0) {
                    ll_reconnect.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        heightAnimation.start();
    }

    /**
     * Runs on the main thread; message 55 from TaskThread saves the time-zone list, and startA
     * also uses this handler for its delayed drawer close.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 55) {
                DBHelper.getInstance().getDaoSession().getFenvoVelZoneDao().insertOrReplaceInTx(list);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Tells BleStatus the screen is in the background; onResume clears it again.
        BleStatus.getInstance().setPause(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so events stop arriving after destruction.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 设置图片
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

        // Either the 214 or the location function being selected sets hasLoveLocation; the stored
        // IsLove flag ends up as whichever of the two appears later in the list.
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

    private void setButtonFuntion(byte ymducer, String icnon, boolean iSselect) {
        // The first byte is the slot number. Deselection queues three requests with second bytes
        // 1, 2 and 3, each set to 0xff. Selection picks the value from the function's icon name;
        // music fills all three entries, and an icon not listed here sends nothing.
        if (iSselect == false) {
            S2BleManager.getInstance().addBleRequest(new SettingButton(commandResultCallback, ymducer, (byte) 1, (byte) 0xff));
            S2BleManager.getInstance().addBleRequest(new SettingButton(commandResultCallback, ymducer, (byte) 2, (byte) 0xff));
            S2BleManager.getInstance().addBleRequest(new SettingButton(commandResultCallback, ymducer, (byte) 3, (byte) 0xff));
        } else if (icnon.equals("icon_watch_timezone_no")) {
            S2BleManager.getInstance().addBleRequest(new SettingButton(commandResultCallback, ymducer, (byte) 1, (byte) 1));
        } else if (icnon.equals("icon_watch_date_no")) {
            S2BleManager.getInstance().addBleRequest(new SettingButton(commandResultCallback, ymducer, (byte) 1, (byte) 2));
        } else if (icnon.equals("icon_watch_step_no")) {
            S2BleManager.getInstance().addBleRequest(new SettingButton(commandResultCallback, ymducer, (byte) 1, (byte) 4));
        } else if (icnon.equals("icon_watch_camera_no")) {
            S2BleManager.getInstance().addBleRequest(new SettingButton(commandResultCallback, ymducer, (byte) 1, (byte) 6));
        } else if (icnon.equals("icon_watch_music_no")) {
            S2BleManager.getInstance().addBleRequest(new SettingButton(commandResultCallback, ymducer, (byte) 1, (byte) 7));
            S2BleManager.getInstance().addBleRequest(new SettingButton(commandResultCallback, ymducer, (byte) 2, (byte) 9));
            S2BleManager.getInstance().addBleRequest(new SettingButton(commandResultCallback, ymducer, (byte) 3, (byte) 8));
        } else if (icnon.equals("icon_watch_sou_no")) {
            // Selecting the sound function stops any ringing alarm before its button is set.
            BleStatus.getInstance().stopAlarm();
            S2BleManager.getInstance().addBleRequest(new SettingButton(commandResultCallback, ymducer, (byte) 1, (byte) 10));
        } else if (icnon.equals("icon_watch_location_no") || iSselect && icnon.equals("icon_watch_214_no")) {
            S2BleManager.getInstance().addBleRequest(new SettingButton(commandResultCallback, ymducer, (byte) 1, (byte) 11));
        } else if (icnon.equals("icon_watch_jishi_no")) {
            S2BleManager.getInstance().addBleRequest(new SettingButton(commandResultCallback, ymducer, (byte) 1, (byte) 14));
        }
    }


    private void startActivity(ZSFunction function) {
        // A null function starts no screen. Camera, music and 214 have their own help screens, and
        // 214 opens without the function extra; every other function goes to the generic widget
        // help screen with the function attached.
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
            Intent intent = new Intent(this, S2WidgetsHelpActivity.class);
            intent.putExtra("zsFunction", function);
            startActivity(intent);
        }
        // Whatever opened, a sync starts when the sync state is 0 and the connect state is 2.
        if (BleStatus.getInstance().isSyn() == 0 && BleStatus.getInstance().getConnectState() == 2) {
            S2BleSynService.startBleSyn(App.getInstance(), false);
        }
    }


    @Override
    public void OnGuideListener(int step) {
        if (step == 2) {
            if (functionList.get(1) != null) {
                Intent intent = new Intent(this, S2WidgetsHelpActivity.class);
                intent.putExtra("zsFunction", functionList.get(1));
                intent.putExtra("isguide", true);
                startActivityForResult(intent, 1111);
            }
        } else if (step == 4) {
            guideDialog.hideUI();
            mDrawerLayout.openDrawer(Gravity.LEFT);
        } else if (step == 3) {
            if (!(BleStatus.getInstance().getConnectState() == 2 && BleStatus.getInstance().isSyn() == 2)) {
                return;
            } else if (getSelects()[0]) {
                return;
            }
            functionList.get(1).setIsSelect(true);
            functionList.get(1).setSelectPosition(1);
            // Writes go through the live arrays, then setImageView rebuilds them from the updated
            // functionList, so both paths agree.
            getSelects()[0] = true;
            getLastPosition()[0] = 1;
            getSelectFunctions()[0] = functionList.get(1);
            setButtonFuntion((byte) 1, functionList.get(1).getIconNo(), true);
            // Same full-table replace as notifyDataSetChanged: rows are deleted and the in-memory
            // list inserted.
            List<ZSFunction> list1 = DBHelper.getInstance().getDaoSession().getZSFunctionDao().loadAll();
            if (list1.size() > 0) {
                DBHelper.getInstance().getDaoSession().getZSFunctionDao().deleteInTx(list1);
                DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functionList);
            } else {
                DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functionList);
            }
            dragview.setData(functionList);
            setImageView();
        } else if (step == 10) {
            // Finishing the guide enables the banner, then asks for the permissions and the GPS
            // prompt that initView skipped.
            isGuide = true;
            isConnect();
            MayRequestLocation();
            // 显示gps开启框
            openGPSSettings();
        }
    }

    @Override
    public void OnSynfFail() {
        SPCommon.newInstance().setCorrectGuide(false);
        SPCommon.newInstance().setDeviceVersion("");
        BleStatus.getInstance().setSyn(0);
        DBHelper.getInstance().getDaoSession().getZSShakeDao().deleteAll();
        BluetoothConfig.setDefaultMac(APPContextHelper.getApplicationContext(), "");
        SPCommon.newInstance().setBleAdress("");
        Intent intent = new Intent(this, S2ReStartWatchActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isExit) {
                finish();
            } else {
                ToastUtil.getInstance(this).showShort(ResourceHelper.getString(R.string.exit));
                isExit = true;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1111) {
            if (resultCode == 1111) {
                if (guideDialog.isShowing()) {
                    guideDialog.showUI(5);
                } else if (!SPCommon.newInstance().getHomeGuide()) {
                    guideDialog.show(5);
                }
            }
        } else if (requestCode == GET_UNKNOWN_APP_SOURCES) {
            installApk();
        }
    }

    /**
     * Seeds the time-zone table only when it is empty: the list is read from JsonUtil on this
     * thread and handed to the handler with message 55, which does the insert on the main thread.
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


    private void toggleNotificationListenerService() {
        // Disables the notification listener component and then enables it again, in that order;
        // DONT_KILL_APP keeps the app's process running through both changes.
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(this.getApplicationContext(), NotificationBleService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(this.getApplicationContext(), NotificationBleService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    private void hasNews() {
        // The server gets "0" for a Chinese locale and "1" for any other. Offline, the request is
        // skipped and the badge keeps its current state; a server error clears it.
        String lang = "0";
        if (!getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            lang = "1";
        }
        if (!NetUtil.networkEnable()) {
            return;
        }
        NetWorkManager.getInstance().hasNew(lang, new ResultListener() {
            @Override
            public void onSuccess(Object... object) {
                ZSNews zsNews = (ZSNews) object[0];
                // State 1 shows the news badge on the menu; any other state hides it.
                if (zsNews.getState() == 1) {
                    menuAdapter.isNews(true);
                } else {
                    menuAdapter.isNews(false);
                }
            }

            @Override
            public void onError(String errorMsg) {
                menuAdapter.isNews(false);
            }
        });
    }

    private void setTime() {
        // Only runs with connect state 2. The phone's own offset is formatted as "GMT" plus the
        // %tz value, for example GMT+0800, and the regex adds a colon to give GMT+08:00. pnsign is
        // 1 when the offset has a minus sign, and substring(4) drops "GMT+" or "GMT-", leaving
        // hours and minutes such as [08, 00].
        if (BleStatus.getInstance().getConnectState() != 2) {
            return;
        }
        // Picks the most recently added zone row that is both selected and marked as a zone; at
        // most one row is read.
        List<FenvoVelZone> list = DBHelper.getInstance().getDaoSession().getFenvoVelZoneDao().queryBuilder()
                .where(FenvoVelZoneDao.Properties.IsSelect.eq(true), FenvoVelZoneDao.Properties.IsZone.eq(true))
                .orderDesc(FenvoVelZoneDao.Properties.AddTime)
                .limit(1)
                .list();
        java.util.TimeZone tz = java.util.TimeZone.getDefault();
        String zoneGmt = String.format(Locale.US, "GMT%tz", java.util.Calendar.getInstance(tz)).replaceFirst("(..)$", ":$1");
        byte pnsign = zoneGmt.contains("-") ? (byte) 1 : (byte) 0;
        String[] times = zoneGmt.substring(4).split(":");
        if (list.size() > 0) {
            java.util.TimeZone timeZone = java.util.TimeZone.getTimeZone(list.get(0).getZoneName());
            // The chosen zone's current offset in hours, including daylight saving; 5.5 becomes
            // hour byte 5 with minute byte 30, 2.0 becomes 2 and 0, and -3.5 becomes 3 and 30
            // because only the magnitude is sent.
            Float f = (timeZone.getOffset(System.currentTimeMillis()) / (60 * 60 * 1000f));
            // A zone type of 0 sends summer flag 1; any other type sends 0.
            byte summerSign = list.get(0).getZonetype() == 0 ? (byte) 1 : (byte) 0;
            AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(
                    new TimeZone(commandResultCallback, pnsign,
                            Integer.valueOf(times[0]).byteValue(),
                            times.length > 1 ? Integer.valueOf(times[1]).byteValue() : (byte) 0,
                            summerSign, (byte) Math.abs(f.intValue()),
                            Math.abs(f) - Math.abs(f.intValue()) == 0 ? (byte) 0 : Integer.valueOf(30).byteValue()));
        } else {
            // With no chosen zone row, a fixed zone ID supplies the second offset and the summer
            // flag is 0; the phone's own offset is sent the same way as above.
            java.util.TimeZone timeZone = java.util.TimeZone.getTimeZone("Europe/Berlin");
            Float f = (timeZone.getOffset(System.currentTimeMillis()) / (60 * 60 * 1000f));
            AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(
                    new TimeZone(commandResultCallback, pnsign,
                            Integer.valueOf(times[0]).byteValue(),
                            times.length > 1 ? Integer.valueOf(times[1]).byteValue() : (byte) 0,
                            (byte) 0, (byte) Math.abs(f.intValue()),
                            Math.abs(f) - Math.abs(f.intValue()) == 0 ? (byte) 0 : Integer.valueOf(30).byteValue()));
        }
    }

    private static final int GET_UNKNOWN_APP_SOURCES = 998;

    @Override
    public void OnInstallApk() {
        //判断是否是8.0以上的手机，是：请求您允许安装应用  否：直接安装应用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //请求安装权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_APK_REQUESTCODE);
        } else {
            //执行操作
            installApk();
        }
    }

    private static final int INSTALL_APK_REQUESTCODE = 999;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == INSTALL_APK_REQUESTCODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //执行操作
                installApk();
            } else {
                new ReminderDialog(this)
                        .setMsg(getString(R.string.openinstall))
                        .setOkMsg(getString(R.string.go))
                        .setOkListener(new ReminderDialog.OnReminderClickListener() {
                            @Override
                            public void onClick(ReminderDialog dialog) {
                                dialog.dismiss();
                                Uri packageURI = Uri.parse("package:" + getPackageName());
                                String permission = "android.settings.MANAGE_UNKNOWN_APP_SOURCES";
                                Intent intent = new Intent(permission, packageURI);
                                startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                            }
                        }).show();
            }
        }
    }

    public void installApk() {
        // Expects the downloaded package as newlanzooms.apk in the app's files directory and shows
        // installfail if it is missing or the activity is finishing.
        if (!isFinishing()) {
            File apkFile = new File(getFilesDir(), "newlanzooms.apk");
            if (!apkFile.exists()) {
                ToastUtil.getInstance(this).showShort(getString(R.string.installfail));
                return;
            }
            if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //增加读权限

                Uri apkUri = FileProvider.getUriForFile(App.getInstance(), "com.fenvovel.lanzoom.fileprovider", apkFile);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                startActivity(intent);
            } else {
                // Below API 24 the file URI is passed directly to the package installer.
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                startActivity(install);
            }
        } else {
            ToastUtil.getInstance(this).showShort(ResourceHelper.getString(R.string.installfail));
        }
    }
}
