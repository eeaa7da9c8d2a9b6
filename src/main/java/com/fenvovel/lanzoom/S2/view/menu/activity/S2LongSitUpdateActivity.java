/*
 * Edits the name, start and end time, and repeat days of a ZSLongSit passed in under "longsit".
 * The changes are returned to the caller with result code 1010. Four wheel pickers keep the two
 * time labels in step, and the save step later reads the chosen times back from those labels
 * rather than from the wheels. Repeat days and name are picked in separate activities, and their
 * results land in onActivityResult before save is called.
 */
package com.fenvovel.lanzoom.S2.view.menu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.veltatra.library.utils.ToastUtil;
import com.veltatra.library.widgets.expandablelayout.ExpandableLayout;
import com.veltatra.library.widgets.pickerview.OnItemSelectedListener;
import com.veltatra.library.widgets.pickerview.WheelView;
import com.veltatra.library.widgets.pickerview.adapter.ArrayWheelAdapter;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S4.util.Utils4;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSLongSit;
import com.fenvovel.lanzoom.common.view.main.activity.RepeatAlarmClockActivity;
import com.fenvovel.lanzoom.common.view.main.activity.SettingAlarmClockNameActivity;

import java.util.ArrayList;

public class S2LongSitUpdateActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_starttime, tv_endtime, tv_repeat, tv_name;
    private WheelView wv_starthour, wv_startmin, wv_endhour, wv_endmin;
    private ExpandableLayout ebl_start, ebl_end;
    /**
     * Zero-padded values 00 to 23. Because they are padded, a wheel's index equals the numeric
     * hour it shows.
     */
    private ArrayList<String> hourList;
    /**
     * Zero-padded values 00 to 59, so index and minute are the same number.
     */
    private ArrayList<String> minList;
    private ZSLongSit zsLongSit;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_longsitadd;
    }

    @Override
    protected void initView() {
        // Required extra. Its start and end time must be "HH:mm" strings, because they are split
        // and parsed below.
        zsLongSit = (ZSLongSit) getIntent().getSerializableExtra("longsit");
        tv_starttime = (TextView) findView(R.id.tv_starttime);
        tv_endtime = (TextView) findView(R.id.tv_endtime);
        tv_repeat = (TextView) findView(R.id.tv_repeat);
        tv_name = (TextView) findView(R.id.tv_name);
        ebl_start = (ExpandableLayout) findView(R.id.ebl_start);
        ebl_end = (ExpandableLayout) findView(R.id.ebl_end);
        wv_starthour = (WheelView) findView(R.id.wv_starthour);
        wv_startmin = (WheelView) findView(R.id.wv_startmin);
        wv_endhour = (WheelView) findView(R.id.wv_endhour);
        wv_endmin = (WheelView) findView(R.id.wv_endmin);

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
        wv_starthour.setLabel(getString(R.string.hour1));
        wv_startmin.setLabel(getString(R.string.mins1));
        wv_endhour.setLabel(getString(R.string.hour1));
        wv_endmin.setLabel(getString(R.string.mins1));

        wv_startmin.setAdapter(new ArrayWheelAdapter(minList));
        wv_starthour.setAdapter(new ArrayWheelAdapter(hourList));

        wv_endmin.setAdapter(new ArrayWheelAdapter(minList));
        wv_endhour.setAdapter(new ArrayWheelAdapter(hourList));

        wv_starthour.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Each listener rebuilds the whole label from the wheel that changed plus the
                // current item of its partner wheel. For example, moving the start hour to 9 while
                // the start minute wheel is at 30 shows "09:30".
                tv_starttime.setText(hourList.get(index) + ":" + minList.get(wv_startmin.getCurrentItem()));
            }
        });
        wv_startmin.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                tv_starttime.setText(hourList.get(wv_starthour.getCurrentItem()) + ":" + minList.get(index));
            }
        });
        wv_endhour.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                tv_endtime.setText(hourList.get(index) + ":" + minList.get(wv_endmin.getCurrentItem()));
            }
        });
        wv_endmin.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                tv_endtime.setText(hourList.get(wv_endhour.getCurrentItem()) + ":" + minList.get(index));
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_repeat).setOnClickListener(this);
        findViewById(R.id.ll_name).setOnClickListener(this);
        findViewById(R.id.tv_alarmsave).setOnClickListener(this);
        findViewById(R.id.ll_endtime).setOnClickListener(this);
        findViewById(R.id.ll_starttime).setOnClickListener(this);

        // Shows the repeat days as text built by Utils4.getTimeString from the stored week value.
        tv_repeat.setText(Utils4.getTimeString(zsLongSit.getSitWeek()));
        tv_starttime.setText(zsLongSit.getStartTime());
        tv_endtime.setText(zsLongSit.getEndTime());
        tv_name.setText(zsLongSit.getSitName());

        String[] starts = zsLongSit.getStartTime().split(":");
        String[] ends = zsLongSit.getEndTime().split(":");
        // Parsed numbers serve directly as wheel indices. For example, "08:05" selects hour item 8
        // and minute item 5.
        wv_starthour.setCurrentItem(Integer.valueOf(starts[0]));
        wv_startmin.setCurrentItem(Integer.valueOf(starts[1]));
        wv_endhour.setCurrentItem(Integer.valueOf(ends[0]));
        wv_endmin.setCurrentItem(Integer.valueOf(ends[1]));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the repeat picker. Its result updates both the label and the stored
        // week value.
        if (requestCode == 100 && resultCode == 100) {
            if (data != null) {
                tv_repeat.setText(data.getStringExtra("repeattext"));
                zsLongSit.setSitWeek(data.getStringExtra("repeat"));
            }
        }
        // Request code 101 is the name picker. Only the label changes here, and save copies the
        // label into the record.
        if (requestCode == 101 && resultCode == 101) {
            if (data != null) {
                tv_name.setText(data.getStringExtra("alarmname"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_name:
                startActivityForResult(new Intent(this, SettingAlarmClockNameActivity.class).putExtra("alarmname", zsLongSit.getSitName()).putExtra("name", getString(R.string.sedentary)), 101);
                break;
            case R.id.ll_repeat:
                startActivityForResult(new Intent(this, RepeatAlarmClockActivity.class).putExtra("clockweek", zsLongSit.getSitWeek()), 100);
                break;
            case R.id.tv_alarmsave:
                save();
                break;
            case R.id.ll_starttime:
                // Only one time picker is open at a time. Opening the start picker closes the end
                // picker, and the reverse.
                ebl_start.expand();
                ebl_end.collapse();
                break;
            case R.id.ll_endtime:
                ebl_start.collapse();
                ebl_end.expand();
                break;
        }
    }

    private void save() {
        // The times come from the labels kept up to date by the wheel listeners, not from the
        // wheels themselves.
        String starttime = tv_starttime.getText().toString().trim();
        String endtime = tv_endtime.getText().toString().trim();
        String[] start = starttime.split(":");
        String[] end = endtime.split(":");
        // The range must fall within one day, with start strictly before end. It is rejected when
        // both times are 00:00, when the start hour is later than the end hour, or when the hours
        // match and the start minute is not earlier. For example, 22:00 to 06:00 and 08:30 to
        // 08:30 are both rejected.
        if ((starttime.equals("00:00") && endtime.equals("00:00")) || Integer.valueOf(start[0]) > Integer.valueOf(end[0]) || (Integer.valueOf(start[0]) == Integer.valueOf(end[0]) && Integer.valueOf(start[1]) >= Integer.valueOf(end[1]))) {
            ToastUtil.getInstance(this).showShort(getString(R.string.timeerror));
            return;
        }
        zsLongSit.setStartTime(starttime);
        zsLongSit.setEndTime(endtime);
        zsLongSit.setSitName(tv_name.getText().toString().trim());
        Intent longSit = new Intent();
        longSit.putExtra("longsit", zsLongSit);
        // Returns the same record object it was given, now with updated times and name. The manage
        // screen accepts it only when the result code is 1010.
        setResult(1010, longSit);
        finish();
    }

}
