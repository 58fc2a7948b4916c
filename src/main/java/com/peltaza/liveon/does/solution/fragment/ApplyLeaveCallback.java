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

/**
 * Handles the response to the ADD request. It keeps the fragment to reach its context and
 * activity.
 */
final class ApplyLeaveCallback extends JsonHttpResponseHandler {
    final ProgressDialog dialog;

    final ApplyLeaveFragment fragment;

    ApplyLeaveCallback(ApplyLeaveFragment applyLeaveFragment, ProgressDialog progressDialog) {
        this.fragment = applyLeaveFragment;
        this.dialog = progressDialog;
    }

    @Override
    public final void onFailure(int i, Header[] headerArr, String str, Throwable th) {
        super.onFailure(i, headerArr, str, th);
        this.dialog.dismiss();
        Toast.makeText(this.fragment.context, "Error occured", Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onSuccess(int i, Header[] headerArr, JSONObject jSONObject) {
        super.onSuccess(i, headerArr, jSONObject);
        if (fragment.getActivity() == null) return;
        Log.d("success_response...", jSONObject.toString());
        try {
            // On success it shows the server message, opens MyLeaveActivity and finishes the host
            // activity, so Back does not return to the submitted form.
            if (jSONObject.has("status") && jSONObject.getString("status").equalsIgnoreCase("Success")) {
                dialog.dismiss();
                Toast.makeText(fragment.context, jSONObject.getString("msg"), Toast.LENGTH_LONG).show();

                Intent intent = new Intent(fragment.getActivity(), MyLeaveActivity.class);
                fragment.startActivity(intent);
                fragment.getActivity().finish();
            } else {
                this.dialog.dismiss();
                Toast.makeText(this.fragment.context, jSONObject.getString("msg"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            this.dialog.dismiss();
            Toast.makeText(this.fragment.context, "Error occured", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Checked so a repeated call does not show the dialog twice.
        if (!this.dialog.isShowing()) {
            this.dialog.show();
        }
    }
}
