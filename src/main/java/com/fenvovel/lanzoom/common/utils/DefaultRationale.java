/*
 * Shows a confirmation dialog listing the permissions a pending permission request needs, and lets
 * the user decide whether that request goes on. The permission identifiers are turned into
 * readable names, joined one per line and put into the rationale message. Either button dismisses
 * the dialog before telling the executor how to proceed.
 */
package com.fenvovel.lanzoom.common.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.veltatra.library.utils.ResourceHelper;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.widgets.dialog.ReminderDialog;

import java.util.List;

/**
 * <p>Default rationale.</p>
 */
public final class DefaultRationale implements Rationale {

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        List<String> permissionNames = Permission.transformText(context, permissions);
        String message = context.getString(R.string.message_permission_rationale,
                TextUtils.join("\n", permissionNames));

        // The context is cast to Activity, so this rationale must be used with an Activity context
        // or a ClassCastException is thrown here.
        ReminderDialog ringDialog=new ReminderDialog((Activity) context);

        ringDialog.setMsg(message)
                .setCancelMsg(ResourceHelper.getString(R.string.cancel))
                .setCancelListener(new ReminderDialog.OnReminderClickListener() {

                    @Override
                    public void onClick(ReminderDialog reminderDialog) {
                        reminderDialog.dismiss();
                        // Cancelling the executor ends the pending request without asking the
                        // system again.
                        executor.cancel();
                    }
                })

                .setOkListener(new ReminderDialog.OnReminderClickListener() {

                    @Override
                    public void onClick(ReminderDialog reminderDialog) {
                        reminderDialog.dismiss();
                        // Executing resumes the pending request, so the system permission prompt
                        // follows.
                        executor.execute();
                    }
                }).show();
    }
}
