/*
 * Receives Firebase instance ID token refreshes, reads the current token and writes it to the
 * debug log under the "Token" tag.
 */
package com.peltaza.liveon.does.solution;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    /**
     * Logs the refreshed instance ID token.
     */
    @Override
    public final void onTokenRefresh() {

        String recent_token = FirebaseInstanceId.getInstance().getToken();
        Log.d("Token", "Refreshed token: " + recent_token);
    }


}
