package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Umeng's sign-in (Umeng share is not served, and the platforms' apps and servers are
 * not here): getPlatformInfo reports onStart at once, then on the main thread onComplete with the
 * identity the stand-in issues for that platform (openid/uid, name, iconurl; made once per install
 * and platform and kept), or onError when the platform has no app id (PlatformConfig).
 */
public class UMShareAPI {
    /** The action code of getPlatformInfo. */
    public static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;
    private final SharedPreferences identities;

    private UMShareAPI(Context context) {
        identities = context.getApplicationContext().getSharedPreferences("umeng_share_standin", Context.MODE_PRIVATE);
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI(context);
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        final Map<String, String> data = PlatformConfig.appId(platform) == null ? null : identity(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (data != null) listener.onComplete(platform, ACTION_GET_PROFILE, data);
                else listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException(platform + " has no app id"));
            }
        });
    }

    private Map<String, String> identity(SHARE_MEDIA platform) {
        String id = identities.getString(platform.name(), null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
            identities.edit().putString(platform.name(), id).apply();
        }
        Map<String, String> data = new HashMap<>();
        data.put("openid", id);
        data.put("uid", id);
        data.put("name", platform.name().toLowerCase(Locale.ROOT) + "_" + id.substring(0, 6));
        data.put("iconurl", "");
        return data;
    }

    /** The stand-in signs in and shares without another app, so no result comes back here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
