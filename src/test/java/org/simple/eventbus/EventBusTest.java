package org.simple.eventbus;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The tag rule every watch job's screen updates rest on: tag and type match, main-thread delivery. */
@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    static class Screen {
        final List<String> got = new ArrayList<>();

        @Subscriber(tag = "TAG_STEPHOME")
        public void step(Integer e) {
            got.add("step " + e + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " other"));
        }

        @Subscriber(tag = "TAG_BLESYNFAIL")
        public void fail(String e) {
            got.add("fail " + e);
        }
    }

    @Test
    public void deliversByTagAndTypeOnTheMainThreadUntilUnregistered() throws Exception {
        Screen screen = new Screen();
        EventBus bus = EventBus.getDefault();
        bus.register(screen);
        bus.post(1, "TAG_STEPHOME");
        bus.post(2, "TAG_BLESYNFAIL"); // wrong type for that tag
        bus.post("x", "TAG_STEPHOME"); // wrong type for that tag
        Thread worker = new Thread(() -> bus.post(3, "TAG_STEPHOME"));
        worker.start();
        worker.join();
        assertEquals(0, screen.got.size()); // every event waits for the main looper, after the post returns
        shadowOf(Looper.getMainLooper()).idle();
        bus.unregister(screen);
        bus.post(4, "TAG_STEPHOME");
        assertEquals("[step 1 main, step 3 main]", screen.got.toString());
    }
}
