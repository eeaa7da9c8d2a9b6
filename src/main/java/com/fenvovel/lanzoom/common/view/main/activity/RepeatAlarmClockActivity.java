/*
 * Lets the user choose the weekdays on which an alarm repeats and returns the choice as an encoded
 * string. The caller's current value arrives as "clockweek" and preselects rows unless it is "9".
 * The adapter reports each change through OnRepeatClock, which replaces the stored map of row
 * index to day name. On back, onBackPressed turns that map into "repeat" and "repeattext" extras
 * and sets result code 100.
 */
package com.fenvovel.lanzoom.common.view.main.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veltatra.library.utils.ResourceHelper;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.common.view.main.adapter.RepeatAlarmClockAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 重复闹钟
 */
public class RepeatAlarmClockActivity extends BaseActivity implements RepeatAlarmClockAdapter.RepeatAlarmClockListener, View.OnClickListener {

    private RecyclerView rv_matching;

    /**
     * Must be supplied by the caller; initData calls equals on it.
     */
    private String clockweek;
    /**
     * Keys are row positions in weekList. onBackPressed treats 1 to 5 as Monday to Friday, 0 as
     * Sunday and 6 as Saturday.
     */
    private Map<Integer, String> list = new HashMap<>();
    private List<String> weekList;

    @Override
    protected void initView() {

        clockweek = getIntent().getStringExtra("clockweek");
        rv_matching = findViewById(R.id.recycler_view);
        rv_matching.setLayoutManager(new LinearLayoutManager(this));
        rv_matching.setHasFixedSize(true);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        weekList = ResourceHelper.getStringList(R.array.weeks);
        RepeatAlarmClockAdapter adapter = new RepeatAlarmClockAdapter(this, weekList);
        adapter.setRepeatAlarmClockListener(this);
        rv_matching.setAdapter(adapter);
        // "9" is the no-repeat code, the same one onBackPressed writes for an empty map, so
        // nothing is preselected. Any other value, such as "2,4", is split on commas.
        if (!clockweek.equals("9")) {
            adapter.setSelected(clockweek.split(","));
        }
    }

    @Override
    public void OnRepeatClock(Map<Integer, String> list) {
        this.list = list;
    }

    /**
     * Encoding rules: an empty map gives "9" and "never"; seven entries give "0" and "every day";
     * keys 1 to 5 together give "8", or "8,1" with Sunday, or "8,7" with Saturday. Any other set
     * is written as each key plus one, joined by commas in map iteration order.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if (list != null && list.size() > 0) {
            int MONDAY = 0;
            int TUESDAY = 0;
            int WEDNESDAY = 0;
            int THURSDAY = 0;
            int FRIDAY = 0;
            Set<Integer> keySet = list.keySet();
            // Fewer than five entries cannot cover Monday to Friday, so the flags stay 0 and the
            // generic branch is taken.
            if (list.size() >= 5) {
                for (Integer key : keySet) {
                    if (key == 1) {
                        MONDAY = 1;
                    }
                    if (key == 2) {
                        TUESDAY = 1;
                    }
                    if (key == 3) {
                        WEDNESDAY = 1;
                    }

                    if (key == 4) {
                        THURSDAY = 1;
                    }

                    if (key == 5) {
                        FRIDAY = 1;
                    }
                }
            }

            if (list.size() == 7) {
                intent.putExtra("repeat", "0");
                intent.putExtra("repeattext", getString(R.string.text_everyday));
            } else if (MONDAY != 0 && TUESDAY != 0 && WEDNESDAY != 0 && THURSDAY != 0 && FRIDAY != 0) {
                if (list.size() == 5) {
                    intent.putExtra("repeat", "8");
                    intent.putExtra("repeattext", getString(R.string.text_worktime));
                }
                // With six entries only one weekend key can be present, so at most one of these
                // two checks overwrites the "8" extras.
                if (list.size() >= 5 && keySet.contains(0)) {
                    intent.putExtra("repeat", "8,1");
                    intent.putExtra("repeattext", getString(R.string.text_worktime) + "," + getString(R.string.week_sun));
                }
                if (list.size() >= 5 && keySet.contains(6)) {
                    intent.putExtra("repeat", "8,7");
                    intent.putExtra("repeattext", getString(R.string.text_worktime) + "," + getString(R.string.week_sat));
                }
            } else {
                StringBuffer sbRepeat = new StringBuffer();
                StringBuffer sbRepeattext = new StringBuffer();
                for (Map.Entry<Integer, String> map : list.entrySet()) {
                    // Adding one shifts positions 0 to 6 to codes 1 to 7. For example, keys {0, 3}
                    // become "1,4", and Sunday and Saturday become 1 and 7, matching "8,1" and
                    // "8,7".
                    sbRepeat.append(map.getKey() + 1 + ",");
                    sbRepeattext.append(map.getValue() + ",");
                }
                // Drops the trailing comma left by the loop.
                intent.putExtra("repeat", sbRepeat.toString().substring(0, sbRepeat.toString().length() - 1));
                intent.putExtra("repeattext", sbRepeattext.toString().substring(0, sbRepeattext.toString().length() - 1));
            }
        } else {
            intent.putExtra("repeat", "9");
            intent.putExtra("repeattext", getString(R.string.never));
        }
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives the extras.
        setResult(100, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_repeatalarmclock;
    }
}
