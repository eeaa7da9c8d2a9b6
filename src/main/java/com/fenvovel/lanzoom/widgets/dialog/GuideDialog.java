/*
 * Full-screen, dimmed dialog that the user cannot cancel, walking the user through a numbered set
 * of guide steps. A caller picks a step with show or showUI, using types 1 to 7. Each call shows
 * one overlay panel, cancels the hint animations of earlier steps and starts the current step's
 * looping hint. Each loop is two AnimatorSets whose end listeners start each other until a cancel
 * sets their flag. In step 3 the dialog's own touch handling lets the user drag a floating icon,
 * drawn in a separate WindowManager window, onto the target placed by setPosition; a hit switches
 * to step 2 and reports code 3. Taps report progress codes through GuideDialogListener, and hide
 * dismisses the dialog and cancels every hint loop.
 */
package com.fenvovel.lanzoom.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatra.library.utils.DensityUtil;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.widgets.tickview.TickView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.widgets.MoveHand;

public class GuideDialog extends Dialog implements View.OnClickListener {

    /**
     * Activity used for resources and dimensions; the constructor requires an Activity rather than
     * a plain Context.
     */
    private Activity context;
    /**
     * Value of grid_100, boxed so it stays null until setPosition runs; moveGuide3 and setPosition
     * unbox it, so step 3 needs setPosition called first.
     */
    private Float dm100;

    /**
     * Strip whose height initAnimation animates.
     */
    private View top;

    /**
     * Drag source in step 3: a touch-down inside its bounds starts the drag, and its size sets the
     * floating icon's size and offset.
     */
    private ImageView iv_side;
    private View tv_shake;
    private TickView view_tick;

    /**
     * 点击引导用
     */
    private ImageView iv_clickhand;
    private ImageView iv_clickscale;

    /**
     * 功能页移动引导用
     */
    private MoveHand mh_movehand;

    /**
     * 底部拖动和删除的说明
     */
    private View iv_xx;

    private View bt_drag_guide;

    /**
     * 底部右下角按钮引导
     */
    private View bt_guide;

    private View rl_finish;

    /***
     * 菜单页按钮点击引导
     */
    private ImageView iv_menuhand, iv_menuscale;


    private ImageView iv_movefunction, iv_movefunction1;

    /**
     * 摇一摇手势
     */
    private ImageView iv_shake_hand;

    /**
     * 主页引导、摇一摇引导
     */
    private View rl_homeguide, rl_shakeguide;

    /**
     * 菜单页引导
     */
    private View rl_menuguide;

    /**
     * 功能页引导
     */
    private View rl_functionguide;

    /**
     * 点击引导
     */
    private View rl_clickguide;

    /***
     * 移动功能引导
     */
    private View rl_movefunctionguide;

    /**
     * 缩放按钮presh
     */
    private ImageView iv_scale;

    /**
     * 第二个点击取消引导虚线
     */
    private ImageView iv_xuxian;

    /**
     * 第三个手和艾特功能按钮
     */
    private ImageView iv_movehand;
    private ImageView iv_watch_one;

    /**
     * 第一次功能页
     */
    private ImageView iv_function2;


    /**
     * Animation that flies the floating drag icon to the target or back to its source;
     * upFunctionView checks isRunning on it before removing the icon window.
     */
    private ValueAnimator moveAnimation;
    /**
     * The animation fields below pair up as looping hints: the first set's end starts the second,
     * whose end builds a new first set, so each field always holds the latest instance for cancel
     * to reach.
     */
    private AnimatorSet translationGuide2;
    private AnimatorSet scaleGuide2;
    private AnimatorSet moveGuide3;
    private AnimatorSet alphaGuide3;
    private AnimatorSet translationGuide4;
    private AnimatorSet scaleGuide4;
    private AnimatorSet translationGuide5;
    private AnimatorSet scaleGuide5;
    private AnimatorSet translationGuide7;
    private AnimatorSet alphaGuide7;

    /**
     * Window manager and layout params for the floating drag icon, which lives in its own window
     * above the dialog.
     */
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams params;
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    /**
     * Touch-down position, compared with the latest move position in nowRawX and nowRawY to detect
     * swipes and filter out jitter of 6 px or less.
     */
    private int lastRawX;
    private int nowRawY;
    private int lastRawY;
    private int nowRawX;
    private ImageView dragImgView = null;
    /**
     * True only between a touch-down on iv_side in step 3 and the next touch-up, or until addView
     * fails.
     */
    private Boolean isOnDrag = false;
    /**
     * Set once a drop lands on the target; nothing in this class resets it, so it stays true for
     * the dialog's lifetime.
     */
    private boolean isSelect;
    /**
     * Tag values for dragImgView: img_show marks a drag not yet dropped, img_remove one already
     * dropped.
     */
    private int img_show = 0;
    private int img_remove = 1;
    /**
     * View passed to setPosition; its left and top define where the step 3 target sits and where
     * the step 3 hint flies to.
     */
    private View mObject;
    private DrawerLayout mDrawerLayout;
    /**
     * Last type passed to showUI; onTouchEvent reads it to decide which gesture applies.
     */
    private int type;

    public GuideDialog(Activity context) {
        super(context);
        this.context = context;
        // initData must run before init because only init inflates the layout; initData only needs
        // the window service and a context.
        initData(context);
        init();
    }

    /**
     * 初始化拖动图标所用的窗口数据
     *
     * @param context
     */
    private void initData(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        dragImgView = new ImageView(context);
        // Starts tagged as not yet dropped; downFunctionView sets the tag again on every drag.
        dragImgView.setTag(img_show);
    }

    /**
     * Ignored while already showing, so changing steps on a visible dialog must go through showUI.
     */
    public void show(int type) {
        if (!isShowing()) {
            showUI(type);
            super.show();
        }
    }

    /**
     * Type 1 starts the MoveHand hint, and types 2 to 7 clear it. Each later type cancels the
     * loops of lower-numbered types, and 6 and 7 cancel all loops from types 2 to 5. Any other
     * value only records the type. A loop is built only while its field is still null, so
     * showUI(2), for example, starts the type 2 loop only the first time.
     */
    public void showUI(int type) {
        this.type = type;
        if (type == 1) {
            rl_homeguide.setVisibility(View.VISIBLE);
            rl_menuguide.setVisibility(View.GONE);
            rl_functionguide.setVisibility(View.GONE);
            rl_clickguide.setVisibility(View.GONE);
            rl_finish.setVisibility(View.GONE);
            tv_shake.setVisibility(View.GONE);
            rl_shakeguide.setVisibility(View.GONE);
            rl_movefunctionguide.setVisibility(View.GONE);
            if (mh_movehand != null) {
                mh_movehand.startAini();
            }
        } else if (type == 2) {
            if (mh_movehand != null) {
                mh_movehand.clear();
            }
            rl_homeguide.setVisibility(View.GONE);
            rl_menuguide.setVisibility(View.GONE);
            rl_clickguide.setVisibility(View.GONE);
            tv_shake.setVisibility(View.GONE);
            rl_finish.setVisibility(View.GONE);
            rl_shakeguide.setVisibility(View.GONE);
            rl_movefunctionguide.setVisibility(View.GONE);
            rl_functionguide.setVisibility(View.VISIBLE);
            if (translationGuide2 == null) {
                movehandGuide2();
            }
        } else if (type == 3) {
            rl_homeguide.setVisibility(View.GONE);
            rl_functionguide.setVisibility(View.GONE);
            rl_menuguide.setVisibility(View.GONE);
            rl_clickguide.setVisibility(View.GONE);
            tv_shake.setVisibility(View.GONE);
            rl_finish.setVisibility(View.GONE);
            rl_shakeguide.setVisibility(View.GONE);
            rl_movefunctionguide.setVisibility(View.VISIBLE);
            if (mh_movehand != null) {
                mh_movehand.clear();
            }
            if (translationGuide2 != null) {
                translationGuide2.cancel();
            }
            if (scaleGuide2 != null) {
                scaleGuide2.cancel();
            }
            // Builds the step 3 loop 500 ms later on the panel's message queue. It reads mObject
            // and dm100, so setPosition must have run by then.
            rl_movefunctionguide.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (moveGuide3 == null) {
                        moveGuide3();
                    }
                }
            }, 500);
        } else if (type == 4) {
            if (mh_movehand != null) {
                mh_movehand.clear();
            }
            if (translationGuide2 != null) {
                translationGuide2.cancel();
            }
            if (scaleGuide2 != null) {
                scaleGuide2.cancel();
            }
            if (moveGuide3 != null) {
                moveGuide3.cancel();
            }
            if (alphaGuide3 != null) {
                alphaGuide3.cancel();
            }
            rl_menuguide.setVisibility(View.VISIBLE);
            rl_homeguide.setVisibility(View.GONE);
            tv_shake.setVisibility(View.GONE);
            rl_finish.setVisibility(View.GONE);
            rl_shakeguide.setVisibility(View.GONE);
            rl_clickguide.setVisibility(View.GONE);
            rl_functionguide.setVisibility(View.GONE);
            rl_movefunctionguide.setVisibility(View.GONE);
            if (translationGuide4 == null) {
                menuhandGuide4();
            }
        } else if (type == 5) {
            if (mh_movehand != null) {
                mh_movehand.clear();
            }
            if (translationGuide2 != null) {
                translationGuide2.cancel();
            }
            if (scaleGuide2 != null) {
                scaleGuide2.cancel();
            }
            if (moveGuide3 != null) {
                moveGuide3.cancel();
            }
            if (alphaGuide3 != null) {
                alphaGuide3.cancel();
            }
            if (translationGuide4 != null) {
                translationGuide4.cancel();
            }
            if (scaleGuide4 != null) {
                scaleGuide4.cancel();
            }
            rl_menuguide.setVisibility(View.GONE);
            rl_homeguide.setVisibility(View.GONE);
            tv_shake.setVisibility(View.GONE);
            rl_shakeguide.setVisibility(View.GONE);
            rl_finish.setVisibility(View.GONE);
            rl_clickguide.setVisibility(View.VISIBLE);
            rl_functionguide.setVisibility(View.GONE);
            rl_movefunctionguide.setVisibility(View.GONE);
            if (translationGuide5 == null) {
                menuhandGuide5();
            }
        } else if (type == 6) {
            if (mh_movehand != null) {
                mh_movehand.clear();
            }
            if (translationGuide2 != null) {
                translationGuide2.cancel();
            }
            if (scaleGuide2 != null) {
                scaleGuide2.cancel();
            }
            if (moveGuide3 != null) {
                moveGuide3.cancel();
            }
            if (alphaGuide3 != null) {
                alphaGuide3.cancel();
            }
            if (translationGuide4 != null) {
                translationGuide4.cancel();
            }
            if (scaleGuide4 != null) {
                scaleGuide4.cancel();
            }
            if (translationGuide5 != null) {
                translationGuide5.cancel();
            }
            if (scaleGuide5 != null) {
                scaleGuide5.cancel();
            }
            rl_menuguide.setVisibility(View.GONE);
            rl_homeguide.setVisibility(View.GONE);
            rl_shakeguide.setVisibility(View.GONE);
            tv_shake.setVisibility(View.GONE);
            rl_finish.setVisibility(View.VISIBLE);
            rl_clickguide.setVisibility(View.GONE);
            rl_functionguide.setVisibility(View.GONE);
            rl_movefunctionguide.setVisibility(View.GONE);
            // Step 6 shows the finish panel and sets the TickView checked; it has no looping hint.
            view_tick.setChecked(true);
        } else if (type == 7) {
            if (mh_movehand != null) {
                mh_movehand.clear();
            }
            if (translationGuide2 != null) {
                translationGuide2.cancel();
            }
            if (scaleGuide2 != null) {
                scaleGuide2.cancel();
            }
            if (moveGuide3 != null) {
                moveGuide3.cancel();
            }
            if (alphaGuide3 != null) {
                alphaGuide3.cancel();
            }
            if (translationGuide4 != null) {
                translationGuide4.cancel();
            }
            if (scaleGuide4 != null) {
                scaleGuide4.cancel();
            }
            if (translationGuide5 != null) {
                translationGuide5.cancel();
            }
            if (scaleGuide5 != null) {
                scaleGuide5.cancel();
            }
            rl_menuguide.setVisibility(View.GONE);
            rl_homeguide.setVisibility(View.GONE);
            rl_shakeguide.setVisibility(View.VISIBLE);
            tv_shake.setVisibility(View.VISIBLE);
            rl_finish.setVisibility(View.GONE);
            rl_clickguide.setVisibility(View.GONE);
            rl_functionguide.setVisibility(View.GONE);
            rl_movefunctionguide.setVisibility(View.GONE);
            if (translationGuide7 == null) {
                moveGuide7();
            }
        }
    }

    /**
     * Hides every panel without touching any animation, so running loops keep going behind the
     * hidden views.
     */
    public void hideUI() {
        rl_homeguide.setVisibility(View.GONE);
        rl_menuguide.setVisibility(View.GONE);
        rl_functionguide.setVisibility(View.GONE);
        rl_clickguide.setVisibility(View.GONE);
        rl_finish.setVisibility(View.GONE);
        tv_shake.setVisibility(View.GONE);
        rl_shakeguide.setVisibility(View.GONE);
        rl_movefunctionguide.setVisibility(View.GONE);
        rl_shakeguide.setVisibility(View.GONE);
    }

    public void setDrawerLayout(DrawerLayout mDrawerLayout) {
        this.mDrawerLayout = mDrawerLayout;
    }

    /**
     * Must run after the layout is inflated and before step 3 starts. It sets the left margin of
     * both target images to the object's left minus grid_100, with the object's top as top margin.
     * For example, a left of 300 px and a grid_100 of 100 px give a left margin of 200 px.
     */
    public void setPosition(View object) {
        this.mObject = object;
        dm100 = context.getResources().getDimension(R.dimen.grid_100);
        // Copying the existing layout params keeps their width and height, so only the margins
        // change.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(iv_watch_one.getLayoutParams());
        layoutParams1.setMargins(object.getLeft() - dm100.intValue(), object.getTop(), 0, 0);
        iv_watch_one.setLayoutParams(layoutParams1);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(iv_function2.getLayoutParams());
        layoutParams2.setMargins(object.getLeft() - dm100.intValue(), object.getTop(), 0, 0);
        iv_function2.setLayoutParams(layoutParams2);
    }

    /**
     * 关闭对话框并停止所有引导动画
     */
    @Override
    public void hide() {
        // The view is dismissed rather than hidden, and a later show builds the window again; the
        // loops are canceled afterwards, and their cancel flags stop them from restarting.
        super.dismiss();
        if (mh_movehand != null) {
            mh_movehand.clear();
        }
        if (translationGuide2 != null) {
            translationGuide2.cancel();
        }
        if (scaleGuide2 != null) {
            scaleGuide2.cancel();
        }
        if (moveGuide3 != null) {
            moveGuide3.cancel();
        }
        if (alphaGuide3 != null) {
            alphaGuide3.cancel();
        }
        if (translationGuide4 != null) {
            translationGuide4.cancel();
        }
        if (scaleGuide4 != null) {
            scaleGuide4.cancel();
        }
        if (translationGuide5 != null) {
            translationGuide5.cancel();
        }
        if (scaleGuide5 != null) {
            scaleGuide5.cancel();
        }
        if (translationGuide7 != null) {
            translationGuide7.cancel();
        }
        if (alphaGuide7 != null) {
            alphaGuide7.cancel();
        }
    }

    /**
     * requestWindowFeature must come before setContentView, because Android rejects feature
     * requests once content is added.
     */
    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_guide);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // Filling the whole screen with a 0.3 dim behind it makes the overlay cover the activity;
        // with setCancelable(false) the back key cannot close it.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0.3f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        top = findViewById(R.id.top);
        iv_side = (ImageView) findViewById(R.id.iv_side);
        tv_shake = findViewById(R.id.tv_shake);
        view_tick = (TickView) findViewById(R.id.view_tick);
        iv_clickhand = (ImageView) findViewById(R.id.iv_clickhand);
        iv_clickscale = (ImageView) findViewById(R.id.iv_clickscale);
        mh_movehand = (MoveHand) findViewById(R.id.mh_movehand);
        iv_xx = findViewById(R.id.iv_xx);
        bt_guide = findViewById(R.id.bt_guide);
        rl_finish = findViewById(R.id.rl_finish);
        bt_drag_guide = findViewById(R.id.bt_drag_guide);
        iv_menuscale = (ImageView) findViewById(R.id.iv_menuscale);
        iv_menuhand = (ImageView) findViewById(R.id.iv_menuhand);
        rl_homeguide = findViewById(R.id.rl_homeguide);
        iv_shake_hand = (ImageView) findViewById(R.id.iv_shake_hand);
        rl_shakeguide = findViewById(R.id.rl_shakeguide);
        rl_menuguide = findViewById(R.id.rl_menuguide);
        iv_function2 = (ImageView) findViewById(R.id.iv_function2);
        rl_functionguide = findViewById(R.id.rl_functionguide);
        rl_clickguide = findViewById(R.id.rl_clickguide);
        rl_movefunctionguide = findViewById(R.id.rl_movefunctionguide);
        iv_scale = (ImageView) findViewById(R.id.iv_scale);
        iv_xuxian = (ImageView) findViewById(R.id.iv_xuxian);
        iv_movehand = (ImageView) findViewById(R.id.iv_movehand);
        iv_watch_one = (ImageView) findViewById(R.id.iv_watch_one);
        iv_movefunction = (ImageView) findViewById(R.id.iv_movefunction);
        iv_movefunction1 = (ImageView) findViewById(R.id.iv_movefunction1);


        // Only these four views take clicks; onClick maps each one to a listener code.
        iv_function2.setOnClickListener(this);
        rl_shakeguide.setOnClickListener(this);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.tv_finish).setOnClickListener(this);
        TextView tv_function2 = (TextView) findViewById(R.id.tv_function2);
        Float drawableWidth = App.getInstance().getResources().getDimension(R.dimen.grid_45);
        Drawable drawable = App.getInstance().getResources().getDrawable(R.drawable.icon_watch_jishi_yes);
        // setCompoundDrawables uses the drawable's bounds as given, so the icon is drawn at
        // grid_45 by grid_45 whatever its intrinsic size.
        drawable.setBounds(0, 0, drawableWidth.intValue(), drawableWidth.intValue());
        tv_function2.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Slides the hand from (1.2v, 2v) to (v/2 - 20, v/2 + 10), where v is grid_45 in px. For v =
     * 45 it moves from (54, 90) to (2.5, 32.5) in 800 ms, then the pulse in scaleGuide2 starts.
     */
    private void movehandGuide2() {
        float v = context.getResources().getDimension(R.dimen.grid_45);
        translationGuide2 = new AnimatorSet();
        translationGuide2.playTogether(
                ObjectAnimator.ofFloat(iv_movehand, "translationX", v * 1.2f, v / 2 - 20),
                ObjectAnimator.ofFloat(iv_movehand, "translationY", v * 2, v / 2 + 10)
        );
        translationGuide2.setDuration(800);
        translationGuide2.setInterpolator(new LinearInterpolator());
        translationGuide2.addListener(new AnimatorListenerAdapter() {
            // Set by cancel, which the animator follows with an end callback; the check in
            // onAnimationEnd stops the loop from restarting after hide or a step change.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                iv_scale.setVisibility(View.VISIBLE);
                scaleGuide2();
            }
        });
        translationGuide2.start();
    }

    /**
     * Pulses iv_scale from 1x to 1.5x, then hides it and starts the hand slide again, closing the
     * type 2 loop.
     */
    private void scaleGuide2() {
        scaleGuide2 = new AnimatorSet();
        scaleGuide2.playTogether(
                ObjectAnimator.ofFloat(iv_scale, "scaleX", 1f, 1.5f),
                ObjectAnimator.ofFloat(iv_scale, "scaleY", 1f, 1.5f)
        );
        scaleGuide2.setDuration(800);
        scaleGuide2.setInterpolator(new LinearInterpolator());
        scaleGuide2.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                iv_scale.setVisibility(View.GONE);
                movehandGuide2();
            }
        });
        scaleGuide2.start();
    }

    /**
     * Alpha is reset first because alphaGuide3 leaves both views at 0. The copy then moves from
     * its layout position to mObject's left minus grid_100 plus 10 and mObject's top plus 10,
     * measured relative to iv_movefunction. That is 10 px inside the spot where setPosition places
     * the target.
     */
    private void moveGuide3() {
        iv_movefunction1.setAlpha(1.0f);
        iv_xuxian.setAlpha(1.0f);
        moveGuide3 = new AnimatorSet();
        moveGuide3.playTogether(
                ObjectAnimator.ofFloat(iv_movefunction1, "translationX", 0, mObject.getLeft() - dm100.floatValue() - iv_movefunction.getLeft() + 10),
                ObjectAnimator.ofFloat(iv_movefunction1, "translationY", 0, mObject.getTop() - iv_movefunction.getTop() + 10)
        );
        moveGuide3.setDuration(800);
        moveGuide3.setInterpolator(new LinearInterpolator());
        moveGuide3.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                alphaGuide3();

            }
        });
        moveGuide3.start();
    }

    /**
     * Fades the moved copy and the dashed line to 0 over 500 ms, then restarts moveGuide3, which
     * snaps the copy back because its translation starts at 0.
     */
    private void alphaGuide3() {
        alphaGuide3 = new AnimatorSet();
        alphaGuide3.playTogether(
                ObjectAnimator.ofFloat(iv_movefunction1, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(iv_xuxian, "alpha", 1f, 0f)
        );
        alphaGuide3.setDuration(500);
        alphaGuide3.setInterpolator(new LinearInterpolator());
        alphaGuide3.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                moveGuide3();

            }
        });
        alphaGuide3.start();
    }


    /**
     * Slides the menu hand diagonally from (1.2v, 1.2v) to its layout position (0, 0) in 800 ms,
     * then starts the pulse in scaleGuide4.
     */
    private void menuhandGuide4() {
        float v = context.getResources().getDimension(R.dimen.grid_45);
        translationGuide4 = new AnimatorSet();
        translationGuide4.playTogether(
                ObjectAnimator.ofFloat(iv_menuhand, "translationX", v * 1.2f, 0),
                ObjectAnimator.ofFloat(iv_menuhand, "translationY", v * 1.2f, 0)
        );
        translationGuide4.setDuration(800);
        translationGuide4.setInterpolator(new LinearInterpolator());
        translationGuide4.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                iv_menuscale.setVisibility(View.VISIBLE);
                scaleGuide4();
            }
        });
        translationGuide4.start();
    }

    /**
     * Pulses iv_menuscale from 1x to 1.5x, then hides it and repeats the hand slide.
     */
    private void scaleGuide4() {
        scaleGuide4 = new AnimatorSet();
        scaleGuide4.playTogether(
                ObjectAnimator.ofFloat(iv_menuscale, "scaleX", 1f, 1.5f),
                ObjectAnimator.ofFloat(iv_menuscale, "scaleY", 1f, 1.5f)
        );
        scaleGuide4.setDuration(800);
        scaleGuide4.setInterpolator(new LinearInterpolator());
        scaleGuide4.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                iv_menuscale.setVisibility(View.GONE);
                menuhandGuide4();
            }
        });
        scaleGuide4.start();
    }

    /**
     * Same diagonal slide as step 4, applied to the click hand; it leads into scaleGuide5.
     */
    private void menuhandGuide5() {
        float v = context.getResources().getDimension(R.dimen.grid_45);
        translationGuide5 = new AnimatorSet();
        translationGuide5.playTogether(
                ObjectAnimator.ofFloat(iv_clickhand, "translationX", v * 1.2f, 0),
                ObjectAnimator.ofFloat(iv_clickhand, "translationY", v * 1.2f, 0)
        );
        translationGuide5.setDuration(800);
        translationGuide5.setInterpolator(new LinearInterpolator());
        translationGuide5.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                iv_clickscale.setVisibility(View.VISIBLE);
                scaleGuide5();
            }
        });
        translationGuide5.start();
    }

    private void scaleGuide5() {
        scaleGuide5 = new AnimatorSet();
        scaleGuide5.playTogether(
                ObjectAnimator.ofFloat(iv_clickscale, "scaleX", 1f, 1.5f),
                ObjectAnimator.ofFloat(iv_clickscale, "scaleY", 1f, 1.5f)
        );
        scaleGuide5.setDuration(800);
        scaleGuide5.setInterpolator(new LinearInterpolator());
        scaleGuide5.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                // INVISIBLE keeps the view's layout space between pulses, whereas the other loops
                // use GONE.
                iv_clickscale.setVisibility(View.INVISIBLE);
                menuhandGuide5();
            }
        });
        scaleGuide5.start();
    }

    /**
     * All four views are reset to full alpha because alphaGuide7 fades them to 0. The drag button
     * and shake hand then move up 260 dp together over 1000 ms, with dp converted to px by
     * DensityUtil.
     */
    private void moveGuide7() {
        iv_xx.setAlpha(1.0f);
        bt_guide.setAlpha(1.0f);
        iv_shake_hand.setAlpha(1.0f);
        bt_drag_guide.setAlpha(1.0f);
        translationGuide7 = new AnimatorSet();
        translationGuide7.playTogether(
                ObjectAnimator.ofFloat(bt_drag_guide, "translationY", 0, -DensityUtil.dip2px(context, 260f)),
                ObjectAnimator.ofFloat(iv_shake_hand, "translationY", 0, -DensityUtil.dip2px(context, 260f))
        );
        translationGuide7.setDuration(1000);
        translationGuide7.setInterpolator(new LinearInterpolator());
        translationGuide7.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                alphaGuide7();
            }
        });
        translationGuide7.start();
    }

    /**
     * Fades the two moving views and both static hint views over 500 ms, then starts moveGuide7
     * again.
     */
    private void alphaGuide7() {
        alphaGuide7 = new AnimatorSet();
        alphaGuide7.playTogether(
                ObjectAnimator.ofFloat(bt_guide, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(bt_drag_guide, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(iv_shake_hand, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(iv_xx, "alpha", 1f, 0f)
        );
        alphaGuide7.setDuration(500);
        alphaGuide7.setInterpolator(new LinearInterpolator());
        alphaGuide7.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                moveGuide7();
            }
        });
        alphaGuide7.start();

    }

    /**
     * Animates the top strip's height from start to end px in 300 ms with the framework animator,
     * rather than the nineoldandroids one used elsewhere. The strip is made visible first so
     * growth from 0 shows. When end is 0 it is set GONE after shrinking, so initAnimation(200, 0)
     * collapses and hides it.
     */
    public void initAnimation(float start, final float end) {
        top.setVisibility(View.VISIBLE);
        final android.animation.ValueAnimator valueAnimator = android.animation.ValueAnimator.ofFloat(start, end);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                Float animatedValue = (Float) animation.getAnimatedValue();
                top.getLayoutParams().height = animatedValue.intValue();
                // Changing the height field alone does nothing until a new layout pass is
                // requested.
                top.requestLayout();
            }
        });
        valueAnimator.addListener(new android.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (end == 0) {
                    top.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {

            }
        });
        valueAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = (int) event.getX();
                lastRawY = (int) event.getY();
                // Step 3 starts a drag only when the touch-down lands inside iv_side's bounds,
                // edges included.
                if (type == 3) {
                    if (lastRawX >= iv_side.getX() && lastRawY >= iv_side.getY() &&
                            lastRawX <= iv_side.getX() + iv_side.getWidth() && lastRawY <= iv_side.getY() + iv_side.getHeight()) {
                        downFunctionView();
                    }
                }
                // In step 5 any touch-down hides the panels and closes the drawer; mDrawerLayout
                // must be set by then, because this call has no null check.
                if (type == 5) {
                    hideUI();
                    mDrawerLayout.closeDrawers();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                nowRawX = (int) event.getX();
                nowRawY = (int) event.getY();
                if (type == 1) {
                    // A leftward swipe of more than 100 px opens the right drawer. For example,
                    // down at x = 500 and move at x = 390 give -110 and trigger it. The break
                    // leaves the whole switch, so the drag check below is skipped.
                    if (nowRawX - lastRawX < -100) {
                        if (mDrawerLayout != null) {
                            mDrawerLayout.openDrawer(Gravity.RIGHT);
                            hideUI();
                            break;
                        }
                    }
                }
                if (isOnDrag && type == 3) {
                    // Moves of 6 px or less on both axes from the touch-down are treated as jitter
                    // and do not move the icon.
                    if (Math.abs(lastRawX - nowRawX) <= 6 && Math.abs(lastRawY - nowRawY) <= 6) {
                        break;
                    } else {
                        moveFunctionView(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isOnDrag && type == 3) {
                    upFunctionView(event);
                }
                // Always cleared on release, even when no drag was active.
                isOnDrag = false;
                break;
            default:
                break;
        }
        // Passes the event on to Dialog's own handling, whatever case ran above.
        return super.onTouchEvent(event);
    }

    /**
     * Opens the floating icon as its own window at iv_side's position and size. FLAG_NOT_TOUCHABLE
     * and FLAG_NOT_FOCUSABLE let later move and up events keep reaching this dialog instead of the
     * new window.
     */
    private void downFunctionView() {
        startX = (int) iv_side.getX();
        startY = (int) iv_side.getY();
        isOnDrag = true;
        dragImgView.setTag(img_show);
        dragImgView.setImageResource(R.drawable.icon_watch_jishi_yes);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.height = iv_side.getHeight();
        params.width = iv_side.getWidth();
        params.x = startX;
        params.y = startY;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        try {
            // Adding a view that is already in a window throws; the catch then cancels the drag
            // instead of letting the exception escape.
            mWindowManager.addView(dragImgView, params);
        } catch (Exception e) {
            LogUtil.e("hasadd");
            isOnDrag = false;
        }
    }

    /**
     * Places the floating window so the pointer sits at its bottom-right corner. With the pointer
     * at raw (400, 900) and a 90 by 90 icon, the window goes to (310, 810), which is also saved as
     * the drop point. It also swaps the source image to the icon_watch_jishi_no drawable while
     * dragging, and it always returns false.
     */
    private boolean moveFunctionView(MotionEvent event) {
        if (Math.abs(lastRawX - nowRawX) > 6 || Math.abs(lastRawY - nowRawY) > 6) {

            iv_movefunction.setImageResource(R.drawable.icon_watch_jishi_no);

            params.x = (int) event.getRawX() - iv_side.getWidth();
            params.y = (int) event.getRawY() - iv_side.getHeight();
            mWindowManager.updateViewLayout(dragImgView, params);
            endX = (int) event.getRawX() - iv_side.getWidth();
            endY = (int) event.getRawY() - iv_side.getHeight();
        }

        return false;
    }

    /**
     * On release, a moved, not yet dropped icon is tested against iv_watch_one. endX must lie
     * within one icon width either side of the target's x, and endY within [topY - height + 25,
     * topY + height - 10]. For a 90 px icon with the target at (200, 300), the ranges are x 110 to
     * 290 and y 235 to 380.
     */
    private void upFunctionView(MotionEvent event) {
        int tag = (int) dragImgView.getTag();
        endX = (int) event.getRawX() - iv_side.getWidth();
        endY = (int) event.getRawY() - iv_side.getHeight();
        if (tag == img_show) {
            if (Math.abs(lastRawX - nowRawX) > 6 || Math.abs(lastRawY - nowRawY) > 6) {
                // Marks this drag as dropped, so the hit test runs at most once per touch-down.
                dragImgView.setTag(img_remove);
                Float diff = 25f;
                Float topY = iv_watch_one.getY();
                Float topX = iv_watch_one.getX();
                if (endX >= topX - iv_side.getWidth() && endX <= topX + iv_side.getWidth()) {
                    if (endY >= topY - iv_side.getHeight() + diff && endY <= topY + iv_side.getHeight() - 10) {
                        iv_watch_one.setImageResource(R.drawable.icon_watch_jishi_yes);
                        isSelect = true;
                        // A hit flies the icon from the drop point onto the target, and the end
                        // handler then advances the guide.
                        moveAnim(topX.intValue(), topY.intValue(), endX, endY);
                    }
                }
            }
        }
        // A miss flies the icon back to iv_side; otherwise the window is removed here only if no
        // fly animation is still running to remove it.
        if (!isSelect) {
            moveAnim((int) iv_side.getX(), (int) iv_side.getY(), endX, endY);
        } else if (moveAnimation == null || !moveAnimation.isRunning()) {
            try {
                mWindowManager.removeView(dragImgView);
            } catch (Exception e) {
                LogUtil.e("hasclear");
            }
        }
    }

    /**
     * The first two arguments are the destination and the last two the drop point. Position is
     * (start - end) * t + end, so t = 0 sits at the drop point and t = 1 at the destination. For
     * start 200, end 310 and t = 0.5, x is 255.
     */
    private synchronized void moveAnim(final int startX, final int startY, final int endX, final int endY) {
        moveAnimation = ValueAnimator.ofFloat(0f, 1f);
        moveAnimation.setDuration(300);
        moveAnimation.setInterpolator(new LinearInterpolator());
        moveAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float animatedValue = (Float) animation.getAnimatedValue();
                params.x = (int) ((startX - endX) * animatedValue) + endX;
                params.y = (int) ((startY - endY) * animatedValue) + endY;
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
                // The floating window is removed at the end whether it hit or missed; the catch
                // covers a window that was already removed.
                super.onAnimationEnd(animation);
                try {
                    mWindowManager.removeView(dragImgView);
                } catch (Exception e) {
                    LogUtil.e("hasclear");
                }
                // A hit hides the panels, switches to step 2 and reports code 3; a miss restores
                // the source image that moveFunctionView swapped.
                if (isSelect) {
                    hideUI();
                    showUI(2);
                    if (listener != null) {
                        listener.OnGuideListener(3);
                    }
                } else {
                    iv_movefunction.setImageResource(R.drawable.icon_watch_jishi_yes);
                }
            }
        });
        moveAnimation.start();
    }

    /**
     * Maps taps to listener codes: iv_function2 sends 2, iv_menu sends 4, tv_finish sends 10, and
     * rl_shakeguide sends 7.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_function2) {
            if (listener != null) {
                listener.OnGuideListener(2);
            }
        } else if (v.getId() == R.id.iv_menu) {
            if (listener != null) {
                listener.OnGuideListener(4);
            }
        } else if (v.getId() == R.id.tv_finish) {
            // Finishing stores the home-guide flag through SPCommon before closing. This branch
            // calls mDrawerLayout and the listener without null checks, so both must be set.
            SPCommon.newInstance().setHomeGuide(true);
            mDrawerLayout.closeDrawers();
            listener.OnGuideListener(10);
            hide();
        } else if (v.getId() == R.id.rl_shakeguide) {
            // The shake panel closes the dialog only when a listener is set; without one, the tap
            // does nothing.
            if (listener != null) {
                listener.OnGuideListener(7);
                hide();
            }
        }
    }

    private GuideDialogListener listener;

    public void setGuideDialogListener(GuideDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Receives progress codes from the dialog: 2, 3, 4 and 7 for finished steps and 10 for the
     * finish button.
     */
    public interface GuideDialogListener {
        void OnGuideListener(int code);
    }
}
