package com.fenvovel.lanzoom.S2c.view.menu;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2c.S2cMainActivity;
import com.fenvovel.lanzoom.common.view.login.BuyWatchBandActivity;
import com.fenvovel.lanzoom.common.view.login.ChangeWatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.fenvovel.lanzoom.S2c.view.menu.S2cMenuHelper.*;
import static org.junit.Assert.assertTrue;

/** F30 from the S2c menu: dials and straps from the server, the first dial's left arrow refused, a strap switched on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = S2cMenuHelper.App.class)
public class S2cMenuWatchFaceTest {

    @Test
    public void browseDialsAndSwitchStrap() {
        S2cMainActivity main = main();
        ChangeWatchActivity change = menu(main, 5, ChangeWatchActivity.class);
        RecyclerView straps = change.findViewById(R.id.recycler_view);
        until(() -> straps.getAdapter().getItemCount() > 1);
        // lays the list out at the second strap the server sent
        straps.scrollToPosition(1);
        straps.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        straps.layout(0, 0, 320, 120);
        click(change, R.id.iv_left);
        assertTrue(toast().contains(change.getString(R.string.selectedfristwatch)));
        assertTrue(straps.findViewHolderForAdapterPosition(1).itemView.performClick());
        click(change, R.id.tv_buyband);
        BuyWatchBandActivity buy = next(BuyWatchBandActivity.class);
        click(buy, R.id.rtv_changeband);
        until(() -> toast().contains(buy.getString(R.string.haschangewatchband)));
    }
}
