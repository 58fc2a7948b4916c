/*
 * Keeps app-wide text values in the private "TRUPIC_GLOBAL_PREFERENCE" preferences file: putString
 * writes a key and commits at once, getString reads it back, and two mutable static strings hold
 * the app name and the no-connection message.
 */
package com.peltaza.liveon.does.solution.global;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public final class GlobalPrefs
{
    public static String appName = "EDUAPP";
    public static String noInternetMessage = "Internet connection is too slow or may be not working.";
    
    // Returns "" for a key never written, so callers never get null here.
    public static final String getString(Activity activity, String key)
    {
        return activity.getSharedPreferences("TRUPIC_GLOBAL_PREFERENCE", Context.MODE_PRIVATE).getString(key, "");
    }
    
    public static final boolean putString(Context context, String key, String value)
    {
        // Uses the same file name and private mode as getString, so values written here are read
        // there.
        SharedPreferences.Editor editor = context.getSharedPreferences("TRUPIC_GLOBAL_PREFERENCE", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // The result of commit is not used; the method always returns true.
        editor.commit();
        return true;
    }
}
