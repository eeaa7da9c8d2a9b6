/*
 * Fills a media grid from a list of feed items, loading pictures through Glide and building video
 * thumbnails on background threads. Items of type 1 are treated as images. Any other type shows a
 * placeholder and a video overlay while a TaskThread extracts a frame and posts a scaled bitmap
 * back to the view. thumbnailTasks maps each image view to its newest task, so when a recycled
 * view is rebound, an older task that finishes late finds it has been replaced and drops its
 * result.
 */
package com.fenvovel.lanzoom.common.view.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.veltatra.library.utils.APPContextHelper;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.bean.ZSFeedList;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FeedbackListImagesAdapter extends BaseAdapter {
    private List<ZSFeedList.feeds> list;
    private Context context;
    // Latest thumbnail task bound to each image view; only that task may set its bitmap.
    private final Map<ImageView, TaskThread> thumbnailTasks = new WeakHashMap<>();

    public FeedbackListImagesAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list do not
     * affect the grid until setdata runs again.
     */
    public void setdata(List<ZSFeedList.feeds> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ZSFeedList.feeds getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(APPContextHelper.getApplicationContext(), R.layout.listview_item_feedbackimages, null);
            holder = new ViewHolder();
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
            holder.iv_add = (ImageView)convertView.findViewById(R.id.iv_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.iv_add.setVisibility(View.GONE);
        holder.iv_image.setVisibility(View.VISIBLE);

            if (list.get(position).getType() == 1) {
                // Dropping the view's task entry here means a video task still running for this
                // recycled view no longer matches, and so cannot overwrite the Glide image.
                thumbnailTasks.remove(holder.iv_image);
                Glide.with(context).load(list.get(position).getFile_path()).asBitmap().placeholder(R.drawable.ic_default_image).into(holder.iv_image);
                holder.iv_video.setVisibility(View.GONE);

            } else {
                holder.iv_image.setImageResource(R.drawable.drawble_8c);
                holder.iv_video.setVisibility(View.VISIBLE);
                // Each bind of a video item starts a new thread. Registering it before start makes
                // it the only task allowed to set this view's bitmap, replacing any earlier one.
                TaskThread task = new TaskThread(holder.iv_image, list.get(position).getFile_path());
                thumbnailTasks.put(holder.iv_image, task);
                task.start();
            }
        return convertView;
    }

    class ViewHolder {
        ImageView iv_image;
        ImageView iv_video;
        ImageView iv_add;

    }

    class TaskThread extends Thread {
        ImageView iv_image;
        String url;

        public TaskThread(ImageView iv_image, String url) {
            this.iv_image = iv_image;
            this.url = url;
        }

        @Override
        public void run() {
            final Bitmap bitmap = createVideoThumbnail(url);
            iv_image.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread through post, the same thread that updates the map in
                    // getView, and passes only if no newer bind has replaced this task.
                    if (thumbnailTasks.get(iv_image) == TaskThread.this) {
                        iv_image.setImageBitmap(bitmap);
                    }
                }
            });

        }
    }

    /**
     * Returns an 80 by 80 thumbnail of one video frame, or null when the source cannot be opened
     * or gives no frame; errors are printed rather than thrown.
     */
    public static Bitmap createVideoThumbnail(String url) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url, new Hashtable<String, String>());
            // A negative time tells MediaMetadataRetriever to ignore the position and return
            // whatever frame it considers representative.
            bitmap = retriever.getFrameAtTime(-1);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Done in finally so the retriever's native resources are freed on both success
                // and failure.
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (bitmap == null) return null;

        // Makes a centered 80 by 80 copy, and OPTIONS_RECYCLE_INPUT recycles the full-size frame
        // afterwards so only the small bitmap stays in memory.
        return ThumbnailUtils.extractThumbnail(bitmap,
                80, 80,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
