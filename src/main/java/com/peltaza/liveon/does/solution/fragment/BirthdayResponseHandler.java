/*
 * Turns the birthday reply into BirthdayStudent rows appended to UpcomingBirthdayFragment's
 * students list, then attaches a new UpcomingBirthdayAdapter to the fragment's RecyclerView. The
 * handler writes straight into the fragment's package-private fields, so the fragment must create
 * students and recyclerView before it sends the request. onStart shows the progress dialog. The
 * filled, empty, error-status and failure paths each end by closing it, and all but a filled list
 * also show a toast.
 */
package com.peltaza.liveon.does.solution.fragment;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.peltaza.liveon.does.solution.adapter.UpcomingBirthdayAdapter;
import com.peltaza.liveon.does.solution.model.BirthdayStudent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills UpcomingBirthdayFragment's student list from the birthday response. Every outcome, including
 * errors, dismisses the dialog.
 */
final class BirthdayResponseHandler extends JsonHttpResponseHandler  {
    /**
     * The fragment whose students list, currentStudent scratch field, adapter and recyclerView
     * this handler fills.
     */
    final UpcomingBirthdayFragment fragment;
    final ProgressDialog dialog;
    BirthdayResponseHandler(UpcomingBirthdayFragment birthdayFragment, ProgressDialog progressDialog) {
        fragment = birthdayFragment;
        dialog = progressDialog;
    }

    @Override
    public final void onSuccess(final int status, final  Header[] headers, final JSONObject response) {
        super.onSuccess(status, headers, response);
        Log.d("upcoming_res ", response.toString());

        try {
            // The status match ignores case, and any other value shows the server's msg text. A
            // missing status or msg key throws JSONException, which leads to the generic error
            // toast.
            if (response.getString("status").equalsIgnoreCase("Success")){

                JSONArray jsonArray = response.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject student = jsonArray.getJSONObject(i);
                    // A new object per row keeps the list entries distinct even though each passes
                    // through the shared currentStudent field; after the loop that field holds the
                    // last row.
                    fragment.currentStudent = new BirthdayStudent();

                    // Every key is read with getString, so a row missing any of them throws and
                    // skips the adapter step. Rows parsed before it stay in students.
                    fragment.currentStudent.studentId = student.getString("studentid");
                    fragment.currentStudent.scholarNo = student.getString("scholarno");
                    fragment.currentStudent.firstName = student.getString("stufirstname");
                    fragment.currentStudent.dob = student.getString("dob");
                    // Blank or null media paths are stored as the literal text "null": for example
                    // "  " becomes "null", while any other value is kept as sent, untrimmed.
                    if(student.getString("mediapath").trim().equals("null") || student.getString("mediapath").trim().equals("")){
                        fragment.currentStudent.mediaPath = "null";
                    }else{
                        fragment.currentStudent.mediaPath = student.getString("mediapath");
                    }


                    fragment.students.add(fragment.currentStudent);

                }
                // The adapter is built only after every row is parsed, and each reply sets a new
                // one.
                if(jsonArray.length() > 0){
                    dialog.dismiss();
                    fragment.adapter = new UpcomingBirthdayAdapter(fragment.getActivity(), fragment.students);
                    fragment.recyclerView.setAdapter(fragment.adapter);

                }else {
                    dialog.dismiss();
                    Toast.makeText(fragment.getActivity(), "Data Not Found", Toast.LENGTH_SHORT).show();

                }


            }else {
                dialog.dismiss();
                Toast.makeText(fragment.getActivity(), response.getString("msg"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            dialog.dismiss();
            Toast.makeText(fragment.getActivity(),"Error occured",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(final int status, final  Header[] headers, final String response, final Throwable error) {
        super.onFailure(status, headers, response, error);
        dialog.dismiss();
        Toast.makeText(fragment.getActivity(),"Error occured",Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onStart() {
        super.onStart();
        if(!dialog.isShowing())
            dialog.show();
    }

}
