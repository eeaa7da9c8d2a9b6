/*
 * Shows a paged guide, fetched for this device's manufacturer, about keeping the app running in
 * the background, with a button that opens the system's settings screen. initView records in
 * SPCommon that the guide was shown, links the pager to its indicator and requests the list, with
 * the activity acting as its own ResultListener. On success the pager is filled and the settings
 * button appears; on error or with no network, a tappable error view is shown that retries the
 * request.
 */
package com.fenvovel.lanzoom.common.view.main.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.veltatra.library.utils.MobileInfoUtils;
import com.veltatra.library.utils.NetUtil;
import com.veltatra.library.widgets.ViewPagerIndicator.CircleIndicator;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.utils.SystemAppUtils;
import com.fenvovel.lanzoom.common.view.main.adapter.InBackgroundAdapter;
import com.fenvovel.lanzoom.widgets.dialog.ProgressDialog;

import java.util.List;
import java.util.Locale;

public class InBackgroundActivity extends BaseActivity implements View.OnClickListener, ResultListener {


    private TextView tv_setting;
    private CircleIndicator indicator;
    private ViewPager view_pager;
    private InBackgroundAdapter inBackgroundAdapter;
    private View ll_net_error;
    private ProgressDialog dialog;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_inbackground;
    }

    @Override
    protected void initView() {
        // This is set on every open, before any data loads, so it is recorded even if loading
        // fails.
        SPCommon.newInstance().setInBackGroundGuide(true);
        tv_setting = (TextView) findView(R.id.tv_setting);
        indicator = (CircleIndicator) findView(R.id.indicator);
        view_pager = (ViewPager) findView(R.id.view_pager);
        ll_net_error = findView(R.id.ll_net_error);
        tv_setting.setOnClickListener(this);
        ll_net_error.setOnClickListener(this);
        findView(R.id.iv_back).setOnClickListener(this);
        inBackgroundAdapter = new InBackgroundAdapter(this);
        view_pager.setAdapter(inBackgroundAdapter);
        indicator.setViewPager(view_pager);
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMsg(getString(R.string.loading));
            dialog.setCanceledOnTouchOutside(true);
        }
        if (NetUtil.networkEnable()) {
            dialog.show();
            backGroudnList();
        } else {
            ll_net_error.setVisibility(View.VISIBLE);
        }

    }

    private void backGroudnList() {
        String isCN = "0";
        // Sends "0" when the current language is Chinese and "1" otherwise.
        if (!getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            isCN = "1";
        }
        NetWorkManager.getInstance().backGroudnList(isCN, SystemAppUtils.getManufacturer(), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_setting:
                MobileInfoUtils.jumpStartInterface(this);
                break;
            case R.id.ll_net_error:
                // A retry sends the request directly, without the network check and without
                // showing the loading dialog.
                backGroudnList();
                break;
        }
    }

    @Override
    public void onSuccess(Object... objects) {
        List backGrounds = (List) objects[0];
        inBackgroundAdapter.initdata(backGrounds);
        // The indicator is bound again after the data changes so its dots match the new page
        // count.
        indicator.setViewPager(view_pager);
        ll_net_error.setVisibility(View.GONE);
        // The settings button appears only after a successful load.
        tv_setting.setVisibility(View.VISIBLE);
        dialog.hide();
    }

    @Override
    public void onError(String error) {
        // On error the error view is shown; the setting button keeps its current visibility.
        ll_net_error.setVisibility(View.VISIBLE);
        dialog.hide();
    }


}
