/*
 * Shows a help page for one watch function, chosen by the int extra "type". initView binds the
 * title, the tv_xg header and up to three rows, each made of a gesture label and a description.
 * initData then fills them for the given type and shows the second and third rows only when that
 * type uses them. The back icon closes the screen.
 */
package com.fenvovel.lanzoom.common.view.function.activity;

import android.view.View;
import android.widget.TextView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseActivity;

public class WidgetsDescribeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the launching intent in initData; values 0 to 8 each select one page.
     */
    private int type;
    private TextView tv_title;
    private View ll_buttom2;
    private View ll_buttom3;
    private TextView tv_buttom_1;
    private TextView tv_buttom_1_msg;
    private TextView tv_buttom_2;
    private TextView tv_buttom_2_msg;
    private TextView tv_buttom_3;
    private TextView tv_buttom_3_msg;
    private TextView tv_xg;

    @Override
    protected void initView() {
        tv_xg = (TextView) findView(R.id.tv_xg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_buttom2 = findView(R.id.ll_buttom2);
        ll_buttom3 = findView(R.id.ll_buttom3);
        tv_buttom_1 = (TextView) findView(R.id.tv_buttom_1);
        tv_buttom_1_msg = (TextView) findView(R.id.tv_buttom_1_msg);
        tv_buttom_2 = (TextView) findView(R.id.tv_buttom_2);
        tv_buttom_2_msg = (TextView) findView(R.id.tv_buttom_2_msg);
        tv_buttom_3 = (TextView) findView(R.id.tv_buttom_3);
        tv_buttom_3_msg = (TextView) findView(R.id.tv_buttom_3_msg);
        findView(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing extra yields 0, so the step page is the default. A value outside 0 to 8
        // matches no branch, which leaves the text and the visibility of rows 2 and 3 as the
        // layout defines them.
        type = getIntent().getIntExtra("type", 0);
        // Types 0, 1, 2, 3 and 8 use watch_xg for the header, while types 4 to 7 use watch_xg1.
        if (type == 0) {
            tv_title.setText(getString(R.string.function_step));
            tv_xg.setText(getString(R.string.watch_xg));
            tv_buttom_1.setText(getString(R.string.click_one));
            tv_buttom_1_msg.setText(getString(R.string.walk_one));
            // One-row pages hide rows 2 and 3 without setting their text, since they are not
            // shown.
            ll_buttom2.setVisibility(View.GONE);
            ll_buttom3.setVisibility(View.GONE);
        } else if (type == 1) {
            tv_title.setText(getString(R.string.function_timezone));
            tv_xg.setText(getString(R.string.watch_xg));
            tv_buttom_1.setText(getString(R.string.click_one));
            tv_buttom_1_msg.setText(getString(R.string.secondTime));
            ll_buttom2.setVisibility(View.GONE);
            ll_buttom3.setVisibility(View.GONE);
        } else if (type == 2) {
            tv_title.setText(getString(R.string.function_timepiece));
            tv_xg.setText(getString(R.string.watch_xg));
            tv_buttom_1.setText(getString(R.string.click_one));
            tv_buttom_1_msg.setText(getString(R.string.timepiece_one));
            tv_buttom_2.setText(getString(R.string.click_two));
            tv_buttom_2_msg.setText(getString(R.string.timepiece_two));
            tv_buttom_3.setText(getString(R.string.click_other));
            tv_buttom_3_msg.setText(getString(R.string.timepiece_three));
            ll_buttom2.setVisibility(View.VISIBLE);
            ll_buttom3.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            tv_title.setText(getString(R.string.function_date));
            tv_xg.setText(getString(R.string.watch_xg));
            tv_buttom_1.setText(getString(R.string.click_one));
            tv_buttom_1_msg.setText(getString(R.string.data_watch));
            ll_buttom2.setVisibility(View.GONE);
            ll_buttom3.setVisibility(View.GONE);
        } else if (type == 4) {
            tv_title.setText(getString(R.string.function_music));
            tv_xg.setText(getString(R.string.watch_xg1));
            tv_buttom_1.setText(getString(R.string.click_one));
            tv_buttom_1_msg.setText(getString(R.string.music_one));
            tv_buttom_2.setText(getString(R.string.click_two));
            tv_buttom_2_msg.setText(getString(R.string.music_two));
            tv_buttom_3.setText(getString(R.string.click_long));
            tv_buttom_3_msg.setText(getString(R.string.music_three));
            ll_buttom2.setVisibility(View.VISIBLE);
            ll_buttom3.setVisibility(View.VISIBLE);
        } else if (type == 5) {
            tv_title.setText(getString(R.string.function_location));
            tv_xg.setText(getString(R.string.watch_xg1));
            tv_buttom_1.setText(getString(R.string.click_one));
            tv_buttom_1_msg.setText(getString(R.string.location_one));
            ll_buttom2.setVisibility(View.GONE);
            ll_buttom3.setVisibility(View.GONE);
        } else if (type == 6) {
            tv_title.setText(getString(R.string.function_takephoto));
            tv_xg.setText(getString(R.string.watch_xg1));
            tv_buttom_1.setText(getString(R.string.frist_click_one));
            tv_buttom_1_msg.setText(getString(R.string.enter_takephoto));
            tv_buttom_2.setText(getString(R.string.click_one_too));
            tv_buttom_2_msg.setText(getString(R.string.takephoto_finish));
            ll_buttom2.setVisibility(View.VISIBLE);
            ll_buttom3.setVisibility(View.GONE);
        } else if (type == 7) {
            tv_title.setText(getString(R.string.function_searchphone));
            tv_xg.setText(getString(R.string.watch_xg1));
            tv_buttom_1.setText(getString(R.string.click_one));
            tv_buttom_1_msg.setText(getString(R.string.phone_ring));
            ll_buttom2.setVisibility(View.GONE);
            ll_buttom3.setVisibility(View.GONE);
        } else if (type == 8) {
            tv_title.setText(getString(R.string.function_countdown));
            tv_xg.setText(getString(R.string.watch_xg));
            tv_buttom_1.setText(getString(R.string.click_one));
            tv_buttom_1_msg.setText(getString(R.string.countdown_one));
            tv_buttom_2.setText(getString(R.string.click_two));
            tv_buttom_2_msg.setText(getString(R.string.timepiece_two));
            tv_buttom_3.setText(getString(R.string.click_other));
            tv_buttom_3_msg.setText(getString(R.string.countdown_three));
            ll_buttom2.setVisibility(View.VISIBLE);
            ll_buttom3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_widgetsdescribe;
    }
}
