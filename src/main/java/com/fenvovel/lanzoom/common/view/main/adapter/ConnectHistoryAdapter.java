/*
 * Lists connection-history records in a RecyclerView. Each row shows a record's tip text and BLE
 * state, plus its time formatted by ToolUtil.getpublishday1. All rows use one item layout and one
 * holder type, and the list shown is whatever setData last stored.
 */
package com.fenvovel.lanzoom.common.view.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltatra.library.utils.ToolUtil;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.bean.ZSConnectHistory;

import java.util.ArrayList;
import java.util.List;

public class ConnectHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ZSConnectHistory> list;

    public ConnectHistoryAdapter(Context context){
        this.context=context;
        list=new ArrayList<>();
    }

    /**
     * Clears the old list object when a different list is passed, then keeps the caller's list by reference. Later changes to it
     * show up only after a notify, and null fails in getItemCount.
     */
    public void setData(List<ZSConnectHistory> list){
        if (this.list != list) {
            this.list.clear();
        }
        this.list=list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout root's own layout parameters are not
        // applied to the row.
        return new ConnectHistoryHolder(View.inflate(context, R.layout.listview_item_timepiece,null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ConnectHistoryHolder connectHistoryHolder=(ConnectHistoryHolder)holder;
        // The tip, a fixed "状态:" label and the BLE state are joined into a single text.
        connectHistoryHolder.tv_timerpiece.setText(list.get(position).getTip()+"  状态:"+list.get(position).getBleState()+" ");
        connectHistoryHolder.tv_count.setText(ToolUtil.getpublishday1(list.get(position).getTime()));
    }

    @Override
    public int getItemCount() {
        // Counts the list stored by the last setData call, or the empty list from the constructor
        // before any call.
        return list.size();
    }

    class ConnectHistoryHolder extends RecyclerView.ViewHolder {
        TextView tv_timerpiece;
        TextView tv_count;
        public ConnectHistoryHolder(View itemView) {
            super(itemView);
            tv_timerpiece=(TextView)itemView.findViewById(R.id.tv_timerpiece);
            tv_count=(TextView)itemView.findViewById(R.id.tv_count);
        }
    }
}
