/*
 * Backs a grid of shake entries that always ends with one extra cell, so an empty or null list
 * still shows a single cell. Entries are drawn in one of three styles, checked in order: a
 * selected entry shows a fixed highlight icon, a watch-type-3 entry shows a short text badge
 * instead of an icon, and any other entry shows the drawable named by its icon field. The trailing
 * cell is an add button when type is 0 and an invisible blank otherwise. setdata replaces the list
 * and redraws.
 */
package com.fenvovel.lanzoom.common.view.menu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.ResourceHelper;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S4.util.Utils4;
import com.fenvovel.lanzoom.bean.ZSShake;

import java.util.ArrayList;
import java.util.List;

public class ShakeGridListAdapter extends BaseAdapter {
    private List<ZSShake> list = new ArrayList<>();
    /**
     * 0 selects the add-button footer; any other value leaves the footer blank.
     */
    private int type;
    private Context context;

    public ShakeGridListAdapter(Context context, int type) {
        this.type = type;
        this.context = context;
    }

    @Override
    public int getCount() {
        // one extra cell for the trailing "add" / placeholder item
        if (list == null || list.size() == 0) {
            // With a null or empty list the only cell is the footer, at position 0.
            return 1;
        } else {
            return list.size() + 1;
        }
    }

    @Override
    public ZSShake getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<ZSShake> getList() {
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // A view is inflated only when no recycled one is offered, and its children are cached
            // in a ViewHolder tag so later calls just rebind data.
            convertView = View.inflate(APPContextHelper.getApplicationContext(), R.layout.listview_item_shakemanage, null);
            holder = new ViewHolder();
            holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.iv_appicon = (ImageView) convertView.findViewById(R.id.iv_appicon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position equal to list.size() is the footer; with an empty or null list, position 0
        // is the footer.
        if (list != null && list.size() != 0 && position != list.size()) {
            ZSShake bean = list.get(position);
            String title = bean.getTitle();
            if (bean.getWatchType() == 4) {
                // Type-4 titles are passed through Utils4.getTitle with the current locale before
                // any style below uses them.
                title = Utils4.getTitle(context.getResources().getConfiguration().locale, title);
            }
            if (bean.getIsSelect()) {
                holder.iv_appicon.setVisibility(View.VISIBLE);
                holder.tv_phone.setVisibility(View.GONE);
                holder.iv_appicon.setImageResource(R.drawable.icon_watch_shake_bg);
                holder.tv_tag.setText(title);
            } else if (bean.getWatchType() == 3) {
                holder.iv_appicon.setVisibility(View.GONE);
                holder.tv_phone.setVisibility(View.VISIBLE);
                holder.tv_tag.setText(title);
                // latin names show their first two characters, others their last two
                if (title.matches(".*[a-zA-Z].*")) {
                    if (title.length() > 2) {
                        title = title.substring(0, 2);
                    }
                } else {
                    if (title.length() > 2) {
                        title = title.substring(title.length() - 2);
                    }
                }
                holder.tv_phone.setText(title);
            } else {
                holder.iv_appicon.setVisibility(View.VISIBLE);
                holder.tv_phone.setVisibility(View.GONE);
                holder.iv_appicon.setImageResource(ResourceHelper.getInstance().getDrawableId(bean.getIconYes()));
                holder.tv_tag.setText(title);
            }
        } else {
            if (type == 0) {
                holder.iv_appicon.setVisibility(View.VISIBLE);
                holder.tv_phone.setVisibility(View.GONE);
                holder.iv_appicon.setImageResource(R.drawable.icon_watch_shake_add);
                holder.tv_tag.setText(ResourceHelper.getString(R.string.add));
            } else {
                // INVISIBLE rather than GONE keeps the icon's layout space in the blank footer
                // cell.
                holder.iv_appicon.setVisibility(View.INVISIBLE);
                holder.tv_phone.setVisibility(View.GONE);
                holder.tv_tag.setText("");
            }
        }
        return convertView;
    }

    /**
     * Takes a raw List, so element types are not checked here; the adapter keeps the passed list
     * itself and getList returns that same reference.
     */
    public void setdata(List list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tv_tag;
        TextView tv_phone;
        ImageView iv_appicon;
    }
}
