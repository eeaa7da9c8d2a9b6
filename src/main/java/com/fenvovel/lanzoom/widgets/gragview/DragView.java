/*
 * Runs a drag-and-drop picker between a column of function entries inflated into this LinearLayout
 * (nine, or ten when the stored watch type is 2) and the watch-face slot ImageViews passed to
 * setObjectView. Every touch on either set goes through onTouch. ACTION_DOWN resolves the view
 * with getDragInfo and adds a floating copy, dragImgView, to the WindowManager. ACTION_MOVE
 * repositions it, and ACTION_UP picks the outcome and runs ValueAnimator slides that end by
 * removing the copy and asking the listener to redraw. Slot state lives in arrays owned by the
 * DragGridListener, indexed by slot, and this view reads and writes them. Drags only start while
 * the listener is open and both the connect state and the sync state equal 2.
 */
package com.fenvovel.lanzoom.widgets.gragview;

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
import com.fenvovel.lanzoom.S4.helper.blue.S4BleSynService;
import com.fenvovel.lanzoom.S4.util.Utils4;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.bean.ZSDrag;
import com.fenvovel.lanzoom.bean.ZSFunction;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.widgets.HideView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as touch, click and long-click listener on every column entry and every slot, so one
 * handler serves both sides of the drag.
 */
public class DragView extends LinearLayout implements View.OnTouchListener,View.OnLongClickListener,View.OnClickListener{
    private TextView tv_function1;
    private TextView tv_function2;
    private TextView tv_function3;
    private TextView tv_function4;
    private TextView tv_function5;
    private TextView tv_function6;
    private TextView tv_function7;
    private TextView tv_function8;
    private TextView tv_function9;
    /**
     * Looked up only when the watch type is 2; otherwise it stays null and is left out of tvList.
     */
    private TextView tv_function10;

    /**
     * Shown as soon as a drag moves past the threshold, and hidden again when an animation ends,
     * the gesture is cancelled or clear() runs.
     */
    private HideView v_hide;

    private WindowManager mWindowManager;
    /**
     * A single LayoutParams shared by every add, update and animation of dragImgView; the
     * animators write x, y, width and height straight into it.
     */
    private WindowManager.LayoutParams params;
    private ValueAnimator moveAnimation;
    private ValueAnimator moveLastAanimation;
    /**
     * The three animators are kept in fields only so clear() can cancel whichever is running.
     */
    private ValueAnimator backAnimation;
    /**
     * A separate image inside the layout; moveBackAnimation flies a displaced function back to the
     * column by changing its RelativeLayout margins, while dragImgView carries the new one.
     */
    private ImageView iv_watch_drag;
    /**
     * Window position where the floating icon starts, and the centre of the plus-or-minus imageWH
     * box that decides whether a slot drag is still over its own slot.
     */
    private int startX,startY;
    /**
     * Touch position shifted up and left by imageWH, which is the floating icon's top-left corner
     * at the last move or at release.
     */
    private int endX,endY;
    /**
     * nowRaw is the latest raw touch point and lastRaw the one from ACTION_DOWN; a drag counts as
     * moved only when they differ by more than 6 pixels on either axis.
     */
    private int nowRawX,nowRawY;
    private int lastRawX,lastRawY;
    /**
     * moveScrool sets it so the column scrolls at most once; upObjectView and ACTION_CANCEL clear
     * it, and upFunctionView clears it before scrolling to a displaced function.
     */
    private boolean isMove = false;//是否拖动中,是的情况下不滑动ScrollView
    /**
     * Index of the dragged function in the listener's function list, which is also its index in
     * tvList.
     */
    private int drag_position;//拖动的item的位置
    private ZSFunction drag_function;//拖动的item

    /**
     * Index in this list is the slot number; getDragInfo maps the three slot ids to 0, 1 and 2.
     */
    private List<ImageView> objectList = new ArrayList<>();//表盘的各项
    private List<TextView> tvList = new ArrayList<>();//功能的各项
    private DragGridListener gragListener;
    /**
     * Reused for every drag. Its tag toggles between img_show, set at the start of a drag, and
     * img_remove, set once a release has been handled.
     */
    private ImageView dragImgView = null;//拖动的view

    private int displayWidth;//屏幕的宽度

    /**
     * Set only by downFunctionView or downObjectView when their entry rule passes, so moves and
     * releases after a refused start change nothing.
     */
    private Boolean isOnDrag = false;//是否有图标被拖动
    /**
     * Set on ACTION_DOWN. Cleared after ACTION_UP, on cancel, at the end of each animation and in
     * clear(). Moves and releases from any other view are ignored while it is set.
     */
    private ZSDrag nowDrag;

    private RelativeLayout rl_home;
    private ScrollView scrollView;
    private int img_show = 0;
    private int img_remove = 1;

    /**
     * Pixel sizes read from dimension resources. imageWH is the floating icon size, the pointer
     * offset and the half-width of every hit box.
     */
    private Float imageWH;
    private Float itemWidth;
    private Float verticalSpacing;

    /**
     * Becomes true in upFunctionView only when the release lands on a slot; while it is false the
     * icon slides back to its column entry.
     */
    private boolean isSelect ;
    /**
     * Counts ACTION_MOVE events since ACTION_DOWN; above 10, onTouch starts returning true.
     */
    private int touchCount;

    public DragView(Context context) {
        super(context);
        // initData runs first so the WindowManager, params, dragImgView and the dimensions exist
        // before any listener can fire.
        initData(context);
        initViews(context);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
        initViews(context);
    }

    public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
        initViews(context);
    }

    private void initData(Context context){
        // The floating icon is added as its own window rather than as a child, so it can move
        // across the whole screen above the layout.
        mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();

        dragImgView = new ImageView(context);
        dragImgView.setTag(img_show);
        imageWH = getResources().getDimension(R.dimen.grid_45);
        itemWidth = getResources().getDimension(R.dimen.grid_100);
        // Used to turn a column entry's x, which is relative to this view, into a screen x through
        // x + displayWidth - itemWidth.
        displayWidth = ScreenUtil.getDisplayWidth();
        verticalSpacing = getResources().getDimension(R.dimen.grid_10);
    }

	/**
     * 功能
     * @param context
     */
    private void initViews(Context context){
        View view;
        // The layout chosen here must contain the tv_function ids looked up below; only the
        // watch-type-2 layout is read for tv_function10.
        if (SPCommon.newInstance().getWatchType() == 2){
            view = LayoutInflater.from(context).inflate(R.layout.layout_s4_main_right,this);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.layout_s2_main_right,this);
        }

        tv_function1 = (TextView)view.findViewById(R.id.tv_function1);
        tv_function2 = (TextView)view.findViewById(R.id.tv_function2);
        tv_function3 = (TextView)view.findViewById(R.id.tv_function3);
        tv_function4 = (TextView)view.findViewById(R.id.tv_function4);
        tv_function5 = (TextView)view.findViewById(R.id.tv_function5);
        tv_function6 = (TextView)view.findViewById(R.id.tv_function6);
        tv_function7 = (TextView)view.findViewById(R.id.tv_function7);
        tv_function8 = (TextView)view.findViewById(R.id.tv_function8);
        tv_function9 = (TextView)view.findViewById(R.id.tv_function9);
        if (SPCommon.newInstance().getWatchType() == 2){
            tv_function10 = (TextView)view.findViewById(R.id.tv_function10);
        }

        tvList.add(tv_function1);
        tvList.add(tv_function2);
        tvList.add(tv_function3);
        tvList.add(tv_function4);
        tvList.add(tv_function5);
        tvList.add(tv_function6);
        tvList.add(tv_function7);
        tvList.add(tv_function8);
        tvList.add(tv_function9);
        // tvList ends up with 10 entries for watch type 2 and 9 otherwise; the last branch of
        // getDragInfo reads tvList.get(9).
        if (SPCommon.newInstance().getWatchType() == 2){
            tvList.add(tv_function10);
        }

        // All three listeners are attached. The drag itself runs in onTouch, onClick forwards a
        // plain tap, and onLongClick consumes nothing.
        for (int i = 0 ; i < tvList.size() ; i++){
            tvList.get(i).setOnClickListener(this);
            tvList.get(i).setOnTouchListener(this);
            tvList.get(i).setOnLongClickListener(this);
        }
    }

    /**
     * 功能列表
     * @param functions
     */
    public void setData(List<ZSFunction> functions){
        // Needs at least ten functions even when only nine entries are shown; a null or shorter
        // list leaves the column unchanged. Function i goes to entry i + 1.
        if (functions == null || functions.size() <10){
            return;
        }
        setDrawable(functions.get(0),tv_function1);
        setDrawable(functions.get(1),tv_function2);
        setDrawable(functions.get(2),tv_function3);
        setDrawable(functions.get(3),tv_function4);
        setDrawable(functions.get(4),tv_function5);
        setDrawable(functions.get(5),tv_function6);
        setDrawable(functions.get(6),tv_function7);
        setDrawable(functions.get(7),tv_function8);
        setDrawable(functions.get(8),tv_function9);
        if (SPCommon.newInstance().getWatchType() == 2){
            setDrawable(functions.get(9),tv_function10);
        }
    }

    /**
     * 单个设置图标和文字
     * @param function
     * @param view
     */
    private void setDrawable(ZSFunction function,TextView view){
        // A selected function shows its IconNo drawable and an unselected one its IconYes
        // drawable. setBounds is needed because setCompoundDrawables draws with the drawable's
        // existing bounds.
        if(function.getIsSelect()){
            Drawable img = getResources().getDrawable(ResourceHelper.getInstance().getDrawableId(function.getIconNo()));
            img.setBounds(0, 0, imageWH.intValue(), imageWH.intValue());
            view.setCompoundDrawables(null, img, null, null);
        }else{
            Drawable img = getResources().getDrawable(ResourceHelper.getInstance().getDrawableId(function.getIconYes()));
            img.setBounds(0, 0, imageWH.intValue(), imageWH.intValue());
            view.setCompoundDrawables(null, img, null, null);
        }
        // The title goes through Utils4.getTitle with the current configuration locale before it
        // is shown.
        view.setText(Utils4.getTitle(getResources().getConfiguration().locale,function.getTitle()));
    }

    /**
     * 设置表盘的各项
     * @param imageViews
     */
    public void setObjectView(List<ImageView> imageViews
            ,ScrollView scrollView,ImageView iv_watchone,HideView v_hide,RelativeLayout rl_home){
        // These views are used by the drag and animation code, so the drag paths rely on this
        // being called first.
        this.iv_watch_drag = iv_watchone;
        this.scrollView = scrollView;
        this.v_hide = v_hide;
        this.rl_home = rl_home;
        // The list is cleared and refilled, so a repeated call replaces the slots. Their order
        // must match iv_watch_one, two and three, because getDragInfo indexes this list by those
        // ids.
        objectList.clear();
        objectList.addAll(imageViews);
        for (int i = 0 ; i < imageViews.size() ; i++){
            imageViews.get(i).setOnTouchListener(this);
            imageViews.get(i).setOnLongClickListener(this);
            imageViews.get(i).setOnClickListener(this);
        }
    }

    public void setDragGridListener(DragGridListener dragGridListener){
        this.gragListener = dragGridListener;
    }

	 /*------------------------------------------------------监听----------------------------------------------------*/
    @Override
    public void onClick(View v) {
        // getDragInfo builds a new ZSDrag on each call. Any id it does not recognise resolves to
        // the tenth column entry.
        if (getDragInfo(v) != null && gragListener != null){
            gragListener.onClickFunction(getDragInfo(v));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves long presses to normal handling; dragging starts on ACTION_DOWN,
        // not on a long press.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch while the sync state is 0 and the connect state is 2 starts the sync service,
        // whatever the gesture turns out to be.
        if (BleStatus.getInstance().isSyn() == 0 &&
                BleStatus.getInstance().getConnectState() == 2){
            S4BleSynService.startBleSyn(App.getInstance());
        }
        // Any exception inside the switch is logged, and the method then falls through to return
        // false.
        try {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // Reset on every press so the more-than-10 rule counts moves within this
                    // gesture only.
                    touchCount = 0;
                    if (gragListener != null && gragListener.isOpen() && BleStatus.getInstance().getConnectState() == 2
                            && BleStatus.getInstance().isSyn() == 2){
                        // The pressed view and its raw position are recorded before the drag
                        // branches, so the move and release handlers can compare against them.
                        nowDrag = getDragInfo(v);
                        lastRawX = (int) event.getRawX();
                        lastRawY = (int) event.getRawY();
                        if (nowDrag.isFunction()){
                            downFunctionView();
                        }else{
                            downObjectView();
                        }
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Counted before any check, so the more-than-10 rule also applies when no drag
                    // is allowed.
                    touchCount ++;
                    if (gragListener != null && gragListener.isOpen() && BleStatus.getInstance().getConnectState() == 2
                            && BleStatus.getInstance().isSyn() == 2){
                        // Returning false for a foreign view lets that view handle its own event
                        // normally.
                        if(nowDrag == null || nowDrag.getView() != v){
                            return false;
                        }

                        nowRawX = (int) event.getRawX();
                        nowRawY = (int) event.getRawY();
                        // When the down handler refused to start, isOnDrag is false and neither
                        // branch runs, so the finger moves without any floating icon.
                        if (isOnDrag && nowDrag.isFunction()){
                            moveFunctionView(event);
                        }else if (isOnDrag && !nowDrag.isFunction()){
                            moveObjectView(event);
                        }

                        // Returning true from onTouch stops the view's own onTouchEvent from
                        // running. After more than 10 moves the remaining events, including the
                        // release, therefore never reach the view's click handling.
                        if (touchCount > 10){
                            return true;
                        }
                    }

                    // While disconnected, a toast is shown on every move after the tenth and the
                    // event is consumed.
                    if (gragListener != null && gragListener.isOpen() &&  BleStatus.getInstance().getConnectState() != 2){//未连接手表不拖动,弹出提示
                        if (touchCount > 10){
                            ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(ResourceHelper.getString(R.string.bindwatch));
                            return true;
                        }
                    }

                    // While the sync state is 1, moves after the tenth are consumed and nothing is
                    // dragged.
                    if (gragListener != null && gragListener.isOpen() &&
                            BleStatus.getInstance().getConnectState() == 2 && BleStatus.getInstance().isSyn() == 1){//同步中不拖动(没有必要不拖动)
                        if (touchCount > 10){
                            return true;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (gragListener != null && gragListener.isOpen() && BleStatus.getInstance().getConnectState() == 2
                            && BleStatus.getInstance().isSyn() == 2){
                        if(nowDrag == null || nowDrag.getView() != v){
                            return false;
                        }
                        nowRawX = (int) event.getRawX();
                        nowRawY = (int) event.getRawY();
                        // Reset before the up handlers so only a slot hit in upFunctionView can
                        // set it.
                        isSelect = false;
                        if (isOnDrag && nowDrag.isFunction()){
                            upFunctionView(event);
                        }else if (isOnDrag && !nowDrag.isFunction()){
                            upObjectView(event);
                        }
                        // Cleared whatever the up handlers did; the animation end listeners clear
                        // nowDrag again later.
                        isOnDrag = false;
                        nowDrag = null;
                        // rl_home was made clickable when the drag began. It is switched back
                        // after 600 ms, which is longer than the 300 ms and 200 ms slides started
                        // above.
                        v_hide.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rl_home.setClickable(false);
                            }
                        },600);
                        // Same rule as in ACTION_MOVE: a long gesture consumes the release, so no
                        // onClick follows the drag.
                        if (touchCount > 10){
                            return true;
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // A cancelled drag drops the floating icon at once with no slide, resets the
                    // drag flags and has the listener redraw from its arrays.
                    if (isOnDrag){
                        try {
                            mWindowManager.removeView(dragImgView);
                        }catch (Exception e){
                            LogUtil.e("hasclear");
                        }
                        isOnDrag = false;
                        nowDrag = null;
                        isMove = false;
                        rl_home.setClickable(false);
                        v_hide.setVisibility(GONE);
                        gragListener.notifyDataSetChanged();
                    }
                    break;
            }
        }catch (Exception e){
            LogUtil.e("不知道哪里出错了");
        }
        return false;
    }

    /**
     * 拖动开始
     */
    private void downObjectView(){
        // getSelects is indexed by slot. An empty slot leaves isOnDrag false, so the gesture never
        // drags.
        if(gragListener.getSelects()[nowDrag.getPosition()]){//表盘上已选择功能才能拖动
            // The slot's x minus itemWidth gives the start point, the same conversion that
            // upFunctionView and moveFunctionView use for slot hit boxes.
            startX = (int) (nowDrag.getView().getX() - itemWidth);
            startY = (int) nowDrag.getView().getY();
            isOnDrag = true;
            rl_home.setClickable(true);
            dragImgView.setVisibility(VISIBLE);//显示
            dragImgView.setTag(img_show);
            // getLastPosition maps a slot to the index of the function it holds. For example, if
            // slot 1 holds function 4, then getLastPosition()[1] is 4 and both drag_function and
            // drag_position come from index 4.
            drag_function = gragListener.getFunctions().get(gragListener.getLastPosition()[nowDrag.getPosition()]);
            drag_position = gragListener.getLastPosition()[nowDrag.getPosition()];
            dragImgView.setImageResource(ResourceHelper.getInstance().getDrawableId(gragListener.getFunctions().get(gragListener.getLastPosition()[nowDrag.getPosition()]).getIconYes()));
            dragImgView.setBackgroundResource(0);

            params.gravity = Gravity.TOP|Gravity.LEFT;
            // The floating copy takes the size of slot 0, so it starts as large as a slot.
            params.height = objectList.get(0).getHeight();
            params.width = objectList.get(0).getWidth();
            //设置坐标的位置
            params.x = startX;
            params.y = startY;

            //设置拖动的图标透明
            params.format = PixelFormat.TRANSLUCENT;
            //设置不注意flags
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

            // Removing first keeps addView from failing when the icon is still attached from an
            // earlier drag; either failure is only logged.
            try {
                mWindowManager.removeView(dragImgView);
            }catch (Exception e){
                LogUtil.e("hasclear");
            }

            try {
                mWindowManager.addView(dragImgView,params);
            }catch (Exception e){
                LogUtil.e("hasadd");
            }
        }
    }

    /**
     * 拖动中
     * @param motionEvent
     */
    private boolean moveObjectView(MotionEvent motionEvent){
        if(Math.abs(lastRawX - nowRawX) > 6 || Math.abs(lastRawY - nowRawY) > 6){//两次点击位置大于6开始拖动，避免出现点击时也是移动的动态图
            v_hide.setVisibility(VISIBLE);
            // The icon's top-left sits imageWH pixels up and left of the finger. With imageWH at
            // 90 px and the finger at (500, 800), the icon goes to (410, 710).
            params.x = (int) motionEvent.getRawX() -  imageWH.intValue();
            params.y = (int) motionEvent.getRawY() -  imageWH.intValue();
            mWindowManager.updateViewLayout(dragImgView,params);
            ((ImageView)nowDrag.getView()).setImageResource(R.drawable.corner_circle_half);
            ((ImageView)nowDrag.getView()).setBackgroundResource(R.drawable.icon_watch_fun_bg);

            //获取当前点击位置坐标
            endX = (int) motionEvent.getRawX() -  imageWH.intValue();
            endY = (int) motionEvent.getRawY() -  imageWH.intValue();
            // May scroll the column once toward the dragged function's entry, so its return slide
            // lands on a visible position.
            moveScrool(drag_position);//检查是否移动Scrolview,在顶部或者底部会移动
            // Leaving the plus-or-minus imageWH box around the start point changes the slot from
            // the half-circle image to its plain background.
            if(endX < startX - imageWH || endX > startX + imageWH || endY < startY - imageWH || endY > startY + imageWH){
                ((ImageView)nowDrag.getView()).setImageResource(R.drawable.icon_watch_fun_bg);
            }
        }else{
            return false;
        }

        return true;
    }

    /**
     * 拖动结束
     * @param motionEvent
     */
    private void upObjectView(MotionEvent motionEvent){
        // A handled release sets the tag to img_remove, so this branch runs at most once per drag.
        int tag = (int) dragImgView.getTag();
        isSelect = false;
        if (tag == img_show && (Math.abs(lastRawX - nowRawX) > 6 || Math.abs(lastRawY - nowRawY) > 6)){//两次点击位置大于6，把选中的功能取消掉，移动到表盘选择中
            endX = (int) motionEvent.getRawX() -  imageWH.intValue();
            endY = (int) motionEvent.getRawY() -  imageWH.intValue();
            dragImgView.setTag(img_remove);
            // A release inside the box counts as dropping back on the same slot, and the icon
            // slides back to it with the selection unchanged.
            if (!(endX < startX - imageWH || endX > startX + imageWH || endY < startY - imageWH || endY > startY + imageWH)) {
                Float toY = objectList.get(nowDrag.getPosition()).getY();
                // moveAnim moves from its last pair to its first pair, so this slides from the
                // drop point back to the slot.
                moveAnim(Float.valueOf(objectList.get(nowDrag.getPosition()).getX() - itemWidth).intValue(), toY.intValue(),endX,endY);
            } else {//拖出表盘位置，取消选择并移回竖栏
                // Target is the function's column entry: its x + displayWidth - itemWidth plus
                // half the spare width, which centres the shrunk icon. With x 0, displayWidth
                // 1080, itemWidth 300, width 300 and imageWH 135, that gives 862.
                int functionX = (int) (tvList.get(drag_position).getX() + displayWidth - itemWidth + (tvList.get(drag_position).getWidth() - imageWH)/2);
                // The column scrolls inside the ScrollView, so the listener's scroll Y is
                // subtracted to get a screen y.
                int functionY = (int) (tvList.get(drag_position).getY() + verticalSpacing) - gragListener.getScrollY();
                moveAnims(dragImgView,functionX,functionY,endX,endY);
                // Removing a function from a slot marks it unselected with select position 0. The
                // listener is told with a 1-based slot number, and the slot's three array entries
                // are reset to false, -1 and null.
                gragListener.getFunctions().get(drag_position).setIsSelect(false);
                gragListener.getFunctions().get(drag_position).setSelectPosition(0);
                if (gragListener != null){
                    gragListener.selectFunction(false,nowDrag.getPosition() + 1,drag_function);
                }
                gragListener.getSelects()[nowDrag.getPosition()] = false;
                gragListener.getLastPosition()[nowDrag.getPosition()] = -1;
                gragListener.getSelectFunctions()[nowDrag.getPosition()] = null;
            }
        } else {
            // Without movement past the threshold this was a tap, so the icon is removed with no
            // animation.
            try {
                mWindowManager.removeView(dragImgView);
            }catch (Exception e){
                LogUtil.e("hasclear");
            }
        }
        // Clearing isMove lets the next drag scroll the column again.
        isMove = false;
    }


    /**
     * 功能竖栏长按拖拽开始
     */
    private void downFunctionView(){
        // Only unselected functions can be dragged; for a selected one isOnDrag stays false.
        drag_function = gragListener.getFunctions().get(nowDrag.getPosition());
        if (!drag_function.getIsSelect()) {//未选择的才能拖动
            startX = (int) (nowDrag.getView().getX() + displayWidth  - itemWidth);
            // Entry y plus verticalSpacing, minus the current scroll, gives the screen y; the same
            // formula is used for the return targets.
            startY = (int) (nowDrag.getView().getY() + verticalSpacing) - gragListener.getScrollY();
            drag_position = nowDrag.getPosition();
            // Stops the ScrollView from taking over the gesture as a scroll while the icon is
            // dragged.
            scrollView.requestDisallowInterceptTouchEvent(true);
            rl_home.setClickable(true);
            isOnDrag = true;
            dragImgView.setVisibility(VISIBLE);//显示
            dragImgView.setTag(img_show);
            dragImgView.setImageResource(ResourceHelper.getInstance().getDrawableId(drag_function.getIconYes()));
            dragImgView.setBackgroundResource(0);

            params.gravity = Gravity.TOP|Gravity.LEFT;
            // A column drag starts at icon size, imageWH square, whereas a slot drag starts at
            // slot size.
            params.height = imageWH.intValue();
            params.width = imageWH.intValue();
            //设置坐标的位置
            params.x = startX;
            params.y = startY;

            //设置拖动的图标透明
            params.format = PixelFormat.TRANSLUCENT;
            //设置不注意flags
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

            try {
                mWindowManager.removeView(dragImgView);
            }catch (Exception e){
                LogUtil.e("hasclear");
            }

            try {
                mWindowManager.addView(dragImgView,params);
            }catch (Exception e){
                LogUtil.e("hasadd");
            }
        }
    }

    /**
     *  竖栏长按拖拽中
     */
    private boolean moveFunctionView(MotionEvent motionEvent){
        boolean isComment ;
        if(Math.abs(lastRawX - nowRawX) > 6 || Math.abs(lastRawY - nowRawY) > 6){//两次点击位置大于6开始拖动，避免出现点击时也是移动的动态图
            v_hide.setVisibility(VISIBLE);
            params.x = (int) motionEvent.getRawX() -  imageWH.intValue();
            params.y = (int) motionEvent.getRawY() -  imageWH.intValue();
            mWindowManager.updateViewLayout(dragImgView,params);
            // While dragged, the column entry switches to its IconNo drawable, with bounds set for
            // the same reason as in setDrawable.
            Drawable img = getResources().getDrawable(ResourceHelper.getInstance().getDrawableId(drag_function.getIconNo()));
            img.setBounds(0, 0, imageWH.intValue(), imageWH.intValue());
            ((TextView)nowDrag.getView()).setCompoundDrawables(null, img, null, null);

            //获取当前点击位置坐标
            endX = (int) motionEvent.getRawX() -  imageWH.intValue();
            endY = (int) motionEvent.getRawY() -  imageWH.intValue();
            // Each slot gets a hit box of plus-or-minus imageWH on x and an uneven box on y. For a
            // slot at x 600, y 300 with itemWidth 300 and imageWH 90, fromX is 300, the x range is
            // 210 to 390 and the y range is 235 to 380. Slots under the icon show the half-circle
            // image and the others turn transparent.
            for (int i = 0;i < objectList.size() ; i++ ){
                Float fromY = objectList.get(i).getY();
                Float fromX = objectList.get(i).getX() - itemWidth;
                isComment = endX >= (fromX-imageWH) && endX <= (fromX+imageWH) && endY >= (fromY - imageWH + 25) && endY <= (fromY + imageWH - 10);
                if (isComment){
                    objectList.get(i).setImageResource(R.drawable.corner_circle_half);
                }else{
                    objectList.get(i).setImageResource(R.drawable.transparent);
                }
            }
        }else{
            return false;
        }
        return true;
    }

    /**
     * 竖栏长按拖拽结束
     * @param motionEvent
     */
    private void upFunctionView(MotionEvent motionEvent){
        // Checks the img_show tag and the 6-pixel threshold; otherwise the icon is removed without
        // any slide.
        if ((int) dragImgView.getTag() == img_show && Math.abs(lastRawX - nowRawX) > 6 || Math.abs(lastRawY - nowRawY) > 6){
            endX = (int) motionEvent.getRawX() -  imageWH.intValue();
            endY = (int) motionEvent.getRawY() -  imageWH.intValue();
            dragImgView.setTag(img_remove);
            //位置坐标有改变,先判断是否移到表盘，已有爱心定位时不能再选择爱心或定位功能
            if (gragListener.getHasLoveLocation() && (gragListener.getFunctions().get(drag_position).getIconNo().equals("icon_watch_214_no") || gragListener.getFunctions().get(drag_position).getIconNo().equals("icon_watch_location_no"))){
                ToastUtil.getInstance(getContext()).showShort(ResourceHelper.getString(R.string.love10));
            }else{
                // Uses the same hit boxes as moveFunctionView, so the slot that was highlighted
                // during the move is the one selected here.
                for (int i = 0;i < objectList.size() ; i++ ){
                    Float fromY = objectList.get(i).getY();
                    Float fromX = objectList.get(i).getX() - itemWidth;
                    //判断拖动的点击区域是否在表盘中
                    if (endX >= (fromX-imageWH) && endX <= (fromX+imageWH) && endY >= (fromY - imageWH + 25) && endY <= (fromY + imageWH - 10)){
                        objectList.get(i).setImageResource(R.drawable.transparent);
                        isSelect = true;
                        gragListener.getFunctions().get(drag_position).setIsSelect(true);
                        gragListener.getFunctions().get(drag_position).setSelectPosition(i + 1);
                        // When the slot already holds a function, that function is unselected and
                        // flown back to its column entry while the new icon grows into the slot.
                        if (gragListener.getSelects()[i]){//已经选择了的功能
                            isMove = false;
                            // isMove is cleared first so moveScrool can scroll toward the
                            // displaced entry; its return value replaces the listener's scroll Y
                            // in that entry's screen y.
                            int lastY = moveScrool(gragListener.getLastPosition()[i]);
                            gragListener.getFunctions().get(gragListener.getLastPosition()[i]).setIsSelect(false);
                            gragListener.getFunctions().get(gragListener.getLastPosition()[i]).setSelectPosition(0);
                            int objectX = (int) (tvList.get(gragListener.getLastPosition()[i]).getX() + displayWidth - itemWidth  + (tvList.get(gragListener.getLastPosition()[i]).getWidth() - imageWH)/2);
                            int objectY = (int) (tvList.get(gragListener.getLastPosition()[i]).getY() + verticalSpacing) - lastY;
                            moveLastAnim(objectList.get(i),gragListener.getLastPosition()[i],fromX.intValue(), fromY.intValue(),objectX, objectY,endX,endY);
                        }else{//没有做选择直接选择功能
                            moveAnim(fromX.intValue(), fromY.intValue(),endX,endY);
                        }
                        if (gragListener != null){
                            gragListener.selectFunction(true,i + 1,drag_function);
                        }
                        // The slot arrays are updated after the animations start; the end listener
                        // of moveLastAnim reads drag_position to paint the new function's icon
                        // into the slot.
                        gragListener.getSelects()[i] = true;
                        gragListener.getLastPosition()[i] = drag_position;
                        gragListener.getSelectFunctions()[i] = drag_function;
                    }
                }
            }

            if (!isSelect){//功能没选中，拖回来
                // Return target is the dragged entry, centred the same way as in upObjectView.
                int tiao_objectX = (int) (nowDrag.getView().getX() + displayWidth  - itemWidth  + (nowDrag.getView().getWidth()-  imageWH.intValue())/2);
                int tiao_objectY = (int) (nowDrag.getView().getY() + verticalSpacing) - gragListener.getScrollY();
                // For the first three entries the column is scrolled fully to the top, so the
                // scroll offset is dropped from the y target.
                if (drag_position < 3){
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                    tiao_objectY = (int) (nowDrag.getView().getY() + verticalSpacing);
                }
                moveAnim(tiao_objectX,tiao_objectY,endX,endY);
            }
        }else{//没有移动不做处理
            try {
                mWindowManager.removeView(dragImgView);
            }catch (Exception e){
                LogUtil.e("hasclear");
            }
        }
    }


    /**
     * 根据点击位置确定点击的是什么控件
     * @param view
     * @return
     */
    private ZSDrag getDragInfo(View view){
        // The three slot ids give non-function drags at positions 0 to 2, and the function ids
        // give function drags at positions 0 to 8. Any other id, including tv_function10, gives
        // function position 9.
        if (view.getId() == R.id.iv_watch_one){
            return new ZSDrag(false,0,objectList.get(0));
        }else if (view.getId() == R.id.iv_watch_two){
            return new ZSDrag(false,1,objectList.get(1));
        }else if (view.getId() == R.id.iv_watch_three){
            return new ZSDrag(false,2,objectList.get(2));
        }else if (view.getId() == R.id.tv_function1){
            return new ZSDrag(true,0,tvList.get(0));
        }else if (view.getId() == R.id.tv_function2){
            return new ZSDrag(true,1,tvList.get(1));
        }else if (view.getId() == R.id.tv_function3){
            return new ZSDrag(true,2,tvList.get(2));
        }else if (view.getId() == R.id.tv_function4){
            return new ZSDrag(true,3,tvList.get(3));
        }else if (view.getId() == R.id.tv_function5){
            return new ZSDrag(true,4,tvList.get(4));
        }else if (view.getId() == R.id.tv_function6){
            return new ZSDrag(true,5,tvList.get(5));
        }else if (view.getId() == R.id.tv_function7){
            return new ZSDrag(true,6,tvList.get(6));
        }else if (view.getId() == R.id.tv_function8){
            return new ZSDrag(true,7,tvList.get(7));
        }else if (view.getId() == R.id.tv_function9){
            return new ZSDrag(true,8,tvList.get(8));
        }else{
            return new ZSDrag(true,9,tvList.get(9));
        }
    }


    /**
     * 拖动图标动画
     * @param fromX
     * @param fromY
     * @param toX
     * @param toY
     */
    synchronized private void moveAnim(final int fromX, final int fromY, final int toX, final int toY) {
        //设置ImageView移动动画---从点击位置到自己的位置fromXDelta,toXDelta,fromYDelta,toYDelta
        moveAnimation = ValueAnimator.ofFloat(0, 1);
        // A 300 ms linear slide. moveAnimation is shared with moveAnims, so starting either one
        // replaces the stored reference.
        moveAnimation.setDuration(300);
        moveAnimation.setInterpolator(new LinearInterpolator());
        moveAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // At f = 0 the icon is at (toX, toY) and at f = 1 it is at (fromX, fromY). With
                // fromX 100 and toX 400, x goes 400, then 250 at f = 0.5, then 100.
                params.x = (int) ((fromX - toX) * f) + toX;
                params.y = (int) ((fromY - toY) * f) + toY;

                try {
                    mWindowManager.updateViewLayout(dragImgView, params);
                }catch (Exception e){
                    LogUtil.e("nodragImgView");
                }
            }
        });

        // Runs on normal end and also after cancel(). It removes the window, has the listener
        // redraw from its arrays and ends the drag.
        moveAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                try {
                    mWindowManager.removeView(dragImgView);//移除
                }catch (Exception e){
                    LogUtil.e("hasclear");
                }
                gragListener.notifyDataSetChanged();//重画数据

                v_hide.setVisibility(GONE);
                nowDrag = null;
            }
        });

        moveAnimation.start();
    }

    /**
     * 表盘功能移回竖栏
     * @param backView
     * @param fromX
     * @param fromY
     * @param toX
     * @param toY
     */
    synchronized private void moveAnims(final ImageView backView, final int fromX, final int fromY, final int toX, final int toY) {
        //设置ImageView移动动画---从点击位置到自己的位置fromXDelta,toXDelta,fromYDelta,toYDelta
        moveAnimation = ValueAnimator.ofFloat(0, 1);
        moveAnimation.setDuration(300);
        moveAnimation.setInterpolator(new LinearInterpolator());
        moveAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // Size goes from slot 0's width at f = 0 down to imageWH at f = 1. With a width of
                // 180 and imageWH of 90 it is 135 at f = 0.5, while the position slides from the
                // drop point to the column entry.
                params.height = (int) (objectList.get(0).getWidth() - (objectList.get(0).getWidth()-imageWH)*f);//原大小为原来的图标的长度objectList.get(0).getWidth() 把竖栏功能图标缩小为45dp
                params.width = (int) (objectList.get(0).getWidth() - (objectList.get(0).getWidth()-imageWH)*f);
                params.x = (int) ((fromX - toX) * f) + toX;
                params.y = (int) ((fromY - toY) * f) + toY;

                try {
                    mWindowManager.updateViewLayout(dragImgView, params);
                }catch (Exception e){
                    LogUtil.e("nodragImgView");
                }
            }
        });

        moveAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                try {
                    mWindowManager.removeView(dragImgView);//移除
                }catch (Exception e){
                    LogUtil.e("hasclear");
                }
                // When backView is non-null it gets the function's IconYes drawable as its
                // background, with a transparent image on top.
                if (backView != null) {
                    backView.setBackgroundResource(ResourceHelper.getInstance().getDrawableId(gragListener.getFunctions().get(drag_position).getIconYes()));
                    backView.setImageResource(R.drawable.transparent);
                }
                gragListener.notifyDataSetChanged();//重画数据

                v_hide.setVisibility(GONE);
                nowDrag = null;
            }
        });

        moveAnimation.start();
    }

    /**
     * 拖动图标动画
     * @param backView
     * @param position
     * @param fromX
     * @param fromY
     * @param backX
     * @param backY
     * @param lastX
     * @param lastY
     */
    synchronized private void moveLastAnim(final ImageView backView,final int position,final int fromX, final int fromY, final int backX, final int backY, final int lastX, final int lastY) {
        //设置ImageView移动动画---从点击位置到自己的位置fromXDelta,toXDelta,fromYDelta,toYDelta
        moveLastAanimation = ValueAnimator.ofFloat(0, 1);
        // Runs 200 ms, and the reverse of moveAnims: size grows from imageWH to slot 0's width as
        // the icon moves from the drop point (lastX, lastY) to the slot (fromX, fromY).
        moveLastAanimation.setDuration(200);
        moveLastAanimation.setInterpolator(new LinearInterpolator());
        moveLastAanimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                params.height = (int) (imageWH + (objectList.get(0).getWidth() - imageWH)*f);
                params.width = (int) (imageWH + (objectList.get(0).getWidth() - imageWH)*f);
                params.x = (int) ((fromX - lastX) * f) + lastX;
                params.y = (int) ((fromY - lastY) * f) + lastY;

                try {
                    mWindowManager.updateViewLayout(dragImgView, params);
                }catch (Exception e){
                    LogUtil.e("nodragImgView");
                }
            }
        });

        // The slot is emptied to its plain background during the slide; the end listener then
        // paints the new function's IconYes behind a transparent image.
        backView.setBackgroundResource(R.drawable.icon_watch_fun_bg);
        backView.setImageResource(R.drawable.transparent);
        moveLastAanimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                try {
                    mWindowManager.removeView(dragImgView);//移除
                }catch (Exception e){
                    LogUtil.e("hasclear");
                }
                backView.setBackgroundResource(ResourceHelper.getInstance().getDrawableId(gragListener.getFunctions().get(drag_position).getIconYes()));
                backView.setImageResource(R.drawable.transparent);
                gragListener.notifyDataSetChanged();//重画数据
                nowDrag = null;
            }
        });

        moveLastAanimation.start();
        // iv_watch_drag shows the displaced function at the same moment. moveBackAnimation then
        // moves it from the slot to that function's entry in parallel with the 200 ms slide above.
        iv_watch_drag.setImageResource(ResourceHelper.getInstance().getDrawableId(gragListener.getFunctions().get(position).getIconYes()));
        iv_watch_drag.setVisibility(VISIBLE);
        moveBackAnimation(fromX,fromY,backX,backY);
    }

    /**
     * 拖动图标动画
     * @param objectX
     * @param objectY
     * @param backX
     * @param backY
     */
    synchronized private void moveBackAnimation(final int objectX, final int objectY,final int backX,final int backY){
        // The cast requires iv_watch_drag to sit in a RelativeLayout, because its margins are what
        // move it.
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_watch_drag.getLayoutParams();
        //设置ImageView移动动画---从点击位置到自己的位置fromXDelta,toXDelta,fromYDelta,toYDelta
        backAnimation = ValueAnimator.ofFloat(0, 1);
        backAnimation.setDuration(200);
        backAnimation.setInterpolator(new LinearInterpolator());
        backAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // Shrinks from slot 0's width to imageWH, with the same numbers as moveAnims. Here
                // f = 0 is at (objectX, objectY) and f = 1 is at (backX, backY), the usual
                // direction.
                int imageW = (int) (objectList.get(0).getWidth() - (objectList.get(0).getWidth() - imageWH)*f);
                lp.height = imageW;//原大小为原来的图标的长度objectList.get(0).getWidth() 把竖栏功能图标缩小为45dp
                lp.width = imageW;
                lp.leftMargin = (int) (objectX + (backX - objectX)*f);
                lp.topMargin = (int) (objectY + (backY - objectY)*f);
                iv_watch_drag.setLayoutParams(lp);
            }
        });

        backAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hides the flying copy and the overlay once the displaced function reaches the
                // column.
                iv_watch_drag.setVisibility(GONE);
                v_hide.setVisibility(GONE);
                nowDrag = null;
            }
        });

        backAnimation.start();
    }


    public void clear(){
        nowDrag = null;
        // v_hide and iv_watch_drag are both set in setObjectView, so one null check guards both.
        if (v_hide != null){
            v_hide.setVisibility(GONE);
            iv_watch_drag.setVisibility(GONE);
        }
        if (dragImgView != null){
            dragImgView.setVisibility(INVISIBLE);
        }
        // Resetting the raw points makes the next threshold check start from zero.
        nowRawX = 0;
        nowRawY = 0;
        lastRawX = 0;
        lastRawY = 0;
        // cancel() also calls the animators' end listeners, so any running slide still removes the
        // window, redraws and clears nowDrag.
        if (moveAnimation != null){
            moveAnimation.cancel();
        }
        if (moveLastAanimation != null){
            moveLastAanimation.cancel();
        }
        if (backAnimation != null){
            backAnimation.cancel();
        }
    }

    /**
     * 滑动功能Scrolview
     */
    private int moveScrool(int lastPosition){
        // Positions below 3 scroll to the top and above 6 to the bottom; 3..6 do not scroll.
        // isMove limits this to once until it is cleared. For the top case the return value is 0,
        // and for the bottom case it is the final scroll, for example view 1500 minus ScrollView
        // 1000 = 500. Otherwise it is the listener's current scroll Y.
        int moveY = gragListener.getScrollY();
        // Called with the dragged function's index during slot drags and with the displaced
        // function's index in upFunctionView.
        if (lastPosition < 3 && isMove == false){
            isMove = true;
            scrollView.smoothScrollTo(0,0);
            moveY = 0;
        }else if (lastPosition > 6 && isMove == false){
            isMove = true;
            scrollView.smoothScrollTo(0,DragView.this.getHeight() - scrollView.getHeight());
            moveY = DragView.this.getHeight() - scrollView.getHeight();
        }
        return moveY;
    }

    /**
     * Supplies and owns the selection state. getSelects, getLastPosition and getSelectFunctions
     * are indexed by slot and written directly by this view. getLastPosition holds a function
     * index, or -1 for an empty slot.
     */
    public interface  DragGridListener{
        List<ZSFunction> getFunctions();

        /**
         * Current scroll of the column in pixels; it is subtracted from entry y values to get
         * screen positions.
         */
        int getScrollY();

        boolean getHasLoveLocation();

        boolean[]  getSelects();

        int[]   getLastPosition();

        ZSFunction[]   getSelectFunctions();

        /**
         * selectLocation is the 1-based slot number, which is slot index + 1.
         */
        void selectFunction(boolean isSelect,int selectLocation,ZSFunction drag_function);

        void notifyDataSetChanged(Integer... code);

        void onClickFunction(ZSDrag drag);

        /**
         * Must return true for any drag to start, for the disconnected toast to show and for long
         * gestures to be consumed.
         */
        boolean isOpen();
    }


}
