/*
 * Keeps a Bluetooth watch link alive for watch type 1 and turns the SDK's callbacks into app
 * events and stored step data. When the link drops, broadcastType starts the enableToSend retry
 * chain on the main-thread handler. onEnableToSend then sets the link to state 2, starts a
 * one-second Timer and triggers a one-shot sync through toSyn. The Timer now and then queues a
 * SportSleepCount command, and commandResultCallback chains its result into GetSportData, merges
 * the records into per-day ZSStep rows and then queues ClearSportData. Watch button presses reach
 * blueToothReceiveListener and map to camera, music, alarm and location actions, with connection,
 * sync and auto flags shared through the BleStatus singleton.
 */
package com.fenvovel.lanzoom.S2.helper;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ToolUtil;
import com.sdk.bluetooth.bean.SportsData;
import com.sdk.bluetooth.config.BluetoothConfig;
import com.sdk.bluetooth.interfaces.BlueToothReceiveListener;
import com.sdk.bluetooth.interfaces.BroadcastType;
import com.sdk.bluetooth.manage.AppsBluetoothManager;
import com.sdk.bluetooth.manage.GlobalDataManager;
import com.sdk.bluetooth.manage.GlobalVarManager;
import com.sdk.bluetooth.manage.TimeManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.clear.ClearSportData;
import com.sdk.bluetooth.protocol.command.count.SportSleepCount;
import com.sdk.bluetooth.protocol.command.data.GetSportData;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.bean.ZSStep;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.AMapLocationManage;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.utils.EventBusTag;
import com.fenvovel.lanzoom.dao.ZSStepDao;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;

public class S2BleService extends Service {

    //当前是否为重连状态
    private boolean isReconnect;

    /**
     * startTimer creates the timer and task, and stopTimer cancels and nulls them, so each
     * successful connection gets a fresh pair.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    protected Handler handler = new Handler();

    /**
     * Counts reOpenRunnable runs since the last connect() callback, which resets it to 0.
     */
    private long reOpen;

    /**
     * Set once by handlerPostDelayed and never cleared in this class, so reOpenRunnable is started
     * at most once per service instance.
     */
    private boolean isOpen;

    /**
     * Counts retry attempts in the current enableToSend chain; reset by connect, disConnect and
     * onEnableToSend.
     */
    private int countok = 0;

    /**
     * Counts connect() callbacks since the last disConnect or onEnableToSend; at 8 the retry chain
     * is cancelled.
     */
    private int connectCount = 0;

    private boolean isok;

    /**
     * Time of the last accepted button press, used for the 300 ms debounce in feedBackButton.
     */
    private long timepiece;

    private void handlerPostDelayed() {
        if(!isOpen){
            isOpen = true;
            handler.postDelayed(reOpenRunnable, 2000);
        }
    }

    /**
     * First runs 2 s after being posted, then once per second. The 41st run, about 42 s in, posts
     * TAG_BLECONNECTREOPEN and stops rescheduling if the state is not 2. While connected it keeps
     * polling with reOpen still above 40.
     */
    private Runnable reOpenRunnable = new Runnable() {
        @Override
        public void run() {
            reOpen++;
            if (reOpen > 40 && BleStatus.getInstance().getConnectState() != 2) {
                EventBus.getDefault().post(new EventBusTag(), "TAG_BLECONNECTREOPEN");
                reOpen = 0;
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // Sets the SDK scan timeout to 15 s and the connect timeout to 10 s before any connection
        // starts.
        TimeManager.getInstance().setScanTime(15 * 1000);
        TimeManager.getInstance().setConnectTime(10 * 1000);

        S2BleManager.getInstance().setNotifyInfos();

        handler.removeCallbacks(enableToSend);

        // Both callbacks are registered here, so link changes and button codes reach this service
        // from creation on.
        AppsBluetoothManager.getInstance(App.getInstance()).setBluetoothManagerBroadcastType(broadcastType);

        AppsBluetoothManager.getInstance(App.getInstance()).addBluetoothReceiveListener(blueToothReceiveListener);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // On a sticky restart the platform passes a null intent. This line then throws into
            // the empty catch, so that start does nothing.
            boolean isReconnect = intent.getBooleanExtra("isReconnect", false);
            if (isReconnect) {
                reConnect();
            }else{
                AppsBluetoothManager.getInstance(App.getInstance()).setBluetoothManagerBroadcastType(broadcastType);
            }
        } catch (Exception e) {

        }

        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(enableToSend);
        handler.removeCallbacks(reOpenRunnable);
        System.exit(0);
    }

    /**
     * 重新连接
     */
    public void reConnect() {
        // Only watch type 1 is handled. The state is set to 1 and a failure event is posted before
        // the first retry runs on the next handler turn.
        int watchType = SPCommon.newInstance().getWatchType();
        if (watchType == 1) {
            handler.removeCallbacks(enableToSend);
            handler.post(enableToSend);
            BleStatus.getInstance().setConnectState(1);
            EventBus.getDefault().post(new EventBusTag(), "TAG_BLECONNECTFAILED");
        }
    }

    //重连的线程
    private Runnable enableToSend = new Runnable() {
        @Override
        public void run() {
            // Each run tries one connect to the stored MAC and reposts itself 6 s later. The chain
            // ends once the state is 2, the watch type changes, no MAC is stored or an exception
            // is caught, since none of these repost.
            int watchType = SPCommon.newInstance().getWatchType();
            if (watchType == 1) {
                if (BleStatus.getInstance().getConnectState() != 2) {
                    try {
                        String mac = BluetoothConfig.getDefaultMac(App.getInstance());
                        if (mac != null && mac.length() != 0) {
                            isReconnect = true;
                            AppsBluetoothManager.getInstance(App.getInstance()).redoRegiresterService();
                            AppsBluetoothManager.getInstance(App.getInstance()).connectDevice(BluetoothConfig.getDefaultMac(App.getInstance()));
                            LogUtil.e("LLLLL重试中");
                            // isok was just set true, so the check reduces to countok > 5. The 6th
                            // and later attempts each reset the state to 0 and post a failure,
                            // while retries go on every 6 s.
                            countok++;
                            isok = true;
                            if (isok && countok > 5) {
                                BleStatus.getInstance().setConnectState(0);
                                EventBus.getDefault().post(new EventBusTag(), "TAG_BLECONNECTFAILED");
                            }
                            handler.postDelayed(this, 6000);
                        } else {
                            BleStatus.getInstance().setConnectState(0);
                            EventBus.getDefault().post(new EventBusTag(), "TAG_BLECONNECTFAILED");
                        }
                    } catch (Exception e) {
                        LogUtil.e("连接出现异常");
                    }

                }
            }
        }
    };

    //蓝牙监听回调
    private BroadcastType broadcastType = new BroadcastType() {
        @Override
        public void connect() {
            int watchType = SPCommon.newInstance().getWatchType();
            if (watchType == 1) {
                LogUtil.e("LLLLL匹配成功");
                reOpen = 0;
                handlerPostDelayed();
                countok = 0;
                isok = false;
                connectCount++;
                if(connectCount >= 8){
                    handler.removeCallbacks(enableToSend);
                    EventBus.getDefault().post(new EventBusTag(), "TAG_BLECONNECTREOPEN");
                }

            }
        }

        @Override
        public void disConnect() {
            int watchType = SPCommon.newInstance().getWatchType();
            if (watchType == 1) {
                // Every disconnect, including one during a retry chain, ends here with state 0, a
                // failure event and the polling timer stopped.
                S2BleManager.getInstance().timePiece(0);
                if (BleStatus.getInstance().isSyn() == 1) {
                    BleStatus.getInstance().setSyn(0);
                }
                String mac = BluetoothConfig.getDefaultMac(App.getInstance());
                LogUtil.e("LLLLL连接失败");
                if (mac != null && mac.length() > 0) {
                    if (!isReconnect) {
                        handler.removeCallbacks(enableToSend);
                        // The first retry is posted to the handler, and later ones come from
                        // handler.postDelayed on the same thread. isReconnect, set inside
                        // enableToSend and cleared in onEnableToSend, keeps further disconnects
                        // from starting a second chain. The state is 0 before the retry runs,
                        // else it may still see 2 and not retry at all.
                        BleStatus.getInstance().setConnectState(0);
                        handler.post(enableToSend);
                    }
                }

                stopTimer();
                BleStatus.getInstance().setConnectState(0);
                EventBus.getDefault().post(new EventBusTag(), "TAG_BLECONNECTFAILED");
                // Re-arms toSyn so the next successful connection runs one sync.
                BleStatus.getInstance().setAuto(true);
                countok = 0;
                connectCount = 0;
                isok = false;
            }
        }

        @Override
        public void onEnableToSend() {
            int watchType = SPCommon.newInstance().getWatchType();
            if (watchType == 1) {
                LogUtil.e("LLLLL连接成功");
                BleStatus.getInstance().setSyn(0);
                isReconnect = false;
                recLen = 60;
                // stopTimer must come first: scheduling a TimerTask that was already scheduled
                // throws IllegalStateException, and stopTimer nulls both so startTimer builds new
                // ones.
                stopTimer();
                startTimer();
                handler.removeCallbacks(enableToSend);
                // Success is announced and a sync started only when moving into state 2, so
                // repeated callbacks while connected do not sync again.
                if (BleStatus.getInstance().getConnectState() != 2) {
                    BleStatus.getInstance().setConnectState(2);
                    EventBus.getDefault().post(new EventBusTag(), "TAG_BLECONNECTSUCCESS");
                    toSyn();
                }
                countok = 0;
                connectCount = 0;
                isok = false;
            }
        }

        @Override
        public void actionDataAvailable(byte[] bytes) {
            // Incoming data and write results are dropped unless the link is in state 2.
            if (BleStatus.getInstance().getConnectState() != 2) return;
            int watchType = SPCommon.newInstance().getWatchType();
            if (watchType == 1) {
                S2BleManager.getInstance().actionDataAvailable(bytes);
            }
        }

        @Override
        public void actionGattWriteResult(int i) {
            if (BleStatus.getInstance().getConnectState() != 2) return;
            int watchType = SPCommon.newInstance().getWatchType();
            if (watchType == 1) {
                S2BleManager.getInstance().actionGattWriteResult(i);
            }
        }
    };

    /**
     * 蓝牙接收内容回调
     */
    private BlueToothReceiveListener blueToothReceiveListener = new BlueToothReceiveListener() {
        @Override
        public void feedBackButton(String code) {
            // A press within 300 ms of the last accepted one is ignored. timepiece updates only
            // for accepted presses, so the window is measured from those.
            if (System.currentTimeMillis() - timepiece < 300)
                return;
            LogUtil.e("feedBackButton:" + code);
            timepiece = System.currentTimeMillis();
            // Codes are matched on their last two characters, and each of these suffixes is
            // distinct. Every branch calls timePiece, and every accepted press ends by posting
            // TAG_ENDCALL.
            if (code.endsWith("06")) {

                S2BleManager.getInstance().timePiece(0);
                EventBus.getDefault().post(new EventBusTag(), "TAG_TAKEPICTUREBLE");
                BleStatus.getInstance().OpenCamera();

            } else if (code.endsWith("07")) {//播放暂停
                BleStatus.getInstance().getMusicPlay().controllerStartAndStop();
                BleStatus.getInstance().isHome();
                S2BleManager.getInstance().timePiece(0);
                EventBus.getDefault().post(new EventBusTag(), "TAG_OPENMUSICHELP");
            } else if (code.endsWith("08")) {//下一首
                BleStatus.getInstance().getMusicPlay().nextMusic();
                S2BleManager.getInstance().timePiece(0);
                BleStatus.getInstance().isHome();
                EventBus.getDefault().post(new EventBusTag(), "TAG_OPENMUSICHELP");
            } else if (code.endsWith("09")) {//上一首
                BleStatus.getInstance().getMusicPlay().lastMusic();
                S2BleManager.getInstance().timePiece(0);
                BleStatus.getInstance().isHome();
                EventBus.getDefault().post(new EventBusTag(), "TAG_OPENMUSICHELP");
            } else if (code.endsWith("02")) {
                S2BleManager.getInstance().timePiece(0);
            } else if (code.endsWith("01")) {
                S2BleManager.getInstance().timePiece(0);
            } else if (code.endsWith("0e")) {
                S2BleManager.getInstance().timePiece(2);
            } else if (code.endsWith("04")) {
                S2BleManager.getInstance().timePiece(0);
            } else if (code.endsWith("0a")) {  //开启闹钟
                S2BleManager.getInstance().timePiece(0);
                BleStatus.getInstance().startAlarm(true);
            } else if (code.endsWith("0b")) {  //定位
                S2BleManager.getInstance().timePiece(0);
                // The getIsLove setting picks between sending info over the network and starting a
                // location fix.
                if (SPCommon.newInstance().getIsLove()) {
                    NetWorkManager.getInstance().send_info();
                } else {
                    AMapLocationManage.getInstance().startLocation(true);
                }
            } else if (code.endsWith("86")) {
                S2BleManager.getInstance().timePiece(2);
            } else if (code.endsWith("87")) {
                S2BleManager.getInstance().timePiece(1);
            } else {
                S2BleManager.getInstance().timePiece(0);
            }
            EventBus.getDefault().post(new EventBusTag(), "TAG_ENDCALL");

        }

        @Override
        public void receiveMessage(String value, int type) {

        }

    };

    //倒计时秒数
    private int recLen = 50;

    /**
     * isAuto works as a one-shot gate: cleared here before starting the sync service and set again
     * only in disConnect, so a link gets at most one automatic sync.
     */
    private synchronized void toSyn() {
        if (BleStatus.getInstance().isAuto()) {
            BleStatus.getInstance().setAuto(false);
            S2BleSynService.startBleSyn(App.getInstance(), false);
        }
    }

    /**
     * 开始定时器
     */
    private void startTimer() {
        // The task runs on the Timer's own thread, once per second after a 1 s delay. It counts
        // recLen down and, on reaching 0, queues a count request only when connected, not syncing
        // and not isCorrect, then restarts the count at 50.
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtil.e("" + recLen);
                    recLen--;
                    if (recLen == 0) {
                        if (BleStatus.getInstance().getConnectState() == 2
                                && BleStatus.getInstance().isSyn() != 1
                                && !BleStatus.getInstance().isCorrect()) {
                            S2BleManager.getInstance().addBleRequest(new SportSleepCount(commandResultCallback, 1, 0));
                        }
                        recLen = 50;
                    }
                }
            };
        }
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }


    /**
     * A sync in progress or an isCorrect status stops the chain at any step.
     */
    private BaseCommand.CommandResultCallback commandResultCallback = new BaseCommand.CommandResultCallback() {
        @Override
        public void onSuccess(BaseCommand baseCommand) {
            if (BleStatus.getInstance().isSyn() == 1) {
                return;
            }
            if (BleStatus.getInstance().isCorrect()) return;
            if (baseCommand instanceof SportSleepCount) {
                // After a count result, waits 300 ms, then asks for as many records as the watch
                // reported. A count of 0 ends the chain with no data request and no clear.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        long count = GlobalVarManager.getInstance().getSportCount();
                        if (GlobalVarManager.getInstance().getSportCount() > 0) {
                            getSportData(count);
                        }
                    }
                }, 300);
            } else if (baseCommand instanceof GetSportData) {
                // A null record list ends the chain without clearing data on the watch.
                if (GlobalDataManager.getInstance().getSportsDatas() == null) {
                    return;
                }
                for (SportsData sportsData : GlobalDataManager.getInstance().getSportsDatas()) {
                    // Records are grouped by the day string built from the timestamp in seconds
                    // times 1000. A record for a day that already has a row is added to it: a row
                    // with 1000 steps plus a record with 250 gives 1250. Calorie and distance add
                    // up the same way, with distance taken from sport_energy.
                    List<ZSStep> steps = DBHelper.getInstance()
                            .getDaoSession()
                            .getZSStepDao()
                            .queryBuilder()
                            .where(ZSStepDao.Properties.StepTimeString.eq(ToolUtil.savepublishday(sportsData.sport_time_stamp * 1000L)))
                            .list();
                    ZSStep zsStep;
                    if (steps.size() > 0) {
                        zsStep = steps.get(0);
                        zsStep.setCalorie(zsStep.getCalorie() + sportsData.sport_cal);
                        zsStep.setDistance(zsStep.getDistance() + sportsData.sport_energy);
                        zsStep.setStep(zsStep.getStep() + sportsData.sport_steps);
                        zsStep.setStepTimeString(ToolUtil.savepublishday(sportsData.sport_time_stamp * 1000L));
                        zsStep.setStepTime(sportsData.sport_time_stamp * 1000L);

                    } else {
                        zsStep = new ZSStep();
                        zsStep.setCalorie(sportsData.sport_cal);
                        zsStep.setDistance(sportsData.sport_energy);
                        zsStep.setStep(sportsData.sport_steps);
                        zsStep.setStepTimeString(ToolUtil.savepublishday(sportsData.sport_time_stamp * 1000L));
                        zsStep.setStepTime(sportsData.sport_time_stamp * 1000L);

                    }
                    // Elements 0, 1 and 2 are compared in turn, so a row is written only when the
                    // record's values are not after today's. For example, {y, 3, 9} against {y, 3,
                    // 10} saves, {y, 4, 1} does not.
                    int[] nowTime = ToolUtil.getYMD(new Date());
                    int[] todoTime = ToolUtil.getYMD(new Date(sportsData.sport_time_stamp * 1000L));

                    // only days up to today are saved
                    if (todoTime[0] < nowTime[0]) {
                        DBHelper.getInstance()
                                .getDaoSession()
                                .getZSStepDao()
                                .insertOrReplaceInTx(zsStep);
                    } else if (todoTime[0] == nowTime[0]) {
                        if (todoTime[1] < nowTime[1]) {
                            DBHelper.getInstance()
                                    .getDaoSession()
                                    .getZSStepDao()
                                    .insertOrReplaceInTx(zsStep);
                        } else if (todoTime[1] == nowTime[1] && todoTime[2] <= nowTime[2]) {
                            DBHelper.getInstance()
                                    .getDaoSession()
                                    .getZSStepDao()
                                    .insertOrReplaceInTx(zsStep);
                        }

                    }

                    // Both step events are posted for every record, whether or not its row was
                    // written.
                    EventBus.getDefault().post(new EventBusTag(), "TAG_STEPCHANGE");
                    EventBus.getDefault().post(new EventBusTag(), "TAG_STEPHOME");
                }

                // The watch's sport data is cleared once all returned records have been handled,
                // including records that were not saved.
                S2BleManager.getInstance().addBleRequest(new ClearSportData(new BaseCommand.CommandResultCallback() {
                    @Override
                    public void onSuccess(BaseCommand baseCommand) {
                        LogUtil.e("删除运动成功");
                    }

                    @Override
                    public void onFail(BaseCommand baseCommand) {
                        LogUtil.e("删除运动失败");
                    }
                }));
            }
        }

        @Override
        public void onFail(BaseCommand baseCommand) {
            // A failed count or data request is retried at once with a new count request, as long
            // as the link is in state 2, no sync is running and isCorrect is false.
            if (BleStatus.getInstance().getConnectState() != 2)
                return;
            if (BleStatus.getInstance().isSyn() == 1) {
                return;
            }
            if (BleStatus.getInstance().isCorrect()) return;
            if (baseCommand instanceof SportSleepCount || baseCommand instanceof GetSportData) {
                S2BleManager.getInstance().addBleRequest(new SportSleepCount(commandResultCallback, 1, 0));
            }
        }
    };

    private void getSportData(long count) {
        LogUtil.e("运动条数" + count);
        // The long count is cast to int for the request.
        S2BleManager.getInstance().addBleRequest(new GetSportData(commandResultCallback, (int) count));
    }

}
