package com.fenvovel.lanzoom.widgets.wheelview;

/**
 * Told the index of the entry that is now in the middle of a WheelView.
 */
public interface OnWheelChangedListener {
    void onChanged(int newIndex);
}
