/*
 * Shows sent location records as a timeline in a RecyclerView. Each row has a descending number,
 * the time, the address, a send status and up to four avatars. The caller passes records in
 * through setData and registers a LocationHistoryListener. Each holder makes this adapter the
 * click listener of its ll_connext container. onBindViewHolder stores the row position on that
 * container, and onClick uses it to look up the record in recordList and pass it to the listener,
 * so binding and clicks both depend on that one list.
 */
package com.fenvovel.lanzoom.common.view.function.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.widgets.CircleImageView;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S4.util.Utils4;
import com.fenvovel.lanzoom.bean.ZSHead;
import com.fenvovel.lanzoom.bean.ZSSendRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is also the single click listener for every row, and the position tag on the clicked
 * view tells the rows apart.
 */
public class LocationHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    private Context context;
    private List<ZSSendRecord> recordList;
    private LocationHistoryListener listener;

    public LocationHistoryAdapter(Context context){
        this.context = context;
        recordList = new ArrayList<>();
    }

    /**
     * Replaces the shown records and redraws every row. The old list is cleared only when a
     * different list arrives, so passing the same list again does not empty it before it is
     * reinstalled. The new list is kept by reference, not copied.
     */
    public void setData(List<ZSSendRecord> recordList){
        if (this.recordList != recordList){
            this.recordList.clear();
        }
        this.recordList = recordList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LocationHistoryHolder(View.inflate(context, R.layout.listview_item_locationhistory,null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LocationHistoryHolder locationHistoryHolder = (LocationHistoryHolder) holder;

        // The top and bottom connector lines are hidden at the ends of the timeline. With one
        // record both are hidden, the first of several rows hides the top, the last row hides the
        // bottom, and middle rows show both. Every branch sets both views, which matters because
        // holders are recycled.
        if (position == 0 && recordList.size() == 1){
            locationHistoryHolder.tv_top.setVisibility(View.GONE);
            locationHistoryHolder.tv_bottom.setVisibility(View.GONE);
        }else if(position == 0 && recordList.size() > 1){
            locationHistoryHolder.tv_top.setVisibility(View.GONE);
            locationHistoryHolder.tv_bottom.setVisibility(View.VISIBLE);
        }else if(position == recordList.size() - 1){
            locationHistoryHolder.tv_top.setVisibility(View.VISIBLE);
            locationHistoryHolder.tv_bottom.setVisibility(View.GONE);
        }else {
            locationHistoryHolder.tv_top.setVisibility(View.VISIBLE);
            locationHistoryHolder.tv_bottom.setVisibility(View.VISIBLE);
        }

        // onClick reads this tag to find the record, so it is rewritten on every bind to match the
        // holder's current position.
        locationHistoryHolder.ll_connext.setTag(R.id.position,position);
        ZSSendRecord zs = recordList.get(position);
        List<ZSHead> headList = zs.getList();
        // Numbers count down from the list size: with 5 records, position 0 shows 5 and position 4
        // shows 1.
        locationHistoryHolder.tv_count.setText(recordList.size()-position+"");
        locationHistoryHolder.tv_time.setText(Utils4.publishtimes(zs.getOrigin_time()));
        locationHistoryHolder.tv_address.setText(zs.getAddr_name());

        // All four avatars are hidden first so that a recycled holder keeps none from an earlier
        // record; the loop below shows only the ones it fills.
        locationHistoryHolder.img_avatar1.setVisibility(View.GONE);
        locationHistoryHolder.img_avatar2.setVisibility(View.GONE);
        locationHistoryHolder.img_avatar3.setVisibility(View.GONE);
        locationHistoryHolder.img_avatar4.setVisibility(View.GONE);

        // && binds tighter than ||, so the set-a-person text appears when the head list is empty
        // or holds a single entry with no head. Otherwise an is_send of 0 shows the failed text
        // and any other value shows the sent text.
        if (headList.size() == 1 && headList.get(0).getHead() == null || headList.size() == 0){
            locationHistoryHolder.tv_send.setText(ResourceHelper.getString(R.string.set_locationman));
        }else{
            if (zs.getIs_send() == 0){
                locationHistoryHolder.tv_send.setText(ResourceHelper.getString(R.string.sended_fail));
            }else{
                locationHistoryHolder.tv_send.setText(ResourceHelper.getString(R.string.sended));
            }
        }

        // Only indices 0 to 3 reach an avatar view, and an entry with a null head leaves its slot
        // hidden. With heads [a, null, c], the first and third avatars show and the second stays
        // hidden. Entries after the fourth are ignored.
        for (int i = 0;i < headList.size();i++){
            if (headList.get(i).getHead() != null){
                if (i == 0){
                    Glide.with(context).load(headList.get(i).getHead()).asBitmap().placeholder(R.drawable.default_avatar).into(locationHistoryHolder.img_avatar1);
                    locationHistoryHolder.img_avatar1.setVisibility(View.VISIBLE);
                }
                if (i == 1){
                    Glide.with(context).load(headList.get(i).getHead()).asBitmap().placeholder(R.drawable.default_avatar).into(locationHistoryHolder.img_avatar2);
                    locationHistoryHolder.img_avatar2.setVisibility(View.VISIBLE);
                }
                if (i == 2){
                    Glide.with(context).load(headList.get(i).getHead()).asBitmap().placeholder(R.drawable.default_avatar).into(locationHistoryHolder.img_avatar3);
                    locationHistoryHolder.img_avatar3.setVisibility(View.VISIBLE);
                }
                if (i == 3){
                    Glide.with(context).load(headList.get(i).getHead()).asBitmap().placeholder(R.drawable.default_avatar).into(locationHistoryHolder.img_avatar4);
                    locationHistoryHolder.img_avatar4.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return recordList.size();
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag written in onBindViewHolder. The record is looked up
        // before the listener check, and nothing happens when no listener is set.
        int position = (int) v.getTag(R.id.position);
        ZSSendRecord sendRecord = recordList.get(position);
        if (listener != null){
            listener.OnShare(sendRecord);
        }
    }

    class LocationHistoryHolder extends RecyclerView.ViewHolder{
        TextView tv_top;
        TextView tv_time;
        TextView tv_count;
        TextView tv_bottom;
        RelativeLayout ll_connext;
        TextView tv_send;
        TextView tv_address;
        CircleImageView img_avatar1;
        CircleImageView img_avatar2;
        CircleImageView img_avatar3;
        CircleImageView img_avatar4;
        public LocationHistoryHolder(View itemView) {
            super(itemView);
            tv_top = (TextView) itemView.findViewById(R.id.tv_top);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            tv_bottom = (TextView) itemView.findViewById(R.id.tv_bottom);
            ll_connext = (RelativeLayout) itemView.findViewById(R.id.ll_connext);
            tv_send = (TextView) itemView.findViewById(R.id.tv_send);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            img_avatar1 = (CircleImageView) itemView.findViewById(R.id.img_avatar1);
            img_avatar2 = (CircleImageView) itemView.findViewById(R.id.img_avatar2);
            img_avatar3 = (CircleImageView) itemView.findViewById(R.id.img_avatar3);
            img_avatar4 = (CircleImageView) itemView.findViewById(R.id.img_avatar4);
            ll_connext.setOnClickListener(LocationHistoryAdapter.this);
        }
    }

    public void setLocationHistoryListener(LocationHistoryListener listener){
        this.listener = listener;
    }

    public interface LocationHistoryListener{
        void OnShare(ZSSendRecord sendRecord);
    }
}
