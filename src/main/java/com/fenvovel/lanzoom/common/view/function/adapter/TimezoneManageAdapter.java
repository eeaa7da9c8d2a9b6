/*
 * Shows a list of time zones, each row giving country and city in Chinese or English according to
 * the adapter's locale, plus a tick for zones flagged as selected. The adapter itself is the click
 * and long-click listener for every row. Each bound row carries its position in a view tag, which
 * the handlers read back to report a tap as OnSelect with the position, or a long press as
 * OnDelete with the zone object, to the listener set by setTimezoneManageListener.
 */
package com.fenvovel.lanzoom.common.view.function.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.bean.FenvoVelZone;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TimezoneManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>implements View.OnLongClickListener,View.OnClickListener {

    private Context context;
    private List<FenvoVelZone> list;
    private Locale locale;

    public TimezoneManageAdapter(Context context, Locale locale) {
        this.context = context;
        this.list = new ArrayList<>();
        this.locale = locale;
    }

    /**
     * Copies the given items into the adapter's own list instead of keeping the caller's list,
     * then redraws every row. A later change to the caller's list shows only after setData is
     * called again.
     */
    public void setData(List<FenvoVelZone> list){
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TimezoneManageHolder(View.inflate(context, R.layout.listview_item_timezoneadd,null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimezoneManageHolder timezoneManageHolder = (TimezoneManageHolder) holder;
        // One shared listener serves all rows, so the position goes into a tag to tell it which
        // item a tap hit. The tag is rewritten on each bind because recycled views move between
        // positions.
        timezoneManageHolder.itemView.setTag(R.id.position,position);
        FenvoVelZone fenvoVelZone = list.get(position);
        timezoneManageHolder.tv_index.setVisibility(View.GONE);
        // Only the language is compared, so any Chinese locale variant shows the Chinese names and
        // every other language shows the English fields.
        if (locale.getLanguage().equals(Locale.CHINESE.getLanguage())){
            timezoneManageHolder.tv_country.setText(fenvoVelZone.getCountry());
            timezoneManageHolder.tv_city.setText(fenvoVelZone.getCity());
        }else {
            timezoneManageHolder.tv_country.setText(fenvoVelZone.getCountryen());
            timezoneManageHolder.tv_city.setText(fenvoVelZone.getCityen());
        }
        timezoneManageHolder.iv_select.setVisibility(View.VISIBLE);
        // The icon view stays visible and gets a transparent image when the zone is not selected,
        // so a recycled row never keeps an earlier tick.
        if (fenvoVelZone.getIsZone()){
            timezoneManageHolder.iv_select.setImageResource(R.drawable.icon_selected);
        }else {
            timezoneManageHolder.iv_select.setImageResource(R.drawable.transparent);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (int) v.getTag(R.id.position);
        if (listener!=null){
            listener.OnDelete(list.get(position) );
        }
        // Returning true consumes the long press, so the same touch does not also fire onClick and
        // select the zone being deleted.
        return true;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag(R.id.position);
        if (listener!=null){
            listener.OnSelect(position);
        }
    }

    class TimezoneManageHolder extends RecyclerView.ViewHolder{

        TextView tv_city,tv_country,tv_index;
        ImageView iv_select;

        public TimezoneManageHolder(View itemView) {
            super(itemView);

            tv_city = itemView.findViewById(R.id.tv_city);
            tv_country = itemView.findViewById(R.id.tv_country);
            tv_index = itemView.findViewById(R.id.tv_index);
            iv_select = itemView.findViewById(R.id.iv_select);
            itemView.setOnLongClickListener(TimezoneManageAdapter.this);
            itemView.setOnClickListener(TimezoneManageAdapter.this);

        }

    }

    private TimezoneManageListener listener;

    public void setTimezoneManageListener(TimezoneManageListener listener){
        this.listener = listener;
    }


    public interface TimezoneManageListener{
        void OnSelect(int position);
        void OnDelete(FenvoVelZone fenvoVelZone);
    }

}
