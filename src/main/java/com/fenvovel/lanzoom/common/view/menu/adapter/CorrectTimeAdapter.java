/*
 * Supplies three identical pages for a ViewPager, each holding a circular correction control
 * inflated from the same layout, and forwards that control's progress, end-of-drag and click
 * events to one CorrectTimeListener set from outside. The seekBar field is overwritten by every
 * instantiateItem call, so setClear resets only the control of the page inflated last, then relies
 * on POSITION_NONE to make the pager rebuild every page.
 */
package com.fenvovel.lanzoom.common.view.menu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.widgets.circleSeekBar.CircleCorrectView;

public class CorrectTimeAdapter extends PagerAdapter {

    private Context mContext;
    private CircleCorrectView seekBar;
    /**
     * Null until setCorrectTimeListener is called; each callback checks it, so events that arrive
     * before then are dropped.
     */
    private CorrectTimeAdapter.CorrectTimeListener listener;
    public CorrectTimeAdapter(Context context) {
        mContext = context;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = View.inflate(mContext, R.layout.layout_correcttime, null);
        seekBar = (CircleCorrectView) view.findViewById(R.id.picker);
        seekBar.setChangeListener(new CircleCorrectView.OnProgressChangeListener() {
            @Override
            public void onProgressChange(boolean y) {
                // The listener field is read when the event fires, not when the page is built, so
                // a listener set later still receives events from pages created earlier.
                if (listener!=null) {
                    listener.OnCorrect(y);
                }
            }

            @Override
            public void onProgressChangeEnd() {
                if (listener!=null) {
                    listener.OnCorrectEnd();
                }
            }

            @Override
            public void onClickChange() {
                if (listener!=null) {
                    listener.OnCorrectClick();
                }
            }
        });
        container.addView(view);
        return view;
    }
    public void setClear(){
        if(seekBar!=null){
            seekBar.setProgress(0);
        }
        notifyDataSetChanged();
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged destroy and re-instantiate all live pages
        // instead of keeping them.
        return POSITION_NONE;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object
            object) {
        container.removeView((View)object);
    }

    public void setCorrectTimeListener(CorrectTimeListener listener) {
        this.listener = listener;
    }

    public interface CorrectTimeListener {
        public void OnCorrect(boolean y);
        public void OnCorrectEnd();
        public void OnCorrectClick();
    }
}
