/*
 * Central singleton for an S4 watch's Bluetooth side: it holds the shared ProtocolClient and
 * CorrectTimeClient, handles the bind result, stores step records and reads notification settings.
 * Timer reports from the device arrive through onCountTimer, which turns them into a count of
 * hundredths of a second in timecount and passes the mode to timePiece. timePiece starts or stops
 * a 10 ms java.util.Timer whose ticks go through timeHandler, which counts timecount up or down
 * and pushes each value and colour to the registered TimePieceListener. init must run before
 * boundDevice, because boundDevice uses mProtocal directly.
 */
package com.fenvovel.lanzoom.S4.helper;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToolUtil;
import com.fenvovel.bluetooth.sdk.utils.BluetoothUtils;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S4.helper.blue.CorrectTimeClient;
import com.fenvovel.lanzoom.S4.helper.blue.ProtocolClient;
import com.fenvovel.lanzoom.S4.helper.blue.S4BleSynService;
import com.fenvovel.lanzoom.S4.helper.response.CommandResponse;
import com.fenvovel.lanzoom.S4.helper.response.CountDownAndTimerResponse;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.bean.ZSConnectHistory;
import com.fenvovel.lanzoom.bean.ZSShake;
import com.fenvovel.lanzoom.bean.ZSStep;
import com.fenvovel.lanzoom.common.helper.BleManagerBase;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.utils.EventBusTag;
import com.fenvovel.lanzoom.dao.ZSShakeDao;
import com.fenvovel.lanzoom.dao.ZSStepDao;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;

public class S4BleManager implements CountDownAndTimerResponse {

    private static S4BleManager bluManager;
    /**
     * Shared by every caller; init replaces it and registers this manager for timer reports, while
     * the lazily created instance in getProtocal is not registered, so onCountTimer only fires
     * after init.
     */
    private static ProtocolClient mProtocal;
    private static CorrectTimeClient correctTimeClient;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Elapsed or remaining time in hundredths of a second, shared by onCountTimer, timePiece and
     * the handler ticks.
     */
    private long timecount = 0;
    private TimePieceListener timeListener;
    public S4BleManager() {

    }

    public static S4BleManager getInstance() {
        if (bluManager == null) {
            synchronized (S4BleManager.class) {
                if (bluManager == null) {
                    bluManager = new S4BleManager();
                }
            }
        }
        return bluManager;
    }

    /**
     * Calling init again makes new clients and drops the old ones.
     */
    public void init() {
        correctTimeClient = new CorrectTimeClient();
        mProtocal = new ProtocolClient(App.getInstance());
        mProtocal.reveiverCountDownAndTimerResponse(this);
    }


    /**
     * type 1 is the counting-up display and type 2 the counting-down one; setText gets hundredths
     * of a second, while OnSave gets wall-clock milliseconds.
     */
    public interface TimePieceListener {
        void setText(Long timecount, int type);

        void setTextColor(int color, int type);

        void OnSave(Long timecount, int type);
    }

    public static ProtocolClient getProtocal() {
        if (mProtocal == null) {
            synchronized (S4BleManager.class) {
                if (mProtocal == null) {
                    mProtocal = new ProtocolClient(App.getInstance());
                }
            }
        }
        return mProtocal;
    }

    public static CorrectTimeClient getCorrectTime() {
        if (correctTimeClient == null) {
            synchronized (S4BleManager.class) {
                if (correctTimeClient == null) {
                    correctTimeClient = new CorrectTimeClient();
                }
            }
        }
        return correctTimeClient;
    }


    @Override
    public void onCountTimer(int mode, int hour, int minute, int second, int millisecond) {
        LogUtil.e("控制状态：" + mode + ",时:" + hour + ",分:" + minute + ",秒:" + second + ",毫秒:" + millisecond);
        // Example: hour 0, minute 1, second 5, millisecond 20 gives temp 65, so timecount is 65 *
        // 100 + 20 = 6520.
        int temp = minute * 60 + second + hour * 60 * 60;
        timecount = temp * 100 + millisecond;
        timePiece(mode);
    }

    /**
     * stopTimer runs first, so only one Timer ticks at a time and a fresh TimerTask is built,
     * since java.util.Timer refuses a task that was already scheduled or cancelled.
     */
    private void startTimer(final int type) {
        stopTimer();
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The type becomes msg.what, which tells the handler whether to count up or
                    // down.
                    timeHandler.sendEmptyMessage(type);
                }
            };
        }
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // Ticks every 10 ms, which matches the hundredth-of-a-second unit of timecount.
        mTimer.schedule(mTimerTask, 10, 10);
    }

    /**
     * Both fields go back to null; the handler checks mTimer and so ignores ticks still queued
     * after a stop.
     */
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
     * The no-argument Handler binds to the Looper of the thread that constructs the singleton, so
     * listener calls run on that thread, not the Timer thread.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && timeListener != null && mTimer != null) {
                // Post-increment shows the current value and then advances it, e.g. 6520 is shown
                // and the next tick shows 6521.
                timeListener.setText(timecount++, 1);
                timeListener.setTextColor(Color.parseColor("#229BFC"), 1);
            } else if (msg.what == 2 && timeListener != null && mTimer != null) {
                // When the countdown reaches zero it stops ticking, shows 0 and greys the text
                // half a second later.
                if (timecount == 0) {
                    stopTimer();
                    timeListener.setText(0l, 2);
                    BluetoothUtils.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            timeListener.setTextColor(Color.parseColor("#d8d8d8"), 2);
                        }
                    }, 500);
                } else if (timecount > 0) {
                    // Post-decrement shows the value and then lowers it, so the display reaches 0
                    // on the tick after it shows 1.
                    timeListener.setText(timecount--, 2);
                    timeListener.setTextColor(Color.parseColor("#229BFC"), 2);
                }
            }
            super.handleMessage(msg);
        }
    };

    // modes 1-6 drive the counting-up display (type 1), modes 17-22 the counting-down display (type 2)
    public void timePiece(int action) {
        switch (action) {
            // Refreshes the count-up display with the reported value and leaves the Timer as it
            // is.
            case 5: {
                if (timeListener != null) {
                    timeListener.setText(timecount, 1);
                    timeListener.setTextColor(Color.parseColor("#229BFC"), 1);
                }
            }
            break;
            // Stops ticking and shows the value the device reported, so the display matches the
            // watch.
            case 4: {
                stopTimer();
                if (timeListener != null) {
                    timeListener.setText(timecount, 1);
                    timeListener.setTextColor(Color.parseColor("#229BFC"), 1);
                }
            }
            break;
            case 3://开始计时
            // Both modes resume counting up from the timecount that onCountTimer just set.
            case 1: {
                startTimer(1);
                if (timeListener != null) {
                    timeListener.setTextColor(Color.parseColor("#229BFC"), 1);
                }
            }
            break;
            case 2: {//停止计时
                // Stops counting and reports the stop time through OnSave, leaving the text
                // unchanged.
                stopTimer();
                if (timeListener != null) {
                    timeListener.OnSave(System.currentTimeMillis(), 1);
                }
                if (timeListener != null) {
                    timeListener.setTextColor(Color.parseColor("#229BFC"), 1);
                }
                break;
            }
            case 6: {//保存计时
                // Stops, saves, shows the final value and greys the text after 500 ms.
                stopTimer();
                if (timeListener != null) {
                    timeListener.OnSave(System.currentTimeMillis(), 1);
                }
                if (timeListener != null) {
                    timeListener.setText(timecount, 1);
                    BluetoothUtils.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            timeListener.setTextColor(Color.parseColor("#d8d8d8"), 1);
                        }
                    }, 500);
                }
                break;
            }
            // Refreshes the countdown display with the reported value and leaves the Timer as it
            // is.
            case 21: {
                if (timeListener != null) {
                    timeListener.setText(timecount, 2);
                    timeListener.setTextColor(Color.parseColor("#229BFC"), 2);
                }
            }
            break;
            case 20: {
                // Stops the countdown and shows the value reported by the device.
                stopTimer();
                if (timeListener != null) {
                    timeListener.setText(timecount, 2);
                    timeListener.setTextColor(Color.parseColor("#229BFC"), 2);
                }
            }
            break;
            case 17:
            case 19: {//开始计时
                // Both modes count down from the reported value until the handler reaches zero.
                startTimer(2);
                if (timeListener != null) {
                    timeListener.setTextColor(Color.parseColor("#229BFC"), 2);
                }
            }
            break;
            case 18: {//停止计时
                // Stops the countdown without redrawing the value.
                stopTimer();
                if (timeListener != null) {
                    timeListener.setTextColor(Color.parseColor("#229BFC"), 2);
                }
            }
            break;
            case 22: {
                // Ends the countdown, shows the last value and greys it after 500 ms, like mode 6
                // but without OnSave.
                stopTimer();
                if (timeListener != null) {
                    timeListener.setText(timecount, 2);
                    BluetoothUtils.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            timeListener.setTextColor(Color.parseColor("#d8d8d8"), 2);
                        }
                    }, 500);
                }
                break;
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null makes the handler and timePiece skip all display
     * updates.
     */
    public void setTimePieceListener(TimePieceListener listener) {
        timeListener = listener;
    }



    public List<ZSShake> getNotifyInfos() {
        // Returns every shake row whose WatchType is 3.
        List<ZSShake> shakes = DBHelper.getInstance().getDaoSession().getZSShakeDao().queryBuilder().where(ZSShakeDao.Properties.WatchType.eq(3)).list();
        return shakes;
    }


    public List<ZSShake> getAppNotify() {
        // Matches rows by the localized app string resource, so the result depends on the current
        // language.
        List<ZSShake> shakes = DBHelper.getInstance().getDaoSession().getZSShakeDao().queryBuilder().where(ZSShakeDao.Properties.Title.eq(ResourceHelper.getString(R.string.app))).list();
        return shakes;
    }


    public void onStep(ZSStep step) {
        try {
            // An existing row with the same StepTimeString is reused, so the write updates that
            // row rather than adding a duplicate.
            List<ZSStep> steps = DBHelper.getInstance().getDaoSession().getZSStepDao().queryBuilder().where(ZSStepDao.Properties.StepTimeString.eq(step.getStepTimeString())).list();
            ZSStep saveStep;
            if (steps.size() > 0) {
                saveStep = steps.get(0);
                saveStep.setCalorie(step.getCalorie());
                saveStep.setDistance(step.getDistance());
                saveStep.setStep(step.getStep());
                saveStep.setStepTimeString(step.getStepTimeString());
                saveStep.setStepTime(step.getStepTime());
            } else {
                saveStep = step;
            }
            int[] curTime = ToolUtil.getYMD(new Date());
            // The three values from ToolUtil.getYMD are compared element by element, and a record
            // whose triple is later than today's is not stored.
            int[] stepTime = ToolUtil.getYMD(new Date(step.getStepTime()));
            if (stepTime[0] < curTime[0]) {
                DBHelper.getInstance().getDaoSession().getZSStepDao().insertOrReplaceInTx(saveStep);
            } else if (stepTime[0] == curTime[0] && stepTime[1] < curTime[1]) {
                DBHelper.getInstance().getDaoSession().getZSStepDao().insertOrReplaceInTx(saveStep);
            } else if (stepTime[0] == curTime[0] && stepTime[1] == curTime[1] && stepTime[2] <= curTime[2]) {
                DBHelper.getInstance().getDaoSession().getZSStepDao().insertOrReplaceInTx(saveStep);
            }
            // Both events are posted whether or not a row was written.
            EventBus.getDefault().post(new EventBusTag(), "TAG_STEPCHANGE");
            EventBus.getDefault().post(new EventBusTag(), "TAG_STEPHOME");
        } catch (Exception e) {
            // Any exception, including a null step, is logged and swallowed, and then no events
            // are posted.
            LogUtil.e("onStep空异常");
        }
    }

    public void boundDevice() {
        // mProtocal must already exist, from init or getProtocal, or this call throws a
        // NullPointerException.
        mProtocal.boundDevice(new CommandResponse() {
            @Override
            public void onSuccess() {
                // The sync service starts only when the auto flag is set, and the flag is cleared
                // first so a later success does not start it again.
                if (BleStatus.getInstance().isAuto()) {
                    BleStatus.getInstance().setAuto(false);
                    S4BleSynService.startBleSyn(App.getInstance());
                }
                mProtocal.sycnTime(null);
                // A state of 2 marks a connection; onFail sets 0, and both post the same event so
                // listeners re-read the state.
                BleStatus.getInstance().setConnectState(2);
                EventBus.getDefault().post(new EventBusTag(1), "TAG_BLECONNECTSTATE");
                // Restarts the step timer and cancels the pending connect timeout, since the
                // connection is now made.
                BleManagerBase.getInstance().stepStopTimer();
                BleManagerBase.getInstance().stepStartTimer();
                BluetoothUtils.getHandler().removeCallbacks(BleManagerBase.getInstance().timeOutCallBack);
                LogUtil.e("lanzooms4=蓝牙连接成功");
                // Each success or failure adds a connection history row stamped with the current
                // time.
                ZSConnectHistory history = new ZSConnectHistory(System.currentTimeMillis(), "连接成功", 2);
                DBHelper.getInstance().getDaoSession().getZSConnectHistoryDao().insertOrReplace(history);
            }

            @Override
            public void onFail() {
                // Setting auto back to true makes the next successful bind start the sync service
                // again.
                BleStatus.getInstance().setAuto(true);
                BleStatus.getInstance().setConnectState(0);
                EventBus.getDefault().post(new EventBusTag(1), "TAG_BLECONNECTSTATE");
                BleManagerBase.getInstance().stepStopTimer();
                LogUtil.e("lanzooms4=蓝牙连接失败");
                ZSConnectHistory history = new ZSConnectHistory(System.currentTimeMillis(), "连接失败", 0);
                DBHelper.getInstance().getDaoSession().getZSConnectHistoryDao().insertOrReplace(history);
            }
        });
    }




}
