/*
 * Edits one alarm's hour, minute, name and repeat, either for a new alarm built from the intent's
 * id with default values or for an existing one passed in, and previews how long until it would
 * ring. Both wheels and the repeat choice feed getRemainTime, which reads newRepeat, the wheel
 * lists and the date captured at start, and switches between the countdown text and v_kong. The
 * repeat and name are chosen in other screens under request codes 100 and 101. save writes the
 * alarm through the DAO and returns the old and new versions with result code 1011.
 */
package com.fenvovel.lanzoom.S2.view.menu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.veltatra.library.utils.ToolUtil;
import com.veltatra.library.widgets.pickerview.OnItemSelectedListener;
import com.veltatra.library.widgets.pickerview.WheelView;
import com.veltatra.library.widgets.pickerview.adapter.ArrayWheelAdapter;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.util.Utils2;
import com.fenvovel.lanzoom.S4.util.Utils4;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.FenvoVelAlarm2;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.view.main.activity.RepeatAlarmClockActivity;
import com.fenvovel.lanzoom.common.view.main.activity.SettingAlarmClockNameActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 添加/修改闹钟
 */

public class S2SettingAlarmClockActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_repeat, tv_name, tv_time;
    private WheelView wv_hour, wv_min;

    /**
     * Zero-padded labels "00" to "23" and "00" to "59", so a wheel index equals its hour or minute
     * value.
     */
    private ArrayList<String> hourList;
    private ArrayList<String> minList;

    private boolean isAdd;
    private String newRepeat;

    //当前时间
    private int[] ymd;
    /**
     * Weekday code from ToolUtil; getRemainTime treats code 1 as 8, matching the mapping in
     * setSelected.
     */
    private int dayOfWeek;
    private Locale curLocale;
    private View v_kong;
    private int alarmId;
    private FenvoVelAlarm2 fenvoVelAlarm;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_settingalarmclock;
    }


    @Override
    protected void initView() {
        curLocale = getResources().getConfiguration().locale;
        // The date is captured once, so countdowns computed later on this screen still use that
        // day's date even after midnight.
        ymd = ToolUtil.getYMD(new Date());
        //获取当前星期几
        dayOfWeek = ToolUtil.getDayOfWeek(ymd[0], ymd[1], ymd[2]);
        // A missing isAdd means adding, and a missing alarmId means 1.
        isAdd = getIntent().getBooleanExtra("isAdd", true);
        alarmId = getIntent().getIntExtra("alarmId", 1);
        if (isAdd) {
            // A new alarm starts at 00:00, enabled, with the default name and repeat code "0".
            fenvoVelAlarm = new FenvoVelAlarm2(Long.valueOf(alarmId), 0, 0, 0, getString(R.string.clock_name), true, "0");
        }else
        {
            fenvoVelAlarm = (FenvoVelAlarm2) getIntent().getSerializableExtra("timealarm");
        }
        // newRepeat holds the repeat chosen here. fenvoVelAlarm keeps its old repeat until save.
        newRepeat = fenvoVelAlarm.getRepeat();
        tv_repeat = (TextView) findView(R.id.tv_repeat);
        v_kong = findView(R.id.v_kong);
        tv_name = (TextView) findView(R.id.tv_name);
        tv_time = (TextView) findView(R.id.tv_time);
        wv_hour = (WheelView) findView(R.id.wv_hour);
        wv_min = (WheelView) findView(R.id.wv_min);
        hourList = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add("" + i);
            }
        }
        minList = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minList.add("0" + i);
            } else {
                minList.add("" + i);
            }
        }
        // Wheel unit labels appear only when the language is Chinese.
        if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            wv_hour.setLabel(getString(R.string.hour1));
            wv_min.setLabel(getString(R.string.mins1));
        }else {
            wv_hour.setLabel("");
            wv_min.setLabel("");
        }
        wv_hour.setCurrentItem(fenvoVelAlarm.getAlarmHour());
        wv_min.setCurrentItem(fenvoVelAlarm.getAlarmMinute());
        wv_min.setAdapter(new ArrayWheelAdapter<String>(minList));
        wv_hour.setAdapter(new ArrayWheelAdapter<String>(hourList));
        wv_hour.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                tv_time.setText(getRemainTime(index, wv_min.getCurrentItem()));
            }
        });
        wv_min.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                tv_time.setText(getRemainTime(wv_hour.getCurrentItem(), index));
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_repeat).setOnClickListener(this);
        findViewById(R.id.ll_name).setOnClickListener(this);
        findViewById(R.id.tv_alarmsave).setOnClickListener(this);
        tv_time.setText(getRemainTime(fenvoVelAlarm.getAlarmHour(), fenvoVelAlarm.getAlarmMinute()));
        tv_repeat.setText(Utils4.getTimeString(fenvoVelAlarm.getRepeat()));
        tv_name.setText(fenvoVelAlarm.getAlarmName());
    }

    /**
     * Returns the time until the next ring, formatted by Utils2.getHM, based on newRepeat. Code
     * "0" rings once, today or tomorrow if that time has passed. Code "9" rings only today and,
     * once the time has passed, shows v_kong and returns an empty string. Any other code is a
     * comma list of weekday codes. Both views are reset to the countdown first, so only the passed
     * "9" case leaves v_kong visible.
     */
    private String getRemainTime(int hindex, int mindex) {
        v_kong.setVisibility(View.GONE);
        tv_time.setVisibility(View.VISIBLE);
        String getCurH = hourList.get(hindex);
        String getCurM = minList.get(mindex);
        long nowTime = System.currentTimeMillis();
        if (newRepeat.equals("0")) {
            long setTime = ToolUtil.getDateTime(ymd[0], ymd[1], ymd[2], Integer.valueOf(getCurH), Integer.valueOf(getCurM));
            if (setTime >= nowTime) {
                String time = Utils2.getHM(setTime - nowTime, curLocale);
                return time;
            } else {
                // At 10:00 with 09:30 chosen, setTime is 30 minutes behind now, so adding one day
                // gives 23 h 30 min.
                String time = Utils2.getHM(setTime + 24 * 60 * 60 * 1000 - nowTime, curLocale);
                return time;
            }
        }
        if (newRepeat.equals("9")) {
            long setTime = ToolUtil.getDateTime(ymd[0], ymd[1], ymd[2], Integer.valueOf(getCurH), Integer.valueOf(getCurM));
            if (setTime >= nowTime) {
                String time = Utils2.getHM(setTime - nowTime, curLocale);
                return time;
            } else {
                v_kong.setVisibility(View.VISIBLE);
                tv_time.setVisibility(View.GONE);
                return "";
            }
        }
        String[] week = newRepeat.split(",");
        List<Integer> selectedList = setSelected(week);
        //今天是所选的星期之一
        if (selectedList.contains(dayOfWeek == 1 ? 8 : dayOfWeek)) {
            long setTime = ToolUtil.getDateTime(ymd[0], ymd[1], ymd[2], Integer.valueOf(getCurH), Integer.valueOf(getCurM));
            if (setTime >= nowTime) {
                String time = Utils2.getHM(setTime - nowTime, curLocale);
                return time;
            }else if (selectedList.size() == 1)
            {
                String time = Utils2.getHM(ToolUtil.getDateTime(ymd[0], ymd[1], ymd[2] + 7, Integer.valueOf(getCurH), Integer.valueOf(getCurM)) - nowTime, curLocale);
                return time;
            }
        }
        //当前日期在所选日期之前，直接计算时间差。
        String time = "";
        // selectedList is sorted, so the first day after today returns at once. Days on or before
        // today keep only the first, smallest one, moved into next week. With today 3 and list
        // [2,5], day 2 stores a candidate six days ahead and day 5 returns two days ahead. With
        // [2] alone, six days is returned. If today is in a longer list but its time has passed,
        // today falls into the else branch as seven days ahead.
        for (int i = 0; i < selectedList.size(); i++) {
            int e = selectedList.get(i);
            int esize = (dayOfWeek == 1 ? 8 : dayOfWeek);
            if (e > esize) {
                 time = Utils2.getHM(ToolUtil.getDateTime(ymd[0], ymd[1], ymd[2] + (e - esize), Integer.valueOf(getCurH), Integer.valueOf(getCurM)) - nowTime, curLocale);
                return time;
            }else {
               long setTime = ToolUtil.getDateTime(ymd[0], ymd[1], ymd[2] + (e + 7 - esize), Integer.valueOf(getCurH), Integer.valueOf(getCurM));
                if (time.length() == 0)
                {
                    time = Utils2.getHM(setTime - nowTime, curLocale);
                }
            }
        }
        return time;
    }

    /**
     * 判断选中星期，并将要选中的星期放到数组中
     */
    public List<Integer> setSelected(String[] week) {
        List<Integer> selectList = new ArrayList<>();
        for (int i = 0; i < week.length; i++) {
            if (week[i].equals("8")) {
                for (int j = 2; j < 7; j++) {
                    selectList.add(j);
                }
            } else if (week[i].equals("1")) {
                selectList.add(8);
            } else {
                selectList.add(Integer.valueOf(week[i]));
            }
        }
        Collections.sort(selectList);
        return selectList;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The repeat picker returns both a label and a code, and the countdown is recomputed for
        // the new code.
        if (requestCode == 100 && resultCode == 100) {
            if (data != null) {
                tv_repeat.setText(data.getStringExtra("repeattext"));
                newRepeat = data.getStringExtra("repeat");
                tv_time.setText(getRemainTime(wv_hour.getCurrentItem(), wv_min.getCurrentItem()));
            }
        }
        // Only the displayed name changes here; save reads it back from tv_name.
        if (requestCode == 101 && resultCode == 101) {
            if (data != null) {
                tv_name.setText(data.getStringExtra("alarmname"));
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else
        if (id == R.id.ll_repeat) {
            Intent intent = new Intent(this, RepeatAlarmClockActivity.class);
            intent.putExtra("clockweek", newRepeat);
            startActivityForResult(intent, 100);
        } else
        if (id == R.id.ll_name) {
            Intent intent = new Intent(this, SettingAlarmClockNameActivity.class);
            intent.putExtra("alarmname", fenvoVelAlarm.getAlarmName());
            intent.putExtra("name", getString(R.string.clock_name));
            startActivityForResult(intent, 101);
        } else
        if (id == R.id.tv_alarmsave) {
            // save sets the result before finish, so the caller receives it.
            save();
            finish();
        }
    }

    /**
     * 保存
     */
    private void save() {
        // Snapshot of the alarm's values before editing, built without an id, so the caller
        // receives the previous values next to the new ones.
        FenvoVelAlarm2 oldAlarmClock = new FenvoVelAlarm2(fenvoVelAlarm.getAlarmHour(), fenvoVelAlarm.getAlarmMinute(),fenvoVelAlarm.getAlarmMp(),  fenvoVelAlarm.getAlarmName(),fenvoVelAlarm.getIsOpen() , fenvoVelAlarm.getRepeat());
        Intent data = new Intent();
        data.putExtra("oldAlarmclock",oldAlarmClock);
        //改变编辑项目
        fenvoVelAlarm.setAlarmHour(wv_hour.getCurrentItem());
        fenvoVelAlarm.setAlarmMinute(wv_min.getCurrentItem());
        // The label holds either the original name or the one returned by the name screen.
        fenvoVelAlarm.setAlarmName(tv_name.getText().toString().trim());
        // Hours above 12 get 1: 13 gives 1, while 12 gives 0.
        fenvoVelAlarm.setAlarmMp(wv_hour.getCurrentItem() > 12 ? 1 : 0);
        fenvoVelAlarm.setRepeat(newRepeat);
        // Saving always turns the alarm on.
        fenvoVelAlarm.setIsOpen(true);
        // Writes by primary key, so editing an existing alarm replaces its row.
        DBHelper.getInstance().getDaoSession().getFenvoVelAlarm2Dao().insertOrReplace(fenvoVelAlarm);

        data.putExtra("alarmclock",fenvoVelAlarm);
        data.putExtra("isAdd",isAdd);
        setResult(1011,data);
    }
}
