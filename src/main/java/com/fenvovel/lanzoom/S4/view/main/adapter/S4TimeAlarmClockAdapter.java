package com.fenvovel.lanzoom.S4.view.main.adapter;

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
import com.fenvovel.lanzoom.bean.FenvoVelAlarm;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders the alarm rows of a swipe menu list, one row per alarm: time, AM/PM label, name with
 * repeat text, and an on/off switch. It keeps its own copy of the list given to setData. When a
 * switch is toggled, it sets the alarm's flag and passes the alarm to the registered
 * TimeAlarmClockListener, which decides whether to save it.
 */
public class S4TimeAlarmClockAdapter extends BaseSwipListAdapter {
    /**
     * Copied by setData, so the caller replacing its own list does not change these rows. The
     * alarm objects themselves are shared.
     */
    private List<FenvoVelAlarm> list = new ArrayList<>();
    private TimeAlarmClockListener listener;

    public void setData(List<FenvoVelAlarm> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FenvoVelAlarm getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, not the alarm's own id.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A row view is inflated only when none is recycled; the new ViewHolder stores itself as
        // the view's tag.
        if (view == null) {
            view = View.inflate(APPContextHelper.getApplicationContext(), R.layout.listview_item_timealarmclock, null);
            new ViewHolder(view);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        final FenvoVelAlarm alarm = list.get(position);
        holder.tv_alarmtime.setText(ToolUtil.numToString(alarm.getAlarmHour()) + ":" + ToolUtil.numToString(alarm.getAlarmMinute()));
        // Hours below 12 get the am label; for example, 9 gives am, while 12 and later give pm.
        holder.tv_alarmmp.setText(ResourceHelper.getString(alarm.getAlarmHour() < 12 ? R.string.am : R.string.pm));
        // The listener is cleared before setChecked so that setting a recycled row's state does
        // not fire a toggle for the alarm the row showed before.
        holder.sb_button.setOnCheckedChangeListener((PSwitchButton.OnCheckedChangeListener) null);
        // Only flag 1 shows the switch as on.
        holder.sb_button.setChecked(alarm.getFlag() == 1 ? true : false);
        holder.tv_alarmtip.setText(alarm.getAlarmName() + "/" + Utils4.getTimeString(alarm.getRepeat()));
        // The separator line is hidden on the first row only.
        if (position == 0) {
            holder.v_line.setVisibility(View.INVISIBLE);
        } else {
            holder.v_line.setVisibility(View.VISIBLE);
        }

        holder.sb_button.setOnCheckedChangeListener(new PSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(PSwitchButton s4SwitchButton, boolean isOpen) {
                // The flag is changed on the alarm object shared with the activity before the
                // listener runs, so the change stays in memory even if the listener does not save
                // it.
                FenvoVelAlarm alarm = list.get(position);
                alarm.setFlag(isOpen ? 1 : 0);
                if (listener != null) {
                    listener.OnAlarmClock(alarm);
                }
            }
        });
        return view;
    }

    class ViewHolder {
        private View v_line;
        private TextView tv_alarmmp;
        private TextView tv_alarmtime;
        private TextView tv_alarmtip;
        private PSwitchButton sb_button;

        public ViewHolder(View view) {
            // The tag lets getView get the holder back from a recycled view.
            view.setTag(this);
            v_line = view.findViewById(R.id.v_line);
            tv_alarmmp = view.findViewById(R.id.tv_alarmmp);
            tv_alarmtime = view.findViewById(R.id.tv_alarmtime);
            tv_alarmtip = view.findViewById(R.id.tv_alarmtip);
            sb_button = view.findViewById(R.id.sb_button);
        }
    }

    public void setTimeAlarmClockListener(TimeAlarmClockListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean getSwipEnableByPosition(int i) {
        return true;
    }

    /**
     * 闹钟开关回调
     */
    public interface TimeAlarmClockListener {
        void OnAlarmClock(FenvoVelAlarm alarm);
    }
}
