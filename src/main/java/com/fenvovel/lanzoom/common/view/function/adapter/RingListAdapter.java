/*
 * Lists ringtones, each row with a localized name, a select mark and a play/pause button.
 * selectPosition and isstart record which row is picked and whether it is playing. Both buttons
 * update this state, call the RingListListener with the row's ZSVideo and whether playback should
 * run, and redraw every row so that the other rows go back to their idle look. Until a row is
 * picked, the mark follows the ring saved in SPCommon instead.
 */
package com.fenvovel.lanzoom.common.view.function.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.bean.ZSVideo;
import com.fenvovel.lanzoom.common.SPCommon;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RingListAdapter extends BaseAdapter {

    private List<ZSVideo> list;
    private RingListListener listener;
    /**
     * -1 means no row has been picked yet, and binding then takes the mark from the saved ring.
     */
    private int selectPosition = -1;
    /**
     * True while the picked row is playing; it is read only for the row at selectPosition.
     */
    private boolean isstart;
    private Locale curLocale;

    public RingListAdapter(Context context,Locale locale){
        curLocale = locale;
        list = new ArrayList<>();
    }

    public void setData(List<ZSVideo> zs){
        this.list.clear();
        this.list = zs;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ZSVideo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null){
            convertView = View.inflate(APPContextHelper.getApplicationContext(), R.layout.listview_item_ringlist,null);
            holder = new ViewHolder();
            holder.v_line = convertView.findViewById(R.id.v_line);
            holder.iv_ring = (ImageView) convertView.findViewById(R.id.iv_ring);
            holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Chinese locales show the Chinese title and all others the English one. The locale is
        // fixed when the adapter is built.
        if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            holder.tv_name.setText(list.get(position).getCh_title());
        }else {
            holder.tv_name.setText(list.get(position).getEn_title());
        }


        // The divider is hidden under the last row only.
        if (position == (list.size() - 1)){
            holder.v_line.setVisibility(View.GONE);
        }else{
            holder.v_line.setVisibility(View.VISIBLE);
        }

        // There are three cases. The picked row shows the mark and a pause or play icon according
        // to isstart. With nothing picked, the mark goes to the row whose Chinese title plus .mp3
        // equals the saved ring. Every other row shows the empty mark and the play icon.
        if (selectPosition == position){
            holder.iv_ring.setImageResource(R.drawable.icon_protocols_yes);
            holder.iv_play.setImageResource(isstart ? R.drawable.icon_ringitem_pluase : R.drawable.icon_ringitem_play);
        }else if (selectPosition == -1){
            if (SPCommon.newInstance().getPhoneRing().equals(list.get(position).getCh_title()+".mp3")){
                holder.iv_ring.setImageResource(R.drawable.icon_protocols_yes);
            }else{
                holder.iv_ring.setImageResource(R.drawable.icon_protocols_no);
                holder.iv_play.setImageResource(R.drawable.icon_ringitem_play);
            }
        }else{
            holder.iv_ring.setImageResource(R.drawable.icon_protocols_no);
            holder.iv_play.setImageResource(R.drawable.icon_ringitem_play);
        }

        // Listeners are attached anew on every bind so that each captures this row's current
        // position and holder rather than those of a recycled view.
        holder.iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ZSVideo zsVideo = list.get(position);
                if (listener == null) return;
                // Clicking the picked row toggles playback: if isstart is true, the listener gets
                // false and isstart becomes false. Clicking any other row, for example row 2 while
                // row 0 is picked, always starts it with true.
                if (selectPosition == position){
                    if (isstart){
                        holder.iv_play.setImageResource(R.drawable.icon_ringitem_play);
                        listener.OnRing(zsVideo,false);
                    }else{
                        holder.iv_play.setImageResource(R.drawable.icon_ringitem_pluase);
                        listener.OnRing(zsVideo,true);
                    }
                    isstart = !isstart;
                }else{
                    isstart = true;
                    holder.iv_play.setImageResource(R.drawable.icon_ringitem_pluase);
                    listener.OnRing(zsVideo,true);
                }
                selectPosition = position;
                // The redraw resets the previously picked row to the empty mark and the play icon.
                notifyDataSetChanged();
            }

        });

        holder.iv_ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ZSVideo zsVideo = list.get(position);
                if (listener == null) return;
                // Selecting a ring stops playback: isstart is cleared, a redraw is requested, and
                // the listener is told false.
                selectPosition = position;
                isstart = false;
                notifyDataSetChanged();
                listener.OnRing(zsVideo,false);
            }

        });

        return convertView;
    }

    class ViewHolder{
        ImageView iv_ring;
        ImageView iv_play;
        TextView tv_name;
        View v_line;
    }

    public void setRingListListener(RingListListener listener){
        this.listener = listener;
    }

    public interface RingListListener{
        void OnRing(ZSVideo zs,boolean isring);
    }
}
