package com.fenvovel.lanzoom.main;

import android.widget.TextView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.S2MainActivity;
import com.fenvovel.lanzoom.bean.ZSFunction;
import com.fenvovel.lanzoom.bean.ZSStep;
import com.fenvovel.lanzoom.common.Command;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.dao.ZSFunctionDao;
import com.veltatra.library.utils.ToolUtil;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;

import standin.watch.S2Watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** D1, E1: the S2 main screen and its button functions, from the app's start with a bound S2. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainRig.S2.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainS2Test {

    @Test
    public void homeShowsTodaysStepsGoalDrawersAndFirmwareUpdate() throws Exception {
        S2Watch watch = MainRig.watch();
        int[] ymd = ToolUtil.getYMD(new Date());
        ZSStep today = new ZSStep();
        today.setStepTimeString(ymd[0] + "-" + ToolUtil.numToString(ymd[1]) + "-" + ToolUtil.numToString(ymd[2]));
        today.setStep(4321);
        DBHelper.getInstance().getDaoSession().getZSStepDao().insertOrReplace(today);
        watch.goal = new byte[]{0, 80, 0, 0};
        String type = Command.getProjectType(2);
        MainRig.server("_stub/release?kind=firmware&type=" + type + "&version_name=V2.18.0", "fw");
        try {
            S2MainActivity main = (S2MainActivity) MainRig.start(true);
            assertEquals("4321", ((TextView) main.findViewById(R.id.tv_step)).getText().toString());
            assertEquals("8000", ((TextView) main.findViewById(R.id.tv_object)).getText().toString());
            assertEquals(main.getString(R.string.hasnew1, "V2.18.0"), ((TextView) main.findViewById(R.id.tv_connect)).getText().toString());
            assertEquals(main.getString(R.string.update_text), ((TextView) main.findViewById(R.id.tv_reconnect)).getText().toString());
            DrawerLayout drawers = main.findViewById(R.id.drawerlayout);
            main.findViewById(R.id.iv_right).performClick();
            MainRig.frames(drawers);
            assertTrue(drawers.isDrawerOpen(Gravity.RIGHT));
            main.findViewById(R.id.iv_home_menu).performClick();
            MainRig.frames(drawers);
            MainRig.frames(drawers);
            assertTrue(drawers.isDrawerOpen(Gravity.LEFT));
        } finally {
            MainRig.server("_stub/release?kind=firmware&type=" + type + "&version_name=V2.17.0", "fw");
        }
    }

    @Test
    public void draggingAFunctionOntoAButtonSetsItOnTheWatch() {
        S2MainActivity main = (S2MainActivity) MainRig.start(true);
        S2Watch watch = MainRig.watch();
        main.findViewById(R.id.iv_right).performClick();
        MainRig.frames(main.findViewById(R.id.drawerlayout));
        MainRig.drag(main.findViewById(R.id.tv_function4), main.findViewById(R.id.iv_watch_two),
                main.getResources().getDimension(R.dimen.grid_45), main.getResources().getDimension(R.dimen.grid_100));
        assertEquals(6, watch.buttons[1][0]);
        ZSFunction camera = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder()
                .where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_camera_no")).unique();
        assertTrue(camera.getIsSelect());
        assertEquals(2, (int) camera.getSelectPosition());
    }
}
