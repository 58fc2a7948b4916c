/*
 * Loads the feedback statuses from the server while the sheet's dialog is being built. It keeps
 * every status except Assigned and Pending for a spinner. On submit it posts the chosen status id
 * and the typed remark as a StatusChange under the feedback action. setupDialog does all the
 * wiring: it inflates the layout, hooks a callback so that dragging the sheet to hidden dismisses
 * the fragment, starts the status request, and installs the spinner and button listeners. The
 * spinner listener stores the chosen id in selectedStatusId, which the submit request reads. A
 * successful save starts ParantsFeedbackActivity.
 */
package com.peltaza.liveon.does.solution.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.DetailParantFeedbackActivity;
import com.peltaza.liveon.does.solution.activity.ParantsFeedbackActivity;
import com.peltaza.liveon.does.solution.adapter.FeedStatusSpinnerAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.model.PairRecordM;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * Bottom sheet for changing a parent feedback's status with a remark. It reads deviceId,
 * feedbackId and staffId from DetailParantFeedbackActivity's static fields, so those must be set
 * before the sheet opens.
 */
public final class FeedbackStatusSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    /**
     * Captured from getActivity() in onCreate, which runs before setupDialog, and then used for
     * every dialog, toast, adapter and activity start in the sheet.
     */
    Context context;
    Spinner statusSpinner;
    /**
     * Stays empty until the spinner reports a selection; the submit request sends whatever value
     * it holds at that moment.
     */
    String selectedStatusId = "";
    /**
     * Scratch holder for the status currently being parsed; each kept one is added to statuses.
     */
    PairRecordM status;
    EditText remarkEdit;
    Button submitButton;
    /**
     * Holds only the kept statuses, in spinner order, so a spinner position indexes straight into
     * this list.
     */
    ArrayList<PairRecordM> statuses;
    FeedStatusSpinnerAdapter statusAdapter;

    /**
     * Turns a drag to STATE_HIDDEN into a dismiss, so hiding the sheet by hand also ends the
     * dialog fragment; sliding itself needs no handling.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                FeedbackStatusSheet.this.dismiss();
            }

        }

        public void onSlide(View bottomSheet, float slideOffset) {
        }
    };

    public FeedbackStatusSheet() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this.getActivity();
    }

    /**
     * Overriding setupDialog, which the support library marks as restricted, is what triggers the
     * suppressed lint check.
     */
    @SuppressLint("RestrictedApi")
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(this.getContext(), R.layout.add_detail_popup, (ViewGroup) null);
        dialog.setContentView(contentView);
        // After setContentView the content view sits inside the bottom sheet container, whose
        // CoordinatorLayout params carry the sheet behavior; the cast depends on that parent using
        // CoordinatorLayout params.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        BottomSheetBehavior sheetBehavior = null;
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        // Only a BottomSheetBehavior receives the callback; any other behavior leaves hiding by
        // drag without a dismiss.
        if (behavior instanceof BottomSheetBehavior) {
            sheetBehavior = (BottomSheetBehavior) behavior;
        }

        if (sheetBehavior != null) {
            sheetBehavior.setBottomSheetCallback(sheetCallback);
        }

        this.statusSpinner = (Spinner) contentView.findViewById(R.id.statusSpinner);
        this.remarkEdit = (EditText) contentView.findViewById(R.id.addDesEt);
        this.submitButton = (Button) contentView.findViewById(R.id.submitButton);
        this.statuses = new ArrayList();
        // Without a network only a toast is shown and the spinner stays empty, but the spinner and
        // button listeners below are still installed.
        if (NetworkUtils.isNetworkAvailable(this.context)) {
            final ProgressDialog pDialog = new ProgressDialog(this.context);
            pDialog.setMessage("Loading.....");
            pDialog.setCancelable(true);
            RequestParams params = new RequestParams();
            params.put("deviceid", DetailParantFeedbackActivity.deviceId);
            params.put("action", "feedbackstatus");
            Log.e("para", params.toString());
            ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.d("status_res ", response.toString());
                    int i = 0;

                    JSONArray match_array;
                    try {
                        // There is no has("status") check here, so a response missing that key
                        // throws JSONException and shows the generic error toast.
                        if (response.getString("status").equalsIgnoreCase("success")) {
                            match_array = response.getJSONArray("data");

                            for (i = 0; i < match_array.length(); ++i) {
                                JSONObject finalObject = match_array.getJSONObject(i);
                                // Assigned and Pending, compared ignoring case, are left out so
                                // they cannot be chosen as the new status; for example a data
                                // array of Pending, Resolved and Closed gives a spinner with two
                                // entries.
                                if (!finalObject.getString("feedbackstatusname").equalsIgnoreCase("Assigned") && !finalObject.getString("feedbackstatusname").equalsIgnoreCase("Pending")) {
                                    status = new PairRecordM();
                                    status.id = finalObject.getString("feedbackstatusid");
                                    status.name = finalObject.getString("feedbackstatusname");
                                    statuses.add(status);
                                }
                            }

                            // The emptiness test uses the unfiltered array, so a response holding
                            // only Assigned and Pending still sets an adapter with zero rows and
                            // shows no toast.
                            if (match_array.length() > 0) {
                                pDialog.dismiss();
                                statusAdapter = new FeedStatusSpinnerAdapter(context, statuses);
                                statusSpinner.setAdapter(statusAdapter);
                            } else {
                                pDialog.dismiss();
                                Toast.makeText(context, "Data Not Found", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            pDialog.dismiss();
                            Toast.makeText(context, response.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        Toast.makeText(context, "Error occured", Toast.LENGTH_LONG).show();
                    }

                }

                public void onStart() {
                    super.onStart();
                    if (!pDialog.isShowing()) {
                        pDialog.show();
                    }

                }

                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    pDialog.dismiss();
                    Toast.makeText(context, "Error occured", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(this.context, "Network is not available", Toast.LENGTH_LONG).show();
        }

        this.statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i can index statuses directly because the adapter was built from that
                // same list.
                FeedbackStatusSheet.this.selectedStatusId = FeedbackStatusSheet.this.statuses.get(i).id;
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        this.submitButton.setOnClickListener(new View.OnClickListener() {
                                                 public void onClick(View view) {
                                                     // A non-empty remark is the only input check, and it
                                                     // is not trimmed, so a remark of only spaces passes;
                                                     // the status id is sent exactly as currently held.
                                                     if (FeedbackStatusSheet.this.remarkEdit.getText().toString().length() > 0) {
                                                         final ProgressDialog pDialog = new ProgressDialog(FeedbackStatusSheet.this.context);
                                                         pDialog.setMessage("Loading.....");
                                                         // Unlike the loading dialog, this one cannot be
                                                         // cancelled, so the user waits until the save
                                                         // succeeds or fails.
                                                         pDialog.setCancelable(false);
                                                         RequestParams params = new RequestParams();
                                                         params.put("feedbackid", DetailParantFeedbackActivity.feedbackId);
                                                         params.put("remark", FeedbackStatusSheet.this.remarkEdit.getText().toString());
                                                         params.put("empid", DetailParantFeedbackActivity.staffId);
                                                         params.put("feedbackstatusid", FeedbackStatusSheet.this.selectedStatusId);
                                                         // actiontype StatusChange together with action
                                                         // feedback forms the status-update call; feedbackid,
                                                         // empid and deviceid travel alongside the remark and
                                                         // status id.
                                                         params.put("actiontype", "StatusChange");
                                                         params.put("deviceid", DetailParantFeedbackActivity.deviceId);
                                                         params.put("action", "feedback");
                                                         Log.e("add_feedpara", params.toString());
                                                         ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
                                                             public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                                                 super.onSuccess(statusCode, headers, response);
                                                                 Log.d("success", response.toString());

                                                                     try {
                                                                         // Only a present status of Success, ignoring case,
                                                                         // counts as saved; anything else shows the server's
                                                                         // msg, and a missing msg throws into the catch
                                                                         // below.
                                                                         if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                                                                             pDialog.dismiss();
                                                                             Toast.makeText(context, "Status Saved", Toast.LENGTH_LONG).show();
                                                                             // After a successful save the app moves to
                                                                             // ParantsFeedbackActivity; this callback does not
                                                                             // dismiss the sheet itself.
                                                                             Intent intent = new Intent(context, ParantsFeedbackActivity.class);
                                                                             context.startActivity(intent);
                                                                         } else {
                                                                             pDialog.dismiss();
                                                                             Toast.makeText(context, response.getString("msg"), Toast.LENGTH_LONG).show();
                                                                         }
                                                                     } catch (JSONException e) {
                                                                         pDialog.dismiss();
                                                                         Toast.makeText(context, "Error occured", Toast.LENGTH_LONG).show();
                                                                     }


                                                             }

                                                             public void onStart() {
                                                                 super.onStart();
                                                                 if (!pDialog.isShowing()) {
                                                                     pDialog.show();
                                                                 }

                                                             }

                                                             // A failure with a plain-text body closes the
                                                             // blocking dialog so the user can try again, and
                                                             // shows a generic toast.
                                                             public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                                                 super.onFailure(statusCode, headers, responseString, throwable);
                                                                 pDialog.dismiss();
                                                                 Toast.makeText(context, "Error occured", Toast.LENGTH_LONG).show();

                                                             }
                                                         });
                                                     } else {
                                                         Toast.makeText(FeedbackStatusSheet.this.context, "Please enter Remark", Toast.LENGTH_LONG).show();
                                                     }

                                                 }
                                             }
        );


    }
}
