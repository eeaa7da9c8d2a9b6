/*
 * Full-screen viewer for one image attachment of a feedback entry. It reads the feeds extra sent
 * by FeedbackActivity, loads its file path with Glide into a PhotoView with gestures enabled, and
 * closes without a transition animation.
 */
package com.fenvovel.lanzoom.common.view.main.activity;

import android.view.View;

import com.bumptech.glide.Glide;
import com.veltatra.library.widgets.photoview.PhotoView;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.ZSFeedList;

public class FeedbackImageActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void initView() {
        ZSFeedList.feeds feed = (ZSFeedList.feeds) getIntent().getSerializableExtra("feeds");

        PhotoView photoView = (PhotoView) findViewById(R.id.iv_image);
        photoView.enable();
        findViewById(R.id.iv_close).setOnClickListener(this);
        // The image is loaded as a bitmap, and a default image is shown until it arrives.
        Glide.with(this).load(feed.getFile_path()).asBitmap().placeholder(R.drawable.ic_default_image).into(photoView);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_feedbackimage;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }
}
