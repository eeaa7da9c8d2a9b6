/*
 * Runs one Bluetooth sync with an S2c watch as a chain of request and response steps: each
 * response handled in onResponseSuccess saves its data and sends the next request, going through
 * buttons 1 to 3, user info, step goal, device ID and unique code. The static sys flag and
 * BleStatus (1 in progress, 2 done, 0 failed) gate the chain, and a 15-second static timeout fails
 * it if the unique code never arrives. The device ID picks a watch model whose dial data is
 * fetched over the network, and onSuccess then downloads its images. Registered static listeners
 * hear of progress and failure.
 */
package com.fenvovel.lanzoom.S2c.blue;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ToolUtil;
import com.fenvovel.bluetooth.sdk.utils.BluetoothUtils;
import com.fenvovel.lanzoom.S2c.blue.response.S2cCommandResponse;
import com.fenvovel.lanzoom.S2c.blue.response.S2cResponseEnum;
import com.fenvovel.lanzoom.bean.ZSDial;
import com.fenvovel.lanzoom.bean.ZSFunction;
import com.fenvovel.lanzoom.bean.ZSUser;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.utils.EventBusTag;
import com.fenvovel.lanzoom.dao.ZSFunctionDao;
import com.fenvovel.lanzoom.dao.ZSUserDao;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.simple.eventbus.EventBus;

/**
 * Acts as both the Bluetooth command callback (onResponseSuccess) and the network callback
 * (onSuccess), so the same instance receives every step of one sync.
 */
public class S2cBleSynService extends IntentService implements ResultListener, S2cCommandResponse {

    public S2cBleSynService() {
        super("S2cBleSynService");
    }
    private static volatile Set<BleSynServiceListener> listeners = new LinkedHashSet<>();
    /**
     * Language flag passed to getDialImg: stays "0" for a Chinese locale and becomes "1" for any
     * other language.
     */
    private String is_en = "0";

    public static void startBleSyn(Context context) {
        Intent intent = new Intent(context, S2cBleSynService.class);
        context.startService(intent);
    }

    /**
     * Static so it holds across service instances and the static timeout can clear it; true from
     * the start of a sync until UNIQUECODE or the timeout resets it.
     */
    private static volatile boolean sys=false;

    /**
     * Per-sync guard, reset in onHandleIntent, so getWatch sends the dial request at most once per
     * sync.
     */
    private boolean isWatch = false;

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        // While a sync is in progress, new start requests are dropped. The flag is cleared when
        // the unique code arrives or the sync times out.
        if(sys){
            return;
        }
        // Set before any request goes out, so a second start intent queued behind this one returns
        // at the check above.
        sys=true;
        isWatch = false;
        BleStatus.getInstance().setSyn(1);
        // Start the sync chain with button 1; each response requests the next step
        S2cBleManager.getProtocal().getFunction(1,this);
        // Removing first keeps only one pending timeout on the shared handler; a new sync restarts
        // the full window of 1000*15 = 15000 ms.
        BluetoothUtils.getHandler().removeCallbacks(timeOutCallBack);
        BluetoothUtils.getHandler().postDelayed(timeOutCallBack,1000*15);
        LogUtil.e("S2c 进入同步");
    }

    @Override
    public void onSuccess(Object... params) {

        // params[0] tells the two network results apart: 0 carries the dial bean from getDialImg,
        // 1 reports one downloaded image.
        int type = (int) params[0];

        if(type == 0){
            ZSDial dialBean = (ZSDial) params[1];
            LogUtil.e("S2c " + "开始下载手表表盘");
            SPCommon.newInstance().setWatchBandType(dialBean.getWatch_type());
            SPCommon.newInstance().setWatchStrapId(dialBean.getStrap_id());
            // Each of these five downloads reports back here with type 1, so up to five
            // TAG_DOWNLOADBANDIMAGE events follow one dial result.
            NetWorkManager.getInstance().DownloadImg(dialBean.getStrap_pic(), "mosel_watch_bandimg.png", this);
            NetWorkManager.getInstance().DownloadImg(dialBean.getNone_imgurl(), "mosel_watch_noneimg.png", this);
            NetWorkManager.getInstance().DownloadImg(dialBean.getHour_url(), "mosel_watch_hourimg.png", this);
            NetWorkManager.getInstance().DownloadImg(dialBean.getMin_url(), "mosel_watch_minimg.png", this);
            NetWorkManager.getInstance().DownloadImg(dialBean.getSecond_url(), "mosel_watch_secondimg.png", this);
        }else if(type == 1){
            LogUtil.e("S2c " + "图片下载成功");
            EventBus.getDefault().post(new EventBusTag(),"TAG_DOWNLOADBANDIMAGE");
        }
    }

    @Override
    public void onResponseSuccess(Object... params) {
        S2cResponseEnum type = (S2cResponseEnum) params[0];
        switch (type) {

            case GETFUNCTION:

                // params[1] is the button number that was requested and params[3] is the code the
                // watch reports for it; params[2] is not read.
                int functionId = (int) params[1];
                int position = (int) params[3];

                LogUtil.e("S2c 获取按钮"+functionId+"功能成功");

                // Button 1 reports progress position 1 to listeners before asking for button 2,
                // and button 3 moves the chain on to user info. Any other button number sends no
                // request, so only the timeout can end the sync.
                if(functionId == 1){
                    success(1);
                    S2cBleManager.getProtocal().getFunction(2,this);
                }else if(functionId == 2){
                    S2cBleManager.getProtocal().getFunction(3,this);
                }else if(functionId == 3){
                    S2cBleManager.getProtocal().getUserInfo(this);
                }

                // The reported code goes in as the model argument and the button number as the
                // slot, e.g. button 2 reporting code 4 puts the step function in slot 2.
                synFunction(position,functionId);
                break;
            case GETUSERINFO:

                int sex = (int) params[1];
                int height = (int) params[3];
                // Weight arrives in tenths and is cut by integer division, e.g. 655 becomes 65;
                // any raw value under 10 gives 0 and so the 60 default below.
                int weight = (int) params[4] / 10;

                // Expects the user row with id 1 to exist, since get(0) throws on an empty result.
                // A height or weight of 0 falls back to 170 and 60.
                ZSUser user = DBHelper.getInstance().getDaoSession().getZSUserDao().queryBuilder().where(ZSUserDao.Properties.Id.eq(1)).list().get(0);
                user.setSex(sex);
                user.setHeight(height==0?170:height);
                user.setWeight(weight==0?60:weight);
                DBHelper.getInstance().getDaoSession().getZSUserDao().insertOrReplace(user);

                S2cBleManager.getProtocal().getStepObject(this);
                LogUtil.e("S2c 获取身高、体重成功");

                break;
            case GETSTEPOBJECT:

                ZSUser user1 = DBHelper.getInstance().getDaoSession().getZSUserDao().queryBuilder().where(ZSUserDao.Properties.Id.eq(1)).list().get(0);
                // A step goal of 0 is stored as 1.
                user1.setStepObject((int)params[1]==0?1:(int)params[1]);
                DBHelper.getInstance().getDaoSession().getZSUserDao().insertOrReplace(user1);

                S2cBleManager.getProtocal().getDeviceId(this);
                LogUtil.e("S2c 获取运动目标成功");
                break;

            case GETDEVICEID:
                String id = (String) params[1];
                id = id.trim();
                // Only an all-digit ID becomes the watch model; anything else is treated as model
                // 0, and getWatch still runs for it.
                if(id != null && ToolUtil.isNumber(id)) {
                    int watchModel = Integer.parseInt(id);
                    getWatch(watchModel);
                }else {
                    getWatch(0);
                }
                LogUtil.e("S2c 获取设备ID成功");

                S2cBleManager.getProtocal().getUniqueCode(this);

                break;

            case UNIQUECODE:
                // Only the first UNIQUECODE response of a sync moves the status to 2 and clears
                // sys; with status 2 set, the pending timeout does nothing when it fires.
                if(BleStatus.getInstance().isSyn()!=2){
                    BleStatus.getInstance().setSyn(2);
                    sys = false;
                }
                // The step fetch and listener position 2 happen on every UNIQUECODE response, even
                // a repeated one.
                S2cBleManager.getInstance().getStep();
                success(2);

                String uniqueCode = (String) params[1];
                // Only a code of exactly six characters after trimming is stored as the watch ID;
                // other values are ignored without failing the sync.
                if (uniqueCode != null && uniqueCode.trim().length()==6) {
                    SPCommon.newInstance().setWatchID(uniqueCode.trim());
                    LogUtil.e("获取到表盘ID："+uniqueCode.trim());
                }

                break;
        }
    }

    /**
     * Network failures are ignored, so an image that fails to download posts no event.
     */
    @Override
    public void onError(String info) {

    }

    /**
     * A failed command reported here sends no next request, so the chain stops and the timeout
     * later reports the failure.
     */
    @Override
    public void onResponseFail(Object o) {

    }

    // Marks the sync as failed if it has not completed within the timeout
    private static Runnable timeOutCallBack = new Runnable() {
        @Override
        public void run() {

            // Acts only if UNIQUECODE has not set status 2; resetting status to 0 and sys lets the
            // next start intent begin a new sync.
            if(BleStatus.getInstance().isSyn()!=2){
                BleStatus.getInstance().setSyn(0);
                sys = false;
                fail();
            }
        }
    };


    /**
     * onSynSuccess gets 1 after button 1 is read and 2 when the sync completes; onSynFail comes
     * only from the timeout.
     */
    public interface BleSynServiceListener {
        void onSynSuccess(int position);
        void onSynFail();
    }

    /**
     * Listeners are static and kept across service instances. The set ignores duplicates and calls
     * listeners in the order they were added. removeBleServiceListener takes one out.
     */
    public static void setBleServiceListener(BleSynServiceListener listener) {
        if (listeners != null)
            listeners.add(listener);
    }

    public static void removeBleServiceListener(BleSynServiceListener listener) {
        if (listeners != null)
            listeners.remove(listener);
    }

    /**
     * Notifies each registered listener in the order they were added.
     */
    private void success(int position){
        for (BleSynServiceListener listener : listeners) {
            listener.onSynSuccess(position);
        }
    }

    /**
     * Static because the static timeout calls it.
     */
    private static void fail(){
        for (BleSynServiceListener listener : listeners) {
            listener.onSynFail();
        }
    }

    /**
     * Frees the given slot, then selects the function row that matches the model code for that
     * slot.
     */
    private synchronized void synFunction(int model, int position){

            // Only the first row already holding this slot is cleared, with selection turned off
            // and slot set to 0.
            List<ZSFunction> functions = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder().where(ZSFunctionDao.Properties.SelectPosition.eq(position)).list();
            if(functions.size()>0){
                functions.get(0).setIsSelect(false);
                functions.get(0).setSelectPosition(0);
                DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functions);
            }
            // Codes map to rows by icon name: 1 timezone, 2 date, 4 step, 5 jishi, 6 camera, 7
            // music, 10 sou, 11 one of two rows; codes such as 0, 3, 8 or 9 leave the slot empty.
            // Each mapped row must exist, since get(0) throws on an empty list.
            if(model == 1){
                List<ZSFunction> functions2 = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder().where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_timezone_no")).list();
                functions2.get(0).setIsSelect(true);
                functions2.get(0).setSelectPosition(position);
                DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functions2);
            }else if(model == 2){
                List<ZSFunction> functions2 = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder().where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_date_no")).list();
                functions2.get(0).setIsSelect(true);
                functions2.get(0).setSelectPosition(position);
                DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functions2);
            }else if(model == 5){
                List<ZSFunction> functions2 = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder().where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_jishi_no")).list();
                functions2.get(0).setIsSelect(true);
                functions2.get(0).setSelectPosition(position);
                DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functions2);
            }else if(model == 4){
                List<ZSFunction> functions2 = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder().where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_step_no")).list();
                functions2.get(0).setIsSelect(true);
                functions2.get(0).setSelectPosition(position);
                DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functions2);
            }else if(model == 6){
                List<ZSFunction> functions2 = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder().where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_camera_no")).list();
                functions2.get(0).setIsSelect(true);
                functions2.get(0).setSelectPosition(position);
                DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functions2);
            }else if (model == 7) {
                List<ZSFunction> functions2 = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder().where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_music_no")).list();
                functions2.get(0).setIsSelect(true);
                functions2.get(0).setSelectPosition(position);
                DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functions2);
            }else if (model == 10) {
                List<ZSFunction> functions2 = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder().where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_sou_no")).list();
                functions2.get(0).setIsSelect(true);
                functions2.get(0).setSelectPosition(position);
                DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functions2);
            }else if (model == 11) {
                // Code 11 selects the 214 row when the stored IsLove setting is true, otherwise
                // the location row.
                if (SPCommon.newInstance().getIsLove()) {
                    List<ZSFunction> functions2 = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder().where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_214_no")).list();
                    functions2.get(0).setIsSelect(true);
                    functions2.get(0).setSelectPosition(position);
                    DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functions2);
                } else {
                    List<ZSFunction> functions2 = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder().where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_location_no")).list();
                    functions2.get(0).setIsSelect(true);
                    functions2.get(0).setSelectPosition(position);
                    DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functions2);
                }
            }

    }


    private synchronized void getWatch(int watchModel){

        // Returns at once after the first call of a sync; synchronized so two calls cannot both
        // pass this check.
        if(isWatch){
            return;
        }

        LogUtil.e("S2c 开始获取手表表盘");

        // Compares only the language part of the current locale, so any Chinese region counts as
        // Chinese.
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (!language.equals(Locale.CHINESE.getLanguage())) {
            is_en = "1";
        }
        isWatch = true;

        // The model is saved before the request; the dial result arrives in onSuccess with type 0.
        SPCommon.newInstance().setWatchModel(watchModel);
        NetWorkManager.getInstance().getDialImg(is_en, watchModel, this);

    }

}
