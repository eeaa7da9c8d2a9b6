/*
 * Holds the settings of one menu button. SwipeMenuListView reads them once, when it builds a new
 * row's buttons.
 */
package com.veltatra.library.widgets.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a {@link SwipeMenu}: its title (size in sp), colours and width in px.
 */
public class SwipeMenuItem {
    private final Context mContext;
    private String title;
    /**
     * Read as sp when the button's text size is set.
     */
    private int titleSize = 14;
    private int titleColor = Color.WHITE;
    /**
     * Null by default, which leaves the button with no background.
     */
    private Drawable background;
    /**
     * Button width in px. Left at 0, the button adds nothing to the menu's width, and the row
     * cannot slide further for it.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
