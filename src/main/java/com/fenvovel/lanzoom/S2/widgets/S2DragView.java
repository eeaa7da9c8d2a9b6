/*
 * A LinearLayout that shows nine function labels and lets the user drag an unselected label onto
 * one of the slot ImageViews passed to setObjectView, or drag a filled slot off again. Every touch
 * on a label or slot goes through onTouch. On DOWN it records a ZSDrag and adds a floating copy,
 * dragImgView, to the WindowManager. On MOVE the copy follows the finger and the hit slot is
 * highlighted. On UP the drop is settled, the listener's arrays are updated, and a ValueAnimator
 * carries the copy to its target before removing it. Selection state lives in the DragGridListener
 * and is written through its arrays, while fields such as params, nowDrag, drag_position and
 * isMove carry state between touch phases and animations. setObjectView and setDragGridListener
 * are expected before drags, since the handlers dereference scrollView, v_hide, rl_home and
 * gragListener.
 */
package com.fenvovel.lanzoom.S2.widgets;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ScreenUtil;
import com.veltatra.library.utils.ToastUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.helper.S2BleSynService;
import com.fenvovel.lanzoom.S2.util.Utils2;
import com.fenvovel.lanzoom.S2c.blue.S2cBleSynService;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.bean.ZSDrag;
import com.fenvovel.lanzoom.bean.ZSFunction;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.widgets.HideView;

import java.util.ArrayList;
import java.util.List;

public class S2DragView extends LinearLayout implements View.OnTouchListener, View.OnLongClickListener, View.OnClickListener {

    private TextView tv_function1;
    private TextView tv_function2;
    private TextView tv_function3;
    private TextView tv_function4;
    private TextView tv_function5;
    private TextView tv_function6;
    private TextView tv_function7;
    private TextView tv_function8;
    private TextView tv_function9;
    private ImageView iv_watch_drag;
    private ScrollView scrollView;
    private HideView v_hide;
    private RelativeLayout rl_home;
    /**
     * Set once moveScrool has started a smooth scroll, so a drag scrolls at most once; reset after
     * each drop or cancel.
     */
    private boolean isMove = false;

    /**
     * Own copy of the slot views from setObjectView; getDragInfo maps the three slot ids to
     * indices 0 to 2, and the size of element 0 is used as the slot size everywhere.
     */
    private List<ImageView> objectList = new ArrayList<>();
    /**
     * Filled in label order by initViews, so an index here equals a function index in the
     * listener's function list and a position returned by getDragInfo.
     */
    private List<TextView> tvList = new ArrayList<>();
    /**
     * One LayoutParams object shared by the down handlers, the move handlers and every overlay
     * animation; each of them overwrites x, y and sometimes the size before calling
     * updateViewLayout.
     */
    private WindowManager.LayoutParams params;
    private WindowManager mWindowManager;
    /**
     * Floating copy shown in the window during a drag; its tag switches from img_show to
     * img_remove once an UP has started handling the drop.
     */
    private ImageView dragImgView = null;
    /**
     * Item captured on DOWN; MOVE and UP events from any other view are ignored while it is set.
     */
    private ZSDrag nowDrag;
    /**
     * The last pair holds the DOWN position and the now pair the latest event, both in raw screen
     * pixels; movement counts only when either axis differs by more than 6.
     */
    private int lastRawY;
    private int nowRawY;
    private int lastRawX;
    private int nowRawX;
    /**
     * startX and startY are where the overlay began, in window pixels; endX and endY are the
     * finger position shifted up and left by imageWH.
     */
    private int startX, startY, endX, endY;
    /**
     * Pixel sizes read from dimension resources: the icon edge, the width subtracted when mapping
     * this view's x into screen x, and a vertical offset added to label y.
     */
    private Float imageWH, itemWidth, verticalSpacing;
    private int displayWidth;
    private boolean isSelect;
    /**
     * Tag values stored on dragImgView to tell an unhandled drop from a handled one.
     */
    private int img_show = 0, img_remove = 1;
    /**
     * True only after downFunctionView or downObjectView accepted the press; the move and up
     * handlers act on it.
     */
    private Boolean isOnDrag = false;
    /**
     * Index of the dragged function in the listener's function list and in tvList.
     */
    private int drag_position;
    private ZSFunction drag_function;
    /**
     * Counts MOVE events since the last DOWN; past ten, onTouch starts consuming events.
     */
    private int touchCount;

    /**
     * Kept as fields so clear() can cancel whichever animations are still running.
     */
    private ValueAnimator moveAnimation, moveLastAanimation, backAnimation;
    private DragGridListener gragListener;

    /**
     * Each constructor runs initData before initViews, so sizes and the overlay exist before any
     * listener is attached.
     */
    public S2DragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
        initViews(context);
    }

    public S2DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
        initViews(context);
    }

    public S2DragView(Context context) {
        super(context);
        initData(context);
        initViews(context);
    }

    private void initData(Context context) {
        // "window" is the value of Context.WINDOW_SERVICE; the overlay is added to this
        // WindowManager rather than to the view tree.
        mWindowManager = (WindowManager) context.getSystemService("window");
        params = new WindowManager.LayoutParams();
        dragImgView = new ImageView(context);
        // A new drag starts in the unhandled state; both down handlers set this tag again.
        dragImgView.setTag(img_show);
        imageWH = this.getResources().getDimension(R.dimen.grid_45);
        itemWidth = this.getResources().getDimension(R.dimen.grid_100);
        // Used to turn a label x relative to this view into a screen x as x + displayWidth -
        // itemWidth; with width 1080, itemWidth 300 and label x 20 that gives 800.
        displayWidth = ScreenUtil.getDisplayWidth();
        verticalSpacing = this.getResources().getDimension(R.dimen.grid_10);
    }

    private void initViews(Context context) {
        // Inflating with this view as root attaches the layout directly, so the label ids are
        // found in the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_s2_main_right, this);
        tv_function1 = view.findViewById(R.id.tv_function1);
        tv_function2 = view.findViewById(R.id.tv_function2);
        tv_function3 = view.findViewById(R.id.tv_function3);
        tv_function4 = view.findViewById(R.id.tv_function4);
        tv_function5 = view.findViewById(R.id.tv_function5);
        tv_function6 = view.findViewById(R.id.tv_function6);
        tv_function7 = view.findViewById(R.id.tv_function7);
        tv_function8 = view.findViewById(R.id.tv_function8);
        tv_function9 = view.findViewById(R.id.tv_function9);
        // The order of these adds fixes the index of each label, which must match the positions
        // used by getDragInfo and the listener.
        tvList.add(tv_function1);
        tvList.add(tv_function2);
        tvList.add(tv_function3);
        tvList.add(tv_function4);
        tvList.add(tv_function5);
        tvList.add(tv_function6);
        tvList.add(tv_function7);
        tvList.add(tv_function8);
        tvList.add(tv_function9);
        // This view is the click, touch and long-click listener for every label; onTouch returns
        // false in most cases, so clicks still reach onClick.
        for (int i = 0; i < tvList.size(); i++) {
            tvList.get(i).setOnClickListener(this);
            tvList.get(i).setOnTouchListener(this);
            tvList.get(i).setOnLongClickListener(this);
        }

    }

    /**
     * Needs at least nine entries; with null or fewer nothing changes, and entries past the ninth
     * are ignored; entry i goes to label i + 1.
     */
    public void setData(List<ZSFunction> functions) {
        if (functions != null && functions.size() >= 9) {
            setDrawable(functions.get(0), tv_function1);
            setDrawable(functions.get(1), tv_function2);
            setDrawable(functions.get(2), tv_function3);
            setDrawable(functions.get(3), tv_function4);
            setDrawable(functions.get(4), tv_function5);
            setDrawable(functions.get(5), tv_function6);
            setDrawable(functions.get(6), tv_function7);
            setDrawable(functions.get(7), tv_function8);
            setDrawable(functions.get(8), tv_function9);
        }
    }

    /**
     * A selected function shows its IconNo drawable and an unselected one its IconYes drawable,
     * both scaled to an imageWH square.
     */
    private void setDrawable(ZSFunction zsFunction, TextView textView) {
        if (zsFunction.getIsSelect()) {
            Drawable drawable = this.getResources().getDrawable(ResourceHelper.getInstance().getDrawableId(zsFunction.getIconNo()));
            // Bounds must be set by hand because setCompoundDrawables draws with the drawable's
            // current bounds instead of its intrinsic size.
            drawable.setBounds(0, 0, imageWH.intValue(), imageWH.intValue());
            textView.setCompoundDrawables(null, drawable, null, null);
        } else {
            Drawable drawable = this.getResources().getDrawable(ResourceHelper.getInstance().getDrawableId(zsFunction.getIconYes()));
            drawable.setBounds(0, 0, imageWH.intValue(), imageWH.intValue());
            textView.setCompoundDrawables(null, drawable, null, null);
        }
        // Label text is whatever Utils2.getTitle returns for the title and the configuration
        // locale.
        textView.setText(Utils2.getTitle(getResources().getConfiguration().locale, zsFunction.getTitle()));
    }

    /**
     * Stores the shared views from the host and registers this view as all three listeners on each
     * slot; the slots must be in slot order because list index equals slot position.
     */
    public void setObjectView(List<ImageView> objectList, ScrollView sc_main, ImageView iv_watch_drag, HideView v_hide, RelativeLayout rl_home) {
        this.iv_watch_drag = iv_watch_drag;
        this.scrollView = sc_main;
        this.v_hide = v_hide;
        this.rl_home = rl_home;
        this.objectList.clear();
        this.objectList.addAll(objectList);
        for (int i = 0; i < objectList.size(); i++) {
            objectList.get(i).setOnTouchListener(this);
            objectList.get(i).setOnLongClickListener(this);
            objectList.get(i).setOnClickListener(this);
        }
    }

    /**
     * Host that owns selection state: the function list, plus per-slot arrays indexed from 0,
     * while selectFunction and setNull receive slot numbers counted from 1.
     */
    public interface DragGridListener {

        boolean isOpen();

        List<ZSFunction> getFunctions();

        boolean[] getSelects();

        /**
         * For each slot, the function index it holds, or -1 after upObjectView empties it.
         */
        int[] getLastPosition();

        ZSFunction[] getSelectFunctions();

        boolean getHasLoveLocation();

        /**
         * isAdd tells whether the function was placed in or removed from the given 1-based slot.
         */
        void selectFunction(boolean isAdd, int position, ZSFunction zsFunction);

        void setNull(Integer position);

        void onClickFunction(ZSDrag dragInfo);

        /**
         * Called with no arguments at the end of each drop animation and on cancel.
         */
        void notifyDataSetChanged(Integer... isNotSyn);

        /**
         * Subtracted from label y so the overlay's start or target matches the label's on-screen
         * position while the grid is scrolled.
         */
        int getScrollY();
    }

    public void setDragGridListener(DragGridListener gragListener) {
        this.gragListener = gragListener;
    }

    /**
     * getDragInfo builds a new ZSDrag for the tapped view, which is then passed to the host.
     */
    @Override
    public void onClick(View view) {
        if (getDragInfo(view) != null) {
            if (gragListener != null) {
                gragListener.onClickFunction(getDragInfo(view));
            }
        }
    }

    /**
     * Returns true only after more than ten MOVE events, so short touches still end as clicks
     * while long drags keep their MOVE and UP events from the view's own onTouchEvent.
     */
    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        // On every touch event a sync is started when sync state is 0 and connect state is 2;
        // watch type 4 selects the S2c service, any other type the S2 service.
        if (BleStatus.getInstance().isSyn() == 0 && BleStatus.getInstance().getConnectState() == 2 && SPCommon.newInstance().getWatchType() == 4) {
            S2cBleSynService.startBleSyn(App.getInstance());
        } else if (BleStatus.getInstance().isSyn() == 0 && BleStatus.getInstance().getConnectState() == 2) {
            S2BleSynService.startBleSyn(App.getInstance(), false);
        }
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://按下事件
                    touchCount = 0;
                    // A drag can begin only when the host is open, connect state is 2 and sync
                    // state is 2; otherwise DOWN leaves nowDrag as it was.
                    if (gragListener != null && gragListener.isOpen() && BleStatus.getInstance().getConnectState() == 2 && BleStatus.getInstance().isSyn() == 2) {
                        // DOWN position is stored here so the 6-pixel movement test compares every
                        // later event with the start of the gesture.
                        nowDrag = getDragInfo(view);
                        lastRawX = (int) event.getRawX();
                        lastRawY = (int) event.getRawY();
                        if (nowDrag.isFunction()) {
                            downFunctionView();
                        } else {
                            downObjectView();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE://移动事件
                    touchCount++;
                    if (gragListener != null && gragListener.isOpen() && BleStatus.getInstance().getConnectState() == 2 && BleStatus.getInstance().isSyn() == 2) {
                        // An event from a view other than the pressed one returns false at once,
                        // so a second finger on another item cannot steer the drag.
                        if (nowDrag != null && nowDrag.getView() == view) {
                            nowRawX = (int) event.getRawX();
                            nowRawY = (int) event.getRawY();
                            if (isOnDrag && nowDrag.isFunction()) {
                                moveFunctionView(event);
                            } else if (isOnDrag && !nowDrag.isFunction()) {
                                moveObjectView(event);
                            }
                            // Past ten moves the event is consumed; the UP branch below uses the
                            // same count, so the view never sees the release as a click.
                            if (touchCount > 10) {
                                return true;
                            }
                        } else {
                            return false;
                        }
                    }
                    // With the host open but connect state not 2, a longer drag shows the
                    // bind-watch toast on each MOVE past the tenth and consumes it.
                    if (gragListener != null && gragListener.isOpen() && BleStatus.getInstance().getConnectState() != 2) {
                        if (touchCount > 10) {
                            ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(ResourceHelper.getString(R.string.bindwatch));
                            return true;
                        }
                    }
                    // Sync state 1 blocks dragging but still consumes long gestures.
                    if (gragListener != null && gragListener.isOpen() && BleStatus.getInstance().getConnectState() == 2 && BleStatus.getInstance().isSyn() == 1) {
                        if (touchCount > 10) {
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP://抬起事件
                    if (gragListener != null && gragListener.isOpen() && BleStatus.getInstance().getConnectState() == 2 && BleStatus.getInstance().isSyn() == 2) {
                        if (nowDrag != null && nowDrag.getView() == view) {
                            nowRawX = (int) event.getRawX();
                            nowRawY = (int) event.getRawY();
                            // Cleared before the up handlers so upFunctionView can tell whether
                            // any slot accepted the drop.
                            isSelect = false;
                            if (isOnDrag && nowDrag.isFunction()) {
                                upFunctionView(event);
                            } else if (isOnDrag && !nowDrag.isFunction()) {
                                upObjectView(event);
                            }
                            // Reset here; the drop animations also null nowDrag when they end.
                            isOnDrag = false;
                            nowDrag = null;
                            // rl_home was made clickable when the drag began; it is reset 600 ms
                            // after release, longer than the 300 ms drop animations.
                            v_hide.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    rl_home.setClickable(false);
                                }
                            }, 600L);
                            if (touchCount > 10) {
                                return true;
                            }
                        } else {
                            return false;
                        }
                    }
                    break;
                // A cancelled gesture drops the overlay at once, with no animation, and resets
                // drag state before asking the host to redraw.
                case MotionEvent.ACTION_CANCEL:
                    if (isOnDrag) {
                        try {
                            mWindowManager.removeView(dragImgView);
                        } catch (Exception e) {
                            LogUtil.e("hasclear");
                        }
                        isOnDrag = false;
                        nowDrag = null;
                        isMove = false;
                        rl_home.setClickable(false);
                        v_hide.setVisibility(View.GONE);
                        gragListener.notifyDataSetChanged();
                    }
                    break;
            }
        } catch (Exception e) {
            LogUtil.e("不知道哪里出错了");
        }
        return false;
    }


    /**
     * Only an occupied slot can be dragged; the function shown there is found through
     * getLastPosition for this slot.
     */
    private void downObjectView() {
        if (gragListener.getSelects()[nowDrag.getPosition()]) {
            // Slot x minus itemWidth gives the window x; with slot x 400 and itemWidth 300 the
            // overlay starts at 100.
            startX = (int) (nowDrag.getView().getX() - itemWidth);
            startY = (int) (nowDrag.getView().getY());
            isOnDrag = true;
            rl_home.setClickable(true);
            dragImgView.setVisibility(View.VISIBLE);
            dragImgView.setTag(img_show);
            drag_function = gragListener.getFunctions().get(gragListener.getLastPosition()[nowDrag.getPosition()]);
            drag_position = gragListener.getLastPosition()[nowDrag.getPosition()];
            dragImgView.setImageResource(ResourceHelper.getInstance().getDrawableId(gragListener.getFunctions().get(gragListener.getLastPosition()[nowDrag.getPosition()]).getIconYes()));
            dragImgView.setBackgroundResource(0);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // The overlay takes the first slot's size, so it starts as large as the slot it
            // leaves.
            params.height = objectList.get(0).getHeight();
            params.width = objectList.get(0).getWidth();
            params.x = startX;
            params.y = startY;
            params.format = PixelFormat.TRANSLUCENT;
            // With these flags the overlay takes neither focus nor touches, so the gesture keeps
            // going to the pressed view.
            params.flags =
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            // Removing first keeps addView from failing when a previous drag left the overlay
            // attached; a failure on either call is only logged.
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
     * Moves the overlay so the finger sits imageWH right of and below its corner, and marks the
     * source slot as being emptied.
     */
    private boolean moveObjectView(MotionEvent event) {
        // Threshold is measured from the DOWN point, not from the previous MOVE, so once passed it
        // stays passed for the rest of the gesture.
        if (Math.abs(lastRawX - nowRawX) > 6 || Math.abs(lastRawY - nowRawY) > 6) {
            v_hide.setVisibility(View.VISIBLE);
            params.x = (int) event.getRawX() - imageWH.intValue();
            params.y = (int) event.getRawY() - imageWH.intValue();
            mWindowManager.updateViewLayout(dragImgView, params);
            ((ImageView) nowDrag.getView()).setImageResource(R.drawable.corner_circle_half);
            ((ImageView) nowDrag.getView()).setBackgroundResource(R.drawable.icon_watch_fun_bg);
            endX = (int) event.getRawX() - imageWH.intValue();
            endY = (int) event.getRawY() - imageWH.intValue();
            // Scrolls the grid toward the dragged function's label row, so its return target is on
            // screen.
            moveScrool(drag_position);
            // Outside a box of imageWH around the start, the slot shows only its empty background;
            // with startX 100 and imageWH 90, x must leave 10 to 190.
            if (endX < (startX - imageWH) || endX > (startX + imageWH) || endY < (startY - imageWH) || endY > (startY + imageWH)) {
                ((ImageView) nowDrag.getView()).setImageResource(R.drawable.icon_watch_fun_bg);
            }
            return true;
        }
        return false;
    }

    /**
     * Settles a drop from a slot, once per drag thanks to the tag: outside the start box the
     * function is removed, inside it the copy returns to the slot.
     */
    private void upObjectView(MotionEvent event) {
        int tag = (int) dragImgView.getTag();
        isSelect = false;
        if (tag == img_show && (Math.abs(lastRawX - nowRawX) > 6 || Math.abs(lastRawY - nowRawY) > 6)) {
            endX = (int) (event.getRawX()) - imageWH.intValue();
            endY = (int) (event.getRawY()) - imageWH.intValue();
            dragImgView.setTag(img_remove);
            if (endX < (startX - imageWH) || endX > (startX + imageWH) || endY < (startY - imageWH) || endY > (startY + imageWH)) {
                // Centres the icon over its label in screen x; with label x 20, width 1080,
                // itemWidth 300, label width 200 and imageWH 90 this is 20 + 780 + 55 = 855.
                int startLeft = (int) (tvList.get(drag_position).getX() + displayWidth - itemWidth + (tvList.get(drag_position).getWidth() - imageWH) / 2);
                int startTop = (int) (tvList.get(drag_position).getY() + verticalSpacing) - gragListener.getScrollY();
                // Labels 0 to 2 are in the first row, so the grid scrolls to the top and the
                // scroll offset is left out of the target.
                if (drag_position < 3) {
                    scrollView.smoothScrollTo(0, 0);
                    startTop = (int) (tvList.get(drag_position).getY() + verticalSpacing);
                }
                // The overlay shrinks from slot size to icon size while flying back to its label.
                moveAnims(dragImgView, startLeft, startTop, endX, endY);
                gragListener.getFunctions().get(drag_position).setIsSelect(false);
                gragListener.getFunctions().get(drag_position).setSelectPosition(0);
                if (gragListener != null) {
                    // The host receives the slot number counted from 1.
                    gragListener.selectFunction(false, nowDrag.getPosition() + 1, drag_function);
                }
                // Empties the slot in all three host arrays: no selection, function index -1, no
                // function.
                gragListener.getSelects()[nowDrag.getPosition()] = false;
                gragListener.getLastPosition()[nowDrag.getPosition()] = -1;
                gragListener.getSelectFunctions()[nowDrag.getPosition()] = null;
            } else {
                Float startTop = objectList.get(nowDrag.getPosition()).getY();
                // Returns to the same point the drag started from, the slot x minus itemWidth.
                moveAnim((int) (objectList.get(nowDrag.getPosition()).getX() - itemWidth), startTop.intValue(), endX, endY);
            }
        } else {
            // Without real movement the overlay is just removed and the slot keeps its function.
            try {
                mWindowManager.removeView(dragImgView);
            } catch (Exception e) {
                LogUtil.e("hasclear");
            }
        }
        // Lets the next drag scroll the grid again.
        isMove = false;
    }

    /**
     * Starts a drag only for a function not yet placed in a slot; a selected label reacts to touch
     * but never gets an overlay.
     */
    private void downFunctionView() {
        drag_function = gragListener.getFunctions().get(nowDrag.getPosition());
        if (!drag_function.getIsSelect()) {
            startX = (int) (nowDrag.getView().getX() + displayWidth - itemWidth);
            // Label y plus verticalSpacing, minus the host's scroll, gives the overlay's window y.
            startY = (int) (nowDrag.getView().getY() + verticalSpacing) - gragListener.getScrollY();
            drag_position = nowDrag.getPosition();
            // Keeps the ScrollView from taking over the gesture as a scroll while a label is
            // dragged.
            scrollView.requestDisallowInterceptTouchEvent(true);
            rl_home.setClickable(true);
            isOnDrag = true;
            dragImgView.setVisibility(View.VISIBLE);
            dragImgView.setTag(img_show);
            dragImgView.setImageResource(ResourceHelper.getInstance().getDrawableId(drag_function.getIconYes()));
            dragImgView.setBackgroundResource(0);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // Unlike a slot drag, the overlay here is an imageWH square, the icon size.
            params.height = imageWH.intValue();
            params.width = imageWH.intValue();
            params.x = startX;
            params.y = startY;
            params.format = PixelFormat.TRANSLUCENT;
            params.flags =
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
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
     * Follows the finger and shows the label's IconNo icon while the function is lifted, then
     * highlights the slot under the drop point.
     */
    private boolean moveFunctionView(MotionEvent event) {
        if (Math.abs(lastRawX - nowRawX) > 6 || Math.abs(lastRawY - nowRawY) > 6) {
            v_hide.setVisibility(View.VISIBLE);
            params.x = (int) event.getRawX() - imageWH.intValue();
            params.y = (int) event.getRawY() - imageWH.intValue();
            mWindowManager.updateViewLayout(dragImgView, params);
            Drawable drawable = getResources().getDrawable(ResourceHelper.getInstance().getDrawableId(drag_function.getIconNo()));
            drawable.setBounds(0, 0, imageWH.intValue(), imageWH.intValue());
            ((TextView) nowDrag.getView()).setCompoundDrawables(null, drawable, null, null);
            endX = (int) event.getRawX() - imageWH.intValue();
            endY = (int) event.getRawY() - imageWH.intValue();
            for (int i = 0; i < objectList.size(); i++) {
                Float startTop = objectList.get(i).getY();
                Float startLeft = objectList.get(i).getX() - itemWidth;
                // Hit test per slot: x within imageWH of the slot's left, y from top - imageWH +
                // 25 to top + imageWH - 10; with top 200 and imageWH 90 that is 135 to 280.
                if (endX >= (startLeft - imageWH) && endX <= (startLeft + imageWH)) {
                    if (endY >= (startTop - imageWH + 25) && endY <= (startTop + imageWH - 10)) {
                        objectList.get(i).setImageResource(R.drawable.corner_circle_half);
                    } else {
                        // Slots the finger is not over are reset to transparent, so at most the
                        // slots matching the test show the highlight.
                        objectList.get(i).setImageResource(R.drawable.transparent);
                    }
                } else {
                    objectList.get(i).setImageResource(R.drawable.transparent);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Settles a function drop: it is placed in a hit slot, displacing any function already there,
     * or it flies back to its label.
     */
    private void upFunctionView(MotionEvent event) {
        if (((int) dragImgView.getTag() == img_show && Math.abs(lastRawX - nowRawX) > 6) || Math.abs(lastRawY - nowRawY) > 6) {
            endX = (int) (event.getRawX()) - imageWH.intValue();
            endY = (int) (event.getRawY()) - imageWH.intValue();
            dragImgView.setTag(img_remove);
            // When the host reports getHasLoveLocation and the function's IconNo is one of these
            // two names, a toast is shown and no slot takes it, so the drop flies back.
            if (gragListener.getHasLoveLocation() && (gragListener.getFunctions().get(drag_position).getIconNo().equals("icon_watch_214_no") || gragListener.getFunctions().get(drag_position).getIconNo().equals("icon_watch_location_no"))) {
                ToastUtil.getInstance(getContext()).showShort(ResourceHelper.getString(R.string.love10));
            } else {
                // Same hit test as moveFunctionView; a hit marks the function selected and stores
                // its 1-based slot number.
                for (int i = 0; i < objectList.size(); i++) {
                    Float startTop = objectList.get(i).getY();
                    Float startLeft = objectList.get(i).getX() - itemWidth;
                    if (endX >= (startLeft - imageWH) && endX <= (startLeft + imageWH)) {
                        if (endY >= (startTop - imageWH + 25) && endY <= (startTop + imageWH - 10)) {
                            objectList.get(i).setImageResource(R.drawable.transparent);
                            isSelect = true;
                            gragListener.getFunctions().get(drag_position).setIsSelect(true);
                            gragListener.getFunctions().get(drag_position).setSelectPosition(i + 1);
                            // The slot already holds a function, which is unselected here and sent
                            // back to its own label while the new one moves in.
                            if (gragListener.getSelects()[i]) {
                                isMove = false;
                                // Scrolls toward the old function's label and returns the scroll
                                // offset to expect, since a smooth scroll has not finished yet.
                                int scrollY = moveScrool(gragListener.getLastPosition()[i]);
                                int getEndTop;
                                //先取消该位置原有的功能
                                gragListener.getFunctions().get(gragListener.getLastPosition()[i]).setIsSelect(false);
                                gragListener.getFunctions().get(gragListener.getLastPosition()[i]).setSelectPosition(0);
                                int getEndLeft = (int) (tvList.get(gragListener.getLastPosition()[i]).getX() + displayWidth - itemWidth + (tvList.get(gragListener.getLastPosition()[i]).getWidth() - imageWH) / 2);
                                getEndTop = (int) (tvList.get(gragListener.getLastPosition()[i]).getY() + verticalSpacing) - scrollY;
                                if (gragListener.getLastPosition()[i] < 3) {
                                    scrollView.smoothScrollTo(0, 0);
                                    getEndTop = (int) (tvList.get(gragListener.getLastPosition()[i]).getY() + verticalSpacing);
                                }
                                // When the old function's IconNo equals this name, the host's
                                // setNull receives the 1-based slot number.
                                if (gragListener.getSelectFunctions()[i].getIconNo().equals("icon_watch_music_no")) {
                                    gragListener.setNull(i + 1);
                                }
                                // The overlay grows into the slot while iv_watch_drag carries the
                                // old icon from the slot to its label.
                                moveLastAnim(objectList.get(i), gragListener.getLastPosition()[i], startLeft.intValue(), startTop.intValue(), getEndLeft, getEndTop, endX, endY);
                            } else {
                                // An empty slot only needs the overlay to glide from the drop
                                // point into it.
                                moveAnim(startLeft.intValue(), startTop.intValue(), endX, endY);
                            }
                            if (gragListener != null) {
                                gragListener.selectFunction(true, i + 1, drag_function);
                            }
                            // Host arrays are updated after the animations start; they are indexed
                            // from 0 by slot, with the function index and function stored.
                            gragListener.getSelects()[i] = true;
                            gragListener.getLastPosition()[i] = drag_position;
                            gragListener.getSelectFunctions()[i] = drag_function;
                        }
                    }
                }
            }
            // No slot accepted the drop, so the copy flies back to the centre of its label,
            // scrolling to the top first for labels 0 to 2.
            if (!isSelect) {
                int startLeft = (int) (nowDrag.getView().getX() + displayWidth - itemWidth + (nowDrag.getView().getWidth() - imageWH.intValue()) / 2);
                int startTop = (int) (nowDrag.getView().getY() + verticalSpacing) - gragListener.getScrollY();
                if (drag_position < 3) {
                    scrollView.fullScroll(View.FOCUS_UP);
                    startTop = (int) (nowDrag.getView().getY() + verticalSpacing);
                }
                moveAnim(startLeft, startTop, endX, endY);
            }
        } else {
            // Without movement the overlay is just removed; the label keeps its IconYes icon only
            // if the host redraws it.
            try {
                mWindowManager.removeView(dragImgView);
            } catch (Exception e) {
                LogUtil.e("hasclear");
            }
        }
    }

    /**
     * Maps a view id to a new ZSDrag holding whether it is a label, its index, and the stored
     * view; any id not listed falls to the last label.
     */
    private ZSDrag getDragInfo(View view) {
        if (view.getId() == R.id.iv_watch_one) {
            return new ZSDrag(false, 0, objectList.get(0));
        } else if (view.getId() == R.id.iv_watch_two) {
            return new ZSDrag(false, 1, objectList.get(1));
        } else if (view.getId() == R.id.iv_watch_three) {
            return new ZSDrag(false, 2, objectList.get(2));
        } else if (view.getId() == R.id.tv_function1) {
            return new ZSDrag(true, 0, tvList.get(0));
        } else if (view.getId() == R.id.tv_function2) {
            return new ZSDrag(true, 1, tvList.get(1));
        } else if (view.getId() == R.id.tv_function3) {
            return new ZSDrag(true, 2, tvList.get(2));
        } else if (view.getId() == R.id.tv_function4) {
            return new ZSDrag(true, 3, tvList.get(3));
        } else if (view.getId() == R.id.tv_function5) {
            return new ZSDrag(true, 4, tvList.get(4));
        } else if (view.getId() == R.id.tv_function6) {
            return new ZSDrag(true, 5, tvList.get(5));
        } else if (view.getId() == R.id.tv_function7) {
            return new ZSDrag(true, 6, tvList.get(6));
        } else if (view.getId() == R.id.tv_function8) {
            return new ZSDrag(true, 7, tvList.get(7));
        } else
            return new ZSDrag(true, 8, tvList.get(8));
    }

    /**
     * Not consuming long presses leaves dragging to onTouch.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * Over 300 ms, a fraction f from 0 to 1 moves the overlay from the drop point to the target as
     * (start - end) * f + end; with endX 500, startLeft 100 and f 0.5, x is 300.
     */
    private synchronized void moveAnim(final int startLeft, final int startTop, final int endX, final int endY) {
        moveAnimation = ValueAnimator.ofFloat(0, 1);
        moveAnimation.setDuration(300);
        moveAnimation.setInterpolator(new LinearInterpolator());
        moveAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float) animation.getAnimatedValue();
                params.x = (int) ((startLeft - endX) * x) + endX;
                params.y = (int) ((startTop - endY) * x) + endY;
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
                gragListener.notifyDataSetChanged();
                v_hide.setVisibility(View.GONE);
                nowDrag = null;
            }
        });
        moveAnimation.start();
    }

    /**
     * Same path as moveAnim while the size shrinks from slot width to imageWH; with width 150 and
     * imageWH 90 it is 120 halfway.
     */
    private synchronized void moveAnims(final ImageView view, final int startLeft, final int startTop, final int endX, final int endY) {
        moveAnimation = ValueAnimator.ofFloat(0, 1);
        moveAnimation.setDuration(300);
        moveAnimation.setInterpolator(new LinearInterpolator());
        moveAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float) animation.getAnimatedValue();
                params.height = (int) (objectList.get(0).getWidth() - (objectList.get(0).getWidth() - imageWH) * x);
                params.width = (int) (objectList.get(0).getWidth() - (objectList.get(0).getWidth() - imageWH) * x);
                params.x = (int) ((startLeft - endX) * x) + endX;
                params.y = (int) ((startTop - endY) * x) + endY;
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
                // A non-null view gets the IconYes drawable of function drag_position as
                // background and an empty image.
                if (view != null) {
                    view.setBackgroundResource(ResourceHelper.getInstance().getDrawableId(gragListener.getFunctions().get(drag_position).getIconYes()));
                    view.setImageResource(R.drawable.transparent);
                }
                gragListener.notifyDataSetChanged();
                v_hide.setVisibility(View.GONE);
                nowDrag = null;
            }
        });
        moveAnimation.start();
    }

    /**
     * Over 200 ms the overlay grows from imageWH to slot width on its way to the slot; position is
     * the index of the function being displaced.
     */
    private synchronized void moveLastAnim(final ImageView view, final int position, final int objectLeft, final int objectTop, final int lastLeft, final int lastTop, final int endX, final int endY) {
        moveLastAanimation = ValueAnimator.ofFloat(0, 1);
        moveLastAanimation.setDuration(200);
        moveLastAanimation.setInterpolator(new LinearInterpolator());
        moveLastAanimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float) animation.getAnimatedValue();
                params.height = (int) (imageWH + (objectList.get(0).getWidth() - imageWH) * x);
                params.width = (int) (imageWH + (objectList.get(0).getWidth() - imageWH) * x);
                params.x = (int) ((objectLeft - endX) * x) + endX;
                params.y = (int) ((objectTop - endY) * x) + endY;
                try {
                    mWindowManager.updateViewLayout(dragImgView, params);
                } catch (Exception e) {
                    LogUtil.e("nodragImgView");
                }
            }
        });
        // Set before the animation starts so the slot looks empty while both icons are moving.
        view.setBackgroundResource(R.drawable.icon_watch_fun_bg);
        view.setImageResource(R.drawable.transparent);
        moveLastAanimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                try {
                    mWindowManager.removeView(dragImgView);
                } catch (Exception e) {
                    LogUtil.e("hasclear");
                }
                // The slot ends up showing the new function's IconYes drawable as background.
                view.setBackgroundResource(ResourceHelper.getInstance().getDrawableId(gragListener.getFunctions().get(drag_position).getIconYes()));
                view.setImageResource(R.drawable.transparent);
                gragListener.notifyDataSetChanged();
                nowDrag = null;
            }
        });
        moveLastAanimation.start();
        // iv_watch_drag shows the displaced function's icon and is moved by moveBackAnimation
        // alongside the overlay.
        iv_watch_drag.setImageResource(ResourceHelper.getInstance().getDrawableId(gragListener.getFunctions().get(position).getIconYes()));
        iv_watch_drag.setVisibility(View.VISIBLE);
        moveBackAnimation(objectLeft, objectTop, lastLeft, lastTop);
    }

    /**
     * The local params hides the field and belongs to iv_watch_drag; it shrinks from slot width to
     * imageWH while its margins move from the slot point to the label point.
     */
    private synchronized void moveBackAnimation(final int objectLeft, final int objectTop, final int lastLeft, final int lastTop) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_watch_drag.getLayoutParams();
        backAnimation = ValueAnimator.ofFloat(0, 1);
        backAnimation.setDuration(200);
        backAnimation.setInterpolator(new LinearInterpolator());
        backAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float) animation.getAnimatedValue();
                params.height = (int) (objectList.get(0).getWidth() - (objectList.get(0).getWidth() - imageWH) * x);
                params.width = (int) (objectList.get(0).getWidth() - (objectList.get(0).getWidth() - imageWH) * x);
                params.leftMargin = (int) (objectLeft + (lastLeft - objectLeft) * x);
                params.topMargin = (int) (objectTop + (lastTop - objectTop) * x);
                iv_watch_drag.setLayoutParams(params);
            }
        });
        backAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end iv_watch_drag and the hiding layer are hidden; the overlay itself is
                // removed by moveLastAnim.
                super.onAnimationEnd(animation);
                iv_watch_drag.setVisibility(GONE);
                v_hide.setVisibility(GONE);
                nowDrag = null;
            }
        });
        backAnimation.start();
    }

    /**
     * Resets drag state from outside; an Animator's cancel also fires its end listener, which
     * removes the overlay and notifies the host.
     */
    public void clear() {
        nowDrag = null;
        if (v_hide != null) {
            v_hide.setVisibility(View.GONE);
            iv_watch_drag.setVisibility(View.GONE);
        }
        if (dragImgView != null) {
            dragImgView.setVisibility(INVISIBLE);
        }
        nowRawY = 0;
        nowRawX = 0;
        lastRawY = 0;
        lastRawX = 0;
        if (moveAnimation != null) {
            moveAnimation.cancel();
        }
        if (moveLastAanimation != null) {
            moveLastAanimation.cancel();
        }
        if (backAnimation != null) {
            backAnimation.cancel();
        }
    }

    /**
     * Labels 0 to 2 scroll the grid to the top and labels 7 to 8 to the bottom, only once per
     * drag; with this view 1600 high and the ScrollView 1200, the bottom is 400, which is returned
     * as the expected offset.
     */
    private int moveScrool(int position) {
        int scrollY = gragListener.getScrollY();
        if (position < 3 && !isMove) {
            isMove = true;
            scrollView.smoothScrollTo(0, 0);
        } else if (position > 6 && !isMove) {
            isMove = true;
            scrollView.smoothScrollTo(0, getHeight() - scrollView.getHeight());
            scrollY = getHeight() - scrollView.getHeight();
        }
        return scrollY;
    }
}
