/*
 * Singleton that wraps the AMap location client. initLocation must run once before startLocation,
 * which records whether the next fix should be sent and then starts locating. onLocationChanged
 * stops the client on its first callback and caches the fix in the fields. When sending was
 * requested, save stores a ZSLocation row and sends the address by phone, mail or sendWeixin,
 * depending on the saved location type. The shared listener then writes a ZSSendRecord row and
 * ZSHead rows from the same cached fields, shows a toast and posts TAG_LOCATIONHASCHANGE on
 * EventBus.
 */
package com.fenvovel.lanzoom.common.helper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.veltatra.library.utils.APPContextHelper;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToastUtil;
import com.veltatra.library.utils.ToolUtil;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.bean.ZSFriend;
import com.fenvovel.lanzoom.bean.ZSHead;
import com.fenvovel.lanzoom.bean.ZSLocation;
import com.fenvovel.lanzoom.bean.ZSSendRecord;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.utils.EventBusTag;
import com.fenvovel.lanzoom.dao.ZSFriendDao;

import java.util.List;
import java.util.Locale;

import org.simple.eventbus.EventBus;

public class AMapLocationManage implements AMapLocationListener {
    /**
     * Latitude of the last successful fix. mCurrentLon holds the longitude. Both stay 0.0 until a
     * callback arrives with error code 0, and the result listener reads both when it builds send
     * records.
     */
    public double mCurrentLat = 0.0;

    public  double mCurrentLon = 0.0;

    /**
     * Created lazily by getInstance, which checks again inside the class lock so that concurrent
     * first calls build only one instance.
     */
    static private AMapLocationManage amapManager=null;

    /**
     * Milliseconds from System.currentTimeMillis at the last successful fix. save, getHeadlist and
     * the listener all read it, and they divide it by 1000 for fields kept in seconds.
     */
    private long mCurrentTime;

    private String mCurrentAddrStr;

    private String mCurrentCountry;

    private String mCurrentProvince;

    private String mCurrentCity;

    private String mCurrentDistrict;

    private String mCurrentStreet;

    private String mCurrentStreetNumber;

    private AMapLocationClientOption mLocationOption;

    private AMapLocationClient mLocationClient = null;

    /**
     * Overwritten by every startLocation call. It decides whether the next successful fix is only
     * cached or is also saved and sent.
     */
    private boolean isSend;

    public static AMapLocationManage getInstance() {
        if (amapManager == null) {
            synchronized (AMapLocationManage.class) {
                if (amapManager == null) {
                    amapManager = new AMapLocationManage();
                }
            }
        }
        return amapManager;
    }

    /**
     * Must run before startLocation, because both startLocation and stopLocation dereference
     * mLocationClient, which is null until this runs. Registering this object as the listener
     * routes every fix into onLocationChanged.
     */
    public void initLocation() {
        mLocationClient = new AMapLocationClient(APPContextHelper.getApplicationContext());
        mLocationOption = getDefaultOption();
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.setLocationListener(this);
    }

    public void startLocation(boolean isSend){
        this.isSend=isSend;
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    private void stopLocation(){
        mLocationClient.stopLocation();
    }

    /**
     * 默认的定位参数
     */
    public  AMapLocationClientOption getDefaultOption() {
        // The option asks for continuous locating every 2 s, but onLocationChanged stops the
        // client on its first callback, so each startLocation yields one result.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); //设置定位模式为高精度
        mOption.setGpsFirst(false); //不优先使用gps
        mOption.setHttpTimeOut(30000); //网络请求超时时间30秒
        mOption.setInterval(2000); //定位间隔2秒
        mOption.setNeedAddress(true); //返回逆地理地址信息
        mOption.setOnceLocation(false); //非单次定位
        mOption.setOnceLocationLatest(false); //不等待wifi刷新
        // This is a static setter, so it sets the protocol for every client, not only for this
        // option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP); //网络请求协议使用HTTP
        mOption.setSensorEnable(false); //不使用传感器
        mOption.setWifiScan(true); //开启wifi扫描
        mOption.setLocationCacheEnable(true); //使用缓存定位
        return mOption;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Stopping first means each startLocation delivers at most one callback, even when that
        // callback is a failure. A null location or a non-zero error code leaves every cached
        // field from the previous fix unchanged.
        stopLocation();
        //更新当前坐标
        if (aMapLocation != null
                && aMapLocation.getErrorCode() == 0) {
            mCurrentTime = System.currentTimeMillis();
            mCurrentLat = aMapLocation.getLatitude();
            mCurrentLon = aMapLocation.getLongitude();

            mCurrentAddrStr = aMapLocation.getAddress();
            //国家
            mCurrentCountry = aMapLocation.getCountry();
            //省
            mCurrentProvince = aMapLocation.getProvince();
            //城市
            mCurrentCity = aMapLocation.getCity();
            //区
            mCurrentDistrict = aMapLocation.getDistrict();
            //街道
            mCurrentStreet = aMapLocation.getStreet();
            //门牌号
            mCurrentStreetNumber = aMapLocation.getStreetNum();

            stopLocation();
            if(isSend){
                save(mCurrentAddrStr,
                        mCurrentCountry,
                        mCurrentCity,
                        mCurrentProvince,
                        mCurrentDistrict,
                        mCurrentStreet,
                        mCurrentStreetNumber,
                        mCurrentLat,
                        mCurrentLon);
            }
        }
    }

    /**
     * Synchronized on the instance so that two overlapping calls cannot interleave their DB writes
     * and sends. A null or empty address skips both the ZSLocation row and the send. The stored
     * time is taken from the field mCurrentTime, not from a parameter.
     */
    private synchronized void save(String mCurrentAddrStr, String mCurrentCountry, String mCurrentCity, String mCurrentProvince, String mCurrentDistrict, String mCurrentStreet, String mCurrentStreetNumber, double lat,double lon) {
        if(mCurrentAddrStr!=null&&mCurrentAddrStr.length()>0){
            ZSLocation mAddress = new ZSLocation();
            mAddress.setTime(mCurrentTime);
            mAddress.setAddress(mCurrentAddrStr);
            mAddress.setCountry(mCurrentCountry);
            mAddress.setCity(mCurrentCity);
            mAddress.setProvince(mCurrentProvince);
            mAddress.setDistrict(mCurrentDistrict);
            mAddress.setStreet(mCurrentStreet);
            mAddress.setStreetNumber(mCurrentStreetNumber);
            mAddress.setLatitude(lat);
            mAddress.setLongitude(lon);
            DBHelper.getInstance().getDaoSession().getZSLocationDao().insertOrReplace(mAddress);
            // selectType 1 sends by phone, 2 by mail and 3 by sendWeixin. Any other value stores
            // the location but sends nothing, so the listener never runs.
            int selectType= SPCommon.newInstance().getLocationType();
            //非中文环境下，微信发送改为邮件发送
            String language="";
            Locale currentLocale = APPContextHelper.getApplicationContext().getResources().getConfiguration().locale;
            // Example: with device language en and selectType 3, selectType becomes 2 and language
            // becomes "1", so a mail is sent. A Chinese locale keeps 3 and sends with language
            // "0".
            if (currentLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                language="0";
            }else{
                if(selectType==3){
                    selectType=2;
                }
                language="1";
            }
            if(selectType==1){
                NetWorkManager.getInstance().sendPhone(language,mCurrentAddrStr, ToolUtil.getpublishday(mCurrentTime),lat,lon,listener);
            }else if(selectType==2){
                NetWorkManager.getInstance().sendMail(language,mCurrentAddrStr, ToolUtil.getpublishday(mCurrentTime),lat,lon,listener);
            }else if(selectType==3){
                // With no stored openid only a toast is shown and nothing is sent, so no
                // ZSSendRecord is written for this fix.
                if(SPCommon.newInstance().getOpenid().equals("")){
                    ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(ResourceHelper.getString(R.string.add_wechat_contact));
                }else {
                    NetWorkManager.getInstance().sendWeixin(language ,mCurrentAddrStr, ToolUtil.getpublishday(mCurrentTime),lat,lon,listener);
                }
            }
        }
    }

    /**
     * For each friend of the given type, inserts a ZSHead stamped with the last fix time in
     * seconds. The head is copied only when it is non-empty. An empty friend list writes nothing.
     */
    private void getHeadlist(int type) {
        List<ZSFriend> list = DBHelper.getInstance().getDaoSession().getZSFriendDao().queryBuilder().where(ZSFriendDao.Properties.Type.eq(type)).list();
        for(int i=0;i<list.size();i++){
            ZSFriend zsFriend = list.get(i);
            ZSHead mHead = new ZSHead();
            mHead.setHeadtime(mCurrentTime/1000);
            if(zsFriend.getHead()!=null&&zsFriend.getHead().length()>0){
                mHead.setHead(zsFriend.getHead());
            }
            DBHelper.getInstance().getDaoSession().getZSHeadDao().insertOrReplace(mHead);
        }
    }

    /**
     * Shared by all three send methods. It reads the cached fix fields when the callback runs, not
     * when the request was sent.
     */
    private ResultListener listener=new ResultListener() {
        @Override
        public void onSuccess(Object... result) {
            // result[0] must be an Integer type, result[1] a ZSSendRecord, result[2] the toast
            // text and result[3] an Integer send flag. Any other shape throws ClassCastException
            // or ArrayIndexOutOfBoundsException here.
            int type =(int) result[0];
            getHeadlist(type);
            ZSSendRecord mSendRecord = (ZSSendRecord) result[1];
            mSendRecord.setOrigin_time(mCurrentTime/1000);
            mSendRecord.setSend_time(ToolUtil.getpublishday(mCurrentTime));
            mSendRecord.setAddr_name(mCurrentAddrStr);
            // Longitude goes to J_data and latitude to W_data as decimal strings through
            // concatenation; for example, 116.4 becomes "116.4".
            mSendRecord.setJ_data(mCurrentLon+"");
            mSendRecord.setW_data(mCurrentLat+"");
            mSendRecord.setIs_send((int)result[3]);
            DBHelper.getInstance().getDaoSession().getZSSendRecordDao().insertOrReplace(mSendRecord);
            ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort((String) result[2]);
            EventBus.getDefault().post(new EventBusTag(), "TAG_LOCATIONHASCHANGE");
        }

        @Override
        public void onError(String error) {
            // The error string is parsed as the friend type, so a non-numeric message throws
            // NumberFormatException before anything is stored.
            int type =Integer.valueOf(error);
            getHeadlist(type);
            // Failure builds a fresh record with is_send 0 instead of using a server-supplied
            // record, so the attempt is still kept in history.
            ZSSendRecord mSendRecord = new ZSSendRecord();
            mSendRecord.setOrigin_time(mCurrentTime/1000);
            mSendRecord.setSend_time(ToolUtil.getpublishday(mCurrentTime));
            mSendRecord.setAddr_name(mCurrentAddrStr);
            mSendRecord.setJ_data(mCurrentLon+"");
            mSendRecord.setW_data(mCurrentLat+"");
            mSendRecord.setIs_send(0);
            DBHelper.getInstance().getDaoSession().getZSSendRecordDao().insertOrReplace(mSendRecord);
            ToastUtil.getInstance(APPContextHelper.getApplicationContext()).showShort(ResourceHelper.getString(R.string.location_sended_fail));
            EventBus.getDefault().post(new EventBusTag(), "TAG_LOCATIONHASCHANGE");
        }
    };
}
