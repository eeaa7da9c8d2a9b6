/*
 * Shows recorded timepiece entries in a RecyclerView, each with a numbered label and the entry's
 * timer text; setData swaps in a new list and redraws.
 */
package com.fenvovel.lanzoom.common.view.function.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltatra.library.utils.ResourceHelper;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.bean.FenvoVelPiece;

import java.util.ArrayList;
import java.util.List;

public class TimepieceHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<FenvoVelPiece> list;

    public TimepieceHistoryAdapter(Context contex){
        this.context = contex;
        list = new ArrayList<>();
    }

    /**
     * The given list is kept by reference, not copied, so changes made to it later appear on the
     * next bind.
     */
    public void setData(List<FenvoVelPiece> list){
        this.list.clear();
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TimepieceHistoryHolder(View.inflate(context, R.layout.listview_item_timepiece,null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimepieceHistoryHolder timepieceHistoryHolder = (TimepieceHistoryHolder) holder;
        // The label number counts down to zero: with 3 entries, position 0 shows the piece text
        // followed by 2, and position 2 shows it followed by 0.
        timepieceHistoryHolder.tv_count.setText(ResourceHelper.getString(R.string.piece)+ (list.size()-1-position));
        timepieceHistoryHolder.tv_timerpiece.setText(list.get(position).getTimer());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class TimepieceHistoryHolder extends RecyclerView.ViewHolder{
        TextView tv_timerpiece;
        TextView tv_count;
        public TimepieceHistoryHolder(View itemView) {
            super(itemView);
            tv_timerpiece = (TextView) itemView.findViewById(R.id.tv_timerpiece);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
        }
    }
}
