package com.veltatra.library.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Strings, string arrays and drawables of the app, read through the application context.
 */
public class ResourceHelper {
    private static final ResourceHelper INSTANCE = new ResourceHelper();

    public static ResourceHelper getInstance() {
        return INSTANCE;
    }

    public static String getString(int resId) {
        return APPContextHelper.getApplicationContext().getString(resId);
    }

    public static List<String> getStringList(int arrayResId) {
        String[] array = APPContextHelper.getApplicationContext().getResources().getStringArray(arrayResId);
        return new ArrayList<>(Arrays.asList(array));
    }

    /**
     * The id of the app's drawable with that name, or 0 when there is none.
     */
    public int getDrawableId(String name) {
        Context context = APPContextHelper.getApplicationContext();
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
