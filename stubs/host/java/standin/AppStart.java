package standin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovel.lanzoom.common.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (part of the host here, not the app): runs the app under Robolectric from its App and the
 * launcher SplashActivity, with the watch and backend stand-ins, follows each activity that the app starts by
 * itself and prints each screen it reaches, then stops. Run it as the README says:
 * {@code mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.user=ID -Dstart.watch=TYPE]}
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededApp.class)
public class AppStart {

    @Test
    public void start() {
        for (Activity screen : run(8)) {
            System.out.println(describe(screen));
        }
    }

    /** Starts the launcher and follows the screens the app opens by itself, at most max of them. */
    public static List<Activity> run(int max) {
        Application app = RuntimeEnvironment.getApplication();
        List<Activity> screens = new ArrayList<>();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        screens.add(screen);
        while (screens.size() < max) {
            Intent next = null;
            // 10 s of the app's time and at least 5 s of real time, as server replies come on other threads
            long end = System.currentTimeMillis() + 5000;
            for (int i = 0; (i < 100 || System.currentTimeMillis() < end) && next == null; i++) {
                ShadowLooper.idleMainLooper(i < 100 ? 100 : 0, java.util.concurrent.TimeUnit.MILLISECONDS);
                next = shadowOf(app).getNextStartedActivity();
                if (next == null) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            if (next == null) {
                break;
            }
            if (next.getComponent() == null) {
                System.out.println("-> outside the app: " + next);
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            screens.add(screen);
        }
        return screens;
    }

    /** The activity and the texts it shows. */
    public static String describe(Activity screen) {
        StringBuilder out = new StringBuilder("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finished)" : ""));
        texts(screen.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
