/*
 * Collects a 4 digit MPIN twice on a full-screen keypad. The only state is firstPin. The
 * listener's onComplete stores the first entry there, then compares the second entry against it.
 * On a match it saves the PIN and moves to MpinActivity; otherwise it clears firstPin to start
 * over. onCreate wires the keypad to the listener and the dots, and sets the length that decides
 * when onComplete fires.
 */
package com.peltaza.liveon.does.solution.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

/**
 * Sets the 4 digit MPIN, after login or after a verified "forget MPIN" request. The MPIN is entered
 * twice; when both entries match it is stored under "mpin" and MpinActivity opens to unlock with
 * it. A mismatch starts over.
 */
public class SetMpinActivity extends AppCompatActivity {
    PinLockView pinLockView;
    private IndicatorDots indicatorDots;
    TextView titleText;
    UserPrefs sessionManager;
    String TAG = "JAY";
    /** The first entry, null until it is made. */
    private String firstPin;

    /**
     * onComplete runs each time the entered digits reach the set length of 4; onEmpty and
     * onPinChange only log.
     */
    private PinLockListener pinListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            Log.d(TAG, "Pin complete");
            if (firstPin == null) {
                firstPin = pin;
                titleText.setText("Confirm your 4 digit MPIN");
                // The reset clears the keypad so the second entry starts blank, while firstPin
                // keeps the first one.
                pinLockView.resetPinLockView();
            } else if (firstPin.equals(pin)) {
                sessionManager.editor.putString("mpin", pin);
                // commit writes synchronously, so the PIN is saved before MpinActivity is started.
                sessionManager.editor.commit();
                Toast.makeText(getApplicationContext(), "MPIN set successfully", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(SetMpinActivity.this, MpinActivity.class);
                intent.putExtra("ANIM_TYPE", "SLIDE");
                intent.putExtra("TYPE", "CODE");
                startActivity(intent);
                // finish takes this screen off the back stack, so Back from MpinActivity does not
                // return to setting the PIN.
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "MPIN does not match, set it again", Toast.LENGTH_LONG).show();
                firstPin = null;
                titleText.setText("Set your 4 digit MPIN");
                pinLockView.resetPinLockView();
            }
        }

        @Override
        public void onEmpty() {
            Log.d(TAG, "Pin empty");
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
            Log.d(TAG, "Pin changed, new length " + pinLength);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, which is why it and the
        // fullscreen flag come before the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_set_mpin);

        titleText = (TextView) findViewById(R.id.tv_setmpin);
        pinLockView = (PinLockView) findViewById(R.id.pin_lock_view);
        indicatorDots = (IndicatorDots) findViewById(R.id.indicator_dots);
        pinLockView.setPinLockListener(pinListener);
        pinLockView.attachIndicatorDots(indicatorDots);

        sessionManager = new UserPrefs(this);
        // With length 4, onComplete fires as soon as the fourth digit is entered.
        pinLockView.setPinLength(4);
        pinLockView.setTextColor(ContextCompat.getColor(this, R.color.white));
        indicatorDots.setIndicatorType(2);
        titleText.setText("Set your 4 digit MPIN");
    }
}
