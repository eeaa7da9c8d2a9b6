package com.fenvovel.lanzoom.main;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.common.helper.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.watch.S4Watch;

import static org.junit.Assert.assertEquals;

/** D3, E3: the S4 main screen from the app's start with a bound S4; a function dragged onto a button is set on the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainRig.S4.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainS4Test {
    @Test
    public void homeAndDraggingAFunctionOntoAButton() {
        MainRig.todaySteps(4321);
        try {
            MainRig.homeAndDragOntoButtonTwo(MainRig.start(true), "4321", "10000", R.id.tv_function4, "icon_watch_camera_no");
        } finally {
            DBHelper.getInstance().getDaoSession().getZSStepDao().deleteAll();
        }
        S4Watch watch = MainRig.watch();
        assertEquals(5, watch.function(2));
    }
}
