package com.fenvovel.lanzoom.main;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.common.helper.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.watch.S2cWatch;

import static org.junit.Assert.assertEquals;

/** D2, E2: the S2c main screen from the app's start with a bound S2c; a function dragged onto a button is set on the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainRig.S2c.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainS2cTest {
    @Test
    public void homeAndDraggingAFunctionOntoAButton() {
        MainRig.todaySteps(5678);
        try {
            MainRig.homeAndDragOntoButtonTwo(MainRig.start(true), "5678", "10000", R.id.tv_function5, "icon_watch_date_no");
        } finally {
            DBHelper.getInstance().getDaoSession().getZSStepDao().deleteAll();
        }
        S2cWatch watch = MainRig.watch();
        assertEquals(2, watch.function(2));
    }
}
