/*
 * Lets the user set weight, height and a step goal on three horizontal rulers, plus a sex switch,
 * all by editing the stored user row with id 1 in place. Each ruler's slide listener turns the
 * ruler value into an integer and writes it into zsUser, so that object is the state shared by the
 * rulers, the switch and the finish handler. On finish the row is written to the database first.
 * Then, when connected, a two-step Bluetooth chain sends the user info and, after that succeeds,
 * the step goal. A 5-second timer closes the screen whether or not the chain completes.
 */
package com.fenvovel.lanzoom.S2c.view.menu;

import android.view.View;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ToastUtil;
import com.veltatra.library.widgets.ruler.RuleHorizontalScrollView;
import com.veltatra.library.widgets.ruler.RuleView;
import com.veltatra.library.widgets.switchview.SwitchView;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2c.blue.S2cBleManager;
import com.fenvovel.lanzoom.S2c.blue.response.S2cCommandResponse;
import com.fenvovel.lanzoom.S2c.blue.response.S2cResponseEnum;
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
 * S2c身高等尺子
 */
public class  S2cMeasureBodyActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Pattern "0" gives a plain whole-number string with no grouping, which Integer.valueOf can
     * parse; weight, height and the stored goal all go through it.
     */
    private DecimalFormat formatHeight;
    private ProgressDialog dialog;
    private TextView tv_weight, tv_height, tv_object,tv_finish;
    private RuleView ruleWeight, ruleHeight, ruleObject;
    private RuleHorizontalScrollView horWeight, horHeight, horObject;
    private ZSUser zsUser;
    /**
     * Grouped pattern used only for the displayed goal text; its output, such as "10,000", would
     * not parse with Integer.valueOf.
     */
    private DecimalFormat formatObject;
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_measurebody;
    }
    @Override
    protected void initView() {
        if(dialog==null){
            dialog=new ProgressDialog(this);
            dialog.setMsg(getString(R.string.setting_homeing));
        }
        tv_finish=(TextView)findView(R.id.tv_finish);
        // Requires a user row with id 1 to exist, or get(0) throws; every later edit goes into
        // this instance until onClick saves it.
        zsUser = DBHelper.getInstance().getDaoSession().getZSUserDao().queryBuilder().where(ZSUserDao.Properties.Id.eq(1)).list().get(0);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        ruleWeight = (RuleView) findViewById(R.id.rule_weight);
        horWeight = (RuleHorizontalScrollView) findViewById(R.id.hor_weight);
        horWeight.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ruleWeight.setType(1);
        ruleWeight.setMaxValue(250);
        formatHeight = new DecimalFormat("0");
        ruleWeight.setHorizontalScrollView(horWeight);
        // Every scroll change of the scroll view is passed on to its ruler; the height and goal
        // rulers are wired the same way.
        horWeight.setOnScrollListener(new RuleHorizontalScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                ruleWeight.setScrollerChanaged(l,t,oldl,oldt);
            }
        });
        ruleWeight.onChangedListener(new RuleView.onChangedListener() {
            @Override
            public void onSlide(float value) {
                // The ruler value is a tenth of the weight: 6.5 is formatted as 65, shown as
                // "65kg" and stored as the int 65.
                String weight = "" + formatHeight.format(value * 10);
                tv_weight.setText(getString(R.string.weight) + " " + weight + "kg");
                zsUser.setWeight(Integer.valueOf(weight));
            }
        });
        // Places the ruler at the saved weight; dividing by a float keeps the fraction, so 65
        // becomes 6.5 rather than 6.
        ruleWeight.setDefaultScaleValue(zsUser.getWeight() / 10.0F);
        tv_height = (TextView) findViewById(R.id.tv_height);
        ruleHeight = (RuleView) findViewById(R.id.rule_height);
        horHeight = (RuleHorizontalScrollView) findViewById(R.id.hor_height);
        horHeight.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ruleHeight.setType(1);
        ruleHeight.setMaxValue(250);
        ruleHeight.setHorizontalScrollView(horHeight);
        horHeight.setOnScrollListener(new RuleHorizontalScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                ruleHeight.setScrollerChanaged(l,t,oldl,oldt);
            }
        });
        formatHeight = new DecimalFormat("0");
        ruleHeight.onChangedListener(new RuleView.onChangedListener() {
            @Override
            public void onSlide(float value) {
                // Uses the same tenths scaling as weight, so a value of 17.2 yields 172 cm.
                String height = "" + formatHeight.format(value * 10);
                tv_height.setText(getString(R.string.height) + " " + height + "cm");
                zsUser.setHeight(Integer.valueOf(height));
            }
        });
        ruleHeight.setDefaultScaleValue(zsUser.getHeight() / 10.0F);
        tv_object = (TextView) findView(R.id.tv_object);
        ruleObject = (RuleView) findView(R.id.rule_object);
        horObject = (RuleHorizontalScrollView) findView(R.id.hor_object);
        horObject.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ruleObject.setType(2);
        ruleObject.setMaxValue(300);
        formatObject = new DecimalFormat("###,###,###");
        ruleObject.setHorizontalScrollView(horObject);
        horObject.setOnScrollListener(new RuleHorizontalScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                ruleObject.setScrollerChanaged(l,t,oldl,oldt);
            }
        });
        ruleObject.onChangedListener(new RuleView.onChangedListener() {
            @Override
            public void onSlide(float value) {
                // The goal ruler counts thousands of steps: 10.0 is shown as "10,000" but stored
                // as 10000 through formatHeight, because the grouped text would not parse.
                String object = "" + formatObject.format(value * 1000);
                tv_object.setText(getString(R.string.object) + " " + object + getString(R.string.step));
                zsUser.setStepObject(Integer.valueOf(formatHeight.format(value * 1000)));
            }
        });
        ruleObject.setDefaultScaleValue(zsUser.getStepObject() / 1000.0F);
        SwitchView sw_sex = (SwitchView) findView(R.id.sw_sex);
        // The stored sex is applied 500 ms after setup; checked means 1 and unchecked means 0, as
        // in the click listener.
        sw_sex.postDelayed(new Runnable() {
            @Override
            public void run() {
                sw_sex.setChecked(zsUser.getSex() == 1);
            }
        }, 500);
        sw_sex.setOnClickCheckedListener(new SwitchView.onClickCheckedListener() {
            @Override
            public void onClick() {
                zsUser.setSex(sw_sex.isChecked() == true ? 1 : 0);
            }
        });
        tv_finish.setOnClickListener(this);
        findView(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_finish:
                // The button stays disabled for the rest of this screen unless the user-info
                // command fails.
                dialog.show();
                tv_finish.setEnabled(false);
                // Saved locally before any Bluetooth call, so the edits persist even when the
                // watch is not connected.
                DBHelper.getInstance().getDaoSession().getZSUserDao().insertOrReplace(zsUser);
                // Only connect state 2 sends to the watch; any other state just shows the
                // bind-watch hint.
                if(BleStatus.getInstance().getConnectState()!= 2) {
                    ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(getString(R.string.bindwatch));
                }else {
                    // Sends sex, a fixed 18, height and weight times ten (65 kg goes as 650); a
                    // success continues in response with the step goal.
                    S2cBleManager.getProtocal().setUserInfo(zsUser.getSex(), 18, zsUser.getHeight(), zsUser.getWeight() * 10, response);
                }
                // The isFinishing check skips the close when response has already finished the
                // screen.
                tv_finish.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            dialog.hide();
                            finish();
                        }
                    }
                }, 5000);
                break;
        }
    }

    /**
     * User-info success triggers the step-goal command; step-goal success posts TAG_STEPHOME and
     * closes the screen.
     */
    private S2cCommandResponse response=new S2cCommandResponse() {
        @Override
        public void onResponseSuccess(Object... objects) {
            S2cResponseEnum action= (S2cResponseEnum) objects[0];
            switch (action){
                case SETUSERINFO://个人信息设置
                    LogUtil.e("S2c 个人信息设置成功");
                    S2cBleManager.getProtocal().setStepObject(zsUser.getStepObject(), response);
                    break;
                case SETSTEPOBJECT://运动目标设置
                    LogUtil.e("S2c 运动目标设置成功");
                    EventBus.getDefault().post(new EventBusTag(), "TAG_STEPHOME");
                    if(!isFinishing()){
                        dialog.hide();
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onResponseFail(Object action) {
            // Only a user-info failure is handled, by re-enabling the button and showing a toast;
            // the 5-second timer still closes the screen.
            S2cResponseEnum action1= (S2cResponseEnum) action;
            switch (action1){
                case SETUSERINFO://个人信息设置失败
                    tv_finish.setEnabled(true);
                    ToastUtil.getInstance(S2cMeasureBodyActivity.this).showShort(getString(R.string.settingfail));
                    break;
            }
        }
    };
}
