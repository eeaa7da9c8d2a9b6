/*
 * Lets the user edit an existing sedentary reminder passed in under the "longsit" extra, and
 * returns the edited object to the caller. initView fills the labels and four hour/minute wheels
 * from the reminder, and wheel listeners keep the start and end labels in "HH:mm" form. Repeat
 * days and name are picked in other activities and come back through onActivityResult. save later
 * reads the times and name back from the labels, checks that start is before end, and returns the
 * updated object with result code 1010.
 */
package com.fenvovel.lanzoom.S4.view.menu.activity;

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

public class S4LongSitUpdateActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_starttime,tv_endtime,tv_repeat,tv_name;

    private WheelView wv_starthour,wv_startmin,wv_endhour,wv_endmin;

    private ExpandableLayout ebl_start,ebl_end;

    /**
     * Zero-padded labels "00".."23" and "00".."59"; each item's index equals its numeric value,
     * which initView and the wheel listeners rely on.
     */
    private ArrayList<String> hourList;
    private ArrayList<String> minList;
    /**
     * The reminder received from the caller; it is changed in place and handed back by save.
     */
    private ZSLongSit zsLongSit;
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_longsitadd;
    }

    @Override
    protected void initView() {
        // Later lines call this object's getters with no null check, so the launching activity
        // must supply the extra.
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
        for (int i=0;i<=23;i++){
            // Padding single digits keeps every label in "HH:mm" form, which save splits on ":"
            // and parses.
            if(i<10){
                hourList.add("0"+i);
            }
            else{
                hourList.add(""+i);
            }
        }
        minList = new ArrayList<>();
        for (int i=0;i<60;i++){
            if(i<10){
                minList.add("0"+i);
            }
            else{
                minList.add(""+i);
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


        // Each listener rebuilds the label from its own selected index plus the other wheel's
        // current item, e.g. hour index 9 with the minute wheel on 5 gives "09:05".
        wv_starthour.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                tv_starttime.setText(hourList.get(index)  + ":" + minList.get(wv_startmin.getCurrentItem()));
            }
        });

        wv_startmin.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                tv_starttime.setText(hourList.get(wv_starthour.getCurrentItem()) + ":" + minList.get(index) );
            }
        });

        wv_endhour.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                tv_endtime.setText(hourList.get(index)  + ":" + minList.get(wv_endmin.getCurrentItem()));
            }
        });

        wv_endmin.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                tv_endtime.setText(hourList.get(wv_endhour.getCurrentItem()) + ":" + minList.get(index) );
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_repeat).setOnClickListener(this);
        findViewById(R.id.ll_name).setOnClickListener(this);
        findViewById(R.id.tv_alarmsave).setOnClickListener(this);
        findViewById(R.id.ll_endtime).setOnClickListener(this);
        findViewById(R.id.ll_starttime).setOnClickListener(this);
        // Utils4 turns the stored week string into display text for the repeat row.
        tv_repeat.setText(Utils4.getTimeString(zsLongSit.getSitWeek()));
        tv_starttime.setText(zsLongSit.getStartTime());
        tv_endtime.setText(zsLongSit.getEndTime());
        tv_name.setText(zsLongSit.getSitName());
        // Stored times are expected as "HH:mm"; the parsed parts are the wheel indices directly,
        // e.g. "07:45" selects hour item 7 and minute item 45.
        String[] start = zsLongSit.getStartTime().split(":");
        String[] end = zsLongSit.getEndTime().split(":");
        wv_starthour.setCurrentItem(Integer.valueOf(start[0]));
        wv_startmin.setCurrentItem(Integer.valueOf(start[1]));
        wv_endhour.setCurrentItem(Integer.valueOf(end[0]));
        wv_endmin.setCurrentItem(Integer.valueOf(end[1]));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request and result code must be 100; a "repeat" value of "9" turns the reminder off
        // (onoff 0), and any other value turns it on.
        if(requestCode == 100 && resultCode == 100 && data != null){
            tv_repeat.setText(data.getStringExtra("repeattext"));
            zsLongSit.setSitWeek(data.getStringExtra("repeat"));
            zsLongSit.setOnoff(data.getStringExtra("repeat").equals("9") ? 0 : 1);
        }

        // Only the label changes here; save copies the label into sitName, so a new name is kept
        // only if the user saves.
        if(requestCode == 101 && resultCode == 101 && data != null){
            tv_name.setText(data.getStringExtra("alarmname"));

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_repeat:
                Intent repeatintent = new Intent(this, RepeatAlarmClockActivity.class);
                // The current week string goes out under "clockweek"; the picker's reply comes
                // back to onActivityResult with request code 100.
                repeatintent.putExtra("clockweek", zsLongSit.getSitWeek());

                startActivityForResult(repeatintent, 100);
                break;
            case R.id.ll_name:
                Intent nameintent = new Intent(this, SettingAlarmClockNameActivity.class);
                nameintent.putExtra("alarmname", zsLongSit.getSitName());
                nameintent.putExtra("name", getString(R.string.sedentary));
                startActivityForResult(nameintent, 101);
                break;
            case R.id.tv_alarmsave:
                save();
                break;
            case R.id.ll_starttime:
                // Only one time panel is open at a time: expanding one collapses the other.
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
        // Times are read from the labels rather than the wheels, so they reflect the last wheel
        // selection or the values loaded in initView.
        String start = tv_starttime.getText().toString().trim();
        String end = tv_endtime.getText().toString().trim();
        // Since && binds tighter than ||, this rejects both times at 00:00, a start hour after the
        // end hour, or the same hour with the start minute not before the end minute; e.g.
        // 09:30–09:15 and 22:00–06:00 are rejected, so a range cannot cross midnight, while
        // 09:00–09:01 passes.
        if( (start.equals("00:00") && end.equals("00:00")) || (Integer.valueOf(start.split(":")[0]) > Integer.valueOf(end.split(":")[0])) || (Integer.valueOf(start.split(":")[0]) == Integer.valueOf(end.split(":")[0])) && Integer.valueOf(start.split(":")[1])>=Integer.valueOf(end.split(":")[1])){
            ToastUtil.getInstance(this).showShort(getString(R.string.timeerror));
            return;
        }
        zsLongSit.setStartTime(start);
        zsLongSit.setEndTime(end);
        zsLongSit.setSitName(tv_name.getText().toString().trim());
        Intent intent = new Intent();
        intent.putExtra("longsit", zsLongSit);
        // The caller gets the edited reminder under "longsit" and must check for result code 1010.
        setResult(1010,intent);
       finish();
    }
}
