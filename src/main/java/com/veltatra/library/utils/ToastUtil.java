/*
 * Shows toasts on the main thread through a Handler bound to the main Looper, so callers on any
 * thread post a Runnable instead of touching views themselves. The instance methods reuse one
 * Toast and one layout_toast view, both built by the singleton's constructor, and switch between
 * that view's message and rtv_next text views. The static methods inflate a fresh layout and Toast
 * on every call and need no instance. getInstance must run before any instance method, and the
 * Context passed on its first call is the one the shared Toast keeps.
 */
package com.veltatra.library.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltatra.library.R;
import com.veltatra.library.layout.RoundTextView;

public class ToastUtil {
    /**
     * Built once in the constructor and reused by every instance method, so each show resets
     * gravity and duration before displaying.
     */
    private Toast toastStart;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static ToastUtil INSTANCE = null;

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from building two. Contexts passed after the
     * first call are ignored.
     */
    public static ToastUtil getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ToastUtil.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ToastUtil(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Static, but assigned only by the constructor, so they point into the singleton's view. The
     * static showShort_center uses its own locals and leaves these alone.
     */
    private static RoundTextView mTextView, rtv_next;

    private ToastUtil(Context context) {
        // Inflated with no parent, which the lint suppression acknowledges, so the root's own
        // layout params are not applied.
        @SuppressLint("InflateParams") View toastRoot = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
        mTextView = toastRoot.findViewById(R.id.message);
        rtv_next = toastRoot.findViewById(R.id.rtv_next);
        toastStart = new Toast(context);
        toastStart.setView(toastRoot);
    }

    public static void showCenterShort(Context context, String message, int icon) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A new view and Toast for each call, so these toasts share no state with the
                // singleton or with each other.
                View v = LayoutInflater.from(context).inflate(R.layout.layout_center_toast, null);
                ImageView toast_imageview = v.findViewById(R.id.toast_imageview);
                TextView mTextView = v.findViewById(R.id.toast_text);
                final Toast toast = new Toast(context);
                toast.setView(v);
                // Two tab characters on each side pad the text inside the toast background, and
                // every method here pads the same way.
                mTextView.setText("\t\t" + message + "\t\t");
                toast_imageview.setImageResource(icon);
                // 0 is the value of Toast.LENGTH_SHORT, and the toast is centred with a 30 pixel y
                // offset.
                toast.setDuration(0);
                toast.setGravity(Gravity.CENTER, 0, 30);
                toast.show();
            }
        });

    }

    public static void showCenterShort(Context context, String title, String message, int icon) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                View v = LayoutInflater.from(context).inflate(R.layout.layout_center_toast, null);
                ImageView toast_imageview = v.findViewById(R.id.toast_imageview);
                TextView toast_title = v.findViewById(R.id.toast_title);
                // Only this overload makes the title visible; the other one leaves toast_title as
                // the layout defines it.
                toast_title.setVisibility(View.VISIBLE);
                TextView mTextView = v.findViewById(R.id.toast_text);
                final Toast toast = new Toast(context);
                toast.setView(v);
                toast_title.setText("\t\t" + title + "\t\t");
                mTextView.setText("\t\t" + message + "\t\t");
                toast_imageview.setImageResource(icon);
                toast.setDuration(0);
                toast.setGravity(Gravity.CENTER, 0, 30);
                toast.show();
            }
        });

    }

    public void showShort(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Shows the plain message view and hides rtv_next, the reverse of the _cor
                // methods. Both views live in one Toast, so each call must set both.
                mTextView.setVisibility(View.VISIBLE);
                rtv_next.setVisibility(View.GONE);
                mTextView.setText("\t\t" + message + "\t\t");
                // Gravity and duration are set on every call because the shared Toast keeps
                // whatever the previous method set.
                toastStart.setGravity(Gravity.BOTTOM, 0, 150);
                toastStart.setDuration(Toast.LENGTH_SHORT);
                toastStart.show();
            }
        });

    }

    /**
     * Static and independent of the singleton: it inflates its own layout_toast, so it works
     * before getInstance has run.
     */
    public static void showShort_center(Context context, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                @SuppressLint("InflateParams") View toastRoot = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
                final RoundTextView mtv = toastRoot.findViewById(R.id.message);
                final RoundTextView rtv_next = toastRoot.findViewById(R.id.rtv_next);
                rtv_next.setVisibility(View.GONE);
                final Toast toastStart = new Toast(context);
                toastStart.setView(toastRoot);
                mtv.setVisibility(View.VISIBLE);
                mtv.setText("\t\t" + message + "\t\t");
                toastStart.setGravity(Gravity.CENTER, 0, 150);
                toastStart.setDuration(Toast.LENGTH_SHORT);
                toastStart.show();
            }
        });

    }

    public void showShort_center(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mTextView.setVisibility(View.VISIBLE);
                rtv_next.setVisibility(View.GONE);
                mTextView.setText("\t\t" + message + "\t\t");
                toastStart.setGravity(Gravity.CENTER, 0, 150);
                toastStart.setDuration(Toast.LENGTH_SHORT);
                toastStart.show();
            }
        });

    }

    public void showShort_cor(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // rtv_next carries the text here while mTextView is hidden.
                mTextView.setVisibility(View.GONE);
                rtv_next.setVisibility(View.VISIBLE);
                rtv_next.setText("\t\t" + message + "\t\t");
                toastStart.setGravity(Gravity.BOTTOM, 0, 150);
                toastStart.setDuration(Toast.LENGTH_SHORT);
                toastStart.show();
            }
        });
    }

    public void showLong_cor(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mTextView.setVisibility(View.GONE);
                rtv_next.setVisibility(View.VISIBLE);
                rtv_next.setText("\t\t" + message + "\t\t");
                toastStart.setGravity(Gravity.BOTTOM, 0, 150);
                toastStart.setDuration(Toast.LENGTH_LONG);
                toastStart.show();
            }
        });
    }

    public void showLong(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mTextView.setVisibility(View.VISIBLE);
                rtv_next.setVisibility(View.GONE);
                mTextView.setText("\t\t" + message + "\t\t");
                toastStart.setGravity(Gravity.BOTTOM, 0, 150);
                toastStart.setDuration(Toast.LENGTH_LONG);
                toastStart.show();
            }
        });
    }

    /**
     * length goes straight to setDuration, so pass Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     * Neither view's visibility is set, so which one shows is whatever the previous call left.
     */
    public void show(final String message, final int length) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mTextView.setText("\t\t" + message + "\t\t");
                toastStart.setGravity(Gravity.BOTTOM, 0, 150);
                toastStart.setDuration(length);
                toastStart.show();
            }
        });
    }

}
