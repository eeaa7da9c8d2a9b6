/*
 * Tabbed management screen: a SmartTabLayout strip drives a NoScrollViewPager whose pages come
 * from ShakemangePagerAdapter, and the back icon closes the activity. All wiring happens once in
 * initView.
 */
package com.fenvovel.lanzoom.common.view.menu.activity;

import android.view.View;

import com.veltatra.library.widgets.NoScrollViewPager;
import com.veltatra.library.widgets.ViewPagerScroller;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.common.view.menu.adapter.ShakemangePagerAdapter;

public class ShakeManageActivity extends BaseActivity implements View.OnClickListener{
    private SmartTabLayout viewpagertab;
    private NoScrollViewPager viewpager;
    @Override
    protected void initView() {
        viewpagertab = (SmartTabLayout) findView(R.id.viewpagertab);
        viewpager = (NoScrollViewPager) findView(R.id.viewpager);
        // Gives page changes a 500 ms scroll duration by installing the custom scroller on the
        // pager.
        ViewPagerScroller scroller = new ViewPagerScroller(this);
        scroller.setScrollDuration(500);
        scroller.initViewPagerScroll(viewpager);
        ShakemangePagerAdapter adapter = new ShakemangePagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive, so switching within that
        // range does not rebuild their views.
        viewpager.setOffscreenPageLimit(2);
        // Called after setAdapter because the tab strip builds its tabs from the pager's adapter.
        viewpagertab.setViewPager(viewpager);


        findView(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_shakemanage;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;

        }
    }
}
