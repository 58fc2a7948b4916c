package com.peltaza.liveon.does.solution.api;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * Every call shares one static client, so the settings written below apply to all later requests
 * too.
 */
public final class ApiClient
{
    private static AsyncHttpClient client = new AsyncHttpClient();
    
    public static void sendRequest(RequestParams params, ResponseHandlerInterface responseHandler)
    {
        client.setConnectTimeout(600000);
        client.setResponseTimeout(600000);
        // The endpoint is fixed, so only the params and the handler change from call to call.
        client.post(url("https://android.school-backend.example/app/json_backend.php"), params, responseHandler);
        Log.d("server", "https://android.school-backend.example/app/json_backend.php");
    }

    /**
     * The app's fixed server addresses stay as they are; the system property "school.backend"
     * (such as http://127.0.0.1:8080) points their scheme and host at another server.
     */
    public static String url(String fixed)
    {
        String base = System.getProperty("school.backend");
        if (base == null || fixed == null) {
            return fixed;
        }
        return fixed.replaceFirst("^https?://[^/]+", base);
    }
}
