package com.gongwen.marqueen;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for marqueelibrary's text factory (com.gongwen:marqueelibrary is not served): turns
 * each text it is given into one TextView for a {@link SimpleMarqueeView} to flip through.
 */
public class SimpleMF {
    private final Context context;
    private final List<TextView> views = new ArrayList<>();

    public SimpleMF(Context context) {
        this.context = context;
    }

    public void setData(List<?> data) {
        views.clear();
        for (Object text : data) {
            TextView tv = new TextView(context);
            tv.setText(String.valueOf(text));
            tv.setSingleLine(true);
            views.add(tv);
        }
    }

    List<TextView> getViews() {
        return views;
    }
}
