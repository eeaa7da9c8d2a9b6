/*
 * Runs one sync pass with a connected watch over Bluetooth and saves what it reads into the local
 * database. A start intent registers the service for four kinds of protocol replies, sends the
 * watch-band, function and battery requests, and arms a 15-second timeout. The replies form a
 * chain. The function reply saves the three chosen functions and asks for the sedentary settings;
 * that reply is saved and asks for user info; the user-info reply saves the user, marks the sync
 * done, notifies listeners and requests step data. Alongside this, the watch-band reply fetches a
 * dial record over the network, and that result starts five image downloads.
 */
package com.fenvovel.lanzoom.S4.helper.blue;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ToolUtil;
import com.fenvovel.bluetooth.sdk.utils.BluetoothUtils;
import com.fenvovel.lanzoom.S4.helper.S4BleManager;
import com.fenvovel.lanzoom.S4.helper.response.CommandResponse;
import com.fenvovel.lanzoom.S4.helper.response.GetFunctionResponse;
import com.fenvovel.lanzoom.S4.helper.response.SedentaryResponse;
import com.fenvovel.lanzoom.S4.helper.response.UserInfoResponse;
import com.fenvovel.lanzoom.S4.helper.response.WatchBandIDResponse;
import com.fenvovel.lanzoom.bean.ZSDial;
import com.fenvovel.lanzoom.bean.ZSFunction;
import com.fenvovel.lanzoom.bean.ZSLongSit;
import com.fenvovel.lanzoom.bean.ZSUser;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.utils.EventBusTag;
import com.fenvovel.lanzoom.dao.ZSFunctionDao;
import com.fenvovel.lanzoom.dao.ZSLongSitDao;
import com.fenvovel.lanzoom.dao.ZSUserDao;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.simple.eventbus.EventBus;

/**
 * 功能：所有蓝牙订阅
 */

public class S4BleSynService extends IntentService implements ResultListener, GetFunctionResponse, UserInfoResponse, SedentaryResponse, WatchBandIDResponse {
    /**
     * Static so the static timeout runnable can report failure to the same listeners that
     * success() reaches.
     */
    private static volatile Set<BleSynServiceListener> listeners = new LinkedHashSet<>();
    /**
     * Guards getWatch so the watch-band request goes out at most once per pass; onHandleIntent
     * resets it at the start of each pass.
     */
    private boolean isWatch;
    /**
     * Static so the static timeout runnable can clear it as well as onUserInfo.
     */
    private static volatile boolean syncing;
    /**
     * Retries of the function request used in the current pass, capped at 3 by getFuntion and
     * reset to 0 at the start of each pass.
     */
    private int count;
    /**
     * Today's date taken when the pass starts; onUserInfo subtracts from its third part to step
     * back whole days for the step requests.
     */
    private int[] now;
    /**
     * Language flag sent with the dial request: it starts at "0" and getWatch sets it to "1" for a
     * non-Chinese locale.
     */
    private String is_en = "0";

    public S4BleSynService() {
        super("S4BleSynService");
    }

    /**
     * Each call queues one intent. IntentService handles queued intents one at a time on its
     * worker thread.
     */
    public static void startBleSyn(Context context) {
        Intent intent = new Intent(context, S4BleSynService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Repeat intents are dropped while a sync is running. The flag is cleared in onUserInfo,
        // at the end of the reply chain, or when the sync times out.
        if (syncing) {
            return;
        }
        // Setting this before any request is sent means an intent that was queued behind this one
        // returns at the check above.
        syncing = true;
        isWatch = false;
        now = ToolUtil.getYMD(new Date());
        // State 1 means in progress. The timeout treats anything other than 2 as unfinished.
        BleStatus.getInstance().setSyn(1);
        // The receivers are registered before any request is sent, so a fast reply already finds
        // this instance. onHandleIntent only starts requests and returns; the results arrive later
        // through these callbacks.
        S4BleManager.getProtocal().reveiverGetFunctionResponse(this);
        S4BleManager.getProtocal().reveiverUserInfoResponse(this);
        S4BleManager.getProtocal().reveiverSedentaryResponsee(this);
        S4BleManager.getProtocal().reveiverWatchBandIDResponse(this);
        // Resets the retry budget for the function request before its first attempt.
        count = 0;

        getWatch();
        getFuntion();
        S4BleManager.getProtocal().getBattery();

        // Removing before posting keeps only one timeout pending, even if an earlier pass left one
        // behind.
        BluetoothUtils.getHandler().removeCallbacks(timeOutCallBack);
        BluetoothUtils.getHandler().postDelayed(timeOutCallBack, 15000);
    }

    /**
     * If 15 seconds pass without onUserInfo setting state 2, the state goes back to 0, the guard
     * is cleared and every listener gets onSynFail.
     */
    private static Runnable timeOutCallBack = new Runnable() {
        @Override
        public void run() {
            if (BleStatus.getInstance().isSyn() != 2) {
                BleStatus.getInstance().setSyn(0);
                syncing = false;
                fail();
            }
        }
    };

    private void getFuntion() {
        S4BleManager.getProtocal().getFunction(new CommandResponse() {
            @Override
            public void onSuccess() {
                // A success cancels a retry that may still be waiting on the handler.
                BluetoothUtils.getHandler().removeCallbacks(failCallBack);
                LogUtil.e("999999999999:同步功能设置成功");
            }

            @Override
            public void onFail() {
                LogUtil.e("999999999999:同步功能设置失败");
                // Allows 3 retries, so at most 4 attempts per pass, each 500 ms after a failure.
                // Once the budget is used up nothing more is sent, and unless a reply still
                // arrives the pass ends through the timeout.
                if (count < 3) {
                    count++;
                    BluetoothUtils.getHandler().postDelayed(failCallBack, 500);
                }
            }
        });
    }

    /**
     * Per-instance retry task; it re-enters getFuntion, which checks the retry count again.
     */
    private Runnable failCallBack = new Runnable() {
        @Override
        public void run() {
            getFuntion();
        }
    };
    /**
     * The callback only logs the command result. The sedentary data itself arrives in onSedentary,
     * which was registered in onHandleIntent.
     */
    private void getSedentary() {
        S4BleManager.getProtocal().getSedentary(new CommandResponse() {
            @Override
            public void onSuccess() {
                LogUtil.e("999999999999:同步久坐成功");
            }

            @Override
            public void onFail() {
                LogUtil.e("999999999999:同步久坐失败");
            }
        });
    }

    /**
     * As with getSedentary, the data comes back through onUserInfo, and that reply is what
     * completes the pass.
     */
    private void getUserInfo() {
        S4BleManager.getProtocal().getUserInfo(new CommandResponse() {
            @Override
            public void onSuccess() {
                LogUtil.e("999999999999:同步用户信息成功");
            }

            @Override
            public void onFail() {
                LogUtil.e("999999999999:同步用户信息失败");
            }
        });
    }

    private synchronized void getWatch() {
        if (isWatch) {
            return;
        }
        // Compares only the language code of the current locale, so every Chinese variant keeps
        // is_en at its value and any other language sets "1".
        if (!getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            is_en = "1";
        }

        isWatch = true;
        S4BleManager.getProtocal().getWatchBand();
    }

    /**
     * 同步数据到本地数据库
     */
    private synchronized void synFunction(int type, int position) {
        // Position is the watch slot, from 1 to 3. The row that holds this slot now is freed
        // first, and then the function for the type code is marked selected at that slot. Example:
        // onGetFunction(5, 7, 0) puts the camera in slot 1 and music in slot 2, and leaves slot 3
        // empty because no branch matches 0.
        List<ZSFunction> functions = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder().where(ZSFunctionDao.Properties.SelectPosition.eq(position)).list();
        // Only the first row found for the slot is freed: it is set to unselected and position 0.
        if (functions.size() > 0) {
            functions.get(0).setIsSelect(false);
            functions.get(0).setSelectPosition(0);
            DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functions);
        }
        // Each type code picks one function row by its icon name. Types 4 and 11 both pick the
        // step icon.
        if (type == 3) {
            functions = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder().where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_timezone_no")).list();
            functions.get(0).setIsSelect(true);
            functions.get(0).setSelectPosition(position);
            DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functions);
        } else if (type == 2) {
            functions = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder().where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_date_no")).list();
            functions.get(0).setIsSelect(true);
            functions.get(0).setSelectPosition(position);
            DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functions);
        } else if (type == 9) {
            functions = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder().where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_jishi_no")).list();
            functions.get(0).setIsSelect(true);
            functions.get(0).setSelectPosition(position);
            DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functions);
        } else if (type == 5) {//拍照
            functions = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder().where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_camera_no")).list();
            functions.get(0).setIsSelect(true);
            functions.get(0).setSelectPosition(position);
            DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functions);
        } else if (type == 6) {
            functions = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder().where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_sou_no")).list();
            functions.get(0).setIsSelect(true);
            functions.get(0).setSelectPosition(position);
            DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functions);
        } else if (type == 7) {//音乐
            functions = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder().where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_music_no")).list();
            functions.get(0).setIsSelect(true);
            functions.get(0).setSelectPosition(position);
            DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functions);
        } else if (type == 8) {
            // A stored flag chooses between two icons for type 8.
            if (SPCommon.newInstance().getIsLove()) {//214手表
                functions = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder().where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_214_no")).list();
                functions.get(0).setIsSelect(true);
                functions.get(0).setSelectPosition(position);
                DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functions);
            } else {
                functions = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder().where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_location_no")).list();
                functions.get(0).setIsSelect(true);
                functions.get(0).setSelectPosition(position);
                DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functions);
            }
        } else if (type == 10) {
            // Type 10 is applied only when the stored watch type is 2. For other watch types the
            // slot stays empty after being freed above.
            if (SPCommon.newInstance().getWatchType() == 2) {//倒数计时
                functions = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder().where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_countdown_no")).list();
                functions.get(0).setIsSelect(true);
                functions.get(0).setSelectPosition(position);
                DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functions);
            }
        } else if (type == 11) {//步数
            functions = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder().where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_step_no")).list();
            functions.get(0).setIsSelect(true);
            functions.get(0).setSelectPosition(position);
            DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functions);
        } else if (type == 4) {
            functions = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder().where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_step_no")).list();
            functions.get(0).setIsSelect(true);
            functions.get(0).setSelectPosition(position);
            DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functions);
        }
    }

    public static void setBleServiceListener(BleSynServiceListener mBleServiceListener) {
        // The set is static and keeps insertion order, and adding the same listener twice has no
        // effect. removeBleServiceListener takes a listener out again.
        if (listeners != null) {
            listeners.add(mBleServiceListener);
        }
    }

    public static void removeBleServiceListener(BleSynServiceListener mBleServiceListener) {
        if (listeners != null) {
            listeners.remove(mBleServiceListener);
        }
    }

    private void success() {
        // Listeners are called in the order they were added.
        for (BleSynServiceListener listener : listeners) {
            listener.onSynSuccess();
        }
    }

    /**
     * Static because the static timeout runnable calls it.
     */
    private static void fail() {
        for (BleSynServiceListener listener : listeners) {
            listener.onSynFail();
        }
    }

    @Override
    public void onSuccess(Object... objects) {
        // The first argument tells which result this is: 0 carries a ZSDial record, and 1 only
        // leads to an event being posted.
        int index = (int) objects[0];
        if (index == 0) {
            ZSDial info = (ZSDial) objects[1];
            LogUtil.e("开始下载手表表盘");
            // The band type and strap id are stored before the image downloads start.
            SPCommon.newInstance().setWatchBandType(info.getWatch_type());
            SPCommon.newInstance().setWatchStrapId(info.getStrap_id());
            // Five downloads are started with fixed local file names, and each one reports back to
            // this listener.
            NetWorkManager.getInstance().DownloadImg(info.getStrap_pic(), "mosel_watch_bandimg.png", this);
            NetWorkManager.getInstance().DownloadImg(info.getNone_imgurl(), "mosel_watch_noneimg.png", this);
            NetWorkManager.getInstance().DownloadImg(info.getHour_url(), "mosel_watch_hourimg.png", this);
            NetWorkManager.getInstance().DownloadImg(info.getMin_url(), "mosel_watch_minimg.png", this);
            NetWorkManager.getInstance().DownloadImg(info.getSecond_url(), "mosel_watch_secondimg.png", this);
        } else if (index == 1) {
            LogUtil.e("图片下载成功");
            // Each index-1 result posts its own event, so subscribers to this tag can get one
            // event for each image.
            EventBus.getDefault().post(new EventBusTag(), "TAG_DOWNLOADBANDIMAGE");
        }
    }

    @Override
    public void onGetFunction(int function1, int function2, int function3) {
        LogUtil.e("999999999999:得到功能");
        // The three reported functions fill slots 1, 2 and 3 in that order.
        synFunction(function1, 1);
        synFunction(function2, 2);
        synFunction(function3, 3);
        // Carries the chain on: the sedentary reply leads to the user-info request.
        getSedentary();
    }

    @Override
    public void onError(String str) {

    }

    @Override
    public void onUserInfo(int sex, int height, int walk, int weight, int diff) {
        LogUtil.e("999999999999:得到用户信息");
        ZSUser user;
        // The user is kept as a single row with id 1, which is created here if it is missing.
        List<ZSUser> users = DBHelper.getInstance().getDaoSession().getZSUserDao().queryBuilder().where(ZSUserDao.Properties.Id.eq(1)).list();
        if (users.size() == 0) {
            user = new ZSUser();
            user.setId(1L);
        } else {
            user = users.get(0);
        }
        user.setSex(sex);
        user.setHeight(height);
        user.setWeight(weight);
        // The watch reports the step goal in hundreds, so a diff of 80 is stored as 8000 steps.
        user.setStepObject(diff * 100);
        user.setWalk(walk);
        DBHelper.getInstance().getDaoSession().getZSUserDao().insertOrReplace(user);

        // State 2 turns a timeout that still fires into a no-op. Listeners are told of success
        // before the step requests below are sent.
        BleStatus.getInstance().setSyn(2);
        syncing = false;
        success();
        // Goes back 1 to 4 days from the date saved at the start of the pass. day3sleep uses the
        // same offset as day3, so that date is requested twice.
        int[] day1 = ToolUtil.getDateNotNow(now[0], now[1], now[2] - 1);
        int[] day2 = ToolUtil.getDateNotNow(now[0], now[1], now[2] - 2);
        int[] day3 = ToolUtil.getDateNotNow(now[0], now[1], now[2] - 3);
        int[] day4 = ToolUtil.getDateNotNow(now[0], now[1], now[2] - 4);
        int[] day3sleep = ToolUtil.getDateNotNow(now[0], now[1], now[2] - 3);

        // 同步最近几天的步数
        S4BleManager.getProtocal().getStep(day1[0], day1[1], day1[2]);
        S4BleManager.getProtocal().getStep(day2[0], day2[1], day2[2]);
        S4BleManager.getProtocal().getStep(day3[0], day3[1], day3[2]);
        S4BleManager.getProtocal().getStep(day4[0], day4[1], day4[2]);
        S4BleManager.getProtocal().getStep(day3sleep[0], day3sleep[1], day3sleep[2]);

        // The pending timeout is cancelled only after the step requests have been sent.
        BluetoothUtils.getHandler().removeCallbacks(timeOutCallBack);
    }

    @Override
    public void onSedentary(ZSLongSit sit) {
        LogUtil.e("999999999999:得到久坐提醒");
        // When a row with id 1 exists, its saved name and interval replace the ones in the watch's
        // reply before the record is stored.
        List<ZSLongSit> sits = DBHelper.getInstance().getDaoSession().getZSLongSitDao().queryBuilder().where(ZSLongSitDao.Properties.Id.eq(1)).list();
        if (sits.size() > 0) {//更新
            sit.setSitName(sits.get(0).getSitName());
            sit.setIntervalMin(sits.get(0).getIntervalMin());
        }
        DBHelper.getInstance().getDaoSession().getZSLongSitDao().insertOrReplace(sit);
        // User info is requested last, so its reply is what ends the pass.
        getUserInfo();
    }

    @Override
    public void onWatchBandID(int watchModel, int watchBandType, String watchId) {
        // is_en was set in getWatch before the watch-band request, so the right language flag goes
        // with this request. The result comes back through onSuccess with index 0.
        NetWorkManager.getInstance().getDialImg(is_en, watchModel, this);
        SPCommon.newInstance().setWatchModel(watchModel);
        SPCommon.newInstance().setWatchID(watchId);
        // The band type from this reply is only logged; the stored band type comes from the dial
        // record in onSuccess.
        LogUtil.e("获取到表盘：" + watchModel + "  表带：" + watchBandType + " ID：" + watchId);
    }


    /**
     * Receives the result of each pass: onSynSuccess from onUserInfo, or onSynFail from the
     * timeout.
     */
    public interface BleSynServiceListener {
        public void onSynFail();
        public void onSynSuccess();
    }
}
