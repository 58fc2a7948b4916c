package com.andrognito.pinlockview;

/**
 * Stand-in for the PinLockView library (com.andrognito.pinlockview, not served here): the
 * listener the app's PIN screens pass to PinLockView.
 */
public interface PinLockListener {
    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
