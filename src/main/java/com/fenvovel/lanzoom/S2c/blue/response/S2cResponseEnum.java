/*
 * Tags naming which device command a result belongs to. A success callback passes one of these as
 * its first argument, and the unbind screen switches on it. Comments group the tags by area:
 * binding, device, parameters, pointer zeroing, time correction, push messages, alarms and unique
 * code.
 */
package com.fenvovel.lanzoom.S2c.blue.response;

public enum S2cResponseEnum {
    //绑定
    GETUSERID,
    SETUSERID,
    /**
     * UNBOUND is the tag the delete-watch screen waits for before it clears the stored binding and
     * leaves.
     */
    UNBOUND,
    STARTBOUND,
    ENDBOUND,
    GETBOUNDSTATE,

    //手机设备
    GETDEVICEID,
    SETDEVICEID,
    GETDEVICEVERSION,
    GETDEVICETIME,
    SETDEVICETIME,
    GETDEVICESHAKE,
    SETDEVICESHAKE,
    GETELECTRIC,
    FACTORYRESET,
    ENTEROTA,
    SHOCKPROOFNESS,

    //设备参数
    GETFUNCTION,
    SETFUNCTION,
    GETTIMEZONE,
    SETTIMEZONE,
    GETUSERINFO,
    SETUSERINFO,
    GETSTEPOBJECT,
    SETSTEPOBJECT,
    DELETESTEP,
    GETNOWSTEP,
    GETMOVESTEP,
    GETOFFSHATE,
    OPENOFFSHATE,
    GETDISTURBANCE,
    SETDISTURBANCE,
    GETLONGTIME,
    OPENLONGTIME,

    //赋值命令
    POINTTOZERO,//指针归零


    //选表命令
    CORRECTTIME,
    EXITCORRECTTIME,

    //消息推送
    NOTIFYMSG,
    REMANDCOUNT,

    //闹钟
    ALARMCLOCK,

    //获取闹钟列表
    GETALARMCLOCKLIST,
    //设置时间闹钟
    SETDATECLOCK,

    //唯一码
    UNIQUECODE

}
