/*
 * Checks the push handling the app installs on the push agent. First, the device token that the
 * app stored must reach the server. A clicked push of type "1" must open the web page with its url
 * and title. Handling types "2", "3" and "1" must post the soft-version check and then the
 * hard-version check, and nothing more. A message with no type must post neither check. The
 * EventBus subscribers append to one string, so the order of the checks is tested too.
 */
package com.fenvovel.lanzoom.common.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenvovel.lanzoom.common.utils.EventBusTag;
import com.fenvovel.lanzoom.common.view.WebActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import static com.fenvovel.lanzoom.HelpKit.await;
import static com.fenvovel.lanzoom.HelpKit.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The push token the app registers reaches the server; a pushed link opens the web page, a pushed version check is posted. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPushTest {
    /**
     * Gives the test the app's preferences, the push agent and the started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Appends "soft " and "hard " in the order the checks arrive.
     */
    private String checks = "";

    @Subscriber(tag = "TAG_CHECKSOFTVERSION")
    private void onSoft(EventBusTag tag) {
        checks += "soft ";
    }

    @Subscriber(tag = "TAG_CHECKHARDVERSION")
    private void onHard(EventBusTag tag) {
        checks += "hard ";
    }

    /**
     * Builds a push with a fixed title and url; only the type changes between cases.
     */
    private static UMessage message(String type) {
        UMessage m = new UMessage();
        m.title = "News";
        m.extra.put("type", type);
        m.extra.put("url", "https://example.com/news");
        return m;
    }

    @Test
    public void tokenRegisteredLinkOpenedAndVersionChecksPosted() {
        // Reads the token from the push preferences; "?" stands for a missing token and does not
        // appear in the server state.
        String token = app.getSharedPreferences("umeng_push_standin", Context.MODE_PRIVATE).getString("device_token", "?");
        // Sending the token runs in the background, so the test polls the server until its state
        // holds it.
        await(() -> server("_stub/state", null).contains(token));

        PushAgent push = PushAgent.getInstance(app);
        push.getNotificationClickHandler().dealWithCustomAction(app, message("1"));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/news", web.getStringExtra("url"));
        assertEquals("News", web.getStringExtra("title"));

        // Registers only after the click, so the events received are all from the three messages
        // below.
        EventBus.getDefault().register(this);
        try {
            push.getMessageHandler().getNotification(app, message("2"));
            push.getMessageHandler().getNotification(app, message("3"));
            push.getMessageHandler().getNotification(app, message("1"));
            // Type "2" gives soft and type "3" gives hard, while type "1" adds nothing.
            await(() -> checks.equals("soft hard "));
        } finally {
            // Unregisters even when the wait fails, so the handlers do not stay on the shared
            // default bus.
            EventBus.getDefault().unregister(this);
        }
    }

    /** A pushed message that carries a link but no type is only shown. */
    @Test
    public void messageWithoutATypeIsOnlyShown() {
        UMessage news = message("1");
        news.extra.remove("type");
        EventBus.getDefault().register(this);
        try {
            PushAgent.getInstance(app).getMessageHandler().getNotification(app, news);
            // Runs all pending main-looper work, so any event the message posted would have
            // arrived by now.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("", checks);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
