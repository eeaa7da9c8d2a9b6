/*
 * Runs the bind and data session with an S2c band through a shared protocol client and stores the
 * results. boundDevice() sends an end-bound command. Its success triggers a device-time write, and
 * that success marks the link connected (state 2), posts the connect-state event, cancels the
 * shared connect timeout and logs a history row. Step responses are filtered and merged into the
 * step table by their time string. A separate stopwatch runs a 10 ms Timer whose ticks are counted
 * on a Handler and pushed to an optional listener.
 */
package com.fenvovel.lanzoom.S2c.blue;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ToolUtil;
import com.fenvovel.bluetooth.sdk.utils.BluetoothUtils;
import com.fenvovel.lanzoom.S2c.blue.response.S2cCommandResponse;
import com.fenvovel.lanzoom.S2c.blue.response.S2cResponseEnum;
import com.fenvovel.lanzoom.S2c.blue.response.S2cStepResponse;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.bean.ZSConnectHistory;
import com.fenvovel.lanzoom.bean.ZSStep;
import com.fenvovel.lanzoom.common.helper.BleManagerBase;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.utils.EventBusTag;
import com.fenvovel.lanzoom.dao.ZSStepDao;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;

public class S2cBleManager implements S2cStepResponse, S2cCommandResponse {

    private static S2cBleManager bluManager;
    private static S2cProtocolClient mProtocal;
    private static S2cCorrectTimeClient correctTimeClient;

    /**
     * Times of the last accepted boundDevice() call and the last handled time-write success, used
     * to drop repeats within 300 ms.
     */
    private long timepiece, synTimepiece;

    public static S2cBleManager getInstance() {
        if (bluManager == null) {
            synchronized (S2cBleManager.class) {
                if (bluManager == null) {
                    bluManager = new S2cBleManager();
                }
            }
        }
        return bluManager;
    }

    /**
     * Replaces both clients unconditionally and drops any that the lazy getters built earlier;
     * without this call the getters still build them on first use.
     */
    public void init() {
        correctTimeClient = new S2cCorrectTimeClient();
        mProtocal = new S2cProtocolClient(App.getInstance());
    }

    public static S2cProtocolClient getProtocal() {
        if (mProtocal == null) {
            synchronized (S2cBleManager.class) {
                if (mProtocal == null) {
                    mProtocal = new S2cProtocolClient(App.getInstance());
                }
            }
        }
        return mProtocal;
    }

    public static S2cCorrectTimeClient getCorrectTime() {
        if (correctTimeClient == null) {
            synchronized (S2cBleManager.class) {
                if (correctTimeClient == null) {
                    correctTimeClient = new S2cCorrectTimeClient();
                }
            }
        }
        return correctTimeClient;
    }

    public void boundDevice() {
        // Calls within 300 ms of the last one are dropped.
        if (System.currentTimeMillis() - timepiece < 300) {
            return;
        }
        timepiece = System.currentTimeMillis();
        S2cBleManager.getProtocal().EndBound(S2cBleManager.this);
        LogUtil.e("小明，连接了几次啊");
    }

    public void getNowStep() {
        S2cBleManager.getProtocal().getNowStep(S2cBleManager.this);
    }

    public void getStep() {
        // Requests history with 3; only the GETMOVESTEP response whose day value is 3 chains the
        // battery read.
        S2cBleManager.getProtocal().getStep(3, S2cBleManager.this);
    }

    /**
     * On failure nothing here continues the chain, so a failed end-bound or time write never
     * reaches the connected state.
     */
    @Override
    public void onResponseFail(Object obj) {

    }

    @Override
    public void onResponseSuccess(Object... obj) {
        S2cResponseEnum s2cResponseEnum = (S2cResponseEnum) obj[0];
        switch (s2cResponseEnum) {
            case ENDBOUND:
                LogUtil.e("S2c 结束绑定成功");
                // Second step of binding; the success of the time write is handled in the next
                // case.
                S2cBleManager.getProtocal().setDeviceTime(S2cBleManager.this);
                break;
            case SETDEVICETIME:
                // Duplicate time-write successes within 300 ms are dropped, so the state change,
                // the event and the history row happen once.
                if (System.currentTimeMillis() - synTimepiece < 300) {
                    return;
                }
                synTimepiece = System.currentTimeMillis();
                BleStatus.getInstance().setConnectState(2);
                EventBus.getDefault().post(new EventBusTag(2), "TAG_BLECONNECTSTATE");
                // Cancels the pending connect timeout so it cannot fire after the connection is
                // established.
                BluetoothUtils.getHandler().removeCallbacks(BleManagerBase.getInstance().timeOutCallBack);
                ZSConnectHistory history = new ZSConnectHistory(System.currentTimeMillis(), "连接成功", 2);
                DBHelper.getInstance().getDaoSession().getZSConnectHistoryDao().insertOrReplace(history);
                LogUtil.e("S2c 写入设备时间");
                break;
        }
    }

    @Override
    public void onStepResponseSuccess(Object... m) {
        // Step responses carry the enum at m[0] and the ZSStep at m[1]; GETMOVESTEP also carries
        // the day value as an Integer at m[2].
        S2cResponseEnum s2cResponseEnum = (S2cResponseEnum) m[0];
        switch (s2cResponseEnum) {
            case GETMOVESTEP:
                int stepDay = (int) m[2];
                ZSStep step = (ZSStep) m[1];
                if (!step.getStepTimeString().contains("1970")) {
                    saveStep(step);
                }
                LogUtil.e("S2c 获取历史步数数据");
                // Other day values only save their record; day 3 also requests the battery level.
                if (stepDay == 3)
                    S2cBleManager.getProtocal().getElectric(S2cBleManager.this);
                break;
            case GETNOWSTEP:
                ZSStep stepNow = (ZSStep) m[1];
                if (!stepNow.getStepTimeString().contains("1970")) {
                    saveStep(stepNow);
                }
                LogUtil.e("S2c 获取今日数据");
                break;
            case DELETESTEP:
                LogUtil.e("S2c 删除步数");
                BleManagerBase.getInstance().stepStopTimer();
                BleManagerBase.getInstance().stepStartTimer();
                break;
        }
    }

    @Override
    public void onStepResponseFail(Object obj) {

    }

    /**
     * Synchronized so that saves from different threads cannot both miss the lookup and insert the
     * same time string twice.
     */
    private synchronized void saveStep(ZSStep freshStep) {
        try {
            ZSStepDao stepDao = DBHelper.getInstance().getDaoSession().getZSStepDao();
            List<ZSStep> history = stepDao.queryBuilder().where(ZSStepDao.Properties.StepTimeString.eq(freshStep.getStepTimeString())).list();
            ZSStep oldStep;
            // An existing row is updated in place so that its key is kept and insertOrReplace
            // overwrites it instead of adding a duplicate; only the first match is used.
            if (history.size() > 0) {
                oldStep = history.get(0);
                oldStep.setCalorie(freshStep.getCalorie());
                oldStep.setDistance(freshStep.getDistance());
                oldStep.setStep(freshStep.getStep());
                oldStep.setStepTimeString(freshStep.getStepTimeString());
                oldStep.setStepTime(freshStep.getStepTime());
            } else {
                oldStep = freshStep;
            }
            int[] today = ToolUtil.getYMD(new Date());
            int[] iscal = ToolUtil.getYMD(new Date(freshStep.getStepTime()));
            // Stores the record only when its date array is not after today's, compared field by
            // field from index 0. For example, {y,5,11} against today {y,5,10} fails all three
            // clauses and is skipped, while {y,4,30} passes the second clause.
            if ((iscal[0] < today[0]) || (iscal[0] == today[0] && iscal[1] < today[1])
                    || (iscal[0] == today[0] && iscal[1] == today[1] && iscal[2] <= today[2]))
                DBHelper.getInstance().getDaoSession().getZSStepDao().insertOrReplaceInTx(oldStep);
            // Both events are posted even when the record was not stored.
            EventBus.getDefault().post(new EventBusTag(), "TAG_STEPCHANGE");
            EventBus.getDefault().post(new EventBusTag(), "TAG_STEPHOME");
        } catch (Exception e) {
            // Any exception is only logged; if it was thrown before the posts, the events are not
            // sent.
            LogUtil.e("onStep空异常");
        }
    }


    protected Handler handler = new Handler();
    private long timecount = 0;
    /**
     * Created on the thread that first builds the singleton, so the listener calls below run on
     * that thread's looper.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (timeListener != null) {
                    // Ticks still queued after stopTimer() nulls mTimer are dropped here, so the
                    // displayed count stops at once.
                    if (mTimer != null) {
                        // Shows the count and then increments it, so the first tick after a start
                        // displays the value set by timePiece(2, …).
                        timeListener.setText(timecount++);
                        timeListener.setTextColor(Color.parseColor("#229BFC"));
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    private Timer mTimer;
    private TimerTask mTimerTask;
    private boolean orTimer;

    private void startTimer() {
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    timeHandler.sendEmptyMessage(1);
                }
            };
        }

        if (mTimer == null) {
            mTimer = new Timer();
        }

        // Fires at once and then every 10 ms, so timecount rises by one per tick while the timer
        // runs.
        mTimer.schedule(mTimerTask, 0, 10);
    }

    /**
     * Both are nulled after cancel because a cancelled Timer or TimerTask cannot be scheduled
     * again; startTimer() then builds new ones.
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

    public interface TimePieceListener {
        void setText(Long txt);

        void setTextColor(int color);

        void OnSave(Long timecount);
    }

    private TimePieceListener timeListener;

    /**
     * Type 1 only resets the display. Type 2 toggles start and stop from the given count and
     * reports the stop time through OnSave. Types 0 and 3 stop the timer and zero the count, then
     * after 500 ms set the color to grey or blue. Other values do nothing.
     */
    public void timePiece(int type, long timecount) {
        if (type == 1) {
            if (timeListener != null) {
                timeListener.setText((long) 0);
                timeListener.setTextColor(Color.parseColor("#229BFC"));
            }
        } else if (type == 2) {
            // The passed count is applied on both start and stop, so a stop also overwrites the
            // running count.
            this.timecount = timecount;
            if (orTimer) {
                stopTimer();
                orTimer = false;
                if (timeListener != null)
                    timeListener.OnSave(System.currentTimeMillis());
            } else {
                startTimer();
                orTimer = true;
            }
        } else if (type == 0) {
            this.timecount = 0;
            stopTimer();
            orTimer = false;
            if (timeListener != null) {
                timeListener.setText(0L);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        timeListener.setTextColor(Color.parseColor("#d8d8d8"));
                    }
                }, 500);
            }
        } else if (type == 3) {
            this.timecount = 0;
            stopTimer();
            orTimer = false;
            if (timeListener != null) {
                timeListener.setText(0L);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        timeListener.setTextColor(Color.parseColor("#229BFC"));
                    }
                }, 500);

            }
        }
    }

    public void setTimePieceListener(TimePieceListener timeListener) {
        this.timeListener = timeListener;
    }
}
