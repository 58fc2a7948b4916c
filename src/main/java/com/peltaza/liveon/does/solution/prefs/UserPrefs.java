/*
 * Each instance opens the file once and creates a single editor that every setter reuses,
 * committing after each put so values persist synchronously in call order. Getters follow two
 * patterns for a missing key: class, section and staff lookups return "", while the device token,
 * emp fields, mpin, profile image and user array return null, and role and email return null too.
 * Every getter that checks prefs returns "" when it is null; getUserDetails and isLoggedIn read it
 * without a check.
 */
package com.peltaza.liveon.does.solution.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Reads and writes the private "liveon" preferences file.
 */
public final class UserPrefs
{
    Context context;
    /**
     * Public and shared by all setters, so anything a caller puts through it is also saved by the
     * next setter's commit.
     */
    public SharedPreferences.Editor editor;
    public String defaultKey = "key";
    /**
     * Applied when the constructor opens the file; changing it afterwards has no effect on prefs.
     */
    int mode = Context.MODE_PRIVATE;
    SharedPreferences prefs;
    
    /**
     * The editor is taken once here; the context is dereferenced immediately, so a null one throws
     * NullPointerException.
     */
    public UserPrefs(Context context)
    {
        this.context = context;
        this.prefs = this.context.getSharedPreferences("liveon", this.mode);
        this.editor = this.prefs.edit();
    }
    
    /**
     * A missing class_id gives "" rather than null, so the result can be compared or concatenated
     * directly.
     */
    public final String getClassId()
    {
        if (this.prefs != null)
        {
            String str = this.prefs.getString("class_id", null);
            if (str != null) {
                return str;
            }
            return "";
        }
        return "";
    }
    
    public final String getClassName()
    {
        if (this.prefs != null)
        {
            String str = this.prefs.getString("class_name", null);
            if (str != null) {
                return str;
            }
            return "";
        }
        return "";
    }
    
    public final String getSectionId()
    {
        if (this.prefs != null)
        {
            String str = this.prefs.getString("section_id", null);
            if (str != null) {
                return str;
            }
            return "";
        }
        return "";
    }
    
    public final String getSectionName()
    {
        if (this.prefs != null)
        {
            String str = this.prefs.getString("section_name", null);
            if (str != null) {
                return str;
            }
            return "";
        }
        return "";
    }
    
    public final String getStaffId()
    {
        if (this.prefs != null)
        {
            String str = this.prefs.getString("staffid", null);
            if (str != null) {
                return str;
            }
            return "";
        }
        return "";
    }
    
    /**
     * Each of the six keys is put even when absent, with a null value, so the map always holds six
     * entries and callers must null-check each value.
     */
    public final HashMap<String, String> getUserDetails()
    {
        HashMap<String, String> userDetails = new HashMap<>();
        userDetails.put("name", this.prefs.getString("name", null));
        userDetails.put("mobile", this.prefs.getString("mobile", null));
        userDetails.put("username", this.prefs.getString("username", null));
        userDetails.put("user_id", this.prefs.getString("user_id", null));
        userDetails.put("deviceid", this.prefs.getString("deviceid", null));
        userDetails.put("userdeviceid", this.prefs.getString("userdeviceid", null));
        return userDetails;
    }
    
    /**
     * False until an IsLoggedIn flag has been stored.
     */
    public final boolean isLoggedIn()
    {
        return this.prefs.getBoolean("IsLoggedIn", false);
    }
    
    /**
     * commit blocks until the write finishes on the calling thread.
     */
    public final void setAttendanceId(String value)
    {
        this.editor.putString("attendanceid", value);
        this.editor.commit();
    }
    
    public final void setEmpAttendance(String value)
    {
        this.editor.putString("emp_attendance", value);
        this.editor.commit();
    }
    
    public final void setProfileImage(String value)
    {
        this.editor.putString("profileimage", value);
        this.editor.commit();
    }
    
    /**
     * Stores the object's JSON text; getUserArray returns that string, not a JSONObject, and a
     * null argument throws NullPointerException.
     */
    public final void setUserArray(JSONObject userArray)
    {
        this.editor.putString("user_array", userArray.toString());
        this.editor.commit();
    }
    
    /**
     * Reads the key "devicei_TOKEN" exactly as spelled; an absent token yields null, unlike
     * getClassId, so callers must check.
     */
    public final String getDeviceToken()
    {
        if (this.prefs != null)
        {
            String str = this.prefs.getString("devicei_TOKEN", null);
            if (str != null) {
                return str;
            }
            return null;
        }
        return "";
    }
    
    /**
     * Same pattern as the other emp getters: null for a missing key, "" only when prefs is null.
     */
    public final String getEmpAttendance()
    {
        if (this.prefs != null)
        {
            String str = this.prefs.getString("emp_attendance", null);
            if (str != null) {
                return str;
            }
            return null;
        }
        return "";
    }
    
    public final String getEmpDate()
    {
        if (this.prefs != null)
        {
            String str = this.prefs.getString("emp_date", null);
            if (str != null) {
                return str;
            }
            return null;
        }
        return "";
    }
    
    public final String getEmpInTime()
    {
        if (this.prefs != null)
        {
            String str = this.prefs.getString("emp_intime", null);
            if (str != null) {
                return str;
            }
            return null;
        }
        return "";
    }
    
    public final String getEmpOutTime()
    {
        if (this.prefs != null)
        {
            String str = this.prefs.getString("emp_outtime", null);
            if (str != null) {
                return str;
            }
            return null;
        }
        return "";
    }
    
    /**
     * Returns the stored mpin string or null; no format check is applied here.
     */
    public final String getMpin()
    {
        if (this.prefs != null)
        {
            String str = this.prefs.getString("mpin", null);
            if (str != null) {
                return str;
            }
            return null;
        }
        return "";
    }
    
    public final String getProfileImage()
    {
        if (this.prefs != null)
        {
            String str = this.prefs.getString("profileimage", null);
            if (str != null) {
                return str;
            }
            return null;
        }
        return "";
    }
    
    public final String getUserArray()
    {
        if (this.prefs != null)
        {
            String str = this.prefs.getString("user_array", null);
            if (str != null) {
                return str;
            }
            return null;
        }
        return "";
    }

    /**
     * Unlike the "" returning getters, an absent role yields null.
     */
    public final String getRole()
    {
        return this.prefs != null ? this.prefs.getString("role", null) : "";
    }

    public final String getEmail()
    {
        return this.prefs != null ? this.prefs.getString("email", null) : "";
    }
}
