/*
 * Runs the launch screen. It resets the BLE flag and seeds the function table on a background
 * thread when a marker row is missing. It also copies a saved JSON profile from internal storage
 * into preferences, then either asks the server for an advert or schedules navigation after 1500
 * ms. A shown advert runs a six-second countdown on the shared handler. Tapping the image opens
 * WebActivity, and tapping the button skips ahead. Every path ends in startActivity(), which picks
 * WelcomeActivity, a main screen for the stored watch type, or ConnectWatchActivity.
 */
package com.fenvovel.lanzoom.common.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.veltatra.library.layout.RoundTextView;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.NetUtil;
import com.fenvovel.bluetooth.sdk.utils.BluetoothUtils;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S2.S2MainActivity;
import com.fenvovel.lanzoom.S2c.S2cMainActivity;
import com.fenvovel.lanzoom.S4.S4MainActivity;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSAdvert;
import com.fenvovel.lanzoom.bean.ZSFunction;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.BleStatus;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.view.login.WelcomeActivity;
import com.fenvovel.lanzoom.common.view.main.activity.ConnectWatchActivity;
import com.fenvovel.lanzoom.dao.ZSFunctionDao;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements ResultListener {

    private View rl_advert;
    private ImageView iv_advert;
    private RoundTextView rtv_start;

    private List<ZSFunction> functionsList = new ArrayList<>();

    /**
     * Created on the main thread, so its messages and runnables run there. It carries message 0
     * from TaskThread as well as the delayed navigation and countdown runnables. TaskThread sends
     * message 0 only after it has filled functionsList, so this insert always sees the complete
     * list in one transaction.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functionsList);
            }
        }
    };

    @Override
    protected void initData() {
        initStatusBar(R.color.color_0090ff);
        BleStatus.getInstance().setCorrect(false);

        rl_advert = findView(R.id.rl_advert);
        iv_advert = (ImageView) findView(R.id.iv_advert);
        rtv_start = (RoundTextView) findView(R.id.rtv_start);

        // A row with IconNo "icon_watch_214_no" marks the table as seeded. If the query finds
        // none, TaskThread clears the table and rebuilds it.
        List<ZSFunction> list = DBHelper.getInstance().getDaoSession().getZSFunctionDao().queryBuilder()
                .where(ZSFunctionDao.Properties.IconNo.eq("icon_watch_214_no")).list();
        if (list.size() == 0) {
            new TaskThread().start();
        }
        // Runs before navigation is scheduled, so the next screen already sees the stored profile
        // fields.
        read();
        // The advert is requested only when the user mid is not -1, the watch type is above 0 and
        // the network is enabled. Its result arrives in onSuccess or onError. Otherwise navigation
        // is posted directly with the same 1500 ms delay used by the fallback paths.
        if (SPCommon.newInstance().getUserMid()!=-1 && SPCommon.newInstance().getWatchType()>0&&NetUtil.networkEnable()){
            NetWorkManager.getInstance().get_advertising(this);
        }else{
            init(1500);
        }
        iv_advert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the countdown so it cannot start a second navigation after this one.
                handler.removeCallbacks(runnable);
                Intent intent = new Intent(SplashActivity.this, WebActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", mAdavert.getTitle());
                intent.putExtra("url", mAdavert.getLink());
                // Tells WebActivity to route back into the app on back press, because this
                // activity finishes here.
                intent.putExtra("isadavert", true);
                startActivity(intent);
                finish();
            }
        });

        rtv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeCallbacks(runnable);
                startActivity();
            }
        });
    }

    /**
     * With the guide flag unset, GuideActivity opens after delay ms. Otherwise startActivity()
     * runs after the same delay. For example, init(1500) navigates about 1.5 s after being called.
     */
    private void init(int delay) {
        if (!SPCommon.newInstance().getGuide()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                    finish();
                }
            }, delay);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity();
                }
            }, delay);
        }
    }
    /**
     * A user mid of -1 goes to WelcomeActivity. With a non-empty saved BLE address, and only if
     * Bluetooth is enabled, connect state 0 is moved to 1 and auto is set before the main screen
     * opens. Watch type 2 or 3 opens S4MainActivity, 1 opens S2MainActivity and 4 opens
     * S2cMainActivity. For any other type, no activity starts before finish(). Without an address,
     * ConnectWatchActivity opens.
     */
    private void startActivity(){
        if(SPCommon.newInstance().getUserMid()==-1){
            startActivity(new Intent(SplashActivity.this, WelcomeActivity.class));
            finish();
        }else{
            if(SPCommon.newInstance().getBleAdress()!=null&&SPCommon.newInstance().getBleAdress().length()>0){
                if(BluetoothUtils.isBleEnable()) {
                    if(BleStatus.getInstance().getConnectState()==0){
                        BleStatus.getInstance().setConnectState(1);
                    }
                    BleStatus.getInstance().setAuto(true);
                }
                if (SPCommon.newInstance().getWatchType() == 2 || SPCommon.newInstance().getWatchType() == 3) {
                    startActivity(new Intent(SplashActivity.this, S4MainActivity.class));
                } else if (SPCommon.newInstance().getWatchType() == 1) {
                    startActivity(new Intent(SplashActivity.this, S2MainActivity.class));
                } else if (SPCommon.newInstance().getWatchType() == 4) {
                    startActivity(new Intent(SplashActivity.this, S2cMainActivity.class));
                }
                finish();
            }else {
                startActivity(new Intent(SplashActivity.this, ConnectWatchActivity.class));
                finish();
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * Runs off the main thread. It deletes all rows, then appends ten entries. Each entry has a
     * localized name, three icon names, false and 0. The insert is handed to the handler through
     * message 0.
     */
    class TaskThread extends Thread {
        @Override
        public void run() {
            DBHelper.getInstance().getDaoSession().getZSFunctionDao().deleteAll();
            functionsList.add(new ZSFunction(getString(R.string.function_music), "icon_watch_music_no", "icon_watch_music_yes", "icon_music_yes", false, 0));
            functionsList.add(new ZSFunction(getString(R.string.function_timepiece), "icon_watch_jishi_no", "icon_watch_jishi_yes", "icon_jishi_yes", false, 0));
            functionsList.add(new ZSFunction(getString(R.string.function_214), "icon_watch_214_no", "icon_watch_214_yes", "icon_location_yes", false, 0));
            functionsList.add(new ZSFunction(getString(R.string.function_takephoto), "icon_watch_camera_no", "icon_watch_camera_yes", "icon_camera_yes", false, 0));
            functionsList.add(new ZSFunction(getString(R.string.function_date), "icon_watch_date_no", "icon_watch_date_yes", "icon_date_yes", false, 0));
            functionsList.add(new ZSFunction(getString(R.string.function_step), "icon_watch_step_no", "icon_watch_step_yes", "icon_step_yes", false, 0));
            functionsList.add(new ZSFunction(getString(R.string.function_searchphone), "icon_watch_sou_no", "icon_watch_sou_yes", "icon_searchwatch_yes", false, 0));
            functionsList.add(new ZSFunction(getString(R.string.function_location), "icon_watch_location_no", "icon_watch_location_yes", "icon_location_yes", false, 0));
            functionsList.add(new ZSFunction(getString(R.string.function_timezone), "icon_watch_timezone_no", "icon_watch_timezone_yes", "icon_timezone_yes", false, 0));
            functionsList.add(new ZSFunction(getString(R.string.function_countdown), "icon_watch_countdown_no", "icon_watch_countdown_yes", "icon_countdown_yes", false, 0));
            handler.sendEmptyMessage(0);
        }
    }
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    private ZSAdvert.Advertising mAdavert;
    /**
     * Countdown seconds. The runnable decrements before showing the value, so the screen reads 5
     * at 1000 ms and 1 at 5000 ms. At 6000 ms it reaches 0 and navigates.
     */
    private int time = 6;

    /**
     * Reads the whole file in 1024-byte chunks, parses it as JSON and stores three string fields.
     * Any failure is logged and ignored, including a missing file, bad JSON or a missing key.
     * Fields stored before the failing key stay set. For example, if "screen_name" is absent,
     * openid is already saved but the icon URL is not.
     */
    public void read() {
        FileInputStream fin = null;
        try {
            File fileLocation = new File(getFilesDir(), "veltatra_weixin");
            fin = new FileInputStream(fileLocation);
            byte[] buffer = new byte[1024];
            StringBuffer sb = new StringBuffer();
            int len = 0;
            while ((len = fin.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, len));
            }
            String result = sb.toString();
            JSONObject json = new JSONObject(result);
            SPCommon.newInstance().setOpenid(json.getString("openid"));
            SPCommon.newInstance().setScreenName(json.getString("screen_name"));
            SPCommon.newInstance().setIconurl(json.getString("iconurl"));
            LogUtil.e("读取成功");
        } catch (Exception e) {
            LogUtil.e("读取失败");
        } finally {
            // Closes the stream on every path. Close errors are ignored so they cannot escape
            // read().
            if (fin != null) {
                try {
                    fin.close();
                } catch (Exception e) {
                }
            }
        }
    }
    @Override
    public void onSuccess(Object... obj) {
        // The first argument is cast to ZSAdvert. Only is_show == 1 with at least one entry shows
        // an advert: the first entry's image is loaded and the countdown starts after 1000 ms.
        // Every other case falls back to init(1500).
        ZSAdvert zsAdvert = (ZSAdvert) obj[0];
        if (zsAdvert.getIs_show() == 1) {
            List<ZSAdvert.Advertising> advertising = zsAdvert.getAdvertising();
            if (advertising.size() > 0) {
                mAdavert = advertising.get(0);
                Glide.with(this).load(mAdavert.getImg_url()).asBitmap().into(iv_advert);
                handler.postDelayed(runnable, 1000);
            } else {
                init(1500);
            }
        } else {
            init(1500);
        }
    }

    @Override
    public void onError(String message) {
        // A failed request still reaches navigation with the same 1500 ms delay.
        init(1500);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            time--;
            rl_advert.setVisibility(View.VISIBLE);
            String str = getString(R.string.adverskip, time);
            rtv_start.setText(str);
            // The isFinishing() checks end the loop once the activity is closing, for example
            // after the advert image was tapped.
            if (time == 0&&!isFinishing()) {
                handler.removeCallbacks(this);
                startActivity();
            } else {
                if(!isFinishing()) handler.postDelayed(this, 1000);
            }
        }
    };

}
