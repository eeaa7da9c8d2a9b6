/*
 * Matches the lower-cased Build.MANUFACTURER against four maker names to choose a settings
 * activity, and uses the app's details screen otherwise. If starting the chosen activity throws
 * ActivityNotFoundException or SecurityException, the details screen is started instead.
 */
package com.veltatra.library.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Opens the phone maker's auto-start settings, or the app's details page when there are none.
 */
public class MobileInfoUtils {

    public static void jumpStartInterface(Context context) {
        // A null manufacturer becomes an empty string, which matches no name and leads to the
        // details screen.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        ComponentName component = null;
        if (maker.contains("xiaomi")) {
            component = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        } else if (maker.contains("huawei") || maker.contains("honor")) {
            component = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        } else if (maker.contains("oppo")) {
            component = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
        } else if (maker.contains("vivo")) {
            component = new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
        }
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        Intent intent = component == null ? details : new Intent().setComponent(component);
        // Outside an Activity, startActivity needs FLAG_ACTIVITY_NEW_TASK, and either intent may
        // end up started, so both get it.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            // This second start has no catch, so if the details screen cannot be opened the
            // exception reaches the caller.
            context.startActivity(details);
        }
    }
}
