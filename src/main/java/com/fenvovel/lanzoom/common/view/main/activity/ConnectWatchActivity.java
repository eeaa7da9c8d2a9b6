/*
 * Lets the user scan for supported watches over Bluetooth LE, pick one from a list, connect to it
 * and move on to a sync screen for that watch. Setup wipes earlier device data, then after a short
 * delay checks GPS and asks for location and storage permissions. Each scan runs through
 * scanDevice, whose callback filters results by name and advertising data into bleDeviceStore and
 * the list adapter. Tapping a row stores a watch type and connects through one of two Bluetooth
 * managers. Success arrives as a connect-listener callback or an EventBus event, and failure opens
 * a help screen whose result can start a new scan.
 */
package com.fenvovel.lanzoom.common.view.main.activity;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gongwen.marqueen.SimpleMF;
import com.gongwen.marqueen.SimpleMarqueeView;
import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.AppUtil;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.widgets.CJListView;
import com.sdk.bluetooth.config.BluetoothConfig;
import com.sdk.bluetooth.interfaces.BluetoothManagerDeviceConnectListener;
import com.sdk.bluetooth.manage.AppsBluetoothManager;
import com.sdk.bluetooth.utils.ScanRecordUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.fenvovel.bluetooth.sdk.BleDeviceStore;
import com.fenvovel.bluetooth.sdk.beacon.Beacon;
import com.fenvovel.bluetooth.sdk.beacon.BeaconItem;
import com.fenvovel.bluetooth.sdk.search.SearchRequest;
import com.fenvovel.bluetooth.sdk.search.SearchResult;
import com.fenvovel.bluetooth.sdk.search.response.SearchResponse;
import com.fenvovel.bluetooth.sdk.utils.BluetoothUtils;
import com.fenvovel.bluetooth.sdk.utils.proxy.ProxyUtils;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.view.main.activity.S2ConnectSynActivity;
import com.fenvovel.lanzoom.S2c.view.main.activity.S2cConnectSynActivity;
import com.fenvovel.lanzoom.S4.view.main.activity.S4ConnectSynActivity;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSUser;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleManagerBase;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.utils.DefaultRationale;
import com.fenvovel.lanzoom.common.utils.EventBusTag;
import com.fenvovel.lanzoom.common.view.main.adapter.MatchBleAdapter;
import com.fenvovel.lanzoom.dao.ZSUserDao;
import com.fenvovel.lanzoom.widgets.dialog.OpenGPSDialog;
import com.fenvovel.lanzoom.widgets.dialog.ProgressDialog;
import com.fenvovel.lanzoom.widgets.dialog.ReminderDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import pl.droidsonroids.gif.GifImageView;

public class ConnectWatchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private CJListView recycler_view;
    private TextView tv_research, tv_version;
    private SimpleMarqueeView smv_msg;
    private GifImageView iv_watch;
    private MatchBleAdapter adapter;
    /**
     * Counts scans since the last one that found a device. It is raised on each scanDevice call
     * and reset to 0 only in onSearchStopped when the list is non-empty, so two empty searches in
     * a row (1, then 2) open the GPS dialog.
     */
    private int searchcount;
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Replaced by the store's own list on each accepted device and cleared at search start; the
     * adapter is handed this reference, and the stop and cancel handlers read its size.
     */
    private volatile List<SearchResult> bleDevices = new ArrayList<>();
    /**
     * Holds the accepted search results; addDevice feeds it and getDeviceList rebuilds bleDevices
     * from it.
     */
    private BleDeviceStore bleDeviceStore;
    private ProgressDialog dialog;
    private ReminderDialog reminderDialog;

    private Locale curLocale;
    /**
     * Used both as the request code for the help screen and as the result code that asks
     * onActivityResult to search again.
     */
    private static final int REQUEST_FAQ = 102;
    private TextView tv_footsearch, tv_tip;
    /**
     * Address and name of the chosen device, set on row tap or on onEnableToSendComand, and saved
     * to preferences once the connection is confirmed.
     */
    private String mAddress;
    private String bleName;
    /**
     * Pixel sizes read from dimension resources; the first is the square size of the watch image,
     * the second its left margin.
     */
    private Float dimension, grid_30;

    private OpenGPSDialog openGPSDialog;
    private Rationale mRationale;

    @Override
    protected void initView() {
        // Resets state left by an earlier device before the screen is built: the stored device
        // version and every shake and long-sit row are cleared.
        App.removeBefore();
        SPCommon.newInstance().setDeviceVersion("");
        DBHelper.getInstance().getDaoSession().getZSShakeDao().deleteAll();
        DBHelper.getInstance().getDaoSession().getZSLongSitDao().deleteAll();
        // Registration is needed for connectsuccess to receive the connection-state event;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // The locale is kept because the watch image and the help page id chosen on failure both
        // depend on whether the language is Chinese.
        curLocale = getResources().getConfiguration().locale;

        openGPSDialog = new OpenGPSDialog(this);

        smv_msg = (SimpleMarqueeView) findView(R.id.smv_msg);
        tv_tip = (TextView) findView(R.id.tv_tip);
        tv_version = (TextView) findView(R.id.tv_version);
        tv_research = (TextView) findView(R.id.tv_research);
        tv_footsearch = (TextView) findView(R.id.tv_footsearch);
        iv_watch = (GifImageView) findView(R.id.iv_watch);
        recycler_view = (CJListView) findView(R.id.recycler_view);
        adapter = new MatchBleAdapter(this);
        recycler_view.setAdapter(adapter);
        recycler_view.setOnItemClickListener(this);

        tv_research.setOnClickListener(this);

        if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage()))
            iv_watch.setImageResource(R.drawable.search_watch);
        else
            iv_watch.setImageResource(R.drawable.search_watch_en);

        tv_version.setText("v" + AppUtil.getVersionName(this));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_connectwatch;
    }

    @Override
    protected void initData() {

        bleDeviceStore = new BleDeviceStore();
        mRationale = new DefaultRationale();

        // The GPS check and permission request run 500 ms after setup, not inline.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openGPSSettings();
                MayRequestLocation();
            }
        }, 500);

        // Connect state 0 here means connectsuccess only moves on once a connect path has set the
        // state to 2.
        BleStatus.getInstance().setConnectState(0);
        dimension = getResources().getDimension(R.dimen.grid_230);
        grid_30 = getResources().getDimension(R.dimen.grid_30);
        List list = new ArrayList<String>();
        list.add(getString(R.string.connect_tip1));
        list.add(getString(R.string.connect_tip2));
        SimpleMF marqueeFactory = new SimpleMF(this);
        marqueeFactory.setData(list);
        smv_msg.setMarqueeFactory(marqueeFactory);
        smv_msg.startFlipping();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(dimension
                .intValue(), dimension.intValue());
        mParams.setMargins(grid_30.intValue(), 0, 0, 0);
        iv_watch.setLayoutParams(mParams);

        SPCommon.newInstance().setGuide(true);

        // Makes sure a user row with id 1 exists, inserting one with fixed starting values only
        // when the query returns no rows, so an existing row is never overwritten.
        if (DBHelper.getInstance().getDaoSession().getZSUserDao().queryBuilder().where(ZSUserDao.Properties.Id.eq(1)).list().size() == 0)
            DBHelper.getInstance().getDaoSession().getZSUserDao().insertOrReplace(new ZSUser(Long.valueOf(1), 0, 160, 1000, 70, 100));

        // Created once; onItemClick shows it and every success or failure path hides it, so it
        // must exist before any row can be tapped.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMsg(getString(R.string.watch_connecting));
            dialog.setCanceledOnTouchOutside(false);
        }

        // Shown by scanDevice when Bluetooth is off. Its OK button turns Bluetooth on and retries
        // the scan after 400 ms, giving the adapter time to come up.
        reminderDialog = new ReminderDialog(this)
                .setMsg(ResourceHelper.getString(R.string.dialog_watchnoopenble))
                .setCancelMsg(getString(R.string.text_late))
                .setCancelListener(new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onClick(ReminderDialog reminder) {
                        reminder.dismiss();
                    }
                })
                .setOkListener(new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onClick(ReminderDialog reminder) {
                        reminder.dismiss();
                        BluetoothUtils.openBluetooth();
                        iv_watch.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scanDevice();
                            }
                        }, 400);
                    }
                });
    }

    /**
     * Asks for fine and coarse location plus external storage read and write, with mRationale
     * supplying the explanation step.
     */
    private void MayRequestLocation() {
        AndPermission.with(this)
                .permission(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .rationale(mRationale)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List permissions) {
                    }
                })
                .start();
    }

    /**
     * Returns at once when the GPS provider is enabled; otherwise shows a dialog whose OK button
     * opens the system location settings.
     */
    private void openGPSSettings() {

        LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            return;
        }

        ReminderDialog reminder = new ReminderDialog(this);
        reminder.setMsg(getString(R.string.gps))
                .setCancelMsg(getString(R.string.cancel))
                .setCancelListener(new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onClick(ReminderDialog reminder) {
                        reminder.dismiss();
                    }
                })
                .setOkListener(new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onClick(ReminderDialog reminder) {
                        reminder.dismiss();
                        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                        startActivityForResult(intent, 0); // 设置完成后返回到原来的界面
                    }
                })
                .show();
    }

    /**
     * The connect listener is added here and removed in onPause, so the watch manager's callbacks
     * reach this screen only while it is in the foreground. The search button is also reset to its
     * idle look.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e("onResume");
        AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).addBluetoothManagerDeviceConnectListener(connectListener);
        tv_research.setBackgroundResource(R.drawable.selector_blue);
        tv_research.setVisibility(View.VISIBLE);
        tv_research.setText(getString(R.string.search));
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).removeBluetoothManagerDeviceConnectListeners(connectListener);
    }

    /**
     * Stops any running search so the search callback no longer updates this destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null)
            dialog.hide();
        BleManagerBase.getClient().stopSearch();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_research:
                scanDevice();
                break;
        }
    }

    /**
     * Each call counts as one scan attempt, even when it ends by showing the Bluetooth reminder.
     * When Bluetooth is off and that reminder is not already up, the reminder is shown and no
     * search starts.
     */
    private void scanDevice() {
        searchcount++;
        if (!BluetoothUtils.isBleEnable() & !reminderDialog.isShowing()) {
            reminderDialog.show();
            return;
        }

        // The request passes 5000 and 2 to the builder's Bluetooth LE search step.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(5000, 2)
                .build();

        // The callback is wrapped by ProxyUtils.getUIProxy before being given to the client.
        SearchResponse searchResponse = (SearchResponse) ProxyUtils.getUIProxy(mSearchCallBack);
        BleManagerBase.getClient().search(request, searchResponse);

    }

    /**
     * Search callback. Start clears the list and shows the searching state; each found device may
     * be added; stop and cancel restore the button and show or hide the tips by whether any device
     * was kept.
     */
    private final SearchResponse mSearchCallBack = new SearchResponse() {
        @Override
        public void onSearchStarted() {

            // The list and the store are emptied so results from an earlier scan never mix with
            // this one.
            bleDevices.clear();
            if (null != bleDeviceStore)
                bleDeviceStore.clear();

            if (null != adapter && null != bleDeviceStore) {
                bleDeviceStore.clear();
                adapter.setDeviceList(bleDevices);
            }

            tv_tip.setVisibility(View.GONE);
            smv_msg.setVisibility(View.VISIBLE);
            iv_watch.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.GONE);
            tv_footsearch.setVisibility(View.GONE);
            tv_research.setText(getString(R.string.searching));
            tv_research.setBackgroundResource(R.color.text_color_a6);
        }

        @Override
        public void onDeviceFounded(SearchResult result) {
            // The scan record is parsed into advertising items, and the first branch below tests
            // each item in turn.
            Beacon beacon = new Beacon(result.scanRecord);
            // First name group: the device is kept only when at least one advertising item passes
            // the marker-and-byte test below.
            if (null != result.getName() && (result.getName().contains("lanzoom S2a") || result.getName().contains("lanzoom S4a")
                    || result.getName().contains("Lanzoom S2a") || result.getName().contains("Lanzoom S4a"))
                    && null != bleDeviceStore && beacon.mItems.size() > 0) {
                // accept the device as soon as one advertising item matches
                for (int i = 0; i < beacon.mItems.size(); i++) {
                    BeaconItem beaconItem = beacon.mItems.get(i);
                    // An item passes if its text holds the first marker and byte index 2 is zero,
                    // or if it starts with the second marker and is exactly 8 bytes long or has a
                    // zero at index 8.
                    if ((beaconItem.toString().contains(", @Type = 0xFF -> 59") && beaconItem.bytes[2] == 0x00)
                            || (beaconItem.toString().startsWith("@Len = 0A, @Type = 0xFF") && (beaconItem.bytes.length == 8 || (beaconItem.bytes.length > 8 && beaconItem.bytes[8] == 0)))) {
                        tv_tip.setVisibility(View.VISIBLE);
                        bleDeviceStore.addDevice(result);
                        bleDevices = bleDeviceStore.getDeviceList();

                        // List and visibility changes for the found device are posted to the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setDeviceList(bleDevices);
                                smv_msg.setVisibility(View.GONE);
                                iv_watch.setVisibility(View.GONE);
                                tv_research.setVisibility(View.INVISIBLE);
                                recycler_view.setVisibility(View.VISIBLE);
                                tv_footsearch.setVisibility(View.VISIBLE);
                            }
                        });
                        // Return after the first passing item, so one scan result is added at most
                        // once however many of its items pass.
                        return;
                    }
                }
            } else if (null != result.getName() && (result.getName().contains("Mosel") || result.getName().contains("lanzoom#") || result.getName().contains("Lanzoom S2c"))
                    && null != bleDeviceStore && beacon.mItems.size() > 0 && ScanRecordUtil.parseFromBytes(result.scanRecord).toString().contains("00006002")) {
                tv_tip.setVisibility(View.VISIBLE);
                bleDeviceStore.addDevice(result);
                bleDevices = bleDeviceStore.getDeviceList();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setDeviceList(bleDevices);
                        smv_msg.setVisibility(View.GONE);
                        iv_watch.setVisibility(View.GONE);
                        tv_research.setVisibility(View.INVISIBLE);
                        recycler_view.setVisibility(View.VISIBLE);
                        tv_footsearch.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        @Override
        public void onSearchStopped() {
            tv_research.setBackgroundResource(R.drawable.selector_blue);
            tv_research.setVisibility(View.VISIBLE);
            tv_research.setText(getString(R.string.researching));
            if (bleDevices.size() > 0) {
                searchcount = 0;
                tv_footsearch.setVisibility(View.INVISIBLE);
                tv_tip.setVisibility(View.VISIBLE);
            } else {
                tv_footsearch.setVisibility(View.GONE);
                tv_tip.setVisibility(View.GONE);
            }
            if (searchcount >= 2 && bleDevices.size() == 0) {
                openGPSDialog.show();
            }
        }

        @Override
        public void onSearchCanceled() {
            tv_research.setBackgroundResource(R.drawable.selector_blue);
            tv_research.setVisibility(View.VISIBLE);
            tv_research.setText(getString(R.string.researching));
            if (bleDevices.size() > 0) {
                tv_footsearch.setVisibility(View.INVISIBLE);
                tv_tip.setVisibility(View.VISIBLE);
            } else{
                tv_footsearch.setVisibility(View.GONE);
                tv_tip.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Callbacks from the watch manager, which is used for devices given watch type 1 in
     * onItemClick. Failure and timeout run the same steps: hide the progress dialog, disconnect,
     * and open the help screen in reconnect mode.
     */
    private BluetoothManagerDeviceConnectListener connectListener = new BluetoothManagerDeviceConnectListener() {

        @Override
        public void onConnected(BluetoothDevice bluetoothDevice) {

        }

        @Override
        public void onConnectFailed() {
            if (!isFinishing()) {
                dialog.hide();
                AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).disConnectDevice(false);

                Intent intent = new Intent(ConnectWatchActivity.this, FAQHelpActivity.class);
                intent.putExtra("isReconnect", true);
                // The help page id passed is 8 for Chinese and 21 otherwise.
                if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                    intent.putExtra("id", 8);
                } else
                    intent.putExtra("id", 21);
                intent.putExtra("title", getString(R.string.watch_connect));
                startActivityForResult(intent, REQUEST_FAQ);
            }
        }

        // Once the device can take commands, its address and name replace the stored ones and
        // binding completes in openBindDevice.
        @Override
        public void onEnableToSendComand(BluetoothDevice bluetoothDevice) {
            mAddress = bluetoothDevice.getAddress();
            bleName = bluetoothDevice.getName();
            openBindDevice();
        }

        @Override
        public void onConnectDeviceTimeOut() {
            if (!isFinishing()) {
                dialog.hide();
                AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).disConnectDevice(false);

                Intent intent = new Intent(ConnectWatchActivity.this, FAQHelpActivity.class);
                intent.putExtra("isReconnect", true);
                if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                    intent.putExtra("id", 8);
                } else
                    intent.putExtra("id", 21);
                intent.putExtra("title", getString(R.string.watch_connect));
                startActivityForResult(intent, REQUEST_FAQ);
            }
        }
    };

    /**
     * Needs a non-empty address; otherwise the tap does nothing. The name decides both the stored
     * watch type and the connect path.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchResult deviceInfo = (SearchResult) parent.getAdapter().getItem(position);
        if (null != deviceInfo.device.getAddress() && deviceInfo.device.getAddress().length() > 0) {
            tv_footsearch.setVisibility(View.INVISIBLE);
            tv_research.setBackgroundResource(R.color.text_color_a6);
            tv_research.setVisibility(View.VISIBLE);
            tv_research.setText(getString(R.string.researching));
            dialog.show();
            mAddress = deviceInfo.getAddress();
            bleName = deviceInfo.getName();
            // Names are tested in order, so the first matching group wins: types 3, 2 and 4
            // connect through BleManagerBase, type 1 through the watch manager. A name matching
            // none still shows the progress dialog but starts no connection.
            if (deviceInfo.getName().contains("lanzoom S2a") || deviceInfo.getName().contains("Lanzoom S2a")) {
                SPCommon.newInstance().setWatchType(3);
                BleManagerBase.getInstance().bleConnect(deviceInfo.getAddress());
            } else if (deviceInfo.getName().contains("lanzoom S4a") || deviceInfo.getName().contains("Lanzoom S4a")) {
                SPCommon.newInstance().setWatchType(2);
                BleManagerBase.getInstance().bleConnect(deviceInfo.getAddress());
            } else if (deviceInfo.getName().contains("Mosel") || deviceInfo.getName().contains("lanzoom#")) {
                SPCommon.newInstance().setWatchType(1);
                AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).connectDevice(deviceInfo.getAddress());
            } else if (deviceInfo.getName().contains("Lanzoom S2c")) {
                SPCommon.newInstance().setWatchType(4);
                BleManagerBase.getInstance().bleConnect(deviceInfo.getAddress());
            }
        }
    }

    /**
     * Event from the BleManagerBase path. Connect state 2 means success, and tag.type picks the
     * next screen: type 1 opens the S4 sync screen, any other value the S2c one.
     */
    @Subscriber(tag = "TAG_BLECONNECTSTATE")
    public void connectsuccess(EventBusTag tag) {
        if (isFinishing())
            return;
        dialog.hide();
        if (BleStatus.getInstance().getConnectState() == 2) {
            SPCommon.newInstance().setWatchName(bleName);
            SPCommon.newInstance().setBleAdress(mAddress);
            if (tag.type == 1) {
                startActivity(new Intent(this, S4ConnectSynActivity.class));
            } else
                startActivity(new Intent(this, S2cConnectSynActivity.class));

            finish();
        } else {
            Intent intent = new Intent(this, FAQHelpActivity.class);
            intent.putExtra("isReconnect", true);
            if (curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                intent.putExtra("id", 8);
            } else
                intent.putExtra("id", 21);
            intent.putExtra("title", getString(R.string.watch_connect));
            startActivityForResult(intent, REQUEST_FAQ);
        }
    }


    /**
     * Marks the connection as done, drops all watch-manager listeners so none reach this finishing
     * screen, and saves the address as the default MAC and in preferences. The name is stored as
     * both watch name and watch id, and auto mode is turned off before the S2 sync screen opens.
     */
    private void openBindDevice() {
        BleStatus.getInstance().setConnectState(2);
        AppsBluetoothManager.getInstance(App.getInstance()).clearBluetoothManagerDeviceConnectListeners();
        BluetoothConfig.setDefaultMac(APPContextHelper.getApplicationContext(), mAddress);
        SPCommon.newInstance().setBleAdress(mAddress);
        SPCommon.newInstance().setWatchName(bleName);
        SPCommon.newInstance().setWatchID(bleName);
        BleStatus.getInstance().setAuto(false);
        startActivity(new Intent(this, S2ConnectSynActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new scan starts only when the help screen returns with a result code equal to
        // REQUEST_FAQ (102); any other result leaves the screen idle.
        if (requestCode == REQUEST_FAQ) {
            if (resultCode == REQUEST_FAQ)
                scanDevice();
        }
    }
}
