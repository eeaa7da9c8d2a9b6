/*
 * Renders each friend as a row with an avatar and a title. The base adapter supplies the list and
 * the item layout and calls convert to fill each row's view.
 */
package com.fenvovel.lanzoom.common.view.function.adapter;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.veltatra.library.adapter.TinyBaseAdapter;
import com.veltatra.library.adapter.ViewHolder;
import com.veltatra.library.widgets.CircleImageView;
import com.fenvovel.lanzoom.R;
import com.fenvovel.lanzoom.bean.ZSFriend;

import java.util.List;

public class LocationFriendAdapter extends TinyBaseAdapter<ZSFriend> {

    public LocationFriendAdapter(List<ZSFriend> list) {
        super(list, R.layout.listview_item_locationfriend);
    }

    /**
     * Friends of type 1 or 2 show the nickname, a space and then the number; every other type
     * shows only the nickname.
     */
    @Override
    public View convert(View convertView, final ZSFriend sf, final int index) {
        CircleImageView img = (CircleImageView) ViewHolder.get(convertView, R.id.img_avatar);
        TextView tv = (TextView) ViewHolder.get(convertView, R.id.tv_title);
        if (sf.type == 1 || sf.type == 2 ) {
            tv.setText(sf.nickname + " " + sf.number);
        }else{
            tv.setText(sf.nickname);
        }
        // The default avatar is shown while the head image loads and also if loading fails, so the
        // avatar view is never left empty.
        Glide.with(context).load(sf.head).asBitmap().placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(img);
        return convertView;
    }
}
