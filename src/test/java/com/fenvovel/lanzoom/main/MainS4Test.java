package com.fenvovel.lanzoom.main;

import android.widget.TextView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S4.S4MainActivity;
import com.fenvovel.lanzoom.S4.view.function.S4WidgetsHelpActivity;
import com.fenvovel.lanzoom.common.helper.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Locale;

import standin.watch.S4Watch;

import static org.junit.Assert.assertEquals;

/** The S4 main screen from the app's start with a bound S4; a function dragged onto a button is set on the watch. */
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

    /** The stopwatch put on button 2 is started and stopped on the watch, shown on its panel and saved. */
    @Test
    public void stopwatchRunOnTheWatchIsShownAndSaved() {
        S4MainActivity main = (S4MainActivity) MainRig.start(true);
        S4Watch watch = MainRig.watch();
        main.findViewById(R.id.iv_right).performClick();
        MainRig.frames(main.findViewById(R.id.drawerlayout));
        MainRig.drag(main.findViewById(R.id.tv_function2), main.findViewById(R.id.iv_watch_two),
                main.getResources().getDimension(R.dimen.grid_45), main.getResources().getDimension(R.dimen.grid_100));
        assertEquals(9, watch.function(2));
        main.findViewById(R.id.iv_watch_two).performClick();
        S4WidgetsHelpActivity panel = MainRig.next(S4WidgetsHelpActivity.class);
        watch.press(2);
        MainRig.idle(1000);
        watch.press(2);
        MainRig.idle(500);
        long cs = watch.stopwatchTime / 10; // as the watch counted it, in hundredths
        String time = String.format(Locale.US, "%02d:%02d.%02d", cs / 6000, cs / 100 % 60, cs % 100);
        assertEquals(time, ((TextView) panel.findViewById(R.id.tv_timepiece)).getText().toString());
        watch.hold(2);
        MainRig.idle(500);
        assertEquals(time, DBHelper.getInstance().getDaoSession().getFenvoVelPieceDao().loadAll().get(0).getTimer());
    }

    /** A drag whose gesture the drawer takes over (the view gets CANCEL) leaves no floating icon on the screen. */
    @Test
    public void aCancelledDragLeavesNoFloatingIcon() {
        MainRig.cancelledDragLeavesNoFloatingIcon(MainRig.start(true));
    }
}
