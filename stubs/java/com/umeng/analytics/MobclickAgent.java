package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics (its service cannot be reached here): page and scenario calls are
 * taken and nothing is collected or sent.
 */
public class MobclickAgent {
    public enum EScenarioType { E_UM_NORMAL }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
