package com.veltatra.library.widgets.pickerview;

public interface OnItemSelectedListener {
    /**
     * Told the index a wheel stopped on after the user scrolled or tapped it.
     */
    void onItemSelected(int index);
}
