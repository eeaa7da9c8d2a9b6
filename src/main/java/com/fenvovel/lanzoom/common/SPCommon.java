/*
 * Stores the app's settings in one private SharedPreferences file, opened through the application
 * context. Each newInstance call builds a new wrapper over that same file, so instances share
 * nothing beyond the file itself. Getters return a fixed default when a key was never written.
 * Every setter writes through commit(), which saves synchronously and blocks the calling thread
 * until the write finishes. getEditor and getSP expose the underlying store for keys this class
 * does not wrap.
 */
package com.fenvovel.lanzoom.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltatra.library.utils.APPContextHelper;

public class SPCommon {
    /**
     * Every instance opens this file name; changing it leaves all previously saved settings under
     * the old name, unread.
     */
    public static final String FILE_NAME = "veltatra_setting";
    /**
     * Resolved once per instance in the constructor and never reassigned.
     */
    private SharedPreferences sp;

    /**
     * No caching: each call runs the constructor again, so a method that calls newInstance several
     * times, such as Command.getProjectType, resolves the preferences again each time.
     */
    public static SPCommon newInstance() {
        return new SPCommon();
    }

    /**
     * If APPContextHelper returns a null context, the getSharedPreferences call throws a
     * NullPointerException and construction fails.
     */
    private SPCommon() {
        sp = APPContextHelper.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public boolean getIsLove() {
        return sp.getBoolean("lanzoom_common_islove", false);
    }

    /**
     * The argument is stored under the islove key whatever its parameter is called; commit's
     * boolean result is ignored here, as in every setter.
     */
    public void setIsLove(boolean alwaysDrop) {
        sp.edit().putBoolean("lanzoom_common_islove", alwaysDrop).commit();
    }

    //选择哪种类型的手表
    public int getWatchType() {
        // Defaults to 0 when unset; Command.getProjectType rewrites the project type only for
        // values 2, 3 and 4.
        return sp.getInt("lanzoom_common_watchtype", 0);
    }

    public void setWatchType(int watchtype) {
        sp.edit().putInt("lanzoom_common_watchtype", watchtype).commit();
    }

    public boolean getShakeLongTime() {
        return sp.getBoolean("shakelongtime", false);
    }

    public void setShakeLongTime(boolean shakelongtime) {
        sp.edit().putBoolean("shakelongtime", shakelongtime).commit();
    }

    //需要连接的手表蓝牙地址
    public String getBleAdress() {
        // An empty string means no watch address has been saved yet.
        return sp.getString("lanzoom_common_bleadress", "");
    }

    public void setBleAdress(String bleadress) {
        sp.edit().putString("lanzoom_common_bleadress", bleadress).commit();
    }

    //是否为首次引导
    public boolean getGuide() {
        // The key is spelled "fristguide" in stored data; renaming it would reset this flag to
        // false on existing installs.
        return sp.getBoolean("fristguide", false);
    }

    public void setGuide(boolean guide) {
        sp.edit().putBoolean("fristguide", guide).commit();
    }

    //手表的名字
    public String getWatchName() {
        // Falls back to "lanzoom" when no name has been saved.
        return sp.getString("watchname", "lanzoom");
    }

    public void setWatchName(String watchname) {
        sp.edit().putString("watchname", watchname).commit();
    }

    //留言的id
    public String getLeaveWord() {
        // The id is kept as a string, and "-1" is returned when none is saved.
        return sp.getString("leaveword", "-1");
    }

    /**
     * Writes to the leaveword key read by getLeaveWord, whatever the parameter is called.
     */
    public void setLeaveWord(String holiday) {
        sp.edit().putString("leaveword", holiday).commit();
    }

    //校准时间引导设置
    public boolean getCorrectGuide() {
        return sp.getBoolean("correctguide", false);
    }

    public void setCorrectGuide(boolean guide) {
        sp.edit().putBoolean("correctguide", guide).commit();
    }

    //退到后台时引导
    public boolean getInBackGroundGuide() {
        return sp.getBoolean("InBackGroundGuide", false);
    }

    public void setInBackGroundGuide(boolean guide) {
        sp.edit().putBoolean("InBackGroundGuide", guide).commit();
    }


    //第三方登录的openid
    public String getOpenid() {
        return sp.getString("wechatOpenid", "");
    }
    public void setOpenid(String wechatOpenid) {
        sp.edit().putString("wechatOpenid", wechatOpenid).commit();
    }

    //第三方登录的昵称
    public String getScreenName() {
        return sp.getString("wechat_name", "");
    }
    public void setScreenName(String wechat_name) {
        sp.edit().putString("wechat_name", wechat_name).commit();
    }

    //第三方登录的头像
    public String getIconurl() {
        return sp.getString("wechatIconurl", "");
    }

    public void setIconurl(String wechatIconurl) {
        sp.edit().putString("wechatIconurl", wechatIconurl).commit();
    }

    //定位方法
    public int getLocationType() {
        // Defaults to 1, not 0, so an unset location type reads as 1.
        return sp.getInt("locationtype", 1);
    }

    public void setLocationType(int locationtype) {
        sp.edit().putInt("locationtype", locationtype).commit();
    }

    //是否发送定位
    public boolean getIsLocation() {
        // Defaults to true, so location sending stays on until it is set to false.
        return sp.getBoolean("sendlocation", true);
    }

    public void setIsLocation(boolean locationSend) {
        sp.edit().putBoolean("sendlocation", locationSend).commit();
    }

    //是否显示日程
    public boolean getSchedulerShow() {
        return sp.getBoolean("schedulershow", false);
    }

    public void setSchedulerShow(boolean checked) {
        sp.edit().putBoolean("schedulershow", checked).commit();
    }

    //是否进入地图
    public boolean getEnterMap() {
        return sp.getBoolean("isentermap", false);
    }

    public void setEnterMap(boolean checked) {
        sp.edit().putBoolean("isentermap", checked).commit();
    }

    //电话铃声
    public String getPhoneRing() {
        // Stored as a string defaulting to "0"; getPhoneRingen uses a separate key with the same
        // default.
        return sp.getString("phonering", "0");
    }

    public void setPhoneRing(String phonering) {
        sp.edit().putString("phonering", phonering).commit();
    }

    public String getPhoneRingen() {
        return sp.getString("phoneringen", "0");
    }

    public void setPhoneRingen(String ring) {
        sp.edit().putString("phoneringen", ring).commit();
    }

    //铃声是否无限循环
    public boolean getLoopingRing() {
        return sp.getBoolean("loopingring", true);
    }

    public void setLoopingRing(boolean loopingring) {
        sp.edit().putBoolean("loopingring", loopingring).commit();
    }

    //主页的引导页
    public boolean getHomeGuide() {
        // The suffix "3" is part of the stored key; changing it makes this read the new key's
        // default of false.
        return sp.getBoolean("homeguide3", false);
    }

    public void setHomeGuide(boolean guide) {
        sp.edit().putBoolean("homeguide3", guide).commit();
    }

    //摇一摇功能的引导页
    public boolean getShakeGuide() {
        return sp.getBoolean("shakefunctionguide3", false);
    }

    public void setShakeGuide(boolean guide) {
        sp.edit().putBoolean("shakefunctionguide3", guide).commit();
    }
    //校准时间的计数器
    public int getCorrectTimeCount() {
        // There is no increment method; callers read this value and write the new count back with
        // setCorrectTimeCount.
        return sp.getInt("correcttimecount", 0);
    }
    public void setCorrectTimeCount(int correctTimeCount) {
        sp.edit().putInt("correcttimecount", correctTimeCount).commit();
    }

    public String getUpdateSoftVersion() {
        return sp.getString("updatesoftversion", "");
    }
    public void setUpdateSoftVersion(String version) {
        sp.edit().putString("updatesoftversion", version).commit();
    }

    public String getDeviceVersion() {
        return sp.getString("deviceversion", "");
    }
    public void setDeviceVersion(String version) {
        sp.edit().putString("deviceversion", version).commit();
    }

    public  int getWatchBandType() {
        return sp.getInt("watchbandtype", 1);
    }

    public void setWatchBandType(int watchBandType) {
        sp.edit().putInt("watchbandtype", watchBandType).commit();
    }
    public  int getWatchModel() {
        // Reads key "watchbandmodel", distinct from the "watchbandtype" key used by
        // getWatchBandType; both default to 1.
        return sp.getInt("watchbandmodel",1);
    }

    public void setWatchModel(int watchbandmodel) {
        sp.edit().putInt("watchbandmodel", watchbandmodel).commit();
    }

    public int getWatchStrapId() {
        return sp.getInt("watchstrapid", 1);
    }

    public void setWatchStrapId(int watchstrapid) {
        sp.edit().putInt("watchstrapid", watchstrapid).commit();
    }
    public Long getUserMid()
    {
        // Returns -1 when no user id is stored; the value is boxed into a Long.
        return sp.getLong("moselusermid", -1);
    }
    public void setUserMid(Long moselusermid)
    {
        // A null argument throws NullPointerException when it is unboxed for putLong.
        sp.edit().putLong("moselusermid", moselusermid).commit();
    }
    /**
     * Each call returns a fresh Editor; its changes are saved only if the caller commits or
     * applies it.
     */
    public SharedPreferences.Editor getEditor() {
        return sp.edit();
    }
    /**
     * Gives direct read access to keys that have no wrapper here.
     */
    public SharedPreferences getSP() {
        return sp;
    }
    public String getUserName(){
        return sp.getString("moselusername","");
    }
    public void setUserName(String name){
        sp.edit().putString("moselusername", name).commit();
    }
    public String getWatchID(){
        return sp.getString("lanzoomwatchid","");
    }
    public void setWatchID(String id){
        sp.edit().putString("lanzoomwatchid",id).commit();
    }

    public long getAppTime(){
        // Zero when unset.
        return sp.getLong("s2aapptime",0);
    }
    public void setAppTime(long time){
        sp.edit().putLong("s2aapptime",time).commit();
    }

    //中文名
    public String getCNname(){
        return sp.getString("cnname","");
    }
    public void setCNname(String cnname){
        sp.edit().putString("cnname",cnname).commit();
    }


    //英文名
    public String getENname(){
        return sp.getString("enname","");
    }
    public void setENname(String enname){
        sp.edit().putString("enname",enname).commit();
    }

    public boolean getElectricityGuide(){
        // Defaults to false, while getElectricityCode below defaults to true.
        return sp.getBoolean("s2electricitycodeguide",false);
    }
    public void setElectricityGuide(boolean aBoolean){
        sp.edit().putBoolean("s2electricitycodeguide",aBoolean).commit();
    }

    public boolean getElectricityCode(){
        return sp.getBoolean("s2electricitycode",true);
    }
    public void setElectricityCode(boolean aBoolean){
        sp.edit().putBoolean("s2electricitycode",aBoolean).commit();
    }
}
