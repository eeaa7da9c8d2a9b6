/*
 * Backs a list of ZSSchedulerInfo rows: setdata copies the given items into an internal list and
 * refreshes, and getView binds each row's title, time, divider and a type-specific icon. Tapping a
 * row's icon passes that row's item to the registered SchedulerInfoListener, which decides what
 * the tap does. The isline flag, fixed at construction, decides whether dividers appear between
 * rows.
 */
package com.fenvovel.lanzoom.S4.view.menu.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.bean.ZSSchedulerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 代办事务
 */
public class S4SchedulerInfoAdapter extends BaseAdapter {
    private Context context;
    /**
     * The adapter owns this list. setdata empties it and refills it with the caller's elements, so
     * later changes to the caller's list are not shown until setdata is called again.
     */
    private List<ZSSchedulerInfo> list = new ArrayList<>();
    /**
     * When true, every row except the last shows its divider. When false, no row shows one.
     */
    private boolean isline;

    public S4SchedulerInfoAdapter(Context context, boolean isline) {
        this.context = context;
        this.isline = isline;
    }

    public void setdata(List<ZSSchedulerInfo> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ZSSchedulerInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not a stored item, and can point
        // to a different item after setdata.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered. Its child views are cached
        // in a ViewHolder tag, so reused rows skip the findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(APPContextHelper.getApplicationContext(), R.layout.listview_item_schedulerinfo, null);
            holder = new ViewHolder();
            holder.v_line = convertView.findViewById(R.id.v_line);
            holder.iv_tip = (ImageView) convertView.findViewById(R.id.iv_tip);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ZSSchedulerInfo zsSchedulerInfo = list.get(position);
        holder.tv_title.setText(zsSchedulerInfo.getTitle());
        // A null or blank time hides the message line. The text is still set in both cases, so a
        // recycled row never keeps an older time.
        if (zsSchedulerInfo.getTime() == null || zsSchedulerInfo.getTime().trim().length() == 0) {
            holder.tv_msg.setVisibility(View.GONE);
        } else {
            holder.tv_msg.setVisibility(View.VISIBLE);
        }
        holder.tv_msg.setText(zsSchedulerInfo.getTime());
        if (isline) {
            // Example: with 3 items and isline true, positions 0 and 1 show the divider and
            // position 2 hides it. INVISIBLE rather than GONE keeps every row the same height.
            if (position == list.size() - 1) {
                holder.v_line.setVisibility(View.INVISIBLE);
            } else {
                holder.v_line.setVisibility(View.VISIBLE);
            }
        } else {
            holder.v_line.setVisibility(View.INVISIBLE);
        }

        if (zsSchedulerInfo.getIsEnd()) {
            // setFlags replaces all of the paint's flags with strike-through, which drops
            // anti-aliasing, so it is switched back on right after.
            holder.tv_title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            //抗锯齿
            holder.tv_title.getPaint().setAntiAlias(true);
        }
        // A fresh listener is attached on every bind so that it captures the item now shown; a
        // recycled view therefore reports its current item, not the one it first held.
        holder.iv_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnScheduler(zsSchedulerInfo);
                }
            }
        });

        // Types 0, 1 and 2 each pick their own icon pair, using the _ed variant for finished
        // items. Any other type leaves the image view unchanged.
        if (zsSchedulerInfo.getType().intValue() == 0) {
            if (zsSchedulerInfo.getIsEnd()) {
                holder.iv_tip.setImageResource(R.drawable.icon_schudel_one_ed);
            } else {
                holder.iv_tip.setImageResource(R.drawable.icon_schudel_one);
            }
        } else if (zsSchedulerInfo.getType().intValue() == 1) {
            if (zsSchedulerInfo.getIsEnd()) {
                holder.iv_tip.setImageResource(R.drawable.icon_schudel_two_ed);
            } else {
                holder.iv_tip.setImageResource(R.drawable.icon_schudel_two);
            }
        } else if (zsSchedulerInfo.getType().intValue() == 2) {
            if (zsSchedulerInfo.getIsEnd()) {
                holder.iv_tip.setImageResource(R.drawable.icon_schudel_three_ed);
            } else {
                holder.iv_tip.setImageResource(R.drawable.icon_schudel_three);
            }
        }

        return convertView;
    }

    class ViewHolder {
        View v_line;
        ImageView iv_tip;
        TextView tv_title;
        TextView tv_msg;
    }

    /**
     * Receives the item whose icon was tapped. Registering a listener is optional, and taps are
     * ignored while none is set.
     */
    public interface SchedulerInfoListener {
        void OnScheduler(ZSSchedulerInfo info);
    }

    private SchedulerInfoListener listener;

    public void setSchedulerInfoListener(SchedulerInfoListener listener) {
        this.listener = listener;
    }
}
