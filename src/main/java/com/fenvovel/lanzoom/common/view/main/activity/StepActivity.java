/*
 * Shows today's step count, distance and calories, above a pager of line-chart fragments placed
 * seven days apart. initView builds one fragment and one week label per page in the same loop, so
 * fragments and weekList share indices. It then opens the pager on the newest page and fills the
 * figures from today's database row. setSteps runs again on every "TAG_STEPHOME" event, and each
 * page change posts "TAG_STEPCHANGE" and updates the week label. For watch type 4 the BLE
 * manager's step timer is stopped and started here, and stopped again in onDestroy.
 */
package com.fenvovel.lanzoom.common.view.main.activity;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.veltatra.library.utils.ToolUtil;
import com.veltatra.library.widgets.NumberAnimTextView;
import com.smartmovt.sleepstatus.jni.JNIUtils;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.base.BaseFragment;
import com.fenvovel.lanzoom.bean.ZSStep;
import com.fenvovel.lanzoom.bean.ZSUser;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleManagerBase;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.utils.EventBusTag;
import com.fenvovel.lanzoom.common.view.main.adapter.SleepLineAdapter;
import com.fenvovel.lanzoom.common.view.main.fragment.Fragment_step_linechart;
import com.fenvovel.lanzoom.dao.ZSStepDao;
import com.fenvovel.lanzoom.dao.ZSUserDao;
import com.fenvovel.lanzoom.widgets.CustomTextView;
import com.fenvovel.lanzoom.widgets.WaveHelper;
import com.fenvovel.lanzoom.widgets.WaveLoadingView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 计步详情页面
 */
public class StepActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private NumberAnimTextView nat_km,  nat_kcal;
    private NumberAnimTextView tv_step;
    private CustomTextView now_week;
    private ViewPager vp_line;
    private SleepLineAdapter sleepLineAdapter;
    private ArrayList<BaseFragment> fragments = null;
    private WaveLoadingView wlv_wave;
    private WaveHelper mWaveHelper;

    private ArrayList<String> weekList = new ArrayList<>();
    /**
     * Step count shown by the previous refresh, used as the start value of the number animation so
     * the figure counts from the old total; it stays 0 until a row for today has been found.
     */
    private int lastStep=0;

    @Override
    protected void initView() {
        if(SPCommon.newInstance().getWatchType()==4){
            BleManagerBase.getInstance().stepStopTimer();
            BleManagerBase.getInstance().stepStartTimer();
        }
        // Registered before any data loads and unregistered in onDestroy; stepchange receives the
        // "TAG_STEPHOME" events.
        EventBus.getDefault().register(this);
        initStatusBar(R.color.color_1a8bf2);
        ymd = ToolUtil.getYMD(new Date());
        // The page count comes from the distance between the first loaded record's time and now;
        // with no rows daysCount is 0, which still yields one page.
        List<ZSStep> list = DBHelper.getInstance().getDaoSession().getZSStepDao().loadAll();
        if (list.size() > 0) {
            daysCount = ToolUtil.betweenDaysCount(list.get(0).getStepTime(), System.currentTimeMillis());
        } else {
            daysCount = 0;
        }
        jniUtils = new JNIUtils();
        fragments = new ArrayList<>();
        // Page i is shifted back (daysCount - i) * 7 days from today, so for daysCount 3 the
        // offsets are 21, 14, 7 and 0 days. The last page is always the current date, and the
        // result of ymd[2] minus the offset, possibly negative, goes to getDateNotNow.
        for (int i = 0; i <= daysCount; i++) {
            int[] dates = ToolUtil.getDateNotNow(ymd[0], ymd[1], ymd[2] - (daysCount - i) * 7);
            fragments.add(Fragment_step_linechart.newInstance(i, dates[0], dates[1], dates[2]));
            initWeekList(dates[0], dates[1], dates[2]);
        }
        now_week = (CustomTextView) findView(R.id.now_week);
        nat_km = (NumberAnimTextView) findView(R.id.nat_km);
        tv_step = (NumberAnimTextView) findView(R.id.tv_step);
        nat_kcal = (NumberAnimTextView) findView(R.id.nat_kcal);
        vp_line = (ViewPager) findView(R.id.vp_line);
        wlv_wave = (WaveLoadingView) findView(R.id.wlv_wave);
        mWaveHelper = new WaveHelper(wlv_wave);
        vp_line.setOffscreenPageLimit(1);
        sleepLineAdapter = new SleepLineAdapter(getSupportFragmentManager(), fragments);
        vp_line.setAdapter(sleepLineAdapter);
        // Opens on the last page, today's; its label is read from weekList at the same index
        // because both lists grew together.
        vp_line.setCurrentItem(sleepLineAdapter.getCount() - 1);
        now_week.setText(weekList.get(vp_line.getCurrentItem()));
        vp_line.addOnPageChangeListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        wlv_wave.setShapeType(WaveLoadingView.ShapeType.SQUARE);
        wlv_wave.setWaveColor(Color.parseColor("#ff90ccfd"),
                Color.parseColor("#fff0f9ff"));
        mWaveHelper.start();
        setSteps();
    }

    /**
     * Takes the start of the week holding the given date from getWeakOfDay and adds six days for
     * its end. A week ending after today gets the now_week string; other weeks get "yy/m/d~m/d",
     * with the year repeated on the end date when the week spans two years.
     */
    private void initWeekList(int year, int month, int day) {
        int[] days = ToolUtil.getWeakOfDay(year, month, day);
        int[] date = ToolUtil.getDateNotNow(days[0], days[1],
                days[2] + 6);
        // Year, then month, then day comparison: true exactly when the week's end date is later
        // than today.
        if (date[0] > ymd[0] || date[0] == ymd[0] && date[1] > ymd[1] || date[0] == ymd[0] && date[1] == ymd[1]
                && date[2] > ymd[2]) {
            weekList.add(getString(R.string.now_week));
        } else {
            if (days[0] == date[0]) {
                weekList.add(days[0] % 100 + "/" + days[1] + "/" + days[2]
                        + "~" + date[1] + "/" + date[2]);
            } else {
                weekList.add(days[0] % 100 + "/" + days[1] + "/" + days[2]
                        + "~" + date[0] % 100 + "/" + date[1] + "/"
                        + date[2]);
            }
        }
    }

    @Subscriber(tag = "TAG_STEPHOME")
    public void stepchange(EventBusTag item) {
        // An event arriving while the activity is finishing is dropped, so no views are updated.
        if(isFinishing()){
            return;
        }
        setSteps();
    }

    private void setSteps() {
        // ymd is refreshed on every call so a page left open past midnight queries the new day.
        ymd = ToolUtil.getYMD(new Date());
        // Matches the row whose StepTimeString equals the year, numToString month and numToString
        // day joined by "-"; only the first match is used.
        List<ZSStep> zsSteps = DBHelper.getInstance().getDaoSession().getZSStepDao().queryBuilder().where(ZSStepDao.Properties.StepTimeString.eq(ymd[0] + "-" + ToolUtil.numToString(ymd[1]) + "-" + ToolUtil.numToString(ymd[2]))).list();
        if (zsSteps.size() > 0) {
            ZSStep zsStep = zsSteps.get(0);
            tv_step.setNumberString(""+lastStep, "" + zsStep.getStep());
            nat_kcal.setText(ToolUtil.getDecimal(zsStep.getCalorie() / 1000.0));
            // Watch types 2 and 3 show the stored distance; every other type derives it from the
            // step count and the user's height.
            if (SPCommon.newInstance().getWatchType() == 2 || SPCommon.newInstance().getWatchType() == 3) {
                nat_km.setText(ToolUtil.getDecimal(zsStep.getDistance() / 1000.0));
            } else {
                nat_km.setText(getDistance(zsStep.getStep()));
            }
            lastStep = zsStep.getStep();
        }else{
            // With no row for today every figure shows zero, while lastStep keeps its earlier
            // value.
            tv_step.setNumberString("0");
            nat_km.setText("0.00");
            nat_kcal.setText("0.00");
        }
    }
    private JNIUtils jniUtils;
    private int[] ymd;

    private String getDistance(int step) {
        // Requires a user row with id 1; an empty query result makes get(0) throw.
        ZSUser user = (ZSUser) DBHelper.getInstance().getDaoSession().getZSUserDao().queryBuilder().where(ZSUserDao.Properties.Id.eq(1)).list().get(0);
        double dist = jniUtils.getDistance(user.getHeight(), step);
        // The JNI result is divided by 1000 before formatting, like the stored distance in
        // setSteps.
        return ToolUtil.getDecimal(dist / 1000.0);
    }

    private int daysCount;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_step;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Posted with an empty tag object on every page change; position is only used for the
        // label.
        EventBus.getDefault().post(new EventBusTag(),"TAG_STEPCHANGE");
        now_week.setText(weekList.get(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    @Override
    protected void onDestroy() {
        // The timer is stopped only for watch type 4, matching the condition under which initView
        // started it.
        if(SPCommon.newInstance().getWatchType()==4){
            BleManagerBase.getInstance().stepStopTimer();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
