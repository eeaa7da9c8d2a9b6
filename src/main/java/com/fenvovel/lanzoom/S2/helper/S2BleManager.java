/*
 * Process-wide helper for the S2 device. It turns ZSShake database rows into vibration settings,
 * sends commands through AppsBluetoothManager, runs a stopwatch and relays BLE callbacks to one
 * registered listener. The stopwatch is a Timer firing every 10 ms. Its ticks are posted as
 * message 1 to timeHandler, which advances timecount and pushes the value to the
 * TimePieceListener. timePiece drives it: code 1 toggles start and stop, and codes 0 and 2 reset.
 * orTimer, mTimer, mTimerTask and timecount are shared across these paths.
 */
package com.fenvovel.lanzoom.S2.helper;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.sdk.bluetooth.bean.NotifyInfo;
import com.sdk.bluetooth.manage.AppsBluetoothManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.bean.ZSShake;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.dao.ZSShakeDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class S2BleManager {


    private static S2BleManager bluManager;

    /**
     * Lazily creates the shared instance on first call. Both Handler fields are then bound to the
     * Looper of that calling thread.
     */
    public static S2BleManager getInstance() {
        if (bluManager == null) {
            synchronized (S2BleManager.class) {
                if (bluManager == null) {
                    bluManager = new S2BleManager();
                }
            }
        }
        return bluManager;
    }

    protected Handler handler = new Handler();

    private List<NotifyInfo> notifyInfos = new ArrayList<>();

    /**
     * Rebuilds notifyInfos from scratch. Every row whose WatchType is 3 and whose selectPosition
     * is not negative becomes one NotifyInfo.
     */
    public void setNotifyInfos() {
        notifyInfos.clear();
        List<ZSShake> zsShakes = DBHelper.getInstance().getDaoSession().getZSShakeDao().queryBuilder().
                where(ZSShakeDao.Properties.WatchType.eq(3)).
                list();

        for (int i = 0; i < zsShakes.size(); i++) {
            ZSShake zsShake = zsShakes.get(i);
            String title = zsShake.getTitle();
            Integer selectPosition = zsShake.getSelectPosition();
            // selectPosition maps to a count string in bands of three: 0 to 2 gives "1", 3 to 5
            // gives "3", and 6 and above gives "5". For example, 4 yields "3".
            if (selectPosition >= 0) {
                String nums = "1";
                if (selectPosition < 3) {
                    nums = "1";
                } else if (selectPosition < 6) {
                    nums = "3";
                } else {
                    nums = "5";
                }
                NotifyInfo notifyInfo = new NotifyInfo(title, zsShake.getIconNo(), nums);
                notifyInfos.add(notifyInfo);
            }
        }
    }

    /**
     * Returns {1, count} from the first row titled with the app string whose selectPosition is not
     * negative, using the same bands, so selectPosition 7 gives {1, 5}. With no such row it stays
     * {0, 0}.
     */
    public Integer[] getAppNotify() {
        Integer[] notify = new Integer[]{0, 0};
        List<ZSShake> zsShakes = DBHelper.getInstance().getDaoSession().getZSShakeDao().queryBuilder().
                where(ZSShakeDao.Properties.Title.eq(ResourceHelper.getString(R.string.app))).
                list();

        for (int i = 0; i < zsShakes.size(); i++) {
            ZSShake zsShake = zsShakes.get(i);
            Integer selectPosition = zsShake.getSelectPosition();
            if (selectPosition >= 0) {
                int nums = 1;
                if (selectPosition < 3) {
                    nums = 1;
                } else if (selectPosition < 6) {
                    nums = 3;
                } else {
                    nums = 5;
                }
                notify[0] = 1;
                notify[1] = nums;
                return notify;
            }
        }
        return notify;
    }

    /**
     * Returns the field itself, so a later setNotifyInfos clears and refills the list callers
     * hold.
     */
    public List<NotifyInfo> getNotifyInfos() {
        return notifyInfos;
    }

    public S2BleManager() {

    }

    /**
     * 发送命令
     */
    public void addBleRequest(BaseCommand command) {
        // Any exception from sending is caught and only logged, so callers get no failure signal.
        try {
            AppsBluetoothManager.getInstance(App.getInstance()).sendCommand(command);
        } catch (Exception e) {
            LogUtil.e("避免错误的发生");
        }
    }

    /**
     * 判断是否是主线程
     */
    public boolean isMainThread() {
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    /**
     * 在主线程中执行runnable
     */
    public void runOnMainThread(Runnable runnable) {
        // Runs inline on the main thread. Otherwise it posts to handler, which reaches the main
        // thread only if the singleton was created there.
        if (isMainThread()) {
            runnable.run();
        } else {
            if (handler != null) {
                handler.post(runnable);
            }
        }
    }

    public void reConnect() {
        Intent intent = new Intent(App.getInstance(), S2BleService.class);
        intent.putExtra("isReconnect", true);
        App.getInstance().startService(intent);
    }

    private boolean orTimer;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Counts 10 ms ticks, roughly 100 per second. It survives a pause and is zeroed only by codes
     * 0 and 2.
     */
    private long timecount = 0;

    private void startTimer() {
        // Both objects are reused only while non-null. stopTimer nulls them because a cancelled
        // Timer or TimerTask cannot be scheduled again.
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
        // 立即开始，每10毫秒执行一次
        mTimer.schedule(mTimerTask, 0, 10);
    }

    /**
     * Drops the timer and task but keeps timecount, so the next start resumes from the paused
     * value.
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

    public void timePiece(int code) {
        // While running, code 1 pauses and passes the current wall-clock milliseconds to OnSave,
        // not timecount. While stopped, it starts ticking and turns the text blue.
        if (code == 1) {
            if (orTimer) {
                stopTimer();
                orTimer = false;
                if (timeListener != null) {
                    timeListener.OnSave(System.currentTimeMillis());

                }
            } else {
                startTimer();
                if (timeListener != null) {
                    timeListener.setTextColor(Color.parseColor("#229BFC"));
                }
                orTimer = true;

            }
        } else if (code == 0 || code == 2) {
            // Codes 0 and 2 both stop, zero timecount and show 0. Code 2 turns the text blue at
            // once, while 0 turns it grey after 500 ms. Other codes do nothing.
            stopTimer();
            timecount = 0;
            orTimer = false;
            if (timeListener != null) {
                timeListener.setText(0L);
            }
            if (code == 2) {
                if (timeListener != null) {
                    timeListener.setTextColor(Color.parseColor("#229BFC"));
                }
            } else if (code == 0) {
                if (timeListener != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            timeListener.setTextColor(Color.parseColor("#d8d8d8"));
                        }
                    }, 500);
                }
            }
        }
    }

    private TimePieceListener timeListener;

    public void setTimePieceListener(TimePieceListener timeListener) {
        this.timeListener = timeListener;
    }


    public interface TimePieceListener {
        void setText(Long time);

        void setTextColor(int textColor);

        void OnSave(Long time);
    }

    /**
     * Tick messages still queued after stopTimer are ignored because mTimer is then null.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //计时
                    if (timeListener != null) {
                        if (mTimer != null) {
                            // Post-increment shows the old value, so the first tick displays 0 and
                            // the tenth, about 90 ms in, shows 9.
                            timeListener.setText(timecount++);
                            timeListener.setTextColor(Color.parseColor("#229BFC"));
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    private SynUpdateListener synUpdateListener;

    /**
     * Does nothing when no listener is set. actionGattWriteResult follows the same rule.
     */
    public void actionDataAvailable(byte[] arr) {
        if (synUpdateListener == null) {
            return;
        }
        synUpdateListener.actionDataAvailable(arr);
    }

    public void actionGattWriteResult(int arr) {
        if (synUpdateListener == null) {
            return;
        }
        synUpdateListener.actionGattWriteResult(arr);
    }

    public void setSynUpdateListener(SynUpdateListener synUpdateListener) {
        this.synUpdateListener = synUpdateListener;

    }

    public interface SynUpdateListener {
        /**
         * BLE订阅数据返回
         */
        void actionDataAvailable(byte[] data);

        /**
         * BLE写入数据返回
         */
        void actionGattWriteResult(int status);

    }
}
