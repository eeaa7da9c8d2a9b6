/*
 * Shows a help screen for one watch function, passed in as the "zsFunction" extra, and gives it a
 * live preview. initData compares the function's icon name to pick one panel, sets the `type` code
 * and runs that panel's setup. In most panels the function's selected position (1, 2, 3 or other)
 * picks the variant of the guide animation or gif. The data comes from local database tables,
 * shared preferences, callbacks from the BLE manager, EventBus tags, one network request and a
 * background thread that loads the app list. The Handler moves results onto the main thread.
 * onDestroy unhooks the listeners, animations and the timer that the panels start.
 */
package com.fenvovel.lanzoom.S4.view.function;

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
import com.yanzhenjie.permission.AndPermission;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S4.helper.S4BleManager;
import com.fenvovel.lanzoom.S4.helper.response.CommandResponse;
import com.fenvovel.lanzoom.S4.util.Utils4;
import com.fenvovel.lanzoom.S4.view.menu.activity.S4MeasureBodyActivity;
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
import com.fenvovel.lanzoom.widgets.CountdownGuide;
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
 * Implements four callback interfaces: view clicks, timer and countdown updates from the BLE
 * manager, taps on music apps in the adapter, and the result of the network request for location
 * records.
 */
public class S4WidgetsHelpActivity extends BaseActivity implements View.OnClickListener, S4BleManager.TimePieceListener, MiusicWidgetsAdapter.MiusicListener, ResultListener {
    private Locale curLocale;
    private View rl_camera, rl_data, rl_music, rl_guide;
    private TextView tv_title, tv_city, tv_time, tv_timepiece, tv_countdown_time;
    private TextView tv_data, tv_object;
    private MusicGuide mg_view;
    private ImageView iv_menuhand, iv_menuscale;
    private RecyclerView recycler_music;
    private View ll_nomusic;
    private MiusicWidgetsAdapter adapter;
    private List<ZSAppInfo> allApps;
    private GifImageView gif_data;
    private TextView tv_ringname, tv_step;
    private GifImageView gif_step;
    private LocationGuide lg_view;
    private PhoneGuide pg_phone;
    private TimeZoneGuide tzg_timezone;
    private TimersGuide tg_time;
    private CountdownGuide tg_countdown;
    /**
     * Panel code set in initData: 0 step, 1 timezone, 2 timepiece, 3 date, 4 music, 5 location, 6
     * camera, 7 search phone, 8 countdown. It is passed to WidgetsDescribeActivity, and onDestroy
     * uses it to know whether the BLE listener was set. If no icon matches, it stays at the int
     * default of 0.
     */
    private int type;
    private View rl_search_phone, rl_secondtime, rl_timepiece, rl_countdown;
    private RecyclerView recycler_map;
    private WidgetsHelpLocationAdapter widgetsHelpLocationAdapter;
    private View rl_location;
    private ImageView iv_location_empty;
    private View rl_step;
    private StepClock sc_step;
    private ZSFunction zsFunction;
    /**
     * Pixel size from grid_30, used as both width and height of the ring play/pause drawable in
     * changeRingStuta.
     */
    private Float WH_image;
    /**
     * Guide mode shows the rl_guide overlay with the looping hand animation, and makes
     * onBackPressed set result 1111.
     */
    private boolean isguide;
    private View ll_datahelp;
    /**
     * The two stages of the guide loop. Each stage builds a new set and stores it here, so
     * onDestroy can always reach whichever set is running now.
     */
    private AnimatorSet translationGuide4, scaleGuide4;

    /**
     * Layout inflated for this screen, which holds every panel; initData makes only one of them
     * visible.
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_widgetshelp;
    }

    /**
     * Reads the extras and binds the views that initData and the callbacks need. zsFunction must
     * be set here, because every branch in initData and each init method reads it.
     */
    @Override
    protected void initView() {
        // Asks for READ_PHONE_STATE at runtime before anything else on the screen is set up.
        MayRequestLocation();
        WH_image = getResources().getDimension(R.dimen.grid_30);
        EventBus.getDefault().register(this);
        // The language of this locale is compared with Chinese all through the class to choose
        // between the Chinese and the other gif, city and ring-name variants.
        curLocale = getResources().getConfiguration().locale;
        zsFunction = getIntent().getParcelableExtra("zsFunction");
        isguide = getIntent().getBooleanExtra("isguide", false);
        tv_ringname = (TextView) findView(R.id.tv_ringname);
        rl_data = findView(R.id.rl_data);
        rl_camera = findView(R.id.rl_camera);
        rl_guide = findView(R.id.rl_guide);
        rl_music = findView(R.id.rl_music);
        tv_title = (TextView) findView(R.id.tv_title);
        tv_city = (TextView) findView(R.id.tv_city);
        tv_time = (TextView) findView(R.id.tv_time);
        mg_view = (MusicGuide) findView(R.id.mg_view);
        tv_data = (TextView) findView(R.id.tv_data);
        tv_object = (TextView) findView(R.id.tv_object);
        tv_timepiece = (TextView) findView(R.id.tv_timepiece);
        tv_countdown_time = (TextView) findView(R.id.tv_countdown_time);
        iv_menuhand = (ImageView) findView(R.id.iv_menuhand);
        iv_menuscale = (ImageView) findView(R.id.iv_menuscale);
        ll_nomusic = findView(R.id.ll_nomusic);
        recycler_music = (RecyclerView) findView(R.id.recycler_music);
        gif_data = (GifImageView) findView(R.id.gif_data);

        tv_step = (TextView) findView(R.id.tv_step);
        gif_step = (GifImageView) findView(R.id.gif_step);

        lg_view = (LocationGuide) findView(R.id.lg_view);
        pg_phone = (PhoneGuide) findView(R.id.pg_phone);
        tzg_timezone = (TimeZoneGuide) findView(R.id.tzg_timezone);
        tg_time = (TimersGuide) findView(R.id.tg_time);
        tg_countdown = (CountdownGuide) findView(R.id.tg_countdown);
        ll_datahelp = findView(R.id.ll_datahelp);


        rl_search_phone = findView(R.id.rl_search_phone);
        rl_secondtime = findView(R.id.rl_secondtime);
        rl_timepiece = findView(R.id.rl_timepiece);
        rl_countdown = findView(R.id.rl_countdown);
        recycler_map = (RecyclerView) findView(R.id.recycler_map);
        rl_location = findView(R.id.rl_location);
        iv_location_empty = (ImageView) findView(R.id.iv_location_empty);
        rl_step = findView(R.id.rl_step);
        sc_step = (StepClock) findView(R.id.sc_step);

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

        tv_title.setText(Utils4.getTitle(getResources().getConfiguration().locale, zsFunction.getTitle()));
        // The guide overlay only appears when the caller passed isguide=true, and the hand
        // animation loop then runs until onDestroy.
        if (isguide) {
            rl_guide.setVisibility(View.VISIBLE);
            menuhandGuide4();
        }
    }

    /**
     * Runs only the first matching branch. Each branch sets type, shows its panel and runs its
     * setup, while the camera panel is only made visible. A null zsFunction, or an icon name that
     * matches nothing, leaves every panel hidden.
     */
    @Override
    protected void initData() {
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
            // Starts a location request before the record list is built. The argument false is
            // handed to AMapLocationManage as it is.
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
            // initStep picks the gif and which views show. changStep then fills the goal text and
            // the progress ring from today's database row.
            changStep();
        } else if (zsFunction != null && zsFunction.getIconNo().equals("icon_watch_jishi_no")) {
            type = 2;
            initTimers();
            rl_timepiece.setVisibility(View.VISIBLE);
            // Registers this activity so the BLE manager calls setText, setTextColor and OnSave.
            // onDestroy clears the listener again for type 2 and type 8.
            S4BleManager.getInstance().setTimePieceListener(this);
        } else if (zsFunction != null && zsFunction.getIconNo().equals("icon_watch_timezone_no")) {
            type = 1;
            rl_secondtime.setVisibility(View.VISIBLE);
            // The first draw runs with isAnim=true, so it also starts the timezone animation and,
            // if connected, sends the time to the watch.
            setTime(true);
            // Ticks at delay 0 and then every 60000 ms. Each tick goes through handler message 1
            // to setTime(false), which only rewrites the date, time and city text.
            mTimer.schedule(mTimerTask, 0, 1000 * 60);
        } else if (zsFunction != null && zsFunction.getIconNo().equals("icon_watch_countdown_no")) {
            type = 8;
            initCountdown();
            rl_countdown.setVisibility(View.VISIBLE);
            S4BleManager.getInstance().setTimePieceListener(this);
        }
    }

    /**
     * Runs on every return to the screen, for example after SetRingActivity, so the ring name and
     * the play/pause icon match the stored ring and the current alarm state.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (zsFunction != null && zsFunction.getIconNo().equals("icon_watch_sou_no")) {
            initSearchPhone();
            if (BleStatus.getInstance().isStartAlarm()) {
                changeRingStuta(R.drawable.icon_ringitem_pluase);
            } else {
                changeRingStuta(R.drawable.icon_ringitem_play);
            }
        }
    }

    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            ll_datahelp.setVisibility(View.INVISIBLE);
            finish();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }
    };

    /**
     * First stage of the guide loop. The hand starts offset by 1.2×grid_45 on both axes and moves
     * back to its place in 800 ms, linearly; when it ends it shows the scale image and starts
     * scaleGuide4. Each full cycle takes 1600 ms.
     */
    private void menuhandGuide4() {
        Float draw = getResources().getDimension(R.dimen.grid_45);
        translationGuide4 = new AnimatorSet();
        translationGuide4.playTogether(
                ObjectAnimator.ofFloat(iv_menuhand, "translationX", new float[]{1.2f * draw, 0}),
                ObjectAnimator.ofFloat(iv_menuhand, "translationY", new float[]{1.2f * draw, 0}));
        translationGuide4.setDuration(800);
        translationGuide4.setInterpolator(new LinearInterpolator());
        // This listener is what links the stages. onDestroy removes it before cancel so that the
        // end callback raised by cancel cannot start the next stage.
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
     * Second stage of the guide loop. It grows the scale image from 1× to 1.5× in 800 ms, then
     * hides it and calls menuhandGuide4 again, so the two stages alternate for as long as neither
     * listener is removed.
     */
    private void scaleGuide4() {
        scaleGuide4 = new AnimatorSet();
        scaleGuide4.playTogether(
                ObjectAnimator.ofFloat(iv_menuscale, "scaleX", new float[]{1, 1.5f}),
                ObjectAnimator.ofFloat(iv_menuscale, "scaleY", new float[]{1, 1.5f}));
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

    private Animator createRevealAnimator(boolean reveal, int x, int y) {
        float startRadius = 0;
        float endRadius = (float) Math.hypot(ll_datahelp.getHeight(), ll_datahelp.getWidth());
        if (reveal) {
            startRadius = endRadius;
            endRadius = 0;
        }

        Animator anim =
                ViewAnimationUtils.createCircularReveal(ll_datahelp, x, y, startRadius, endRadius);
        anim.setDuration(800);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        if (reveal) {
            anim.addListener(animatorListener);
        }
        return anim;
    }

    /**
     * Position 1 shows the "up" gif and position 3 the "down" gif. Anything else shows the "in"
     * gif, including no selection and position 2. Each has a Chinese and an other-language file.
     */
    private void initDate() {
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
     * EventBus event raised when the phone starts ringing from somewhere else; it switches the
     * icon to pause. tv_ringname is non-null once initView has run.
     */
    @Subscriber(tag = "TAG_SEARCHPHONE")
    public void playPhone(EventBusTag event) {
        if (tv_ringname != null) {
            changeRingStuta(R.drawable.icon_ringitem_pluase);
        }
    }

    /**
     * Opposite of playPhone: when ringing stops elsewhere, the icon goes back to play.
     */
    @Subscriber(tag = "TAG_STOPSEARCHPHONE")
    public void closePhone(EventBusTag event) {
        if (tv_ringname != null) {
            changeRingStuta(R.drawable.icon_ringitem_play);
        }
    }

    /**
     * Puts the given drawable to the left of the ring name. Bounds must be set first because
     * setCompoundDrawables draws with the drawable's own bounds, here WH_image×WH_image, with the
     * fraction cut off by intValue.
     */
    private void changeRingStuta(int resId) {
        Drawable drawable_default = getResources().getDrawable(resId);
        drawable_default.setBounds(0, 0, WH_image.intValue(), WH_image.intValue());
        tv_ringname.setCompoundDrawables(drawable_default, null, null, null);
    }

    /**
     * Positions 1, 2 and 3 map straight to the animation variant, and every other case uses
     * variant 2. initTimers, initCountdown, initMusic and initLocation follow the same mapping.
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

    /**
     * The stored ring value "0" and "1" map to string resources. Any other value is taken as a
     * name whose last four characters are dropped, so "ring.mp3" becomes "ring". The Chinese
     * locale uses getPhoneRing and other locales use getPhoneRingen.
     */
    private void initSearchPhone() {
        if (SPCommon.newInstance().getPhoneRing().equals("0")) {
            tv_ringname.setText(getString(R.string.mosel_ring));
        } else if (SPCommon.newInstance().getPhoneRing().equals("1")) {
            tv_ringname.setText(getString(R.string.office));
        } else {
            try {
                if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                    // A value shorter than four characters makes substring throw, and the catch
                    // below then shows the default ring name.
                    String str_chinese = SPCommon.newInstance().getPhoneRing().substring(0, (SPCommon.newInstance().getPhoneRing().length() - 4));
                    tv_ringname.setText(str_chinese);
                } else {
                    String str_english = SPCommon.newInstance().getPhoneRingen();
                    if (str_english.length() > 4) {
                        tv_ringname.setText(str_english.substring(0, (str_english.length() - 4)));
                    } else {
                        tv_ringname.setText(getString(R.string.mosel_ring));
                    }
                }
            } catch (Exception e) {
                // Any exception in the name handling above falls back to the default ring name
                // rather than leaving the text unset.
                tv_ringname.setText(getString(R.string.mosel_ring));
            }
        }
    }

    /**
     * Runs on the Timer's own thread, so it does not touch views. It sends message 1 to handler,
     * which runs setTime(false) on the main thread.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };
    /**
     * Scheduled only by the timezone panel. onDestroy cancels it and sets it to null.
     */
    private Timer mTimer = new Timer();

    /**
     * Shows the date, time and city for the second timezone. isAnim=true is used for the first
     * draw and after returning from TimezoneManageActivity; it also sends the time to the watch
     * when the connect state is 2 and restarts the guide animation.
     */
    private void setTime(boolean isAnim) {
        // Takes the single most recently added zone that has both IsSelect and IsZone true. With
        // no such row the else branch falls back to Europe/Berlin.
        List<FenvoVelZone> list = DBHelper.getInstance().getDaoSession().getFenvoVelZoneDao().queryBuilder().where(FenvoVelZoneDao.Properties.IsSelect.eq(true), FenvoVelZoneDao.Properties.IsZone.eq(true)).orderDesc(FenvoVelZoneDao.Properties.AddTime).limit(1).list();
        if (list.size() > 0) {
            // The current offset in hours, which includes daylight saving because it uses the
            // current time. For example 19800000 ms / 3600000 = 5.5.
            Float flag = TimeZone.getTimeZone(list.get(0).getZoneName()).getOffset(System.currentTimeMillis()) / (1000 * 60 * 60f);
            String stringgmt = "";
            if (flag > 0) {
                // Whole hours give ":00" and any fraction gives ":30". An offset of 5.5 becomes
                // "GMT+5:30" and an offset of 1 becomes "GMT+1:00".
                stringgmt = ("GMT+" + flag.intValue() + ":" + (flag - flag.intValue() == 0 ? "00" : "30"));
            } else {
                // For zero or negative offsets the sign comes from intValue itself, so -3.5 gives
                // intValue -3 and fraction 0.5, which makes "GMT-3:30".
                stringgmt = ("GMT" + flag.intValue() + ":" + (Math.abs(flag) - Math.abs(flag.intValue()) == 0 ? "00" : "30"));
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone(stringgmt));
            // Calendar.MONTH counts from 0, so 1 is added; in March the text reads year/3/day.
            tv_data.setText(calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + (calendar.get(Calendar.DAY_OF_MONTH)));
            tv_time.setText(ToolUtil.numToString(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + ToolUtil.numToString(calendar.get(Calendar.MINUTE)));
            if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                tv_city.setText(list.get(0).getCity());
            } else {
                tv_city.setText(list.get(0).getCityen());
            }
            // The text above is refreshed on every timer tick. Sending the time to the watch and
            // restarting the animation only happen when isAnim is set.
            if (isAnim) {
                if (BleStatus.getInstance().getConnectState() == 2) {
                    SecondTime(calendar);
                }
                // In this branch, position 2 and the unselected case both fall to variant 2, and
                // the locale chooses which city name the animation shows.
                if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 1) {
                    if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                        tzg_timezone.startAnim(1, TimeZone.getTimeZone(stringgmt), list.get(0).getCity());
                    } else {
                        tzg_timezone.startAnim(1, TimeZone.getTimeZone(stringgmt), list.get(0).getCityen());
                    }
                } else if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 3) {
                    if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                        tzg_timezone.startAnim(3, TimeZone.getTimeZone(stringgmt), list.get(0).getCity());
                    } else {
                        tzg_timezone.startAnim(3, TimeZone.getTimeZone(stringgmt), list.get(0).getCityen());
                    }
                } else {
                    if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                        tzg_timezone.startAnim(2, TimeZone.getTimeZone(stringgmt), list.get(0).getCity());
                    } else {
                        tzg_timezone.startAnim(2, TimeZone.getTimeZone(stringgmt), list.get(0).getCityen());
                    }
                }
            }
        } else {
            // Fallback for when no zone is selected. It uses the same offset-to-"GMT±h:mm"
            // conversion, and the city label comes from the berlin string resource.
            Float flag = TimeZone.getTimeZone("Europe/Berlin").getOffset(System.currentTimeMillis()) / (1000 * 60 * 60f);
            String stringgmt = "";
            if (flag > 0) {
                stringgmt = ("GMT+" + flag.intValue() + ":" + (flag - flag.intValue() == 0 ? "00" : "30"));
            } else {
                stringgmt = ("GMT" + flag.intValue() + ":" + (Math.abs(flag) - Math.abs(flag.intValue()) == 0 ? "00" : "30"));
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone(stringgmt));
            tv_data.setText(calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + (calendar.get(Calendar.DAY_OF_MONTH)));
            tv_time.setText(ToolUtil.numToString(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + ToolUtil.numToString(calendar.get(Calendar.MINUTE)));
            if (isAnim) {
                if (BleStatus.getInstance().getConnectState() == 2) {
                    SecondTime(calendar);
                }
                if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 1) {
                    tzg_timezone.startAnim(1, TimeZone.getTimeZone(stringgmt), getString(R.string.berlin));
                } else if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 2) {
                    tzg_timezone.startAnim(2, TimeZone.getTimeZone(stringgmt), getString(R.string.berlin));
                } else if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 3) {
                    tzg_timezone.startAnim(3, TimeZone.getTimeZone(stringgmt), getString(R.string.berlin));
                } else {
                    tzg_timezone.startAnim(2, TimeZone.getTimeZone(stringgmt), getString(R.string.berlin));
                }
            }
        }
    }

    /**
     * Created when the activity is constructed, so it handles messages on the main thread. Message
     * 1 comes from the timer and message 2 from TaskThread once allApps is filled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setTime(false);
            } else if (msg.what == 2) {
                // An empty app list shows the "no music" view in place of the list, but the
                // adapter still gets the list either way.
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

    /**
     * Loads the installed app list off the main thread, because that can be slow. Views are only
     * updated once message 2 reaches handler.
     */
    class TaskThread extends Thread {

        @Override
        public void run() {
            allApps = SystemAppUtils.getZSAppInfos(APPContextHelper.getApplicationContext());
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Sends the given calendar to the watch as its second time. On success it clears the stored
     * command response; a failure is only logged and the screen is not changed.
     */
    private void SecondTime(Calendar calendar) {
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
    // 定时器

    private void initTimers() {
        // Picks the timer guide animation with the same position mapping as initAnim. rl_timepiece
        // is made visible by initData after this call.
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
     * Turns a count of hundredths of a second into "mm:ss.hh". For example, 12345 gives hh=45, 123
     * seconds, m=2 and s=3, so "02:03.45". Minutes are not wrapped, so 6000 seconds shows as
     * "100:00.00". Locale.CHINA keeps the digits ASCII whatever the device locale.
     */
    private String getStringTime(long cent) {
        int ms = (int) (cent % 100);
        int s = (int) (cent / 100);
        int m = s / 60;
        s = s % 60;
        return String.format(Locale.CHINA, "%02d:%02d.%02d", m, s, ms);
    }

    /**
     * Stores the time value together with the text shown for it, through insertOrReplace. It is
     * synchronized because the BLE manager may call OnSave from a thread other than the main one.
     */
    private synchronized void saveIime(long times, String str) {
        DBHelper.getInstance().getDaoSession().getFenvoVelPieceDao().insertOrReplace(new FenvoVelPiece(times, str));
    }

    /**
     * Inside these callbacks `type` is the parameter (1 timepiece, 2 countdown), which hides the
     * field. Only timepiece saves are stored, and they store the text setText last wrote.
     */
    @Override
    public void OnSave(Long times, int type) {
        // The isFinishing check stops a closing activity from writing a row when a late callback
        // arrives.
        if (!isFinishing() && tv_timepiece != null) {
            if (type == 1) {
                saveIime(times, tv_timepiece.getText().toString().trim());
            }
        }
    }

    /**
     * Routes a time in hundredths to the timepiece text (type 1) or the countdown text (type 2),
     * formatted by getStringTime.
     */
    @Override
    public void setText(Long time, int type) {
        if (tv_timepiece != null && !isFinishing()) {
            if (type == 1) {
                tv_timepiece.setText(getStringTime(time));
            }
        }
        if (tv_countdown_time != null && !isFinishing()) {
            if (type == 2) {
                tv_countdown_time.setText(getStringTime(time));
            }
        }
    }

    /**
     * Same routing as setText, but for the text color the BLE manager sends.
     */
    @Override
    public void setTextColor(int color, int type) {
        if (tv_timepiece != null && !isFinishing()) {
            if (type == 1) {
                tv_timepiece.setTextColor(color);
            }
        }
        if (tv_countdown_time != null && !isFinishing()) {
            if (type == 2) {
                tv_countdown_time.setTextColor(color);
            }
        }
    }

    // 倒计时
    private void initCountdown() {
        // Picks the countdown guide animation with the same position mapping as initAnim. The view
        // is tg_countdown, not tg_time.
        if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 1) {
            tg_countdown.startAnim(1);
        } else if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 2) {
            tg_countdown.startAnim(2);
        } else if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 3) {
            tg_countdown.startAnim(3);
        } else {
            tg_countdown.startAnim(2);
        }
    }

    /**
     * Step count from the previous changStep call, used as the start of the progress animation. It
     * begins at 0, so the first draw always animates up from empty.
     */
    private int lastStep = 0;
    /**
     * Target position of the ring on a scale where the full goal equals 301.
     */
    private int toProgress = 0;

    /**
     * EventBus event for a new step count. It is ignored while finishing, because changStep reads
     * the database and updates views.
     */
    @Subscriber(tag = "TAG_STEPHOME")
    public void stepchange(EventBusTag event) {
        if (isFinishing()) {
            return;
        }
        changStep();
    }

    /**
     * Watch type 2 hides the numeric step text and the ring and uses the gifs ending in _s4. Other
     * watch types keep them visible. Position 1 picks up, 3 picks down and anything else picks in.
     */
    private void initStep() {
        if (SPCommon.newInstance().getWatchType() == 2) {
            tv_step.setVisibility(View.GONE);
            sc_step.setVisibility(View.GONE);
            if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 1) {
                if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                    gif_step.setImageResource(R.drawable.gif_walk_up_s4);
                } else {
                    gif_step.setImageResource(R.drawable.gif_walk_up_en_s4);
                }
            } else if (zsFunction.getIsSelect() && zsFunction.getSelectPosition() == 3) {
                if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                    gif_step.setImageResource(R.drawable.gif_walk_down_s4);
                } else {
                    gif_step.setImageResource(R.drawable.gif_walk_down_en_s4);
                }
            } else {
                if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                    gif_step.setImageResource(R.drawable.gif_walk_in_s4);
                } else {
                    gif_step.setImageResource(R.drawable.gif_walk_in_en_s4);
                }
            }
        } else {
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
    }

    /**
     * Reads today's steps and the goal of user id 1 and animates sc_step from lastStep to the new
     * value. For example, 5000 steps against an 8000 goal gives 5000/8000×301 = 188.
     */
    private void changStep() {
        int[] mNowTime = ToolUtil.getYMD(new Date());
        List<ZSUser> listUSER = DBHelper.getInstance().getDaoSession().getZSUserDao().queryBuilder().where(ZSUserDao.Properties.Id.eq(1)).list();
        // The date key is built as year-month-day, with month and day passed through numToString,
        // and must match StepTimeString exactly or no row is found.
        List<ZSStep> listStep = DBHelper.getInstance().getDaoSession().getZSStepDao().queryBuilder().where(ZSStepDao.Properties.StepTimeString.eq(mNowTime[0] + "-" + ToolUtil.numToString(mNowTime[1]) + "-" + ToolUtil.numToString(mNowTime[2]))).list();
        if (listStep.size() > 0) {
            ZSStep zsStep = listStep.get(0);
            // A goal is only divided by when a user row exists and its goal is non-null and
            // non-zero, which avoids dividing by zero.
            if (((listUSER.size() != 0)) && listUSER.get(0).getStepObject() != null && listUSER.get(0).getStepObject() != 0) {
                toProgress = (int) (zsStep.getStep() * 1.0 / listUSER.get(0).getStepObject() * 301.0);// 301
                sc_step.initProgress((int) (lastStep * 1.0 / listUSER.get(0).getStepObject() * 301.0), toProgress);
                tv_object.setText(listUSER.get(0).getStepObject() + "");
            } else {
                tv_object.setText("0");
                // With no usable goal the divisor is 1, so the target is steps×301 and has no cap,
                // while the goal text shows "0".
                toProgress = (int) (zsStep.getStep() * 1.0 / 1.0 * 301.0);// 301
                sc_step.initProgress((int) (lastStep * 1.0 / 1.0 * 301.0), toProgress);
            }
            // Saved after drawing so the next call animates from this count rather than from 0.
            lastStep = zsStep.getStep();
        } else {
            // No row for today resets the ring to 0. The goal text still shows the stored goal
            // when a user row exists.
            toProgress = 0;
            sc_step.initProgress(0, 0);
            if (listUSER.size() > 0) {
                tv_object.setText(listUSER.get(0).getStepObject() != null ? (listUSER.get(0).getStepObject() + "") : "0");
            } else {
                tv_object.setText("0");
            }
        }
    }

    /**
     * Sets up the horizontal list of music apps and its guide animation, then loads the apps on
     * TaskThread. Message 2 fills the adapter when the load ends.
     */
    private void initMusic() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_music.setLayoutManager(mLayoutManager);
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
        // After 500 ms it asks for notification access through PermissionSetting. OnMiusic checks
        // the same access before it opens any app.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionSetting.openNotifiPermission(S4WidgetsHelpActivity.this, getString(R.string.music_notification_permission));
            }
        }, 500);
    }

    /**
     * Opening a music app needs notification access. Without it the user is prompted again and
     * nothing is launched.
     */
    @Override
    public void OnMiusic(ZSAppInfo miziuc) {
        if (!PermissionSetting.isNotificationListenerServiceEnabled(this)) {
            PermissionSetting.openNotifiPermission(this, getString(R.string.music_notification_permission));
            return;
        }
        if (miziuc != null) {
            try {
                // Builds an explicit launch from the stored package and class name.
                // FLAG_ACTIVITY_NEW_TASK starts the app in its own task.
                ComponentName mComponentName = new ComponentName(miziuc.getAppPackage(), miziuc.getAppClass());
                Intent intent = new Intent();
                intent.setComponent(mComponentName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                // Any failure to build or start the launch, such as an app that is no longer
                // installed, ends in a short toast.
                ToastUtil.getInstance(S4WidgetsHelpActivity.this).showShort(getString(R.string.open_music_fail));
            }
        }
    }

    /**
     * EventBus event telling the screen the location records changed; it rebuilds the list and
     * asks the server again.
     */
    @Subscriber(tag = "TAG_LOCATIONHASCHANGE")
    public void change(EventBusTag event) {
        initLocation();
    }

    /**
     * Language flag for getSendRecord: "0" for Chinese and "1" for any other language, set in
     * initLocation.
     */
    private String is_en = "0";

    /**
     * Each call builds a new layout manager and adapter, shows the cached records newest first,
     * then asks the server for a fresh list that onSuccess handles. With no cached rows, the empty
     * image and list keep their visibility from the layout.
     */
    private void initLocation() {
        if (!curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            is_en = "1";
        }
        recycler_map.setLayoutManager(new LinearLayoutManager(this));
        recycler_map.setHasFixedSize(true);
        widgetsHelpLocationAdapter = new WidgetsHelpLocationAdapter(this);
        recycler_map.setAdapter(widgetsHelpLocationAdapter);

        List<ZSSendRecord> list = DBHelper.getInstance().getDaoSession().getZSSendRecordDao().queryBuilder().orderDesc(ZSSendRecordDao.Properties.Origin_time).list();
        if (list.size() > 0) {
            widgetsHelpLocationAdapter.setData(list);
            iv_location_empty.setVisibility(View.GONE);
            recycler_map.setVisibility(View.VISIBLE);
        }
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
     * Code 1 in obj[0] means obj[1] is the record list. Any other code is ignored, which leaves
     * the cached list on screen.
     */
    @Override
    public void onSuccess(Object... obj) {
        if (((int) obj[0]) == 1) {
            List<ZSSendRecord> list = (List<ZSSendRecord>) obj[1];
            widgetsHelpLocationAdapter.setData(list);
            iv_location_empty.setVisibility(View.GONE);
            recycler_map.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                ZSSendRecord zsSendRecord = list.get(i);
                // Heads are only stored for a record whose origin time has no saved heads yet, so
                // a record seen before does not write its heads twice.
                List<ZSHead> listzsHead = DBHelper.getInstance().getDaoSession().getZSHeadDao().queryBuilder().where(ZSHeadDao.Properties.Headtime.eq(zsSendRecord.getOrigin_time())).list();
                if (listzsHead.size() == 0) {
                    for (int j = 0; j < zsSendRecord.getList().size(); j++) {
                        ZSHead zsHead = (ZSHead) zsSendRecord.getList().get(j);
                        zsHead.setHeadtime(zsSendRecord.getOrigin_time());
                        // Entries with a null or empty head string are skipped, though they keep
                        // the headtime stamp in memory.
                        if (zsHead.getHead() != null && zsHead.getHead().length() > 0) {
                            DBHelper.getInstance().getDaoSession().getZSHeadDao().insertOrReplace(zsHead);
                        }
                    }
                }
            }
            // All records are written in one transaction, and insertOrReplace updates rows that
            // are already there. The enter-map flag is then set in preferences.
            DBHelper.getInstance().getDaoSession().getZSSendRecordDao().insertOrReplaceInTx(list);
            SPCommon.newInstance().setEnterMap(true);
        }
    }

    /**
     * Only logged; the screen keeps whatever cached records initLocation showed.
     */
    @Override
    public void onError(String error) {
        LogUtil.e("获取列表失败");
    }

    /**
     * Back from the toolbar, the guide overlay or the system goes through here. Result 1111 is
     * only set in guide mode, so the caller's onActivityResult sees it only then.
     */
    @Override
    public void onBackPressed() {
        if (isguide) {
            setResult(1111);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the phone alarm and swaps the icon to match. The EventBus tags can also
            // change the icon when the alarm starts or stops elsewhere.
            case R.id.tv_ringname:
                if (BleStatus.getInstance().isStartAlarm()) {
                    BleStatus.getInstance().stopAlarm();
                    changeRingStuta(R.drawable.icon_ringitem_play);
                } else {
                    BleStatus.getInstance().startAlarm(false);
                    changeRingStuta(R.drawable.icon_ringitem_pluase);
                }
                break;
            case R.id.ll_secondtime:
                // Opened for a result so onActivityResult can rerun setTime(true) with the zone
                // that is now selected.
                startActivityForResult(new Intent(this, TimezoneManageActivity.class), ZONEREQUEST);
                break;
            case R.id.iv_back_guide:
                onBackPressed();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            // Opens the description screen for this panel, with the type code passed in the "type"
            // extra.
            case R.id.iv_query:
                Intent intent;
                intent = new Intent(this, WidgetsDescribeActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
                break;
            case R.id.tv_setlocation:
                startActivity(new Intent(this, LocationSetActivity.class));
                break;
            case R.id.tv_setring:
                startActivity(new Intent(this, SetRingActivity.class));
                break;
            case R.id.tv_setpiece:
                startActivity(new Intent(this, TimepieceHistoryActivity.class));
                break;
            // Opened for a result so the goal and progress are reread by changStep when the user
            // returns.
            case R.id.ll_step:
                startActivityForResult(new Intent(this, S4MeasureBodyActivity.class), STEPREQUEST);
                break;
            case R.id.tv_map:
                startActivity(new Intent(this, LocationDetailActivity.class));
                break;
            default:
                break;
        }
    }

    // 权限请求
    private void MayRequestLocation() {
        // Asks only for READ_PHONE_STATE, and DefaultRationale is shown when the system needs an
        // explanation. No granted or denied callback is attached, so the result is not used here.
        AndPermission.with(this)
                .permission(Manifest.permission.READ_PHONE_STATE)
                .rationale(new DefaultRationale())
                .start();
    }

    /**
     * Request codes checked in onActivityResult; only the request code is compared, not the result
     * code.
     */
    private static final int ZONEREQUEST = 110;
    private static final int STEPREQUEST = 111;

    /**
     * Releases everything the panels hooked up: the EventBus registration, the BLE listener, the
     * looping guide animation and the timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Only the timepiece (2) and countdown (8) panels set the BLE listener, so only they clear
        // it.
        if (type == 2 || type == 8) {
            S4BleManager.getInstance().setTimePieceListener(null);
        }
        if (translationGuide4 != null) {
            // Listeners are removed before cancel, because cancel fires onAnimationEnd and the end
            // handler would otherwise start the next stage of the loop.
            translationGuide4.removeAllListeners();
            translationGuide4.cancel();
        }
        if (scaleGuide4 != null) {
            scaleGuide4.removeAllListeners();
            scaleGuide4.cancel();
        }
        // Cancelling the Timer stops later ticks, so message 1 no longer calls setTime after the
        // activity is gone.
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
     * Refreshes whichever panel launched the screen, whatever the result code. A zone change sends
     * the new time to the watch and replays the animation; a step return recomputes the ring.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ZONEREQUEST) {
            setTime(true);
        } else if (requestCode == STEPREQUEST) {
            changStep();
        }
    }

}
