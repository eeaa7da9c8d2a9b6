/*
 * Shows a help screen for one watch widget, chosen by the icon name in the ZSFunction extra, and
 * keeps that widget's panel live while the screen is open. initData maps the icon to the type code
 * and shows one panel. Each panel then has its own data path: database queries, Bluetooth commands
 * to the watch, network records, or listener callbacks from S2BleManager. EventBus events and
 * onActivityResult re-run the same loaders when another screen changes the data. The main-thread
 * handler is the single entry point for work from the minute timer and from the app-list thread.
 * onDestroy undoes what was set up: the EventBus registration, the timepiece listener, the looping
 * guide animations and the timer.
 */
package com.fenvovel.lanzoom.S2.view.function;

import android.Manifest;
import android.animation.Animator;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ToastUtil;
import com.veltatra.library.utils.ToolUtil;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sdk.bluetooth.manage.AppsBluetoothManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.setting.GoalsSetting;
import com.sdk.bluetooth.protocol.command.setting.TimeZone;
import com.yanzhenjie.permission.AndPermission;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.helper.S2BleManager;
import com.fenvovel.lanzoom.S2.util.Utils2;
import com.fenvovel.lanzoom.S2.view.menu.activity.S2MeasureBodyActivity;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSAppInfo;
import com.fenvovel.lanzoom.bean.ZSFunction;
import com.fenvovel.lanzoom.bean.ZSHead;
import com.fenvovel.lanzoom.bean.ZSSendRecord;
import com.fenvovel.lanzoom.bean.ZSStep;
import com.fenvovel.lanzoom.bean.FenvoVelPiece;
import com.fenvovel.lanzoom.bean.FenvoVelZone;
import com.fenvovel.lanzoom.bean.ZSUser;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.AMapLocationManage;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.utils.DefaultRationale;
import com.fenvovel.lanzoom.common.utils.EventBusTag;
import com.fenvovel.lanzoom.common.utils.PermissionSetting;
import com.fenvovel.lanzoom.common.utils.SystemAppUtils;
import com.fenvovel.lanzoom.common.view.function.activity.LocationDetailActivity;
import com.fenvovel.lanzoom.common.view.function.activity.LocationSetActivity;
import com.fenvovel.lanzoom.common.view.function.activity.SetRingActivity;
import com.fenvovel.lanzoom.common.view.function.activity.TimepieceHistoryActivity;
import com.fenvovel.lanzoom.common.view.function.activity.TimezoneManageActivity;
import com.fenvovel.lanzoom.common.view.function.activity.WidgetsDescribeActivity;
import com.fenvovel.lanzoom.common.view.function.adapter.MiusicWidgetsAdapter;
import com.fenvovel.lanzoom.common.view.function.adapter.WidgetsHelpLocationAdapter;
import com.fenvovel.lanzoom.dao.ZSHeadDao;
import com.fenvovel.lanzoom.dao.ZSSendRecordDao;
import com.fenvovel.lanzoom.dao.ZSStepDao;
import com.fenvovel.lanzoom.dao.FenvoVelZoneDao;
import com.fenvovel.lanzoom.dao.ZSUserDao;
import com.fenvovel.lanzoom.widgets.LocationGuide;
import com.fenvovel.lanzoom.widgets.MusicGuide;
import com.fenvovel.lanzoom.widgets.PhoneGuide;
import com.fenvovel.lanzoom.widgets.StepClock;
import com.fenvovel.lanzoom.widgets.TimeZoneGuide;
import com.fenvovel.lanzoom.widgets.TimersGuide;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import pl.droidsonroids.gif.GifImageView;

/**
 * Description:S2新的小组件帮助界面
 */
public class S2WidgetsHelpActivity extends BaseActivity implements View.OnClickListener, S2BleManager.TimePieceListener,MiusicWidgetsAdapter.MiusicListener, ResultListener {


    private View rl_data, rl_camera, rl_guide, rl_music;
    /**
     * Pixel size of the grid_30 dimension; changeRingStuta uses it as both width and height of the
     * play/pause drawable beside the ring name.
     */
    private Float WH_image;
    /**
     * Read once in initView, so every Chinese-versus-other choice below (gif resources, city
     * names, ring names, network language flag) is fixed for the life of the activity.
     */
    private Locale curLocale;

    /**
     * Parcelable extra from the launching intent. getIconNo picks the panel in initData.
     * getIsSelect plus getSelectPosition pick animation variant 1, 2 or 3, and most widgets fall
     * back to variant 2 when it is not selected.
     */
    private ZSFunction zsFunction;
    private ImageView iv_menuhand, iv_menuscale, iv_location_empty;
    private AnimatorSet translationGuide4, scaleGuide4;
    private TextView tv_title, tv_city, tv_time, tv_data, tv_object, tv_timepiece,tv_ringname;
    private View ll_nomusic;
    private MiusicWidgetsAdapter adapter;
    private RecyclerView recycler_music, recycler_map;
    private WidgetsHelpLocationAdapter widgetsHelpLocationAdapter;
    private GifImageView gif_data, gif_step;
    private MusicGuide mg_view;
    private View rl_timepiece, rl_location, rl_step;
    private View ll_datahelp;
    private LocationGuide lg_view;
    private PhoneGuide pg_phone;
    private View  rl_search_phone, rl_secondtime;
    private TimeZoneGuide tzg_timezone;
    private TimersGuide tg_time;
    private StepClock sc_step;

    /**
     * True when launched with the isguide extra; it shows the looping hand overlay and makes
     * onBackPressed return result 1111.
     */
    private boolean isguide;
    private int type;//0步数 1时区 2计时器 3日期 4音乐 5定位 6相机 7查找手机

    /**
     * Created on the main thread as a field, so messages posted from the Timer thread or
     * TaskThread are handled on the UI thread, where views may be touched.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 1 comes every minute from mTimerTask and refreshes the second-zone text
            // only. Message 2 comes once from TaskThread after allApps has been filled.
            if (msg.what == 1) {
                setTime(false);
            } else if (msg.what == 2) {
                // allApps is written by TaskThread before it sends message 2, so by the time this
                // runs it holds the loaded list. An empty list swaps the recycler for the no-music
                // view.
                if (allApps.size() == 0) {
                    ll_nomusic.setVisibility(View.VISIBLE);
                    recycler_music.setVisibility(View.GONE);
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
    protected int getContentLayoutId() {
        return R.layout.activity_widgetshelp;
    }

    @Override
    protected void initView() {
        // Asks through AndPermission for READ_PHONE_STATE with the default rationale dialog; the
        // result is not awaited and nothing below depends on it.
        MayRequestLocation();
        WH_image = getResources().getDimension(R.dimen.grid_30);
        // Registered before any panel loads, so the @Subscriber methods (search-phone, step and
        // location tags) can fire from now until onDestroy unregisters.
        EventBus.getDefault().register(this);
        curLocale = getResources().getConfiguration().locale;
        zsFunction = getIntent().getParcelableExtra("zsFunction");
        isguide = getIntent().getBooleanExtra("isguide", false);
        tv_ringname = findView(R.id.tv_ringname);
        rl_data = findView(R.id.rl_data);
        rl_camera = findView(R.id.rl_camera);
        rl_guide = findView(R.id.rl_guide);
        rl_music = findView(R.id.rl_music);
        tv_title = findView(R.id.tv_title);
        tv_city = findView(R.id.tv_city);
        tv_time = findView(R.id.tv_time);
        mg_view = findView(R.id.mg_view);
        tv_data = findView(R.id.tv_data);
        tv_object = findView(R.id.tv_object);
        tv_timepiece = findView(R.id.tv_timepiece);
        iv_menuhand = findView(R.id.iv_menuhand);
        iv_menuscale = findView(R.id.iv_menuscale);
        ll_nomusic = findView(R.id.ll_nomusic);
        recycler_music = findView(R.id.recycler_music);
        gif_data = findView(R.id.gif_data);
        gif_step = findView(R.id.gif_step);
        lg_view = findView(R.id.lg_view);
        pg_phone = findView(R.id.pg_phone);
        tzg_timezone = findView(R.id.tzg_timezone);
        tg_time = findView(R.id.tg_time);
        ll_datahelp = findView(R.id.ll_datahelp);
        rl_search_phone = findView(R.id.rl_search_phone);
        rl_secondtime = findView(R.id.rl_secondtime);
        rl_timepiece = findView(R.id.rl_timepiece);
        recycler_map = findView(R.id.recycler_map);
        rl_location = findView(R.id.rl_location);
        iv_location_empty = findView(R.id.iv_location_empty);
        rl_step = findView(R.id.rl_step);
        sc_step = findView(R.id.sc_step);


        tv_ringname.setOnClickListener(this);
        findViewById(R.id.rl_guide).setOnClickListener(this);
        findViewById(R.id.iv_back_guide).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_query).setOnClickListener(this);
        findViewById(R.id.ll_step).setOnClickListener(this);
        findViewById(R.id.tv_map).setOnClickListener(this);
        findViewById(R.id.tv_setlocation).setOnClickListener(this);
        findViewById(R.id.tv_setpiece).setOnClickListener(this);
        findViewById(R.id.ll_secondtime).setOnClickListener(this);
        findViewById(R.id.tv_setring).setOnClickListener(this);

        // zsFunction.getTitle() is called without a null check, so this line needs the zsFunction
        // extra to be present.
        tv_title.setText(Utils2.getTitle(getResources().getConfiguration().locale, zsFunction.getTitle()));

        // The guide overlay starts a translate-then-scale loop that runs until onDestroy cancels
        // it.
        if (isguide) {
            rl_guide.setVisibility(View.VISIBLE);
            menuhandGuide4();
        }
    }

    @Override
    protected void initData() {
        // Only the first matching icon name applies. Each branch sets type (the same code passed
        // to WidgetsDescribeActivity), reveals one panel, and runs that panel's loader. With no
        // match, no panel is shown and type keeps its default of 0.
        if (zsFunction != null && zsFunction.getIconNo().equals("icon_watch_camera_no")) {
            type = 6;
            rl_camera.setVisibility(View.VISIBLE);
        } else if (zsFunction != null && zsFunction.getIconNo().equals("icon_watch_music_no")) {
            type = 4;
            rl_music.setVisibility(View.VISIBLE);
            initMusic();
        } else if (zsFunction != null && zsFunction.getIconNo().equals("icon_watch_sou_no")) {
            type = 7;
            initAnim();
            rl_search_phone.setVisibility(View.VISIBLE);
        } else if (zsFunction != null && zsFunction.getIconNo().equals("icon_watch_location_no")) {
            // Starts a location request before the list loads; the argument false is passed
            // through to AMapLocationManage unchanged.
            AMapLocationManage.getInstance().startLocation(false);
            type = 5;
            rl_location.setVisibility(View.VISIBLE);
            initLocation();
        } else if (zsFunction != null && zsFunction.getIconNo().equals("icon_watch_date_no")) {
            type = 3;
            rl_data.setVisibility(View.VISIBLE);
            initDate();
        } else if (zsFunction != null && zsFunction.getIconNo().equals("icon_watch_step_no")) {
            type = 0;
            rl_step.setVisibility(View.VISIBLE);
            initStep();
            // initStep chooses the gif; changStep then loads today's count and goal and draws the
            // ring.
            changStep();
        } else if (zsFunction != null && zsFunction.getIconNo().equals("icon_watch_jishi_no")) {
            type = 2;
            initTimers();
            rl_timepiece.setVisibility(View.VISIBLE);
            // Registers this activity for timepiece callbacks (OnSave, setText, setTextColor).
            // onDestroy clears it only when type is 2, matching this branch.
            S2BleManager.getInstance().setTimePieceListener(this);
        } else if (zsFunction != null && zsFunction.getIconNo().equals("icon_watch_timezone_no")) {
            type = 1;
            rl_secondtime.setVisibility(View.VISIBLE);
            // setTime(true) sends the zone to the watch and plays the animation once. The timer
            // then calls setTime(false) at once and every 60000 ms through handler message 1,
            // which refreshes only the clock text.
            setTime(true);
            mTimer.schedule(mTimerTask, 0, 60000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ring name and play/pause icon are rebuilt on every resume, so a ring chosen in
        // SetRingActivity, or an alarm started or stopped elsewhere, shows on return.
        if (zsFunction != null && zsFunction.getIconNo().equals("icon_watch_sou_no")) {
            initSearchPhone();
            if (BleStatus.getInstance().isStartAlarm()){
                changeRingStuta(R.drawable.icon_ringitem_pluase);
            }else {
                changeRingStuta(R.drawable.icon_ringitem_play);
            }
        }
    }

    /**
     * First half of the guide loop: the hand slides in from 1.2 grid_45 units right and below to
     * its rest spot over 800 ms. Its end shows iv_menuscale and starts scaleGuide4, whose end
     * restarts this method, so the two alternate forever.
     */
    private void menuhandGuide4() {
        float WH = getResources().getDimension(R.dimen.grid_45);
        translationGuide4 = new AnimatorSet();
        // Both axes animate together from the same offset, so the hand moves along a diagonal.
        translationGuide4.playTogether(ObjectAnimator.ofFloat(iv_menuhand, "translationX", WH * 1.2f, 0)
                , ObjectAnimator.ofFloat(iv_menuhand, "translationY", WH * 1.2f, 0));
        translationGuide4.setDuration(800);
        translationGuide4.setInterpolator(new LinearInterpolator());
        translationGuide4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                iv_menuscale.setVisibility(View.VISIBLE);
                scaleGuide4();
            }
        });
        translationGuide4.start();
    }

    /**
     * Second half of the guide loop: iv_menuscale grows from 1x to 1.5x over 800 ms, is hidden,
     * then menuhandGuide4 runs again. Each pass builds a new AnimatorSet, and the field always
     * holds the latest one for onDestroy to cancel.
     */
    private void scaleGuide4() {
        scaleGuide4 = new AnimatorSet();
        scaleGuide4.playTogether(ObjectAnimator.ofFloat(iv_menuscale, "scaleX", 1f, 1.5f)
                , ObjectAnimator.ofFloat(iv_menuscale, "scaleY", 1f, 1.5f));
        scaleGuide4.setDuration(800);
        scaleGuide4.setInterpolator(new LinearInterpolator());
        scaleGuide4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                iv_menuscale.setVisibility(View.GONE);
                menuhandGuide4();
            }
        });
        scaleGuide4.start();
    }

    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            ll_datahelp.setVisibility(View.INVISIBLE);
            finish();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private Animator createRevealAnimator(boolean show, int x, int y) {
        Animator animator;
        float startRadius;
        float endRadius;
        final View revealView = ll_datahelp;
        float radius = (float) Math.hypot(revealView.getHeight(), revealView.getWidth());
        if (show) {
            startRadius = radius;
            endRadius = 0;
        } else {
            startRadius = 0;
            endRadius = radius;
        }
        animator = (Animator) ViewAnimationUtils.createCircularReveal(
                revealView, x, y, startRadius, endRadius);
        animator.setDuration(800);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        if (show) {
            animator.addListener(animatorListener);
        }
        return animator;
    }

    private void initDate() {
        // The gif depends on language and on the selected position: 1 gives the up variant, 3 the
        // down variant, and any other case, including not selected, gives the in variant.
        if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 1) {
            if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                gif_data.setImageResource(R.drawable.gif_date_up);
            } else {
                gif_data.setImageResource(R.drawable.gif_date_up_en);
            }
        } else if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 3) {
            if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                gif_data.setImageResource(R.drawable.gif_date_down);
            } else {
                gif_data.setImageResource(R.drawable.gif_date_down_en);
            }
        } else {
            if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                gif_data.setImageResource(R.drawable.gif_date_in);
            } else {
                gif_data.setImageResource(R.drawable.gif_date_in_en);
            }
        }
    }

    /**
     * Posted when the search-phone ring starts; the null check skips the icon change if the views
     * are not yet bound.
     */
    @Subscriber(tag = "TAG_SEARCHPHONE")
    public void playPhone(EventBusTag tag) {
      if (tv_ringname!=null){
         changeRingStuta(R.drawable.icon_ringitem_pluase);
      }
    }

    @Subscriber(tag = "TAG_STOPSEARCHPHONE")
    public void closePhone(EventBusTag tag) {
        if (tv_ringname!=null){
           changeRingStuta(R.drawable.icon_ringitem_play);
        }
    }

    /**
     * setCompoundDrawables does not use the drawable's own size, so bounds are set first to a
     * WH_image square; without them the icon would not be drawn.
     */
    private void changeRingStuta(int id) {
        Drawable drawable = getResources().getDrawable(id);
        drawable.setBounds(0, 0, WH_image.intValue(), WH_image.intValue());
        tv_ringname.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Maps position 1, 2 or 3 to the phone guide animation; not selected, or any other position,
     * plays variant 2.
     */
    private void initAnim() {
        if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 1) {
            pg_phone.startAnim(1);
        } else if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 2) {
            pg_phone.startAnim(2);
        } else if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 3) {
            pg_phone.startAnim(3);
        } else {
            pg_phone.startAnim(2);
        }
    }

    private void initSearchPhone(){
        // Saved ring values "0" and "1" mean the two built-in rings. Any other value is treated as
        // a file name, and its last four characters (an extension such as ".mp3") are removed for
        // display.
        if (SPCommon.newInstance().getPhoneRing().equals("0")) {
            tv_ringname.setText(getString(R.string.mosel_ring));
        } else if (SPCommon.newInstance().getPhoneRing().equals("1")){
            tv_ringname.setText(getString(R.string.office));
        } else {
            try {
                if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                    // Chinese locale uses the main ring value: "bell.mp3" shows "bell". A value
                    // shorter than four characters throws from substring, and the catch below
                    // shows the default name.
                    String name = SPCommon.newInstance().getPhoneRing().substring(0,SPCommon.newInstance().getPhoneRing().length()-4);
                    tv_ringname.setText(name);
                } else {
                    // Other locales read a separate English name. Only names longer than four
                    // characters are trimmed: "bell.mp3" gives "bell", while a four-character name
                    // falls back to the default.
                    String name = SPCommon.newInstance().getPhoneRingen();
                    if (name.length()>4){
                        tv_ringname.setText(name.substring(0,name.length()-4));
                    }else {
                        tv_ringname.setText(getString(R.string.mosel_ring));
                    }
                }
            } catch (Exception e) {
                // Any exception while reading or trimming the saved name leaves the default ring
                // name on screen.
                tv_ringname.setText(getString(R.string.mosel_ring));
            }
        }
    }


    //显示第二时区的时间
    private void setTime(boolean isanim) {
        // Takes only the most recently added zone with both IsSelect and IsZone true; an empty
        // result switches to the Berlin branch below.
        List<FenvoVelZone> fenvoVelZones = DBHelper.getInstance().getDaoSession().getFenvoVelZoneDao().queryBuilder()
                .where(FenvoVelZoneDao.Properties.IsSelect.eq(true), FenvoVelZoneDao.Properties.IsZone.eq(true))
                .orderDesc(FenvoVelZoneDao.Properties.AddTime)
                .limit(1)
                .list();
        // %tz prints the phone's current offset as in RFC 822, e.g. "+0800". The regex puts a
        // colon before the final two digits, giving "GMT+08:00".
        String GMT = String.format(Locale.US, "GMT%tz", new Date()).replaceFirst("(..)$", ":$1");
        // The phone's own offset now, in the form "GMT+08:00". Dropping four characters leaves
        // "08:00", which is split into hour and minute.
        String[] split = GMT.substring(4).split(":");
        String plus = "";
        // The sign comes from the phone's offset, not from the selected zone. It becomes the
        // first command byte: 1 for minus, 0 otherwise.
        if (GMT.contains("-")) {
            plus = "-";
        } else {
            plus = "+";
        }
        // The displayed time uses the selected zone's current offset, including daylight saving at
        // this instant. The phone offset is used only for the first three command bytes.
        if (fenvoVelZones.size() > 0) {
            //取得选中的时区
            FenvoVelZone fenvoVelZone = fenvoVelZones.get(0);
            //计算该时区的偏移小时数
            Float offect;
            // Milliseconds are divided by 1000 and then by 3600f, so half-hour zones keep their
            // fraction: Asia/Kolkata gives 19800000 ms, 19800 s, 5.5 hours.
            offect = (java.util.TimeZone.getTimeZone(fenvoVelZone.getZoneName()).getOffset(System.currentTimeMillis())) / 1000 / 3600f;
            String GMToffect;
            //整数话GMT字符串
            if (offect > 0) {
                // Positive offsets get an explicit plus sign, and a fraction becomes ":30": 5.5
                // gives "GMT+5:30" and 8.0 gives "GMT+8:00".
                GMToffect = "GMT" + "+" + offect.intValue() + ":" + ((offect.floatValue() - offect.intValue() == 0) ? "00" : 30);
            } else {
                // Zero and negative offsets use intValue's own sign and compare absolute values
                // for the fraction: -3.5 gives "GMT-3:30" and -5.0 gives "GMT-5:00".
                GMToffect = "GMT" + offect.intValue() + ":" + ((Math.abs(offect.floatValue()) - Math.abs(offect.intValue()) == 0) ? "00" : 30);
            }
            // Setting the zone on the Calendar makes the later get calls return fields in that
            // zone rather than the phone's.
            Calendar cal = Calendar.getInstance();
            // 对应java中TimeZone类
            cal.setTimeZone(java.util.TimeZone.getTimeZone(GMToffect));//时区
            //显示第二时区的日期和时分
            tv_data.setText(cal.get(Calendar.YEAR) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DAY_OF_MONTH));
            tv_time.setText(ToolUtil.numToString(cal.get(Calendar.HOUR_OF_DAY)) + ":" + ToolUtil.numToString(cal.get(Calendar.MINUTE)));
            if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                tv_city.setText(fenvoVelZones.get(0).getCity());
            } else {
                tv_city.setText(fenvoVelZones.get(0).getCityen());
            }
            // Only callers passing true (initData and onActivityResult) send the command and
            // restart the guide animation; the minute timer passes false and only refreshes the
            // text.
            if (isanim) {
                boolean ischina = false;
                // Zonetype 0 is sent as flag byte 1, and every other zonetype as 0.
                if (fenvoVelZones.get(0).getZonetype() == 0) {
                    ischina = true;
                }
                // The command is built and sent only when the connect state equals 2; otherwise
                // only the screen updates.
                if (BleStatus.getInstance().getConnectState() == 2) {
                    // Byte order: phone sign (1 for minus), phone hours, phone minutes (0 if
                    // absent), zone flag, whole hours of the selected zone, then 30 or 0 for a
                    // half hour. Example: phone "GMT+08:00", zonetype 0, Kolkata gives 0, 8, 0, 1,
                    // 5, 30.
                    AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(new TimeZone(
                            commandResultCallback,
                            (byte) (plus.equals("-") ? 1 : 0),
                            Integer.valueOf(split[0]).byteValue(),
                            split.length > 1 ? Integer.valueOf(split[1]).byteValue() : 0,
                            (byte) (ischina ? 1 : 0),
                            (byte) Math.abs(offect.intValue()),
                            Math.abs(offect.floatValue()) - Math.abs(offect.intValue()) == 0 ? 0 : Integer.valueOf(30).byteValue()));
                }
                // Position 1 or 3 chooses that animation variant; position 2 and not selected both
                // fall through to variant 2. The city label follows the locale.
                if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 1) {
                    if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                        tzg_timezone.startAnim(1, java.util.TimeZone.getTimeZone(GMToffect), fenvoVelZones.get(0).getCity());
                    } else {
                        tzg_timezone.startAnim(1, java.util.TimeZone.getTimeZone(GMToffect), fenvoVelZones.get(0).getCityen());
                    }
                } else if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 3) {
                    if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                        tzg_timezone.startAnim(3, java.util.TimeZone.getTimeZone(GMToffect), fenvoVelZones.get(0).getCity());
                    } else {
                        tzg_timezone.startAnim(3, java.util.TimeZone.getTimeZone(GMToffect), fenvoVelZones.get(0).getCityen());
                    }
                } else {
                    if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                        tzg_timezone.startAnim(2, java.util.TimeZone.getTimeZone(GMToffect), fenvoVelZones.get(0).getCity());
                    } else {
                        tzg_timezone.startAnim(2, java.util.TimeZone.getTimeZone(GMToffect), fenvoVelZones.get(0).getCityen());
                    }
                }
            }
        } else {
            //没有设置第二时区时显示默认时区的时间
            Float offect;
            // With no selected zone, Berlin's current offset (1 or 2 hours, depending on daylight
            // saving) fills both the screen and the command.
            offect = (java.util.TimeZone.getTimeZone("Europe/Berlin").getOffset(System.currentTimeMillis())) / 1000 / 3600f;
            String GMToffect;
            if (offect > 0) {
                GMToffect = "GMT" + "+" + offect.intValue() + ":" + ((offect.floatValue() - offect.intValue() == 0) ? "00" : 30);
            } else {
                GMToffect = "GMT" + offect.intValue() + ":" + ((Math.abs(offect.floatValue()) - Math.abs(offect.intValue()) == 0) ? "00" : 30);
            }
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(java.util.TimeZone.getTimeZone(GMToffect));//时区
            tv_data.setText(cal.get(Calendar.YEAR) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DAY_OF_MONTH));
            tv_time.setText(ToolUtil.numToString(cal.get(Calendar.HOUR_OF_DAY)) + ":" + ToolUtil.numToString(cal.get(Calendar.MINUTE)));
            // Same send-and-animate step as above, but the zone flag byte is always 0 and the
            // label is always the berlin string.
            if (isanim) {
                if (BleStatus.getInstance().getConnectState() == 2) {
                    // Positions 1, 2 and 3 map directly to variants; any other case plays variant
                    // 2.
                    TimeZone timeZone = new TimeZone(
                            commandResultCallback,
                            (byte) (plus.equals("-") ? 1 : 0),
                            Integer.valueOf(split[0]).byteValue(),
                            split.length > 1 ? Integer.valueOf(split[1]).byteValue() : 0,
                            (byte) 0,
                            (byte) Math.abs(offect.intValue()),
                            Math.abs(offect.floatValue()) - Math.abs(offect.intValue()) == 0 ? 0 : Integer.valueOf(30).byteValue());
                    AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(timeZone);
                }
                if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 1) {
                    tzg_timezone.startAnim(1, java.util.TimeZone.getTimeZone(GMToffect), getString(R.string.berlin));
                } else if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 2) {
                    tzg_timezone.startAnim(2, java.util.TimeZone.getTimeZone(GMToffect), getString(R.string.berlin));
                } else if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 3) {
                    tzg_timezone.startAnim(3, java.util.TimeZone.getTimeZone(GMToffect), getString(R.string.berlin));
                } else {
                    tzg_timezone.startAnim(2, java.util.TimeZone.getTimeZone(GMToffect), getString(R.string.berlin));
                }
            }
        }
    }

    /**
     * One callback shared by TimeZone and GoalsSetting commands. Success logs which kind finished;
     * failure logs the same message for either kind. No state or view changes either way.
     */
    private BaseCommand.CommandResultCallback commandResultCallback = new BaseCommand.CommandResultCallback() {
        @Override
        public void onSuccess(BaseCommand baseCommand) {
            if (baseCommand instanceof TimeZone) {
                // 设置成功
                LogUtil.e("第二时期设置成功");
            }else if (baseCommand instanceof GoalsSetting){
                LogUtil.e("设置GoalsSetting成功");
            }
        }

        @Override
        public void onFail(BaseCommand baseCommand) {
            LogUtil.e("第二时期设置失败");
        }
    };

    /**
     * Position 1, 2 or 3 picks the timer guide variant; otherwise variant 2.
     */
    private void initTimers() {
        if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 1) {
            tg_time.startAnim(1);
        } else if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 2) {
            tg_time.startAnim(2);
        } else if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 3) {
            tg_time.startAnim(3);
        } else {
            tg_time.startAnim(2);
        }
    }

    /**
     * The value is in hundredths of a second: 12345 gives 123 whole seconds and 45 hundredths, so
     * mm 2, ss 3, and "02:03.45". Minutes are not wrapped at 60.
     */
    private String getStringTime(long second) {
        int millisecond = (int) (second / 100);
        int ms = (int) (second % 100);
        int ss = millisecond % 60;
        int mm = millisecond / 60;
        return String.format(Locale.CHINA, "%02d:%02d.%02d", mm, ss, ms);
    }

    /**
     * 保存计时器的时间到数据库
     *
     * @param currentTime
     * @param s
     */
    private synchronized void saveIime(long currentTime, String s) {
        // Builds a record from the counter value and the text shown for it, then inserts it or
        // replaces a row with the same key. synchronized keeps calls on this activity one at a
        // time.
        FenvoVelPiece fenvoVelPiece = new FenvoVelPiece(currentTime, s);
        DBHelper.getInstance().getDaoSession().getFenvoVelPieceDao().insertOrReplace(fenvoVelPiece);
    }

    /**
     * 保存计时器的值
     *
     * @param CurrentMs
     */
    @Override
    public void OnSave(Long CurrentMs) {
        // Timepiece callbacks can still arrive while the activity is finishing; this guard skips
        // the save and any view access then.
        if (isFinishing()||tv_timepiece==null) {
            return;
        }
        saveIime(CurrentMs, tv_timepiece.getText().toString().trim());
    }


    @Override
    public void setText(Long CurrentMs) {
        // Formats the raw counter with getStringTime, so the text saved by OnSave matches what was
        // last displayed.
        if (tv_timepiece == null || isFinishing()) {
            return;
        }
        tv_timepiece.setText(getStringTime(CurrentMs));
    }

    @Override
    public void setTextColor(int Color) {
        if (tv_timepiece == null || isFinishing()) {
            return;
        }
        tv_timepiece.setTextColor(Color);
    }

    /**
     * Runs on the Timer's own thread, so it only posts message 1; the actual view update happens
     * in handler on the main thread.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);//自己定义消息对象
        }
    };
    /**
     * Scheduled only in the timezone branch of initData. onDestroy cancels and clears it for every
     * type.
     */
    private Timer mTimer = new Timer();

    /**
     * Step updates posted under TAG_STEPHOME redraw the ring, unless the activity is finishing.
     */
    @Subscriber(tag = "TAG_STEPHOME")
    public void stepchange(EventBusTag eventBusTag) {
        if (isFinishing()) {
            return;
        }
        changStep();
    }

    private void initStep() {
        if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 1) {
            if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                gif_step.setImageResource(R.drawable.gif_walk_up);
            } else {
                gif_step.setImageResource(R.drawable.gif_walk_up_en);
            }
        } else if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 3) {
            if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                gif_step.setImageResource(R.drawable.gif_walk_down);
            } else {
                gif_step.setImageResource(R.drawable.gif_walk_down_en);
            }
        } else {
            if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                gif_step.setImageResource(R.drawable.gif_walk_in);
            } else {
                gif_step.setImageResource(R.drawable.gif_walk_in_en);
            }
        }
    }

    private int lastStep = 0;
    private int toProgress = 0;

    /**
     * Finds today's step row by its date string and the user row with id 1. zsUserList.get(0)
     * needs that user to exist. The ring animates from the previous count in lastStep to the new
     * count.
     */
    private void changStep() {
        // The key is year, month and day joined by hyphens, with month and day passed through
        // ToolUtil.numToString to match how StepTimeString is stored.
        int[] ymd = ToolUtil.getYMD(new Date());
        List<ZSUser> zsUserList = DBHelper.getInstance().getDaoSession().getZSUserDao().queryBuilder().where(ZSUserDao.Properties.Id.eq(1)).list();
        List<ZSStep> list = DBHelper.getInstance().getDaoSession().getZSStepDao().queryBuilder().where(ZSStepDao.Properties.StepTimeString.eq(ymd[0] + "-" + ToolUtil.numToString(ymd[1]) + "-" + ToolUtil.numToString(ymd[2]))).list();
        ZSUser user = zsUserList.get(0);
        if (list.size() > 0) {
            ZSStep step = list.get(0);
            // A stored goal of 1 or above 30000 is replaced by 10000 on screen, and GoalsSetting
            // is sent to the watch with those argument values.
            if (user.getStepObject() == 1 || user.getStepObject()>30000) {
                //默认目标10000步
                tv_object.setText("10000");
                AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(new GoalsSetting(
                        commandResultCallback,
                        (byte) 0,
                        100,
                        (byte) 0));
                // The ring spans 301 units: 5000 steps against 10000 gives 0.5 times 301, which is
                // 150. The start point uses the last count the same way.
                toProgress = (int) ((step.getStep() * 1.0 / 10000f) * 301f);
                sc_step.initProgress((int) ((lastStep * 1.0 / 10000f) * 301f), toProgress);
            } else {
                //使用用户设置的目标步数
                toProgress = (int) ((step.getStep() * 1.0 / user.getStepObject()) * 301f);
                // Same scaling with the user's goal: 3000 of 6000 gives 150. A count above the
                // goal gives more than 301, and initProgress receives it unchanged.
                sc_step.initProgress((int) ((lastStep * 1.0 / user.getStepObject()) * 301f), toProgress);
                tv_object.setText(user.getStepObject() + "");
            }
            // Stored so the next call animates from this count; it starts at 0, so the first draw
            // grows from empty.
            lastStep = step.getStep();
        } else {
            // With no row for today, the ring is reset to zero and only the goal text is refreshed
            // through showStepGoal.
            toProgress = 0;
            sc_step.initProgress(0, 0);
            showStepGoal(user.getStepObject());
        }
    }

    /**
     * Shows the goal text. For the default case (1 or above 30000) it shows 10000 and sends
     * GoalsSetting; a valid goal is only displayed and not sent.
     */
    private void showStepGoal(int stepObject) {
        if (stepObject == 1 || stepObject > 30000) {
            //默认目标10000步
            AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(new GoalsSetting(
                    commandResultCallback,
                    (byte) 0,
                    100,
                    (byte) 0));
            tv_object.setText("10000");
        } else {
            //使用用户设置的目标步数
            tv_object.setText(stepObject + "");
        }
    }

    /**
     * Runs SystemAppUtils.getZSAppInfos off the main thread, then signals the handler with message
     * 2 to bind the result.
     */
    class TaskThread extends Thread {
        @Override
        public void run() {
            allApps = SystemAppUtils.getZSAppInfos(APPContextHelper.getApplicationContext());
            handler.sendEmptyMessage(2);
        }
    }

    private List<ZSAppInfo> allApps;

    /**
     * Sets up a horizontal list and starts the music guide variant (1, 2, 3, or 2 by default).
     * Loading the app list begins in the background, and the list stays empty until message 2
     * arrives.
     */
    private void initMusic() {
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(this);
        linearlayoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_music.setLayoutManager(linearlayoutmanager);
        // The adapter is created and attached before TaskThread starts, so message 2 always finds
        // a non-null adapter.
        recycler_music.setHasFixedSize(true);
        adapter = new MiusicWidgetsAdapter(this);
        adapter.setMiusicListener(this);
        recycler_music.setAdapter(adapter);
        if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 1) {
            mg_view.startAnim(1);
        } else if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 2) {
            mg_view.startAnim(2);
        } else if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 3) {
            mg_view.startAnim(3);
        } else {
            mg_view.startAnim(2);
        }
        new TaskThread().start();
        // The notification-permission prompt is delayed 500 ms after setup and is shown whether or
        // not access is already granted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionSetting.openNotifiPermission(S2WidgetsHelpActivity.this, getString(R.string.music_notification_permission));
            }
        }, 500);
    }

    @Override
    public void OnMiusic(ZSAppInfo zsAppInfo) {
        //跳转到系统设置中打开通知使用权
        if (!PermissionSetting.isNotificationListenerServiceEnabled(this)) {
            // If notification access is off, the tap only opens the permission screen; the app is
            // not launched until access is granted.
            PermissionSetting.openNotifiPermission(S2WidgetsHelpActivity.this, getString(R.string.music_notification_permission));
            return;
        }
        // The chosen app is started by explicit package and class. NEW_TASK opens it in its own
        // task, and any launch exception shows the open_music_fail toast.
        if (zsAppInfo != null) {
            try {
                ComponentName componentName = new ComponentName(zsAppInfo.getAppPackage(),
                        zsAppInfo.getAppClass());
                Intent intent = new Intent();
                intent.setComponent(componentName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.getInstance(S2WidgetsHelpActivity.this).showShort(getString(R.string.open_music_fail));
            }
        }
    }

    /**
     * A location change posted under this tag reruns the full load: a new adapter, the cached
     * list, a new network request and the guide animation.
     */
    @Subscriber(tag = "TAG_LOCATIONHASCHANGE")
    public void change(EventBusTag eventBusTag) {
        initLocation();
    }

    /**
     * Network language flag: "0" for Chinese, and set to "1" for any other language. It is never
     * set back to "0".
     */
    private String is_en = "0";

    /**
     * Two-stage load: cached records show right away, then getSendRecord refreshes them through
     * onSuccess. If the cache is empty and the request fails, the empty image stays as the layout
     * left it.
     */
    private void initLocation() {
        if (!curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            is_en = "1";
        }
        recycler_map.setLayoutManager(new LinearLayoutManager(this));
        recycler_map.setHasFixedSize(true);
        // A new adapter is made on every call, so repeat calls from the event subscriber replace
        // the list rather than append to it.
        widgetsHelpLocationAdapter = new WidgetsHelpLocationAdapter(this);
        recycler_map.setAdapter(widgetsHelpLocationAdapter);
        // Newest first by origin time, matching the order in which records are shown.
        List<ZSSendRecord> zsSendRecords = DBHelper.getInstance().getDaoSession().getZSSendRecordDao().queryBuilder().orderDesc(ZSSendRecordDao.Properties.Origin_time).list();
        if (zsSendRecords.size() > 0) {
            widgetsHelpLocationAdapter.setData(zsSendRecords);
            iv_location_empty.setVisibility(View.GONE);
            recycler_map.setVisibility(View.VISIBLE);
        }
        // This activity is the ResultListener, so the response comes back through onSuccess or
        // onError.
        NetWorkManager.getInstance().getSendRecord(is_en, this);
        if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 1) {
            lg_view.startAnim(1);
        } else if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 2) {
            lg_view.startAnim(2);
        } else if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 3) {
            lg_view.startAnim(3);
        } else {
            lg_view.startAnim(2);
        }
    }

    /**
     * object[0] is the result code; only code 1 is handled, with object[1] as the record list. The
     * list is shown first, then written to the database.
     */
    @Override
    public void onSuccess(Object... object) {
        int code = (int) object[0];
        if (code == 1) {
            List<ZSSendRecord> list = (List<ZSSendRecord>) object[1];
            widgetsHelpLocationAdapter.setData(list);
            iv_location_empty.setVisibility(View.GONE);
            recycler_map.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                ZSSendRecord item = list.get(i);
                //查看数据库中是否有数据，如果不存才添加
                List<ZSHead> zsHeadList = DBHelper.getInstance().getDaoSession().getZSHeadDao().queryBuilder().where(ZSHeadDao.Properties.Headtime.eq(item.getOrigin_time())).list();
                // A record's heads are stored only if no ZSHead row already has its origin time,
                // so repeat responses do not add heads again. Each head is stamped with that time
                // first.
                if (zsHeadList.size() == 0) {
                    for (int j = 0; j < item.getList().size(); j++) {
                        ZSHead zsHead = item.getList().get(j);
                        zsHead.setHeadtime(item.getOrigin_time());
                        // Heads with a null or empty head value are skipped.
                        if (zsHead.getHead()!=null&&zsHead.getHead().length()>0) {
                            DBHelper.getInstance().getDaoSession().getZSHeadDao().insertOrReplace(zsHead);
                        }
                    }
                }
            }
            // All records are written in one transaction, replacing rows with the same key, so the
            // next initLocation can show them from the cache.
            DBHelper.getInstance().getDaoSession().getZSSendRecordDao().insertOrReplaceInTx(list);
            // Marks in SPCommon that a record list has been received.
            SPCommon.newInstance().setEnterMap(true);
        }
    }

    @Override
    public void onError(String error) {
        LogUtil.e("获取列表失败");
    }

    /**
     * Request codes for the two screens whose return triggers a reload in onActivityResult.
     */
    private final static int ZONEREQUEST = 110;//时区
    private final static int STEPREQUEST = 111;

    @Override
    public void onBackPressed() {
        if (isguide) {
            // Result 1111 is set only in guide mode, then the activity always finishes.
            setResult(1111);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_guide:
                onBackPressed();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_query:
                // Passes the type code chosen in initData, so the description screen matches the
                // widget shown.
                Intent intent = new Intent(S2WidgetsHelpActivity.this, WidgetsDescribeActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
                break;
            case R.id.ll_secondtime:
                // Started for a result so that returning reruns setTime(true), which sends the
                // newly selected zone to the watch.
                startActivityForResult(new Intent(S2WidgetsHelpActivity.this, TimezoneManageActivity.class), ZONEREQUEST);
                break;
            case R.id.ll_step:
                startActivityForResult(new Intent(S2WidgetsHelpActivity.this, S2MeasureBodyActivity.class), STEPREQUEST);
                break;
            case R.id.tv_map:
                startActivity(new Intent(this, LocationDetailActivity.class));
                break;
            case R.id.tv_setlocation:
                startActivity(new Intent(this, LocationSetActivity.class));
                break;
            case R.id.tv_setpiece:
                startActivity(new Intent(this, TimepieceHistoryActivity.class));
                break;
            case R.id.tv_ringname:
                // Toggles the search-phone alarm through BleStatus and swaps the icon at once; the
                // EventBus tags keep it in sync when the alarm changes elsewhere.
                if (BleStatus.getInstance().isStartAlarm()){
                    BleStatus.getInstance().stopAlarm();
                    changeRingStuta(R.drawable.icon_ringitem_play);
                }else {
                    BleStatus.getInstance().startAlarm(false);
                    changeRingStuta(R.drawable.icon_ringitem_pluase);
                }
                break;
            case R.id.tv_setring:
                startActivity(new Intent(this, SetRingActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Requests READ_PHONE_STATE, despite the method name; the rationale dialog is shown if the
     * system asks for one.
     */
    private void MayRequestLocation() {
        AndPermission.with(this)
                .permission(Manifest.permission.READ_PHONE_STATE)
                .rationale(new DefaultRationale())
                .start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Only the timepiece branch registered this activity with S2BleManager, so only that case
        // clears it.
        if (type == 2) {
            S2BleManager.getInstance().setTimePieceListener(null);
        }
        // Listeners are removed before cancel, since cancelling ends the set and the end listener
        // would otherwise start the other half of the guide loop again.
        if (translationGuide4 != null) {
            translationGuide4.removeAllListeners();
            translationGuide4.cancel();
        }
        if (scaleGuide4 != null) {
            scaleGuide4.removeAllListeners();
            scaleGuide4.cancel();
        }
        // Cancelling the Timer stops its thread; the task is cancelled and both fields cleared, so
        // no further message 1 is posted.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload runs whatever the result code, so backing out of either screen also refreshes
        // the zone or step panel.
        if (requestCode == ZONEREQUEST) {
            setTime(true);
        } else if (requestCode == STEPREQUEST) {
            changStep();
        }
    }
}
