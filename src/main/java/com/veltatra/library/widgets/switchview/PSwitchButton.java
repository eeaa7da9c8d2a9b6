/*
 * Adds a PSwitchButton-typed checked-change listener on top of SwitchButton's own. After a click
 * has toggled the switch, the inherited listener is called first and then this one, with the new
 * state; setChecked called from code notifies neither.
 */
package com.veltatra.library.widgets.switchview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same switch as {@link SwitchButton}, with a listener that receives a PSwitchButton.
 */
public class PSwitchButton extends SwitchButton {
    private OnCheckedChangeListener listener;

    public PSwitchButton(Context context) {
        super(context);
    }

    public PSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(PSwitchButton view, boolean isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    void onToggled() {
        super.onToggled();
        if (listener != null) {
            listener.onCheckedChanged(this, isChecked());
        }
    }
}
