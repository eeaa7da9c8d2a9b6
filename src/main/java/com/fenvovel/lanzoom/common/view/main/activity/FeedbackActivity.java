/*
 * Lets the user write feedback, attach uploaded images or videos, submit it, and view or delete
 * earlier feedback entries fetched from the server. An attachment starts as a PhotoDialog choice
 * and comes back as a picker result in onActivityResult. upImageView then uploads it and adds a
 * ZSFeedbackImage to imageList and the grid adapter. feedBack turns imageList into a JSON array
 * string and sends it with the text; on success it clears the form and calls feedList to refresh
 * the history list. The isUping flag is shared state: while an upload runs, submitting, adding and
 * deleting history entries only re-show the progress dialog.
 */
package com.fenvovel.lanzoom.common.view.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.veltatra.library.utils.FileUtils;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.utils.NetUtil;
import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.utils.ToastUtil;
import com.veltatra.library.utils.ToolUtil;
import com.veltatra.library.widgets.CJGridView;
import com.veltatra.library.widgets.CJListView;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseActivity;
import com.fenvovel.lanzoom.bean.BaseBean;
import com.fenvovel.lanzoom.bean.ZSBean;
import com.fenvovel.lanzoom.bean.ZSFeedList;
import com.fenvovel.lanzoom.bean.ZSFeedbackImage;
import com.fenvovel.lanzoom.common.Retrofit.NetWorkManager;
import com.fenvovel.lanzoom.common.Retrofit.ResultListener;
import com.fenvovel.lanzoom.common.Retrofit.ResultProgressListener;
import com.fenvovel.lanzoom.common.view.main.adapter.FeedbackImagesAdapter;
import com.fenvovel.lanzoom.common.view.main.adapter.FeedbackListAdapter;
import com.fenvovel.lanzoom.widgets.dialog.PhotoDialog;
import com.fenvovel.lanzoom.widgets.dialog.ProgressDialog;
import com.fenvovel.lanzoom.widgets.dialog.ReminderDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, PhotoDialog.PhotoDialogListener, FeedbackListAdapter.FeedbackListener, FeedbackImagesAdapter.AddFeedbackListener {

    private FeedbackListAdapter feedbackListAdapter;
    private FeedbackImagesAdapter feedbackImagesAdapter;
    private PhotoDialog photoDialog;
    private ProgressDialog progressDialog;
    private CJListView cjv_list;
    private EditText et_feedback;
    private TextView tv_submit;
    private CJGridView cjv_image;
    /**
     * Attachments already uploaded, in the order they were added; each holds the server URL, the
     * second path and the type (0 image, 1 video) passed to upImageView. The grid adapter shows
     * this list and feedBack serializes it.
     */
    private List<ZSFeedbackImage> imageList = new ArrayList<>();
    /**
     * History entries from the last feedList response; a first-page result replaces this field
     * with the list object the server callback returns.
     */
    private List<ZSFeedList> feedLists = new ArrayList<>();
    /**
     * Read once in initView; every request sends "0" when this language is Chinese and "1"
     * otherwise.
     */
    private Locale curLocale;
    /**
     * Request codes that route picker results to the image or video branch of onActivityResult.
     */
    private int REQUEST_IMAGE_CODE = 1000;
    private int REQUEST_VIDEO_CODE = 1001;
    /**
     * Set when an upload starts and cleared on upload success or error.
     */
    private boolean isUping;
    /**
     * Handle of the most recent upload, kept so onDestroy can cancel it.
     */
    private Call<BaseBean<ZSBean>> callback;
    private ReminderDialog reminderDialog;
    /**
     * History entry chosen in OnDelete and read later by deleteFeedback once the reminder dialog
     * is confirmed.
     */
    private ZSFeedList zsFeedList;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_feedback;
    }


    @Override
    protected void initView() {
        if (photoDialog == null) {
            photoDialog = new PhotoDialog(this, 1);
            photoDialog.setPhotoDialogListener(this);
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(true);
        }
        if (reminderDialog == null) {
            // Confirming dismisses the dialog and runs deleteFeedback on the entry stored by
            // OnDelete; cancel only dismisses.
            reminderDialog = new ReminderDialog(this).setMsg(ResourceHelper.getString(R.string.deletefeedback))
                    .setCancelMsg(ResourceHelper.getString(R.string.cancel))
                    .setOkMsg(ResourceHelper.getString(R.string.delete))
                    .setCancelListener(new ReminderDialog.OnReminderClickListener() {
                        @Override
                        public void onClick(ReminderDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .setOkListener(new ReminderDialog.OnReminderClickListener() {
                        @Override
                        public void onClick(ReminderDialog dialog) {
                            dialog.dismiss();
                            deleteFeedback();
                        }
                    });
        }
        curLocale = getResources().getConfiguration().locale;
        feedbackImagesAdapter = new FeedbackImagesAdapter(this);
        feedbackImagesAdapter.setAddFeedbackListener(this);
        feedbackListAdapter = new FeedbackListAdapter(this);
        feedbackListAdapter.setFeedbackListener(this);
        cjv_list = (CJListView) findViewById(R.id.cjv_list);
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        cjv_image = (CJGridView) findViewById(R.id.cjv_image);
        cjv_image.setAdapter(feedbackImagesAdapter);
        cjv_list.setAdapter(feedbackListAdapter);
        tv_submit.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // The history list is requested as soon as the views exist; clickNum(3) is sent only when
        // the network is reported available.
        feedList();
        if (NetUtil.networkEnable()) {
            NetWorkManager.getInstance().clickNum(3);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                feedBack();
                break;
        }
    }


    @Override
    public void OnImageListener(int type) {
        if (type == 1) {
            Intent intent = new Intent(this, OpenVideoActivity.class);
            startActivityForResult(intent, REQUEST_VIDEO_CODE);
        } else {
            Intent intent = new Intent(this, OpenPhotoAlbumActivity.class);
            intent.putExtra("iscrop", false);
            startActivityForResult(intent, REQUEST_IMAGE_CODE);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The album picker returns the chosen file under the cropImagePath extra.
                String imagPath = data.getStringExtra("cropImagePath");
                // Size in MiB: a 52,428,800-byte file gives 50.0, which still passes because only
                // values above 50.0 are rejected.
                double len = (double) FileUtils.getFileSizes(new File(imagPath)) / (1024 * 1024);
                if (len > 50.0) {
                    ToastUtil.getInstance(this).showShort(getString(R.string.image_len));
                } else {
                    upImageView(imagPath, "", 0);
                }
            }

        } else if (requestCode == REQUEST_VIDEO_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String imagePath = data.getStringExtra("ImagePath");
                String videoPath = data.getStringExtra("VideoPath");
                // Videos may be up to 55.0 MiB, and the size is measured on the VideoPath file,
                // not on the ImagePath extra.
                double len = (double) FileUtils.getFileSizes(new File(videoPath)) / (1024 * 1024);
                if (len > 55.0) {
                    ToastUtil.getInstance(this).showShort(this.getString(R.string.video_len));
                    return;
                }
                // The video file is what gets uploaded; the ImagePath extra goes in as the second
                // argument and is stored with the result.
                upImageView(videoPath, imagePath, 1);
            }
        }
    }

    //上传图片或视频
    public void upImageView(final String filePath, final String videoPath, final int upType) {
        // A null or empty path returns before the dialog is shown or isUping is set, so no busy
        // state is left behind.
        if (filePath == null || filePath.length() <= 0) {
            return;
        }
        if (upType == 0) {
            progressDialog.setMsg(getString(R.string.upimageing));
        } else {
            progressDialog.setMsg(getString(R.string.upvideoing));
        }
        progressDialog.show();
        isUping = true;
        // onProgress posts its dialog update through runOnUiThread, so it may be called off the
        // main thread.
        callback = NetWorkManager.getInstance().uploadfile(new File(filePath), new ResultProgressListener() {
            @Override
            public void onProgress(final long totalSize, final long currentSize) {
                isUping = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setMsg(getString(R.string.uping) + ToolUtil.getProgress(totalSize, currentSize));
                    }
                });
            }

            @Override
            public void onSuccess(Object... objects) {
                isUping = false;
                // The response list arrives as a Gson LinkedTreeMap; its file_url entry becomes
                // the URL that feedBack later sends.
                ZSBean bean = (ZSBean) objects[0];
                imageList.add(new ZSFeedbackImage((String) ((LinkedTreeMap) bean.getList()).get("file_url"), videoPath, upType));
                feedbackImagesAdapter.setdata(imageList);
                progressDialog.hide();
            }

            @Override
            public void onError(String error) {
                isUping = false;
                progressDialog.hide();
                // The dialog is hidden first, and no toast is shown once the activity is
                // finishing.
                if (isFinishing()) {
                    return;
                }
                if (upType == 0) {
                    ToastUtil.getInstance(FeedbackActivity.this).showShort(getString(R.string.image_len));
                } else {
                    ToastUtil.getInstance(FeedbackActivity.this).showShort(getString(R.string.video_len));
                }

            }
        });
    }

    private void feedBack() {
        // While an upload runs, submitting only re-shows the progress dialog, so a request never
        // goes out with a partly built attachment list.
        if (isUping) {
            progressDialog.show();
            return;
        }
        String isCN = "0";
        String file_path = "";
        if (!curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            isCN = "1";
        }
        if (!NetUtil.networkEnable()) {
            ToastUtil.getInstance(this).showShort(getString(R.string.net_error));
            return;
        }
        String feedback = et_feedback.getText().toString().trim();
        if (feedback.equals("")) {
            ToastUtil.getInstance(this).showShort(getString(R.string.feedback_edit));
            return;
        }
        // Submit stays disabled until the request reports success or error, which blocks duplicate
        // posts.
        tv_submit.setEnabled(false);
        if (imageList.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("[");
            for (int i = 0; i < imageList.size(); i++) {
                ZSFeedbackImage feedbackImage = imageList.get(i);
                if (feedbackImage.getType() == 0) {
                    buffer.append("{\"type\":\"1\",\"file_path\":\"" + feedbackImage.getUrl() + "\"},");
                } else {
                    buffer.append("{\"type\":\"2\",\"file_path\":\"" + feedbackImage.getUrl() + "\"},");
                }
            }
            // Each element ends with a comma, so the last character is cut before the array is
            // closed. Example: one image at u builds [{"type":"1","file_path":"u"}, and this
            // becomes [{"type":"1","file_path":"u"}]. Images are sent as type 1 and videos as type
            // 2; with no attachments, file_path stays empty.
            file_path = buffer.toString().substring(0, buffer.toString().trim().length() - 1) + "]";
        }
        NetWorkManager.getInstance().feedBack(isCN, feedback, file_path, new ResultListener() {
            @Override
            public void onSuccess(Object... objects) {
                ToastUtil.getInstance(FeedbackActivity.this).showShort(getString(R.string.feedbacksuccess));
                et_feedback.setText("");
                tv_submit.setEnabled(true);
                imageList.clear();
                feedbackImagesAdapter.setdata(imageList);
                // Success resets the text and the attachments and reloads the history so the new
                // entry appears.
                feedList();
            }

            @Override
            public void onError(String error) {
                tv_submit.setEnabled(true);
                ToastUtil.getInstance(FeedbackActivity.this).showShort(getString(R.string.feedbackfail));
            }
        });
    }

    private void feedList() {
        String isCN = "0";
        if (!curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            isCN = "1";
        }
        if (!NetUtil.networkEnable()) {
            ToastUtil.getInstance(this).showShort(getString(R.string.net_error));
            return;
        }
        NetWorkManager.getInstance().feedList(isCN, new ResultListener() {
            @Override
            public void onSuccess(Object... objects) {
                int nextPage = (int) objects[0];
                // objects[0] is read as the next page: a value of 1 replaces the list with
                // objects[1], and any other value empties it.
                if (nextPage == 1) {
                    // The old list object is cleared before the field is pointed at the new list.
                    feedLists.clear();
                    feedLists = (List<ZSFeedList>) objects[1];
                    feedbackListAdapter.setdata(feedLists);
                } else {
                    feedLists.clear();
                    feedbackListAdapter.setdata(feedLists);
                }
            }

            @Override
            public void onError(String error) {
                LogUtil.e("获取列表失败");
            }
        });
    }

    @Override
    public void OnDelete(ZSFeedList zsFeedList) {
        if (isUping) {
            progressDialog.show();
            return;
        }
        this.zsFeedList = zsFeedList;
        reminderDialog.show();
    }

    @Override
    public void OnImageVideo(ZSFeedList.feeds feeds) {
        if (feeds != null && feeds.getType() == 1) {
            Intent intent = new Intent(this, FeedbackImageActivity.class);
            intent.putExtra("feeds", feeds);
            startActivity(intent);
        } else if (feeds != null && feeds.getType() == 2) {
            Intent intent = new Intent(this, FeedbackVideoActivity.class);
            intent.putExtra("feeds", feeds);
            startActivity(intent);
        }
        // The transition animation is suppressed even when feeds is null or of another type and
        // nothing was started.
        overridePendingTransition(0, 0);
    }

    private void deleteFeedback() {
        // The busy and null checks run again here because the dialog can be confirmed after the
        // state has changed.
        if (isUping) {
            progressDialog.show();
            return;
        }
        if (zsFeedList == null) {
            ToastUtil.getInstance(this).showShort(getString(R.string.deletefeedbackfail));
            return;
        }
        String isCN = "0";
        if (!curLocale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            isCN = "1";
        }
        if (!NetUtil.networkEnable()) {
            ToastUtil.getInstance(this).showShort(getString(R.string.net_error));
            return;
        }
        NetWorkManager.getInstance().deleteFeedback(isCN, zsFeedList.getFeed_id(), new ResultListener() {
            @Override
            public void onSuccess(Object... objects) {
                // No toast on success; the reloaded list shows that the entry is gone.
                feedList();
            }

            @Override
            public void onError(String error) {
                ToastUtil.getInstance(FeedbackActivity.this).showShort(getString(R.string.deletefeedbackfail));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reminderDialog != null) {
            reminderDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Only the call stored last is cancelled; earlier upload calls are not kept.
        if (callback != null) {
            callback.cancel();
        }
    }

    @Override
    public void OnAdd() {
        // Opening the picker dialog is blocked during an upload, so only one upload runs at a
        // time.
        if (isUping) {
            progressDialog.show();
            return;
        }
        photoDialog.show();
    }

    @Override
    public void OnDelete(ZSFeedbackImage zsFeedbackImage) {
        // Removal uses the list's equals lookup and needs no busy check, since it only edits the
        // local list.
        imageList.remove(zsFeedbackImage);
        feedbackImagesAdapter.setdata(imageList);
    }
}
