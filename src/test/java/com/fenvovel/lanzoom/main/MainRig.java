package com.fenvovel.lanzoom.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.AppStart;
import standin.SeededApp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start of the main-screen tests: a returning user with a bound watch (SeededApp) opens the app from its launcher;
 * the services the app starts are run as Android would run them, until the watch is connected and synced.
 */
final class MainRig {
    /** Returning user 1 with a bound watch of the type named by the subclass. */
    public abstract static class Seeded extends SeededApp {
        abstract int type();

        @Override
        public void onCreate() {
            System.setProperty("start.user", "1");
            System.setProperty("start.watch", "" + type());
            try {
                super.onCreate();
            } finally {
                System.clearProperty("start.user");
                System.clearProperty("start.watch");
            }
        }
    }

    public static class S2 extends Seeded {
        int type() {
            return 1;
        }
    }

    public static class S4 extends Seeded {
        int type() {
            return 2;
        }
    }

    public static class S2c extends Seeded {
        int type() {
            return 4;
        }
    }

    /** The app from its launcher up to the main screen; homeGuide as given (the tutorial shows while false). */
    static Activity start(boolean guidesDone) {
        Application app = RuntimeEnvironment.getApplication();
        BleStatus.getInstance().setConnectState(0);
        BleStatus.getInstance().setSyn(0);
        // on a phone the splash has set this before the watch is connected; the stand-in may connect sooner
        BleStatus.getInstance().setAuto(true);
        SPCommon sp = SPCommon.newInstance();
        sp.setHomeGuide(guidesDone);
        sp.setCorrectGuide(guidesDone);
        sp.setInBackGroundGuide(guidesDone);
        AppStart.run(1);
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) { // the splash waits for the server's advert (real time)
            idle(100);
            sleep();
            next = shadowOf(app).getNextStartedActivity();
        }
        Activity main = Robolectric.buildActivity(activity(next), next).setup().get();
        for (int i = 0; i < 100 && !(BleStatus.getInstance().getConnectState() == 2 && BleStatus.getInstance().isSyn() == 2); i++) {
            idle(100);
            sleep();
        }
        for (int i = 0; i < 50 && (i < 10 || DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder()
                .where(com.fenvovel.lanzoom.dao.ZSFunctionDao.Properties.IsSelect.eq(true)).count() == 0); i++) {
            idle(100); // and the functions the watch holds are stored
            sleep();
        }
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    private static Class<? extends Activity> activity(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the main looper for ms, handing each service the app started to its (single) instance. */
    static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            AppStart.runServices();
        }
    }

    /** Today's steps as a sync stored them. */
    static com.fenvovel.lanzoom.bean.ZSStep todaySteps(int steps) {
        int[] ymd = com.veltatra.library.utils.ToolUtil.getYMD(new java.util.Date());
        com.fenvovel.lanzoom.bean.ZSStep today = new com.fenvovel.lanzoom.bean.ZSStep();
        today.setStepTimeString(ymd[0] + "-" + com.veltatra.library.utils.ToolUtil.numToString(ymd[1]) + "-"
                + com.veltatra.library.utils.ToolUtil.numToString(ymd[2]));
        today.setStep(steps);
        DBHelper.getInstance().getDaoSession().getZSStepDao().deleteAll();
        DBHelper.getInstance().getDaoSession().getZSStepDao().insert(today);
        return today;
    }

    /** The home shows today's steps and goal; both drawers open from their buttons; a function dragged onto button 2. */
    static void homeAndDragOntoButtonTwo(Activity main, String steps, String goal, int functionView, String iconNo) {
        org.junit.Assert.assertEquals(steps, ((android.widget.TextView) main.findViewById(R.id.tv_step)).getText().toString());
        org.junit.Assert.assertEquals(goal, ((android.widget.TextView) main.findViewById(R.id.tv_object)).getText().toString());
        android.support.v4.widget.DrawerLayout drawers = main.findViewById(R.id.drawerlayout);
        main.findViewById(R.id.iv_home_menu).performClick();
        frames(drawers);
        org.junit.Assert.assertTrue(drawers.isDrawerOpen(android.view.Gravity.LEFT));
        main.findViewById(R.id.iv_watch).performClick();
        frames(drawers);
        main.findViewById(R.id.iv_right).performClick();
        frames(drawers);
        org.junit.Assert.assertTrue(drawers.isDrawerOpen(android.view.Gravity.RIGHT));
        drag(main.findViewById(functionView), main.findViewById(R.id.iv_watch_two),
                main.getResources().getDimension(R.dimen.grid_45), main.getResources().getDimension(R.dimen.grid_100));
        com.fenvovel.lanzoom.bean.ZSFunction dragged = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder()
                .where(com.fenvovel.lanzoom.dao.ZSFunctionDao.Properties.IconNo.eq(iconNo)).unique();
        org.junit.Assert.assertEquals(2, (int) dragged.getSelectPosition());
    }

    /** Robolectric draws no frames: the drawer's slide runs as the frames of 600 ms would run it. */
    static void frames(View view) {
        for (int i = 0; i < 40; i++) {
            view.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        idle(100);
    }

    /** The stand-in of the bound watch (SeededApp put it in range). */
    @SuppressWarnings("unchecked")
    static <T> T watch() {
        try {
            java.lang.reflect.Method get = standin.watch.Watches.class.getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            return (T) get.invoke(null, SeededApp.MAC);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Posts to the backend stand-in's path (its _stub/ debug paths) and returns the reply. */
    static String server(String path, String body) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("lanzoom.baseUrl") + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    /** Drags view from onto the slot image to (as a finger would: down, moves, up) through the drag view. */
    static void drag(View from, View to, float imageWH, float itemWidth) {
        float x = to.getX() - itemWidth + imageWH, y = to.getY() + imageWH;
        long t = android.os.SystemClock.uptimeMillis();
        from.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int i = 1; i <= 12; i++) {
            from.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 1 + (x - 1) * i / 12, 1 + (y - 1) * i / 12, 0));
        }
        from.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        idle(1000);
    }

    /** Opens the function drawer and starts a drag from its fourth function that the view gets as CANCEL: no floating icon is left. */
    static void cancelledDragLeavesNoFloatingIcon(Activity main) {
        main.findViewById(R.id.iv_right).performClick();
        frames(main.findViewById(R.id.drawerlayout));
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(main.getSystemService(android.content.Context.WINDOW_SERVICE));
        int before = windows.getViews().size();
        View from = main.findViewById(R.id.tv_function4);
        long t = android.os.SystemClock.uptimeMillis();
        from.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int i = 1; i <= 12; i++) {
            from.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 1 + i * 10, 1 + i * 10, 0));
        }
        from.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_CANCEL, 121, 121, 0));
        idle(1000);
        org.junit.Assert.assertEquals(before, windows.getViews().size());
    }

    /** The activity the app started last, built from the app's own intent. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
