/*
 * Builds, on each call from AMap, a new card in code with no layout file: a white rounded panel
 * with the marker's title in dark 14sp text above its snippet in lighter 12sp text. getInfoWindow
 * returns a complete view, so AMap uses it as the whole window and getInfoContents plays no part.
 */
package com.fenvovel.lanzoom.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.veltatra.library.utils.DensityUtil;

/**
 * Info window of a sent-location marker: the address (marker title) over the time it was sent
 * (marker snippet), on a white rounded card.
 */
public class CustomInfoWindowAdapter implements AMap.InfoWindowAdapter {

    private Context context;

    public CustomInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // One 10dp value, converted to pixels for this screen, serves as both the padding and the
        // corner radius, so the text stays clear of the rounded corners.
        int pad = DensityUtil.dip2px(context, 10);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(pad);
        layout.setBackground(background);

        TextView title = new TextView(context);
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(14);
        // A marker without a title or snippet gets an empty TextView, which still takes up a line
        // in the card.
        title.setText(marker.getTitle());
        layout.addView(title);

        TextView snippet = new TextView(context);
        snippet.setTextColor(Color.parseColor("#999999"));
        snippet.setTextSize(12);
        snippet.setText(marker.getSnippet());
        layout.addView(snippet);
        // A new view tree is built on every call; nothing is cached between markers.
        return layout;
    }

    /**
     * Not used: getInfoWindow already gives the whole window.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
