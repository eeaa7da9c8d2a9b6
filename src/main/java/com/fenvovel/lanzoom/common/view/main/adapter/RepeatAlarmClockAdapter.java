/*
 * Shows the weekday rows of an alarm's repeat setting and keeps the chosen days in selectedlist,
 * keyed by zero-based row position with the matching name from the week string array. setSelected
 * preloads choices from stored codes, and each row tap toggles one day; after either, the listener
 * receives the whole map. Taps reach onClick through the adapter itself, which reads the row's
 * position and holder from tags set in onBindViewHolder. Because the map is a TreeMap, the
 * listener sees days in ascending row order.
 */
package com.fenvovel.lanzoom.common.view.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatra.library.utils.ResourceHelper;
import com.fenvovel.lanzoom.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RepeatAlarmClockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private List<String> list = new ArrayList<>();
    /**
     * The row at position p is named by weekList.get(p + 1), and code "0" reads index 7, so the
     * array needs at least 8 entries.
     */
    private List<String> weekList = ResourceHelper.getStringList(R.array.week);
    /**
     * The comparator gives plain ascending order, the same as a TreeMap with no comparator.
     */
    private Map<Integer, String> selectedlist = new TreeMap<>(new Comparator<Integer>() {
        @Override
        public int compare(Integer lhs, Integer rhs) {
            return lhs.compareTo(rhs);
        }
    });

    private RepeatAlarmClockListener listener;

    public RepeatAlarmClockAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Adds to the current selection without clearing it. Code "8" adds keys 1 to 5 with entries 2
     * to 6, code "0" adds keys 0 to 6 with entries 1 to 7, and any other code n adds key n - 1
     * with entry n, so "3" selects row 2. A repeated day just overwrites its key, and a
     * non-numeric code makes Integer.valueOf throw NumberFormatException.
     */
    public void setSelected(String[] tSelected) {
        for (int i = 0; i < tSelected.length; i++) {
            if (tSelected[i].equals("8")) { //周一 到 周五
                for (int j = 2; j < 7; j++) {
                    selectedlist.put(j - 1, weekList.get(j));
                }
            } else if (tSelected[i].equals("0")) { //每天
                for (int j = 1; j < 8; j++) {
                    selectedlist.put(j - 1, weekList.get(j));
                }
            } else {
                selectedlist.put(Integer.valueOf(tSelected[i]) - 1, weekList.get(Integer.valueOf(tSelected[i])));
            }
        }
        if (listener != null) {
            listener.OnRepeatClock(selectedlist);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RepeatClockListHolder(View.inflate(context, R.layout.listview_item_repeatalarmclock, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RepeatClockListHolder repeatClockListHolder = (RepeatClockListHolder) holder;
        // The position and holder are stored as tags so onClick can toggle the right day and
        // update its icon directly.
        repeatClockListHolder.itemView.setTag(R.id.position, position);
        repeatClockListHolder.itemView.setTag(R.id.holder, repeatClockListHolder);
        repeatClockListHolder.tv_weak.setText(list.get(position));
        // Only the first row hides its divider.
        if (position == 0)
            repeatClockListHolder.v_line.setVisibility(View.GONE);
        else
            repeatClockListHolder.v_line.setVisibility(View.VISIBLE);
        // The icon is set both ways because a recycled holder may still show the previous row's
        // check mark.
        if (selectedlist.containsKey(position)) {
            repeatClockListHolder.iv_select.setImageResource(R.drawable.icon_selected);
        } else {
            repeatClockListHolder.iv_select.setImageResource(R.drawable.transparent);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        RepeatClockListHolder holder = (RepeatClockListHolder) v.getTag(R.id.holder);
        int position = (int) v.getTag(R.id.position);
        if (selectedlist.containsKey(position)) {
            selectedlist.remove(position);
            holder.iv_select.setImageResource(R.drawable.transparent);
        } else {
            selectedlist.put(position, weekList.get(position + 1));
            holder.iv_select.setImageResource(R.drawable.icon_selected);
        }
        if (listener != null)
            listener.OnRepeatClock(selectedlist);
    }

    public void setRepeatAlarmClockListener(RepeatAlarmClockListener repeatAlarmClockListener) {
        listener = repeatAlarmClockListener;
    }

    public interface RepeatAlarmClockListener {
        void OnRepeatClock(Map<Integer, String> selectedlist);
    }

    class RepeatClockListHolder extends RecyclerView.ViewHolder {
        TextView tv_weak;
        ImageView iv_select;
        View v_line;

        public RepeatClockListHolder(View itemView) {
            super(itemView);
            // Makes the adapter this row's click listener, so every tap reaches onClick with the
            // itemView as v.
            itemView.setOnClickListener(RepeatAlarmClockAdapter.this);
            v_line = itemView.findViewById(R.id.v_line);
            tv_weak = (TextView) itemView.findViewById(R.id.tv_weak);
            iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }


}
