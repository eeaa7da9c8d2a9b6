/*
 * Guides the user through calibrating the watch in three pages (hour, minute, second), tracked by
 * step, which runs from 0 to 2. Next and Last change step, switch the pager page and the texts,
 * and slide an indicator line by one third of grid_60 per step. Adapter callbacks send correction
 * codes chosen by type, which always moves together with step. On the last page, OK proceeds only
 * when isCorrect is set: it leaves calibration mode, raises a stored calibration count and opens
 * the main screen. BleStatus's correct flag is on from initView until onDestroy.
 */
package com.fenvovel.lanzoom.S2c.view.menu;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatra.library.utils.ToastUtil;
import com.veltatra.library.widgets.ViewPagerScroller;
import com.nineoldandroids.animation.ObjectAnimator;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2c.S2cMainActivity;
import com.fenvovel.lanzoom.S2c.blue.S2cBleManager;
import com.fenvovel.lanzoom.S2c.blue.response.S2cCommandResponse;
import com.fenvovel.lanzoom.S2c.blue.response.S2cResponseEnum;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.view.menu.adapter.CorrectTimeAdapter;
import com.fenvovel.lanzoom.widgets.DecoratorViewPager;

/**
 * S2c校准时间
 */
public class S2cSettingCorrectTimeActivity extends BaseActivity implements View.OnClickListener, CorrectTimeAdapter.CorrectTimeListener {
    private ImageView iv_iscorrect;
    private DecoratorViewPager vp_correct;
    private TextView tv_next;
    private CorrectTimeAdapter correctTimeAdapter;
    private TextView tv_title;
    private View v_line;
    private ObjectAnimator ofFloat;
    /**
     * After each animation the line sits at move * step.
     */
    private float move;
    private int step = 0;
    /**
     * Changes together with step and chooses the codes sent by OnCorrect and OnCorrectClick.
     */
    private int type = 0;
    private TextView tv_last;
    private View ll_lock;
    private TextView tv_point;
    /**
     * Starts true only once the stored count reaches 3 (0 to 2 gives false); otherwise the user
     * must tick iv_iscorrect before OK works.
     */
    private boolean isCorrect;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_correcttime;
    }

    @Override
    protected void initView() {
        BleStatus.getInstance().setCorrect(true);
        v_line = findView(R.id.v_line);
        tv_next = (TextView) findView(R.id.tv_next);
        tv_title = (TextView) findView(R.id.tv_title);
        iv_iscorrect = (ImageView) findView(R.id.iv_iscorrect);
        vp_correct = (DecoratorViewPager) findView(R.id.vp_correct);
        tv_last = (TextView) findView(R.id.tv_last);
        ll_lock = findView(R.id.ll_lock);
        tv_point = (TextView) findView(R.id.tv_point);
        correctTimeAdapter = new CorrectTimeAdapter(S2cSettingCorrectTimeActivity.this);
        correctTimeAdapter.setCorrectTimeListener(this);
        ViewPagerScroller scroller = new ViewPagerScroller(this);
        scroller.setScrollDuration(1000);
        scroller.initViewPagerScroll(vp_correct);
        vp_correct.setAdapter(correctTimeAdapter);
        iv_iscorrect.setOnClickListener(this);
        tv_point.setText(getString(R.string.correct_hour));
        tv_next.setOnClickListener(this);
        tv_last.setOnClickListener(this);
        findView(R.id.iv_back).setOnClickListener(this);
        // For example, if grid_60 resolves to 60 px, move is 20 px, so step 1 sits at 20 px and
        // step 2 at 40 px.
        move = getResources().getDimension(R.dimen.grid_60) / 3f;
        isCorrect = SPCommon.newInstance().getCorrectTimeCount() < 3 ? false : true;
        // Registers response with the protocol so results for this screen reach it.
        S2cBleManager.getProtocal().registerCommandResponse(response);
    }

    @Override
    public void onBackPressed() {
        // Sends the exit-calibration command before closing; iv_back also goes through here.
        S2cBleManager.getProtocal().exitTime(response);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BleStatus.getInstance().setCorrect(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_iscorrect:
                // Toggles the confirm tick; blue OK text means the final step may proceed, grey
                // means it may not.
                if (isCorrect) {
                    isCorrect = false;
                    iv_iscorrect.setImageResource(R.drawable.icon_protocols_no);
                    tv_next.setTextColor(Color.parseColor("#999999"));
                } else {
                    isCorrect = true;
                    iv_iscorrect.setImageResource(R.drawable.icon_protocols_yes);
                    tv_next.setTextColor(Color.parseColor("#229BFC"));
                }
                break;
            case R.id.tv_last:
                // Disabled for 500 ms to absorb repeated taps during the 400 ms line animation.
                tv_last.setEnabled(false);
                tv_last.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_last.setEnabled(true);
                    }
                }, 500);
                tv_next.setText(getString(R.string.next));
                ll_lock.setVisibility(View.INVISIBLE);
                tv_next.setTextColor(Color.parseColor("#229BFC"));
                // The current page's state is reset and the adapter cleared before moving back,
                // even at step 0.
                correctTimeAdapter.setClear();
                if (step > 0) {
                    // From step 2, in the example above, the line slides from 40 to 20 px; step
                    // and type then drop by one and that page's texts are restored.
                    ofFloat = ObjectAnimator.ofFloat(v_line, "translationX", move * step, move * (step - 1));
                    ofFloat.setInterpolator(new LinearInterpolator());
                    ofFloat.setDuration(400).start();
                    type--;
                    step--;
                    if (step == 1) {
                        tv_title.setText(getString(R.string.correctMin));
                        tv_point.setText(getString(R.string.correct_min));
                        vp_correct.setCurrentItem(1);
                    } else if (step == 0) {
                        tv_title.setText(getString(R.string.correctHour));
                        tv_point.setText(getString(R.string.correct_hour));
                        vp_correct.setCurrentItem(0);
                    }
                    if (step <= 0) {
                        tv_last.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.tv_next:
                tv_next.setEnabled(false);
                tv_next.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_next.setEnabled(true);
                    }
                }, 500);
                // On the last page with isCorrect false, OK does nothing beyond the 500 ms
                // disable.
                if (step >= 2) {
                    if (isCorrect) {
                        // The exit is sent first; 200 ms later the count is incremented, the main
                        // screen is started and this one finishes.
                        S2cBleManager.getProtocal().exitTime(response);
                        tv_next.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SPCommon.newInstance().setCorrectTimeCount(SPCommon.newInstance().getCorrectTimeCount() + 1);
                                startActivity(new Intent(S2cSettingCorrectTimeActivity.this, S2cMainActivity.class));
                                finish();
                            }
                        }, 200);

                    }
                } else {
                    // This branch runs only below 2, so step never passes 2.
                    tv_last.setVisibility(View.VISIBLE);
                    type++;
                    step++;
                    correctTimeAdapter.setClear();
                    if (step == 1) {
                        vp_correct.setCurrentItem(1);
                        tv_title.setText(getString(R.string.correctMin));
                        tv_point.setText(getString(R.string.correct_min));
                        tv_next.setText(getString(R.string.next));
                        ll_lock.setVisibility(View.INVISIBLE);
                        tv_next.setTextColor(Color.parseColor("#229BFC"));
                    } else if (step == 2) {
                        vp_correct.setCurrentItem(2);
                        tv_title.setText(getString(R.string.correctSecond));
                        tv_point.setText(getString(R.string.correct_seconds));
                        tv_next.setText(getString(R.string.ok));
                        // OK is blue or grey according to isCorrect, and the lock view appears
                        // while fewer than three calibrations have been counted.
                        if (isCorrect) {
                            tv_next.setTextColor(Color.parseColor("#229BFC"));
                        } else {
                            tv_next.setTextColor(Color.parseColor("#999999"));
                        }
                        if (SPCommon.newInstance().getCorrectTimeCount() < 3) {
                            ll_lock.setVisibility(View.VISIBLE);
                        }
                    }
                    // Slides from the previous offset to the new one, e.g. from 20 to 40 px on
                    // reaching step 2.
                    ofFloat = ObjectAnimator.ofFloat(v_line, "translationX", move * (step - 1), move * step);
                    ofFloat.setInterpolator(new LinearInterpolator());
                    ofFloat.setDuration(400).start();
                }
                break;
        }
    }

    @Override
    public void OnCorrect(boolean b) {
        // Codes come in pairs per page: hour 1/2, minute 3/4, second 5/6, the odd code when b is
        // true and the even code when it is false.
        if (type == 0) {
            if (b) {
                S2cBleManager.getCorrectTime().onCorrectTime(1);
            } else {
                S2cBleManager.getCorrectTime().onCorrectTime(2);
            }
        } else if (type == 1) {
            if (b) {
                S2cBleManager.getCorrectTime().onCorrectTime(3);
            } else {
                S2cBleManager.getCorrectTime().onCorrectTime(4);
            }
        } else if (type == 2) {
            if (b) {
                S2cBleManager.getCorrectTime().onCorrectTime(5);
            } else {
                S2cBleManager.getCorrectTime().onCorrectTime(6);
            }
        }
    }

    @Override
    public void OnCorrectClick() {
        // Sends the same code as OnCorrect with b true for the current page.
        if (type == 0) {
            S2cBleManager.getCorrectTime().onCorrectTime(1);
        } else if (type == 1) {
            S2cBleManager.getCorrectTime().onCorrectTime(3);
        } else if (type == 2) {
            S2cBleManager.getCorrectTime().onCorrectTime(5);
        }
    }

    @Override
    public void OnCorrectEnd() {

    }

    private S2cCommandResponse response = new S2cCommandResponse() {
        @Override
        public void onResponseSuccess(Object... objects) {
            // Both results close the screen; EXITCORRECTTIME also shows a toast saying calibration
            // mode was exited abnormally.
            S2cResponseEnum action = (S2cResponseEnum) objects[0];
            switch (action) {
                case CORRECTTIME://校准时间
                    finish();
                    break;
                case EXITCORRECTTIME://退出校准时间
                    ToastUtil.getInstance(App.getInstance()).showShort("异常退出校时模式");
                    finish();
                    break;
            }
        }

        // Failures are ignored, so the screen stays open.
        @Override
        public void onResponseFail(Object object) {
        }
    };
}
