/*
 * Holds one Volley RequestQueue behind a lazily created singleton. getInstance builds the manager
 * on its first call; later calls return the same object and ignore their Context argument. The
 * queue is built from the application context, not the caller's, and addToRequestQueue adds each
 * request to it.
 */
package com.peltaza.liveon.does.solution.activity;

import android.content.Context;

import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

public final class VolleyRequestManager {
    private static VolleyRequestManager instance;

    private RequestQueue requestQueue;
    private Context context;



    private VolleyRequestManager(Context context) {
        this.context = context;

        this.requestQueue = getRequestQueue();


    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }

        return requestQueue;
    }

    /**
     * Synchronized so that two threads calling at once cannot both see instance as null and create
     * two managers.
     */
    public static synchronized VolleyRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyRequestManager(context);
        }

        return instance;
    }


    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
