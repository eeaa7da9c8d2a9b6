/*
 * Runs one feedback round trip under mid 1601. An album image and a video are added through the
 * add cell's dialog, the text is sent, and the entry is listed. The server is then told to reply,
 * and the S4 main screen's last menu row must show its red dot. Tapping that row reopens the
 * feedback screen, where the reply row's image, video and link open their screens. The delete
 * dialog then empties the list. The album and video screens are never run: their results are
 * injected with receiveResult, using one 20000-byte temp file for every path.
 */
package com.fenvovel.lanzoom.common.view.main.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.ListView;

import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.S4.S4MainActivity;
import com.fenvovel.lanzoom.bean.ZSFeedList;
import com.fenvovel.lanzoom.common.SPCommon;
import com.fenvovel.lanzoom.common.view.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.FileImageDecoderShadow;
import standin.watch.S4MenuRig;

import static com.fenvovel.lanzoom.HelpKit.await;
import static com.fenvovel.lanzoom.HelpKit.next;
import static com.fenvovel.lanzoom.HelpKit.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Feedback with an image from the album and a video, uploaded, sent, listed, answered (the menu badge), viewed and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileImageDecoderShadow.class) // the S4 main screen shows the dial files it downloads
public class FeedbackFlowTest {

    @Test
    public void feedbackWithAnImageIsSentListedViewedAndDeleted() throws Exception {
        SPCommon.newInstance().setUserMid(1601L);
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup().get();
        GridView images = screen.findViewById(R.id.cjv_image);
        // Cell 0 is the add cell while nothing is picked. After the image, the add cell moves to
        // position 1, which is why the second tap uses index 1.
        images.getAdapter().getView(0, null, images).findViewById(R.id.iv_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_picture).performClick();
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(OpenPhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
        File picture = File.createTempFile("pic", ".png");
        Files.write(picture.toPath(), new byte[20000]);
        // Hands the screen the cropped image path as the album screen would, and the grid grows
        // from one cell to two.
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("cropImagePath", picture.getPath()));
        await(() -> images.getAdapter().getCount() == 2);
        images.getAdapter().getView(1, null, images).findViewById(R.id.iv_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
        Intent videos = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(OpenVideoActivity.class.getName(), videos.getComponent().getClassName());
        // The same file serves as both video and cover image, and the grid grows to three cells.
        shadowOf(screen).receiveResult(videos, Activity.RESULT_OK, new Intent().putExtra("VideoPath", picture.getPath()).putExtra("ImagePath", picture.getPath()));
        await(() -> images.getAdapter().getCount() == 3);

        ((EditText) screen.findViewById(R.id.et_feedback)).setText("The strap is loose");
        screen.findViewById(R.id.tv_submit).performClick();
        ListView list = screen.findViewById(R.id.cjv_list);
        // After sending, the list holds the new entry and the picked media are cleared, leaving
        // only the add cell.
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals(screen.getString(R.string.feedbacksuccess), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString().trim());
        assertEquals(1, images.getAdapter().getCount());

        String feedId = ((ZSFeedList) list.getAdapter().getItem(0)).getFeed_id();
        // Tells the server to reply to the new feed id with content and a link, so the menu has an
        // unread answer to flag.
        server("_stub/reply?feed_id=" + feedId + "&content=Tightened&link=http://127.0.0.1/faq", null);
        // Set before the S4 main screen is built, since that screen is opened for this watch type.
        SPCommon.newInstance().setWatchType(2);
        S4MainActivity main = Robolectric.buildActivity(S4MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), S4MainActivity.class)).setup().get();
        ListView menu = main.findViewById(R.id.menu_list);
        // The test treats the last menu row as the feedback entry and polls its red dot, which
        // appears only after the reply is fetched.
        int last = menu.getAdapter().getCount() - 1;
        await(() -> menu.getAdapter().getView(last, null, menu).findViewById(R.id.iv_red).getVisibility() == View.VISIBLE);
        menu.performItemClick(null, last, last);
        screen = next(FeedbackActivity.class);
        ListView replies = screen.findViewById(R.id.cjv_list);
        await(() -> replies.getAdapter().getCount() == 1);
        // A row built straight from the adapter, without layout, is enough for the clicks on its
        // image grid below.
        View row = replies.getAdapter().getView(0, null, replies);
        ((GridView) row.findViewById(R.id.cjv_image)).performItemClick(null, 0, 0);
        // Cell 0 of the reply opens the image view and cell 1 opens the video view.
        next(FeedbackImageActivity.class);
        ((GridView) row.findViewById(R.id.cjv_image)).performItemClick(null, 1, 1);
        next(FeedbackVideoActivity.class);
        row.findViewById(R.id.tv_url).performClick();
        // The link row opens the web screen with the reply's link as its url extra.
        assertEquals("http://127.0.0.1/faq", next(WebActivity.class).getIntent().getStringExtra("url"));
        row.findViewById(R.id.tv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Deleting goes through a confirm dialog, and the list empties only after its OK button is
        // tapped.
        confirm.findViewById(R.id.tv_ok).performClick();
        await(() -> replies.getAdapter().getCount() == 0);
    }
}
