/*
 * Application subclass that publishes itself as a process-wide singleton, keeps a static list of
 * BaseActivity instances used as a stack, and runs startup initialization in onCreate. Lifecycle
 * callbacks registered there count started activities to time each foreground span, and add it to
 * a total stored through SPCommon.
 */
package com.fenvovel.lanzoom.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.veltatra.library.utils.APPContextHelper;
import com.fenvovel.bluetooth.sdk.BluetoothContext;
import com.fenvovel.lanzoom.S2.util.InitAppS2;
import com.fenvovel.lanzoom.S4.util.InitAppS4;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.AMapLocationManage;
import com.fenvovel.lanzoom.common.helper.BleManagerBase;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.CrashHandler;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.helper.UmengHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * App核心基类
 */

public class App extends Application {

    /**
     * APP应用单例对象
     */
    private static App INSTANCE;


    public static App getInstance() {
        return INSTANCE;
    }

    /**
     * 管理Activity
     */
    public static List<BaseActivity> activities;

    /**
     * The list is null until this first call creates it; the other list methods use it without a
     * null check, so they expect an addActivity call first.
     */
    public static void addActivity(BaseActivity activity) {
        if (App.activities == null) App.activities = new ArrayList<>();
        App.activities.add(activity);
    }

    /**
     * The last added activity is the top; an empty list gives null.
     */
    public AppCompatActivity getLastActivity() {
        return App.activities.size() > 0 ? App.activities.get(App.activities.size() - 1) : null;
    }

    /**
     * Activities already finishing are skipped, and nothing is removed from the list here.
     */
    public static void finishAll() {
        for (BaseActivity activity : App.activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 移除所有，除倒数第一个
     */
    public static void removeBefore() {
        if (App.activities.isEmpty()) return;
        try {
            // The last entry is taken out first so the loop spares it: for [A, B, C], C is set
            // aside, B then A are finished, and the list becomes [C].
            BaseActivity baseActivity = App.activities.remove(App.activities.size() - 1);
            for (int i = App.activities.size() - 1; i >= 0; i--) {
                App.activities.get(i).finish();
            }
            App.activities.clear();
            App.activities.add(baseActivity);
        } catch (Exception e) {
            // An Exception raised here is printed and not passed on to the caller.
            e.printStackTrace();
        }
    }

    public static void removeActivity(BaseActivity ac) {
        App.activities.remove(ac);
    }

    public static List<BaseActivity> getActivities() {
        return App.activities;
    }

    // 记录应用进入前后台的计数器
    private int mActivityCount = 0;
    //记录应用程序在前台时间
    private long startTime = 0;
    /**
     * Length in milliseconds of the most recent foreground span, set when the started-activity
     * count falls back to zero.
     */
    private long appTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the initializers below so any of them can already reach the app through
        // getInstance.
        INSTANCE = this;
        APPContextHelper.setContext(this.getApplicationContext());
        CrashHandler.getInstance().init(getApplicationContext());
        DBHelper.getInstance().initDB();
        UmengHelper.initUM(getApplicationContext());
        AMapLocationManage.getInstance().initLocation();
        BleStatus.getInstance().init();

        //蓝牙SDK初始化
        BluetoothContext.set(getApplicationContext());
        BleManagerBase.getInstance().init();
        //S4初始化
        InitAppS4.initApp(getApplicationContext());
        //S2初始化
        InitAppS2.initApp(getApplicationContext());

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Only the move from 0 to 1 starts a span. When switching screens the next
                // activity starts before the previous one stops, so the count goes 1, 2, 1 and the
                // span is not split.
                mActivityCount++;
                if (mActivityCount == 1) {
                    startTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                mActivityCount--;
                if (mActivityCount == 0) {
                    // For a span from 10000 ms to 70000 ms, appTime is 60000 ms, which is added to
                    // the stored total.
                    appTime = System.currentTimeMillis() - startTime;
                    //累计使用时间
                    SPCommon.newInstance().setAppTime(SPCommon.newInstance().getAppTime() + appTime);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * 获取应用进入前台的时间
     */
    public long getStartTime() {
        // Milliseconds since the epoch when the current or latest foreground span began, or 0 if
        // no activity has started yet.
        return startTime;
    }
}
