package com.veltatra.library.widgets.camera.controlView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A worker thread for the camera's slow jobs, and the timer that refocuses it.
 */
public class CameraThreadPool {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static Timer autoFocusTimer;

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Runs the task every period ms, replacing the one before.
     */
    public static synchronized void createAutoFocusTimerTask(final Runnable runnable, long period) {
        cancelAutoFocusTimer();
        autoFocusTimer = new Timer("autofocus", true);
        autoFocusTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runnable.run();
            }
        }, period, period);
    }

    public static synchronized void cancelAutoFocusTimer() {
        if (autoFocusTimer != null) {
            autoFocusTimer.cancel();
            autoFocusTimer = null;
        }
    }
}
