/*
 * Image picker that returns a file path to its caller. initView builds the grid, its adapter and
 * the click handling, then getList fills imageList from MediaStore and notifies the adapter.
 * imageList is the same list the adapter was given, so adding to it and notifying is what makes
 * the cells appear. A click puts the path in the result and finishes, while back finishes with no
 * result set, which the caller receives as cancelled.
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

/**
 * Lists the device's external images, newest first, in a three-column grid. Picking one returns
 * its file path as "cropImagePath". The image is returned as it is: nothing is cropped.
 */
public class OpenPhotoAlbumActivity extends BaseActivity {

  /**
   * Filled once by getList; the adapter reads this same list object.
   */
  private List<Image> imageList = new ArrayList<>();
  private ImageListAdapter imageListAdapter;
  /**
   * Glide-backed loader handed to the library config, which the adapter uses to draw each cell.
   */
  private ImageLoader loader = new ImageLoader() {
    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
      Glide.with(context).load(path)
          .into(imageView);
    }
  };

  @Override
  protected void initView() {
    // The config is passed to the adapter below, together with the loader.
    ImgSelConfig config = new ImgSelConfig.Builder(loader)
        .needCrop(false)
        .build();
    ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
    iv_back.setImageResource(R.drawable.icon_back);
    iv_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    RecyclerView rvImageList = (RecyclerView) findViewById(R.id.rvImageList);
    TextView texttitle = (TextView) findViewById(R.id.tv_title);
    texttitle.setText(getString(R.string.choice_image));
    rvImageList.setLayoutManager(new GridLayoutManager(rvImageList.getContext(), 3));
    rvImageList.addItemDecoration(new DividerGridItemDecoration(rvImageList.getContext()));
    imageListAdapter = new ImageListAdapter(this, imageList, config);
    rvImageList.setAdapter(imageListAdapter);
    imageListAdapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onImageClick(int position, Image image) {
        Intent intent = new Intent();
        intent.putExtra("cropImagePath", image.path);
        // RESULT_OK together with the extra is exactly what AddFriendActivity checks before
        // uploading.
        setResult(Activity.RESULT_OK, intent);
        finish();
      }
    });
    // Must run after the adapter is created, because getList ends by notifying it.
    getList(this);
  }

  /**
   * One query on the calling thread. Rows without a file path are left out.
   */
  private void getList(Context context) {
    // The projection order fixes the cursor indexes used below: 0 is the path, 1 the name and 2
    // the time added.
    String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
    Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
    // A null cursor leaves the list empty, and the adapter is not notified.
    if (cursor == null) {
      return;
    }
    while (cursor.moveToNext()) {
      Image image = new Image();
      image.setPath(cursor.getString(0));
      image.setName(cursor.getString(1));
      // DATE_ADDED counts seconds since the epoch and is stored as it is.
      image.setTime(cursor.getLong(2));
      if (image.getPath() != null && image.getPath().length() > 0) {
        imageList.add(image);
      }
    }
    cursor.close();
    // One notification after the whole loop instead of one per row.
    imageListAdapter.notifyDataSetChanged();
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.activity_img_sel;
  }
}
