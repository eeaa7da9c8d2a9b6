/*
 * Lists ring tracks for one category and lets the user preview one and choose it. The "position"
 * extra picks the title from ringlist and the query name from ringlist_cn, which
 * NetWorkManager.videoList uses to deliver the list to onSuccess. Tapping an item plays or stops
 * its mp3 from the moselcache folder on external storage, downloading it first if it is missing.
 * The last track found there becomes zsVideo, which enables the set button; saving writes
 * SPCommon, asks about looping and closes the screen, while startAlarm keeps at most one preview
 * playing.
 */
package com.fenvovel.lanzoom.common.view.function.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.NetUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToastUtil;
import com.veltatra.library.widgets.CJListView;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSVideo;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.view.function.adapter.RingListAdapter;
import com.fenvovel.lanzoom.widgets.dialog.ProgressDialog;
import com.fenvovel.lanzoom.widgets.dialog.ReminderDialog;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class RingListActivity extends BaseActivity implements View.OnClickListener, ResultListener, RingListAdapter.RingListListener {

    private LinearLayout ll_layout_empty;
    private LinearLayout ll_net_error;
    private CJListView cjv_list;
    private ProgressDialog progressDialog;
    private RingListAdapter adapter;
    /**
     * Indexed by the same position as ringlist, so both arrays need an entry there or loading
     * throws.
     */
    private String[] ringlist_cn;
    private TextView tv_setremind;
    /**
     * Category index from the caller, default 0, and reused by the retry button.
     */
    private int position;
    /**
     * Set only after the track's file was found; while null, checkRing keeps the set button
     * disabled.
     */
    private ZSVideo zsVideo;
    private MediaPlayer mMediaPlayer;
    private boolean startAlarm;

    @Override
    protected void initView() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        Configuration config = this.getResources().getConfiguration();
        Locale locale = config.locale;//获取当前设置的语言
        String[] ringlist = getResources().getStringArray(R.array.ringlist);
        ringlist_cn = getResources().getStringArray(R.array.ringlist_cn);

        position = getIntent().getIntExtra("position", 0);
        TextView tv_title = (TextView) findView(R.id.tv_title);
        ll_net_error = (LinearLayout) findView(R.id.ll_net_error);
        tv_setremind = (TextView) findView(R.id.tv_setremind);
        ll_layout_empty = (LinearLayout) findView(R.id.ll_layout_empty);
        cjv_list = (CJListView) findView(R.id.cjv_list);
        adapter = new RingListAdapter(this, locale);
        adapter.setRingListListener(this);
        cjv_list.setAdapter(adapter);

        tv_title.setText(ringlist[position]);
        tv_setremind.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_research).setOnClickListener(this);

        // Without a network the error view shows and no request is made; tv_research can retry
        // later.
        if (NetUtil.networkEnable()) {
            ll_net_error.setVisibility(View.GONE);
            NetWorkManager.getInstance().videoList(ringlist_cn[position], this);
        } else {
            ll_net_error.setVisibility(View.VISIBLE);
        }
        // zsVideo is still null here, so this disables the set button.
        checkRing();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRing();
    }


    public void dialog() {
        new ReminderDialog(this)
                .setTip(ResourceHelper.getString(R.string.ringsuccess))
                .setMsg(ResourceHelper.getString(R.string.islooping))
                .setCancelMsg(ResourceHelper.getString(R.string.cancel))
                .setOkMsg(ResourceHelper.getString(R.string.sure))
                .setCancelListener(new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onClick(ReminderDialog reminderDialog) {
                        SPCommon.newInstance().setLoopingRing(false);
                        reminderDialog.dismiss();
                        finish();
                    }
                }).setOkListener(new ReminderDialog.OnReminderClickListener() {
            @Override
            public void onClick(ReminderDialog reminderDialog) {
                SPCommon.newInstance().setLoopingRing(true);
                reminderDialog.dismiss();
                finish();
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_setremind) {
            // Reachable only after checkRing has enabled the button, so zsVideo is non-null. The
            // stored name is ch_title plus .mp3, e.g. a title X gives X.mp3, the same name OnRing
            // caches under.
            SPCommon.newInstance().setPhoneRing(zsVideo.getCh_title() + ".mp3");
            SPCommon.newInstance().setPhoneRingen(zsVideo.getEn_title());
            dialog();
        } else if (v.getId() == R.id.tv_research) {
            // Retries the same category with no network check; onSuccess or onError then decides
            // which view shows.
            NetWorkManager.getInstance().videoList(ringlist_cn[position], this);
        }
    }

    private void checkRing() {
        if (zsVideo == null) {
            tv_setremind.setBackgroundResource(R.color.text_color_8c);
            tv_setremind.setEnabled(false);
        } else {
            tv_setremind.setBackgroundResource(R.drawable.selector_blue);
            tv_setremind.setEnabled(true);
        }
    }

    @Override
    public void onSuccess(Object... o) {
        // o[0] is an int result code and code 1 carries the list in o[1]. Any other code shows the
        // empty view and leaves the adapter's earlier data in place.
        int code = (int) o[0];
        ll_net_error.setVisibility(View.GONE);
        if (code == 1) {
            List<ZSVideo> zsVideos = (List<ZSVideo>) o[1];
            adapter.setData(zsVideos);
            ll_layout_empty.setVisibility(View.GONE);
        } else {
            ll_layout_empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(String message) {
        ll_net_error.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnRing(ZSVideo zsVideo, boolean isPlay) {
        // For a title X the path is moselcache/X.mp3 under external storage; if that file exists
        // it is used with no download.
        File ringDir = new File(Environment.getExternalStorageDirectory() + "/moselcache", zsVideo.getCh_title() + ".mp3");
        if (ringDir.exists()) {
            this.zsVideo = zsVideo;
            if (isPlay) {
                startRing(ringDir.getPath());
            } else {
                stopRing();
            }
            checkRing();
        } else {
            progressDialog.setMsg(ResourceHelper.getString(R.string.loadring));
            progressDialog.show();
            // Saves under the same file name the cache check used while the dialog shows progress;
            // both callbacks hide the dialog.
            NetWorkManager.getInstance().DownloadVideo(progressDialog.getProgress(), zsVideo.getPath(), zsVideo.getCh_title() + ".mp3", new ResultListener() {
                @Override
                public void onSuccess(Object... o) {
                    // o[0] is the saved file's name inside moselcache, and the file is checked
                    // again before the track is selected.
                    String path = (String) o[0];
                    File ringDir = new File(Environment.getExternalStorageDirectory() + "/moselcache", path);
                    if (ringDir.exists()) {
                        RingListActivity.this.zsVideo = zsVideo;
                        // A download that ends after the screen has gone plays nothing.
                        if (isPlay && !isFinishing() && !isDestroyed()) {
                            startRing(ringDir.getPath());
                        } else {
                            stopRing();
                        }
                        checkRing();
                    } else {
                        ToastUtil.getInstance(RingListActivity.this).showShort(RingListActivity.this.getString(R.string.loadringfail));
                    }
                    progressDialog.hide();
                }

                @Override
                public void onError(String message) {
                    progressDialog.hide();

                    ToastUtil.getInstance(RingListActivity.this).showShort(RingListActivity.this.getString(R.string.loadringfail));
                }
            });
        }
    }

    private void startRing(String path) {
        // Stops any running preview first, so tapping a second track replaces the first instead of
        // playing both.
        if (startAlarm) {
            stopRing();
        }
        startAlarm = true;
        // stopRing releases the player but leaves the field non-null, so the music stream is
        // raised to its maximum only before this activity's first player.
        if (mMediaPlayer == null) {
            AudioManager audioManager = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_PLAY_SOUND);
        }
        mMediaPlayer = MediaPlayer.create(App.getInstance(), Uri.parse(path));
        // A file the player cannot read gives no player, and nothing plays.
        if (mMediaPlayer == null) {
            return;
        }
        // Looping keeps the preview repeating until stopRing.
        mMediaPlayer.setLooping(true);
        // An exception from prepareAsync is only printed, and start() is still called.
        try {
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMediaPlayer.start();
    }

    public void stopRing() {
        // startAlarm is cleared only when a player exists. Exceptions from stop or release, such
        // as on a player an earlier call already released, are logged instead of thrown, which
        // also covers onDestroy after a preview was stopped.
        try {
            if (mMediaPlayer != null) {
                startAlarm = false;
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }
        } catch (Exception e) {
            LogUtil.e("mMediaPlayer失败");
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_ringlist;
    }


}
