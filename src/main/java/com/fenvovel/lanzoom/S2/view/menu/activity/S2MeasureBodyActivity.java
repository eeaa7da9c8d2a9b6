/*
 * Lets the user set weight, height, a daily step goal and sex with three horizontal rulers and a
 * switch, editing the stored user row with id 1 in place. initView loads that row, links each
 * ruler to its scroll view and starts it at the stored value. Each slide callback writes straight
 * back into zsUser, so the record always holds the last value shown. onClick saves zsUser and,
 * when the connection state is 2, sends UserInfo and GoalsSetting commands whose shared callback
 * posts a refresh event or reports failure; the screen then closes after a short delay.
 */
package com.fenvovel.lanzoom.S2.view.menu.activity;

import android.view.View;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ToastUtil;
import com.veltatra.library.widgets.ruler.RuleHorizontalScrollView;
import com.veltatra.library.widgets.ruler.RuleView;
import com.veltatra.library.widgets.switchview.SwitchView;
import com.sdk.bluetooth.manage.AppsBluetoothManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.setting.GoalsSetting;
import com.sdk.bluetooth.protocol.command.user.UserInfo;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSUser;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.utils.EventBusTag;
import com.fenvovel.lanzoom.dao.ZSUserDao;
import com.fenvovel.lanzoom.widgets.dialog.ProgressDialog;

import java.text.DecimalFormat;

import org.simple.eventbus.EventBus;

/**
 * 测量身体数据
 */

public class S2MeasureBodyActivity extends BaseActivity implements View.OnClickListener {
    private RuleHorizontalScrollView horWeight,horHeight,horObject;
    private RuleView ruleWeight,ruleHeight,ruleObject;
    /**
     * Used by the weight, height and step callbacks alike: the pattern "0" rounds to a whole
     * number with no grouping, so its output always parses with Integer.valueOf.
     */
    private DecimalFormat formatHeight;
    /**
     * Groups thousands for display only; its text is never parsed.
     */
    private DecimalFormat formatObject;
    private TextView tv_weight, tv_height, tv_object, tv_finish;
    /**
     * The single user record that every control edits and that is saved on finish.
     */
    private ZSUser zsUser;
    private ProgressDialog dialog;
    private SwitchView sw_sex;


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_measurebody;
    }


    @Override
    protected void initView() {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMsg(getString(R.string.setting_homeing));
        }
        tv_finish = findView(R.id.tv_finish);
        // Expects a user row with id 1 to exist; get(0) throws if the query returns no rows.
        zsUser = DBHelper.getInstance().getDaoSession().getZSUserDao().queryBuilder().where(ZSUserDao.Properties.Id.eq(1)).list().get(0);
        tv_weight = findViewById(R.id.tv_weight);
        ruleWeight = findViewById(R.id.rule_weight);
        horWeight = findViewById(R.id.hor_weight);
        horWeight.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ruleWeight.setType(1);
        ruleWeight.setMaxValue(250);
        formatHeight = new DecimalFormat("0");
        ruleWeight.setHorizontalScrollView(horWeight);
        horWeight.setOnScrollListener(new RuleHorizontalScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                ruleWeight.setScrollerChanaged(l, t, oldl, oldt);
            }
        });
        ruleWeight.onChangedListener(new RuleView.onChangedListener() {
            @Override
            public void onSlide(float millage) {
                // The ruler reports a tenth of the value: millage 6.5 formats to "65", shown as 65
                // kg and stored as 65.
                String weight = formatHeight.format(millage * 10f) + "";
                tv_weight.setText(getString(R.string.weight) + " " + weight + "kg");
                zsUser.setWeight(Integer.valueOf(weight));
            }
        });
        // Inverse of the slide mapping, placing the ruler at the stored weight; 65 kg starts it at
        // 6.5.
        ruleWeight.setDefaultScaleValue(zsUser.getWeight() / 10f);
        tv_height = findViewById(R.id.tv_height);
        ruleHeight = findViewById(R.id.rule_height);
        horHeight = findViewById(R.id.hor_height);
        horHeight.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ruleHeight.setType(1);
        ruleHeight.setMaxValue(250);
        ruleHeight.setHorizontalScrollView(horHeight);
        horHeight.setOnScrollListener(new RuleHorizontalScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                ruleHeight.setScrollerChanaged(l, t, oldl, oldt);
            }
        });
        formatHeight = new DecimalFormat("0");
        ruleHeight.onChangedListener(new RuleView.onChangedListener() {
            @Override
            public void onSlide(float millage) {
                // Same tenfold scale as weight: millage 17.5 formats to "175", shown and stored as
                // 175 cm.
                String height = formatHeight.format(millage * 10f) + "";
                tv_height.setText(getString(R.string.height) + " " + height + "cm");
                zsUser.setHeight(Integer.valueOf(height));
            }
        });
        ruleHeight.setDefaultScaleValue(zsUser.getHeight() / 10f);
        tv_object = findView(R.id.tv_object);
        ruleObject = findView(R.id.rule_object);
        horObject = findView(R.id.hor_object);
        horObject.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ruleObject.setType(2);
        ruleObject.setMaxValue(300);
        formatObject = new DecimalFormat("###,###,###");
        ruleObject.setHorizontalScrollView(horObject);
        horObject.setOnScrollListener(new RuleHorizontalScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                ruleObject.setScrollerChanaged(l, t, oldl, oldt);
            }
        });
        ruleObject.onChangedListener(new RuleView.onChangedListener() {
            @Override
            public void onSlide(float millage) {
                // Steps use a thousandfold scale: millage 8.0 shows "8,000", but the stored value
                // goes through formatHeight so the comma-free "8000" can be parsed.
                String object = formatObject.format(millage * 1000f) + "";
                tv_object.setText(getString(R.string.object) + " " + object + getString(R.string.step));
                zsUser.setStepObject(Integer.valueOf(formatHeight.format(millage * 1000f)));
            }
        });
        // A stored goal of 8000 starts the ruler at 8.0.
        ruleObject.setDefaultScaleValue(zsUser.getStepObject() / 1000f);
        sw_sex = findView(R.id.sw_sex);
        // The switch is set half a second later, reading sex from zsUser at that moment; 1 means
        // checked.
        sw_sex.postDelayed(new Runnable() {
            @Override
            public void run() {
                sw_sex.setChecked(zsUser.getSex() == 1);
            }
        }, 500);
        sw_sex.setOnClickCheckedListener(new SwitchView.onClickCheckedListener() {
            @Override
            public void onClick() {
                // Uses the same encoding that set the switch: checked stores 1, unchecked 0.
                zsUser.setSex(sw_sex.isChecked() ? 1 : 0);
            }
        });
        tv_finish.setOnClickListener(this);
        findView(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else
        if (id == R.id.tv_finish) {
            // The dialog and the disabled button cover the 500 ms before the screen closes; only
            // onFail enables the button again.
            dialog.show();
            tv_finish.setEnabled(false);
            //存入用户信息
            DBHelper.getInstance().getDaoSession().getZSUserDao().insertOrReplace(zsUser);
            // Any state other than 2 only shows a toast; the local save still stands and the
            // screen still closes.
            if (BleStatus.getInstance().getConnectState() != 2) {
                ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(getString(R.string.bindwatch));
            }else {
                // Both commands share commandResultCallback, so its handlers run once per command.
                AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(new UserInfo(commandResultCallback, 5, zsUser.getSex(), 18, zsUser.getHeight(), zsUser.getWeight()));
                // The goal is sent in hundreds of steps with integer division: 8000 becomes 80,
                // and 8050 also becomes 80.
                AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).sendCommand(new GoalsSetting(commandResultCallback, (byte) 0, zsUser.getStepObject()/100, (byte) 0));
            }
            // Closing does not wait for the watch to answer; callbacks that arrive later still act
            // on this instance.
            tv_finish.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.hide();
                    finish();
                }
            }, 500);
        }
    }


    /**
     * Each success of either command type posts a TAG_STEPHOME event, so two successes post it
     * twice; any failure logs, enables the finish button again and shows a toast.
     */
    private BaseCommand.CommandResultCallback commandResultCallback = new BaseCommand.CommandResultCallback() {
        @Override
        public void onSuccess(BaseCommand baseCommand) {
            if (baseCommand instanceof UserInfo || baseCommand instanceof GoalsSetting) {
                EventBus.getDefault().post(new EventBusTag(), "TAG_STEPHOME");
            }
        }

        @Override
        public void onFail(BaseCommand baseCommand) {
            LogUtil.e("个人信息设置失败");
            tv_finish.setEnabled(true);
            ToastUtil.getInstance(S2MeasureBodyActivity.this).showShort(getString(R.string.settingfail));
        }
    };
}
