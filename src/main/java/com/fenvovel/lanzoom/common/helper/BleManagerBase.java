/*
 * Singleton that manages Bluetooth connections for the watch types stored in SPCommon. init
 * creates the shared BluetoothClient and listens for the adapter turning on, which triggers a
 * reconnect. bleConnect connects to a MAC; on success it saves the address, registers
 * mConnectStatusListener and starts the S4 or S2c protocol. On a later drop, that listener
 * reconnects to the saved address and arms timeOutCallBack. Connection state goes to BleStatus,
 * outcomes are posted on EventBus and logged as ZSConnectHistory rows, and stepStartTimer and
 * stepStopTimer run a 40 s countdown that requests step data.
 */
package com.fenvovel.lanzoom.common.helper;

import com.veltatra.library.utils.LogUtil;
import com.sdk.bluetooth.config.BluetoothConfig;
import com.fenvovel.bluetooth.sdk.BluetoothClient;
import com.fenvovel.bluetooth.sdk.BluetoothClientImpl;
import com.fenvovel.bluetooth.sdk.connect.listener.BleConnectStatusListener;
import com.fenvovel.bluetooth.sdk.connect.listener.BluetoothStateListener;
import com.fenvovel.bluetooth.sdk.connect.options.BleConnectOptions;
import com.fenvovel.bluetooth.sdk.connect.response.BleConnectResponse;
import com.fenvovel.bluetooth.sdk.model.BleGattProfile;
import com.fenvovel.bluetooth.sdk.search.SearchRequest;
import com.fenvovel.bluetooth.sdk.utils.BluetoothUtils;
import com.fenvovel.lanzoom.S2.helper.S2BleManager;
import com.fenvovel.lanzoom.S2c.blue.S2cBleManager;
import com.fenvovel.lanzoom.S4.helper.S4BleManager;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.bean.ZSConnectHistory;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.utils.EventBusTag;

import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;

public class BleManagerBase {
    static private BleManagerBase bluManager=null;
    /**
     * Shared by getClient and init. init replaces it unconditionally, so listeners registered on
     * an earlier client stay attached to that earlier client.
     */
    private static BluetoothClient mClient;
    private Timer stepTimer;
    private TimerTask stepTimerTask;
    /**
     * Seconds left until the next step request. It drops by one each tick and is reset to 40 after
     * each request. stepStopTimer does not reset it, so a restarted timer continues from the value
     * where it stopped.
     */
    private  int stepRecLen = 40;
    public static BleManagerBase getInstance() {
        if (bluManager == null) {
            synchronized (BleManagerBase.class) {
                if (bluManager == null) {
                    bluManager = new BleManagerBase();
                }
            }
        }
        return bluManager;
    }

    /**
     * Creates the client on first use if init has not run yet, checking again inside the class
     * lock so only one instance is built.
     */
    public static  BluetoothClient getClient(){
        if (mClient == null) {
            synchronized (BleManagerBase.class) {
                if (mClient == null) {
                    mClient = new BluetoothClient(App.getInstance());
                }
            }
        }
        return mClient;
    }

    /**
     * Must run before the adapter listener can work, because registBluetoothState uses mClient
     * directly, without the null check that getClient has.
     */
    public void init(){
        mClient = new BluetoothClient(App.getInstance());
        registBluetoothState();
    }

    private void registBluetoothState(){
        mClient.registerBluetoothStateListener(new BluetoothStateListener() {
            @Override
            public void onBluetoothStateChanged(boolean openOrClosed) {
                // Types 2, 3 and 4 reconnect through reConnectBle with auto mode set. Type 1
                // reconnects through S2BleManager, and only when a default MAC is saved. Bluetooth
                // turning off does nothing here.
                if(openOrClosed&&(SPCommon.newInstance().getWatchType()==2||SPCommon.newInstance().getWatchType()==3||SPCommon.newInstance().getWatchType()==4)){//蓝牙打开后自动重连
                    BleStatus.getInstance().setAuto(true);
                    reConnectBle();
                }else if(openOrClosed&&(SPCommon.newInstance().getWatchType()==1)){
                    String mac = BluetoothConfig.getDefaultMac(App.getInstance());
                    if(mac!=null&&mac.length()>0){
                        S2BleManager.getInstance().reConnect();
                    }
                }
            }
        });
    }


    public void registerConnectListener(String mac){
        getClient().registerConnectStatusListener(mac,mConnectStatusListener);
    }

    public void unregisterConnectlistener(String mac){
        getClient().unregisterConnectStatusListener(mac,mConnectStatusListener);
    }
    /**
     * Registered per MAC only after a successful connect. For watch types 2 to 4, every status
     * other than 16 is handled as a drop; other types ignore status changes.
     */
    private BleConnectStatusListener mConnectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // 16 表示已连接，其余状态按断开处理
            if(status != 16){
                if (SPCommon.newInstance().getWatchType() == 2||SPCommon.newInstance().getWatchType() == 3||SPCommon.newInstance().getWatchType() == 4) {
                    String adress = SPCommon.newInstance().getBleAdress().trim();
                    if (adress.length() > 0) { //原来是连接状态，若是自动连接则不需要用户操作即可直接自动连接
                        BleStatus.getInstance().setAuto(true);
                        BleStatus.getInstance().setConnectState(1);
                        bleConnect(adress);
                        // Removing the callback before posting keeps a single pending 30 s timeout
                        // when drops repeat, rather than one timeout per drop.
                        BluetoothUtils.getHandler().removeCallbacks(timeOutCallBack);
                        BluetoothUtils.getHandler().postDelayed(timeOutCallBack, 30000);
                        ZSConnectHistory mHistory = new ZSConnectHistory(System.currentTimeMillis(), "重连中", 1);
                        DBHelper.getInstance().getDaoSession().getZSConnectHistoryDao().insertOrReplace(mHistory);
                    } else {
                        BleStatus.getInstance().setConnectState(0);
                        ZSConnectHistory mHistory = new ZSConnectHistory(System.currentTimeMillis(), "连接失败", 0);
                        DBHelper.getInstance().getDaoSession().getZSConnectHistoryDao().insertOrReplace(mHistory);
                    }
                    // The step countdown stops on every drop, whether or not an address is saved.
                    // Type 4 posts EventBusTag(2) and the other types post EventBusTag(1).
                    stepStopTimer();
                    if(SPCommon.newInstance().getWatchType()==4){
                        EventBus.getDefault().post(new EventBusTag(2), "TAG_BLECONNECTSTATE");
                    }else{
                        EventBus.getDefault().post(new EventBusTag(1), "TAG_BLECONNECTSTATE");
                    }

                }
            }
        }
    };

    public void bleConnect(final String mac) {
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)   // 连接如果失败重试3次
                .setConnectTimeout(30000)   // 连接超时30s
                .setServiceDiscoverRetry(4)  // 发现服务如果失败重试4次
                .setServiceDiscoverTimeout(20000)  // 发现服务超时20s
                .build();

        getClient().connect(mac, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                // Type 1 results are ignored because that type connects through S2BleManager, as
                // the adapter listener and reConnectBle show.
                if(SPCommon.newInstance().getWatchType()==1){
                    return;
                }
                if (code == 0) {//连接成功
                    // The address is saved before the status listener is registered, so a drop
                    // right after connecting finds an address to reconnect to.
                    SPCommon.newInstance().setBleAdress(mac);
                    BleManagerBase.getInstance().registerConnectListener(mac);
                    if(SPCommon.newInstance().getWatchType()==2||SPCommon.newInstance().getWatchType()==3) {
                        S4BleManager.getProtocal().start(mac);
                        S4BleManager.getInstance().boundDevice();
                    }else if(SPCommon.newInstance().getWatchType()==4){
                        S2cBleManager.getProtocal().start(mac);
                        S2cBleManager.getInstance().boundDevice();
                    }
                } else {
                    // On failure the status listener is unregistered, so this device triggers no
                    // further automatic reconnects from drops until it connects successfully
                    // again. Auto mode stays on.
                    BleStatus.getInstance().setConnectState(0);
                    BleManagerBase.getInstance().unregisterConnectlistener(mac);
                    BleStatus.getInstance().setAuto(true);
                    stepStopTimer();
                    if(SPCommon.newInstance().getWatchType()==4){
                        EventBus.getDefault().post(new EventBusTag(2), "TAG_BLECONNECTSTATE");
                    }else{
                        EventBus.getDefault().post(new EventBusTag(1), "TAG_BLECONNECTSTATE");
                    }

                }
            }
        });
    }

    /**
     * Starts a 3 s BLE scan with no response handler, then connects to the saved address after 500
     * ms. The 35 s timeout is longer than the 30 s connect timeout. Type 1 returns at once; with
     * no saved address the scan still runs but nothing is connected.
     */
    public void reConnectBle() {
        if(SPCommon.newInstance().getWatchType()==1){
            return;
        }
        SearchRequest request = new SearchRequest.Builder().searchBluetoothLeDevice(3000).build();
        BluetoothClientImpl.getInstance(App.getInstance()).search(request, null);
        final String adress = SPCommon.newInstance().getBleAdress().trim();
        if(adress.length()>0){
            BluetoothUtils.getHandler().removeCallbacks(timeOutCallBack);
            BluetoothUtils.getHandler().postDelayed(timeOutCallBack, 35000);
            BluetoothUtils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BleStatus.getInstance().setConnectState(1);
                    bleConnect(adress);
                    if(SPCommon.newInstance().getWatchType()==4){
                        EventBus.getDefault().post(new EventBusTag(2), "TAG_BLECONNECTSTATE");
                    }else{
                        EventBus.getDefault().post(new EventBusTag(1), "TAG_BLECONNECTSTATE");
                    }
                    LogUtil.e("lanzoom=蓝牙重新连接");
                    ZSConnectHistory mHistory = new ZSConnectHistory(System.currentTimeMillis(), "重连中", 1);
                    DBHelper.getInstance().getDaoSession().getZSConnectHistoryDao().insertOrReplace(mHistory);
                }
            }, 500);
        }
    }

    /**
     * Fires after 30 s from a drop, or 35 s from reConnectBle. For types 2 to 4, when
     * BleStatus.isSyn() is not 2, the connection counts as failed: state is set to 0,
     * TAG_BLECONNECTREOPEN is posted and a timeout row is logged. Otherwise it does nothing.
     */
    public Runnable timeOutCallBack = new Runnable() {
        @Override
        public void run() {
            if (BleStatus.getInstance().isSyn() != 2&&(SPCommon.newInstance().getWatchType() == 2||SPCommon.newInstance().getWatchType() == 3||SPCommon.newInstance().getWatchType() == 4)) {
                BleStatus.getInstance().setConnectState(0);
                EventBus.getDefault().post(new EventBusTag(), "TAG_BLECONNECTREOPEN");
                LogUtil.e("lanzooms4=蓝牙连接超时");
                ZSConnectHistory mHistory = new ZSConnectHistory(System.currentTimeMillis(), "连接超时", 0);
                DBHelper.getInstance().getDaoSession().getZSConnectHistoryDao().insertOrReplace(mHistory);
            }
        }
    };

    /**
     * Existing task and timer objects are reused. Scheduling a TimerTask that is already scheduled
     * throws IllegalStateException, so stepStopTimer must run between two starts.
     */
    public void stepStartTimer() {
        if (stepTimerTask == null) {
            stepTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread every second after a 1 s delay. Starting from 40,
                    // the 40th tick reaches 0, a request is made and the count returns to 40, so a
                    // request comes every 40 s.
                    stepRecLen--;
                    LogUtil.e("倒计时同步"+stepRecLen);
                    if (stepRecLen == 0) {
                        // Step data is requested only when isSyn() is not 1 and isCorrect() is
                        // false. Otherwise the cycle is skipped, but the countdown still resets.
                        if((SPCommon.newInstance().getWatchType()==2||SPCommon.newInstance().getWatchType()==3)&&(BleStatus.getInstance().isSyn()!=1&&!BleStatus.getInstance().isCorrect())){
                            S4BleManager.getProtocal().getTodayStep();
                            LogUtil.e("进行数据同步");
                        }else if(SPCommon.newInstance().getWatchType()==4&&(BleStatus.getInstance().isSyn()!=1&&!BleStatus.getInstance().isCorrect())){
                            S2cBleManager.getInstance().getNowStep();
                        }
                        stepRecLen = 40;
                    }
                }
            };
        }
        if (stepTimer == null) {
            stepTimer = new Timer();
        }
        stepTimer.schedule(stepTimerTask, 1000, 1000);
    }

    /**
     * Both objects are cancelled and dropped because a cancelled Timer or TimerTask cannot be
     * scheduled again, so the next stepStartTimer builds fresh ones. Calling it twice is harmless.
     */
    public void stepStopTimer() {
        if (stepTimer != null) {
            stepTimer.cancel();
            stepTimer = null;
        }
        if (stepTimerTask != null) {
            stepTimerTask.cancel();
            stepTimerTask = null;
        }

    }
}
