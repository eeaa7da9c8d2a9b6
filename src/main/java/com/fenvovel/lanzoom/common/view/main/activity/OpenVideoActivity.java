/*
 * Lets the user pick a video from the device's external media store and hands it back to the
 * caller. initView builds a three-column grid, wires the back button and the item click, then
 * calls getList. getList reads every video row, looks up that video's thumbnail with a second
 * query, and appends to the shared imageList only the videos that have a non-empty thumbnail path.
 * Clicking an item returns the thumbnail path as "ImagePath" and the video file path as
 * "VideoPath" in a RESULT_OK intent and closes the screen.
 */
package com.fenvovel.lanzoom.common.view.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.veltatra.library.utils.LogUtil;
import com.veltatra.library.widgets.camera.adapter.ImageListAdapter;
import com.veltatra.library.widgets.camera.picture.DividerGridItemDecoration;
import com.veltatra.library.widgets.camera.picture.Image;
import com.veltatra.library.widgets.camera.picture.ImageLoader;
import com.veltatra.library.widgets.camera.picture.ImgSelConfig;
import com.veltatra.library.widgets.camera.picture.OnItemClickListener;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class OpenVideoActivity extends BaseActivity {

  /**
   * Built once in initView and passed to the adapter's constructor.
   */
  private ImgSelConfig config;
  /**
   * The adapter is given this same list instance, so getList appends to it directly and then
   * notifies the adapter.
   */
  private List<Image> imageList = new ArrayList<>();
  private RecyclerView rvImageList;
  private ImageListAdapter imageListAdapter;
  /**
   * Loader given to the config builder; it loads whatever path it receives into the target view
   * through Glide.
   */
  private ImageLoader loader = new ImageLoader() {
    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
      Glide.with(context).load(path)
          .into(imageView);
    }
  };

  /**
   * Crop is switched on, with 150, 150 passed alongside the 1:1 ratio.
   */
  private ImgSelConfig config() {
    ImgSelConfig config = new ImgSelConfig.Builder(loader)
        // 裁剪比例 1:1
        .cropSize(1, 1, 150, 150)
        .needCrop(true)
        .build();
    return config;
  }

 /*
   * Initialize the view
   */
  @Override
  protected void initView() {
    // The config must exist before the adapter is created at the constructor call below, which
    // receives it.
    config = config();
    ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
    iv_back.setImageResource(R.drawable.icon_back);
    iv_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    rvImageList = (RecyclerView) findViewById(R.id.rvImageList);
    TextView texttitle = (TextView) findViewById(R.id.tv_title);
    texttitle.setText(getString(R.string.text_select_video));
    rvImageList.setLayoutManager(new GridLayoutManager(rvImageList.getContext(), 3));
    rvImageList.addItemDecoration(new DividerGridItemDecoration(rvImageList.getContext()));
    imageListAdapter = new ImageListAdapter(this, imageList, config);
    // The video flag is set before the adapter is attached to the list.
    imageListAdapter.setIsVideo(true);
    rvImageList.setAdapter(imageListAdapter);
    // In this list image.path holds the thumbnail and image.name holds the video file path, as
    // getList fills them.
    imageListAdapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onImageClick(int position, Image image) {
        Intent intent = new Intent();
        intent.putExtra("ImagePath", image.path);
        intent.putExtra("VideoPath", image.name);
        setResult(Activity.RESULT_OK, intent);
        finish();
      }
    });
    // Runs after the adapter is attached, so each notify inside getList reaches a bound adapter.
    getList(this);
  }

  /**
   * Two-level lookup: one query returns _ID, DATA and DURATION for all videos. For each row, a
   * thumbnail query is filtered by VIDEO_ID; for example, _ID 42 gives the selection
   * "video_id=42". The first matching thumbnail becomes the path. Any exception in a row,
   * including one from a null thumbnail cursor, is logged and only that row is skipped.
   */
  public  void getList(Context context){
    //图片数据库的共同字段Key
    String videoImagePath= MediaStore.Video.Thumbnails.DATA;
    String videoImageID= MediaStore.Video.Thumbnails.VIDEO_ID;

    //字段
    String[] imagesProjection = new String[]{videoImagePath, videoImageID};
    String[] musicsProjection = new String[]{MediaStore.Video.Media._ID,MediaStore.Video.Media.DATA,MediaStore.Video.Media.DURATION};

    //查询视频数据
    Cursor musicCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
        musicsProjection,
        null,
        null,
        null);
    // A null cursor returns early and leaves the list empty.
    if (musicCursor == null)
    {
      return;
    }
    if (musicCursor.moveToFirst())
    {
      do
      {
        try {
          Image image = new Image();
          int index = musicCursor.getInt(musicCursor.getColumnIndex(MediaStore.Video.Media._ID));
          Cursor imageCursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
              imagesProjection,
              MediaStore.Video.Thumbnails.VIDEO_ID+"="+index,
              null,
              null);
          if (imageCursor.moveToFirst()) {
            //设置视频缩略图，传递实体内
            image.setPath(imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA)));
          }
          // Closed on every pass so per-video cursors do not pile up across the loop.
          imageCursor.close();
          //设置视频路径，传递实体内
          image.setName(musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
          image.setTime(musicCursor.getLong(musicCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
          // Videos without a thumbnail are dropped and never appear in the grid.
          if(image.getPath()!=null && image.getPath().length()>0){
            imageList.add(image);
            // Notifying after each add means N kept videos cause N full refreshes.
            imageListAdapter.notifyDataSetChanged();
          }
        } catch (Exception e) {
          LogUtil.e("异常啦"+e.getMessage());
        }
      }
      while (musicCursor.moveToNext());
    }
    musicCursor.close();
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.activity_img_sel;
  }
}
