/*
 * Runs one sync pass between the app and a connected watch over Bluetooth, started through
 * startBleSyn. A first sync writes the watch name as user id and sends BindEnd, which queues reads
 * of the user profile and step goal, a switch setting and a vibration setting. A later sync reads
 * the user id and goes straight to the button reads. Both paths then read the functions of buttons
 * 1, 2 and 3 in turn, saving each into the local function table and reporting progress to static
 * listeners. Alongside this, getWatch reads the device version and fetches dial images from the
 * network.
 */
package com.fenvovel.lanzoom.S2.helper;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.LogUtil;
import com.sdk.bluetooth.manage.AppsBluetoothManager;
import com.sdk.bluetooth.manage.GlobalVarManager;
import com.sdk.bluetooth.protocol.command.base.BaseCommand;
import com.sdk.bluetooth.protocol.command.base.CommandConstant;
import com.sdk.bluetooth.protocol.command.bind.BindEnd;
import com.sdk.bluetooth.protocol.command.bind.GetUserId;
import com.sdk.bluetooth.protocol.command.bind.SetUserId;
import com.sdk.bluetooth.protocol.command.device.DeviceVersion;
import com.sdk.bluetooth.protocol.command.expands.GetButtonFunc;
import com.sdk.bluetooth.protocol.command.setting.GoalsSetting;
import com.sdk.bluetooth.protocol.command.setting.ShakeMode;
import com.sdk.bluetooth.protocol.command.setting.SwitchSetting;
import com.sdk.bluetooth.protocol.command.user.UserInfo;
import com.sdk.bluetooth.utils.BaseUtil;
import com.fenvovel.lanzoom.S2.util.HexUtil;
import com.fenvovel.lanzoom.base.App;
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
 * Implementing ResultListener lets the dial-info request and the image downloads report back into
 * onSuccess and onError. onHandleIntent runs on the IntentService worker thread, while the command
 * callbacks arrive later from the Bluetooth SDK.
 */
public class S2BleSynService extends IntentService implements ResultListener{
    public S2BleSynService() {
        super("BleSynService");
    }



    /**
     * Last stage reported to listeners: 1 after SetUserId, 2 once the user id is known or BindEnd
     * succeeds, then 3 and 4 after buttons 1 and 2. It goes back to 0 when button 3 succeeds.
     */
    private int progress;
    /**
     * True while a sync pass is running. It is set in onHandleIntent and cleared only in
     * GetFunction3's success branch.
     */
    private boolean sys;
    private boolean isFirst;
    /**
     * Language flag passed to getDialImg. getWatch sets it to "1" for any non-Chinese locale, and
     * nothing here sets it back to "0".
     */
    private String is_en="0";
    /**
     * isFirst true takes the write-user-id-and-bind path; false reads the existing user id first.
     */
    public static void startBleSyn(Context context, boolean isFirst){
        Intent intent=new Intent(context, S2BleSynService.class);
        intent.putExtra("isFirst",isFirst);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // When the extra is missing the default is false, which takes the read-user-id path.
        isFirst = intent.getBooleanExtra("isFirst", false);

        // A new pass starts only when progress is 0 and no pass is running, so an intent that
        // arrives mid-sync does nothing.
        if(progress == 0 && !sys){
            sys=true;
            // Cleared so that getWatch sends a fresh DeviceVersion request for this pass.
            isWatch = false;
            // Sync state 1 marks the pass as running. GetFunction3 posts the completion event only
            // while the state is not yet 2.
            BleStatus.getInstance().setSyn(1);
            //回到上面进行userid的获取和判断
            if(isFirst){//第一次同步
                LogUtil.e("小周的开始同步");
                // Goes through the S2BleManager queue; success continues in the SetUserId branch
                // of commandResultCallback.
                S2BleManager.getInstance().addBleRequest(
                        new SetUserId(commandResultCallback, BaseUtil.strToByteArray(SPCommon.newInstance().getWatchName())));
            }else {
                LogUtil.e("小周的开始同步");
                // Sent straight through AppsBluetoothManager instead of the S2BleManager queue.
                // The GetUserId branch decides between binding and reading the buttons.
                AppsBluetoothManager.getInstance(App.getInstance()).sendCommand(new GetUserId(commandResultCallback));
            }
            // The dial lookup is started at the same time as the command chain above and does not
            // wait for it.
            getWatch();
        }
    }


    private boolean isWatch;
    /**
     * isWatch blocks a second dial request once the client type has arrived. A failed version read
     * calls getWatch again only while the connect state is 2.
     */
    private synchronized void getWatch(){
        if (isWatch){
            return;
        }
        LogUtil.e("开始获取手表表盘");
        // Any locale language other than Chinese selects the non-Chinese dial request.
        if (!getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            is_en = "1";
        }
        AppsBluetoothManager.getInstance(APPContextHelper.getApplicationContext()).
                sendCommand(new DeviceVersion(new BaseCommand.CommandResultCallback(){
                    @Override
                    public void onSuccess(BaseCommand command) {
                        // The client type comes from GlobalVarManager, which the SDK fills in, not
                        // from the command object.
                        byte[] bytes = GlobalVarManager.getInstance().getClientType();
                        // A null or empty client type leaves isWatch false and makes no network
                        // request, so the dial is fetched only when a later getWatch call
                        // succeeds.
                        if (bytes!=null&&bytes.length>0){
                            isWatch = true;
                            LogUtil.e("开始请求手表表盘"+bytes[0]);
                            SPCommon.newInstance().setWatchModel(bytes[0]);
                            // The reply comes back to this service's onSuccess with what == 0.
                            NetWorkManager.getInstance().getDialImg(is_en,bytes[0],S2BleSynService.this);
                        }
                    }

                    @Override
                    public void onFail(BaseCommand command) {
                        // A failure triggers a new request only while the connect state is 2, and
                        // this repeats on every failure for as long as that state holds.
                        if (BleStatus.getInstance().getConnectState()==2){
                            getWatch();
                        }
                        LogUtil.e("获取系号失败");
                    }
                }, (byte) 7));
    }

    /**
     * Each flag is set before its request goes out, so a second call made while the read is
     * pending returns at once. It is cleared again only to allow a retry after a mismatched reply
     * or a failure.
     */
    private boolean oneFinsh;
    private boolean twoFinsh;
    private boolean threeFinsh;
    /**
     * Asks for button 1's function. The reply's byte 0 must echo slot 1, and byte 2 carries the
     * function code.
     */
    private synchronized void GetFunction1(){
        if (oneFinsh){
            return;
        }
        oneFinsh=true;
        S2BleManager.getInstance().addBleRequest(new GetButtonFunc(new BaseCommand.CommandResultCallback() {
            @Override
            public void onSuccess(BaseCommand command) {
                byte[] functions = GlobalVarManager.getInstance().getGetButtonFunc();
                // A null reply ends the button chain here without a retry, so progress stays at 2.
                if (functions==null){
                    return;
                }
                // Reply {2, …} is taken as the wrong slot and requested again. Reply {1, …} whose
                // byte 2 gives hex "04" selects the step icon for slot 1.
                if ((functions[0]&0xff)!=1){
                    oneFinsh = false;
                    GetFunction1();
                }else {
                    String hex = HexUtil.toHex(functions[2]);
                    synFunction(hex, 1);
                    // Reports 3 and then moves on to button 2. The button reads therefore run
                    // strictly one after another.
                    progress=3;
                    success(progress);
                    GetFunction2();
                }
            }

            @Override
            public void onFail(BaseCommand command) {
                LogUtil.e("获取按钮1失败");
                if (BleStatus.getInstance().getConnectState()==2){
                    oneFinsh = false;
                    GetFunction1();
                }
            }
        },(byte)(1)));
    }

    /**
     * Same scheme as GetFunction1, for slot 2: byte 0 must equal 2, then progress 4 is reported
     * and button 3 is read.
     */
    private synchronized void GetFunction2(){
        if (twoFinsh){
            return;
        }
        twoFinsh=true;
        S2BleManager.getInstance().addBleRequest(new GetButtonFunc(new BaseCommand.CommandResultCallback() {
            @Override
            public void onSuccess(BaseCommand command) {
                byte[] functions = GlobalVarManager.getInstance().getGetButtonFunc();
                if (functions==null){
                    return;
                }
                if ((functions[0]&0xff)!=2){
                    twoFinsh = false;
                    GetFunction2();
                }else {
                    String hex = HexUtil.toHex(functions[2]);
                    synFunction(hex, 2);
                    progress=4;
                    success(progress);
                    GetFunction3();
                }
            }

            @Override
            public void onFail(BaseCommand command) {
                LogUtil.e("获取按钮2失败");
                if (BleStatus.getInstance().getConnectState()==2){
                    twoFinsh = false;
                    GetFunction2();
                }
            }
        },(byte)(2)));
    }

    /**
     * Same scheme for slot 3; its success ends the pass.
     */
    private synchronized void GetFunction3(){
        if (threeFinsh){
            return;
        }
        threeFinsh=true;
        S2BleManager.getInstance().addBleRequest(new GetButtonFunc(new BaseCommand.CommandResultCallback() {
            @Override
            public void onSuccess(BaseCommand command) {
                byte[] functions = GlobalVarManager.getInstance().getGetButtonFunc();
                if (functions==null){
                    return;
                }
                if ((functions[0]&0xff)!=3){
                    threeFinsh = false;
                    GetFunction3();
                }else {
                    String hex = HexUtil.toHex(functions[2]);
                    synFunction(hex, 3);
                    // Resetting progress and sys lets the next intent start a new pass.
                    progress=0;
                    sys=false;
                    // Completion is announced only once per sync state: it posts
                    // TAG_BLESYNSUCCESS, sets the state to 2 and reports 5. If the state is
                    // already 2, only the reset above takes effect.
                    if (BleStatus.getInstance().isSyn()!=2) {
                        EventBus.getDefault().post(new EventBusTag(),"TAG_BLESYNSUCCESS");
                        BleStatus.getInstance().setSyn(2);
                        success(5);
                        LogUtil.e("Mosel同步完成");
                    }
                }
            }

            @Override
            public void onFail(BaseCommand command) {
                LogUtil.e("获取按钮3失败");
                if (BleStatus.getInstance().getConnectState()==2){
                    threeFinsh = false;
                    GetFunction3();
                }
            }
        },(byte)(3)));
    }


    /**
     * One callback handles every setup command, so it branches on the command's type. A successful
     * SwitchSetting or ShakeMode matches no branch and has no effect.
     */
    private BaseCommand.CommandResultCallback commandResultCallback = new BaseCommand.CommandResultCallback() {
        @Override
        public void onSuccess(BaseCommand command) {
            if (command instanceof SetUserId){
                LogUtil.e("小周的设置userid成功");
                progress=1;
                success(progress);
                // Success of this request leads to the BindEnd branch below.
                S2BleManager.getInstance().addBleRequest(new BindEnd(commandResultCallback,(byte)1));
            }else if (command instanceof GetUserId){
                LogUtil.e("小周的获取userid成功");
                String userId = GlobalVarManager.getInstance().getUserId();
                // A null or blank id falls back to writing the watch name. That runs through the
                // SetUserId branch, so progress goes 1 and then 2 on this path too.
                if (userId==null||userId.toString().trim().length()<=0){
                    S2BleManager.getInstance().addBleRequest(
                            new SetUserId(commandResultCallback, BaseUtil.strToByteArray(SPCommon.newInstance().getWatchName())));
                }else {
                    progress=2;
                    success(progress);
                    GetFunction1();
                }
            }else if (command instanceof BindEnd){
                LogUtil.e("小周的bindend成功");
                // Queues the UserInfo and GoalsSetting reads ahead of the switch, vibration and
                // button-1 requests. Their results are saved by the branches below and do not gate
                // progress.
                getUserInfo();
                // Same arguments as the retry in onFail, so a failed set is sent again unchanged.
                S2BleManager.getInstance().addBleRequest(new SwitchSetting(commandResultCallback,4,
                        (byte)(0x00) ,("11111011,11111111,00111111"), (byte)(1)));
                S2BleManager.getInstance().addBleRequest(new ShakeMode(commandResultCallback,(byte)1,(byte)5));
                progress=2;
                success(progress);
                GetFunction1();
            }else if (command instanceof UserInfo){
                LogUtil.e("小周的获取userinfo成功");
                // Overwrites the local user row with id 1 using the values read from the watch.
                List<ZSUser> list = DBHelper.getInstance().getDaoSession().getZSUserDao().queryBuilder()
                        .where(ZSUserDao.Properties.Id.eq(1)).list();
                ZSUser user=list.get(0);
                user.setSex(GlobalVarManager.getInstance().getSex());
                // A zero height is stored as 170 and a zero weight as 60. Otherwise the weight is
                // multiplied by 10, so a reading of 65 is stored as 650, while the default 60 is
                // not scaled.
                user.setHeight(GlobalVarManager.getInstance().getHeight() == 0 ? 170 : GlobalVarManager.getInstance().getHeight());
                user.setWeight(GlobalVarManager.getInstance().getWeight() == 0 ? 60 : (int) (GlobalVarManager.getInstance().getWeight() * 10));
                DBHelper.getInstance().getDaoSession().getZSUserDao().insertOrReplace(user);//用户设置存入数据库
            }else if (command instanceof GoalsSetting){
                LogUtil.e("小周的获取GoalsSetting成功");
                List<ZSUser> list = DBHelper.getInstance().getDaoSession().getZSUserDao().queryBuilder()
                        .where(ZSUserDao.Properties.Id.eq(1)).list();
                ZSUser user = list.get(0);
                // A zero step goal is stored as 1.
                user.setStepObject(GlobalVarManager.getInstance().getStepGoalsValue()!=0?GlobalVarManager.getInstance().getStepGoalsValue():1);
                DBHelper.getInstance().getDaoSession().getZSUserDao().insertOrReplace(user);//用户设置存入数据库
            }
        }

        @Override
        public void onFail(BaseCommand command) {
            // A SetUserId failure posts TAG_BLESYNFAIL whatever the connection state and is not
            // retried. progress and sys keep their values.
            if (command instanceof SetUserId){
                EventBus.getDefault().post(new EventBusTag(),"TAG_BLESYNFAIL");
            }
            // The other failures are retried only while the connect state is 2. Otherwise they are
            // dropped, and nothing here resets progress or sys.
            if (BleStatus.getInstance().getConnectState()!=2){
                return;
            }
            if (command instanceof BindEnd){
                LogUtil.e("小周的bindend失败");
                S2BleManager.getInstance().addBleRequest(new BindEnd(commandResultCallback,(byte)1));
            }else if (command instanceof UserInfo){
                LogUtil.e("小周的获取userinfo失败");
                S2BleManager.getInstance().addBleRequest(new UserInfo(commandResultCallback));
            }else if (command instanceof GoalsSetting){
                LogUtil.e("小周的获取GoalsSetting失败");
                S2BleManager.getInstance().addBleRequest(new GoalsSetting(commandResultCallback));
            }else if(command instanceof SwitchSetting){
                // Only a failed set action is sent again; other SwitchSetting actions are ignored.
                if(command.getAction() == CommandConstant.ACTION_SET) {
                    LogUtil.e("小周的打开开关失败");
                    S2BleManager.getInstance().addBleRequest(new SwitchSetting(commandResultCallback,4,
                            (byte)(0x00) ,("11111011,11111111,00111111"), (byte)(1)));
                }
            }else if (command instanceof ShakeMode){
                LogUtil.e("小周的设置震动失败");
                S2BleManager.getInstance().addBleRequest(new ShakeMode(commandResultCallback,(byte)1,(byte)5));
            }
        }
    };

    /**
     * Both reads go through the shared callback, whose UserInfo and GoalsSetting branches write
     * their results to the user row.
     */
    private void getUserInfo(){
        S2BleManager.getInstance().addBleRequest(new UserInfo(commandResultCallback));
        S2BleManager.getInstance().addBleRequest(new GoalsSetting(commandResultCallback));
    }


    /**
     * Moves the selection for one button slot. It first clears the row that currently holds this
     * position, then marks the row matched by the hex code as selected there. A code that matches
     * no branch, such as "03", leaves the slot empty.
     */
    private void synFunction(String hex,int position){
        List<ZSFunction> list = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder()
                .where(ZSFunctionDao.Properties.SelectPosition.eq(position)).list();
        // Only the first row holding the position is cleared; the list is written back in one
        // transaction.
        if (list.size()>0) {
            list.get(0).setIsSelect(false);
            list.get(0).setSelectPosition(0);
            DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(list);
        }

        if (hex.equals("01")){
            List<ZSFunction> time = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder()
                    .where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_timezone_no")).list();
            time.get(0).setIsSelect(true);
            time.get(0).setSelectPosition(position);
            DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(time);
        }else if (hex.equals("02")){
            List<ZSFunction> time = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder()
                    .where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_date_no")).list();
            time.get(0).setIsSelect(true);
            time.get(0).setSelectPosition(position);
            DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(time);
        }else if (hex.equals("0e")){
            List<ZSFunction> time = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder()
                    .where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_jishi_no")).list();
            time.get(0).setIsSelect(true);
            time.get(0).setSelectPosition(position);
            DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(time);
        }else if (hex.equals("04")){
            List<ZSFunction> time = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder()
                    .where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_step_no")).list();
            time.get(0).setIsSelect(true);
            time.get(0).setSelectPosition(position);
            DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(time);
        }else if (hex.equals("06")){
            List<ZSFunction> time = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder()
                    .where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_camera_no")).list();
            time.get(0).setIsSelect(true);
            time.get(0).setSelectPosition(position);
            DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(time);
        }else if (hex.equals("07")||hex.equals("08")||hex.equals("09")){
            List<ZSFunction> time = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder()
                    .where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_music_no")).list();
            time.get(0).setIsSelect(true);
            time.get(0).setSelectPosition(position);
            DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(time);
        }else if (hex.equals("0a")){
            List<ZSFunction> time = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder()
                    .where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_sou_no")).list();
            time.get(0).setIsSelect(true);
            time.get(0).setSelectPosition(position);
            DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(time);
        }else if (hex.equals("0b")){
            // Code "0b" maps to one of two icons, chosen by the isLove preference at the time of
            // the sync.
            if (SPCommon.newInstance().getIsLove()) {
                List<ZSFunction> time = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder()
                        .where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_214_no")).list();
                time.get(0).setIsSelect(true);
                time.get(0).setSelectPosition(position);
                DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(time);
            }else {
                List<ZSFunction> time = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder()
                        .where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_location_no")).list();
                time.get(0).setIsSelect(true);
                time.get(0).setSelectPosition(position);
                DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(time);
            }
        }
    }





    /**
     * Static, so listeners outlive any one service instance. The set ignores duplicate adds,
     * reports in registration order, and removeBleServiceListener takes one out.
     */
    private static volatile Set<BleSynServiceListener> listeners = new LinkedHashSet<>();

    /**
     * Adds to the shared static set. A listener that is added twice is still notified only once.
     */
    public static void setBleServiceListener(BleSynServiceListener listener){
        if (listeners!=null){
            listeners.add(listener);
        }
    }

    public static void removeBleServiceListener(BleSynServiceListener listener){
        if (listeners!=null){
            listeners.remove(listener);
        }
    }



    /**
     * Called from the Bluetooth callback threads, so listeners run on those threads and not on the
     * main thread.
     */
    private void success(int progress){
        for (BleSynServiceListener listener:listeners) {
            listener.onSynSuccess(progress);
        }
    }

    @Override
    public void onSuccess(Object... args) {
        // what 0 carries the ZSDial from getDialImg in args[1]; what 1 marks a finished image
        // download.
        int what = (int) args[0];
        if (what==0){
            ZSDial zsDial = (ZSDial) args[1];
            LogUtil.e("开始下载手表表盘");
            // The band type and strap id are saved before any download starts, so they are kept
            // even if a download fails.
            SPCommon.newInstance().setWatchBandType(zsDial.getWatch_type());
            SPCommon.newInstance().setWatchStrapId(zsDial.getStrap_id());
            // Five downloads are started at once, each with this service as listener. Every what
            // == 1 callback posts TAG_DOWNLOADBANDIMAGE.
            NetWorkManager.getInstance().DownloadImg(zsDial.getStrap_pic(), "mosel_watch_bandimg.png",this);
            NetWorkManager.getInstance().DownloadImg(zsDial.getNone_imgurl(), "mosel_watch_noneimg.png",this);
            NetWorkManager.getInstance().DownloadImg(zsDial.getHour_url(), "mosel_watch_hourimg.png",this);
            NetWorkManager.getInstance().DownloadImg(zsDial.getMin_url(), "mosel_watch_minimg.png",this);
            NetWorkManager.getInstance().DownloadImg(zsDial.getSecond_url(), "mosel_watch_secondimg.png",this);
        }else if (what==1){
            LogUtil.e("图片下载成功");
            EventBus.getDefault().post(new EventBusTag(), "TAG_DOWNLOADBANDIMAGE");
        }
    }

    @Override
    public void onError(String error) {

    }


    /**
     * Receives progress values 1 to 4 while the pass runs and 5 once button 3 completes it.
     */
    public interface BleSynServiceListener {
        void onSynSuccess(int progress);
    }
}
