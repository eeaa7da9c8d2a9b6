package standin.watch;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.fenvovel.lanzoom.S4.S4MainActivity;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.AppStart;
import standin.SeededApp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper for the S4/S2a menu tests: the app started as a returning user with a bound S4 (or S2a) stand-in. */
public final class S4MenuRig {

    private S4MenuRig() {
    }

    /** Stand-in for the phone's contact book (one contact), which the contact picker hands back from. */
    public static class Contacts extends ContentProvider {
        public static final Uri CONTACT = Uri.parse("content://com.android.contacts/contacts/7");

        public static void install() {
            Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().startsWith("/data/phones")) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                if (selection.endsWith("= 7")) {
                    phones.addRow(new Object[]{"555 01-23"});
                }
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.PhoneLookup.DISPLAY_NAME});
            contact.addRow(new Object[]{"7", "Ada"});
            return contact;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The app as a returning user (id 1) with a bound S4 (type 2) left it. */
    public static class S4App extends SeededApp {
        @Override
        public void onCreate() {
            System.setProperty("start.user", "1");
            System.setProperty("start.watch", "2");
            try {
                // a new process: DBHelper is a singleton, which outlives a test in the same sandbox
                Field db = DBHelper.class.getDeclaredField("instance");
                db.setAccessible(true);
                db.set(null, null);
                super.onCreate();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            } finally {
                System.clearProperty("start.user");
                System.clearProperty("start.watch");
            }
        }
    }

    public static S4Watch watch() {
        return (S4Watch) Watches.get(SeededApp.MAC);
    }

    /** Starts the app from its launcher to the S4 main screen, connected and synced with the watch. */
    public static S4MainActivity main() {
        SPCommon sp = SPCommon.newInstance();
        sp.setHomeGuide(true);
        sp.setCorrectGuide(true);
        sp.setInBackGroundGuide(true);
        Application app = RuntimeEnvironment.getApplication();
        try {
            // the user allowed what the app asks for
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        List<Activity> screens = AppStart.run(2);
        S4MainActivity main = (S4MainActivity) screens.get(1);
        // synced with this test's watch: the past days' steps are asked for last (BleStatus outlives a test)
        S4Watch watch = watch();
        until(() -> BleStatus.getInstance().getConnectState() == 2 && BleStatus.getInstance().isSyn() == 2
                && watch.received.toString().contains("24080303"));
        return main;
    }

    /** Idles the main looper (and the clock) until the condition holds, at most ~20 s of app and of real time. */
    public static void until(Callable<Boolean> condition) {
        try {
            long end = System.currentTimeMillis() + 20000;
            for (int i = 0; i < 200 || System.currentTimeMillis() < end; i++) {
                if (condition.call()) {
                    return;
                }
                idle();
                Thread.sleep(i < 200 ? 0 : 20); // background threads (services, BLE) get their turn
            }
            assertTrue("condition never held", condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper 100 ms and runs the services the app started, as Android would. */
    public static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        AppStart.runServices();
    }

    /** Clicks the button of the dialog shown last (e.g. tv_ok of a ReminderDialog). */
    public static void dialog(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    public static void result(Activity from, Activity to) {
        Intent started = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Publishes a firmware (a small ZIP) for the watch type at the backend stand-in, as its maker would. */
    public static void release(int type, String version) {
        try {
            HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("lanzoom.baseUrl")
                    + "_stub/release?kind=firmware&type=" + type + "&version_name=" + version).openConnection();
            post.setRequestMethod("POST");
            post.setDoOutput(true);
            try (ZipOutputStream zip = new ZipOutputStream(post.getOutputStream())) {
                zip.putNextEntry(new ZipEntry("app.bin"));
                zip.write(version.getBytes("US-ASCII"));
            }
            assertTrue(post.getResponseCode() == 200);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The fragment of that type the screen shows. */
    public static <T> T fragment(FragmentActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps a view at its bottom edge (a wheel then turns that row to its middle). */
    public static void tapBottom(View view) {
        float y = view.getHeight() - 1;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Clicks row n of the main screen's left menu. */
    public static void menu(S4MainActivity main, int row) {
        ListView list = main.findViewById(com.fenvovel.lanzoom.R.id.menu_list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** Opens the next activity the app started, with the Intent it built. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = null;
        for (int i = 0; i < 50 && intent == null; i++) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
        }
        assertTrue("nothing started", intent != null);
        assertTrue(intent.getComponent().getClassName(), type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
