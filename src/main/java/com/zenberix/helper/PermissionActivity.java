/*
 * Base activity that asks for runtime permissions and reports the outcome through a
 * PermissionCallback. A subclass calls checkPermissions, which stores the callback and requests
 * only the permissions not yet granted. If none are missing, onAllGranted runs at once. Otherwise
 * the system's answer arrives in onRequestPermissionsResult under request code 999 and is turned
 * into onAllGranted, onPartiallyGranted or onDenied.
 */
package com.zenberix.helper;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PermissionActivity extends AppCompatActivity {

    /**
     * Must equal the 999 case in onRequestPermissionsResult, or results for this request go
     * unhandled.
     */
    final private int requestCode = 999;
    private String[] permissions;
    private PermissionCallback callback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 999:


                List<String> missing = new LinkedList<>();
                boolean result = true;
                // grantResults and permissions share indexes, and every refused entry goes into
                // missing; an empty grantResults array leaves result true.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permissions[i]);
                        result = false;
                    }
                }


                if (callback != null) {
                    if (result) {
                        callback.onAllGranted();

                    } else {
                        // A denied permission without rationale means the user chose not to be asked again
                        for (String string : missing) {
                            // The first refused permission that may not be asked again ends in
                            // onDenied, so onPartiallyGranted runs only when every refused one can
                            // still be asked.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, string)) {
                                callback.onDenied();
                                return;
                            }
                        }

                        callback.onPartiallyGranted();

                    }
                }
                return;
        }
    }

    private void requestMissingPermissions(String... perms) {
        List<String> missing = new ArrayList<>();

        for (int i = 0; i < perms.length; i++) {
            if (!granted(perms[i])) {
                missing.add(perms[i]);
            }
        }


        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onAllGranted();

            }

        } else {

            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), requestCode);
        }

    }

    private boolean granted(String permission) {
        // Below Android 6.0 (API 23) permissions are granted at install time, so each one counts
        // as granted.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || androidx.core.content.ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
    }


    public final void checkPermissions(String[] perms, PermissionCallback callback) {
        this.permissions = perms;
        // The callback is kept in a field because the answer for missing permissions arrives
        // later, in onRequestPermissionsResult; a second call before then replaces it.
        this.callback = callback;
        this.requestMissingPermissions(permissions);
    }
}
