/*
 * Wraps a Context to switch the ringer between silent and normal and to end the current call.
 * endCall picks its route by API level. From API 28 it uses TelecomManager, which needs the
 * ANSWER_PHONE_CALLS permission. Below that it calls endCall on ITelephony, fetched by reflection
 * from TelephonyManager.
 */
package com.fenvovel.lanzoom.common.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToastUtil;
import com.fenvovel.bluetooth.sdk.utils.BluetoothLog;
import com.fenvovel.lanzoom.R;

import java.lang.reflect.Method;

public class PhoneManage {

    public Context context;

    public PhoneManage(Context context){
        this.context = context;
    }
    /** 开启静音 */
    @SuppressLint("WrongConstant")
    public void silentSwitchOn(){
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
            BluetoothLog.e("静音");
        }
    }
    /** 关闭静音 */
    @SuppressLint("WrongConstant")
    public void silentSwitchOff(){
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
            BluetoothLog.e("取消静音");
        }
    }





    /**
     * Returns without ending the call when there is no telecom service, or when the permission is
     * missing. In the second case the user sees the open_phone toast.
     */
    public void endCall() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.getInstance(context).showShort(ResourceHelper.getString(R.string.open_phone));
                    return;
                }
                telecomManager.endCall();
            }
        }else {
            // The reflective path is only attempted with a non-null context.
            if(context != null){
                // 获取 TelephonyManager
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    //反射获取ITelephony类
                    Method getITelephone = Class.forName(telephonyManager.getClass().getName()).getDeclaredMethod("getITelephony");
                    getITelephone.setAccessible(true);
                    //调用getITelephone的invoke方法，即调用getITelephony
                    ITelephony iTelephony = (ITelephony) getITelephone.invoke(telephonyManager);
                    iTelephony.endCall(); // endCall是在ITelephony类当中定义
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
