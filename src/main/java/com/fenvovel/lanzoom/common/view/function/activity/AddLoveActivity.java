/*
 * Lets the user bind a partner's phone number and view a monthly heart-rate chart. Each onResume
 * asks the server for the bind status, and setView switches between the phone input and the
 * bound-number display. A bind tap disables the button, then addLove validates the number and
 * calls bind_phone; every outcome turns the button back on. Moving the month wheel calls
 * onChanged, which requests that month's data through getHeartList. setData copies the result into
 * hearList, sets the chart width and redraws LineLoveView.
 */
package com.fenvovel.lanzoom.common.view.function.activity;

import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatra.library.utils.DensityUtil;
import com.veltatra.library.utils.NetUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ScreenUtil;
import com.veltatra.library.utils.ToastUtil;
import com.veltatra.library.utils.ToolUtil;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSBindStatus;
import com.fenvovel.lanzoom.bean.ZSHeart;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;
import com.fenvovel.lanzoom.widgets.LineLoveView;
import com.fenvovel.lanzoom.widgets.dialog.ProgressDialog;
import com.fenvovel.lanzoom.widgets.dialog.ReminderDialog;
import com.fenvovel.lanzoom.widgets.wheelview.OnWheelChangedListener;
import com.fenvovel.lanzoom.widgets.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for back, bind and unbind, and as the wheel's change listener.
 */
public class AddLoveActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {

    private EditText et_phone;
    private TextView tv_bind, tv_phone, tv_unbind;
    private WheelView wheelview;
    private LineLoveView lgv_heart;

    /**
     * Replaced in initLine by the months from ToolUtil.betweenMonths. Wheel positions index
     * straight into this list in onChanged.
     */
    private ArrayList<String> dateList = new ArrayList();
    /**
     * Holds the points from the latest heart-data result. It is cleared before each refill so
     * points from two months never mix.
     */
    private ArrayList<ZSHeart.Heart> hearList = new ArrayList<>();
    /**
     * The month last picked on the wheel, with every "/" turned into "-", as sent to get_info.
     */
    private String currentDate;
    /**
     * Built once in initView with the love4 text. The network callbacks only hide it.
     */
    private ProgressDialog dialog;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_addlove;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation, so the bind state is fetched again
        // whenever the screen comes back.
        getBindstatus();
    }

    protected void initView() {
        et_phone = findView(R.id.et_phone);
        tv_bind = findView(R.id.tv_bind);
        tv_phone = findView(R.id.tv_phone);
        tv_unbind = findView(R.id.tv_unbind);
        wheelview = findView(R.id.wheelview);
        lgv_heart = findView(R.id.lgv_heart);

        tv_bind.setOnClickListener(this);
        tv_unbind.setOnClickListener(this);
        wheelview.setOnWheelChangedListener(this);

        findView(R.id.iv_back).setOnClickListener(this);

        tv_unbind.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_unbind.getPaint().setAntiAlias(true);//抗锯齿

        // The null guard keeps a repeated initView from building a second dialog.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMsg(getString(R.string.love4));
        }

        initLine();
    }

    //初始化时间走势
    private void initLine() {
        dateList = ToolUtil.betweenMonths(System.currentTimeMillis());
        wheelview.setDate(dateList);
        // Starts the wheel on the last entry of dateList (index size - 1).
        wheelview.setCurrentIndex(dateList.size() - 1);
    }

    /**
     * Status 0 shows the editable phone field and enables bind. Status 1 or 2 shows the bound
     * number and the unbind link, disables bind and labels it love5 (1, waiting) or love6 (2,
     * confirmed). Any other value leaves the views unchanged.
     */
    private void setView(int status, String telphone) {
        if (status == 0) { // no bind
            et_phone.setVisibility(View.VISIBLE);
            tv_phone.setVisibility(View.GONE);
            tv_unbind.setVisibility(View.GONE);
            tv_bind.setEnabled(true);
        } else if (status == 1 || status == 2) { // bind

            et_phone.setVisibility(View.GONE);
            tv_phone.setVisibility(View.VISIBLE);
            tv_unbind.setVisibility(View.VISIBLE);

            tv_phone.setText(telphone);
            tv_bind.setEnabled(false);

            if (status == 1) { //等待对方确认
                tv_bind.setText(ResourceHelper.getString(R.string.love5));
            }

            if (status == 2) { //已确认
                tv_bind.setText(ResourceHelper.getString(R.string.love6));
            }
        }
    }

    //获取绑定状态
    private void getBindstatus() {
        // The response carries the same 0/1/2 status codes that setView reads. Both callbacks hide
        // the progress dialog.
        NetWorkManager.getInstance().get_bind_status(new ResultListener() {
            @Override
            public void onSuccess(Object... objs) {
                dialog.hide();
                ZSBindStatus status = (ZSBindStatus) objs[0];
                setView(status.getBing_status(), status.getPhone());
            }

            @Override
            public void onError(String msg) {
                dialog.hide();
                ToastUtil.getInstance(AddLoveActivity.this).showShort(msg);
            }
        });
    }

    //绑定
    private void addLove() {
        // Checks run in order: network, then empty input, then phone format. onClick disabled
        // tv_bind before calling here, so each early return turns it back on.
        final String phone = et_phone.getText().toString().trim();
        if (!NetUtil.networkEnable()) {
            ToastUtil.getInstance(this).showShort(getString(R.string.net_error));
            tv_bind.setEnabled(true);
            return;
        }

        if (phone.length() == 0 || phone == null) {
            ToastUtil.getInstance(this).showShort(getString(R.string.phone));
            tv_bind.setEnabled(true);
            return;
        }

        if (!ToolUtil.isPhone(phone)) {
            ToastUtil.getInstance(this).showShort(getString(R.string.rightphone));
            tv_bind.setEnabled(true);
            return;
        }

        // Server status 1 opens the waiting dialog, 2 toasts love6 and goes back, and 0 toasts
        // love7. tv_bind is re-enabled after every branch, and also on error.
        NetWorkManager.getInstance().bind_phone(phone, new ResultListener() {
            @Override
            public void onSuccess(Object... objs) {
                ZSBindStatus status = (ZSBindStatus) objs[0];
                if (status.getBing_status() == 1) {
                    binding();
                } else if (status.getBing_status() == 2) {
                    ToastUtil.getInstance(AddLoveActivity.this).showShort(ResourceHelper.getString(R.string.love6));
                    AddLoveActivity.this.onBackPressed();
                } else if (status.getBing_status() == 0) {
                    ToastUtil.getInstance(AddLoveActivity.this).showShort(ResourceHelper.getString(R.string.love7));
                }
                tv_bind.setEnabled(true);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.getInstance(AddLoveActivity.this).showShort(ResourceHelper.getString(R.string.love7));
                tv_bind.setEnabled(true);
            }
        });
    }

    private void binding() {
        // One-button dialog with the love8 text. Its OK dismisses the dialog and also finishes
        // this activity.
        new ReminderDialog(this).setMsg(ResourceHelper.getString(R.string.love8)).setOkMsg(ResourceHelper.getString(R.string.close)).setOkListener(new ReminderDialog.OnReminderClickListener() {
            @Override
            public void onClick(ReminderDialog mReminderDialog) {
                mReminderDialog.dismiss();
                AddLoveActivity.this.finish();
            }
        }).show();
    }

    //取消绑定
    private void unbind() {
        // On success the screen closes instead of redrawing the unbound state. On failure the
        // server message is shown.
        NetWorkManager.getInstance().unbind_phone(new ResultListener() {
            @Override
            public void onSuccess(Object... objs) {
                finish();
            }

            @Override
            public void onError(String msg) {
                ToastUtil.getInstance(AddLoveActivity.this).showShort(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_bind:
                //点击绑定
                tv_bind.setEnabled(false);
                addLove();
                break;
            case R.id.tv_unbind:
                // Unbinding needs confirmation: only OK calls unbind, and cancel just dismisses
                // the dialog.
                new ReminderDialog(this).setMsg(ResourceHelper.getString(R.string.love9)).setOkListener(new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onClick(ReminderDialog mReminderDialog) {
                        unbind();
                        mReminderDialog.dismiss();
                    }
                }).setCancelListener(new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onClick(ReminderDialog mReminderDialog) {
                        mReminderDialog.dismiss();
                    }
                }).show();
                break;
        }

    }

    @Override
    public void onChanged(int newIndex) {
        // newIndex is a position in dateList. For example, an entry "a/b" is sent to the server as
        // "a-b".
        currentDate = dateList.get(newIndex).replace("/", "-");
        getHeartList(currentDate);
    }

    //获取情侣心率
    private void getHeartList(String date) {
        // An empty or null month sends no request.
        if (date == null || date.length() <= 0) {
            return;
        }
        NetWorkManager.getInstance().get_info(date, new ResultListener() {
            @Override
            public void onSuccess(Object... objs) {
                ZSHeart heart = (ZSHeart) objs[0];
                setData(heart);
            }

            @Override
            public void onError(String msg) {
                // On failure the old month's points are dropped from hearList before the chart is
                // redrawn.
                hearList.clear();
                lgv_heart.invalidate();
                ToastUtil.getInstance(AddLoveActivity.this).showShort(msg);
            }
        });
    }

    private void setData(ZSHeart heart) {
        List<ZSHeart.Heart> arr = heart.getData();
        hearList.clear();
        hearList.addAll(arr);

        //设置走势宽度
        int screenwidth = ScreenUtil.getDisplayWidth();
        // Each point takes 50dp. At a density of 2, 12 points need 1200px, so a 1080px screen gets
        // a 1200px chart, while a 1440px screen keeps 1440px.
        int widthLine = hearList.size() * DensityUtil.dip2px(this, 50);
        if (screenwidth >= widthLine) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenwidth, LinearLayout.LayoutParams.MATCH_PARENT);
            lgv_heart.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthLine, LinearLayout.LayoutParams.MATCH_PARENT);
            lgv_heart.setLayoutParams(layoutParams);
        }
        // The upper limit from the response is passed to the view along with the points.
        lgv_heart.setData(heart.getUpper_limit(), hearList);

        lgv_heart.invalidate();
    }
}
