/*
 * Creates or edits a weekly schedule entry. Three wheels pick weekday, hour and minute, three
 * buttons pick type 0, 1 or 2, and a text field holds the title. initView builds a fresh entry or
 * reads one from the intent, sets every wheel from it and wires each wheel to recompute the
 * countdown through getRemainTime. Saving needs BleStatus connect state 2 and a non-empty title,
 * writes the wheel values back into the entry and returns it with result code 1028.
 */
package com.fenvovel.lanzoom.S2.view.menu.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToastUtil;
import com.veltatra.library.utils.ToolUtil;
import com.veltatra.library.widgets.pickerview.OnItemSelectedListener;
import com.veltatra.library.widgets.pickerview.WheelView;
import com.veltatra.library.widgets.pickerview.adapter.ArrayWheelAdapter;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.util.Utils2;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSSchedulerInfo2;
import com.fenvovel.lanzoom.common.helper.BleStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class S2EditSchedulerActivity extends BaseActivity implements View.OnClickListener {


    private WheelView wv_hour;
    private WheelView wv_min;
    private WheelView wv_date;

    private ArrayList<String> hourList;
    private ArrayList<String> minList;
    private boolean isAdd;
    private EditText ed_add;
    private ZSSchedulerInfo2 info;


    private Locale curLocale;
    private TextView tv_time;
    /**
     * Today's date is captured once in initView, and getRemainTime measures every countdown from
     * it.
     */
    private int[] ymd;
    /**
     * Today's weekday number, compared directly with entry week numbers in getRemainTime.
     */
    private int dayOfWeek;

    private TextView tv_schedul_one;
    private TextView tv_schedul_two;
    private TextView tv_schedul_three;

    private int schedulType;

    /**
     * Filled from R.array.weeks; date wheel index i corresponds to week number i + 1.
     */
    private ArrayList<String> weeks = new ArrayList<>();

    @Override

    protected void initView() {


        // The extra defaults to true, so with no flag the screen starts a new entry; when false
        // the caller must supply a ZSSchedulerInfo2 under schedulerInfo.
        isAdd = getIntent().getBooleanExtra("isAdd", true);
        if (isAdd) {
            info = new ZSSchedulerInfo2(1, 0, 0, "", "", false, 0);
        } else {
            info = (ZSSchedulerInfo2) getIntent().getSerializableExtra("schedulerInfo");
        }


        curLocale = getResources().getConfiguration().locale;

        ymd = ToolUtil.getYMD(new Date());
        dayOfWeek = ToolUtil.getDayOfWeek(ymd[0], ymd[1], ymd[2]);
        List<String> weekName = Arrays.asList(getResources().getStringArray(R.array.weeks));
        weeks.clear();
        weeks.addAll(weekName);


        wv_date = (WheelView) findViewById(R.id.wv_date);
        wv_hour = (WheelView) findViewById(R.id.wv_hour);
        wv_min = (WheelView) findViewById(R.id.wv_min);

        tv_time = (TextView) findViewById(R.id.tv_time);
        ed_add = (EditText) findViewById(R.id.ed_add);
        tv_schedul_one = (TextView) findViewById(R.id.tv_schedul_one);
        tv_schedul_two = (TextView) findViewById(R.id.tv_schedul_two);
        tv_schedul_three = (TextView) findViewById(R.id.tv_schedul_three);
        tv_schedul_one.setOnClickListener(this);
        tv_schedul_two.setOnClickListener(this);
        tv_schedul_three.setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);

        // The labels are zero-padded, so each index equals its value and the hour and minute
        // wheels' getCurrentItem is used directly: index 7 shows 07 and saves 7.
        hourList = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add(i + "");
            }
        }

        minList = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minList.add("0" + i);
            } else {
                minList.add(i + "");
            }
        }


        wv_hour.setLabel("");
        wv_min.setLabel("");
        wv_date.setLabel("");


        wv_min.setAdapter(new ArrayWheelAdapter(minList));
        wv_hour.setAdapter(new ArrayWheelAdapter(hourList));
        wv_date.setAdapter(new ArrayWheelAdapter(weeks));

        wv_min.setCurrentItem(info.getMinute());
        wv_hour.setCurrentItem(info.getHour());
        // Week numbers start at 1, so the wheel index is week minus 1.
        wv_date.setCurrentItem(info.getWeek() - 1);
        ed_add.setText(info.getTitle());
        schedulType = info.getType();
        setImage();

        wv_date.setCyclic(false);
        findViewById(R.id.iv_back).setOnClickListener(this);

        tv_time.setText(getRemainTime(info.getHour(), info.getMinute(), info.getWeek()));
        wv_date.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                tv_time.setText(getRemainTime(wv_hour.getCurrentItem(), wv_min.getCurrentItem(), index + 1));
            }
        });

        wv_min.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                tv_time.setText(getRemainTime(wv_hour.getCurrentItem(), index, wv_date.getCurrentItem() + 1));
            }
        });

        wv_hour.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                tv_time.setText(getRemainTime(index, wv_min.getCurrentItem(), wv_date.getCurrentItem() + 1));
            }
        });


    }

    /**
     * Gives the time from now to the next weekday week at hour:minute, formatted by
     * Utils2.getHMtime in the current locale. For today's weekday it uses today's date, or the
     * same time seven days on once that moment has passed. Otherwise weekday 1 and today's 1 both
     * become 8, and the offset is week minus current when the target is later, else week + 7 minus
     * current. With current 3, target 2 gives 6 days and target 1, read as 8, gives 5.
     */
    private String getRemainTime(int hour, int minute, int week) {

        long millisecond = System.currentTimeMillis();
        if (week == dayOfWeek) {
            Long futureMillisecond = ToolUtil.getDateTime(ymd[0], ymd[1], ymd[2], hour, minute);

            if (futureMillisecond >= millisecond) {

                return Utils2.getHMtime(futureMillisecond - millisecond, curLocale);
            } else {
                // ymd[2] + 7 is not normalised here and may exceed the month length; it goes to
                // ToolUtil.getDateTime as is.
                Long nextTime = ToolUtil.getDateTime(ymd[0], ymd[1], ymd[2] + 7, hour, minute);
                return Utils2.getHMtime(nextTime - millisecond, curLocale);
            }


        }

        // week 1 is counted as the last day of the week
        if (week == 1) {
            week = 8;
        }


        int current = dayOfWeek == 1 ? 8 : dayOfWeek;


        // Same-day targets returned above, so week never equals current here and the offset is at
        // least one day.
        if (week > current) {
            Long futureMillisecond = ToolUtil.getDateTime(ymd[0], ymd[1], ymd[2] + (week - current), hour, minute);
            return Utils2.getHMtime(futureMillisecond - millisecond, curLocale);
        } else {
            Long futureMillisecond = ToolUtil.getDateTime(ymd[0], ymd[1], ymd[2] + (week + 7 - current), hour, minute);
            return Utils2.getHMtime(futureMillisecond - millisecond, curLocale);
        }
    }


    @Override
    public void onClick(View v) {

        // The keyboard is hidden on every click, before the switch.
        hideInput();
        switch (v.getId()) {


            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                if (BleStatus.getInstance().getConnectState() == 2) {
                    String addString = ed_add.getText().toString().trim();
                    // An empty or blank title shows a toast and leaves the screen open; the field
                    // is cleared only when a save follows.
                    if (addString.equals("")) {
                        ToastUtil.getInstance(App.getInstance()).showShort_center(getString(R.string.setschedul));
                        return;
                    }
                    ed_add.setText("");
                    save(addString);
                } else {

                    ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(ResourceHelper.getString(R.string.bindwatch));
                }


                break;
            case R.id.tv_schedul_one:
                schedulType = 0;
                setImage();
                break;
            case R.id.tv_schedul_two:
                schedulType = 1;
                setImage();
                break;

            case R.id.tv_schedul_three:
                schedulType = 2;
                setImage();
                break;
        }
    }

    private void save(String addString) {

        info.setIsEnd(false);
        info.setTitle(addString);
        info.setType(schedulType);
        info.setWeek(wv_date.getCurrentItem() + 1);
        info.setHour(wv_hour.getCurrentItem());
        info.setMinute(wv_min.getCurrentItem());

        // Joins the day name with the padded hour and minute, so date index 2, hour 7 and minute 5
        // give the third day name followed by 07:05.
        info.setTime(weeks.get(wv_date.getCurrentItem()) + " " + hourList.get(wv_hour.getCurrentItem()) + ":" + minList.get(wv_min.getCurrentItem()));


        Intent intent = new Intent();

        intent.putExtra("schedulerInfo", info);
        // The caller reads the entry from schedulerInfo under result code 1028; leaving through
        // back sets no result.
        setResult(1028, intent);
        finish();

    }


    /**
     * 需要设置指定Drawable的边界才能正常显示。
     */
    private void setImage() {


        // Exactly one button gets its _ed icon; a type outside 0 to 2 leaves all icons as they
        // were.
        if (schedulType == 0) {

            changeImage(R.drawable.icon_schudel_one_ed, tv_schedul_one);
            changeImage(R.drawable.icon_schudel_two, tv_schedul_two);
            changeImage(R.drawable.icon_schudel_three, tv_schedul_three);


        } else if (schedulType == 1) {
            changeImage(R.drawable.icon_schudel_one, tv_schedul_one);
            changeImage(R.drawable.icon_schudel_two_ed, tv_schedul_two);
            changeImage(R.drawable.icon_schudel_three, tv_schedul_three);
        } else if (schedulType == 2) {
            changeImage(R.drawable.icon_schudel_one, tv_schedul_one);
            changeImage(R.drawable.icon_schudel_two, tv_schedul_two);
            changeImage(R.drawable.icon_schudel_three_ed, tv_schedul_three);
        }

    }

    /**
     * Bounds are set to the drawable's minimum width and height, and the icon is placed to the
     * left of the text.
     */
    private void changeImage(int resId, TextView textView) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        textView.setCompoundDrawables(drawable, null, null, null);
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_s2_editscheduler;
    }


}
