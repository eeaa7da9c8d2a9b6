package standin;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.view.SplashActivity;
import com.sdk.bluetooth.manage.BluetoothService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (part of the host here, not the app): runs the app under Robolectric from its App and the
 * launcher SplashActivity, with the watch and backend stand-ins, follows each activity that the app starts by
 * itself and prints each screen it reaches, then stops; the services the app starts and binds are created as Android
 * would (Robolectric only records them). Run it as the README says:
 * {@code mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.user=ID -Dstart.watch=TYPE]}
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededApp.class, shadows = FileImageDecoderShadow.class)
public class AppStart {
    /** Services created so far (one instance per class, as Android keeps a started service; IntentServices anew). */
    public static final Map<Class<?>, Service> SERVICES = new HashMap<>();

    @Test
    public void start() {
        if (System.getProperty("start.watch") != null) {
            // a returning user with a bound watch has been through the main screen's tutorial and prompts
            SPCommon sp = SPCommon.newInstance();
            sp.setHomeGuide(true);
            sp.setCorrectGuide(true);
            sp.setInBackGroundGuide(true);
        }
        for (Activity screen : run(8)) {
            System.out.println(describe(screen));
        }
    }

    /** Starts the launcher and follows the screens the app opens by itself, at most max of them. */
    public static List<Activity> run(int max) {
        Application app = RuntimeEnvironment.getApplication();
        List<Activity> screens = new ArrayList<>();
        bindServices();
        runServices();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        screens.add(screen);
        while (screens.size() < max) {
            Intent next = null;
            // 10 s of the app's time and at least 5 s of real time, as server replies come on other threads
            long end = System.currentTimeMillis() + 5000;
            for (int i = 0; (i < 100 || System.currentTimeMillis() < end) && next == null; i++) {
                ShadowLooper.idleMainLooper(i < 100 ? 100 : 0, java.util.concurrent.TimeUnit.MILLISECONDS);
                runServices();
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

    /** Creates the services the app has started and hands each its Intent, as Android would. */
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<?> type = Class.forName(intent.getComponent().getClassName());
                Service service = SERVICES.get(type);
                // an IntentService stops itself once its intents are handled: the next start makes a new one
                if (service == null || service instanceof IntentService) {
                    service = (Service) Robolectric.buildService(type.asSubclass(Service.class), intent).create().get();
                    SERVICES.put(type, service);
                }
                if (service instanceof IntentService) {
                    Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                    handle.setAccessible(true);
                    handle.invoke(service, intent);
                } else {
                    service.onStartCommand(intent, 0, 1);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Creates the service the app binds (the S2 SDK's BluetoothService) once per start and hands it to each bind. */
    public static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        if (!SERVICES.containsKey(BluetoothService.class)) {
            BluetoothService service = Robolectric.setupService(BluetoothService.class);
            SERVICES.put(BluetoothService.class, service);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothService.class), service.onBind(null));
        }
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
