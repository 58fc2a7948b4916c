package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the PinLockView library (com.andrognito.pinlockview, not served here): a row of
 * dots, one per PIN digit, filled as digits are entered on the PinLockView it is attached to.
 */
public class IndicatorDots extends LinearLayout {

    /** The library's indicator type (2: fill with animation); the stand-in draws every type alike. */
    private int indicatorType = 0;
    private int pinLength = 4;
    private int filled = 0;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        buildDots();
    }

    public void setIndicatorType(int type) {
        indicatorType = type;
    }

    /** Called by PinLockView when the PIN length is set or the dots are attached. */
    void setPinLength(int length) {
        pinLength = length;
        filled = 0;
        buildDots();
    }

    /** Called by PinLockView with the number of digits entered so far. */
    void updateDot(int length) {
        filled = length;
        for (int i = 0; i < getChildCount(); i++) {
            paint(getChildAt(i), i < filled);
        }
    }

    private void buildDots() {
        removeAllViews();
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        int margin = size / 2;
        for (int i = 0; i < pinLength; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            dot.setLayoutParams(params);
            paint(dot, i < filled);
            addView(dot);
        }
    }

    private void paint(View dot, boolean full) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setStroke(2, Color.WHITE);
        circle.setColor(full ? Color.WHITE : Color.TRANSPARENT);
        dot.setBackground(circle);
    }
}
