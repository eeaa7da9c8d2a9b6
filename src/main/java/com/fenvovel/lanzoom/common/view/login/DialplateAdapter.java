/*
 * Pages through dial images in a ViewPager, inflating one view per page and loading its image URL
 * with Glide. The inflated view also serves as the page key, so isViewFromObject compares by
 * identity and destroyItem removes that same object.
 */
package com.fenvovel.lanzoom.common.view.login;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.bean.ZSDial;

import java.util.ArrayList;
import java.util.List;

public class DialplateAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Overwritten on every instantiateItem call, so it refers only to the most recently created
     * page.
     */
    private ImageView iv_dialplate;
    private List<ZSDial> list;

    public DialplateAdapter(Context mContext) {
        this.mContext = mContext;
        this.list = new ArrayList<>();
    }

    public void setData(List<ZSDial> list){
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(mContext, R.layout.layout_dialplate, null);
        iv_dialplate = view.findViewById(R.id.iv_dialplate);
        Glide.with(mContext).load(list.get(position).getImgurl()).into(iv_dialplate);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the ViewPager rebuild all pages after setData calls
        // notifyDataSetChanged; with the default answer, pages already shown would keep their old
        // images.
        return POSITION_NONE;
    }
}
