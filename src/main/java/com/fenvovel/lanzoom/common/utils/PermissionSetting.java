/*
 * Helps the user reach system settings for access the app does not yet have. The instance method
 * lists permanently refused permissions and, on confirmation, opens the app's permission settings
 * through the library's SettingService. The static methods check whether this package is an
 * enabled notification listener. If it is not, they prompt the user and open the notification
 * access screen, with a fallback path. Every dialog dismisses itself before acting on the user's
 * choice.
 */
package com.fenvovel.lanzoom.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.veltatra.library.utils.ResourceHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.SettingService;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.widgets.dialog.ReminderDialog;

import java.util.List;
import java.util.Set;

/**
 * <p>Setting permission.</p>
 */
public final class PermissionSetting {

    /**
     * Used both to resolve strings and as the dialog and settings host, so it must be a live
     * Activity.
     */
    private final Activity mContext;

    public PermissionSetting(Activity context) {
        this.mContext = context;
    }

    public void showSetting(List<String> permissions) {
        List<String> permissionNames = Permission.transformText(mContext, permissions);
        String message = mContext.getString(R.string.message_permission_always_failed,
                TextUtils.join("\n", permissionNames));
        // Obtained before the dialog is built so both button listeners can capture the same final
        // instance.
        final SettingService settingService = AndPermission.permissionSetting(mContext);
        ReminderDialog ringDialog=new ReminderDialog(mContext);

        ringDialog.setMsg(message)
                .setCancelMsg(ResourceHelper.getString(R.string.cancel))

                .setCancelListener(new ReminderDialog.OnReminderClickListener() {

                    @Override
                    public void onClick(ReminderDialog reminderDialog) {
                        reminderDialog.dismiss();

                        // Cancelling the setting service closes the flow without opening the
                        // settings screen.
                        settingService.cancel();

                    }
                })

                .setOkListener(new ReminderDialog.OnReminderClickListener() {

                    @Override
                    public void onClick(ReminderDialog reminderDialog) {
                        reminderDialog.dismiss();

                        // Opens the app's permission settings screen.
                        settingService.execute();

                    }
                }).show();

    }


    /**
     * The notificationAccess text is used as the dialog message; when the listener is already
     * enabled, no dialog appears at all.
     */
    public static void openNotifiPermission(final Activity activity , String notificationAccess){

        boolean noti = PermissionSetting.isNotificationListenerServiceEnabled(activity);

        if(!noti){
            ReminderDialog ringDialog=new ReminderDialog(activity);

            ringDialog.setMsg(notificationAccess)
                    .setOkMsg(ResourceHelper.getString(R.string.go))
                    .setCancelMsg(activity.getString(R.string.cancel))

                    .setCancelListener(new ReminderDialog.OnReminderClickListener() {

                        @Override
                        public void onClick(ReminderDialog reminderDialog) {
                            reminderDialog.dismiss();
                        }
                    })

                    .setOkListener(new ReminderDialog.OnReminderClickListener() {

                        @Override
                        public void onClick(ReminderDialog reminderDialog) {
                            reminderDialog.dismiss();
                            gotoNotificationAccessSetting(activity);

                        }
                    }).show();
        }

    }


    /**
     * Tries the standard notification listener settings action first and returns true once any
     * activity starts. Only ActivityNotFoundException triggers the fallback; if the fallback also
     * fails, the error is logged and false is returned.
     */
    public static boolean gotoNotificationAccessSetting(Activity context) {
        try {
            Intent intent = new Intent(
                    Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            // NEW_TASK lets the settings screen start as its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The fallback targets the settings app's notification access activity directly.
                // The extra asks it to show the matching fragment.
                ComponentName cn = new ComponentName("com.android.settings",
                        "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent.setComponent(cn);
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                context.startActivity(intent);
                return true;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns true only when this app's own package name appears in the set of enabled
     * notification listener packages.
     */
    public static boolean isNotificationListenerServiceEnabled(Context context) {
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
        if (packageNames.contains(context.getPackageName())) {
            return true;
        }
        return false;
    }
}
