/*
 * Shows a list of watch strap images in a RecyclerView and marks one as selected by sliding its
 * image up into view, while every other image stays shifted down by 55dp. The adapter is itself
 * the click listener, and each holder registers it on its row. onClick reads the position tag
 * written during a full bind, records the previous selection in last, and sends payload updates
 * for both rows. The payload path only replays the slide animation without reloading the image,
 * and the chosen strap is then passed to the DialplateListener if one is set.
 */
package com.fenvovel.lanzoom.common.view.login;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.veltatra.library.utils.DensityUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.bean.ZSWatchStrap;

import java.util.ArrayList;
import java.util.List;

public class ChangeWatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    private Context context;
    private List<ZSWatchStrap> list;
    private DialplateListener listener;
    /**
     * Index of the selected row; it starts at 0, so the first item is raised on the first bind.
     */
    private int selected = 0;
    /**
     * Previously selected row, which is animated back down; it is -1 until the first click, so no
     * row matches it.
     */
    private int last = -1;

    public ChangeWatchAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
        context.getResources().getDimension(R.dimen.grid_55);
    }

    public void setData(List<ZSWatchStrap> list){
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Only the new index is notified, so a row that was raised before keeps its position until it
     * is rebound.
     */
    public void setSelected(int i) {
        selected = i;
        notifyItemChanged(selected,1);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ChangeWatchHolder(View.inflate(context,R.layout.listview_item_changewatch,null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind with image load and position tag; otherwise
        // only the translation is updated. setSelected and onClick pass payload 1 to take this
        // lighter path.
        if (payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else {
            ZSWatchStrap watchStrap = list.get(position);
            if (watchStrap == null)
                return;
            ChangeWatchHolder h = (ChangeWatchHolder) holder;
            if (selected == position){
                initAnimation(DensityUtil.dip2px(context, 55),0,h.iv_watchbands);
            }else if (last == position){
                initAnimation(0,DensityUtil.dip2px(context, 55),h.iv_watchbands);
            }else {
                h.iv_watchbands.setTranslationY(DensityUtil.dip2px(context, 55));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ZSWatchStrap watchStrap = list.get(position);
        if (watchStrap == null)
            return;
        ChangeWatchHolder h = (ChangeWatchHolder) holder;
        // onClick reads this tag back, so a row must have gone through this full bind before its
        // click can resolve a position.
        h.itemView.setTag(R.id.position,position);
        Glide.with(context).load(watchStrap.getStyle_pic()).asBitmap().into(h.iv_watchbands);
        // The selected row slides from 55dp to 0 so it becomes visible, the row just deselected
        // slides from 0 back to 55dp, and any other row is placed at 55dp without animation.
        if (selected == position){
            initAnimation(DensityUtil.dip2px(context, 55),0,h.iv_watchbands);
        }else if (last == position){
            initAnimation(0,DensityUtil.dip2px(context, 55),h.iv_watchbands);
        }else {
            h.iv_watchbands.setTranslationY(DensityUtil.dip2px(context, 55));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    private void initAnimation(float start, float end, View view){
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", start, end);
        animator.setDuration(400);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

    }

    @Override
    public void onClick(View v) {
        // Example: with row 0 selected, clicking row 3 sets last to 0 and selected to 3, so row 3
        // animates up and row 0 animates down; clicking the already selected row does nothing.
        int position = (int) v.getTag(R.id.position);
        if (position == selected){
            return;
        }
        last = selected;
        selected = position;
        notifyItemChanged(selected,1);
        notifyItemChanged(last,1);

        if (listener != null){
            listener.OnDialplate(list.get(position));
        }
    }

    class ChangeWatchHolder extends RecyclerView.ViewHolder{
        ImageView iv_watchbands;
        public ChangeWatchHolder(View view) {
            super(view);
            iv_watchbands = view.findViewById(R.id.iv_watchbands);
            view.setOnClickListener(ChangeWatchAdapter.this);
        }
    }
    public void setDialplateListener(DialplateListener l){
        listener = l;
    }
    public interface DialplateListener{
        void OnDialplate(ZSWatchStrap data);
    }
}
