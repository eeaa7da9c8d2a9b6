/*
 * Edits the single stored user profile (weight, height, daily step goal and sex) and pushes it to
 * the connected watch. On open it loads or creates user row 1, wires three ruler pickers and a
 * switch that write straight into that object, then asks the watch for its stored values, showing
 * a progress dialog until onUserInfo answers or 5 seconds pass. Tapping finish saves the row to
 * the local database, sends it over BLE only when connected, and closes the screen after 500 ms.
 */
package com.fenvovel.lanzoom.S4.view.menu.activity;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ToastUtil;
import com.veltatra.library.widgets.ruler.RuleHorizontalScrollView;
import com.veltatra.library.widgets.ruler.RuleView;
import com.veltatra.library.widgets.switchview.SwitchView;
import com.fenvovel.bluetooth.sdk.utils.BluetoothUtils;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S4.helper.S4BleManager;
import com.fenvovel.lanzoom.S4.helper.response.CommandResponse;
import com.fenvovel.lanzoom.S4.helper.response.UserInfoResponse;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSUser;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.utils.EventBusTag;
import com.fenvovel.lanzoom.dao.ZSUserDao;
import com.fenvovel.lanzoom.widgets.dialog.ProgressDialog;

import java.text.DecimalFormat;
import java.util.List;

import org.simple.eventbus.EventBus;

public class S4MeasureBodyActivity extends BaseActivity implements View.OnClickListener,UserInfoResponse{
    private RuleHorizontalScrollView horHeight, horObject, horWeight;
    private RuleView ruleHeight, ruleObject, ruleWeight;
    private TextView tv_height, tv_object, tv_weight,tv_finish;
    private SwitchView sw_sex;
    private DecimalFormat formatInt;
    private DecimalFormat formatObject;
    private ProgressDialog dialog;
    /**
     * The one user record (id 1), updated live by the ruler and switch listeners and written out
     * on finish.
     */
    private ZSUser zsUser;
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_measurebody;
    }

    @Override
    protected void initView() {
        // The dialog is created once and reused for both the sync and the save messages.
        if(dialog == null){
            dialog = new ProgressDialog(this);
        }
        tv_finish = (TextView) findView(R.id.tv_finish);
        // Only id 1 is looked up; if it is missing a new user gets id 1, so the later
        // insertOrReplace creates that row instead of adding another.
        List<ZSUser> userlist = DBHelper.getInstance().getDaoSession().getZSUserDao().queryBuilder().where(ZSUserDao.Properties.Id.eq(1)).list();
        if(userlist.size() == 0){
            zsUser = new ZSUser();
            zsUser.setId(1L);
        }
        else{
            zsUser = userlist.get(0);
        }
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        ruleWeight = (RuleView) findViewById(R.id.rule_weight);
        horWeight = (RuleHorizontalScrollView) findViewById(R.id.hor_weight);
        horWeight.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
        // Weight and height rulers share type 1 and a maximum of 250; their slide value y is
        // scaled by 10 in the listeners.
        ruleWeight.setType(1);
        ruleWeight.setMaxValue(250);
        formatInt = new DecimalFormat("0");
        ruleWeight.setHorizontalScrollView(horWeight);
        horWeight.setOnScrollListener(new RuleHorizontalScrollView.OnScrollListener() {

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Each scroll listener forwards the offsets to its ruler so the ruler can work out
                // the value under the pointer.
                ruleWeight.setScrollerChanaged(l, t, oldl, oldt);
            }
        });
        ruleWeight.onChangedListener(new RuleView.onChangedListener() {

            @Override
            public void onSlide(float y) {
                // y×10 is rounded to a whole number, e.g. y 6.54 gives "65", label "体重 65kg" and
                // weight 65.
                String value = formatInt.format(y * 10) + "";
                tv_weight.setText("体重 " + value + "kg");
                zsUser.setWeight(Integer.valueOf(value));
            }
        });
        tv_height = (TextView) findViewById(R.id.tv_height);
        ruleHeight = (RuleView) findViewById(R.id.rule_height);
        horHeight = (RuleHorizontalScrollView) findViewById(R.id.hor_height);
        horHeight.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
        ruleHeight.setType(1);
        ruleHeight.setMaxValue(250);
        ruleHeight.setHorizontalScrollView(horHeight);
        horHeight.setOnScrollListener(new RuleHorizontalScrollView.OnScrollListener() {

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                ruleHeight.setScrollerChanaged(l, t, oldl, oldt);
            }
        });

        ruleHeight.onChangedListener(new RuleView.onChangedListener() {

            @Override
            public void onSlide(float y) {
                // Same scaling as weight: y 17.0 gives height 170 and label "身高 170cm".
                String value = formatInt.format(y *10) + "";
                tv_height.setText("身高 " + value + "cm");
                zsUser.setHeight(Integer.valueOf(value));
            }
        });
        tv_object = (TextView) findViewById(R.id.tv_object);
        ruleObject = (RuleView) findViewById(R.id.rule_object);
        horObject = (RuleHorizontalScrollView) findViewById(R.id.hor_object);
        horObject.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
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
            public void onSlide(float y) {
                // The label uses grouping, e.g. y 8 shows "8,000"; the stored goal is reformatted
                // with formatInt because Integer.valueOf cannot parse the grouped text.
                String value = formatObject.format(y * 1000) + "";
                tv_object.setText("目标 " + value + "步");
                zsUser.setStepObject(Integer.valueOf(formatInt.format(y * 1000)));
            }
        });

        sw_sex = (SwitchView) findView(R.id.sw_sex);
        sw_sex.setOnClickCheckedListener(new SwitchView.onClickCheckedListener() {
            @Override
            public void onClick() {
                // Checked is stored as 1, the same meaning onUserInfo uses when setting the switch
                // from the watch.
                zsUser.setSex(sw_sex.isChecked() ? 1 : 0);
            }
        });
        // The callback is registered before the request so the reply reaches onUserInfo; if
        // nothing arrives, the delayed task below hides the dialog after 5000 ms.
        S4BleManager.getProtocal().reveiverUserInfoResponse(this);
        S4BleManager.getProtocal().getUserInfo(null);
        dialog.setMsg(getString(R.string.syn_userinfo));
        dialog.show();
        tv_finish.setOnClickListener(this);
        findView(R.id.iv_back).setOnClickListener(this);
        BluetoothUtils.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.hide();
            }
        }, 5000);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_finish:
                dialog.setMsg(getString(R.string.setting_homeing));
                dialog.show();
                // Disabling the button blocks repeated taps while the save is in progress.
                tv_finish.setEnabled(false);
                // The profile is saved locally first, whether or not the watch is connected.
                DBHelper.getInstance().getDaoSession().getZSUserDao().insertOrReplace(zsUser);
                // Only connection state 2 sends the profile; in any other state a toast asks the
                // user to bind the watch and nothing is sent.
                if(BleStatus.getInstance().getConnectState() != 2){
                    ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort( getString(R.string.bindwatch));
                }
                else{
                    setUser();
                }
                // The screen closes 500 ms later whatever the BLE reply, so onFail's re-enable and
                // toast may arrive after finish has started.
                tv_finish.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.hide();
                        finish();
                    }
                },500);


                break;
        }
    }

    private void setUser(){
        S4BleManager.getProtocal().setUserInfo(zsUser, new CommandResponse() {
            @Override
            public void onSuccess() {
                LogUtil.e("设置用户信息成功");
                // On success other screens are told through EventBus under the "TAG_STEPHOME" tag,
                // which is how a listener registered for that tag learns the profile changed.
                EventBus.getDefault().post(new EventBusTag(),"TAG_STEPHOME");
            }

            @Override
            public void onFail() {
                tv_finish.setEnabled(true);
                ToastUtil.getInstance(S4MeasureBodyActivity.this).showShort(getString(R.string.settingfail));
                LogUtil.e("设置用户信息失败");
            }
        });
    }

    @Override
    public void onUserInfo(int sex, int height, int age, int weight, int stepObject) {
        dialog.hide();
        sw_sex.setChecked(sex == 1 ? true : false);
        ruleHeight.setDefaultScaleValue(height / 10.0F);
        ruleWeight.setDefaultScaleValue(weight / 10.0F);
        ruleObject.setDefaultScaleValue(stepObject / 10.0F);
    }
}
