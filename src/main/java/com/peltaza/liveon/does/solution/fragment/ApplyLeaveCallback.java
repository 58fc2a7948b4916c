/*
 * Handles the server's reply to an ADD leave request sent by ApplyLeaveFragment. The fragment
 * passes in a progress dialog, which this handler shows when the request starts and closes on
 * every reply path it handles. On success it shows the server message, opens MyLeaveActivity and
 * finishes the current activity. On a failed status it shows the server message; on a network
 * failure or JSON error it shows a generic error.
 */
package com.peltaza.liveon.does.solution.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.peltaza.liveon.does.solution.activity.MyLeaveActivity;

import org.json.JSONException;
import org.json.JSONObject;

final class ApplyLeaveCallback extends JsonHttpResponseHandler {
    /**
     * Created and configured by the fragment; this handler only shows and dismisses it.
     */
    final ProgressDialog dialog;

    final ApplyLeaveFragment fragment;

    ApplyLeaveCallback(ApplyLeaveFragment applyLeaveFragment, ProgressDialog progressDialog) {
        this.fragment = applyLeaveFragment;
        this.dialog = progressDialog;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        this.dialog.dismiss();
        Toast.makeText(this.fragment.context, "Error occured", Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        // Stops handling if the fragment is no longer attached, since both the toast context and
        // the activity switch below need the host activity.
        if (fragment.getActivity() == null) return;
        Log.d("success_response...", response.toString());
        try {
            // The status match ignores letter case.
            if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                dialog.dismiss();
                Toast.makeText(fragment.context, response.getString("msg"), Toast.LENGTH_LONG).show();

                Intent intent = new Intent(fragment.getActivity(), MyLeaveActivity.class);
                fragment.startActivity(intent);
                // Finishing the current activity removes it from the back stack, so Back from
                // MyLeaveActivity does not return to the form.
                fragment.getActivity().finish();
            } else {
                this.dialog.dismiss();
                Toast.makeText(this.fragment.context, response.getString("msg"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            this.dialog.dismiss();
            Toast.makeText(this.fragment.context, "Error occured", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (!this.dialog.isShowing()) {
            this.dialog.show();
        }
    }
}
