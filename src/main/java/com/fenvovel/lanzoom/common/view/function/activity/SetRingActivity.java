/*
 * Previews a ring bundled as a raw resource, saves it as the phone ring, and opens
 * RingListActivity for the category tapped in the grid. The marker "1" in SPCommon records that
 * the bundled ring is chosen, and checkRing reads it to grey out and disable the set button.
 * checkRing runs on every onResume, so a track chosen in RingListActivity enables the button again
 * on return. startAlarm, shared by the play button and startRing/stopRing, decides between
 * starting and stopping.
 */
package com.fenvovel.lanzoom.common.view.function.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.veltatra.library.layout.RoundTextView;
import com.veltatra.library.layout.RoundViewDelegate;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.widgets.CJGridView;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.App;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.view.function.adapter.SetRingAdapter;
import com.fenvovel.lanzoom.widgets.dialog.ReminderDialog;

public class SetRingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    private MediaPlayer mMediaPlayer;
    /**
     * True from startRing until stopRing; the play button reads it to choose start or stop.
     */
    private boolean startAlarm;
    private ImageView iv_play;
    private RoundViewDelegate delegate;
    private RoundTextView rtv_setring;
    private CJGridView cjv_ring;

    @Override
    protected void initView() {
        iv_play = (ImageView) findView(R.id.iv_play);
        cjv_ring = (CJGridView) findView(R.id.cjv_ring);
        rtv_setring = (RoundTextView) findView(R.id.rtv_setring);
        delegate = rtv_setring.getDelegate();

        iv_play.setOnClickListener(this);
        rtv_setring.setOnClickListener(this);

        cjv_ring.setOnItemClickListener(this);
        SetRingAdapter adapter = new SetRingAdapter(this);
        cjv_ring.setAdapter(adapter);

        findView(R.id.iv_back).setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        checkRing();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_play) {
            // Toggles playback and swaps the icon to match the new state.
            if (!startAlarm) {
                startRing();
                iv_play.setImageResource(R.drawable.icon_ring_pluse);
            } else {
                stopRing();
                iv_play.setImageResource(R.drawable.icon_ring_play);
            }
        } else if (v.getId() == R.id.rtv_setring) {
            // Both keys get the marker "1"; checkRing then disables the button before the looping
            // dialog opens.
            SPCommon.newInstance().setPhoneRing("1");
            SPCommon.newInstance().setPhoneRingen("1");
            checkRing();
            dialog();
        }
    }

    private void checkRing() {
        // Example: after RingListActivity saved X.mp3 the value is not "1", so the button gets the
        // other colours and is enabled again. Each pressed colour is the same RGB with the alpha
        // byte aa in front.
        if (SPCommon.newInstance().getPhoneRing().equals("1")) {
            delegate.setBackgroundColor(Color.parseColor("#8c8c8c"));
            delegate.setBackgroundPressColor(Color.parseColor("#aa8c8c8c"));
            rtv_setring.setEnabled(false);
            rtv_setring.setText(getString(R.string.setreminded));
        } else {
            delegate.setBackgroundColor(Color.parseColor("#229BFC"));
            delegate.setBackgroundPressColor(Color.parseColor("#aa229BFC"));
            rtv_setring.setText(getString(R.string.setremind));
            rtv_setring.setEnabled(true);
        }
    }

    private void startRing() {
        // Returns at once while already playing, so repeated taps create no second player.
        if (startAlarm) {
            return;
        }
        startAlarm = true;

        // stopRing never resets mMediaPlayer to null, so the music stream is raised to its maximum
        // only before this activity's first preview.
        if (mMediaPlayer == null) {
            AudioManager audioManager = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_PLAY_SOUND);
        }

        // Plays the bundled raw resource in a loop until stopRing.
        mMediaPlayer = MediaPlayer.create(App.getInstance(), R.raw.lanzoom);
        mMediaPlayer.setLooping(true);
        mMediaPlayer.start();
    }

    public void stopRing() {
        try {
            // Exceptions from stop or release, e.g. on a player released earlier, are logged
            // instead of thrown; onDestroy calls this even after the user has stopped playback.
            if (mMediaPlayer != null) {
                startAlarm = false;
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }
        } catch (Exception e) {
            LogUtil.e("mMediaPlayer失败");
        }
    }

    public void dialog() {
        // Unlike the list screen's dialog, this one sets no OK text and does not finish the
        // activity; either button stores the looping choice and only closes the dialog.
        new ReminderDialog(this)
                .setTip(ResourceHelper.getString(R.string.ringsuccess))
                .setMsg(ResourceHelper.getString(R.string.islooping))
                .setCancelMsg(ResourceHelper.getString(R.string.cancel))
                .setCancelListener(new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onClick(ReminderDialog reminderDialog) {
                        SPCommon.newInstance().setLoopingRing(false);
                        reminderDialog.dismiss();
                    }
                }).setOkListener(new ReminderDialog.OnReminderClickListener() {
            @Override
            public void onClick(ReminderDialog reminderDialog) {
                SPCommon.newInstance().setLoopingRing(true);
                reminderDialog.dismiss();
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRing();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, RingListActivity.class);
        // The grid index becomes RingListActivity's category index into its ringlist and
        // ringlist_cn arrays.
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_setring;
    }
}
