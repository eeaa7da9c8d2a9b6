package com.veltatra.library.layout;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * Paints a view's background as a rounded rectangle (corners of half the view's height), with an
 * optional colour while pressed. It starts from the colour the view's background had; a view
 * whose background is not a plain colour keeps it until a colour is set.
 */
public class RoundViewDelegate {
    private final View view;
    private int backgroundColor;
    private int backgroundPressColor;
    private boolean painted;

    public RoundViewDelegate(View view) {
        this.view = view;
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            backgroundColor = ((ColorDrawable) background).getColor();
            painted = true;
        }
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        painted = true;
        setBgSelector();
    }

    public void setBackgroundPressColor(int backgroundPressColor) {
        this.backgroundPressColor = backgroundPressColor;
        painted = true;
        setBgSelector();
    }

    /**
     * Called by the view when its size is known, and after each colour change.
     */
    public void setBgSelector() {
        if (!painted) {
            return;
        }
        StateListDrawable bg = new StateListDrawable();
        if (backgroundPressColor != 0) {
            bg.addState(new int[]{android.R.attr.state_pressed}, shape(backgroundPressColor));
        }
        bg.addState(new int[]{}, shape(backgroundColor));
        view.setBackground(bg);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(view.getHeight() / 2f);
        return drawable;
    }
}
