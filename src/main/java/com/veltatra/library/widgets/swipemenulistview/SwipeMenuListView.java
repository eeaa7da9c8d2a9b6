/*
 * dispatchTouchEvent sees each gesture before the ListView does and chooses between sliding a row
 * and normal list handling. Across the events of one gesture it shares, as fields, the touched
 * row, the one open row and the swipe state. setAdapter wraps the given adapter in SwipeAdapter,
 * whose getView puts each item view inside a SwipeRow. That row owns the menu made by the creator
 * and slides content and menu together by its offset. A release snaps the row open or shut with
 * smoothTo, and a menu button click closes the row unless the listener returns true.
 */
package com.veltatra.library.widgets.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows slide left under the finger to show the menu made by the
 * {@link SwipeMenuCreator}. A row opens when dragged past half its menu's width; one row is open
 * at a time, and a touch elsewhere closes it. A BaseSwipListAdapter can keep rows from sliding.
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final int mTouchSlop;
    /**
     * Where the gesture began, and the touched row's offset at that moment, so dragging an already
     * open row carries on from where it stands.
     */
    private float mDownX, mDownY, mStartOffset;
    /**
     * mSkipGesture marks a gesture whose down only closed a menu; the rest of its events are
     * swallowed.
     */
    private boolean mSwiping, mSkipGesture;
    private SwipeRow mTouchRow, mOpenRow;
    /**
     * The caller's own adapter, not the wrapper. canSwipe checks it for BaseSwipListAdapter.
     */
    private ListAdapter mAdapter;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface OnMenuItemClickListener {
        /**
         * Returning false closes the row's menu.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        // The list gets the wrapper, so the rows it shows are SwipeRows.
        super.setAdapter(adapter == null ? null : new SwipeAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mSkipGesture = false;
                int position = pointToPosition((int) mDownX, (int) mDownY);
                // pointToPosition gives an adapter position; subtracting the first visible
                // position turns it into a child index.
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                mTouchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
                // Closes the open row unless the down lands on its visible menu, whose left edge
                // is at width - offset. With a row 1080 px wide and offset 300, a down at x < 780
                // closes it. A down on the menu passes through, so its buttons can be clicked.
                if (mOpenRow != null && (mOpenRow != mTouchRow || mDownX < mOpenRow.getWidth() - mOpenRow.offset)) {
                    // a touch beside the open menu only closes it
                    mOpenRow.smoothTo(0);
                    mOpenRow = null;
                    mSkipGesture = true;
                    // The ListView never sees this down, so no item click or scroll follows from
                    // it.
                    return true;
                }
                mStartOffset = mTouchRow == null ? 0 : mTouchRow.offset;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSkipGesture) {
                    return true;
                }
                float dx = ev.getX() - mDownX;
                // A swipe starts only on a row that can swipe, once the sideways move passes the
                // touch slop and is larger than the vertical move.
                if (!mSwiping && mTouchRow != null && mTouchRow.canSwipe()
                        && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    // A cancel copy makes the ListView abandon any press or scroll it had begun,
                    // since it gets no further events of this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    // Left drags give a negative dx and open the row: start offset 0 and dx -150
                    // give offset 150. setOffset clamps the result.
                    mTouchRow.setOffset(mStartOffset - dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSkipGesture) {
                    return true;
                }
                if (mSwiping) {
                    mSwiping = false;
                    // Snaps by the half-way mark. With a menu 300 px wide, offset 160 opens to 300
                    // and offset 140 closes to 0.
                    boolean open = mTouchRow.offset > mTouchRow.menuView.getWidth() / 2f;
                    mTouchRow.smoothTo(open ? mTouchRow.menuView.getWidth() : 0);
                    // Any other open row was closed by this gesture's down, so at most one row is
                    // open.
                    mOpenRow = open ? mTouchRow : null;
                    return true;
                }
                break;
        }
        // Events not taken for a swipe go to the ListView as usual, including moves before the
        // slop is passed.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Wraps each row of the given adapter in a SwipeRow; everything else goes to the adapter.
     */
    private class SwipeAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        SwipeAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row;
            // A recycled SwipeRow keeps its menu. Its inner view goes back to the wrapped adapter
            // as convertView and is swapped only if a different view is returned.
            if (convertView instanceof SwipeRow) {
                row = (SwipeRow) convertView;
                View content = mAdapter.getView(position, row.content, parent);
                if (content != row.content) {
                    row.setContent(content);
                }
            } else {
                row = new SwipeRow(getContext());
                row.setContent(mAdapter.getView(position, null, parent));
            }
            // Stored so canSwipe and the button clicks act on the item the row now shows.
            row.position = position;
            // A recycled row may have been open for another item, so it starts closed and, if it
            // was the open row, is forgotten.
            row.setOffset(0);
            if (mOpenRow == row) {
                mOpenRow = null;
            }
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    /**
     * A row: the adapter's view, with the menu laid out just past its right edge. Both move left
     * by offset.
     */
    private class SwipeRow extends ViewGroup {
        final LinearLayout menuView;
        final SwipeMenu menu;
        View content;
        int position;
        float offset;
        private ValueAnimator animator;

        SwipeRow(Context context) {
            super(context);
            menu = new SwipeMenu(context);
            // The creator fills a fresh menu for each new row, not for each position. A row reused
            // for other items keeps its menu.
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            menuView = new LinearLayout(context);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                button.setBackground(item.getBackground());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener, or a false return, the row slides shut.
                        boolean keepOpen = mOnMenuItemClickListener != null
                                && mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                        if (!keepOpen) {
                            smoothTo(0);
                            if (mOpenRow == SwipeRow.this) {
                                mOpenRow = null;
                            }
                        }
                    }
                });
                // The button width comes from the item, in px. The height fills the menu, which is
                // measured at the row's height.
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
        }

        void setContent(View view) {
            if (content != null) {
                removeView(content);
            }
            content = view;
            addView(view);
        }

        boolean canSwipe() {
            // A row with no menu items cannot swipe, and a BaseSwipListAdapter may still refuse a
            // swipe by position.
            return !menu.getMenuItems().isEmpty() && (!(mAdapter instanceof BaseSwipListAdapter)
                    || ((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(position));
        }

        void setOffset(float value) {
            // Cancels a running snap so the drag takes over from it.
            if (animator != null) {
                animator.cancel();
            }
            // Clamped to the range 0 to the menu width, so a row can neither slide right nor slide
            // past its menu.
            offset = Math.max(0, Math.min(value, menuView.getWidth()));
            content.setTranslationX(-offset);
            menuView.setTranslationX(-offset);
        }

        void smoothTo(float target) {
            if (animator != null) {
                animator.cancel();
            }
            // Unlike setOffset, the animated value is not clamped; the callers pass 0 or the menu
            // width.
            animator = ValueAnimator.ofFloat(offset, target);
            animator.setDuration(150);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    offset = (Float) animation.getAnimatedValue();
                    content.setTranslationX(-offset);
                    menuView.setTranslationX(-offset);
                }
            });
            animator.start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            LayoutParams lp = content.getLayoutParams();
            // The content is measured at the list's width and its own layout height, or wrap
            // content if it has no layout params.
            int height = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
            content.measure(widthMeasureSpec, getChildMeasureSpec(heightMeasureSpec, 0, height));
            // The menu takes the total width of its buttons and exactly the content's height.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), MeasureSpec.EXACTLY));
            // The row is only as large as its content, so the menu starts outside the row's
            // bounds.
            setMeasuredDimension(content.getMeasuredWidth(), content.getMeasuredHeight());
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = r - l;
            content.layout(0, 0, w, b - t);
            menuView.layout(w, 0, w + menuView.getMeasuredWidth(), b - t);
        }
    }
}
