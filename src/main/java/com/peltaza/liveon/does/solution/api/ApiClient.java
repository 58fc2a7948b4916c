package com.peltaza.liveon.does.solution.api;

import android.util.Log;

import b.a.a.a.b.c.h;
import b.a.a.a.i.b.k;
import b.a.a.a.k_2;
import b.a.a.a.l.d_2;
import b.a.a.a.n.e;

import com.h.a.a.b_2;
import com.h.a.a.c_2;
import com.h.a.a.m;
import com.h.a.a.n;

import java.net.URI;

/**
 * Every call shares one static client, so the settings written below apply to all later requests
 * too.
 */
public final class ApiClient
{
    private static com.h.a.a.a_2 client = new com.h.a.a.a_2();
    
    public static void sendRequest(n params, com.h.a.a.c_2 responseHandler)
    {
        client.d = 600000;
        d_2 httpParams = client.b_4.c();
        b.a.a.a.e.a.a_2.a(httpParams, client.d);
        b.a.a.a.l.c_2.b(httpParams, client.d);
        client.e_3 = 600000;
        b.a.a.a.l.c_2.a(client.b_4.c(), client.e_3);
        com.h.a.a.a_2 asyncClient = client;
        k_2 entity = com.h.a.a.a_2.a(params, responseHandler);
        k httpClient = asyncClient.b_4;
        e httpContext = asyncClient.c;
        // The endpoint is fixed, so only the params and the handler change from call to call.
        h request = new h(URI.create("https://android.school-backend.example/app/json_backend.php").normalize());
        // With a null entity the request is sent without a body.
        if (entity != null) {
            request.a = entity;
        }
        if ((responseHandler.a()) && (!responseHandler.b())) {
            throw new IllegalArgumentException("Synchronous ResponseHandler used in AsyncHttpClient. You should create your response handler in a looper thread or use SyncHttpClient instead.");
        }
        // These handler calls come before submit because the task may start at once on another
        // thread.
        responseHandler.a(request.d());
        responseHandler.a(request.i());
        b_2 requestTask = new b_2(httpClient, httpContext, request, responseHandler);
        asyncClient.f_3.submit(requestTask);
        new m(requestTask);
        Log.d("server", "https://android.school-backend.example/app/json_backend.php");
    }
}
