/*
 * Creates or edits a scheduled reminder. The "isAdd" extra chooses between a new ZSSchedulerInfo
 * set to 08:00 today and one passed in as "schedulerInfo". WheelTime drives five wheels and calls
 * OnTime on each change, which refreshes the remaining-time text and the isTime flag. Save
 * requires connect state 2, a non-empty title and a time not in the past. It then copies the wheel
 * positions into the info and returns it with result code 1028.
 */
package com.fenvovel.lanzoom.S4.view.main.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToastUtil;
import com.veltatra.library.utils.ToolUtil;
import com.veltatra.library.widgets.pickerview.WheelView;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S4.util.Utils4;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSSchedulerInfo;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.widgets.WheelTime;

import java.util.Date;
import java.util.Locale;

/**
 * 编辑 添加 计划提醒
 */

public class S4EditSchedulerActivity extends BaseActivity implements View.OnClickListener, WheelTime.WheelTimeListener {

    /**
     * save reads the wheels by index: the year as an offset from ymd[0], month and day as 0-based,
     * hour and minute as they are.
     */
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private WheelView wv_hour;
    private WheelView wv_min;
    private WheelTime wheelTime;

    private TextView tv_time;
    private TextView tv_schedul_one;
    private TextView tv_schedul_two;
    private TextView tv_schedul_three;
    /**
     * Selects which of the three type views is highlighted (0, 1 or 2); it is stored in the info
     * on save.
     */
    private int schedulType;
    private EditText ed_add;
    private ZSSchedulerInfo info;
    /**
     * Today's date; ymd[0] is the base for the year wheel offset, and ymd[1] is taken as 1-based
     * since it is passed to setPicker minus 1.
     */
    private int[] ymd;
    private boolean isAdd;
    private Locale curLocale;
    /**
     * Written by every getRemainTime call: true when the chosen time is now or later. save is
     * refused while it is false.
     */
    private boolean isTime;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_s4_editscheduler;
    }

    @Override
    protected void initView() {

        ymd = ToolUtil.getYMD(new Date());

        // Missing extra counts as adding a new reminder.
        isAdd = getIntent().getBooleanExtra("isAdd", true);

        if (isAdd) {
            // A new reminder is set for 08:00 today, with the full year kept, as save stores it.
            info = new ZSSchedulerInfo(ymd[0], ymd[1], ymd[2], 8, 0, "", "", System.currentTimeMillis(), false, 0);
        } else {
            // In edit mode the passed object is changed in place by save and sent back.
            info = (ZSSchedulerInfo) getIntent().getSerializableExtra("schedulerInfo");
        }
        curLocale = getResources().getConfiguration().locale;
        wv_year = (WheelView) findViewById(R.id.wv_year);
        wv_month = (WheelView) findViewById(R.id.wv_month);
        wv_day = (WheelView) findViewById(R.id.wv_day);
        wv_hour = (WheelView) findViewById(R.id.wv_hour);
        wv_min = (WheelView) findViewById(R.id.wv_min);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ed_add = (EditText) findViewById(R.id.ed_add);

        tv_schedul_one = (TextView) findViewById(R.id.tv_schedul_one);
        tv_schedul_two = (TextView) findViewById(R.id.tv_schedul_two);
        tv_schedul_three = (TextView) findViewById(R.id.tv_schedul_three);


        wheelTime = new WheelTime(wv_year, wv_month, wv_day, wv_hour, wv_min, this);
        wheelTime.setWheelTimeListener(this);
        tv_schedul_one.setOnClickListener(this);
        tv_schedul_two.setOnClickListener(this);
        tv_schedul_three.setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);

        ed_add.setText(info.getTitle());
        schedulType = info.getType();
        setImage();
        findViewById(R.id.iv_back).setOnClickListener(this);
        // The first remaining time comes from the stored date, while the wheels below start on
        // today's date with the stored hour and minute.
        tv_time.setText(getRemainTime(info.getYear(),info.getMonth(),info.getDay(),info.getHour(),info.getMinute()));
        wheelTime.setPicker(ymd[0],ymd[1] - 1,ymd[2],info.getHour(),info.getMinute());
    }

    /**
     * Converts the date to milliseconds. If it is not before now, it formats the difference with
     * Utils4.getHMtime and sets isTime true; otherwise it sets isTime false and returns a fixed
     * expired text. For example, a time exactly equal to now gives a difference of 0 and still
     * counts as valid.
     */
    private String getRemainTime(int year, int month, int day, int hour, int minute) {
        String text;
        long dateLong = ToolUtil.getDateLong(year, month, day, hour, minute);
        long currentTime = System.currentTimeMillis();
        if (dateLong >= currentTime) {
            text = Utils4.getHMtime(dateLong - currentTime, curLocale);
            isTime = true;
        } else {
            isTime = false;
            text = "时间已经过期";
        }

        return text;

    }

    @Override
    public void onClick(View v) {
        // Runs before the switch so the keyboard is closed on every click.
        hideInput();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                //保存
                if (BleStatus.getInstance().getConnectState() != 2) {
                    ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(ResourceHelper.getString(R.string.bindwatch));
                    return;
                }
                // Trimmed so a title of only spaces counts as empty.
                String text = ed_add.getText().toString().trim();
                if (text.equals("")) {
                    ToastUtil.getInstance(App.getInstance()).showShort_center(getString(R.string.setschedul));
                    return;
                }
                // isTime reflects the last getRemainTime call, from initView or OnTime; a time
                // that passes while the screen stays open is not checked again.
                if(!isTime){
                    ToastUtil.getInstance(this).showShort("计划提醒已过期，请重新选择");
                    return;
                }
                // The field is cleared, but save uses the text already read into its argument.
                ed_add.setText("");
                save(text);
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

    /**
     * Wheel indices are turned back into a date: year index plus ymd[0], month and day index plus
     * 1. For example, indices 0, 2, 9, 14, 5 give year ymd[0], month 3, day 10, 14 h and 5 min.
     * The same values fill the separate fields, the datetime in milliseconds and the time text.
     */
    private void save(String text) {
        info.setIsEnd(false);
        info.setTitle(text);
        info.setType(schedulType);
        info.setHour(wv_hour.getCurrentItem());
        info.setMinute(wv_min.getCurrentItem());
        info.setYear(wv_year.getCurrentItem() + ymd[0] );
        info.setMonth(wv_month.getCurrentItem() + 1);
        info.setDay(wv_day.getCurrentItem() + 1);

        info.setDatetime(ToolUtil.getDateLong(wv_year.getCurrentItem() + ymd[0], wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1,
                wv_hour.getCurrentItem(), wv_min.getCurrentItem()));
        // The text has the form year-month-day hour:minute, with month and day unpadded and hour
        // and minute passed through ToolUtil.numToString.
        info.setTime(wv_year.getCurrentItem() + ymd[0] + "-" + (wv_month.getCurrentItem() + 1)
                + "-" + (wv_day.getCurrentItem() + 1) + " " + ToolUtil.numToString(wv_hour.getCurrentItem()) + ":" + ToolUtil.numToString(wv_min.getCurrentItem()));
        Intent intent = new Intent();
        intent.putExtra("schedulerInfo", info);
        intent.putExtra("isAdd", isAdd);
        // isAdd is returned with the info so the caller can tell a new reminder from an edited
        // one.
        setResult(1028, intent);
        finish();
    }
    /**
     * Gives the "_ed" drawable to the view matching schedulType and the plain drawable to the
     * other two; any other value changes nothing.
     */
    private void setImage() {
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

    private void changeImage(int oneImg, TextView tv_one) {
        Drawable drawable = getResources().getDrawable(oneImg);
        // setCompoundDrawables uses the drawable's bounds as they are, so they are set to its
        // minimum size first or it would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_one.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void OnTime(int startYear, int month, int day, int hour, int minute) {
        // Called by WheelTime on each wheel change; this also updates isTime, which save checks.
        tv_time.setText(getRemainTime(startYear,month,day,hour,minute));
    }

}
