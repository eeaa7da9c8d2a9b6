/*
 * Previews watch faces in a swipeable pager and watch straps in a horizontal list, and lets the
 * user step between faces or open BuyWatchBandActivity for the chosen strap. Loading is chained:
 * onCreate shows a progress dialog and requests the face list, and only a success with code 0
 * triggers the strap request. Whichever callback ends the chain hides the dialog. Each list is
 * matched against the model and strap id saved in SPCommon to preselect the current face and
 * strap. The arrow buttons read the current page index from position, which onPageSelected keeps
 * up to date.
 */
package com.fenvovel.lanzoom.common.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.veltatra.library.utils.ToastUtil;
import com.veltatra.library.widgets.ViewPagerScroller;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.bean.ZSDial;
import com.fenvovel.lanzoom.bean.ZSWatchStrap;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.widgets.DecoratorViewPager;
import com.fenvovel.lanzoom.widgets.dialog.ProgressDialog;

import java.util.List;
import java.util.Locale;

/**
 * 切换表盘、表带界面
 */

public class ChangeWatchActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, ChangeWatchAdapter.DialplateListener {
    private ChangeWatchAdapter changeWatchAdapter;
    private DialplateAdapter dialplateAdapter;
    private DecoratorViewPager vp_dialplate;
    /**
     * Index of the face page currently shown; it starts at 0 and changes only through
     * onPageSelected.
     */
    private int position;
    /**
     * Strap handed to BuyWatchBandActivity. It stays null until the saved strap is found or the
     * user picks one, and tv_buyband does nothing while it is null.
     */
    private ZSWatchStrap zsWatchStrap;
    private ImageView iv_watchbands;
    private Locale curLocale;
    private List<ZSDial> dialplates;
    private ProgressDialog connectDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changewatch);
        curLocale = getResources().getConfiguration().locale;
        RecyclerView recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        vp_dialplate = (DecoratorViewPager) findViewById(R.id.vp_dialplate);
        iv_watchbands = (ImageView) findViewById(R.id.iv_watchbands);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setHasFixedSize(true);
        changeWatchAdapter = new ChangeWatchAdapter(this);
        dialplateAdapter = new DialplateAdapter(this);
        // Page changes, including those from the arrow buttons, animate over 1000 ms through this
        // scroller.
        ViewPagerScroller scroller = new ViewPagerScroller(this);
        scroller.setScrollDuration(1000);
        scroller.initViewPagerScroll(vp_dialplate);
        changeWatchAdapter.setDialplateListener(this);
        vp_dialplate.setAdapter(dialplateAdapter);
        recycler_view.setAdapter(changeWatchAdapter);
        vp_dialplate.addOnPageChangeListener(this);
        findViewById(R.id.iv_left).setOnClickListener(this);
        findViewById(R.id.iv_right).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_buyband).setOnClickListener(this);
        // The dialog is shown right after getDialList sends its request. It is hidden from the
        // network callbacks and dismissed in onDestroy.
        if (connectDialog == null) {
            connectDialog = new ProgressDialog(this);
            connectDialog.setCanceledOnTouchOutside(false);
            connectDialog.setMsg(getString(R.string.loading));
        }
        getDialList();
        connectDialog.show();

    }

    /**
     * 获取表带列表
     */
    private void getStrapList() {
        NetWorkManager.getInstance().strap_list(new ResultListener() {
            @Override
            public void onSuccess(Object... params) {
                connectDialog.hide();
                // params[0] is cast to a strap list, so the network layer must deliver that type
                // for this call.
                List<ZSWatchStrap> watchStraps = (List<ZSWatchStrap>) params[0];
                changeWatchAdapter.setData(watchStraps);
                initStrap(watchStraps);
            }

            @Override
            public void onError(String exception_msg) {
                connectDialog.hide();
            }
        });
    }

    /**
     * 判断当前选中表带
     *
     * @param watchStraps
     */
    private void initStrap(List<ZSWatchStrap> watchStraps) {
        // Every strap whose id equals the saved id is selected and previewed, so with duplicates
        // the last match wins. If none matches, nothing is selected and zsWatchStrap keeps its
        // current value.
        for (int i = 0; i < watchStraps.size(); i++) {
            ZSWatchStrap zsWatchStrap = watchStraps.get(i);
            if (zsWatchStrap.getId() == SPCommon.newInstance().getWatchStrapId()) {
                this.zsWatchStrap = zsWatchStrap;
                changeWatchAdapter.setSelected(i);
                Glide.with(this).load(zsWatchStrap.getStrap_pic()).asBitmap().into(iv_watchbands);
            }
        }
    }

    /**
     * 获取表盘列表
     */
    private void getDialList() {
        String lang = "0";
        if (!curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            lang = "1";
        }
        NetWorkManager.getInstance().getDialList(lang, new ResultListener() {
            @Override
            public void onSuccess(Object... params) {
                // For faces, params[0] is a result code and params[1] the list. Any non-zero code
                // ends loading without requesting straps.
                int code = (int) params[0];
                if (code == 0) {
                    // The strap request is sent before the face list is shown, and the dialog
                    // stays up until a strap callback hides it.
                    getStrapList();
                    dialplates = (List<ZSDial>) params[1];
                    dialplateAdapter.setData(dialplates);
                    initDial(dialplates);
                } else {
                    connectDialog.hide();
                }
            }

            @Override
            public void onError(String exception_msg) {
                connectDialog.hide();
            }
        });
    }

    private void initDial(List<ZSDial> dials) {
        for (int i = 0; i < dials.size(); i++) {
            // Jumps without animation to the face whose model equals the saved model; with several
            // matches the last one ends up shown.
            if (dials.get(i).getModel() == SPCommon.newInstance().getWatchModel())
                vp_dialplate.setCurrentItem(i,false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_left:
                // getChildCount above 0 checks that pages exist. With five faces, pressing left at
                // position 0 or right at position 4 shows the first- or last-face toast; otherwise
                // the pager moves one page.
                if (position > 0 && vp_dialplate.getChildCount() > 0) {
                    vp_dialplate.setCurrentItem(position - 1);
                } else if (position == 0 && vp_dialplate.getChildCount() > 0) {
                    ToastUtil.getInstance(this).showShort(getString(R.string.selectedfristwatch));
                }
                break;
            case R.id.iv_right:
                if (dialplates != null && position < dialplates.size() - 1 && vp_dialplate.getChildCount() > 0) {
                    vp_dialplate.setCurrentItem(position + 1);
                } else if (dialplates != null && position == dialplates.size() - 1 && vp_dialplate.getChildCount() > 0) {
                    ToastUtil.getInstance(this).showShort(getString(R.string.selectedlastwatch));
                }
                break;
            case R.id.tv_buyband:
                if (zsWatchStrap != null) {
                    Intent intent = new Intent(this, BuyWatchBandActivity.class);
                    intent.putExtra("watchstrap", zsWatchStrap);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 滑动表盘时
     *
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        this.position = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        // dismiss releases the dialog window before the activity is destroyed, whereas the
        // callbacks only hide it.
        connectDialog.dismiss();
        super.onDestroy();
    }

    /**
     * 选择表带时，改变表带预览
     *
     * @param zsWatchStrap
     */
    @Override
    public void OnDialplate(ZSWatchStrap zsWatchStrap) {
        // Called through the listener registered on ChangeWatchAdapter when the user picks a
        // strap. The pick becomes the strap opened by tv_buyband, and its picture replaces the
        // preview.
        this.zsWatchStrap = zsWatchStrap;
        Glide.with(this).load(zsWatchStrap.getStrap_pic()).asBitmap().into(iv_watchbands);
    }
}
