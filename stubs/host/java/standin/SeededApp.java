package standin;

import android.bluetooth.BluetoothAdapter;

import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.bean.ZSUser;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.sdk.bluetooth.config.BluetoothConfig;
import com.veltatra.library.utils.APPContextHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import standin.watch.S2Watch;
import standin.watch.S2cWatch;
import standin.watch.S4Watch;
import standin.watch.WatchDevice;
import standin.watch.Watches;

/**
 * Part of the host here (not the app), the Application of every run under Robolectric: each start is a new
 * process, so the app's singletons start empty (Robolectric keeps static fields from one test to the next) and no
 * service runs yet; and the phone is as the app left it. Before the app's own App.onCreate runs, it stores what a user who logged in (start.user = user id) and bound a watch (start.watch = type 1 S2,
 * 2 S4, 3 S2a, 4 S2c) would have left in the app's settings, database and (S2) SDK, and puts that watch's stand-in in range.
 */
public class SeededApp extends App {
    public static final String MAC = "C0:00:00:00:00:10";

    /** The classes whose static fields a process start finds empty. */
    private static final String[] SINGLETONS = {"com.fenvovel.lanzoom.base.App",
            "com.fenvovel.lanzoom.common.helper.DBHelper", "com.fenvovel.lanzoom.common.helper.BleStatus",
            "com.fenvovel.lanzoom.common.helper.BleManagerBase", "com.fenvovel.lanzoom.S2.helper.S2BleManager",
            "com.fenvovel.lanzoom.S4.helper.S4BleManager", "com.fenvovel.lanzoom.S2c.blue.S2cBleManager",
            "com.fenvovel.lanzoom.common.helper.AMapLocationManage", "com.fenvovel.bluetooth.sdk.BluetoothClientImpl",
            "com.sdk.bluetooth.manage.AppsBluetoothManager"};

    @Override
    public void onCreate() {
        for (String name : SINGLETONS) {
            try {
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    int m = field.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !field.getType().isPrimitive()) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        AppStart.SERVICES.clear();
        APPContextHelper.setContext(this);
        BluetoothAdapter.getDefaultAdapter().enable();
        long user = Long.parseLong(System.getProperty("start.user", "-1"));
        int type = Integer.parseInt(System.getProperty("start.watch", "0"));
        SPCommon sp = SPCommon.newInstance();
        if (user != -1) {
            sp.setGuide(true);
            sp.setUserMid(user);
        }
        if (type > 0) {
            WatchDevice watch = type == 1 ? new S2Watch(MAC) : type == 4 ? new S2cWatch(MAC) : new S4Watch(MAC, type == 3);
            Watches.add(watch);
            sp.setWatchType(type);
            sp.setWatchName(watch.getName());
            sp.setWatchID(watch.getName()); // as ConnectWatchActivity stores it on binding
            sp.setBleAdress(MAC);
            // the user row and, for an S2, the SDK's watch, as ConnectWatchActivity stores them on binding
            DBHelper.getInstance().getDaoSession().getZSUserDao().insertOrReplace(new ZSUser(1L, 0, 160, 1000, 70, 100));
            if (type == 1) {
                BluetoothConfig.setDefaultMac(this, MAC);
            }
        }
        super.onCreate();
    }
}
