/*
 * getView inflates the row layout only when the list offers no recycled row, then passes the row,
 * its item and its position to convert, whose returned view is shown.
 */
package com.veltatra.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over one row layout: subclasses fill the row in convert.
 */
public abstract class TinyBaseAdapter<T> extends BaseAdapter {
    protected List<T> mList;
    protected Context context;
    private final int layoutId;

    public TinyBaseAdapter(List<T> list, int layoutId) {
        this.mList = list;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItem are not asked for any position.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Refreshed on every getView, so context stays null until the first row is built.
        context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        return convert(convertView, getItem(position), position);
    }

    public abstract View convert(View convertView, T item, int index);
}
