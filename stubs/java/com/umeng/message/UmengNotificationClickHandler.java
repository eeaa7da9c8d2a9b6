package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng push's notification click handler (see {@link PushAgent}): a click on a
 * pushed notification with a custom action lands in dealWithCustomAction, which does nothing unless
 * overridden.
 */
public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
