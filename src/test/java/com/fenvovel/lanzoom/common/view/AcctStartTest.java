/*
 * Robolectric tests that drive the app's start-up screens and check where each one leads. Each
 * test sets state through SPCommon, builds an activity, and lets AcctSteps run the main looper
 * until the application starts a screen, whose Intent is then read. The tests switch the advert on
 * and read the push state over HTTP through AcctSteps.server. Preferences and the backend are
 * shared within a test, so the advert test turns the advert flag off again in a finally block,
 * which keeps later tests from seeing it.
 */
package com.fenvovel.lanzoom.common.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.S2MainActivity;
import com.fenvovel.lanzoom.S2.helper.S2BleService;
import com.fenvovel.lanzoom.S2c.S2cMainActivity;
import com.fenvovel.lanzoom.S4.S4MainActivity;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.CrashHandler;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.view.login.LoginActivity;
import com.fenvovel.lanzoom.common.view.login.RegisterActivity;
import com.fenvovel.lanzoom.common.view.login.WelcomeActivity;
import com.fenvovel.lanzoom.common.view.main.activity.ConnectWatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.fenvovel.lanzoom.common.view.AcctSteps.next;
import static com.fenvovel.lanzoom.common.view.AcctSteps.open;
import static com.fenvovel.lanzoom.common.view.AcctSteps.server;
import static com.fenvovel.lanzoom.common.view.AcctSteps.settle;
import static com.fenvovel.lanzoom.common.view.AcctSteps.tap;
import static com.fenvovel.lanzoom.common.view.AcctSteps.tapTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The process starts, the launcher routes by the stored state, guide, welcome, web page. */
@RunWith(RobolectricTestRunner.class)
public class AcctStartTest {
    /**
     * The Robolectric application of the running test; shadowOf(app) reports the services and
     * activities it was asked to start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Turns a started Intent's explicit component into a Class, so results can be compared with
     * class literals by assertEquals.
     */
    private static Class<?> screen(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName());
    }

    /** Splash with the stored user and watch: the screen it goes to. */
    private static Class<?> route(long user, int type) throws ClassNotFoundException {
        // Each call rewrites all four stored values, so one route call does not inherit the user,
        // watch or address from the previous one.
        SPCommon sp = SPCommon.newInstance();
        sp.setGuide(true);
        sp.setUserMid(user);
        sp.setWatchType(type);
        // The Bluetooth address is filled only when a watch type is set, so type 0 also stores an
        // empty address, the no-watch state.
        sp.setBleAdress(type > 0 ? "C0:00:00:00:00:21" : "");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // getNextStartedActivity inside next() removes the Intent from the queue, so each route
        // call reads only the screen its own splash started.
        return screen(next());
    }

    @Test
    public void processStartSetsUpCrashLogDatabasePushAndS2Service() {
        // Nothing in the test body installs the handler, so the check proves the crash handler is
        // already the default handler once the application is up.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // getNextStartedService returns the oldest recorded start, so S2BleService must be the
        // first service the application started.
        assertEquals(S2BleService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Ten 100 ms looper steps let the push registration finish before its token is read.
        settle(10);
        // Reads the device token from the named preference file, falling back to "?"; the
        // backend's state dump must contain that token, which shows it was sent up.
        String token = app.getSharedPreferences("umeng_push_standin", 0).getString("device_token", "?");
        assertTrue(server("_stub/state").toString().contains(token));
    }

    @Test
    public void launchRoutesByStoredStateAndShowsTheServersAdvert() throws Exception {
        // Guide seen but no user (-1) goes to welcome; user 7 with watch type 0 goes to connect a
        // watch; types 1, 3 and 4 pick the S2, S4 and S2c main screens.
        assertEquals(WelcomeActivity.class, route(-1, 0));
        assertEquals(ConnectWatchActivity.class, route(7, 0));
        assertEquals(S2MainActivity.class, route(7, 1));
        assertEquals(S4MainActivity.class, route(7, 3));
        assertEquals(S2cMainActivity.class, route(7, 4));
        // With the guide flag cleared, the splash hides the skip button and opens the guide.
        SPCommon.newInstance().setGuide(false);
        Activity plain = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(plain.findViewById(R.id.rtv_start).isShown());
        assertEquals(GuideActivity.class, screen(next()));

        // Turns the backend advert on; the finally block turns it off whether or not the
        // assertions pass.
        server("_stub/advert?is_show=1");
        try {
            SPCommon.newInstance().setUserMid(7L);
            SPCommon.newInstance().setWatchType(2);
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // 25 steps of 100 ms, about 2.5 s of looper time, for the advert to load and the skip
            // label to show.
            settle(25);
            assertTrue(splash.findViewById(R.id.rtv_start).isShown());
            assertTrue(((TextView) splash.findViewById(R.id.rtv_start)).getText().toString().startsWith("Skip "));
            // Tapping the advert must open a page flagged with "isadavert" whose url lies under
            // the backend base URL.
            tap(splash, R.id.iv_advert);
            Intent web = next();
            assertTrue(web.getBooleanExtra("isadavert", false));
            assertTrue(web.getStringExtra("url").startsWith(System.getProperty("lanzoom.baseUrl")));
        } finally {
            server("_stub/advert?is_show=0");
        }
    }

    /** A finger drawn from right to left across the middle of the screen. */
    private static void swipeLeft(Activity screen) {
        View window = screen.getWindow().getDecorView();
        // On a 480 px wide window the finger starts at x 432 and moves 38.4 px per step, so ten
        // moves end at x 48 after 384 px leftward.
        float y = window.getHeight() / 2f, from = window.getWidth() * 0.9f, step = window.getWidth() * 0.08f;
        // Every event shares down time t, and each move is 10 ms later than the last, so the pager
        // gets a gesture with a speed as well as a distance.
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from - i * step, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, from - 10 * step, y, 0));
        // Lets the pager finish scrolling before the current page is read.
        settle(5);
    }

    @Test
    public void guidePagesThenWelcome() {
        // Robolectric gives each test fresh preferences, so the guide flag is unset and the splash
        // opens the guide.
        Robolectric.buildActivity(SplashActivity.class).setup();
        GuideActivity guide = (GuideActivity) open(next());
        settle(1);
        // After layout the pager must take up more than half of the window height.
        assertTrue(guide.viewPager.getHeight() > guide.getWindow().getDecorView().getHeight() / 2);
        tap(guide, R.id.rtv_start);
        // On the first page the start button does not end the guide; only from page 2, reached by
        // two swipes, does it open welcome and store the guide flag.
        assertFalse(guide.isFinishing());
        swipeLeft(guide);
        assertEquals(1, guide.viewPager.getCurrentItem());
        swipeLeft(guide);
        assertEquals(2, guide.viewPager.getCurrentItem());
        assertEquals(WelcomeActivity.class.getName(), tapTo(guide, R.id.rtv_start).getClass().getName());
        assertTrue(SPCommon.newInstance().getGuide());
    }

    @Test
    public void welcomeOpensLoginRegisterTermsAndPrivacy() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle(5);
        // Opening welcome must have seeded exactly 10 rows into the function table.
        assertEquals(10, DBHelper.getInstance().getDaoSession().getZSFunctionDao().count());
        assertEquals(LoginActivity.class, tapTo(welcome, R.id.tv_login).getClass());
        assertEquals(RegisterActivity.class, tapTo(welcome, R.id.tv_register).getClass());
        TextView protocol = welcome.findViewById(R.id.tv_protocol);
        // The protocol text must carry two clickable spans: the first opens the terms page and the
        // second the privacy page, each told apart by its "title" extra.
        ClickableSpan[] links = ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(protocol);
        assertEquals(welcome.getString(R.string.protocols), next().getStringExtra("title"));
        links[1].onClick(protocol);
        assertEquals(welcome.getString(R.string.privates), next().getStringExtra("title"));
    }

    @Test
    public void webPageLoadsItsUrlHandsOtherLinksOnAndAdvertBackGoesToTheMainScreen() {
        Intent intent = new Intent(app, WebActivity.class).putExtra("title", "Manual").putExtra("url", "https://example.org/m");
        Activity page = open(intent);
        assertEquals("Manual", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        WebView web = page.findViewById(R.id.webview);
        assertEquals("https://example.org/m", shadowOf(web).getLastLoadedUrl());
        // The page's WebViewClient returns true for a tel: link, handing it to an ACTION_VIEW
        // Intent instead of loading it in the WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        // Back on an ordinary page just finishes it.
        page.onBackPressed();
        assertTrue(page.isFinishing());

        // With a user, an address and type 4 stored, back on a page flagged as an advert starts
        // the S2c main screen instead.
        SPCommon.newInstance().setUserMid(7L);
        SPCommon.newInstance().setBleAdress("C0:00:00:00:00:24");
        SPCommon.newInstance().setWatchType(4);
        Activity advert = open(intent.putExtra("isadavert", true));
        advert.onBackPressed();
        assertEquals(S2cMainActivity.class.getName(), next().getComponent().getClassName());
    }
}
