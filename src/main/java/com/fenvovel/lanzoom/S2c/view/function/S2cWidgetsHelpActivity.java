/*
 * Shows the help and guide screen for one watch function and wires that function's controls to the
 * watch and to local storage. The function comes in the launching intent, and initData picks one
 * panel from its icon name: camera, music, phone search, location, date, steps, stopwatch or
 * second time zone. Each panel plays a guide animation chosen by the function's selected position,
 * reads its data from the greenDAO session, and where needed sends a setting to the watch through
 * S2cBleManager. Updates arrive on the main thread through the Handler, EventBus subscribers, the
 * BLE stopwatch callbacks, the network result listener and the results of activities started here.
 * onDestroy undoes the registrations, animations and timer set up earlier.
 */
package com.fenvovel.lanzoom.S2c.view.function;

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
import com.yanzhenjie.permission.AndPermission;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.util.Utils2;
import com.fenvovel.lanzoom.S2c.blue.S2cBleManager;
import com.fenvovel.lanzoom.S2c.blue.response.S2cCommandResponse;
import com.fenvovel.lanzoom.S2c.blue.response.S2cResponseEnum;
import com.fenvovel.lanzoom.S2c.view.menu.S2cMeasureBodyActivity;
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
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as the listener for its own clicks, for stopwatch callbacks from S2cBleManager, for taps in
 * the music app list and for the network call that fetches location records.
 */
public class S2cWidgetsHelpActivity extends BaseActivity implements View.OnClickListener,S2cBleManager.TimePieceListener,MiusicWidgetsAdapter.MiusicListener,ResultListener {
    private ZSFunction zsFunction;
    /**
     * Panel code set in initData and passed to WidgetsDescribeActivity: 0 steps, 1 time zone, 2
     * stopwatch, 3 date, 4 music, 5 location, 6 camera, 7 phone search. onDestroy also reads it to
     * know whether the stopwatch listener must be cleared.
     */
    private int type;
    private TextView tv_ringname,tv_time,tv_city,tv_data,tv_object,tv_timepiece,tv_title;
    /**
     * Side length in pixels of the play and pause icon drawn beside the ring name, taken from the
     * grid_30 dimension.
     */
    private Float WH_image;
    private View rl_camera,rl_data,rl_guide,rl_music,ll_nomusic,ll_datahelp,rl_search_phone,rl_secondtime,rl_timepiece,rl_location,rl_step;
    private ImageView iv_menuhand,iv_menuscale,iv_location_empty;
    private RecyclerView recycler_music,recycler_map;
    private MiusicWidgetsAdapter adapter;
    private GifImageView gif_data,gif_step;
    private PhoneGuide pg_phone;
    private MusicGuide mg_view;
    private TimersGuide tg_time;
    private LocationGuide lg_view;
    private TimeZoneGuide tzg_timezone;
    /**
     * Written on TaskThread and read on the main thread only after message 2 arrives, so the
     * Handler never sees a half-built list.
     */
    private List<ZSAppInfo> allApps;
    /**
     * Request codes whose results make onActivityResult resend the time zone or refresh the step
     * panel.
     */
    private static final int ZONEREQUEST = 110;
    private static final int STEPREQUEST = 111;
    private WidgetsHelpLocationAdapter widgetsHelpLocationAdapter;
    private StepClock sc_step;
    private Locale curLocale;
    /**
     * True when the caller opened this screen as part of a guide. It shows the overlay with the
     * looping hand animation and makes back report result 1111.
     */
    private boolean isguide;
    /**
     * Kept in fields so onDestroy can stop the endless hand-and-scale loop.
     */
    private AnimatorSet translationGuide4,scaleGuide4;
    /**
     * Runs on the main thread. Message 1 comes from the minute timer and only redraws the
     * second-zone clock. Message 2 comes from TaskThread once the installed music apps are loaded.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setTime(false);
            } else if (msg.what == 2) {
                // With no music apps found, the placeholder replaces the list. The adapter still
                // gets the empty list so it holds no old rows.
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
    protected void initView() {
        // Asks for the phone-state permission as soon as the screen is built, before any view
        // lookups.
        MayRequestLocation();
        WH_image = getResources().getDimension(R.dimen.grid_30);
        // Registration here is matched by the unregister in onDestroy; the TAG_ subscriber methods
        // below get no events before this line.
        EventBus.getDefault().register(this);
        // Locale read once; every Chinese-or-English choice of text and GIF below compares its
        // language against Chinese.
        curLocale = getResources().getConfiguration().locale;
        zsFunction = getIntent().getParcelableExtra("zsFunction");
        isguide = getIntent().getBooleanExtra("isguide",false);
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

        tv_title.setText(Utils2.getTitle(getResources().getConfiguration().locale,zsFunction.getTitle()));
        // The guide overlay starts its hand animation at once, and menuhandGuide4 and scaleGuide4
        // keep restarting each other until the screen is destroyed.
        if  (isguide){
            rl_guide.setVisibility(View.VISIBLE);
            menuhandGuide4();
        }
    }

    @Override
    protected void initData() {
        // Only one branch runs, picked by the function's icon name. A null function or an icon
        // name that matches none leaves every panel hidden and type at 0.
        if (zsFunction!=null&&zsFunction.getIconNo().equals("icon_watch_camera_no")) {
            type = 6;
            rl_camera.setVisibility(View.VISIBLE);
        } else if (zsFunction!=null&&zsFunction.getIconNo().equals("icon_watch_music_no")) {
            type = 4;
            rl_music.setVisibility(View.VISIBLE);
            initMusic();
        } else if (zsFunction!=null&&zsFunction.getIconNo().equals("icon_watch_sou_no")) {
            type = 7;
            initAnim();
            rl_search_phone.setVisibility(View.VISIBLE);
        } else if (zsFunction!=null&&zsFunction.getIconNo().equals("icon_watch_location_no")) {
            // Starts a location fix, with false as its argument, before the location panel and its
            // record list are filled.
            AMapLocationManage.getInstance().startLocation(false);
            type = 5;
            rl_location.setVisibility(View.VISIBLE);
            initLocation();
        } else if (zsFunction!=null&&zsFunction.getIconNo().equals("icon_watch_date_no")) {
            type = 3;
            rl_data.setVisibility(View.VISIBLE);
            initDate();
        } else if (zsFunction!=null&&zsFunction.getIconNo().equals("icon_watch_step_no")) {
            type = 0;
            rl_step.setVisibility(View.VISIBLE);
            initStep();
            changStep();
        } else if (zsFunction!=null&&zsFunction.getIconNo().equals("icon_watch_jishi_no")) {
            type = 2;
            initTimers();
            rl_timepiece.setVisibility(View.VISIBLE);
            S2cBleManager.getInstance().setTimePieceListener(this);
        } else if (zsFunction!=null&&zsFunction.getIconNo().equals("icon_watch_timezone_no")) {
            type = 1;
            rl_secondtime.setVisibility(View.VISIBLE);
            // setTime(true) shows the zone and sends it to the watch once. The timer then fires at
            // once and every 60000 ms, and each tick only redraws the clock.
            setTime(true);
            mTimer.schedule(mTimerTask,0,60 * 1000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeated on each resume so that a ring picked in SetRingActivity, or an alarm started or
        // stopped elsewhere, shows in the name and the icon.
        if (zsFunction!=null&&zsFunction.getIconNo().equals("icon_watch_sou_no")){
            initSearchPhone();
            if (BleStatus.getInstance().isStartAlarm()){
                changeRingStuta(R.drawable.icon_ringitem_pluase);
            }else {
                changeRingStuta(R.drawable.icon_ringitem_play);
            }
        }
    }

    /**
     * Moves the hand from 1.2 times grid_45 down and to the right back to its resting place in 800
     * ms. With grid_45 at 45 px it starts 54 px away on each axis. When the move ends it shows the
     * ring and starts scaleGuide4.
     */
    private void menuhandGuide4(){
        float dimension = getResources().getDimension(R.dimen.grid_45);
                translationGuide4 = new AnimatorSet();
                translationGuide4.playTogether(ObjectAnimator.ofFloat(iv_menuhand,"translationX",new float[]{dimension * 1.2f, 0}),ObjectAnimator.ofFloat(iv_menuhand,"translationY",new float[]{dimension * 1.2f, 0}));
                translationGuide4.setDuration(800);
                translationGuide4.setInterpolator(new LinearInterpolator());
                translationGuide4.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                        iv_menuscale.setVisibility(View.VISIBLE);
                        scaleGuide4();
                    }
                });
                translationGuide4.start();

    }
    /**
     * Grows the ring image from 1.0 to 1.5 times in 800 ms, hides it and starts the hand move
     * again, so the two methods form an endless loop.
     */
    private void scaleGuide4(){
        scaleGuide4 = new AnimatorSet();
        scaleGuide4.playTogether(ObjectAnimator.ofFloat(iv_menuscale, "scaleX", new float[]{1.0f, 1.5f}),ObjectAnimator.ofFloat(iv_menuscale, "scaleY", new float[]{1.0f, 1.5f}));
        scaleGuide4.setDuration(800);
        scaleGuide4.setInterpolator(new LinearInterpolator());
        scaleGuide4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                iv_menuscale.setVisibility(View.GONE);
                menuhandGuide4();
            }
        });
        scaleGuide4.start();
    }

    /**
     * 动画监听
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        // Attached only to the shrinking reveal. When it ends, the help layout is hidden and the
        // activity finishes, so that animation closes the screen.
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            ll_datahelp.setVisibility(View.INVISIBLE);
            finish();
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    };

    /**
     * 中心点开始动画隐藏
     */
    private Animator createRevealAnimator(boolean isAnimShow, int cX, int cY) {
        // Animates a circle centred at cX, cY on the help layout over 800 ms. Its largest radius
        // is the layout's diagonal, so the circle covers the whole view from any centre.
        float finalRedius = 0;
        float startRadius = 0;
        // For a 300 by 400 layout the diagonal is 500, so the circle runs between radius 0 and
        // 500.
        float endRadius = (float) Math.hypot(ll_datahelp.getHeight(), ll_datahelp.getWidth());
        // isAnimShow true runs from the full radius down to 0, hiding the layout. False runs from
        // 0 up to full, revealing it.
        if (isAnimShow) {
            startRadius = endRadius;
        } else {
            finalRedius = endRadius;
        }
        Animator revealAnimator = ViewAnimationUtils.createCircularReveal(ll_datahelp, cX, cY, startRadius, finalRedius);
        revealAnimator.setDuration(800);
        revealAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        if (isAnimShow) {
            revealAnimator.addListener(animatorListener);
        }
        return revealAnimator;
    }

    /**
     * 组日期功能
     */
    private void initDate(){
        // Position 1 shows the "up" GIF and position 3 the "down" GIF. Any other position, or a
        // function that is not selected, shows the "in" GIF. Each has a Chinese and an English
        // version.
        if (zsFunction.getIsSelect()&&zsFunction.getSelectPosition() == 1){
                if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())){
                    gif_data.setImageResource(R.drawable.gif_date_up);
                }else {
                    gif_data.setImageResource(R.drawable.gif_date_up_en);
                }
        }else if (zsFunction.getIsSelect()&&zsFunction.getSelectPosition() == 3){
                if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())){
                    gif_data.setImageResource(R.drawable.gif_date_down);
                }else {
                    gif_data.setImageResource(R.drawable.gif_date_down_en);
                }
        }else {
                if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())){
                    gif_data.setImageResource(R.drawable.gif_date_in);
                }else {
                    gif_data.setImageResource(R.drawable.gif_date_in_en);
                }
        }
    }

    /**
     * The icon is only changed when the views exist, since events can come in outside the view's
     * lifetime.
     */
    @Subscriber(tag = "TAG_SEARCHPHONE")
    public void playPhone(EventBusTag eventBusTag) {
        if (tv_ringname!=null){
            changeRingStuta(R.drawable.icon_ringitem_pluase);
        }
    }

    @Subscriber(tag = "TAG_STOPSEARCHPHONE")
    public void closePhone(EventBusTag eventBusTag){
        if (tv_ringname!=null){
            changeRingStuta(R.drawable.icon_ringitem_play);
        }
    }

    /**
     * Sets the icon to the left of the ring name. setCompoundDrawables draws nothing unless the
     * drawable has bounds, so they are set first to a WH_image square.
     */
    private void changeRingStuta(int resID){
        Drawable drawable = getResources().getDrawable(resID);
        drawable.setBounds(0, 0, WH_image.intValue(), WH_image.intValue());
        tv_ringname.setCompoundDrawables(drawable, null, null, null);
    }

    //手机引导
    private void initAnim(){
        // Positions 1, 2 and 3 map to the matching phone guide animation. Anything else, including
        // an unselected function, falls back to 2.
        if (zsFunction.getIsSelect()&&zsFunction.getSelectPosition() == 1){
            pg_phone.startAnim(1);
        }else if (zsFunction.getIsSelect()&&zsFunction.getSelectPosition() == 2){
            pg_phone.startAnim(2);
        }else if (zsFunction.getIsSelect()&&zsFunction.getSelectPosition() == 3){
            pg_phone.startAnim(3);
        }else {
            pg_phone.startAnim(2);
        }


    }

    //初始化手机引导
    private void initSearchPhone(){
        // Stored ring "0" and "1" map to the two built-in ring names. Any other value is a stored
        // name whose last four characters are cut off before display.
        if (SPCommon.newInstance().getPhoneRing().equals("0")){
            tv_ringname.setText(getString(R.string.mosel_ring));
        }else if (SPCommon.newInstance().getPhoneRing().equals("1")){
            tv_ringname.setText(getString(R.string.office));
        }else {
            try{
                if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())){
                    // For Chinese the stored ring string loses its last four characters, so
                    // "bell.mp3" shows as "bell". A string shorter than four characters throws,
                    // and the catch below falls back to the default name.
                    String substring = SPCommon.newInstance().getPhoneRing().substring(0, SPCommon.newInstance().getPhoneRing().length() - 4);
                    tv_ringname.setText(substring);
                }else {
                    String phoneRingen = SPCommon.newInstance().getPhoneRingen();
                    // The English name is only trimmed when it is longer than four characters.
                    // Otherwise the default ring name is shown instead of an empty or failing
                    // substring.
                    if(phoneRingen.length()>4){
                        tv_ringname.setText(phoneRingen.substring(0, phoneRingen.length() - 4));
                    }else {
                        tv_ringname.setText(getString(R.string.mosel_ring));
                    }
                }
            }catch (Exception e){
                // Any failure while reading or trimming the stored names ends with the default
                // ring name, so the label is never left blank.
                tv_ringname.setText(getString(R.string.mosel_ring));
            }

        }
    }

    /**
     *
     * 是否同步时间
     */
    private void setTime(boolean isSet){

        // %tz prints the offset as "+0800". The regex moves the last two digits behind a colon, so
        // a phone at UTC+8 gives "GMT+08:00".
        String displayName = String.format(Locale.US, "GMT%tz", new Date()).replaceFirst("(..)$", ":$1");
        // The phone's own offset now, as "GMT+08:00" or "GMT-03:30". Dropping the first four
        // characters leaves "08:00", and the sign is read separately, so a device at GMT-03:30
        // gives h_byte 1 with hours 3 and minutes 30.
        String defaultTimezone = displayName.substring(4);
        boolean isNegative = displayName.contains("-");
        // stringh[0] is the hour and stringh[1] the minute, for example "05:45" splits into 5 and 45.
        String[] stringh = defaultTimezone.split(":");
        byte h_byte=isNegative?(byte)1:(byte)0;

        // Takes the single selected second-zone row with the latest AddTime. With none, the else
        // branch uses Europe/Berlin.
        List<FenvoVelZone> list = DBHelper.getInstance().getDaoSession().getFenvoVelZoneDao().queryBuilder()
                .where(FenvoVelZoneDao.Properties.IsSelect.eq(true), FenvoVelZoneDao.Properties.IsZone.eq(true))
                .orderDesc(FenvoVelZoneDao.Properties.AddTime).limit(1).list();
        if (list.size() > 0) {
            // Offset in milliseconds at this moment, turned into hours, so daylight saving is
            // included. An offset of 19800000 ms gives 5.5.
            Float timezonefloat = TimeZone.getTimeZone(list.get(0).getZoneName()).getOffset(System.currentTimeMillis()) / (3600000 * 1f);
            String timezones = "GMT";
            // Builds a GMT id from the hours. 5.5 gives "GMT+5" and then ":30", so "GMT+5:30". For
            // -3.5, intValue is -3 and the fraction -0.5 is not zero, so it gives "GMT-3:30".
            if (timezonefloat > 0){
                timezones+="+"+timezonefloat.intValue();
            }else {
                timezones+=timezonefloat.intValue();
            }
            if (timezonefloat - timezonefloat.intValue() == 0){
                timezones+=":"+"00";
            }else {
                timezones+=":"+"30";
            }

            Calendar  calendars = Calendar.getInstance();
            // The Calendar holds the current instant, so setting its zone makes the fields below
            // read as the wall clock in the target zone.
            calendars.setTimeZone(TimeZone.getTimeZone(timezones));
            // Calendar months count from 0, hence the +1, so January shows as 1.
            tv_data.setText(calendars.get(Calendar.YEAR) + "/" + (calendars.get(Calendar.MONTH)+1)+ "/" + calendars.get(Calendar.DAY_OF_MONTH));
            tv_time.setText(ToolUtil.numToString(calendars.get(Calendar.HOUR_OF_DAY)) + ":" + ToolUtil.numToString(calendars.get(Calendar.MINUTE)));

            if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())){
                tv_city.setText(list.get(0).getCity());
            }else {
                tv_city.setText(list.get(0).getCityen());
            }

            if (isSet){
                // A zone row with zonetype 0 is sent as 1 and any other zonetype as 0.
                int h_m = list.get(0).getZonetype() == 0 ? 1 : 0;
                // The command is only sent while BleStatus reports connect state 2. The display
                // and the guide animation update either way.
                if (BleStatus.getInstance().getConnectState()== 2) {
                    // Sends the phone's sign byte, hours and minutes (0 when there is no minute
                    // part), the h_m byte, the target's whole hours as an absolute value, and 30
                    // or 0 for its half hour. A target of 5.5 sends 5 and 30.
                    S2cBleManager.getProtocal().setTimeZone(h_byte, Integer.valueOf(stringh[0]), stringh.length>1?Integer.valueOf(stringh[1]):0, (byte) h_m, Math.abs(timezonefloat.intValue()),timezonefloat - timezonefloat.intValue() == 0 ? 0 : Integer.valueOf(30),response);
                }
                // Position 1 and position 3 pick their own animation. Any other position,
                // including 2, and an unselected function both use animation 2. The city label
                // follows the locale.
                if (zsFunction.getIsSelect()&&zsFunction.getSelectPosition() == 1){
                    if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())){
                        tzg_timezone.startAnim(1, TimeZone.getTimeZone(timezones),list.get(0).getCity());
                    }else {
                        tzg_timezone.startAnim(1, TimeZone.getTimeZone(timezones),list.get(0).getCityen());
                    }
                }else if (zsFunction.getIsSelect()&&zsFunction.getSelectPosition() == 3){
                    if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())){
                        tzg_timezone.startAnim(3, TimeZone.getTimeZone(timezones),list.get(0).getCity());
                    }else {
                        tzg_timezone.startAnim(3, TimeZone.getTimeZone(timezones),list.get(0).getCityen());
                    }
                }else {
                    if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())){
                        tzg_timezone.startAnim(2, TimeZone.getTimeZone(timezones),list.get(0).getCity());
                    }else {
                        tzg_timezone.startAnim(2, TimeZone.getTimeZone(timezones),list.get(0).getCityen());
                    }
                }
            }
        }else {
            // With no zone chosen, Berlin's current offset is shown and sent the same way, with
            // h_m fixed at 0 and the Berlin string as the city.
            String defaultTimezone2="Europe/Berlin";
            Float timezonefloat = TimeZone.getTimeZone(defaultTimezone2).getOffset(System.currentTimeMillis()) / (3600000 * 1f);
            String timezones = "GMT";
            if (timezonefloat > 0){
                timezones+="+"+timezonefloat.intValue();
            }else {
                timezones+=timezonefloat.intValue();
            }
            if (timezonefloat - timezonefloat.intValue() == 0){
                timezones+=":"+"00";
            }else {
                timezones+=":"+"30";
            }
            Calendar  calendars = Calendar.getInstance();
            calendars.setTimeZone(TimeZone.getTimeZone(timezones));
            tv_data.setText(calendars.get(Calendar.YEAR) + "/" + (calendars.get(Calendar.MONTH)+1)+ "/" + calendars.get(Calendar.DAY_OF_MONTH));
            tv_time.setText(ToolUtil.numToString(calendars.get(Calendar.HOUR_OF_DAY)) + ":" + ToolUtil.numToString(calendars.get(Calendar.MINUTE)));
            if (isSet){
                if (BleStatus.getInstance().getConnectState()== 2) {
                    S2cBleManager.getProtocal().setTimeZone(h_byte, Integer.valueOf(stringh[0]), stringh.length>1?Integer.valueOf(stringh[1]):0, (byte) 0, Math.abs(timezonefloat.intValue()),timezonefloat - timezonefloat.intValue() == 0 ? 0 : Integer.valueOf(30),response);
                }
                if (zsFunction.getIsSelect()&&zsFunction.getSelectPosition() == 1){
                    tzg_timezone.startAnim(1, TimeZone.getTimeZone(timezones), getString(R.string.berlin));
                }else if (zsFunction.getIsSelect()&&zsFunction.getSelectPosition() == 2){
                    tzg_timezone.startAnim(2, TimeZone.getTimeZone(timezones),getString(R.string.berlin));
                }else if (zsFunction.getIsSelect()&&zsFunction.getSelectPosition() == 3){
                    tzg_timezone.startAnim(3, TimeZone.getTimeZone(timezones), getString(R.string.berlin));
                }else {
                    tzg_timezone.startAnim(2, TimeZone.getTimeZone(timezones),  getString(R.string.berlin));
                }

            }
        }
    }
    /**
     * 计时器动画
     */
    private void initTimers(){
        // Same mapping as the other guides: positions 1 to 3 pick their animation, anything else
        // uses 2.
        if (zsFunction.getIsSelect()&&zsFunction.getSelectPosition() == 1){
            tg_time.startAnim(1);
        }else if (zsFunction.getIsSelect()&&zsFunction.getSelectPosition() == 2){
            tg_time.startAnim(2);
        }else if (zsFunction.getIsSelect()&&zsFunction.getSelectPosition() == 3){
            tg_time.startAnim(3);
        }else {
            tg_time.startAnim(2);
        }
    }

    private String getStringTime(long cc) {
        // cc counts hundredths of a second. 12345 gives 123 seconds and 45 hundredths, so mm 2 and
        // ss 3, shown as "02:03.45".
        int ss = (int) (cc / 100);
        int ms = (int) (cc % 100);
        int mm = ss / 60;
        ss = ss % 60;
        return String.format(Locale.CHINA,"%02d:%02d.%02d",mm,ss,ms);
    }

    private synchronized void saveIime(long cc,String time){
        // insertOrReplace keys the lap on its time value, so saving the same time again overwrites
        // the earlier row. Being synchronized keeps two saves from interleaving.
        DBHelper.getInstance().getDaoSession().getFenvoVelPieceDao().insertOrReplace(new FenvoVelPiece(cc,time));
    }

    @Override
    public void OnSave(Long time) {
        if (isFinishing()||tv_timepiece==null){
            return;
        }
        saveIime(time,tv_timepiece.getText().toString().trim());
    }

    @Override
    public void setText(Long time) {
        if (tv_timepiece==null||isFinishing()){
            return;
        }
        tv_timepiece.setText(getStringTime(time));
    }

    @Override
    public void setTextColor(int color) {
        if (tv_timepiece==null||isFinishing()){
            return;
        }
        tv_timepiece.setTextColor(color);
    }

    /**
     * Step count at the last refresh. The ring animates from here to today's count, so it starts
     * at 0 after each launch.
     */
    private int lastStep = 0;//上次步数
    /**
     * Ring progress on a scale of 0 to 301, where 301 means the goal is reached.
     */
    private int toProgress = 0;//本次运动进度

    @Subscriber(tag = "TAG_STEPHOME")
    public void stepchange(EventBusTag eventBusTag) {
        if (isFinishing()){
            return;
        }
        changStep();
    }
    private void initStep(){
        // Same up, down and in choice as the date panel, using the walking GIFs.
        if (zsFunction.getIsSelect()&&zsFunction.getSelectPosition() == 1){
            if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())){
                gif_step.setImageResource(R.drawable.gif_walk_up);
            }else {
                gif_step.setImageResource(R.drawable.gif_walk_up_en);
            }

        }else if (zsFunction.getIsSelect()&&zsFunction.getSelectPosition() == 3){
            if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())){
                gif_step.setImageResource(R.drawable.gif_walk_down);
            }else {
                gif_step.setImageResource(R.drawable.gif_walk_down_en);
            }
        }else {
            if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())){
                gif_step.setImageResource(R.drawable.gif_walk_in);
            }else {
                gif_step.setImageResource(R.drawable.gif_walk_in_en);
            }
        }
    }
    /**
     * 改变显示数据
     */
    private void changStep() {
        // Today's date as year-month-day with zero-padded month and day, for example "2024-03-07",
        // matched against StepTimeString.
        int[] ints = ToolUtil.getYMD(new Date());
        List<ZSUser> list = DBHelper.getInstance().getDaoSession().getZSUserDao().queryBuilder().where(ZSUserDao.Properties.Id.eq(1)).list();
        List<ZSStep> zsStepList = DBHelper.getInstance().getDaoSession().getZSStepDao().queryBuilder()
                .where(ZSStepDao.Properties.StepTimeString.eq(ints[0]+"-"+ToolUtil.numToString(ints[1])+"-"+ToolUtil.numToString(ints[2]))).list();
        // The user row with id 1 holds the step goal, and an empty query throws here.
        ZSUser zsUser = list.get(0);

        if (zsStepList.size() > 0) {
            ZSStep zsStep = zsStepList.get(0);

            // A goal of 1 or above 30000 is treated as 10000, shown as 10000 and also written to
            // the watch as the new goal.
            if (zsUser.getStepObject() == 1||zsUser.getStepObject()>30000) {
                tv_object.setText("10000");
                S2cBleManager.getProtocal().setStepObject(10000,response);
                // The ratio is taken in double before scaling. 5000 steps against 10000 gives 0.5
                // times 301, which is 150.
                toProgress = (int) (zsStep.getStep() * 1d/ 10000 * 301);
                // Progress runs from the last shown count to today's count, so each refresh only
                // animates the new steps.
                sc_step.initProgress((int) (lastStep * 1d/ 10000 * 301),toProgress);
            } else {
                toProgress = (int) (zsStep.getStep() * 1d/ zsUser.getStepObject() * 301);
                sc_step.initProgress((int) (lastStep * 1d / zsUser.getStepObject() * 301),toProgress);
                tv_object.setText(zsUser.getStepObject()+"");
            }
            // Saved after drawing so the next refresh starts from this count.
            lastStep = zsStep.getStep();
        } else {
            //如果数据库没有数据，也显示为0进度
            toProgress = 0;
            // No row for today shows an empty ring, but the goal is still checked and shown.
            sc_step.initProgress(0,0);
            showStepObject(zsUser.getStepObject());
        }

    }

    /**
     * Uses the same rule as changStep: 1 or more than 30000 becomes 10000 and is sent to the
     * watch, any other goal is only shown.
     */
    private void showStepObject(int objectStep) {
        if (objectStep == 1||objectStep > 30000) {
            S2cBleManager.getProtocal().setStepObject(10000,response);
            tv_object.setText("10000");
        } else {
            tv_object.setText(objectStep+"");
        }
    }

    /**
     * 初始化音乐
     */
    private void initMusic() {
        // The app list scrolls horizontally and the guide uses the usual position-to-animation
        // mapping. Installed apps load on TaskThread and reach the list through Handler message 2.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_music.setLayoutManager(linearLayoutManager);
        recycler_music.setHasFixedSize(true);
        adapter = new MiusicWidgetsAdapter(this);
        adapter.setMiusicListener(this);
        recycler_music.setAdapter(adapter);
        if (zsFunction.getIsSelect()&&zsFunction.getSelectPosition() == 1){
            mg_view.startAnim(1);
        }else if (zsFunction.getIsSelect()&&zsFunction.getSelectPosition() == 2){
            mg_view.startAnim(2);
        }else if (zsFunction.getIsSelect()&&zsFunction.getSelectPosition() == 3){
            mg_view.startAnim(3);
        }else {
            mg_view.startAnim(2);
        }
        //初始化程序
        new TaskThread().start();
        // The notification access prompt opens 500 ms after the panel is set up rather than during
        // initData.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionSetting.openNotifiPermission(S2cWidgetsHelpActivity.this,getString(R.string.music_notification_permission));
            }
        },500);


    }

    @Override
    public void OnMiusic(ZSAppInfo appInfo) {
        if (! PermissionSetting.isNotificationListenerServiceEnabled(S2cWidgetsHelpActivity.this)) {
            PermissionSetting.openNotifiPermission(S2cWidgetsHelpActivity.this,getString(R.string.music_notification_permission));
            return;
        }
        if (appInfo!= null) {
            try {
                ComponentName componentName = new ComponentName(appInfo.getAppPackage(), appInfo.getAppClass());
                Intent intent = new Intent();
                intent.setComponent(componentName);
                // NEW_TASK starts the music app in its own task instead of stacking it above this
                // screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }catch (Exception e){
                // A missing app or class, or a launch that is refused, ends in a short failure
                // toast instead of a crash.
                ToastUtil.getInstance(S2cWidgetsHelpActivity.this).showShort(getString(R.string.open_music_fail));
            }
        }
    }

    @Subscriber(tag = "TAG_LOCATIONHASCHANGE")
    public void change(EventBusTag eventBusTag) {
        initLocation();
    }

    /**
     * Language flag sent with the record request. It becomes "1" for any non-Chinese locale.
     */
    private String is_en = "0";
    /**
     * 初始化定位
     */
    private void initLocation(){
        // Shows stored send records first, newest origin time at the top. It then asks the network
        // for the list, and the answer arrives in onSuccess. A new adapter is built on each call.
        if(!curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())){
            is_en = "1";
        }
        recycler_map.setLayoutManager(new LinearLayoutManager(this));
        recycler_map.setHasFixedSize(true);
        widgetsHelpLocationAdapter = new WidgetsHelpLocationAdapter(this);
        recycler_map.setAdapter(widgetsHelpLocationAdapter);
        List<ZSSendRecord> list = DBHelper.getInstance().getDaoSession().getZSSendRecordDao().queryBuilder().orderDesc(ZSSendRecordDao.Properties.Origin_time).list();
        // With no stored records, the empty image stays as set in the layout until the network
        // answers.
        if (list.size()>0){
            widgetsHelpLocationAdapter.setData(list);
            iv_location_empty.setVisibility(View.GONE);
            recycler_map.setVisibility(View.VISIBLE);
        }
        //这里获取定位数据列表
        NetWorkManager.getInstance().getSendRecord(is_en,this);
        // Guide choice follows the same mapping as the other panels: positions 1 to 3 select their
        // animation, anything else uses 2.
        if (zsFunction.getIsSelect()&&zsFunction.getSelectPosition() == 1){
            lg_view.startAnim(1);
        }else if (zsFunction.getIsSelect()&&zsFunction.getSelectPosition() == 2){
            lg_view.startAnim(2);
        }else if (zsFunction.getIsSelect()&&zsFunction.getSelectPosition() == 3){
            lg_view.startAnim(3);
        }else {
            lg_view.startAnim(2);
        }
    }

    @Override
    public void onSuccess(Object... obj) {
        if ((int)obj[0]==1){
            List<ZSSendRecord> list = (List<ZSSendRecord>) obj[1];
            widgetsHelpLocationAdapter.setData(list);
            iv_location_empty.setVisibility(View.GONE);
            recycler_map.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                ZSSendRecord zsSendRecord = list.get(i);
                // A record whose origin time already has head rows is skipped, so heads are not
                // stored twice for the same record.
                List<ZSHead> list1 = DBHelper.getInstance().getDaoSession().getZSHeadDao().queryBuilder().where(ZSHeadDao.Properties.Headtime.eq(zsSendRecord.getOrigin_time())).list();
                if (list1.size()>0){
                    continue;
                }
                for (int k = 0; k < zsSendRecord.getList().size(); k++) {
                    ZSHead zsHead = zsSendRecord.getList().get(k);
                    zsHead.setHeadtime(zsSendRecord.getOrigin_time());
                    // Each head is stamped with its record's origin time, and only heads with a
                    // non-empty head string are stored.
                    if (zsHead.getHead()!=null&&zsHead.getHead().length()>0){
                        DBHelper.getInstance().getDaoSession().getZSHeadDao().insertOrReplace(zsHead);
                    }
                }
            }
            // All records are written in one transaction. insertOrReplace updates rows whose keys
            // already exist.
            DBHelper.getInstance().getDaoSession().getZSSendRecordDao().insertOrReplaceInTx(list);
            // Marks that the location list has been loaded at least once.
            SPCommon.newInstance().setEnterMap(true);
        }
        
    }

    @Override
    public void onError(String error) {
        LogUtil.e("获取列表失败");
    }


    /**
     * 创建线程，异步获取app
     */
    class TaskThread extends Thread {
        @Override
        public void run() {
            // Loads the app list off the main thread, then hands it to the Handler with message 2
            // to update the views.
            allApps = SystemAppUtils.getZSAppInfos(APPContextHelper.getApplicationContext());
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    protected int getContentLayoutId() {
        // Layout holding every panel. initData makes only the chosen one visible.
        return R.layout.activity_widgetshelp;
    }

    @Override
    public void onBackPressed() {
        // Result 1111 tells the guide flow that this step was seen. Otherwise no result is set.
        if (isguide){
            setResult(1111);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // Back buttons share onBackPressed so the guide result is set the same way. Time-zone and
        // step screens open for a result so this screen can refresh when they close.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.iv_back_guide:
                onBackPressed();
                break;

            case R.id.ll_secondtime:
                startActivityForResult(new Intent(S2cWidgetsHelpActivity.this, TimezoneManageActivity.class), ZONEREQUEST);
                break;
            case R.id.ll_step:
                Intent intent = new Intent(S2cWidgetsHelpActivity.this, S2cMeasureBodyActivity.class);
                startActivityForResult(intent,STEPREQUEST);
                break;
            case R.id.iv_query:
                Intent intent1 = new Intent(this, WidgetsDescribeActivity.class);
                intent1.putExtra("type", type);
                startActivity(intent1);
                break;
            case R.id.tv_map:
                startActivity(new Intent(S2cWidgetsHelpActivity.this,LocationDetailActivity.class));
                break;
            case R.id.tv_setlocation:
                startActivity(new Intent(S2cWidgetsHelpActivity.this,LocationSetActivity.class));
                break;
            case R.id.tv_setpiece:
                startActivity(new Intent(S2cWidgetsHelpActivity.this,TimepieceHistoryActivity.class));
                break;
            case R.id.tv_ringname:
                // Toggles the phone-search alarm and swaps the icon to match: pause while it
                // rings, play while it is stopped.
                if (BleStatus.getInstance().isStartAlarm()){
                    BleStatus.getInstance().stopAlarm();
                    changeRingStuta(R.drawable.icon_ringitem_play);
                }else {
                    BleStatus.getInstance().startAlarm(false);
                    changeRingStuta(R.drawable.icon_ringitem_pluase);
                }

                break;
            case R.id.tv_setring:
                startActivity(new Intent(S2cWidgetsHelpActivity.this,SetRingActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 请求读取手机状态权限
     */
    private void MayRequestLocation() {
        // Requests READ_PHONE_STATE, showing DefaultRationale when the system asks for an
        // explanation.
        AndPermission.with(this).permission("android.permission.READ_PHONE_STATE").rationale(new DefaultRationale()).start();
    }
    /**
     * Runs on its own thread, so its task only posts message 1 and the Handler redraws the clock
     * on the main thread.
     */
    private Timer mTimer = new Timer();
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };
    @Override
    protected void onDestroy() {
        // Clears each hook this screen set up, so no event, callback or tick reaches it after it
        // is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The stopwatch listener was only set for type 2, so only then is it cleared.
        if (type == 2) {
            S2cBleManager.getInstance().setTimePieceListener(null);
        }
        // Listeners are removed before cancel because a cancelled animator also reports its end,
        // which would start the other half of the guide loop again.
        if (translationGuide4 != null) {
            translationGuide4.removeAllListeners();
            translationGuide4.cancel();
        }
        if (scaleGuide4 != null) {
            scaleGuide4.removeAllListeners();
            scaleGuide4.cancel();
        }
        // Cancelling both the timer and its task stops the minute ticks that post message 1.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

    }

    /**
     * Shared callback for the time-zone and step-goal commands. Successes are only logged by
     * command type, and failures are ignored.
     */
    private S2cCommandResponse response = new S2cCommandResponse() {
        @Override
        public void onResponseSuccess(Object... obj) {
            S2cResponseEnum returnType = (S2cResponseEnum) obj[0];
            switch (returnType) {
                case SETTIMEZONE:
                    LogUtil.e("S2c 设置第二时区成功");
                    break;
                case SETSTEPOBJECT:
                    LogUtil.e("S2c 设置运动目标成功");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onResponseFail(Object o) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The time zone is shown and sent again, or the steps redrawn, each time those screens
        // return, whatever their result code.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==ZONEREQUEST){
            setTime(true);
        }else if (requestCode==STEPREQUEST){
            changStep();
        }
    }
}
