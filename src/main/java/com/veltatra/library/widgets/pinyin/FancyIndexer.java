/*
 * Keeps one marked letter index and draws the 26 letters in equal cells, with the marked one
 * coloured and bold. The mark is set either from outside by setPosition or by touches. A touch
 * maps the finger's height to a cell and reports that letter; setPosition only redraws and never
 * calls the listener.
 */
package com.veltatra.library.widgets.pinyin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A column of the letters A to Z. Touching or sliding over it reports the letter under the
 * finger; setPosition marks a letter (e.g. the one of the list's first visible row).
 */
public class FancyIndexer extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchLetterChangedListener listener;
    /**
     * Index into LETTERS, or -1 when no letter is marked.
     */
    private int selected = -1;

    public FancyIndexer(Context context) {
        this(context, null);
    }

    public FancyIndexer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public interface OnTouchLetterChangedListener {
        void onTouchLetterChanged(String s);
    }

    public void setOnTouchLetterChangedListener(OnTouchLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the letter; anything that is not one of A to Z marks none.
     */
    public void setPosition(String letter) {
        int index = -1;
        for (int i = 0; i < LETTERS.length; i++) {
            // Null or a longer string matches no letter, which leaves the index at -1.
            if (LETTERS[i].equalsIgnoreCase(letter)) {
                index = i;
            }
        }
        // Redraws only when the mark actually changes.
        if (index != selected) {
            selected = index;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Two text sizes wide and 1.5 text sizes high per letter, unless the parent's spec limits
        // it.
        setMeasuredDimension(resolveSize((int) (paint.getTextSize() * 2), widthMeasureSpec),
                resolveSize((int) (paint.getTextSize() * 1.5f * LETTERS.length), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The letters share the actual height evenly, whatever height was measured.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == selected ? Color.parseColor("#229BFC") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == selected);
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Scales y to a cell: with height 520 and y 130, 130 / 520 * 26 = 6.5 gives cell 6,
            // "G". The clamp covers a finger dragged above or below the view.
            int index = (int) (event.getY() / getHeight() * LETTERS.length);
            index = Math.max(0, Math.min(index, LETTERS.length - 1));
            // A down always reports, even on the letter already marked. A move reports only when
            // the letter changes.
            if (index != selected || action == MotionEvent.ACTION_DOWN) {
                selected = index;
                invalidate();
                if (listener != null) {
                    listener.onTouchLetterChanged(LETTERS[index]);
                }
            }
        }
        // Taking every event keeps the rest of the gesture's moves coming. An up leaves the last
        // letter marked.
        return true;
    }
}
