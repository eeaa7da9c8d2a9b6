/*
 * Binds FenvoVelAlarm2 alarms to swipeable rows showing the time, an am/pm label, a name with its
 * repeat text and an on/off switch. The adapter holds its own copy of the alarms, filled by
 * setData, and every row allows swiping. Flipping a switch updates the alarm's isOpen field in
 * that list and then reports the alarm and its new state to the registered TimeAlarmClockListener.
 */
package com.fenvovel.lanzoom.S2.view.menu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToolUtil;
import com.veltatra.library.widgets.swipemenulistview.BaseSwipListAdapter;
import com.veltatra.library.widgets.switchview.PSwitchButton;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S4.util.Utils4;
import com.fenvovel.lanzoom.bean.FenvoVelAlarm2;

import java.util.ArrayList;
import java.util.List;

public class S2TimeAlarmClockAdapter extends BaseSwipListAdapter {
    private List<FenvoVelAlarm2> list = new ArrayList<>();
    private TimeAlarmClockListener listener;

    public void setData(List<FenvoVelAlarm2> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public FenvoVelAlarm2 getItem(int position) {
        return list.get(position);
    }

    @Override
    public boolean getSwipEnableByPosition(int position) {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(APPContextHelper.getApplicationContext(), R.layout.listview_item_timealarmclock, null);
            // The ViewHolder constructor stores itself as the view's tag, so the result need not
            // be kept here.
            new ViewHolder(convertView);
        }
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        final FenvoVelAlarm2 alarm = list.get(position);
        viewHolder.tv_alarmtime.setText(ToolUtil.numToString(alarm.getAlarmHour()) + ":" + ToolUtil.numToString(alarm.getAlarmMinute()));
        // An AlarmMp of 0 shows am; any other value shows pm.
        viewHolder.tv_alarmmp.setText(ResourceHelper.getString(alarm.getAlarmMp() == 0 ? R.string.am : R.string.pm));
        // The old listener is removed before setChecked, so filling in a recycled row's switch
        // cannot report a change for the alarm that row showed before.
        viewHolder.sb_button.setOnCheckedChangeListener((PSwitchButton.OnCheckedChangeListener) null);
        viewHolder.sb_button.setChecked(alarm.getIsOpen());
        viewHolder.tv_alarmtip.setText(alarm.getAlarmName() + "/" + Utils4.getTimeString(alarm.getRepeat()));
        // The divider is hidden on the first row only.
        if (position == 0) {
            viewHolder.v_line.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.v_line.setVisibility(View.VISIBLE);
        }
        viewHolder.sb_button.setOnCheckedChangeListener(new PSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(PSwitchButton view, boolean isChecked) {
                // Only a real change is passed on. For example, switching on an alarm stored as
                // off gives isChecked true, so isOpen is set to true and OnAlarmClock(alarm, true)
                // runs. A repeated true event then finds isOpen already true and does nothing.
                if (isChecked != alarm.getIsOpen()) {
                    FenvoVelAlarm2 alarm2 = list.get(position);
                    alarm2.setIsOpen(isChecked);
                    if (listener != null) {
                        listener.OnAlarmClock(alarm2, isChecked);
                    }
                }
            }
        });
        return convertView;
    }

    public void setTimeAlarmClockListener(TimeAlarmClockListener listener) {
        this.listener = listener;
    }

    public interface TimeAlarmClockListener {
        void OnAlarmClock(FenvoVelAlarm2 timeAlarm, boolean isopen);
    }

    class ViewHolder {
        View v_line;
        TextView tv_alarmmp;
        TextView tv_alarmtime;
        TextView tv_alarmtip;
        PSwitchButton sb_button;

        public ViewHolder(View view) {
            view.setTag(this);
            v_line = view.findViewById(R.id.v_line);
            tv_alarmmp = (TextView) view.findViewById(R.id.tv_alarmmp);
            tv_alarmtime = (TextView) view.findViewById(R.id.tv_alarmtime);
            tv_alarmtip = (TextView) view.findViewById(R.id.tv_alarmtip);
            sb_button = (PSwitchButton) view.findViewById(R.id.sb_button);
        }
    }
}
