/*
 * Binds a list of ZSSchedulerInfo2 entries to rows showing a title, an optional time line, a
 * divider and a type icon. The adapter keeps its own copy of the data, filled by setdata, and
 * reuses row views through a ViewHolder stored in each view's tag. Ended entries get a
 * struck-through title and the "_ed" icon variant. Tapping the icon passes the row's entry to the
 * registered SchedulerInfoListener, if any.
 */
package com.fenvovel.lanzoom.S2.view.menu.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.bean.ZSSchedulerInfo2;

import java.util.ArrayList;
import java.util.List;

public class S2SchedulerInfoAdapter extends BaseAdapter {
    /**
     * The adapter's own copy of the rows, which setdata replaces. Later adds or removes in the
     * caller's list are not shown until setdata runs again.
     */
    private List<ZSSchedulerInfo2> list = new ArrayList<>();
    private Context context;
    /**
     * When true, every row but the last shows its divider; when false, no row does.
     */
    private boolean isline;
    private SchedulerInfoListener listener;

    public S2SchedulerInfoAdapter(Context context, boolean isline) {
        this.context = context;
        this.isline = isline;
    }

    /**
     * Clears, copies and refreshes. dataList must not be null, because addAll throws on null.
     */
    public void setdata(List<ZSSchedulerInfo2> dataList) {
        list.clear();
        list.addAll(dataList);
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
    public ZSSchedulerInfo2 getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // New row views are inflated with the application context and no parent. Recycled views
        // already carry their ViewHolder in the tag.
        if (convertView == null) {
            convertView = View.inflate(APPContextHelper.getApplicationContext(), R.layout.listview_item_schedulerinfo, null);
            viewHolder = new ViewHolder();
            viewHolder.v_line = convertView.findViewById(R.id.v_line);
            viewHolder.iv_tip = (ImageView) convertView.findViewById(R.id.iv_tip);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ZSSchedulerInfo2 schedulerInfo = list.get(position);
        viewHolder.tv_title.setText(schedulerInfo.getTitle());
        // The time line is hidden when the time is null or only whitespace: "  " hides it and
        // "09:00" shows it. The text is set either way.
        if (schedulerInfo.getTime() == null || schedulerInfo.getTime().trim().length() == 0) {
            viewHolder.tv_msg.setVisibility(View.GONE);
        } else {
            viewHolder.tv_msg.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_msg.setText(schedulerInfo.getTime());

        if (isline) {
            if (position == list.size() - 1) {
                viewHolder.v_line.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.v_line.setVisibility(View.VISIBLE);
            }

        } else {
            viewHolder.v_line.setVisibility(View.INVISIBLE);
        }

        if (schedulerInfo.getIsEnd()) {
            // setFlags replaces the whole flag set with strike-through alone, so anti-aliasing has
            // to be switched on again next.
            viewHolder.tv_title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            viewHolder.tv_title.getPaint().setAntiAlias(true); //抗锯齿
        } else {
            // a recycled row may still carry the strike-through of an ended item
            viewHolder.tv_title.getPaint().setFlags(viewHolder.tv_title.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // A new listener per bind captures this position's entry, so a recycled row never reports
        // the entry it showed before.
        viewHolder.iv_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnScheduler(schedulerInfo);
                }
            }
        });

        // Types 0, 1 and 2 pick the one, two or three icon, using the ended variant when getIsEnd
        // is true. Other types set no image, so the row keeps whatever image its view last showed.
        if (schedulerInfo.getType() == 0) {
            if (schedulerInfo.getIsEnd()) {
                viewHolder.iv_tip.setImageResource(R.drawable.icon_schudel_one_ed);
            } else {
                viewHolder.iv_tip.setImageResource(R.drawable.icon_schudel_one);
            }
        } else if (schedulerInfo.getType() == 1) {
            if (schedulerInfo.getIsEnd()) {
                viewHolder.iv_tip.setImageResource(R.drawable.icon_schudel_two_ed);
            } else {
                viewHolder.iv_tip.setImageResource(R.drawable.icon_schudel_two);
            }
        } else if (schedulerInfo.getType() == 2) {
            if (schedulerInfo.getIsEnd()) {
                viewHolder.iv_tip.setImageResource(R.drawable.icon_schudel_three_ed);
            } else {
                viewHolder.iv_tip.setImageResource(R.drawable.icon_schudel_three);
            }
        }

        return convertView;
    }

    public void setSchedulerInfoListener(SchedulerInfoListener listener) {
        this.listener = listener;
    }

    public interface SchedulerInfoListener {
        void OnScheduler(ZSSchedulerInfo2 info);
    }

    class ViewHolder {
        TextView tv_msg;
        TextView tv_title;
        View v_line;
        ImageView iv_tip;
    }

}
