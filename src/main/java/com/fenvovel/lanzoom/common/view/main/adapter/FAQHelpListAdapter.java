/*
 * Shows FAQ categories as a clickable RecyclerView list, labelling each row with the entry's
 * getQcate_name value. It uses the same row layout as the FAQ entry list. Every bound row stores
 * its position as a view tag under R.id.position. The adapter, acting as the click listener for
 * all rows, reads that tag and passes the matching ZSFAQList to the registered
 * FAQHelpListListener.
 */
package com.fenvovel.lanzoom.common.view.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.bean.ZSFAQList;

import java.util.ArrayList;
import java.util.List;

public class FAQHelpListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    private List<ZSFAQList> list;
    private FAQHelpListListener listener;

    public FAQHelpListAdapter(Context context){
        this.context=context;
        list=new ArrayList<>();
    }
    
    /**
     * Clears the old list, then holds a copy of the caller's list. Passing null
     * fails here.
     */
    public void setData(List<ZSFAQList> list){
        this.list.clear();
        this.list=new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FAQHelpHolder(View.inflate(context, R.layout.listview_item_faqhelp,null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        FAQHelpHolder faqHelpHolder=(FAQHelpHolder)holder;
        // Set on every bind because holders are reused across positions; onClick reads this tag to
        // find the tapped entry.
        faqHelpHolder.itemView.setTag(R.id.position,position);
        faqHelpHolder.tv_faq.setText(list.get(position).getQcate_name());
        // Only the last row hides its divider, and the else branch restores it on recycled
        // holders.
        if(position==list.size()-1){
            faqHelpHolder.v_line.setVisibility(View.GONE);
        }else{
            faqHelpHolder.v_line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class FAQHelpHolder extends RecyclerView.ViewHolder {
        TextView tv_faq;
        View v_line;
        public FAQHelpHolder(View itemView) {
            super(itemView);
            tv_faq=(TextView)itemView.findViewById(R.id.tv_faq);
            v_line=(View)itemView.findViewById(R.id.v_line);
            // One shared listener serves every row, so the row identity comes only from the
            // position tag.
            itemView.setOnClickListener(FAQHelpListAdapter.this);
        }
    }

    @Override
    public void onClick(View v) {
        int position=(Integer)v.getTag(R.id.position);
        // A tap without a registered listener does nothing.
        if(listener !=null){
            listener.OnFAQ(list.get(position));
        }
    }

    public void setFAQHelpListener(FAQHelpListListener listener){
        this.listener=listener;
    }

    public interface FAQHelpListListener{
        void OnFAQ(ZSFAQList faqList);
    }
}
