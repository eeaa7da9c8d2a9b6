/*
 * Feeds an AdapterView with the feedback attachments, images or videos, followed by one extra
 * "add" cell, so the count is always one more than the attachments. getView binds a thumbnail and
 * a delete button for each attachment, and for the final position shows only the add button. Taps
 * on either button are forwarded to the AddFeedbackListener.
 */
package com.fenvovel.lanzoom.common.view.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.veltatra.library.utils.APPContextHelper;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.bean.ZSFeedbackImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedbackImagesAdapter extends BaseAdapter {
	/**
	 * Owned by the adapter; setdata copies entries into this list rather than keeping the caller's
	 * list.
	 */
	private List<ZSFeedbackImage> list=new ArrayList<>();
	private Context context;
	/**
	 * 添加图片监听
	 */
	private AddFeedbackListener listener;

	public FeedbackImagesAdapter(Context context){
		this.context=context;
	}


	/**
	 * Replaces the contents with the given entries; a null argument fails in addAll.
	 */
	public void setdata(List<ZSFeedbackImage> list){
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The extra slot at index list.size() is the add cell, so an empty list still shows one
		// cell.
		return list.size()+1;
	}

	@Override
	public ZSFeedbackImage getItem(int position) {
		// Valid only for attachment positions below list.size(); the add cell's position has no
		// item and throws here.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if(convertView==null){
			// Inflated with the application context; the holder is stored in the view's tag so
			// recycled views skip the findViewById calls.
			convertView=View.inflate(APPContextHelper.getApplicationContext(), R.layout.listview_item_feedbackimages,null);
			viewHolder=new ViewHolder();
			viewHolder.iv_image=(ImageView)convertView.findViewById(R.id.iv_image);
			viewHolder.iv_video=(ImageView)convertView.findViewById(R.id.iv_video);
			viewHolder.iv_add=(ImageView)convertView.findViewById(R.id.iv_add);
			viewHolder.iv_delete=(ImageView)convertView.findViewById(R.id.iv_delete);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		//删除
		viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Listeners are set again on every getView so each captures the current position.
				// The add cell hides its delete button, so only attachment positions reach this
				// lookup.
				if(list !=null && list.size()>0){
					if(listener !=null){
						listener.OnDelete(list.get(position));
					}
				}
			}
		});
		//添加
		viewHolder.iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener registered, taps on the add button are ignored.
				if(listener !=null){
					listener.OnAdd();
				}
			}
		});
		// Any position other than list.size() is an attachment. Type 0 loads its URL as a bitmap;
		// any other type loads the getVideoImage file and shows the video overlay.
		if(list !=null && list.size()!=0 && position!=list.size()){
			if(list.get(position).getType()==0){
				Glide.with(context)
						.load(list.get(position).getUrl())
						.asBitmap()
						.placeholder(R.drawable.ic_default_image)
						.into(viewHolder.iv_image);
				viewHolder.iv_video.setVisibility(View.GONE);
			}else{
				Glide.with(context)
						.load(new File(list.get(position).getVideoImage()))
						.placeholder(R.drawable.drawble_8c)
						.into(viewHolder.iv_image);
				viewHolder.iv_video.setVisibility(View.VISIBLE);
			}
			viewHolder.iv_add.setVisibility(View.GONE);
			viewHolder.iv_image.setVisibility(View.VISIBLE);
			viewHolder.iv_delete.setVisibility(View.VISIBLE);
		}else{
			// Add cell: the image is set INVISIBLE rather than GONE, which keeps the space it
			// occupies in the layout.
			viewHolder.iv_add.setVisibility(View.VISIBLE);
			viewHolder.iv_image.setVisibility(View.INVISIBLE);
			viewHolder.iv_video.setVisibility(View.GONE);
			viewHolder.iv_delete.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView iv_image;
		ImageView iv_video;
		ImageView iv_add;
		ImageView iv_delete;
	}

	public void setAddFeedbackListener(AddFeedbackListener listener){
		this.listener=listener;
	}
	public interface AddFeedbackListener{
		void OnAdd();
		void OnDelete(ZSFeedbackImage image);
	}
}
