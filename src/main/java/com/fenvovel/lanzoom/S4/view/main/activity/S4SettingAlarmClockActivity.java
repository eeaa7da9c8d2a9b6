/*
 * Alarm edit screen with hour and minute wheels; the repeat and the name are picked in other
 * activities and returned with codes 100 and 101. Each wheel or repeat change recomputes the time
 * left until the alarm through getRemainTime, which works from the newRepeat code: "0" rolls a
 * past time over to tomorrow, "9" hides the text once today's time has passed, and any other value
 * is a comma-separated list of day codes. Save writes the hour, minute, name and flag 1 to the
 * database with insertOrReplace and sets result code 1011.
 */
package com.fenvovel.lanzoom.S4.view.main.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.veltatra.library.utils.ToolUtil;
import com.veltatra.library.widgets.pickerview.OnItemSelectedListener;
import com.veltatra.library.widgets.pickerview.WheelView;
import com.veltatra.library.widgets.pickerview.adapter.ArrayWheelAdapter;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S4.util.Utils4;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.FenvoVelAlarm;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.view.main.activity.RepeatAlarmClockActivity;
import com.fenvovel.lanzoom.common.view.main.activity.SettingAlarmClockNameActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 闹钟设置界面
 */
public class S4SettingAlarmClockActivity extends BaseActivity implements View.OnClickListener {
    private WheelView wv_hour;
    private WheelView wv_min;

    private FenvoVelAlarm fenvoVelAlarm;
    private ArrayList<String> hourList;
    private ArrayList<String> minList;
    private TextView tv_time;
    private TextView tv_repeat;
    private TextView tv_name;
    /**
     * Defaults to 1 when the extra is missing; used only as the id of a new alarm.
     */
    private int alarmId;
    private boolean isAdd;
    private Locale curLocale;
    private int[] ymd;
    /**
     * Today's day code, compared with the codes from setSelected; code 1 is treated as 8 in both
     * places so it sorts after the others.
     */
    private int dayOfWeek;
    private String newRepeat;


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_settingalarmclock;
    }

    @Override
    protected void initView() {
        curLocale = getResources().getConfiguration().locale;
        ymd = ToolUtil.getYMD(new Date());
        dayOfWeek = ToolUtil.getDayOfWeek(ymd[0], ymd[1], ymd[2]);
        isAdd = getIntent().getBooleanExtra("isAdd", true);
        alarmId = getIntent().getIntExtra("alarmId", 1);

        if (isAdd) {
            // A new alarm starts at 08:00 with the default name and repeat "0".
            fenvoVelAlarm = new FenvoVelAlarm(Long.valueOf(alarmId), 8, 0, getString(R.string.clock_name), 1, 6, "0");
        } else {
            fenvoVelAlarm = (FenvoVelAlarm) getIntent().getSerializableExtra("timealarm");
        }
        // The remaining time is computed from newRepeat, not from fenvoVelAlarm, until a new repeat
        // is chosen.
        newRepeat = fenvoVelAlarm.getRepeat();

        tv_repeat = (TextView) findView(R.id.tv_repeat);
        v_kong = findView(R.id.v_kong);
        tv_name = (TextView) findView(R.id.tv_name);
        tv_time = (TextView) findView(R.id.tv_time);
        wv_hour = (WheelView) findView(R.id.wv_hour);
        wv_min = (WheelView) findView(R.id.wv_min);
        hourList = new ArrayList<>();

        // Entries "00" to "23", so a wheel index equals the hour, which save stores directly.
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

        // Unit labels are shown only for a Chinese locale.
        if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            wv_hour.setLabel(getString(R.string.hour1));
            wv_min.setLabel(getString(R.string.mins1));
        } else {
            wv_hour.setLabel("");
            wv_min.setLabel("");
        }
        wv_hour.setCurrentItem(fenvoVelAlarm.getAlarmHour());
        wv_min.setCurrentItem(fenvoVelAlarm.getAlarmMinute());
        wv_min.setAdapter(new ArrayWheelAdapter<>(minList));
        wv_hour.setAdapter(new ArrayWheelAdapter<>(hourList));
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
     * The parameters are wheel indices and hide the wheel fields of the same names. Visibility is
     * reset first so a hidden state left by an earlier "9" result is undone.
     */
    private String getRemainTime(int wv_hour, int wv_min) {
        v_kong.setVisibility(View.GONE);
        tv_time.setVisibility(View.VISIBLE);
        String hour = hourList.get(wv_hour);
        String min = minList.get(wv_min);
        long currentTime = System.currentTimeMillis();
        // With "0", a time already past today is pushed 24 h ahead; for example, at 22:00 an alarm
        // of 08:00 is 14 h behind and becomes 10 h ahead.
        if (newRepeat.equals("0")) {
            //相当于仅提示一次，需要判断是否这个时间过去了
            Long dateTime = ToolUtil.getDateTime(ymd[0], ymd[1], ymd[2], Integer.valueOf(hour), Integer.valueOf(min));
            if (dateTime >= currentTime) {
                return Utils4.getHM(dateTime - currentTime, curLocale);
            } else {
                return Utils4.getHM(dateTime + 24 * 60 * 60 * 1000 - currentTime, curLocale);
            }

        } else if (newRepeat.equals("9")) {
            // With "9" there is no rollover: a past time shows v_kong in place of tv_time and
            // returns an empty string.
            Long dateTime = ToolUtil.getDateTime(ymd[0], ymd[1], ymd[2], Integer.valueOf(hour), Integer.valueOf(min));
            if (dateTime >= currentTime) {
                return Utils4.getHM(dateTime - currentTime, curLocale);
            } else {
                v_kong.setVisibility(View.VISIBLE);
                tv_time.setVisibility(View.GONE);
                return "";
            }

        } else {
            List<Integer> selected = setSelected(newRepeat.split(","));
            String text = "";
            // If today is in the list and its time is still ahead, that is the answer. If today is
            // the only day in the list and its time has passed, the same day one week later is
            // used.
            if (selected.contains(dayOfWeek)) {
                //判断今天是否包含此时间,是否该隔天后显示
                Long dateTime = ToolUtil.getDateTime(ymd[0], ymd[1], ymd[2], Integer.valueOf(hour), Integer.valueOf(min));
                if (dateTime >= currentTime) {
                    return Utils4.getHM(dateTime - currentTime, curLocale);
                }
                if (selected.size() == 1) {
                    return Utils4.getHM(ToolUtil.getDateTime(ymd[0], ymd[1], ymd[2] + 7, Integer.valueOf(hour), Integer.valueOf(min)) - currentTime, curLocale);
                }
            }

            // The list is sorted, so the first day after today returns at once. Days on or before
            // today give a wrapped offset (day + 7 − today), and only the first of these is kept
            // as a fallback. For example, with today 5 and list [3, 6], 3 sets the fallback at 5
            // days and 6 returns 1 day; with list [2, 3] the result is the fallback at 4 days.
            for (int i = 0; i < selected.size(); i++) {
                int selectDayOfWeek = selected.get(i) == 1 ? 8 : selected.get(i);
                int currentDayOfWeek = dayOfWeek == 1 ? 8 : dayOfWeek;
                if (selectDayOfWeek > currentDayOfWeek) {
                    return Utils4.getHM(ToolUtil.getDateTime(ymd[0], ymd[1], ymd[2] + (selectDayOfWeek - currentDayOfWeek), Integer.valueOf(hour), Integer.valueOf(min)) - currentTime, curLocale);
                } else {
                    Long dateTime = ToolUtil.getDateTime(ymd[0], ymd[1], ymd[2] + (selectDayOfWeek + 7 - currentDayOfWeek), Integer.valueOf(hour), Integer.valueOf(min));
                    if (text.length() == 0) {
                        text = Utils4.getHM(dateTime - currentTime, curLocale);
                    }
                }
            }
            return text;
        }
    }


    /**
     * Turns repeat codes into sorted day codes: "8" expands to 2 through 6, "1" becomes 8, and
     * others are parsed as they are. For example, "1,3" gives [3, 8] and "8" gives [2, 3, 4, 5,
     * 6]. Duplicates are kept, and a non-numeric entry makes parseInt throw.
     */
    public List<Integer> setSelected(String[] repeat) {

        List<Integer> dayCodes = new ArrayList<>();
        for (int i = 0; i < repeat.length; i++) {
            if (repeat[i].equals("8")) {
                for (int j = 2; j < 7; j++) {
                    dayCodes.add(j);
                }
            } else {
                if (repeat[i].equals("1")) {
                    dayCodes.add(8);
                } else {
                    dayCodes.add(Integer.parseInt(repeat[i]));
                }
            }
        }
        Collections.sort(dayCodes);
        return dayCodes;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // newRepeat is only replaced by a non-null value, so the equals calls in getRemainTime
        // always have a string to work on.
        if (requestCode == 100 && resultCode == 100) {
            if (data != null) {
                tv_repeat.setText(data.getStringExtra("repeattext"));
                fenvoVelAlarm.setRepeat(data.getStringExtra("repeat"));
                // the remaining time is computed from newRepeat, so keep it in step with the chosen repeat
                if (data.getStringExtra("repeat") != null) {
                    newRepeat = data.getStringExtra("repeat");
                }
                tv_time.setText(getRemainTime(wv_hour.getCurrentItem(), wv_min.getCurrentItem()));
            }
        }

        // Only the label changes; save reads the name back from tv_name, which is how the chosen
        // name reaches the alarm.
        if (requestCode == 101 && resultCode == 101) {
            if (data != null) {
                tv_name.setText(data.getStringExtra("alarmname"));
            }
        }
    }

    /**
     * Shown instead of tv_time when a "9" alarm's time has passed today.
     */
    private View v_kong;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_repeat:
                Intent intentRepeat = new Intent(this, RepeatAlarmClockActivity.class);
                // Passes the current repeat so the picker opens with the alarm's current choice.
                intentRepeat.putExtra("clockweek", fenvoVelAlarm.getRepeat());
                startActivityForResult(intentRepeat, 100);
                break;
            case R.id.ll_name:
                Intent intentName = new Intent(this, SettingAlarmClockNameActivity.class);
                intentName.putExtra("alarmname", fenvoVelAlarm.getAlarmName());
                intentName.putExtra("name", getString(R.string.clock_name));
                startActivityForResult(intentName, 101);
                break;

            case R.id.tv_alarmsave:
                // save sets the result before finish, so the caller receives code 1011.
                save();
                finish();
                break;
        }
    }

    private void save() {
        Intent back = new Intent();
        fenvoVelAlarm.setAlarmHour(wv_hour.getCurrentItem());
        fenvoVelAlarm.setAlarmMinute(wv_min.getCurrentItem());
        fenvoVelAlarm.setAlarmName(tv_name.getText().toString().trim());
        // The flag is set to 1 on every save, for new and edited alarms alike.
        fenvoVelAlarm.setFlag(1);
        DBHelper.getInstance().getDaoSession().getFenvoVelAlarmDao().insertOrReplace(fenvoVelAlarm);
        // The result carries no extras, so the saved alarm reaches the caller only through the
        // database row.
        setResult(1011, back);
    }
}
