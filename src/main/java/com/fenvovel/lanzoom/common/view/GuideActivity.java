/*
 * Runs a three-page onboarding pager. A fade-in start button is active only on the last page, and
 * a round skip control doubles as a countdown. A Timer fires every 100 ms and posts to a
 * main-thread Handler, which advances the progress. After about 9.3 s, a skip tap or a start tap
 * on the last page, the guide flag is set to true through SPCommon and WelcomeActivity opens. The
 * timer stops in onPause and is rebuilt in onResume. The tick count is kept, so the countdown
 * resumes where it left off.
 */
package com.fenvovel.lanzoom.common.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.widgets.ViewPagerScroller;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.fragment.GuideFragment;
import com.fenvovel.lanzoom.common.view.login.WelcomeActivity;
import com.fenvovel.lanzoom.widgets.RoundProgressBar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GuideActivity extends AppCompatActivity {

    public ViewPager viewPager;

    /**
     * Counts handled ticks; it feeds the progress bar and is never reset, so pausing does not
     * restart the countdown.
     */
    private int timecount = 0;

    private RoundProgressBar rpb_skip;
    private TextView rtv_start;

    /**
     * Alpha the start button is at when the user leaves the last page: 1 after it faded in,
     * otherwise 0.
     */
    private float startAlpha;
    /**
     * Last selected page index; the start button only acts at index 2.
     */
    private int pagePosition;

    /**
     * Back is ignored, so the guide ends only by skip, start or timeout.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final WindowManager.LayoutParams attrs =
                getWindow().getAttributes();
        // Clears fullscreen but lets the layout extend past screen limits. The second
        // setAttributes call applies the immersive, hidden-navigation UI flags.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().setAttributes(attrs);
        setContentView(R.layout.activity_guide);
        initView();
        startTimer();
    }


    private void initView() {
        rpb_skip= (RoundProgressBar) findViewById(R.id.rpb_skip);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // With three pages, a limit of 2 keeps every page fragment alive while swiping.
        viewPager.setOffscreenPageLimit(2);
        final PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        ViewPagerScroller scroller = new ViewPagerScroller(this);
        // Page changes animate over 300 ms.
        scroller.setScrollDuration(300);
        scroller.initViewPagerScroll(viewPager);

        final SmartTabLayout indicatorLayout = (SmartTabLayout)findViewById(R.id.indicator);
        indicatorLayout.setViewPager(viewPager);

        rtv_start= (TextView) findViewById(R.id.rtv_start);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                pagePosition=position;

                // Index 2 is the last page. Example: leaving it for page 1 runs animHide(1) and
                // fades 1 to 0, while moving from page 0 to 1 runs animHide(0), a fade from 0 to 0
                // with no visible change.
                if(pagePosition==2){
                    startAlpha = 1;
                    ainmShow();
                }else{
                    animHide(startAlpha);
                    startAlpha = 0;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        rtv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The start button stays clickable even while transparent, so this check keeps it
                // inert on the first two pages.
                if(pagePosition==2){
                    stopTimer();
                    SPCommon.newInstance().setGuide(true);
                    startActivity(new Intent(GuideActivity.this, WelcomeActivity.class));
                    finish();
                }

            }
        });
        rpb_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopTimer();
                SPCommon.newInstance().setGuide(true);
                startActivity(new Intent(GuideActivity.this, WelcomeActivity.class));
                finish();
            }
        });


    }

    private void ainmShow() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(rtv_start, "alpha", 0f, 1f);
        alpha.setDuration(1000);
        alpha.start();
    }

    private void animHide(float startAlpha) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(rtv_start, "alpha", startAlpha,0f);
        alpha.setDuration(1000);
        alpha.start();
    }

    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Reuses a non-null task and timer, then schedules ticks with no delay every 100 ms. A
     * TimerTask cannot be scheduled twice, so callers start the timer only when mTimer is null,
     * which stopTimer guarantees by nulling both fields.
     */
    private void startTimer() {
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                public void run() {
                    // Runs on the Timer's background thread, so UI work is handed to the handler
                    // instead of done here.
                    handler.sendEmptyMessage(1);
                }
            };
        }
        if (mTimer == null) {
            mTimer = new Timer();
        }

        mTimer.schedule(mTimerTask, 0, 100);
    }
    /**
     * A cancelled Timer or TimerTask cannot be reused; nulling both makes the next startTimer
     * build fresh ones.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Created without an explicit Looper while the activity is constructed, so messages are
     * handled on the main thread and can touch views.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {

            if(msg.what==1){
                // The first tick arrives at 0 ms, and ticks 1 to 93 raise the count to 93 by about
                // 9.2 s. The tick after that, about 9.3 s in, ends the guide.
                if(timecount>=93){
                    stopTimer();
                    SPCommon.newInstance().setGuide(true);
                    startActivity(new Intent(GuideActivity.this, WelcomeActivity.class));
                    finish();
                }else{
                    timecount=timecount+1;
                    rpb_skip.setProgress(timecount);
                }
            }

            super.handleMessage(msg);
        }
    };



    @Override
    protected void onResume() {
        super.onResume();
        if (mTimer == null) {
            startTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopTimer();
        // Drops ticks already queued by the timer so none advances the progress or finishes the
        // activity after pausing.
        handler.removeMessages(1);
    }

    /**
     * Pairs three parallel lists by page position, so each list must hold at least NUM_PAGES
     * entries.
     */
    private static class PagerAdapter extends FragmentPagerAdapter {
        private static final int NUM_PAGES = 3;

        private ArrayList<Integer> drawableList;
        private ArrayList<String> logo;
        private ArrayList<String> title;

        private PagerAdapter(FragmentManager fm) {
            super(fm);
            drawableList = new ArrayList<>();
            drawableList.add(R.drawable.background_one);
            drawableList.add(R.drawable.background_two);
            drawableList.add(R.drawable.background_three);

            logo = new ArrayList<>();
            // These labels are fixed text, while the titles below come from string resources.
            logo.add("FUNCTION");
            logo.add("SMART");
            logo.add("DEFINE");

            title = new ArrayList<>();
            title.add(ResourceHelper.getString(R.string.function));
            title.add(ResourceHelper.getString(R.string.smart));
            title.add(ResourceHelper.getString(R.string.define));
        }

        @Override
        public Fragment getItem(int position) {
            return GuideFragment.newInstance(drawableList.get(position), logo.get(position), title.get(position));
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }

}
