package com.peltaza.liveon.does.solution.api;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.AbstractHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;

import java.io.IOException;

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
        HttpPost request = new HttpPost(url("https://android.school-backend.example/app/json_backend.php"));
        try {
            request.setEntity(params.getEntity(responseHandler));
        } catch (IOException e) {
            responseHandler.sendFailureMessage(0, null, null, e);
            return;
        }
        responseHandler.setRequestURI(request.getURI());
        // Each request has a context of its own over the client's: the shared one holds the connection
        // in use, so of two requests at once one could take the other's, already released.
        client.getThreadPool().submit(new AsyncHttpRequest((AbstractHttpClient) client.getHttpClient(),
                new BasicHttpContext(client.getHttpContext()), request, responseHandler));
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
