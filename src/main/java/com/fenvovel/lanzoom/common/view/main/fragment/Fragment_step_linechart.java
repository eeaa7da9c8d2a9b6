/*
 * Loads seven consecutive days of step counts from the local database and hands them to a line
 * chart. onCreate fixes a reference date from the arguments, falling back to today's date when
 * there are none. initView derives the window's first day from that date and sets up the chart's
 * two circle images. initData then queries the seven days in order, filling a value list, a label
 * list and a per-day flag array that stay index-aligned, and passes all three to the chart. A
 * TAG_STEPCHANGE event rebuilds the whole window while the fragment is attached.
 */
package com.fenvovel.lanzoom.common.view.main.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;

import com.veltatra.library.utils.ToolUtil;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseFragment;
import com.fenvovel.lanzoom.bean.ZSStep;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.utils.EventBusTag;
import com.fenvovel.lanzoom.dao.ZSStepDao;
import com.fenvovel.lanzoom.widgets.LineGraphicView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 历史记录
 */
public class Fragment_step_linechart extends BaseFragment {

    private int[] ymd;
    private int year;
    private int month;
    private int day;

    /**
     * onCreate reads back only year, month and day from this bundle.
     */
    public static Fragment_step_linechart newInstance(int index, int year, int month, int day) {
        Fragment_step_linechart fragment = new Fragment_step_linechart();
        Bundle bundle = new Bundle();
        bundle.putInt("position", index);
        bundle.putInt("year", year);
        bundle.putInt("month", month);
        bundle.putInt("day", day);
        fragment.setArguments(bundle);
        return fragment;
    }

    private int[] weakOfDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Today's date is kept in ymd because getDatas compares every charted day against it. If
        // arguments exist but lack a key, Bundle.getInt yields 0 rather than the fallback.
        ymd = ToolUtil.getYMD(new Date());
        year = getArguments() != null ? getArguments().getInt("year") : ymd[0];
        month = getArguments() != null ? getArguments().getInt("month") : ymd[1];
        day = getArguments() != null ? getArguments().getInt("day") : ymd[2];
    }

    private ArrayList<Long> yList = new ArrayList<>();
    private ArrayList<String> xRawDatas = new ArrayList<>();

    /**
     * One flag per charted day, indexed 0 to 6 like the getDatas index; getDatas sets it true only
     * for days later than today.
     */
    private boolean[] isOld = new boolean[]{false, false, false, false, false, false, false};

    private LineGraphicView lgv_sleep;
    private int stepcount;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_linechart;
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy; without it the TAG_STEPCHANGE subscriber is
        // never called.
        EventBus.getDefault().register(this);

        Drawable drawableDefout = getResources().getDrawable(R.drawable.icon_circle_step_no);
        // Both casts need the resources to be bitmap drawables, otherwise a ClassCastException is
        // thrown.
        BitmapDrawable bd = (BitmapDrawable) drawableDefout;
        Drawable drawable = getResources().getDrawable(R.drawable.icon_circle_step_yes);
        BitmapDrawable bd2 = (BitmapDrawable) drawable;
        lgv_sleep = (LineGraphicView) findView(R.id.lgv_sleep);
        lgv_sleep.setCircleBitmap(bd.getBitmap(), bd2.getBitmap());

        // The returned year/month/day triple is the first day of the window; initData adds 0 to 6
        // to its day.
        weakOfDay = ToolUtil.getWeakOfDay(year, month, day);

    }

    /**
     * 数据库改变
     */
    @Subscriber(tag = "TAG_STEPCHANGE")
    public void stepchange(EventBusTag tag) {
        // Skips the rebuild when the fragment is not attached to an activity.
        if (!isAdded()) return;
        initData();
    }

    protected Handler handler = new Handler();

    @Override
    protected void initData() {
        // The lists are cleared because getDatas only appends; without this a second call would
        // chart fourteen points.
        stepcount = 0;
        max = 0;
        yList.clear();
        xRawDatas.clear();
        // Days are fetched in order so that index i of yList, xRawDatas and isOld all describe the
        // same day.
        getDatas(yList, ToolUtil.getDateNotNow(weakOfDay[0], weakOfDay[1], weakOfDay[2]), 0);
        getDatas(yList, ToolUtil.getDateNotNow(weakOfDay[0], weakOfDay[1], weakOfDay[2]+1), 1);
        getDatas(yList, ToolUtil.getDateNotNow(weakOfDay[0], weakOfDay[1], weakOfDay[2]+2), 2);
        getDatas(yList, ToolUtil.getDateNotNow(weakOfDay[0], weakOfDay[1], weakOfDay[2]+3), 3);
        getDatas(yList, ToolUtil.getDateNotNow(weakOfDay[0], weakOfDay[1], weakOfDay[2]+4), 4);
        getDatas(yList, ToolUtil.getDateNotNow(weakOfDay[0], weakOfDay[1], weakOfDay[2]+5), 5);
        getDatas(yList, ToolUtil.getDateNotNow(weakOfDay[0], weakOfDay[1], weakOfDay[2]+6), 6);
        // The y-axis top is the highest daily count plus 200, so a peak of 8000 steps gives 8200
        // and a week without records gives 200; the bottom is 0.
        lgv_sleep.setData(yList, xRawDatas, (float) (max + 200), 0, isOld);
        lgv_sleep.initTickAnimation();
    }


    private int max;

    /**
     * 获取数据
     */
    private synchronized void getDatas(ArrayList<Long> yList, final int[] ymd, int index) {
        List<ZSStep> datas = DBHelper.getInstance().getDaoSession().getZSStepDao()
                .queryBuilder().where(ZSStepDao.Properties.StepTimeString.eq(ymd[0] + "-" + ToolUtil.numToString(ymd[1]) + "-" + ToolUtil.numToString(ymd[2]))).list();
        if (datas.size() > 0) {
            stepcount += datas.get(0).getStep();
            max = max > datas.get(0).getStep() ? max : datas.get(0).getStep();
            yList.add(Long.valueOf(datas.get(0).getStep()));
        } else
            yList.add(0l);
        // Compares year, then month, then day against today; a day two days after today sets the
        // flag, while today itself leaves it false.
        if (ymd[0] > this.ymd[0] || ymd[0] == this.ymd[0] && ymd[1] > this.ymd[1] || ymd[0] == this.ymd[0] && ymd[1] == this.ymd[1] && ymd[2] > this.ymd[2]) {
            isOld[index] = true;
        } else {
            isOld[index] = false;
        }
        // Labels are month/day as plain numbers, for example 3/7.
        xRawDatas.add(ymd[1] + "/" + ymd[2]);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
