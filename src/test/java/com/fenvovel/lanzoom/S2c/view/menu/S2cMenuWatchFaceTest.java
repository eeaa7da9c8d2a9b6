/*
 * Drives the watch-change screen, opened as entry 5 of the S2c main menu. It waits for the strap
 * list from the server, checks that the first dial's left arrow is refused with a toast, picks the
 * second strap, and presses the change button on the buy screen. It then polls the server's
 * dial_img endpoint until the reply names that strap's id for this watch. The id is taken from the
 * buy screen's Intent, so the final check tests the strap picked in the list.
 */
package com.fenvovel.lanzoom.S2c.view.menu;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2c.S2cMainActivity;
import com.fenvovel.lanzoom.bean.ZSWatchStrap;
import com.fenvovel.lanzoom.common.view.login.BuyWatchBandActivity;
import com.fenvovel.lanzoom.common.view.login.ChangeWatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import static com.fenvovel.lanzoom.S2c.view.menu.S2cMenuHelper.*;
import static org.junit.Assert.assertTrue;

/** From the S2c menu: dials and straps from the server, the first dial's left arrow refused, a strap switched on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = S2cMenuHelper.App.class)
public class S2cMenuWatchFaceTest {

    @Test
    public void browseDialsAndSwitchStrap() throws Exception {
        S2cMainActivity main = main();
        ChangeWatchActivity change = menu(main, 5, ChangeWatchActivity.class);
        RecyclerView straps = change.findViewById(R.id.recycler_view);
        // Both the left-arrow click and the later pick of position 1 need the server's list to be
        // loaded first.
        until(() -> straps.getAdapter().getItemCount() > 1);
        click(change, R.id.iv_left);
        assertTrue(toast().contains(change.getString(R.string.selectedfristwatch)));
        // lays every strap the server sent out in one row
        until(() -> {
            // A RecyclerView binds no view holders until it is measured and laid out. The pass is
            // repeated inside until because the adapter can still change between tries.
            straps.measure(View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
            straps.layout(0, 0, 10000, 120);
            return straps.getAdapter().getItemCount() > 1 && straps.findViewHolderForAdapterPosition(1) != null;
        });
        assertTrue(straps.findViewHolderForAdapterPosition(1).itemView.performClick());
        click(change, R.id.tv_buyband);
        BuyWatchBandActivity buy = next(BuyWatchBandActivity.class);
        // The strap comes serialized in the Intent that the change screen built, so its id is the
        // one picked at position 1.
        long strap = ((ZSWatchStrap) buy.getIntent().getSerializableExtra("watchstrap")).getId();
        assertTrue(buy.findViewById(R.id.rtv_changeband).performClick());
        // the server's strap for this watch (read without running the app's reply, whose picture needs a decoder)
        URL url = new URL(System.getProperty("lanzoom.baseUrl") + "lm/dial_img?device_id=" + URLEncoder.encode(watch.getName(), "UTF-8"));
        String reply = "";
        // Tries at most 100 times, 50 ms apart, so the wait is about 5 s plus request time. The
        // "\\A" delimiter makes next() read the whole body.
        for (int i = 0; i < 100 && !reply.contains("\"strap_id\":" + strap); i++) {
            Thread.sleep(50);
            try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
                reply = in.useDelimiter("\\A").next();
            }
        }
        // The last reply is the assertion message, so a failure shows what the server actually
        // returned.
        assertTrue(reply, reply.contains("\"strap_id\":" + strap));
    }
}
