package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Firebase Instance ID (needs Google Play services, not served here). The token is
 * made on the device on first use and kept in the private prefs file "firebase_instance_id" under
 * "token", so it stays the same across runs until the app's data is cleared. A new token is
 * announced as Firebase does, with the INSTANCE_ID_EVENT intent to the app's
 * FirebaseInstanceIdService, which then calls onTokenRefresh().
 */
public class FirebaseInstanceId {

    static final String PREFS = "firebase_instance_id";
    static final String TOKEN_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    private static FirebaseInstanceId instance;

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    /** Like Firebase, it needs no argument: the application is taken from the running process. */
    public static synchronized FirebaseInstanceId getInstance() {
        Application application = currentApplication();
        if (instance == null || instance.context != application) {
            instance = new FirebaseInstanceId(application);
        }
        return instance;
    }

    public String getToken() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "")
                    + ":" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).commit();
            try {
                context.startService(new Intent(TOKEN_EVENT).setPackage(context.getPackageName()));
            } catch (RuntimeException e) {
                // No service to tell, or the app may not start one now: the token is kept anyway.
            }
        }
        return token;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("FirebaseInstanceId stand-in: no application", e);
        }
    }
}
