/*
 * Checks four help screens, each built on its own. The first is the help centre, reached from the
 * S4 watch-manage screen down to one answer. The others are the manual page, the guide to running
 * in the background, and the connection history list. HelpKit.next follows the screen a click
 * starts, clickRow taps a RecyclerView row, and await polls a condition.
 */
package com.fenvovel.lanzoom.common.view.main.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S4.view.menu.activity.S4WatchManageActivity;
import com.fenvovel.lanzoom.bean.ZSConnectHistory;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.helper.DBHelper;
import com.fenvovel.lanzoom.common.view.WebActivity;
import com.fenvovel.lanzoom.dao.ZSConnectHistoryDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.fenvovel.lanzoom.HelpKit.await;
import static com.fenvovel.lanzoom.HelpKit.clickRow;
import static com.fenvovel.lanzoom.HelpKit.next;
import static com.fenvovel.lanzoom.HelpKit.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help centre, manual, background guide, connection history. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    @Test
    public void helpCentreFromWatchManageToAnAnswer() {
        S4WatchManageActivity manage = Robolectric.buildActivity(S4WatchManageActivity.class).setup().get();
        manage.findViewById(R.id.ctv_help).performClick();
        FAQHelpListActivity categories = next(FAQHelpListActivity.class);
        // Row 1 of the categories, then row 0 of its questions, lead to the answer checked below.
        clickRow((RecyclerView) categories.findViewById(R.id.recycler_view), 1);
        FAQHelpActivity questions = next(FAQHelpActivity.class);
        clickRow((RecyclerView) questions.findViewById(R.id.recycler_view), 0);
        FAQDetailActivity answer = next(FAQDetailActivity.class);
        assertEquals("The hands show a wrong time", ((TextView) answer.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Hands", ((TextView) answer.findViewById(R.id.tv_faq)).getText().toString());
        // Opening an answer reports a click to the server, and the test waits until the state
        // records click_num of type 2.
        await(() -> server("_stub/state", null).contains("click_num type 2"));
    }

    @Test
    public void manualOpensTheEnglishPage() {
        S4WatchManageActivity manage = Robolectric.buildActivity(S4WatchManageActivity.class).setup().get();
        manage.findViewById(R.id.ctv_instructions).performClick();
        WebActivity web = next(WebActivity.class);
        // The manual is checked by the URL the WebView last loaded, not by any text on screen.
        assertEquals("http://watch-manual.example/en/", shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void backgroundGuideLoadsTheMakersPages() {
        InBackgroundActivity guide = Robolectric.buildActivity(InBackgroundActivity.class).setup().get();
        // Simply opening the guide sets the guide flag in preferences.
        assertTrue(SPCommon.newInstance().getInBackGroundGuide());
        ViewPager pager = guide.findViewById(R.id.view_pager);
        await(() -> pager.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.tv_setting).getVisibility());
        guide.findViewById(R.id.tv_setting).performClick();
        // Only checks that the settings button starts some screen, not which one.
        assertTrue(shadowOf(guide).getNextStartedActivity() != null);
    }

    @Test
    public void connectionHistoryListsNewestFirstAndClears() {
        ZSConnectHistoryDao dao = DBHelper.getInstance().getDaoSession().getZSConnectHistoryDao();
        // Two rows with times 1000 and 2000. The row with the later time must be listed first.
        dao.insertOrReplace(new ZSConnectHistory(1000L, "连接失败", 0));
        dao.insertOrReplace(new ZSConnectHistory(2000L, "连接成功", 2));
        ConnectHistoryActivity history = Robolectric.buildActivity(ConnectHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() == 2);
        // RecyclerView creates view holders only after measure and layout. Without these steps,
        // findViewHolderForAdapterPosition returns null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_timerpiece);
        assertTrue(first.getText().toString().startsWith("连接成功"));
        history.findViewById(R.id.tv_delete).performClick();
        await(() -> list.getAdapter().getItemCount() == 0);
        // Clearing empties the table too, not just the list.
        assertEquals(0, dao.count());
    }
}
