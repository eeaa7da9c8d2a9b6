package com.veltatra.library.widgets.pinyin;

import android.view.View;

/**
 * The view an over-scroll decorator works on, and whether it is scrolled to either end.
 */
public interface IOverScrollDecoratorAdapter {

    View getView();

    boolean isInAbsoluteStart();

    boolean isInAbsoluteEnd();
}
