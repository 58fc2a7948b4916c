/*
 * Builds the KEYS grid as rows of equal-width buttons, with a blank view for the empty key, and
 * sends each click to enterDigit or deleteDigit. Both change the shared pin string, then move any
 * attached IndicatorDots and call any listener. setPinLength clears the pin, and
 * attachIndicatorDots brings the dots up to the current length and pin.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Stand-in for the PinLockView library (com.andrognito.pinlockview, not served here): a PIN pad of
 * digit buttons 1-9 and 0 with a delete key. Digits are collected up to the PIN length; the
 * listener hears onPinChange for each digit, onComplete when the PIN is full and onEmpty when it is
 * deleted back to nothing, as in the library. A digit pressed on a full PIN reports onComplete
 * again; delete or resetPinLockView() starts over. Each key carries its text as tag ("0".."9",
 * "delete").
 */
public class PinLockView extends LinearLayout {

    private static final String[][] KEYS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {"", "0", "delete"},
    };

    private String pin = "";
    private int pinLength = 4;
    private int textColor = Color.WHITE;
    private PinLockListener listener;
    private IndicatorDots indicatorDots;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        // The library reads XML attributes such as pin length and keypad text colour; this stub
        // passes attrs only to LinearLayout, so those values come only from setPinLength and
        // setTextColor.
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            line.setGravity(Gravity.CENTER);
            for (final String key : row) {
                if (key.isEmpty()) {
                    View gap = new View(context);
                    gap.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                    line.addView(gap);
                    continue;
                }
                Button button = new Button(context);
                button.setText(key.equals("delete") ? "\u232B" : key);
                button.setTag(key);
                button.setTextColor(textColor);
                button.setBackgroundColor(Color.TRANSPARENT);
                button.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (key.equals("delete")) {
                            deleteDigit();
                        } else {
                            enterDigit(key);
                        }
                    }
                });
                line.addView(button);
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setPinLockListener(PinLockListener pinLockListener) {
        listener = pinLockListener;
    }

    public void setPinLength(int length) {
        pinLength = length;
        pin = "";
        if (indicatorDots != null) {
            indicatorDots.setPinLength(length);
        }
    }

    public void setTextColor(int color) {
        textColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout line = (LinearLayout) getChildAt(i);
            for (int j = 0; j < line.getChildCount(); j++) {
                if (line.getChildAt(j) instanceof Button) {
                    ((Button) line.getChildAt(j)).setTextColor(color);
                }
            }
        }
    }

    public void attachIndicatorDots(IndicatorDots dots) {
        indicatorDots = dots;
        dots.setPinLength(pinLength);
        dots.updateDot(pin.length());
    }

    /** Clears the entered digits. */
    public void resetPinLockView() {
        pin = "";
        if (indicatorDots != null) {
            indicatorDots.updateDot(0);
        }
    }

    private void enterDigit(String digit) {
        if (pin.length() >= pinLength) {
            if (listener != null) {
                listener.onComplete(pin);
            }
            return;
        }
        pin = pin + digit;
        if (indicatorDots != null) {
            indicatorDots.updateDot(pin.length());
        }
        if (listener != null) {
            if (pin.length() == pinLength) {
                listener.onComplete(pin);
            } else {
                listener.onPinChange(pin.length(), pin);
            }
        }
    }

    private void deleteDigit() {
        if (pin.isEmpty()) {
            return;
        }
        pin = pin.substring(0, pin.length() - 1);
        if (indicatorDots != null) {
            indicatorDots.updateDot(pin.length());
        }
        if (listener != null) {
            if (pin.isEmpty()) {
                listener.onEmpty();
            } else {
                listener.onPinChange(pin.length(), pin);
            }
        }
    }
}
