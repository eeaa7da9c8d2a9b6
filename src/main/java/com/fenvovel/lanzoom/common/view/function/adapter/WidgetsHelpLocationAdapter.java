/*
 * Lists sent-location records with a countdown index, the address, a send status and up to four
 * contact avatars per row. Binding a row first removes duplicate avatar entries from the record's
 * own head list. It then picks the status text from that list and the record's send flag. Last, it
 * loads the first four list positions that have a non-null head into the four avatar slots with
 * Glide.
 */
package com.fenvovel.lanzoom.common.view.function.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.widgets.CircleImageView;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.bean.ZSHead;
import com.fenvovel.lanzoom.bean.ZSSendRecord;

import java.util.ArrayList;
import java.util.List;

public class WidgetsHelpLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ZSSendRecord> recordList;

    public WidgetsHelpLocationAdapter(Context context) {
        this.context = context;
        this.recordList = new ArrayList<>();
    }

    /**
     * The adapter holds the passed list itself, not a copy. Unless it is already the held list,
     * the old list is emptied before being replaced, and every row is redrawn.
     */
    public void setData(List<ZSSendRecord> list) {
        if (this.recordList != list) {
            this.recordList.clear();
        }
        this.recordList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LocationHistoryHolder locationHistoryHolder = new LocationHistoryHolder(View.inflate(context, R.layout.listview_item_locationwidget, null));
        return locationHistoryHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LocationHistoryHolder locationHistoryHolder = (LocationHistoryHolder) holder;
        // The divider line under a row is hidden only for the last row.
        if (position == recordList.size() - 1) {
            locationHistoryHolder.v_line.setVisibility(View.GONE);
        } else {
            locationHistoryHolder.v_line.setVisibility(View.VISIBLE);
        }
        ZSSendRecord locationHistory = recordList.get(position);
        //去除重复的头像
        List<ZSHead> list = locationHistory.getList();
        // Removes later entries whose head equals an earlier one, with null matching null. j scans
        // backward so removals do not shift indexes still to be checked. The record's list is
        // changed in place, so later binds see the shortened list. Example: heads [a, b, a, null,
        // null] become [a, b, null].
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).getHead() == null ? list.get(i).getHead() == null : list.get(j).getHead().equals(list.get(i).getHead())) {
                    list.remove(j);
                }
            }
        }

        // Rows count down from the list size: with 5 records, position 0 shows 5 and position 4
        // shows 1.
        locationHistoryHolder.tv_count.setText(recordList.size() - position + "");
        locationHistoryHolder.tv_address.setText(locationHistory.getAddr_name() );
        // All four avatars are hidden first so a recycled row doesn't keep images from its
        // previous record.
        locationHistoryHolder.img_avatar1.setVisibility(View.GONE);
        locationHistoryHolder.img_avatar2.setVisibility(View.GONE);
        locationHistoryHolder.img_avatar3.setVisibility(View.GONE);
        locationHistoryHolder.img_avatar4.setVisibility(View.GONE);
        // An empty head list, or one whose only entry has no head, means no recipient is set, so
        // the prompt to pick one replaces the status. Otherwise an is_send of 0 shows the failure
        // text and any other value shows sent.
        if ((list.size() == 1 && list.get(0).getHead() == null) || list.size() == 0) {
            locationHistoryHolder.tv_send.setText(ResourceHelper.getString(R.string.set_locationman));
        } else {
            if (locationHistory.getIs_send() == 0)
                locationHistoryHolder.tv_send.setText(ResourceHelper.getString(R.string.sended_fail));
            else
                locationHistoryHolder.tv_send.setText(ResourceHelper.getString(R.string.sended));
        }
        // Slots follow list positions, not a count of shown images. A null head at index 1 leaves
        // the second avatar hidden while the third can still show, and entries past index 3 are
        // ignored.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getHead() != null) {
                if (i == 0) {
                    Glide.with(context).load(list.get(i).getHead()).asBitmap().placeholder(R.drawable.default_avatar).into(locationHistoryHolder.img_avatar1);
                    locationHistoryHolder.img_avatar1.setVisibility(View.VISIBLE);
                }
                if (i == 1) {
                    Glide.with(context).load(list.get(i).getHead()).asBitmap().placeholder(R.drawable.default_avatar).into(locationHistoryHolder.img_avatar2);
                    locationHistoryHolder.img_avatar2.setVisibility(View.VISIBLE);
                }
                if (i == 2) {
                    Glide.with(context).load(list.get(i).getHead()).asBitmap().placeholder(R.drawable.default_avatar).into(locationHistoryHolder.img_avatar3);
                    locationHistoryHolder.img_avatar3.setVisibility(View.VISIBLE);
                }
                if (i == 3) {
                    Glide.with(context).load(list.get(i).getHead()).asBitmap().placeholder(R.drawable.default_avatar).into(locationHistoryHolder.img_avatar4);
                    locationHistoryHolder.img_avatar4.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return recordList.size();
    }

    class LocationHistoryHolder extends RecyclerView.ViewHolder {

        TextView tv_count, tv_address, tv_send;
        CircleImageView img_avatar1, img_avatar2, img_avatar3, img_avatar4;
        View v_line;

        public LocationHistoryHolder(View itemView) {
            super(itemView);

            tv_count = itemView.findViewById(R.id.tv_count);
            tv_send = itemView.findViewById(R.id.tv_send);
            v_line = itemView.findViewById(R.id.v_line);
            tv_address = itemView.findViewById(R.id.tv_address);
            img_avatar1 = itemView.findViewById(R.id.img_avatar1);
            img_avatar2 = itemView.findViewById(R.id.img_avatar2);
            img_avatar3 = itemView.findViewById(R.id.img_avatar3);
            img_avatar4 = itemView.findViewById(R.id.img_avatar4);

        }
    }
}
