/*
 * Pages through zoomable images in a ViewPager, building one PhotoView per image URL up front and
 * loading each with Glide, with a transparent drawable shown while loading and on error. Pages
 * stay in pagers for the adapter's lifetime and are only attached and detached by the pager.
 */
package com.fenvovel.lanzoom.common.view.main.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.veltatra.library.widgets.photoview.PhotoView;
import com.fenvovel.lanzoom.R;

import java.util.ArrayList;
import java.util.List;

public class InBackgroundAdapter extends PagerAdapter {
    private List<View> pagers = new ArrayList<View>();
    private Activity activity;

    public InBackgroundAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Appends to the existing pages rather than replacing them, so calling it twice shows both
     * sets. The value -1 for both layout sizes means MATCH_PARENT.
     */
    public void initdata(List<String> datas) {
        for (int i = 0; i < datas.size(); i++) {
            PhotoView view = new PhotoView(activity);
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view.enable();
            view.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            Glide.with(activity).load(datas.get(i)).placeholder(R.drawable.transparent).error(R.drawable.transparent).into(view);
            pagers.add(view);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pagers.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pagers.get(position));
        return pagers.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-add every page on notifyDataSetChanged. This
        // works because instantiateItem just reattaches the stored view.
        return POSITION_NONE;
    }
}
