/*
 * Shows the welcome screen, with login and register buttons and a protocol line whose two linked
 * parts open a WebActivity page. While the screen is built, a worker thread resets the ZSFunction
 * table: it deletes every row and fills the shared functionsList with ten fixed entries. It then
 * signals the main-thread handler, which writes those entries to the database in one transaction.
 * The delete therefore always comes before the insert.
 */
package com.fenvovel.lanzoom.common.view.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.veltatra.library.utils.ResourceHelper;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSFunction;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.view.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_protocol;
    /**
     * Written only by TaskThread and read by the handler after message 0. The message is sent
     * after the last add, so the handler sees the full list.
     */
    private List<ZSFunction> functionsList = new ArrayList<>();

    /**
     * Created on the main thread, so message 0 is handled there after the worker thread posts it.
     * That makes the database insert the last step of the seeding sequence.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Writes all entries in one transaction, replacing any row with the same key
                // rather than failing on it.
                DBHelper.getInstance().getDaoSession().getZSFunctionDao().insertOrReplaceInTx(functionsList);
            }
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_welcome;
    }

    /**
     * Rebuilds the function table off the main thread, then hands the insert to the handler
     * through message 0.
     */
    class TaskThread extends Thread {
        @Override
        public void run() {
            // Clearing first leaves the table with only the ten entries inserted afterwards, not
            // the old rows mixed with new ones.
            DBHelper.getInstance().getDaoSession().getZSFunctionDao().deleteAll();
            functionsList.add(new ZSFunction(getString(R.string.function_music),
                    "icon_watch_music_no", "icon_watch_music_yes", "icon_music_yes", false, 0));
            functionsList.add(new ZSFunction(getString(R.string.function_timepiece),
                    "icon_watch_jishi_no", "icon_watch_jishi_yes", "icon_jishi_yes", false, 0));
            functionsList.add(new ZSFunction(getString(R.string.function_214),
                    "icon_watch_214_no", "icon_watch_214_yes", "icon_location_yes", false, 0));
            functionsList.add(new ZSFunction(getString(R.string.function_takephoto),
                    "icon_watch_camera_no", "icon_watch_camera_yes", "icon_camera_yes", false, 0));
            functionsList.add(new ZSFunction(getString(R.string.function_date),
                    "icon_watch_date_no", "icon_watch_date_yes", "icon_date_yes", false, 0));
            functionsList.add(new ZSFunction(getString(R.string.function_step),
                    "icon_watch_step_no", "icon_watch_step_yes", "icon_step_yes", false, 0));
            functionsList.add(new ZSFunction(getString(R.string.function_searchphone),
                    "icon_watch_sou_no", "icon_watch_sou_yes", "icon_searchwatch_yes", false, 0));
            functionsList.add(new ZSFunction(getString(R.string.function_location),
                    "icon_watch_location_no", "icon_watch_location_yes", "icon_location_yes", false, 0));
            functionsList.add(new ZSFunction(getString(R.string.function_timezone),
                    "icon_watch_timezone_no", "icon_watch_timezone_yes", "icon_timezone_yes", false, 0));
            functionsList.add(new ZSFunction(getString(R.string.function_countdown),
                    "icon_watch_countdown_no", "icon_watch_countdown_yes", "icon_countdown_yes", false, 0));
            // Sent last, after all ten adds, so the handler never inserts a partly filled list.
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void initView() {
        // Started before any view setup, so the table reset runs while the layout is being wired.
        new TaskThread().start();
        tv_protocol = (TextView) findView(R.id.tv_protocol);
        findView(R.id.tv_login).setOnClickListener(this);
        findView(R.id.tv_register).setOnClickListener(this);
        String s1 = ResourceHelper.getString(R.string.protocols_privacy1);
        String s2 = ResourceHelper.getString(R.string.protocols_privacy2);
        String s3 = ResourceHelper.getString(R.string.protocols_privacy3);
        String s4 = ResourceHelper.getString(R.string.protocols_privacy4);
        // Both clickable spans use offsets into this joined text, so each range depends on the
        // lengths of s1 to s4.
        SpannableString spannableString = new SpannableString(s1 + s2 + s3 + s4);

        // Draws the s2 part in the fixed link colour with an underline, and opens the user
        // protocol page titled with R.string.protocols.
        ClickableSpan clickableSpanAgree = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#229bfc"));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {

                Intent intent = new Intent(WelcomeActivity.this, WebActivity.class);
                intent.putExtra("title", getString(R.string.protocols));
                intent.putExtra("url", "https://www.app-vendor.example/docs/zh/user/index.html");
                startActivity(intent);
            }
        };
        // Covers exactly s2. For example, if s1 has 10 chars and s2 has 4, the span is [10, 14).
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge stays outside the span.
        spannableString.setSpan(clickableSpanAgree, s1.length(), s1.length() + s2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Same styling as the first span, but it opens the privacy page titled with
        // R.string.privates.
        ClickableSpan clickableSpanLogin = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#229bfc"));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(WelcomeActivity.this, WebActivity.class);
                intent.putExtra("title", getString(R.string.privates));
                intent.putExtra("url", "https://www.app-vendor.example/docs/zh/privacy/index.html");
                startActivity(intent);
            }
        };
        // Covers exactly s4, from the end of s3 to the end of the text. For example, with lengths
        // 10, 4, 1 and 4 the span is [15, 19), and s3 stays plain.
        spannableString.setSpan(clickableSpanLogin, s1.length() + s2.length() + s3.length(),
                s1.length() + s2.length() + s3.length() + s4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_protocol.setText(spannableString);
        // 下面两个设置相当重要，否则后果就是要么点击后背景变色，要么连接点击不了，根据实际需求选择
        tv_protocol.setHighlightColor(Color.TRANSPARENT); // 设置点击后的颜色为透明
        tv_protocol.setMovementMethod(LinkMovementMethod.getInstance()); // 开始响应点击事件
    }

    @Override
    public void onClick(View v) {
        // Only the login and register views have this listener; any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_login: {
                startActivity(new Intent(this, LoginActivity.class));
                break;
            }
            case R.id.tv_register: {
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            }
            default: {
                break;
            }
        }
    }
}
