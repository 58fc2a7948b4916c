/*
 * Reads the staff id and device token from UserPrefs, sends one academylist request through
 * ApiClient, and shows a progress dialog while it runs. On success it inflates a qualification_row
 * for each data item. Each row gets three listeners that close over that row's views and JSON
 * item: a More/Less toggle, a tap on the document image that enlarges it in a dialog, and an edit
 * icon that reopens AddCirtificateActivity in edit mode. Rows are only ever appended, and the list
 * is requested once per onCreateView.
 */
package com.peltaza.liveon.does.solution.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cz.msebera.android.httpclient.Header;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.AddCirtificateActivity;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the staff member's qualifications from the "academylist" action. Each entry becomes one
 * inflated row appended to qualificationLayout, and the button opens AddCirtificateActivity to add a new one.
 */
public final class QualificationFragment extends Fragment {
    UserPrefs prefs;
    /**
     * deviceId stays null when no device token is stored; userId is read but not put in the
     * request.
     */
    String userId, deviceId;
    private FloatingActionButton addButton;
    // Prefix for the relative document image paths returned by the server
    String baseUrl = "http://portal.example/";
    LinearLayout qualificationLayout;
    String staffId;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = inflater.inflate(R.layout.fragment_qualification, viewGroup, false);
        prefs = new UserPrefs(getContext());
        if (prefs != null) {
            String str = (String) this.prefs.getUserDetails().get("user_id");
            staffId = this.prefs.getStaffId();
            String str2 = prefs.getDeviceToken();
            if (str != null) {
                userId = str;
            }
            if (str2 != null) {
                deviceId = str2;
            }
        }

        qualificationLayout = (LinearLayout) inflate.findViewById(R.id.qualifLayout);
        addButton = (FloatingActionButton) inflate.findViewById(R.id.addDoc);

        // The add button sends only acadmy_status "new" with no id, which tells it apart from the
        // row edit icon that sends "edit" with the row's values.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FragmentActivity activity = getActivity();
                Intent intent = new Intent(activity, AddCirtificateActivity.class);
                intent.putExtra("acadmy_status", "new");
                startActivity(intent);
            }
        });
        // Shown from the handler's onStart and dismissed on every outcome, including the empty
        // list case.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);
        // Unlike the profile request, no type parameter is sent here, only device token, staff id
        // and the academylist action.
        RequestParams param1 = new RequestParams();
        param1.put("deviceid", deviceId);
        param1.put("staffid", staffId);
        param1.put("action", "academylist");
        ApiClient.sendRequest(param1, new JsonHttpResponseHandler() {
            @Override
            public final void onFailure(int i, Header[] headers, String str, Throwable th) {
                super.onFailure(i, headers, str, th);
                progressDialog.dismiss();
                Toast.makeText(getContext(), "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public final void onSuccess(int i, Header[] headers, JSONObject response) {
                super.onSuccess(i, headers, response);
                Log.d("get_acd_res ", response.toString());
                try {
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        // The dialog is dismissed before any row is built, so a later
                        // JSONException reaches the catch, which dismisses it again.
                        progressDialog.dismiss();
                        JSONArray dataArray = response.getJSONArray("data");
                        // A JSONException on any item stops the loop; rows already appended stay
                        // on screen and the generic error toast follows.
                        for (int i2 = 0; i2 < dataArray.length(); i2++) {
                            JSONObject item = dataArray.getJSONObject(i2);
                            LayoutInflater layoutInflater = QualificationFragment.this.getLayoutInflater();
                            // Inflated with a null root, the row gets no layout params from a
                            // parent, so they are set explicitly as full width and wrap-content
                            // height.
                            LinearLayout rowLayout = (LinearLayout) layoutInflater.inflate(R.layout.qualification_row, null);
                            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                            TextView acdNameTv = (TextView) rowLayout.findViewById(R.id.acdNameTv);
                            TextView academyTv = (TextView) rowLayout.findViewById(R.id.academyTv);
                            TextView moreTv = (TextView) rowLayout.findViewById(R.id.moreTv);

                            TextView acdSchoolTv = (TextView) rowLayout.findViewById(R.id.acdSchoolTv);
                            TextView passoutTv = (TextView) rowLayout.findViewById(R.id.passoutTv);
                            TextView persentageTv = (TextView) rowLayout.findViewById(R.id.persentageTv);
                            ImageView documentIv = (ImageView) rowLayout.findViewById(R.id.documentIv);

                            LinearLayout moreLayout = (LinearLayout) rowLayout.findViewById(R.id.moreLayout);
                            ImageView editAcdIv = (ImageView) rowLayout.findViewById(R.id.editAcdIv);

                            // The row's academy id is kept in a view so the edit listener can read
                            // it back at tap time.
                            final TextView acadmyIdTv = (TextView) rowLayout.findViewById(R.id.acadmyIdTv);

                            // The path is checked after trimming against both an empty string and
                            // the text "null", which is what getString returns for a JSON null.
                            // When neither matches, the trimmed path is appended to baseUrl,
                            // passed through ApiClient.url, and loaded by Glide. Otherwise
                            // documentIv keeps its layout drawable.
                            if (!item.getString("mediapath").trim().equals("") && !item.getString("mediapath").trim().equals("null")) {
                                Glide.with(QualificationFragment.this.getActivity()).load(ApiClient.url(baseUrl + item.getString("mediapath").trim())).into(documentIv);
                            }
                            acdSchoolTv.setText(item.getString("academyschool"));
                            acadmyIdTv.setText(item.getString("academyid"));
                            acdNameTv.setText(item.getString("degreename"));
                            academyTv.setText(item.getString("edutypename"));
                            passoutTv.setText(item.getString("passingyear"));
                            persentageTv.setText(item.getString("persentage"));
                            // The toggle depends on the current visibility: a visible detail part
                            // is hidden and the label becomes More; otherwise it is shown and the
                            // label becomes Less.
                            moreTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    if (moreLayout.getVisibility() == View.VISIBLE) {
                                        moreTv.setText("More");
                                        moreLayout.setVisibility(View.GONE);
                                        return;
                                    }
                                    moreTv.setText("Less");
                                    moreLayout.setVisibility(View.VISIBLE);
                                }
                            });
                            documentIv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    // The dialog reuses the drawable already in documentIv, so it
                                    // shows whatever that view holds at tap time and makes no new
                                    // download.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                    View inflate = ((LayoutInflater) QualificationFragment.this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_fullimage_dialog, (ViewGroup) view.findViewById(R.id.layout_root));
                                    ((ImageView) inflate.findViewById(R.id.fullimage)).setImageDrawable(documentIv.getDrawable());
                                    builder.setView(inflate);
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                                    builder.create();
                                    builder.show();
                                }
                            });
                            editAcdIv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    // Edit mode passes the texts shown in this row plus the item's
                                    // mediapath, stateid and cityid.
                                    FragmentActivity activity = QualificationFragment.this.getActivity();
                                    Intent intent = new Intent(activity, AddCirtificateActivity.class);
                                    intent.putExtra("acadmy_status", "edit");
                                    intent.putExtra("acadmy_id", acadmyIdTv.getText().toString());
                                    intent.putExtra("acadmy_name", acdNameTv.getText().toString());
                                    intent.putExtra("acd_nm", academyTv.getText().toString());
                                    intent.putExtra("acadmy_scl", acdSchoolTv.getText().toString());
                                    intent.putExtra("passing_yr", passoutTv.getText().toString());
                                    intent.putExtra("persentage", persentageTv.getText().toString());
                                    // These three keys are read from the captured JSON item at tap
                                    // time. If one is missing, the stack trace is printed and the
                                    // activity still starts with the extras put before the
                                    // failure.
                                    try {
                                        intent.putExtra("image", item.getString("mediapath"));
                                        intent.putExtra("state_id", item.getString("stateid"));
                                        intent.putExtra("city_id", item.getString("cityid"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(intent);
                                }
                            });
                            // The row is added only after all its fields and listeners are set.
                            qualificationLayout.addView(rowLayout);
                        }
                        // An empty data array adds no rows and shows a short "Data Not Found"
                        // toast; the dialog was already dismissed above.
                        if (dataArray.length() <= 0) {
                            Toast.makeText(getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A missing or non-success status shows the server's msg; if msg is
                        // absent, getString throws and the catch shows the generic error instead.
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), response.getString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(getContext(), "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public final void onStart() {
                super.onStart();
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });

        return inflate;
    }
}
