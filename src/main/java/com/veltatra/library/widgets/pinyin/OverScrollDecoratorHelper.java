/*
 * Adapts a ListView to the vertical bounce decorator by telling it when the list is scrolled fully
 * to its top or its bottom.
 */
package com.veltatra.library.widgets.pinyin;

import android.view.View;
import android.widget.ListView;

public class OverScrollDecoratorHelper {

    /**
     * Lets the list be pulled past its top and bottom; it springs back when let go.
     */
    public static VerticalOverScrollBounceEffectDecorator setUpOverScroll(final ListView listView) {
        return new VerticalOverScrollBounceEffectDecorator(new IOverScrollDecoratorAdapter() {
            @Override
            public View getView() {
                return listView;
            }

            @Override
            public boolean isInAbsoluteStart() {
                // An empty list counts as being at both ends. Otherwise the first item must be
                // showing, with its top not above the top padding.
                return listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() == 0
                        && listView.getChildAt(0).getTop() >= listView.getListPaddingTop());
            }

            @Override
            public boolean isInAbsoluteEnd() {
                int count = listView.getChildCount();
                // The same test at the bottom: the last item is showing and its bottom is not
                // below the bottom padding.
                return count == 0 || (listView.getLastVisiblePosition() == listView.getCount() - 1
                        && listView.getChildAt(count - 1).getBottom() <= listView.getHeight() - listView.getListPaddingBottom());
            }
        });
    }
}
