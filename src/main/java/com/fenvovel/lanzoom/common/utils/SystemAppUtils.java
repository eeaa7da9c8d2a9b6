/*
 * Reads installed-package data from PackageManager. It can return every package, or only packages
 * without the system flag while leaving out one fixed package name. It can also build ZSAppInfo
 * records for a configured set of apps that are installed, and it reports the device model and
 * manufacturer.
 */
package com.fenvovel.lanzoom.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.veltatra.library.utils.ResourceHelper;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.bean.ZSAppInfo;

import java.util.ArrayList;
import java.util.List;

public class SystemAppUtils {

    /**
     * Flags 0 asks only for basic package information.
     */
    public static List<PackageInfo> getAllApps(Context context) {
        PackageManager pManager = context.getPackageManager();
        //获取手机内所有应用
        List<PackageInfo> paklist = pManager.getInstalledPackages(0);
        return paklist;
    }

    /**
     * The three resource arrays are read in parallel by index. For each installed entry of
     * miusicpackage, the icon string at the same index of miusicicon and the class string of
     * miusicclass are attached. Both of those arrays must be at least as long as miusicpackage, or
     * get(i) throws IndexOutOfBoundsException.
     */
    public static List<ZSAppInfo> getZSAppInfos(Context context){
        List<String> strings= ResourceHelper.getStringList(R.array.miusicpackage);
        List<String> icons=ResourceHelper.getStringList(R.array.miusicicon);
        List<String> packagename=ResourceHelper.getStringList(R.array.miusicclass);
        PackageManager pm = context.getPackageManager();
        List<ZSAppInfo> zsAppInfos=new ArrayList<>();
        for(int i=0;i<strings.size();i++){
            if(isAppInstalled(context,strings.get(i))){
                try {

                    // If the package disappears between the check and this lookup,
                    // NameNotFoundException is caught and that entry is skipped.
                    PackageInfo info = context.getPackageManager().getPackageInfo(strings.get(i), 0);

                    ZSAppInfo appInfo=new ZSAppInfo();

                    String packName = info.packageName;
                    info.applicationInfo.loadIcon(pm);
                    // The label comes from the installed app itself, while the icon stored below
                    // is the string from the resource array.
                    String label = info.applicationInfo.loadLabel(pm).toString();

                    appInfo.setAppPackage(packName);
                    appInfo.setAppIcon(icons.get(i));
                    appInfo.setAppName(label);
                    appInfo.setAppClass(packagename.get(i));

                    zsAppInfos.add(appInfo);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return zsAppInfos;

    }

    public static List<PackageInfo> getAllAppsNoSystem(Context context) {
        List<PackageInfo> packageInfoList=new ArrayList<>();
        PackageManager pManager = context.getPackageManager();
        //获取手机内所有应用
        List<PackageInfo> paklist = pManager.getInstalledPackages(0);
        for (int i = 0; i < paklist.size(); i++) {
            PackageInfo pak = (PackageInfo) paklist.get(i);
            //判断是否为非系统预装的应用程序
            if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
            // This one package is excluded even when it is not a system app.
            if(!pak.packageName.equals("com.fenvovel.abart")){
                // customs applications
                packageInfoList.add(pak);
            }
            }
        }
        return packageInfoList;
    }

    /**
     * 根据应用的包名判断手机中是否已经安装该应用
     * @param context        上下文对象
     * @param appPack 应用程序的包名
     * @return  true    已经安装
     *          false   未安装
     */
    public static boolean isAppInstalled(Context context,String appPack){
        PackageInfo packageInfo;
        try {
            // NameNotFoundException is the only not-installed signal; it leaves packageInfo null,
            // so the method returns false.
            packageInfo = context.getPackageManager().getPackageInfo(appPack, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if(packageInfo ==null){
            return false;
        }else{
            return true;
        }
    }

    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Falls back to "none" when MANUFACTURER is null (trim throws and the catch swallows it) or is
     * empty after trimming.
     */
    public static String getManufacturer()
    {
        String manufacturer = "none";
        try {
            manufacturer = android.os.Build.MANUFACTURER.trim();
        }
        catch (Exception localException) {
        }
        if ((manufacturer == null) || (manufacturer.equals(""))) {
            manufacturer = "none";
        }
        return manufacturer;
    }

}
