package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for Umeng share (Umeng share is not served, and the platforms' apps are not here):
 * share reports onStart at once, then on the main thread onResult, or onError when the platform
 * has no app id (PlatformConfig) or nothing is given to share. Nothing leaves the device.
 */
public class ShareAction {
    private SHARE_MEDIA platform;
    private UMWeb media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener == null) return;
        final SHARE_MEDIA p = platform;
        final UMShareListener l = listener;
        final boolean ok = PlatformConfig.appId(p) != null && media != null;
        l.onStart(p);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) l.onResult(p);
                else l.onError(p, new IllegalStateException(media == null ? "nothing to share" : p + " has no app id"));
            }
        });
    }
}
