/*
 * A base ListView adapter in which getSwipEnableByPosition lets subclasses disable swiping per
 * row; by default, every row can swipe.
 */
package com.veltatra.library.widgets.swipemenulistview;

import android.widget.BaseAdapter;

/**
 * 该类即ListView的Adapter，继承自BaseAdapter
 * 其提供了方法用于设置某个Item是否可以被侧滑
 */
public abstract class BaseSwipListAdapter extends BaseAdapter { 
	/**
	 * 根据position判断对应的item是否可以被侧滑
	 * @param position
	 * @return
	 */
    public boolean getSwipEnableByPosition(int position){
    	return true;
    }
}
