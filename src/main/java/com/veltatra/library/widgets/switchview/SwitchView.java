package com.veltatra.library.widgets.switchview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same switch as {@link SwitchButton}, whose listener is told of a click after the toggle
 * (read the new state with isChecked).
 */
public class SwitchView extends SwitchButton {
    private onClickCheckedListener listener;

    public SwitchView(Context context) {
        super(context);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface onClickCheckedListener {
        void onClick();
    }

    public void setOnClickCheckedListener(onClickCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    void onToggled() {
        super.onToggled();
        if (listener != null) {
            listener.onClick();
        }
    }
}
