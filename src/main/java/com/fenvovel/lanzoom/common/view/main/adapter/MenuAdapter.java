/*
 * Supplies the side-menu rows, each an icon and a label taken from parallel string arrays, with a
 * red dot on the last row when news is flagged. The arrays are picked once in the constructor from
 * the stored watch type, so a change of type takes effect only when a new adapter is built. Icon
 * entries are drawable names, resolved through ResourceHelper each time a row is bound.
 */
package com.fenvovel.lanzoom.common.view.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.ResourceHelper;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.common.SPCommon;

/**
 * --> 菜单listview的适配器
 */
public class MenuAdapter extends BaseAdapter {

    private String[] menu_text;
    private String[] menu_icon;
    private boolean isnews;

    /**
     * Watch type 1 uses menu_text2 and menu_icon2, type 2 uses menu_text1 and menu_icon1, and any
     * other value uses the unsuffixed arrays. Each pair must have the same length, because
     * getCount reads the text array but getView indexes both.
     */
    public MenuAdapter(Context context) {
        if (SPCommon.newInstance().getWatchType() == 1) {
            menu_text = context.getResources().getStringArray(R.array.menu_text2);
            menu_icon = context.getResources().getStringArray(R.array.menu_icon2);
        } else if (SPCommon.newInstance().getWatchType() == 2) {
            menu_text = context.getResources().getStringArray(R.array.menu_text1);
            menu_icon = context.getResources().getStringArray(R.array.menu_icon1);
        } else {
            menu_text = context.getResources().getStringArray(R.array.menu_text);
            menu_icon = context.getResources().getStringArray(R.array.menu_icon);
        }
    }

    /**
     * Only the last row's red dot depends on this flag; the refresh redraws the rows so the dot
     * appears or disappears.
     */
    public void isNews(boolean news) {
        isnews = news;
        notifyDataSetChanged();
    }

    /**
     * Changes no state; it only forces the rows to redraw.
     */
    public void setSBCheck() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return menu_text.length;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(APPContextHelper.getApplicationContext(), R.layout.listview_item_menu, null);
            holder = new ViewHolder();
            holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.iv_red = (ImageView) convertView.findViewById(R.id.iv_red);
            holder.iv_menu = (ImageView) convertView.findViewById(R.id.iv_menu);
            holder.tv_menu = (TextView) convertView.findViewById(R.id.tv_menu);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The dot is set in both branches because a recycled row may have shown it before.
        if (position == menu_icon.length - 1 && isnews) {
            holder.iv_red.setVisibility(View.VISIBLE);
        } else {
            holder.iv_red.setVisibility(View.GONE);
        }
        // menu_icon holds drawable names, not ids, so each name is looked up on every bind.
        holder.iv_menu.setImageResource(ResourceHelper.getInstance().getDrawableId(menu_icon[position]));
        holder.tv_menu.setText(menu_text[position]);
        return convertView;
    }

    class ViewHolder {
        ImageView iv_menu;
        TextView tv_menu;
        ImageView iv_arrow;
        ImageView iv_red;

    }
}
