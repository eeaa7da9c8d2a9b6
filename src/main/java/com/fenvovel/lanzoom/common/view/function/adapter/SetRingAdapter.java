/*
 * Fills a fixed grid of nine ring choices. Each is a square image sized at bind time, with a title
 * from the ringlist string array. The item for a position is the position itself, so callers map a
 * chosen cell back to its ring by index.
 */
package com.fenvovel.lanzoom.common.view.function.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.ToolUtil;
import com.fenvovel.lanzoom.R;

public class SetRingAdapter extends BaseAdapter {

    private Context context;
    /**
     * Read once from the grid_10 dimension in pixels and passed to the sizing helper as an int.
     */
    private Float padding;
    private String mStringItemValues[];


    public SetRingAdapter(Context context){
        this.context = context;
        padding = context.getResources().getDimension(R.dimen.grid_10);
        mStringItemValues = context.getResources().getStringArray(R.array.ringlist);
    }

    @Override
    public int getCount() {
        // The count is fixed at nine, so the ringlist array needs at least nine entries or
        // indexing a title throws. Positions 0 to 8 each have a drawable below.
        return 9;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            convertView = View.inflate(APPContextHelper.getApplicationContext(), R.layout.listview_item_setring,null);
            holder = new ViewHolder();
            holder.iv_bg = (ImageView) convertView.findViewById(R.id.iv_bg);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Width and height come from the same ToolUtil call, with the grid_10 padding and 3, so
        // the image is square. The params are reset on every bind, including for recycled rows.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_bg.getLayoutParams();
        params.height = ToolUtil.getImageHeight(context,padding.intValue(),3);
        params.width = ToolUtil.getImageHeight(context,padding.intValue(),3);
        holder.iv_bg.setLayoutParams(params);

        holder.tv_title.setText(mStringItemValues[position]);
        // Each of positions 0 to 8 picks its own icon. Because the count is nine, every row sets
        // one and replaces whatever a recycled view showed.
        if (position == 0){
            holder.iv_bg.setImageResource(R.drawable.icon_ring_one);
        }
        if (position == 1){
            holder.iv_bg.setImageResource(R.drawable.icon_ring_two);
        }
        if (position == 2){
            holder.iv_bg.setImageResource(R.drawable.icon_ring_three);
        }
        if (position == 3){
            holder.iv_bg.setImageResource(R.drawable.icon_ring_four);
        }
        if (position == 4){
            holder.iv_bg.setImageResource(R.drawable.icon_ring_five);
        }
        if (position == 5){
            holder.iv_bg.setImageResource(R.drawable.icon_ring_six);
        }
        if (position == 6){
            holder.iv_bg.setImageResource(R.drawable.icon_ring_serve);
        }
        if (position == 7){
            holder.iv_bg.setImageResource(R.drawable.icon_ring_eg);
        }
        if (position == 8){
            holder.iv_bg.setImageResource(R.drawable.icon_ring_ni);
        }

        return convertView;
    }

    class ViewHolder{
        ImageView iv_bg;
        TextView tv_title;
    }
}
