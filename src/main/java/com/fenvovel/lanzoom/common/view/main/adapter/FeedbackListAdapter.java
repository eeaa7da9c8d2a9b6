/*
 * Renders a list of feedback entries, each row showing a countdown question number, the nickname
 * and title, and an optional grid of attached media. Below that, a row shows either the entry's
 * content with reply media and an underlined link, or a waiting label when the content is blank.
 * Rows reuse a ViewHolder kept as the view tag, and each holder owns two FeedbackListImagesAdapter
 * instances: one for attachments and one for reply media. Delete taps and taps on either media
 * grid go to the FeedbackListener set by setFeedbackListener, while a tap on the link opens
 * WebActivity directly.
 */
package com.fenvovel.lanzoom.common.view.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltatra.library.utils.ResourceHelper;
import com.veltatra.library.widgets.CJGridView;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.bean.ZSFeedList;
import com.fenvovel.lanzoom.common.view.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class FeedbackListAdapter extends BaseAdapter {
    private FeedbackListener listener;
    /**
     * Starts empty, so getCount returns 0 until setdata is called.
     */
    private List<ZSFeedList> list = new ArrayList<>();
    private Context context;

    public FeedbackListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself rather than a copy, so changes the caller makes later show up on
     * the next redraw; a null list would make getCount throw.
     */
    public void setdata(List<ZSFeedList> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ZSFeedList getItem(int position) {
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
            convertView = View.inflate(context, R.layout.listview_item_feedbacklist, null);
            // The two image adapters are created once per inflated row and refilled on every bind,
            // so a recycled row reuses them instead of allocating new ones.
            holder = new ViewHolder();
            holder.v_line = (View) convertView.findViewById(R.id.v_line);
            holder.adapter = new FeedbackListImagesAdapter(context);
            holder.reAdapter = new FeedbackListImagesAdapter(context);
            holder.tv_gf = (TextView) convertView.findViewById(R.id.tv_gf);
            holder.tv_url = (TextView) convertView.findViewById(R.id.tv_url);
            holder.tv_wait = (TextView) convertView.findViewById(R.id.tv_wait);
            holder.tv_tips = (TextView) convertView.findViewById(R.id.tv_tips);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
            holder.cjv_image = (CJGridView) convertView.findViewById(R.id.cjv_image);
            holder.cjv_reply = (CJGridView) convertView.findViewById(R.id.cjv_reply);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ZSFeedList zsFeedList = list.get(position);
        // Numbers count down from the list size: with 3 entries, positions 0, 1 and 2 show 3, 2
        // and 1 after the question label.
        holder.tv_tips.setText(ResourceHelper.getString(R.string.question)  + (list.size() - position) + ":");
        holder.tv_gf.setText(zsFeedList.getNickname());
        holder.tv_title.setText(zsFeedList.getTitle());
        // The attachment grid shows only when the entry has at least one file. The adapter is
        // refilled and reattached each time because the holder may still carry another row's data.
        if (zsFeedList.getFeed_list() != null && zsFeedList.getFeed_list().size() > 0) {
            holder.cjv_image.setVisibility(View.VISIBLE);
            holder.adapter.setdata(zsFeedList.getFeed_list());
            holder.cjv_image.setAdapter(holder.adapter);
        } else {
            holder.cjv_image.setVisibility(View.GONE);
        }

        // Null or blank content hides the detail text, the reply grid and the link, and shows the
        // waiting label instead, whatever reply media or link the entry has.
        if (zsFeedList.getContent() != null && zsFeedList.getContent().trim().length() > 0) {
            holder.tv_wait.setVisibility(View.GONE);
            holder.tv_detail.setVisibility(View.VISIBLE);
            holder.tv_detail.setText(zsFeedList.getContent());
            if (zsFeedList.getReply_list() != null && zsFeedList.getReply_list().size() > 0) {
                holder.cjv_reply.setVisibility(View.VISIBLE);
                holder.reAdapter.setdata(zsFeedList.getReply_list());
                holder.cjv_reply.setAdapter(holder.reAdapter);
            } else {
                holder.cjv_reply.setVisibility(View.GONE);
            }
            if (zsFeedList.getReply_link() != null && zsFeedList.getReply_link().trim().length() > 0) {
                holder.tv_url.setText(zsFeedList.getReply_link());
                // setFlags replaces the whole flag set with underline only, which is why
                // anti-aliasing is turned back on right after.
                holder.tv_url.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                holder.tv_url.getPaint().setAntiAlias(true);//抗锯齿
                holder.tv_url.setVisibility(View.VISIBLE);
            } else {
                holder.tv_url.setVisibility(View.GONE);
            }
        } else {
            holder.cjv_reply.setVisibility(View.GONE);
            holder.tv_url.setVisibility(View.GONE);
            holder.tv_wait.setVisibility(View.VISIBLE);
            holder.tv_detail.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind because each one captures this row's zsFeedList;
        // otherwise a recycled row would act on the entry it showed before.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.OnDelete(zsFeedList);
            }
        });
        // Set even while the link view is hidden. It opens WebActivity with the FAQ string as the
        // title extra and the reply link as the url extra.
        holder.tv_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", ResourceHelper.getString(R.string.faq));
                intent.putExtra("url", zsFeedList.getReply_link());
                context.startActivity(intent);
            }
        });
        // Both grids look up the tapped item through the grid's own adapter, which is the holder's
        // reply or attachment adapter, and pass it to OnImageVideo; nothing happens when no
        // listener is set.
        holder.cjv_reply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZSFeedList.feeds feeds = (ZSFeedList.feeds) parent.getAdapter().getItem(position);
                if (listener != null)
                    listener.OnImageVideo(feeds);
            }
        });
        holder.cjv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZSFeedList.feeds feeds = (ZSFeedList.feeds) parent.getAdapter().getItem(position);
                if (listener != null)
                    listener.OnImageVideo(feeds);
            }
        });
        // Only the last row hides its divider, and because it uses INVISIBLE rather than GONE the
        // divider's space is kept.
        if (position == list.size() - 1)
            holder.v_line.setVisibility(View.INVISIBLE);
        else
            holder.v_line.setVisibility(View.VISIBLE);

        return convertView;
    }

    public void setFeedbackListener(FeedbackListener feedbackListener) {
        listener = feedbackListener;
    }

    class ViewHolder {
        TextView tv_title;
        TextView tv_wait;
        TextView tv_tips;
        TextView tv_gf;
        TextView tv_detail;
        TextView tv_url;
        CJGridView cjv_image;
        CJGridView cjv_reply;
        FeedbackListImagesAdapter adapter;
        FeedbackListImagesAdapter reAdapter;
        TextView tv_delete;
        View v_line;
    }

    /**
     * OnDelete receives the whole entry whose delete view was tapped, and OnImageVideo receives
     * the single media item tapped in either grid.
     */
    public interface FeedbackListener {
        void OnDelete(ZSFeedList zsFeedList);

        void OnImageVideo(ZSFeedList.feeds feeds);
    }
}
