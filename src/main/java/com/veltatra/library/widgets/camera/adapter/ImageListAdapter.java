/*
 * Shows a list of Image entries in a RecyclerView, inflating an item_img_sel row per entry and
 * passing each image path to the loader held by ImgSelConfig. Every holder registers the adapter
 * itself as its click listener. The bound position is stored as a view tag, so onClick can find
 * the matching Image and forward both to the OnItemClickListener given through
 * setOnItemClickListener. One flag set by setIsVideo shows or hides the video marker on all rows
 * alike.
 */
package com.veltatra.library.widgets.camera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veltatra.library.R;
import com.veltatra.library.widgets.camera.picture.Image;
import com.veltatra.library.widgets.camera.picture.ImgSelConfig;
import com.veltatra.library.widgets.camera.picture.OnItemClickListener;

import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    private Context context;
    private ImgSelConfig config;
    private List<Image> list;
    /**
     * Applies to every row; rows already on screen only change when they are bound again.
     */
    private boolean iv_video;

    public ImageListAdapter(Context context, List<Image> list, ImgSelConfig config) {
        this.context = context;
        this.list = list;
        this.config = config;
    }
    public void setIsVideo(boolean iv_video) {
        this.iv_video=iv_video;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageListHolder(View.inflate(context, R.layout.item_img_sel, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageListHolder imageHolder = (ImageListHolder) holder;
        // Re-set on each bind because recycled holders move between positions, and onClick reads
        // this tag to find the item.
        imageHolder.itemView.setTag(R.id.position, position);
       Image image=list.get(position);
        if(iv_video){
            imageHolder.iv_video.setVisibility(View.VISIBLE);
        }else{
            imageHolder.iv_video.setVisibility(View.GONE);
        }
        config.loader.displayImage(context, image.path, imageHolder.ivImage);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        // The tag holds a boxed Integer stored at bind time, so this cast unboxes it.
        int position = (int) v.getTag(R.id.position);
        listener.onImageClick(position, list.get(position));
    }

    class ImageListHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
         ImageView iv_video;
        public ImageListHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(ImageListAdapter.this);
            ivImage = (ImageView)  itemView.findViewById(R.id.ivImage);
            iv_video = (ImageView) itemView.findViewById(R.id.iv_video);
        }
    }

    private OnItemClickListener listener;
    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.listener = listener;
    }
}
