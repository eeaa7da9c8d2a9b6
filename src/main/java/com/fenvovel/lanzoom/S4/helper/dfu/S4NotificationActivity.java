/*
 * Trampoline activity: opened as the root of a new task, it starts the main screen with the
 * watch-management screen on top, copying its own extras over, then finishes itself.
 */
package com.fenvovel.lanzoom.S4.helper.dfu;

import android.content.Intent;
import android.os.Bundle;

import com.fenvovel.bluetooth.sdk.dfu.S4DFUbaseActivity;
import com.fenvovel.lanzoom.S4.S4MainActivity;
import com.fenvovel.lanzoom.S4.view.menu.activity.S4WatchManageActivity;

public class S4NotificationActivity extends S4DFUbaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If other activities sit below this one, nothing is started and finish() simply returns
        // to them.
        if (isTaskRoot()) {
            final Intent parentIntent = new Intent(this, S4MainActivity.class);
            parentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            final Intent intent = new Intent(this, S4WatchManageActivity.class);
            intent.putExtras(getIntent().getExtras()); // copy all extras
            startActivities(new Intent[]{parentIntent, intent});
        }
        finish();
    }
}
