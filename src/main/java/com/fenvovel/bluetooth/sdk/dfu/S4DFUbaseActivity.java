/*
 * Empty activity that DfuService names as its notification target and that adds no behaviour.
 */
package com.fenvovel.bluetooth.sdk.dfu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class S4DFUbaseActivity  extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
