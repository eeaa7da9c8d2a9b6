/*
 * Gives every cell the same offset on all four sides, so neighbouring cells together leave twice
 * that gap.
 */
package com.veltatra.library.widgets.camera.picture;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A 2dp gap around each cell of a picture grid.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public DividerGridItemDecoration(Context context) {
        // This is 1dp rounded to pixels. For example, density 2.75 gives (int) 3.25 = 3px per
        // side.
        space = (int) (context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
