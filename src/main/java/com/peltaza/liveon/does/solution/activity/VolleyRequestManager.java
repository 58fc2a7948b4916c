package com.peltaza.liveon.does.solution.activity;

import android.content.Context;

import com.b.a.a.k;
import com.b.a.l;
import com.b.a.m;

/**
 * One request queue shared across the process.
 */
public final class VolleyRequestManager {
    private static VolleyRequestManager instance;

    private m requestQueue;
    private Context context;



    private VolleyRequestManager(Context context) {
        this.context = context;

        this.requestQueue = getRequestQueue();


    }

    private m getRequestQueue() {
        if (requestQueue == null) {
            // The queue is built from the application context, not the caller's context.
            requestQueue = k.a(context.getApplicationContext());
        }

        return requestQueue;
    }

    /**
     * Synchronized, so concurrent first calls create one instance. Later calls ignore their
     * context.
     */
    public static synchronized VolleyRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyRequestManager(context);
        }

        return instance;
    }


    public <T> void addToRequestQueue(l<T> request) {
        getRequestQueue().a(request);
    }
}
