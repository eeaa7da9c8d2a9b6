/*
 * Provides the two tabs of a ViewPager, titled from the newsremind and jihuaremind strings, and
 * picks which fragment family fills them from the watch type stored in SPCommon at the moment each
 * page is requested.
 */
package com.fenvovel.lanzoom.common.view.menu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veltatra.library.utils.ResourceHelper;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.view.menu.fragment.S2Fragment_schedulerinfo;
import com.fenvovel.lanzoom.S2.view.menu.fragment.S2Fragment_shakeinfo;
import com.fenvovel.lanzoom.S2c.view.menu.S2cFragment_schedulerinfo;
import com.fenvovel.lanzoom.S2c.view.menu.S2cFragment_shakeinfo;
import com.fenvovel.lanzoom.S4.view.menu.fragment.S4Fragment_schedulerinfo;
import com.fenvovel.lanzoom.S4.view.menu.fragment.S4Fragment_shakeinfo;
import com.fenvovel.lanzoom.common.SPCommon;

public class ShakemangePagerAdapter extends FragmentPagerAdapter {

    /**
     * Titles are resolved once, when the adapter is constructed; their count also fixes getCount
     * at two.
     */
    private String[] tab={ResourceHelper.getString(R.string.newsremind),
            ResourceHelper.getString(R.string.jihuaremind)};
    public ShakemangePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Watch types 2 and 3 share the S4 fragments, 4 uses S2c, and any other value falls back
        // to S2; any position other than 0 yields the scheduler fragment.
        if(SPCommon.newInstance().getWatchType()==2||SPCommon.newInstance().getWatchType()==3){
            if(position==0){
                return S4Fragment_shakeinfo.newInstance();
            }else{
                return  S4Fragment_schedulerinfo.newInstance();
            }
        } else if(SPCommon.newInstance().getWatchType()==4){
            if(position==0){
                return S2cFragment_shakeinfo.newInstance();
            }else{
                return  S2cFragment_schedulerinfo.newInstance();
            }
        }else{
            if(position==0){
                return S2Fragment_shakeinfo.newInstance();
            }else{
                return  S2Fragment_schedulerinfo.newInstance();
            }
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tab[position];
    }

    @Override
    public int getCount() {
        return tab.length;
    }
}
