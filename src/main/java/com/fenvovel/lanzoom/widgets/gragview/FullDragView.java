/*
 * Lets the user drag functions from two grids into a three-by-three set of slot buttons, or move
 * them between slots. A translucent copy of the touched view floats in a WindowManager overlay and
 * follows the finger. Touches from both grids and the nine slot buttons all arrive in onTouch,
 * which sends DOWN, MOVE and UP to a start, move and drop method for either a grid drag or a slot
 * drag. Slot state lives in three parallel arrays returned by the listener (selected flags,
 * functions, remembered grid positions), and the drop methods rewrite these in place before
 * calling selectFunction. The host must call setObjectView and setFullDragViewListener before
 * touches arrive, because the handlers read the stored views and the listener.
 */
package com.fenvovel.lanzoom.widgets.gragview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.DensityUtil;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ScreenUtil;
import com.veltatra.library.utils.ToastUtil;
import com.veltatra.library.widgets.CJGridView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.helper.S2BleSynService;
import com.fenvovel.lanzoom.S2c.blue.S2cBleSynService;
import com.fenvovel.lanzoom.S4.helper.blue.S4BleSynService;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.bean.ZSShake;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.view.menu.adapter.ShakeGridListAdapter;
import com.fenvovel.lanzoom.widgets.DistanceScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as touch and click listener for both grids and for every slot button passed to
 * setObjectView, so one instance routes each gesture by the id of the touched view.
 */
public class FullDragView extends LinearLayout implements View.OnTouchListener, View.OnClickListener {

    /**
     * A single params object is reused for every drag and every animation frame, so its x and y
     * always hold the overlay's latest screen position.
     */
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams params;

    /**
     * Floating copy of the dragged view. Its tag is set to img_show when a drag starts and to
     * img_remove once a drop is handled, and a drop runs only while the tag still equals img_show.
     */
    private ImageView dragImgView = null;
    /**
     * Slot button being dragged; it is set only when a slot drag starts from a filled slot.
     */
    private Button drag_object;
    private ZSShake drag_function;
    /**
     * drag_position is the carried function's cell index in its grid; object_position is the slot
     * index a slot drag started from.
     */
    private int drag_position, object_position;
    /**
     * True only after a start method has accepted the touch; the move and drop methods do nothing
     * visible without it.
     */
    private Boolean isTopDrag = false;

    private int startX, startY, endX, endY, nowRawX, nowRawY;

    /**
     * Tag values for dragImgView; only equality with img_show is ever tested.
     */
    private int img_show = 0;
    private int img_remove = 1;

    private ImageView drag_iv;
    private TextView tv_phone;

    /**
     * Slot buttons in slot order: index i sits in column i / 3, so indexes 0 to 2 form the first
     * column, 3 to 5 the second and 6 to 8 the third.
     */
    private List<Button> objectList = new ArrayList<>();

    private ShakeGridListAdapter contactAdapter, importantAdapter;

    /**
     * Column containers that are tinted while the finger is over them, and a cover view that is
     * shown during a drag and hidden after each drop.
     */
    private LinearLayout ll_one, ll_two, ll_three;
    private View v_hide;

    /**
     * Carries a snapshot of a displaced slot back to its grid cell during moveLastAnim.
     */
    private ImageView iv_watch_drag;

    public FullDragView(Context context) {
        super(context);
        initData(context);
        initViews(context);
    }

    public FullDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
        initViews(context);
    }

    public FullDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
        initViews(context);
    }

    /**
     * Converts fixed dp sizes to pixels once per instance. displayWidth is a third of the screen
     * width and is used as the width of one slot column; for example, a 1080 px screen gives 360.
     */
    private void initData(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        dragImgView = new ImageView(context);
        dragImgView.setTag(img_show);
        displayWidth = ScreenUtil.getDisplayWidth() / 3;
        verticalSpacing = DensityUtil.dip2px(App.getInstance(), 45);
        padd20 = DensityUtil.dip2px(App.getInstance(), 20);
        stutaHeight = DensityUtil.dip2px(App.getInstance(), 50);
        itemHeight = DensityUtil.dip2px(App.getInstance(), 90);
        actionBar = DensityUtil.dip2px(App.getInstance(), 320);
    }

    private CJGridView cjv_contact, cjv_important;
    /**
     * verticalSpacing (45dp) is the finger-to-overlay offset, stutaHeight (50dp) is added to slot
     * coordinates and sizes the slot-drag overlay, itemHeight (90dp) is one grid row, and
     * actionBar (320dp) is a fixed offset in return targets.
     */
    private int displayWidth, verticalSpacing, padd20, stutaHeight, itemHeight, actionBar;

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_fulldragview, this);
        cjv_contact = (CJGridView) view.findViewById(R.id.cjv_contact);
        cjv_important = (CJGridView) view.findViewById(R.id.cjv_important);

        // Both grids use the same adapter class, told apart only by the second argument, 0 or 1.
        contactAdapter = new ShakeGridListAdapter(getContext(), 0);
        importantAdapter = new ShakeGridListAdapter(getContext(), 1);

        cjv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Contact-grid clicks are ignored unless the connection state is 2.
                if (BleStatus.getInstance().getConnectState() != 2) {
                    return;
                }
                // The last cell opens content. Any other cell goes to deleteContent only when it
                // is not already selected, so cells that sit in a slot do nothing on click.
                if ((adapterView.getAdapter().getCount() == position + 1)) {
                    if (fullListener != null)
                        fullListener.openContent();
                } else {
                    if (fullListener != null) {
                        ZSShake shake = (ZSShake) adapterView.getAdapter().getItem(position);
                        if (!shake.getIsSelect()) {
                            fullListener.deleteContent(shake);
                        }
                    }
                }
            }
        });
        cjv_important.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The important grid's last cell does nothing on click, and unlike the contact
                // grid, no connection state is tested here.
                if ((adapterView.getAdapter().getCount() != position + 1)) {
                    if (fullListener != null) {
                        ZSShake shake = (ZSShake) adapterView.getAdapter().getItem(position);
                        if (!shake.getIsSelect()) {
                            fullListener.deleteContent(shake);
                        }
                    }
                }
            }
        });

        cjv_contact.setAdapter(contactAdapter);
        cjv_important.setAdapter(importantAdapter);

        // Grid touches also come to onTouch; it returns false for short gestures, so these item
        // clicks still fire.
        cjv_contact.setOnTouchListener(this);
        cjv_important.setOnTouchListener(this);
    }

    private DistanceScrollView scrollView;

    /**
     * Copies the buttons into this view's own list, so later changes to the caller's list do not
     * reorder the slots. It then makes this view each button's touch and click listener.
     */
    public void setObjectView(LinearLayout ll_one, LinearLayout ll_two, LinearLayout ll_three, ImageView iv_watch_drag, View v_hide, List<Button> objectList, DistanceScrollView scrollView) {
        this.v_hide = v_hide;
        this.ll_one = ll_one;
        this.ll_two = ll_two;
        this.ll_three = ll_three;
        this.iv_watch_drag = iv_watch_drag;
        this.scrollView = scrollView;
        this.objectList.clear();
        this.objectList.addAll(objectList);
        for (int i = 0; i < objectList.size(); i++) {
            objectList.get(i).setOnTouchListener(this);
            objectList.get(i).setOnClickListener(this);
        }
    }

    public void setData() {
        // Does nothing until a listener is set. An adapter that already has items receives the
        // listener's list through setdata; an empty one is only told to refresh.
        if (fullListener == null)
            return;
        if (contactAdapter.getCount() > 0)
            contactAdapter.setdata(fullListener.contactList());
        else
            contactAdapter.notifyDataSetChanged();
        if (importantAdapter.getCount() > 0)
            importantAdapter.setdata(fullListener.importantList());
        else
            importantAdapter.notifyDataSetChanged();
    }

    /**
     * Refreshes both grids without fetching new lists from the listener.
     */
    public void notifyChanged() {
        contactAdapter.notifyDataSetChanged();
        importantAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // A tap on a slot sends that slot's function to deleteContent, using the same index order
        // as getPosition. A gesture with more than ten moves is consumed in onTouch and gives no
        // click. A slot emptied by a drag holds null, and that null is passed on as is.
        switch (view.getId()) {
            case R.id.iv_shakes_s:
                fullListener.deleteContent(fullListener.getFunctions()[0]);
                break;
            case R.id.iv_shakes_ss:
                fullListener.deleteContent(fullListener.getFunctions()[1]);
                break;
            case R.id.iv_shakes_sss:
                fullListener.deleteContent(fullListener.getFunctions()[2]);
                break;
            case R.id.iv_shakess_s:
                fullListener.deleteContent(fullListener.getFunctions()[3]);
                break;
            case R.id.iv_shakess_ss:
                fullListener.deleteContent(fullListener.getFunctions()[4]);
                break;
            case R.id.iv_shakess_sss:
                fullListener.deleteContent(fullListener.getFunctions()[5]);
                break;
            case R.id.iv_shakesss_s:
                fullListener.deleteContent(fullListener.getFunctions()[6]);
                break;
            case R.id.iv_shakesss_ss:
                fullListener.deleteContent(fullListener.getFunctions()[7]);
                break;
            case R.id.iv_shakesss_sss:
                fullListener.deleteContent(fullListener.getFunctions()[8]);
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every touch first checks the connection state. When it is not 2, a toast is shown and
        // false is returned before any drag code runs.
        if (BleStatus.getInstance().getConnectState() != 2) {
            ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(ResourceHelper.getString(R.string.bindwatch));
            return false;
        }
        // While isSyn() is 0, each touch starts a sync service chosen by watch type: types 4 and 1
        // have their own service, and any other type uses the S4 one.
        if (BleStatus.getInstance().isSyn() == 0 && BleStatus.getInstance().getConnectState() == 2 && SPCommon.newInstance().getWatchType() == 4) {
            S2cBleSynService.startBleSyn(App.getInstance());
        } else if (BleStatus.getInstance().isSyn() == 0 && BleStatus.getInstance().getConnectState() == 2 && SPCommon.newInstance().getWatchType() == 1) {
            S2BleSynService.startBleSyn(App.getInstance(), false);
        } else if (BleStatus.getInstance().isSyn() == 0 && BleStatus.getInstance().getConnectState() == 2) {
            S4BleSynService.startBleSyn(App.getInstance());
        }
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // DOWN resets the move counter and stores the press point. Later moves only
                    // count as a drag once the finger is more than 6 px from this point on either
                    // axis.
                    touchCount = 0;
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    if (view.getId() == R.id.cjv_contact) {
                        setShakeDragView(event, cjv_contact);
                    } else if (view.getId() == R.id.cjv_important) {
                        setShakeDragView(event, cjv_important);
                    } else {
                        // Any view that is neither grid is a slot button, so its slot index comes
                        // from its id.
                        int position = getPosition(view);
                        setObjectDragView(position);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // After more than ten MOVE events the event is consumed, and the matching UP
                    // is consumed too, so a long drag never turns into a click.
                    touchCount++;
                    if (view.getId() == R.id.cjv_contact) {
                        moveShakeDragView(event);
                        if (touchCount > 10)
                            return true;
                    } else if (view.getId() == R.id.cjv_important) {
                        moveShakeDragView(event);
                        if (touchCount > 10)
                            return true;
                    } else {
                        // A move on a button that did not start a slot drag, such as an empty
                        // slot, hides the cover and refreshes the listener instead of moving
                        // anything.
                        if (drag_object == null || drag_object != view) {
                            isTopDrag = false;
                            v_hide.setVisibility(View.GONE);
                            if (fullListener != null) {
                                fullListener.notifyDataSetChanged();
                            }
                            return true;
                        }
                        moveObjectDragView(event);
                        if (touchCount > 10)
                            return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // UP is routed to the drop method of the drag type; isTopDrag is cleared
                    // afterwards so stray moves draw nothing.
                    if (view.getId() == R.id.cjv_contact) {
                        upShakeDragView(event, cjv_contact);
                    } else if (view.getId() == R.id.cjv_important) {
                        upShakeDragView(event, cjv_important);
                    } else {
                        upObjectDragView(event);
                    }
                    isTopDrag = false;
                    if (touchCount > 10)
                        return true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // No drop animation runs on CANCEL, so the overlay is removed here if it is
                    // still attached, and every flag and column tint is reset.
                    try {
                        mWindowManager.removeView(dragImgView);
                    } catch (Exception e) {
                        LogUtil.e("hasclear");
                    }
                    isTopDrag = false;
                    isMove = false;
                    drag_object = null;
                    v_hide.setVisibility(View.GONE);
                    ll_one.setBackgroundResource(R.color.transparent);
                    ll_two.setBackgroundResource(R.color.transparent);
                    ll_three.setBackgroundResource(R.color.transparent);
                    if (fullListener != null) {
                        fullListener.notifyDataSetChanged();
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception during the gesture is logged, and the listener is refreshed so the
            // lists redraw from its state.
            LogUtil.e("未知错误");
            if (fullListener != null) {
                fullListener.notifyDataSetChanged();
            }
        }
        // Returning false lets the touched view handle the event too, which keeps clicks and grid
        // scrolling working.
        return false;
    }

    /**
     * Scrolls the outer scroll view toward the grid cell at drag_position and returns the distance
     * it scrolled to, or 0 when it scrolls to the top or does not scroll. Type 3 functions live in
     * the contact grid and all others in the important grid. isMove allows one scroll per gesture.
     */
    private int moveScrool(ZSShake shake, int drag_position) {
        int dis = 0;
        if (shake.getWatchType() == 3) {
            // For example, at 3x density stutaHeight is 150, so a child at y 540 gives Y = 840.
            // With a scroll view 700 high, the view scrolls to 140 and 140 is returned.
            Float Y = cjv_contact.getChildAt(drag_position).getY() + stutaHeight * 2;
            if (Y > scrollView.getHeight() && !isMove) {
                isMove = true;
                dis = Y.intValue() - scrollView.getHeight();
                scrollView.smoothScrollTo(0, dis);
            } else if (!isMove) {
                isMove = true;
                scrollView.smoothScrollTo(0, 0);
            }
        } else {
            // Important-grid cells sit below the contact grid, so its height and a third
            // stutaHeight are added to the child's y.
            Float Y = cjv_important.getChildAt(drag_position).getY() + cjv_contact.getHeight() + stutaHeight * 3;
            if (Y > scrollView.getHeight() && !isMove) {
                isMove = true;
                dis = Y.intValue() - scrollView.getHeight();
                scrollView.smoothScrollTo(0, dis);
            } else if (!isMove) {
                isMove = true;
                scrollView.smoothScrollTo(0, 0);
            }
        }
        return dis;
    }

    /**
     * Set once moveScrool has scrolled in this gesture. It is cleared on UP and CANCEL, and right
     * before a displaced function's cell is scrolled to.
     */
    private Boolean isMove = false;

    /**
     * 范例拖动
     *
     * @param position
     */
    private void setObjectDragView(int position) {
        // Only a filled slot starts a drag. An empty slot leaves drag_object unset, which the MOVE
        // branch of onTouch then treats as no drag.
        if (fullListener.getSelects()[position]) {
            object_position = position;
            drag_object = objectList.get(position);
            drag_function = fullListener.getFunctions()[position];
            drag_position = fullListener.getLastPosition()[position];

            // Button x is relative to its column, so the column offset is added: slot 5 at x 100
            // with 360 px columns places the overlay at 460.
            startX = (int) drag_object.getX() + position / 3 * displayWidth;
            startY = (int) drag_object.getY() + stutaHeight;
            isTopDrag = true;
            dragImgView.setTag(img_show);
            // The drawing cache is rebuilt and then copied, so the overlay shows the button's
            // current look even after the cache is destroyed.
            drag_object.destroyDrawingCache();
            drag_object.setDrawingCacheEnabled(true);
            Bitmap bm = Bitmap.createBitmap(drag_object.getDrawingCache());
            dragImgView.setImageBitmap(bm);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.height = stutaHeight;
            params.width = stutaHeight;
            params.x = startX;
            params.y = startY;
            params.format = PixelFormat.TRANSLUCENT;
            // The overlay takes neither touches nor focus, so events keep reaching the button
            // under the finger.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // Removes any overlay still attached from an earlier drag before adding it again; a
            // failure of either step is only logged.
            try {
                mWindowManager.removeView(dragImgView);
            } catch (Exception e) {
                LogUtil.e("hasclear");
            }
            try {
                mWindowManager.addView(dragImgView, params);
            } catch (Exception e) {
                LogUtil.e("hasadd");
            }
        }
    }

    /**
     * Maps a slot button id to its index 0 to 8, in the order of objectList and onClick; any id
     * not listed falls back to 8.
     */
    private int getPosition(View view) {
        if (view.getId() == R.id.iv_shakes_s) {
            return 0;
        } else if (view.getId() == R.id.iv_shakes_ss) {
            return 1;
        } else if (view.getId() == R.id.iv_shakes_sss) {
            return 2;
        } else if (view.getId() == R.id.iv_shakess_s) {
            return 3;
        } else if (view.getId() == R.id.iv_shakess_ss) {
            return 4;
        } else if (view.getId() == R.id.iv_shakess_sss) {
            return 5;
        } else if (view.getId() == R.id.iv_shakesss_s) {
            return 6;
        } else if (view.getId() == R.id.iv_shakesss_ss) {
            return 7;
        } else {
            return 8;
        }
    }

    /**
     * Clears all column tints on every move. Once the finger has passed the 6 px threshold, it
     * moves the overlay corner verticalSpacing up and left of the finger, blanks the source
     * button, scrolls the function's grid cell into view and tints the column under the finger.
     */
    private void moveObjectDragView(MotionEvent event) {
        nowRawX = (int) event.getRawX();
        nowRawY = (int) event.getRawY();
        ll_one.setBackgroundResource(R.color.transparent);
        ll_two.setBackgroundResource(R.color.transparent);
        ll_three.setBackgroundResource(R.color.transparent);
        if (isTopDrag && ((Math.abs(lastRawX - nowRawX) > 6) || Math.abs(lastRawY - nowRawY) > 6)) {
            params.x = (int) event.getRawX() - verticalSpacing;
            params.y = (int) event.getRawY() - verticalSpacing;
            mWindowManager.updateViewLayout(dragImgView, params); // 更新位置
            drag_object.setText("");
            drag_object.setBackgroundResource(R.drawable.icon_watch_shake_bg);

            v_hide.setVisibility(View.VISIBLE);
            moveScrool(drag_function, drag_position);
            // The tint band runs from stutaHeight below the first slot's top to three stutaHeight
            // below the third slot's top, and the column is picked by raw x in thirds of the
            // screen.
            if (event.getRawX() >= 0 && event.getRawX() < displayWidth && event.getRawY() >= objectList.get(0).getTop() + stutaHeight && event.getRawY() < objectList.get(2).getTop() + stutaHeight * 3) {//第一个竖区域
                ll_one.setBackgroundResource(R.color.color_99d4d9e3);
            } else if (event.getRawX() >= displayWidth && event.getRawX() < displayWidth * 2 && event.getRawY() >= objectList.get(0).getTop() + stutaHeight && event.getRawY() < objectList.get(2).getTop() + stutaHeight * 3) {//第二个竖区域
                ll_two.setBackgroundResource(R.color.color_99d4d9e3);
            } else if (event.getRawX() >= displayWidth * 2 && event.getRawX() < displayWidth * 3 && event.getRawY() >= objectList.get(0).getTop() + stutaHeight && event.getRawY() < objectList.get(2).getTop() + stutaHeight * 3) {//第三个竖区域
                ll_three.setBackgroundResource(R.color.color_99d4d9e3);
            }
        }
    }

    private int backX = 0, backY = 0;
    private Boolean isSelect = false;

    /**
     * Drop for a slot drag. A real drag finds the slot whose hit box holds the finger; a touch
     * that never passed the threshold only removes the overlay.
     */
    private void upObjectDragView(MotionEvent event) {
        nowRawX = (int) event.getRawX();
        nowRawY = (int) event.getRawY();
        isSelect = false;
        int o_tag = (int) dragImgView.getTag();
        ll_one.setBackgroundResource(R.color.transparent);
        ll_two.setBackgroundResource(R.color.transparent);
        ll_three.setBackgroundResource(R.color.transparent);
        if (isTopDrag && o_tag == img_show && ((Math.abs(lastRawX - nowRawX) > 6) || Math.abs(lastRawY - nowRawY) > 6)) {
            endX = (int) event.getRawX() - verticalSpacing;
            endY = (int) event.getRawY() - verticalSpacing;

            dragImgView.setTag(img_remove);
            for (int i = 0; i < objectList.size(); i++) {
                final Button bt = objectList.get(i);
                // The slot's overlay coordinates use the same column offset as setObjectDragView
                // and are the end point of the glide.
                Float bt_x = bt.getX() + i / 3 * displayWidth;
                Float bt_y = bt.getY() + stutaHeight;

                Float min_x = 0f;
                Float max_x = 0f;
                Float min_y = 0f;
                Float max_y = 0f;

                // The hit box is the slot's column band horizontally, and from stutaHeight to 2 *
                // stutaHeight + 20dp below the button's top vertically.
                min_y = bt.getTop() + stutaHeight * 1f;
                max_y = bt.getTop() + stutaHeight * 2f + padd20;
                if (i < 3) {
                    min_x = 0f;
                    max_x = displayWidth * 1f;
                } else if (i >= 3 && i < 6) {
                    min_x = displayWidth * 1f;
                    max_x = displayWidth * 2f;
                } else {
                    min_x = displayWidth * 2f;
                    max_x = displayWidth * 3f;
                }

                if (event.getRawX() >= min_x && event.getRawX() < max_x && event.getRawY() >= min_y && event.getRawY() < max_y) {
                    isSelect = true;
                    if (fullListener.getSelects()[i]) {//当前格子有功能
                        // Dropped on a slot holding the same function object, usually its own
                        // slot, so the overlay just glides back into it.
                        if (fullListener.getFunctions()[i] == drag_function) {//当前格子功能与自身相同
                            moveAnim(bt, bt_x.intValue(), bt_y.intValue(), endX, endY);
                        } else {//当前格子功能与自身不同
                            // The target's old function goes back to its grid cell. isMove is
                            // cleared so moveScrool may scroll to that cell, and the returned
                            // distance is subtracted from the return y.
                            isMove = false;
                            int dis_t = moveScrool(fullListener.getFunctions()[i], fullListener.getLastPosition()[i]);
                            // Grid column from the remembered position plus the icon's left inset:
                            // position 4, 360 px columns and a 40 px inset give 400.
                            backX = displayWidth * (fullListener.getLastPosition()[i] % 3) + cjv_contact.getChildAt(0).findViewById(R.id.iv_guding).getLeft();
                            if (fullListener.getFunctions()[i].getWatchType() == 3) {
                                // Row times itemHeight plus fixed offsets: at 3x density, position
                                // 4 (row 1) after a 140 px scroll gives 270 + 150 + 960 - 140 =
                                // 1240.
                                backY = itemHeight * (fullListener.getLastPosition()[i] / 3) + stutaHeight + actionBar - dis_t;
                            } else {
                                backY = itemHeight * (fullListener.getLastPosition()[i] / 3) + cjv_contact.getHeight() + stutaHeight * 2 + actionBar - dis_t;
                            }
                            moveLastAnim(bt, bt_x.intValue(), bt_y.intValue(), backX, backY, endX, endY);
                            fullListener.selectFunction(false, fullListener.getFunctions()[i].getWatchType(), fullListener.getLastPosition()[i], -1);
                        }
                    } else {
                        moveAnim(bt, bt_x.intValue(), bt_y.intValue(), endX, endY);
                    }
                    //点了-置空
                    fullListener.getSelects()[object_position] = false;
                    fullListener.getFunctions()[object_position] = null;
                    fullListener.getLastPosition()[object_position] = -1;
                    // The source slot is cleared before the target is filled, so a drop onto the
                    // source slot itself leaves that slot filled.
                    fullListener.getSelects()[i] = true;
                    fullListener.getFunctions()[i] = drag_function;
                    fullListener.getLastPosition()[i] = drag_position;
                    // The listener learns the function's new slot index i; for a displaced
                    // function it was told the index -1 just before.
                    fullListener.selectFunction(true, drag_function.getWatchType(), drag_position, i);
                    break;
                }
            }
            if (!isSelect) {//未落在任何格子上，弹回原位置
                // The function is read from the source slot before that slot is cleared. Its
                // return point uses the listener's scroll offset rather than a scroll made here.
                ZSShake shake = fullListener.getFunctions()[object_position];
                backX = displayWidth * (fullListener.getLastPosition()[object_position] % 3) + cjv_contact.getChildAt(0).findViewById(R.id.iv_guding).getLeft();
                if (shake.getWatchType() == 3) {
                    backY = itemHeight * (fullListener.getLastPosition()[object_position] / 3) + stutaHeight + actionBar - fullListener.getScrollY();
                } else {
                    backY = itemHeight * (fullListener.getLastPosition()[object_position] / 3) + cjv_contact.getHeight() + stutaHeight * 2 + actionBar - fullListener.getScrollY();

                }
                fullListener.selectFunction(false, shake.getWatchType(), drag_position, -1);
                fullListener.getFunctions()[object_position] = null;
                fullListener.getSelects()[object_position] = false;
                fullListener.getLastPosition()[object_position] = -1;
                // With no button to fill, moveAnim only glides the overlay to the grid cell and
                // removes it.
                moveAnim(null, backX, backY, endX, endY);
            }
        } else {
            try {
                mWindowManager.removeView(dragImgView);
            } catch (Exception e) {
                LogUtil.e("hasclear");
            }

        }
        // Clearing drag_object is delayed by 500 ms; isTopDrag is already false after UP, so no
        // move is drawn in that time.
        v_hide.postDelayed(new Runnable() {
            @Override
            public void run() {
                drag_object = null;
            }
        }, 500);
        // Lets the next gesture scroll once again.
        isMove = false;
    }

    /**
     * 核心区拖动
     *
     * @param event
     * @param gridView
     */
    private void setShakeDragView(MotionEvent event, CJGridView gridView) {
        // Starts a drag from a grid cell. The cell is found from the event's coordinates inside
        // the grid, while the start point is kept in raw screen coordinates.
        startX = (int) event.getRawX();
        startY = (int) event.getRawY();
        int itemWidth = gridView.getChildAt(0).getWidth();
        int itemHeight = gridView.getChildAt(0).getHeight();
        int column = 3; // 列
        int position;
        // Cell index in a three-column grid: with 360 by 270 px cells, a touch at (500, 300) gives
        // 1 + 1 * 3 = 4. Any index at or past the child count becomes -1.
        if ((int) event.getX() / itemWidth + (int) event.getY() / itemHeight * column < gridView.getChildCount()) {
            position = (int) event.getX() / itemWidth + (int) event.getY() / itemHeight * column;
        } else {
            position = -1;
        }
        // No cell, or the last cell (the one that opens content on click), starts no drag.
        if (position == -1 || position + 1 == gridView.getChildCount()) {
            return;
        } else {
            View view = gridView.getChildAt(position);
            drag_function = (ZSShake) gridView.getAdapter().getItem(position);

            if (drag_function.getIsSelect()) {//不能拖动正在选中的
                return;
            }
            drag_position = position;
            drag_iv = ((ImageView) view.findViewById(R.id.iv_appicon));
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            backX = (ScreenUtil.getDisplayWidth() - objectList.get(0).getWidth()) / 2;
            backY = ScreenUtil.getDisplayHeight() - scrollView.getHeight() / 2 - objectList.get(0).getHeight() / 2 - stutaHeight;
            // The drag starts only when raw x lies in a button-wide band centred in the cell: a
            // cell at x 360 with 360 px columns and 120 px buttons accepts 480 to 600.
            if (startX >= (int) view.getX() + (displayWidth - objectList.get(0).getWidth()) / 2 && startX <= (int) view.getX() + (displayWidth - objectList.get(0).getWidth()) / 2 + objectList.get(0).getWidth()) {
                // Keeps the scroll view from taking over the gesture during the drag;
                // upShakeDragView hands it back.
                scrollView.requestDisallowInterceptTouchEvent(true);
                isTopDrag = true;
                dragImgView.setTag(img_show);

                // Type 3 cells are dragged by a snapshot of their text view, and all other cells
                // by their icon.
                if (drag_function.getWatchType() == 3) {
                    tv_phone.destroyDrawingCache();
                    tv_phone.setDrawingCacheEnabled(true);
                    Bitmap bm = Bitmap.createBitmap(tv_phone.getDrawingCache());
                    dragImgView.setImageBitmap(bm);
                } else {
                    drag_iv.destroyDrawingCache();
                    drag_iv.setDrawingCacheEnabled(true);
                    Bitmap bm = Bitmap.createBitmap(drag_iv.getDrawingCache());
                    dragImgView.setImageBitmap(bm);
                }
                params.gravity = Gravity.TOP | Gravity.LEFT;
                // The overlay is the size of a slot button and is shifted left by the column
                // margin and up by verticalSpacing. The same offsets are used on move and on drop.
                params.height = objectList.get(0).getHeight();
                params.width = objectList.get(0).getWidth();
                params.x = startX - (displayWidth - objectList.get(0).getWidth()) / 2;
                params.y = startY - verticalSpacing;
                params.format = PixelFormat.TRANSLUCENT;
                params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                try {
                    mWindowManager.removeView(dragImgView);
                } catch (Exception e) {
                    LogUtil.e("hasclear");
                }
                try {
                    mWindowManager.addView(dragImgView, params);
                } catch (Exception e) {
                    LogUtil.e("hasadd");
                }
            }
        }
    }

    /**
     * Past the threshold, a type 3 cell swaps its text for the icon view. The overlay then follows
     * the finger, the cell icon is replaced by the empty slot background, and the column under the
     * finger is tinted.
     */
    private void moveShakeDragView(MotionEvent event) {
        nowRawX = (int) event.getRawX();
        nowRawY = (int) event.getRawY();
        if (isTopDrag && ((Math.abs(lastRawX - nowRawX) > 6) || Math.abs(lastRawY - nowRawY) > 6)) {
            if (drag_function.getWatchType() == 3) {
                tv_phone.setVisibility(View.GONE);
                drag_iv.setVisibility(View.VISIBLE);
            }
            v_hide.setVisibility(View.VISIBLE);
            params.x = (int) event.getRawX() - (displayWidth - objectList.get(0).getWidth()) / 2;
            params.y = (int) event.getRawY() - verticalSpacing;
            mWindowManager.updateViewLayout(dragImgView, params); // 更新位置

            drag_iv.setImageResource(R.drawable.icon_watch_shake_bg);

            ll_one.setBackgroundResource(R.color.transparent);
            ll_two.setBackgroundResource(R.color.transparent);
            ll_three.setBackgroundResource(R.color.transparent);
            if (event.getRawX() >= 0 && event.getRawX() < displayWidth && event.getRawY() >= objectList.get(0).getTop() + stutaHeight && event.getRawY() < objectList.get(2).getTop() + stutaHeight * 3) {//第一个竖区域
                ll_one.setBackgroundResource(R.color.color_99d4d9e3);
            } else if (event.getRawX() >= displayWidth && event.getRawX() < displayWidth * 2 && event.getRawY() >= objectList.get(0).getTop() + stutaHeight && event.getRawY() < objectList.get(2).getTop() + stutaHeight * 3) {//第二个竖区域
                ll_two.setBackgroundResource(R.color.color_99d4d9e3);
            } else if (event.getRawX() >= displayWidth * 2 && event.getRawX() < displayWidth * 3 && event.getRawY() >= objectList.get(0).getTop() + stutaHeight && event.getRawY() < objectList.get(2).getTop() + stutaHeight * 3) {//第三个竖区域
                ll_three.setBackgroundResource(R.color.color_99d4d9e3);
            }
        }
    }

    /**
     * Drop for a grid drag, using the same tag and threshold checks as the slot drop.
     */
    private void upShakeDragView(MotionEvent event, CJGridView gridView) {
        nowRawX = (int) event.getRawX();
        nowRawY = (int) event.getRawY();
        isSelect = false;
        int s_tag = (int) dragImgView.getTag();
        ll_one.setBackgroundResource(R.color.transparent);
        ll_two.setBackgroundResource(R.color.transparent);
        ll_three.setBackgroundResource(R.color.transparent);

        if (isTopDrag && s_tag == img_show && ((Math.abs(lastRawX - nowRawX) > 6) || Math.abs(lastRawY - nowRawY) > 6)) {
            // Gives touch interception back to the scroll view, which setShakeDragView took away.
            scrollView.requestDisallowInterceptTouchEvent(false);
            endX = (int) event.getRawX() - (displayWidth - objectList.get(0).getWidth()) / 2;
            endY = (int) event.getRawY() - verticalSpacing;
            dragImgView.setTag(img_remove);
            for (int i = 0; i < objectList.size(); i++) {
                final Button bt = objectList.get(i);
                Float min_x = 0f;
                Float max_x = 0f;
                Float min_y = 0f;
                Float max_y = 0f;
                // This hit box uses the button's y and height plus the grid_20 dimension, unlike
                // the slot drop's fixed 20dp box.
                min_y = bt.getY() + stutaHeight * 1f;
                max_y = bt.getY() + stutaHeight * 1f + bt.getHeight() + getResources().getDimension(R.dimen.grid_20);
                Float bt_x = bt.getX() + i / 3 * displayWidth;
                Float bt_y = bt.getY() + stutaHeight;

                if (i < 3) {
                    min_x = 0f;
                    max_x = displayWidth * 1f;
                } else if (i >= 3 && i < 6) {
                    min_x = displayWidth * 1f;
                    max_x = displayWidth * 2f;
                } else {
                    min_x = displayWidth * 2f;
                    max_x = displayWidth * 3f;
                }

                if (event.getRawX() >= min_x && event.getRawX() < max_x && event.getRawY() >= min_y && event.getRawY() < max_y) {
                    isSelect = true;
                    // The target's label is cleared before either animation paints the overlay
                    // snapshot into the button.
                    bt.setText("");
                    if (fullListener.getSelects()[i]) {//当前格子有功能
                        // An occupied slot sends its old function back to the grid, exactly as in
                        // a slot drop.
                        isMove = false;
                        int dis_t = moveScrool(fullListener.getFunctions()[i], fullListener.getLastPosition()[i]);
                        backX = displayWidth * (fullListener.getLastPosition()[i] % 3) + cjv_contact.getChildAt(0).findViewById(R.id.iv_guding).getLeft();
                        if (fullListener.getFunctions()[i].getWatchType() == 3) {
                            backY = itemHeight * (fullListener.getLastPosition()[i] / 3) + stutaHeight + actionBar - dis_t;
                        } else {
                            backY = itemHeight * (fullListener.getLastPosition()[i] / 3) + cjv_contact.getHeight() + stutaHeight * 2 + actionBar - dis_t;
                        }
                        moveLastAnim(bt, bt_x.intValue(), bt_y.intValue(), backX, backY, endX, endY);
                        fullListener.selectFunction(false, fullListener.getFunctions()[i].getWatchType(), fullListener.getLastPosition()[i], -1);
                    } else {
                        moveAnim(bt, bt_x.intValue(), bt_y.intValue(), endX, endY);
                    }
                    // Only the target slot is written, since a grid drag has no source slot to
                    // clear.
                    fullListener.getFunctions()[i] = drag_function;
                    fullListener.getSelects()[i] = true;
                    fullListener.getLastPosition()[i] = drag_position;
                    fullListener.selectFunction(true, drag_function.getWatchType(), drag_position, i);//核心区选中
                    break;
                }
            }

            if (!isSelect) {//未落在任何格子上，弹回原位置
                // With no slot hit, the overlay glides back to the dragged cell's own grid
                // position.
                backX = displayWidth * (drag_position % 3) + cjv_contact.getChildAt(0).findViewById(R.id.iv_guding).getLeft();
                if (drag_function.getWatchType() == 3) {
                    backY = itemHeight * (drag_position / 3) + stutaHeight + actionBar - fullListener.getScrollY();
                } else {
                    backY = itemHeight * (drag_position / 3) + cjv_contact.getHeight() + stutaHeight * 2 + actionBar - fullListener.getScrollY();
                }
                moveAnim(null, backX, backY, endX, endY);
            }
        } else {
            try {
                mWindowManager.removeView(dragImgView);
            } catch (Exception e) {
                LogUtil.e("hasclear");
            }
        }
    }

    /**
     * Press point from DOWN, compared against later raw positions for the 6 px threshold, and the
     * count of MOVE events since DOWN.
     */
    private int lastRawX, lastRawY;
    private int touchCount;

    /**
     * Each animation call replaces the stored animator with a new one.
     */
    private ValueAnimator moveAnimation;
    private ValueAnimator moveLastAanimation;

    /**
     * 动画——拖动图标从抬起位置移动到目标位置
     *
     * @param bt
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     */
    private synchronized void moveAnim(final Button bt, int startX, int startY, final int endX, final int endY) {
        // Drives the overlay with a value from 0 to 1 over 300 ms, then removes it, optionally
        // paints its image into a slot, and hides the cover.
        moveAnimation = ValueAnimator.ofFloat(0f, 1f);
        moveAnimation.setDuration(300);
        moveAnimation.setInterpolator(new LinearInterpolator());
        moveAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float b = (float) valueAnimator.getAnimatedValue();
                // The position starts at endX, the release point, and ends at startX, the target:
                // startX 460, endX 100 and b 0.5 give 280.
                params.x = (int) ((startX - endX) * b) + endX;
                params.y = (int) ((startY - endY) * b) + endY;
                try {
                    mWindowManager.updateViewLayout(dragImgView, params);
                } catch (Exception e) {
                    LogUtil.e("nodragImgView");
                }

            }
        });
        moveAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                try {
                    mWindowManager.removeView(dragImgView);
                } catch (Exception e) {
                    LogUtil.e("hasclear");
                }
                // With a button, a bitmap from the overlay's drawing cache becomes that slot's
                // background; a null button only ends the glide.
                if (bt != null) {
                    dragImgView.destroyDrawingCache();
                    dragImgView.setDrawingCacheEnabled(true);
                    Bitmap bm = Bitmap.createBitmap(dragImgView.getDrawingCache());
                    bt.setBackground(new BitmapDrawable(bm));
                }
                if (fullListener != null) {
                    fullListener.notifyDataSetChanged();
                }
                // The cover stays for 200 ms after the glide ends.
                v_hide.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v_hide.setVisibility(View.GONE);
                    }
                }, 200);
            }
        });
        moveAnimation.start();
    }

    /**
     * 动画——目标格子已有功能时，拖动图标移入格子，原功能移回列表
     *
     * @param bt
     * @param startX
     * @param startY
     * @param backX
     * @param backY
     * @param endX
     * @param endY
     */
    private synchronized void moveLastAnim(Button bt, final int startX, final int startY, final int backX, final int backY, final int endX, final int endY) {
        // Both the overlay glide and the displaced snapshot run for 150 ms, so they finish
        // together.
        moveLastAanimation = ValueAnimator.ofFloat(0f, 1f);
        moveLastAanimation.setDuration(150);
        moveLastAanimation.setInterpolator(new LinearInterpolator());
        moveLastAanimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float b = (float) valueAnimator.getAnimatedValue();
                params.x = (int) ((startX - endX) * b) + endX;
                params.y = (int) ((startY - endY) * b) + endY;
                try {
                    mWindowManager.updateViewLayout(dragImgView, params);
                } catch (Exception e) {
                    LogUtil.e("nodragImgView");
                }
            }
        });
        // The target button is captured before its text and background are cleared, so
        // iv_watch_drag can carry the old function's look back to the grid.
        bt.destroyDrawingCache();
        bt.setDrawingCacheEnabled(true);
        final Bitmap bm = Bitmap.createBitmap(bt.getDrawingCache());
        bt.setText("");
        bt.setBackgroundResource(R.drawable.transparent);
        moveLastAanimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                try {
                    mWindowManager.removeView(dragImgView);
                } catch (Exception e) {
                    LogUtil.e("hasclear");
                }
                // The overlay's image then becomes the button's new background, as in moveAnim.
                dragImgView.destroyDrawingCache();
                dragImgView.setDrawingCacheEnabled(true);
                Bitmap bm = Bitmap.createBitmap(dragImgView.getDrawingCache());
                bt.setBackground(new BitmapDrawable(bm));
                // iv_watch_drag is hidden at 150 ms and the cover at 200 ms after the end.
                iv_watch_drag.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_watch_drag.setVisibility(View.GONE);
                    }
                }, 150);
                iv_watch_drag.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v_hide.setVisibility(View.GONE);
                    }
                }, 200);
                if (fullListener != null) {
                    fullListener.notifyDataSetChanged();
                }
            }
        });
        moveLastAanimation.start();
        iv_watch_drag.setImageBitmap(bm);
        iv_watch_drag.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_watch_drag.getLayoutParams();
        // The snapshot starts at the slot's x and at its y minus stutaHeight, the offset that was
        // added to bt_y.
        lp.setMargins(startX, startY - stutaHeight, 0, 0);
        iv_watch_drag.setLayoutParams(lp);

        // The translations run from 0 to the return point minus the start: startX 460 and backX
        // 400 move it by -60.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(iv_watch_drag, "translationX", 0, backX - startX),
                ObjectAnimator.ofFloat(iv_watch_drag, "translationY", 0, backY - startY)
        );
        animatorSet.setDuration(150).start();
    }

    /**
     * Supplies grid data and owns the slot state. getFunctions, getSelects and getLastPosition
     * must return the same live arrays on each call, with at least nine entries, because this view
     * writes into them and reads its changes back.
     */
    public interface FullDragViewListener {
        List<ZSShake> contactList();

        void deleteContent(ZSShake shake);

        ZSShake[] getFunctions();

        /**
         * Grid position remembered per slot, with -1 for an empty slot.
         */
        int[] getLastPosition();

        /**
         * Scroll offset subtracted from grid return points when no scroll distance was measured
         * here.
         */
        int getScrollY();

        boolean[] getSelects();

        List<ZSShake> importantList();

        void notifyDataSetChanged();

        void openContent();

        /**
         * slat is the slot index the function now occupies, or -1 when it leaves the slots.
         */
        void selectFunction(boolean isSelect, int watchType, int position, int slat);
    }

    private FullDragViewListener fullListener;

    /**
     * Must be set before touches or clicks arrive, because several handlers read the listener
     * without a null check.
     */
    public void setFullDragViewListener(FullDragViewListener fullListener) {
        this.fullListener = fullListener;
    }
}
