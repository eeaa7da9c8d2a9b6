package com.fenvovel.bluetooth.sdk.dfu;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {
    /**
     * Tapping the DFU progress notification opens this activity.
     */
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
		/*
         * As a target activity the S4DFUbaseActivity is used.
		 */
        return S4DFUbaseActivity.class;
    }

    /**
     * Returning true makes the DFU base service emit its debug logs.
     */
    @Override
    protected boolean isDebug() {
        // Logs are always enabled.
        return true;
    }
}
