/*
 * Shows a row of app icons in a RecyclerView, with a tip marker on the first icon while the open
 * flag is set. setData and setIsopen each redraw every item. Each holder registers the adapter as
 * its item view's click listener, and the position tag stored during binding lets onClick pass the
 * matching ZSAppInfo to the MiusicListener.
 */
package com.fenvovel.lanzoom.common.view.function.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltatra.library.utils.ResourceHelper;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.bean.ZSAppInfo;

import java.util.ArrayList;
import java.util.List;

public class MiusicWidgetsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    private List<ZSAppInfo> list;
    private MiusicListener listener;
    private boolean isopen;

    public MiusicWidgetsAdapter(Context context){
        this.context = context;
        list = new ArrayList<>();
    }

    public void setData(List<ZSAppInfo> list){
        this.list.clear();
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Only position 0 reads this flag, yet the whole list is redrawn.
     */
    public void setIsopen(boolean isopen){
        this.isopen = isopen;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MiusicWidgetsHolder(View.inflate(context, R.layout.listview_item_miusicwidgets,null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MiusicWidgetsHolder widgetsHolder = (MiusicWidgetsHolder) holder;
        widgetsHolder.itemView.setTag(R.id.position,position);
        // ResourceHelper turns the item's icon value into a drawable resource id at bind time.
        widgetsHolder.iv_miusic.setImageResource(ResourceHelper.getInstance().getDrawableId(list.get(position).getAppIcon()));
        if (position == 0 && isopen){
            widgetsHolder.iv_miusictip.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the tip's space in the layout, so items keep the
            // same size whether or not the tip shows.
            widgetsHolder.iv_miusictip.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        // Reads the position that onBindViewHolder wrote onto the item view; with no listener set
        // the click does nothing.
        int position = (int) v.getTag(R.id.position);
        if (listener != null){
            listener.OnMiusic(list.get(position));
        }
    }

    class MiusicWidgetsHolder extends RecyclerView.ViewHolder{
        ImageView iv_miusic;
        ImageView iv_miusictip;
        public MiusicWidgetsHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(MiusicWidgetsAdapter.this);
            iv_miusic = (ImageView) itemView.findViewById(R.id.iv_miusic);
            iv_miusictip = (ImageView) itemView.findViewById(R.id.iv_miusictip);
        }
    }

    public void setMiusicListener(MiusicListener listener){
        this.listener = listener;
    }

    public interface MiusicListener{
        void OnMiusic(ZSAppInfo zsAppInfo);
    }
}
