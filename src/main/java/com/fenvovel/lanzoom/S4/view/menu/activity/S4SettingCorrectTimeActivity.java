/*
 * Walks the user through correcting the watch hands in three pages (hour, minute, second), each
 * shown by the view pager and marked by a sliding underline. The step counter drives the pager
 * page, the titles and the underline animation. The type counter moves with it and picks which
 * correction code is sent through the BLE correct-time helper when the adapter reports a forward,
 * back or end event. Finishing the last page needs the confirm flag; it then calls exitTime and
 * sycnTime(null), bumps the stored correction count and opens the main screen. The back key and a
 * protocol timeout also leave the screen.
 */
package com.fenvovel.lanzoom.S4.view.menu.activity;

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
import com.fenvovel.lanzoom.S4.S4MainActivity;
import com.fenvovel.lanzoom.S4.helper.S4BleManager;
import com.fenvovel.lanzoom.S4.helper.response.CorrectResponse;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.view.menu.adapter.CorrectTimeAdapter;
import com.fenvovel.lanzoom.widgets.DecoratorViewPager;

public class S4SettingCorrectTimeActivity extends BaseActivity implements View.OnClickListener,CorrectTimeAdapter.CorrectTimeListener,CorrectResponse {

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_correcttime;
    }
    private View v_line,ll_lock;
    private TextView tv_next,tv_title, tv_last,tv_point;
    private ImageView iv_iscorrect;
    private DecoratorViewPager vp_correct;
    private CorrectTimeAdapter correctTimeAdapter;
    private ObjectAnimator ofFloat;
    /**
     * step is the current page, 0 to 2. type is raised and lowered together with step, so it holds
     * the same value and selects the code sent in forward, back and OnCorrectEnd.
     */
    private int step = 0,type=0;
    /**
     * Underline shift per page, a third of grid_60. For example, with move at 20 the line sits at
     * 0, 20 or 40 for steps 0, 1 and 2.
     */
    private float move;
    /**
     * Gate for the final OK. It starts true once the stored correction count has reached 3;
     * otherwise the iv_iscorrect toggle sets it.
     */
    private boolean isCorrect;
    @Override
    protected void initView() {
        v_line = findView(R.id.v_line);
        tv_next = (TextView) findView(R.id.tv_next);
        tv_title = (TextView) findView(R.id.tv_title);
        iv_iscorrect = (ImageView) findView(R.id.iv_iscorrect);
        vp_correct = (DecoratorViewPager) findView(R.id.vp_correct);
        tv_last = (TextView) findView(R.id.tv_last);
        ll_lock =findView(R.id.ll_lock);
        tv_point =(TextView)findView(R.id.tv_point);
        correctTimeAdapter = new CorrectTimeAdapter(this);
        correctTimeAdapter.setCorrectTimeListener(this);
        ViewPagerScroller viewPagerScroller = new ViewPagerScroller(this);
        // A 1000 ms scroll duration makes each page change glide instead of jumping.
        viewPagerScroller.setScrollDuration(1000);
        viewPagerScroller.initViewPagerScroll(vp_correct);
        vp_correct.setAdapter(correctTimeAdapter);
        iv_iscorrect.setOnClickListener(this);
        tv_point.setText(getString(R.string.correct_hour));
        tv_next.setOnClickListener(this);
        tv_last.setOnClickListener(this);
        findView(R.id.iv_back).setOnClickListener(this);
        move =getResources().getDimension(R.dimen.grid_60)/3;
        // After three completed corrections the confirm step is pre-accepted on later visits.
        isCorrect =SPCommon.newInstance().getCorrectTimeCount() >= 3;
        // Registers this screen as the CorrectResponse, so a protocol timeout arrives in
        // onCorrect.
        S4BleManager.getProtocal().reveiverCorrectResponse(this);
    }

    @Override
    public void onBackPressed() {
        // Leaving by any route first calls exitTime and then sycnTime(null) before finishing;
        // iv_back also comes here.
        S4BleManager.getProtocal().exitTime();
        S4BleManager.getProtocal().sycnTime(null);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_last:
                // Disables the button for 500 ms, so rapid taps cannot start overlapping
                // animations or skip steps.
                tv_last.setEnabled(false);
                tv_last.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_last.setEnabled(true);
                    }
                },500);
                // Going back always leaves the OK page, so the label, colour and lock hint return
                // to their "next" state.
                tv_next.setText(getString(R.string.next));
                ll_lock.setVisibility(View.INVISIBLE);
                tv_next.setTextColor(Color.parseColor("#229BFC"));
                // Resets the adapter's state for the page being shown.
                correctTimeAdapter.setClear();
                // At step 0 there is no previous page, so only the reset above happens.
                if (step > 0) {
                    // Slides from the current offset to the previous one; at step 2 with move 20
                    // that is 40 to 20.
                    ofFloat = ObjectAnimator.ofFloat(v_line, "translationX", step * move, (step - 1)*move);
                    ofFloat.setInterpolator(new LinearInterpolator());
                    ofFloat.setDuration(400).start();
                    type=type-1;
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
                    // On the first page the previous button is hidden.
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
                },500);
                // Steps 0 and 1 advance; at step 2 the button acts as OK.
                if (step < 2) {
                    tv_last.setVisibility(View.VISIBLE);
                    type=type+1;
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
                        // The OK text colour shows whether the confirm flag is set.
                        if (isCorrect)
                            tv_next.setTextColor(Color.parseColor("#229BFC"));
                        else
                            tv_next.setTextColor(Color.parseColor("#999999"));

                        // The lock hint is shown only while fewer than three corrections are
                        // stored, whatever the flag is.
                        if (SPCommon.newInstance().getCorrectTimeCount() < 3)
                            ll_lock.setVisibility(View.VISIBLE);
                    }
                    // Runs after step++, so it animates from the old offset to the new one, for
                    // example from 0 to 20 when going to step 1.
                    ofFloat = ObjectAnimator.ofFloat(v_line, "translationX", (step - 1) * move, step*move);
                    ofFloat.setInterpolator(new LinearInterpolator());
                    ofFloat.setDuration(400).start();
                } else if (step>=2&&isCorrect) {
                    S4BleManager.getProtocal().exitTime();
                    S4BleManager.getProtocal().sycnTime(null);
                    // Counting completions is what turns on the pre-accepted flag after the third
                    // one.
                    SPCommon.newInstance().setCorrectTimeCount(SPCommon.newInstance().getCorrectTimeCount()+1);
                    startActivity(new Intent(this, S4MainActivity.class));
                    finish();
                }
                break;
            case R.id.iv_iscorrect:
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
        }
    }

    @Override
    public void OnCorrect(boolean isYes) {
        if (isYes) {
            forward();
        } else {
            back();
        }
    }

    @Override
    public void OnCorrectClick() {
    }

    @Override
    public void OnCorrectEnd() {
        S4BleManager.getCorrectTime().clear();
        if(type==0){
            S4BleManager.getCorrectTime().onCorrectTime(7);
        }else if(type==1){
            S4BleManager.getCorrectTime().onCorrectTime(8);
        }else if(type==2){
            S4BleManager.getCorrectTime().onCorrectTime(9);
        }
    }

    /**
     * Sends the forward code for the page: 1, 3 or 5 for type 0, 1 or 2. Any other type sends
     * nothing.
     */
    private void forward(){
        if(type==0){
            S4BleManager.getCorrectTime().onCorrectTime(1);
        }else if(type==1){
            S4BleManager.getCorrectTime().onCorrectTime(3);
        }else if(type==2){
            S4BleManager.getCorrectTime().onCorrectTime(5);
        }
    }

    /**
     * Sends the back code, 2, 4 or 6, in the same pattern as forward.
     */
    private void back(){
        if(type==0){
            S4BleManager.getCorrectTime().onCorrectTime(2);
        }else if(type==1){
            S4BleManager.getCorrectTime().onCorrectTime(4);
        }else if(type==2){
            S4BleManager.getCorrectTime().onCorrectTime(6);
        }
    }

    @Override
    public void onCorrect() {
        if (isFinishing())
            return;
        ToastUtil.getInstance(this).showShort(getString(R.string.correct_timeout));
        finish();
    }
}
