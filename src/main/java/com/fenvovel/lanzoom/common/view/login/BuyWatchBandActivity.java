/*
 * Shows a chosen watch strap on a watch preview and lets the user switch to it. The strap comes in
 * as the "watchstrap" serializable extra, which ChangeWatchActivity supplies. The watch type
 * stored in SPCommon decides which of the two clock views shows the strap picture. Changing the
 * strap first calls the server, then downloads the strap picture to a fixed file name. Last, it
 * posts an EventBus event tagged "TAG_DOWNLOADBANDIMAGE" so subscribers can pick up the new image.
 */
package com.fenvovel.lanzoom.common.view.login;

import android.view.View;

import com.veltatra.library.layout.RoundTextView;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.NetUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToastUtil;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSWatchStrap;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.utils.EventBusTag;
import com.fenvovel.lanzoom.widgets.S4TimeClock;
import com.fenvovel.lanzoom.widgets.TimeClock;

import java.util.Locale;

import org.simple.eventbus.EventBus;

/**
 * 切换表带
 */

public class BuyWatchBandActivity extends BaseActivity implements View.OnClickListener {

    private ZSWatchStrap watchstrap;
    private Locale curLocale;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_buywatchband;
    }

    @Override
    protected void initView() {
        // The extra must be present, since the code below reads watchstrap without a null check.
        watchstrap = (ZSWatchStrap) getIntent().getSerializableExtra("watchstrap");
        curLocale = getResources().getConfiguration().locale;
        View v_quan = (View) findView(R.id.v_quan);
        TimeClock tc_watch = (TimeClock) findView(R.id.tc_watch);
        S4TimeClock tc_watchs4 = (S4TimeClock) findView(R.id.tc_watchs4);
        // Watch type 2 uses the S4TimeClock view; any other value falls back to TimeClock.
        if (SPCommon.newInstance().getWatchType()==2){
            tc_watch.setVisibility(View.GONE);
            tc_watchs4.setVisibility(View.VISIBLE);
            tc_watchs4.setImage(watchstrap.getPic());
        }else {
            tc_watch.setVisibility(View.VISIBLE);
            tc_watchs4.setVisibility(View.GONE);
            tc_watch.setImage(watchstrap.getPic());
        }
        RoundTextView rtv_changeband = (RoundTextView) findView(R.id.rtv_changeband);
        v_quan.setOnClickListener(this);
        rtv_changeband.setOnClickListener(this);
        findView(R.id.iv_back).setOnClickListener(this);
        findView(R.id.rtv_changeband).setOnClickListener(this);
        // v_quan stays invisible for every non-Chinese language, and the early return skips the
        // status check. For Chinese it shows only when the strap status is non-zero.
        if (!curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            v_quan.setVisibility(View.INVISIBLE);
            return;
        }
        if (watchstrap.getStatus() == 0) {
            v_quan.setVisibility(View.INVISIBLE);
        } else {
            v_quan.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.rtv_changeband:
                change_strap();
                break;
        }
    }

    /**
     * 切换表带
     */
    private void change_strap() {
        if (!NetUtil.networkEnable()) {
            ToastUtil.getInstance(this).showShort(getResources().getString(R.string.dialog_net_error));
            return;
        }
        NetWorkManager.getInstance().change_strap(watchstrap.getId()+"", new ResultListener() {
            @Override
            public void onSuccess(Object... params) {
                ToastUtil.getInstance(BuyWatchBandActivity.this).showShort(ResourceHelper.getString(R.string.haschangewatchband));
                // The picture is fetched only after the server accepts the change, so the event is
                // posted only when both steps succeed. A download failure leaves the strap changed
                // on the server and only shows the error.
                NetWorkManager.getInstance().DownloadImg(watchstrap.getPic(), "mosel_watch_bandimg.png", new ResultListener() {
                    @Override
                    public void onSuccess(Object... params) {
                        LogUtil.e("图片下载成功");
                        EventBus.getDefault().post(new EventBusTag(),"TAG_DOWNLOADBANDIMAGE");
                    }

                    @Override
                    public void onError(String exception_msg) {
                        ToastUtil.getInstance(BuyWatchBandActivity.this).showShort(exception_msg);
                    }
                });
            }

            @Override
            public void onError(String exception_msg) {
                ToastUtil.getInstance(BuyWatchBandActivity.this).showShort(exception_msg);
            }
        });
    }
}
