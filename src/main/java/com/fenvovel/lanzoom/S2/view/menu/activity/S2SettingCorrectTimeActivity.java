/*
 * A three-step wizard for setting a watch's hands (hour, minute, then second) over Bluetooth. The
 * Next and Back buttons move a shared step counter between 0 and 2, and each move turns the view
 * pager, relabels the screen and slides an indicator line. Presses from the adapter arrive in
 * OnCorrect or OnCorrectClick, which send a one-byte AdjustPointCommand chosen by the current
 * step. Leaving the screen, by the final OK or by Back, sends the code 0 and turns one-byte mode
 * off again. BleStatus's correct flag stays on from initView until onDestroy.
 */
package com.fenvovel.lanzoom.S2.view.menu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.widgets.ViewPagerScroller;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sdk.bluetooth.manage.AppsBluetoothManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.expands.AdjustPointCommand;
import com.sdk.bluetooth.utils.BaseUtil;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.S2MainActivity;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.view.menu.adapter.CorrectTimeAdapter;
import com.fenvovel.lanzoom.widgets.DecoratorViewPager;

/**
 * Listens both to its own buttons and to CorrectTimeAdapter, so presses on the adapter's controls
 * come back as OnCorrect and OnCorrectClick calls.
 */
public class S2SettingCorrectTimeActivity extends BaseActivity implements View.OnClickListener, CorrectTimeAdapter.CorrectTimeListener {
    private TextView tv_title, tv_next, tv_point, tv_last;
    private DecoratorViewPager vp_correct;
    private CorrectTimeAdapter correctTimeAdapter;
    private View v_line, ll_lock;
    /**
     * Width of one step's tab in pixels; the indicator's translationX is always step times this
     * value.
     */
    private float move;
    private ObjectAnimator ofFloat;
    private ImageView iv_iscorrect;
    /**
     * Whether the final OK may finish the wizard; it starts true once three corrections have been
     * saved, and the iv_iscorrect toggle can change it.
     */
    private boolean isCorrect;
    /**
     * Current step, 0 for hours, 1 for minutes and 2 for seconds; Next and Back keep it within 0
     * to 2.
     */
    private int step = 0;
    /**
     * Chooses the adjustment codes in OnCorrect and OnCorrectClick; it starts at 0 and changes
     * together with step, so the two always hold the same value.
     */
    private int type = 0;
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_correcttime;
    }

    @Override
    protected void initView() {
        // Raised for as long as this screen lives and cleared in onDestroy.
        BleStatus.getInstance().setCorrect(true);
        v_line = findView(R.id.v_line);
        tv_next = findView(R.id.tv_next);
        tv_title = findView(R.id.tv_title);
        iv_iscorrect = findView(R.id.iv_iscorrect);
        vp_correct = findView(R.id.vp_correct);
        tv_last = findView(R.id.tv_last);
        ll_lock = findView(R.id.ll_lock);
        tv_point = findView(R.id.tv_point);

        correctTimeAdapter = new CorrectTimeAdapter(this);
        correctTimeAdapter.setCorrectTimeListener(this);
        // A 1000 ms scroll duration makes each setCurrentItem call slide slowly to the next page
        // instead of jumping.
        ViewPagerScroller viewPagerScroller = new ViewPagerScroller(this);
        viewPagerScroller.setScrollDuration(1000);
        viewPagerScroller.initViewPagerScroll(vp_correct);

        vp_correct.setAdapter(correctTimeAdapter);
        iv_iscorrect.setOnClickListener(this);
        tv_point.setText(getString(R.string.correct_hour));
        tv_next.setOnClickListener(this);
        tv_last.setOnClickListener(this);
        findView(R.id.iv_back).setOnClickListener(this);

        // A third of grid_60 gives one tab's width; if grid_60 resolves to 180 px, move is 60 px
        // and the line sits at 0, 60 or 120.
        move = getResources().getDimension(R.dimen.grid_60) / 3;
        int correctTimeCount = SPCommon.newInstance().getCorrectTimeCount();
        // After three saved corrections the wizard can be confirmed without ticking the toggle
        // first.
        if (correctTimeCount >= 3) {
            isCorrect = true;
        } else {
            isCorrect = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // Disables the button for 500 ms so that a double tap cannot skip a step or send
                // the final command twice.
                tv_next.setEnabled(false);
                tv_next.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_next.setEnabled(true);
                    }
                }, 500);
                // Final confirm: it sends the code 0 and leaves one-byte mode, as onBackPressed
                // does, and then also counts the correction.
                if (step >= 2 && isCorrect) {
                    byte[] bytes = BaseUtil.intToByteArray(0, 1);
                    AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(new AdjustPointCommand(commandResultCallback, bytes));
                    AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).setOneByte(false);
                    // After 200 ms the saved count goes up by one before the main screen opens; at
                    // 3 or more, later visits start with isCorrect true.
                    tv_next.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SPCommon.newInstance().setCorrectTimeCount(SPCommon.newInstance().getCorrectTimeCount() + 1);
                            startActivity(new Intent(S2SettingCorrectTimeActivity.this, S2MainActivity.class));
                            finish();
                        }
                    }, 200);
                } else {
                    // When step is already 2 and isCorrect is false, this test fails and a press
                    // on Next changes nothing.
                    if (step < 2) {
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
                            if (isCorrect) {
                                tv_next.setTextColor(Color.parseColor("#229BFC"));
                            } else {
                                tv_next.setTextColor(Color.parseColor("#999999"));
                            }
                            // The lock row appears at the seconds step only while fewer than three
                            // corrections are saved, whatever the toggle says.
                            if (SPCommon.newInstance().getCorrectTimeCount() < 3) {
                                ll_lock.setVisibility(View.VISIBLE);
                            }
                        }
                        // Slide the indicator line to the tab of the current step
                        ofFloat = ObjectAnimator.ofFloat(v_line, "translationX", move * (step - 1), move * step);
                        ofFloat.setInterpolator(new LinearInterpolator());
                        ofFloat.setDuration(400).start();
                    }
                }
                break;
            case R.id.tv_last:
                // Same 500 ms lockout as Next, so that fast taps can't drop below step 0 between
                // frames.
                tv_last.setEnabled(false);
                tv_last.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_last.setEnabled(true);
                    }
                }, 500);
                // The Next label, colour and lock row are reset even when step is already 0 and
                // nothing else changes.
                tv_next.setText(getString(R.string.next));
                ll_lock.setVisibility(View.INVISIBLE);
                tv_next.setTextColor(Color.parseColor("#229BFC"));
                correctTimeAdapter.setClear();
                if (step > 0) {
                    // Moving back from step 2 with move = 60 slides the line from 120 to 60 px.
                    ofFloat = ObjectAnimator.ofFloat(v_line, "translationX", step * move, (step - 1) * move);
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
                    // At step 0 there is nothing to go back to, so the Back button is hidden; Next
                    // shows it again.
                    if (step <= 0) {
                        tv_last.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.iv_iscorrect:
                // Flips isCorrect and updates the icon and the colour of Next together, so the
                // grey text matches a disabled final OK.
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
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    // The adjustment code depends on the hand being set (type) and the direction
    @Override
    public void OnCorrect(boolean isAdd) {
        if (type == 0) {
            if (isAdd) {
                sendAdust(BaseUtil.intToByteArray(8, 1));
            } else {
                sendAdust(BaseUtil.intToByteArray(6, 1));
            }
        } else if (type == 1) {
            if (isAdd) {
                sendAdust(BaseUtil.intToByteArray(4, 1));
            } else {
                sendAdust(BaseUtil.intToByteArray(2, 1));
            }
        } else if (type == 2) {
            if (isAdd) {
                sendAdust(BaseUtil.intToByteArray(12, 1));
            } else {
                sendAdust(BaseUtil.intToByteArray(10, 1));
            }
        }
    }

    @Override
    public void OnCorrectClick() {
        // A single tap sends the same code as an isAdd press in OnCorrect for that step.
        if (type == 0) {
            sendAdust(BaseUtil.intToByteArray(8, 1));
        } else if (type == 1) {
            sendAdust(BaseUtil.intToByteArray(4, 1));
        } else if (type == 2) {
            sendAdust(BaseUtil.intToByteArray(12, 1));
        }
    }

    /**
     * Nothing is sent when a press ends; each press sends only its own command.
     */
    @Override
    public void OnCorrectEnd() {
    }

    private void sendAdust(byte[] bytes) {
        // One-byte mode is switched on before each adjustment; it stays on until onBackPressed or
        // the final OK turns it off.
        AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).setOneByte(true);
            AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(new AdjustPointCommand(commandResultCallback, bytes));
    }

    @Override
    public void onBackPressed() {
        // Leaving by Back sends the same closing command as the final OK, but saves no correction
        // and opens no other screen.
        byte[] bytes = BaseUtil.intToByteArray(0, 1);
        AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(new AdjustPointCommand(commandResultCallback, bytes));
        AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).setOneByte(false);
        finish();
    }

    private BaseCommand.CommandResultCallback commandResultCallback = new BaseCommand.CommandResultCallback() {
        @Override
        public void onSuccess(BaseCommand baseCommand) {
            // Results that come back after the activity starts finishing, or while the connection
            // state is anything but 2, are dropped silently.
            if (isFinishing() || (BleStatus.getInstance().getConnectState() != 2)) {
                return;
            }
            if (baseCommand instanceof AdjustPointCommand) {
                LogUtil.e("AdjustPointCommand:ok");
            }
        }

        @Override
        public void onFail(BaseCommand baseCommand) {
            if (isFinishing() || (BleStatus.getInstance().getConnectState() != 2)) {
                return;
            }
            if (baseCommand instanceof AdjustPointCommand) {
                LogUtil.e("AdjustPointCommand:fail");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the setCorrect(true) in initView, so the flag is cleared whichever way the
        // screen is closed.
        BleStatus.getInstance().setCorrect(false);
    }
}
