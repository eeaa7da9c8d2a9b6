package com.veltatra.library.utils;

import android.content.Context;

/**
 * Holds the application context, set once by the Application.
 */
public class APPContextHelper {
    private static Context context;

    public static void setContext(Context context) {
        APPContextHelper.context = context;
    }

    public static Context getApplicationContext() {
        return context;
    }
}
