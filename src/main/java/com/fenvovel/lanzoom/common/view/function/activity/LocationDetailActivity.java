/*
 * Shows a map and a list of sent location records. InitList reads the records from the local
 * database, newest first, and shows them as list rows and map markers. It asks the server when the
 * database is empty, or when the enter-map flag in SPCommon is not yet set. The server result
 * comes back through this activity's onSuccess, which refreshes the views, saves records and heads
 * to the database and sets that flag. A TAG_LOCATIONHASCHANGE event reloads the list. Sharing uses
 * the record the adapter passes to OnShare. The map view's lifecycle calls are forwarded from this
 * activity.
 */
package com.fenvovel.lanzoom.common.view.function.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ToastUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S4.util.Utils4;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSHead;
import com.fenvovel.lanzoom.bean.ZSSendRecord;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.AMapLocationManage;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.helper.UmengHelper;
import com.fenvovel.lanzoom.common.utils.EventBusTag;
import com.fenvovel.lanzoom.common.view.function.adapter.LocationHistoryAdapter;
import com.fenvovel.lanzoom.dao.ZSHeadDao;
import com.fenvovel.lanzoom.dao.ZSSendRecordDao;
import com.fenvovel.lanzoom.widgets.CustomInfoWindowAdapter;
import com.fenvovel.lanzoom.widgets.dialog.ShareDialog;

import java.util.List;
import java.util.Locale;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The activity is itself the callback for clicks, share-dialog picks, network results and adapter
 * share taps.
 */
public class LocationDetailActivity extends BaseActivity implements View.OnClickListener, ShareDialog.ShareDialogListener, ResultListener, LocationHistoryAdapter.LocationHistoryListener {

    private TextureMapView mMapView;
    private AMap mAMap;
    /**
     * Kept from initArgs so that initView can pass it to mMapView.onCreate.
     */
    private Bundle savedInstanceState;
    private View v_view;
    private RecyclerView recycler_view;
    private LocationHistoryAdapter locationHistoryAdapter;
    private LinearLayout ll_view;
    /**
     * True when the last panel animation ended at grid_170, and false at start or after growing
     * back to grid_290.
     */
    private boolean show;
    private ValueAnimator heightAnimation;
    private ValueAnimator viewAnimation;
    private ShareDialog shareDialog;
    private ImageView iv_slidup;

    /**
     * Set in OnShare before the share dialog opens, and read when a platform is picked.
     */
    private ZSSendRecord shareInfo;
    /**
     * "1" for any language other than Chinese, "0" otherwise. It is sent with every getSendRecord
     * request.
     */
    private String is_en = "0";
    private Locale curLocale; //当前语言

    @Override
    protected boolean initArgs(Intent intent, Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        return true;
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy. Without the unregister the bus would keep
        // delivering to a destroyed activity.
        EventBus.getDefault().register(this);

        curLocale = getResources().getConfiguration().locale;
        if (!curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            is_en = "1";
        }
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setHasFixedSize(true);

        locationHistoryAdapter = new LocationHistoryAdapter(this);
        locationHistoryAdapter.setLocationHistoryListener(this);
        recycler_view.setAdapter(locationHistoryAdapter);

        v_view = findViewById(R.id.v_view);
        ll_view = (LinearLayout) findViewById(R.id.ll_view);
        iv_slidup = (ImageView) findViewById(R.id.iv_slidup);


        mMapView = (TextureMapView) findViewById(R.id.bmapView);
        // The map view must receive the activity lifecycle. onSaveInstanceState and onDestroy
        // below forward the matching calls.
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        CustomInfoWindowAdapter customInfoWindowAdapter = new CustomInfoWindowAdapter(this.getApplicationContext());
        mAMap.setInfoWindowAdapter(customInfoWindowAdapter);
        UiSettings settings = mAMap.getUiSettings();
        settings.setZoomControlsEnabled(false);//放大缩小控件
        settings.setScaleControlsEnabled(false);//比例尺
        settings.setMyLocationButtonEnabled(false);//定位按钮

        iv_slidup.setOnClickListener(this);
        findViewById(R.id.iv_location_back).setOnClickListener(this);

        // Returning true consumes the tap, so the only effect is showing the info window built
        // from the marker's title and snippet.
        mAMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                return true;
            }
        });


        shareDialog = new ShareDialog(this);
        shareDialog.setShareDialogListener(this);

        InitList();

    }

    /**
     * Reloads the list and markers from the database whenever an event with this tag is posted.
     */
    @Subscriber(tag = "TAG_LOCATIONHASCHANGE")
    public void change(EventBusTag eventBusTag) {
        InitList();
    }
    private void InitList() {
        // Sorted descending by Origin_time, so arr.get(0) is the newest record and becomes the map
        // centre.
        List<ZSSendRecord> arr = DBHelper.getInstance().getDaoSession().getZSSendRecordDao().queryBuilder().orderDesc(ZSSendRecordDao.Properties.Origin_time).list();
        if (arr.size() > 0) {
            locationHistoryAdapter.setData(arr);
            ll_view.setVisibility(View.VISIBLE);
            setMarkerView(arr);

            viewAnimation();
            // Stored records are shown at once. The server is still asked unless onSuccess has
            // already set the enter-map flag, while an empty database always triggers a request.
            if (!SPCommon.newInstance().getEnterMap()) {
                NetWorkManager.getInstance().getSendRecord(is_en, this);
            }
        } else {
            NetWorkManager.getInstance().getSendRecord(is_en, this);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_locationdetail;
    }

    /**
     * arr must not be empty because get(0) sets the centre. W_data and J_data are parsed as
     * latitude and longitude, in LatLng's order. Zoom is set to 17, and clear() removes old
     * markers before new ones are added.
     */
    private void setMarkerView(List<ZSSendRecord> arr) {
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(17));//缩放到具体楼 所制定的参数
        mAMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(Double.valueOf(arr.get(0).getW_data()), Double.valueOf(arr.get(0).getJ_data()))));
        mAMap.clear();
        for (int i = 0; i < arr.size(); i++) {
            ZSSendRecord send = arr.get(i);
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_baidu_marker);
            LatLng point = new LatLng(Double.valueOf(send.getW_data()), Double.valueOf(send.getJ_data()));
            // The title carries the address name, and the snippet carries the record time
            // formatted by Utils4.publishtimes, both shown in the info window.
            MarkerOptions ooA = new MarkerOptions()
                    .infoWindowEnable(true)
                    .position(point)
                    .icon(bitmap)
                    .zIndex(9)
                    .title(send.getAddr_name())
                    .snippet(Utils4.publishtimes(send.getOrigin_time()))
                    .draggable(true);
            mAMap.addMarker(ooA);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets the map save its own state into the same bundle that the framework keeps.
        mMapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_slidup:
                // Taps are blocked for 300 ms, the length of the height animation, so two
                // animations cannot overlap. The null check covers a runnable firing after the
                // field is cleared.
                iv_slidup.setEnabled(false);
                iv_slidup.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (iv_slidup == null) {
                            return;
                        }
                        iv_slidup.setEnabled(true);
                    }
                }, 300);
                initCircleAnimation();
                break;
            case R.id.iv_location_back:
                finish();
                break;
        }
    }

    /**
     * Switches the list panel's height and the arrow icon. Starting with show false, the first tap
     * animates 290 to 170 and sets show true; the next tap animates 170 to 290 and sets it back.
     */
    private void initCircleAnimation() {

        if (show) {
            show = false;
            heightAnimation = ValueAnimator.ofFloat(getResources().getDimension(R.dimen.grid_170), getResources().getDimension(R.dimen.grid_290));
            iv_slidup.setImageResource(R.drawable.icon_nu_slidup);
        } else {
            show = true;
            heightAnimation = ValueAnimator.ofFloat(getResources().getDimension(R.dimen.grid_290), getResources().getDimension(R.dimen.grid_170));
            iv_slidup.setImageResource(R.drawable.icon_slidup);
        }
        heightAnimation.setDuration(300);
        heightAnimation.setInterpolator(new LinearInterpolator());
        heightAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                Float height = (Float) animation.getAnimatedValue();

                // The animated float is truncated to whole pixels on each frame, and requestLayout
                // applies the new height.
                ll_view.getLayoutParams().height = height.intValue();
                ll_view.requestLayout();
            }
        });
        heightAnimation.start();

    }

    //间隙
    private void viewAnimation(){
        // Grows the spacer from 1px to grid_150 over 200 ms. It runs each time a record list is
        // shown.
        viewAnimation = ValueAnimator.ofFloat(1f, getResources().getDimension(R.dimen.grid_150));
        viewAnimation.setDuration(200);
        viewAnimation.setInterpolator(new LinearInterpolator());
        viewAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                Float height = (Float) animation.getAnimatedValue();

                v_view.getLayoutParams().height = height.intValue();
                v_view.requestLayout();
            }
        });
        viewAnimation.start();

    }

    @Override
    public void OnShareListener(SHARE_MEDIA share_media) {

        ToastUtil.getInstance(this).showShort(getString(R.string.share));

        // Shares the chosen record's address name and map URL. Failure is reported through
        // shareListener.
        UmengHelper.share(this,
                share_media,
                shareInfo.getAddr_name(),
                shareInfo.getMap_url(),
                shareListener);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Hands the result to Umeng so it can report share outcomes back to shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(Object... objects) {

        // objects[0] is a status code. Only 1 means objects[1] holds the list of records.
        int code = (int) objects[0];
        //列表获取到数据
        if (code == 1) {
            List<ZSSendRecord> arr = (List<ZSSendRecord>) objects[1];

            locationHistoryAdapter.setData(arr);
            ll_view.setVisibility(View.VISIBLE);
            setMarkerView(arr);
            viewAnimation();

            // A record's heads are stored only when none with its Origin_time as Headtime exist
            // yet. Each head is tagged with that time, and heads with an empty head value are
            // skipped.
            for (int i = 0; i < arr.size(); i++) {
                ZSSendRecord send = arr.get(i);
                List<ZSHead> headList = DBHelper.getInstance().getDaoSession().getZSHeadDao().queryBuilder().where(ZSHeadDao.Properties.Headtime.eq(send.getOrigin_time())).list();
                if (headList.size() == 0) {
                    for (int j = 0; j < send.getList().size(); j++) {
                        ZSHead head = (ZSHead) send.getList().get(j);
                        head.setHeadtime(send.getOrigin_time());
                        if (head.getHead() == null || head.getHead().length() <= 0) {
                            continue;
                        }
                        DBHelper.getInstance().getDaoSession().getZSHeadDao().insertOrReplace(head);
                    }
                }
            }
            // Records are saved after their heads. Setting the flag means later visits that find
            // stored records skip the server request.
            DBHelper.getInstance().getDaoSession().getZSSendRecordDao().insertOrReplaceInTx(arr);
            SPCommon.newInstance().setEnterMap(true);

        }//Map页面无位置信息
        else {
            //列表空，地图移动以当前位置为中心点

            if (AMapLocationManage.getInstance().mCurrentLat != 0) {
                mAMap.moveCamera(CameraUpdateFactory.zoomTo(17));//缩放到具体楼 所制定的参数
                mAMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(AMapLocationManage.getInstance().mCurrentLat, AMapLocationManage.getInstance().mCurrentLon)));
            }
        }
    }

    @Override
    public void onError(String msg) {
        // A failed request leaves the list as it was and only centres the map on the current
        // position when one exists.
        LogUtil.e("获取列表失败");
        //地图移动以当前位置为中心点
        if (AMapLocationManage.getInstance().mCurrentLat != 0) {
            mAMap.moveCamera(CameraUpdateFactory.zoomTo(17));//缩放到具体楼 所制定的参数
            mAMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(AMapLocationManage.getInstance().mCurrentLat, AMapLocationManage.getInstance().mCurrentLon)));

        }
    }

    @Override
    public void OnShare(ZSSendRecord share) {
        shareInfo = share;
        shareDialog.show();
    }

    /**
     * Only onError acts, showing a failure toast. Start, success and cancel do nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtil.getInstance(LocationDetailActivity.this).showShort(getString(R.string.sharefail));
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };


}
