/*
 * Wraps the private "veltatra_camera" SharedPreferences file of the application context. Each
 * newInstance call builds a new wrapper over that same file. The shutter-sound flag is stored
 * under "shutterSound" and reads as true when it is absent.
 */
package com.veltatra.library.widgets.camera.controlView;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltatra.library.utils.APPContextHelper;

/**
 * 摄像头的公共设置类
 */
public class CameraCommonSettings {
    public static final String FILE_NAME = "veltatra_camera";
    private SharedPreferences sp;

    private CameraCommonSettings() {
        sp = APPContextHelper.getApplicationContext().
                getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static CameraCommonSettings newInstance() {
        return new CameraCommonSettings();
    }

    /**
     * 获取摄像头快门声音是否开启,默认开启
     */
    public boolean getShutter() {
        return sp.getBoolean("shutterSound", true);
    }

    public void setShutter(boolean open) {
        // commit writes synchronously; its success result is ignored here.
        sp.edit().putBoolean("shutterSound", open).commit();
    }

    /**
     * Each call returns a new editor, and the caller must apply or commit it.
     */
    public SharedPreferences.Editor getEditor(){
        return sp.edit();
    }

    public SharedPreferences getSP(){
        return sp;
    }
}
