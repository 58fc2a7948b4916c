/*
 * Lets a staff user pick students for a menu and submit them to the server. onCreate loads every
 * class with an "allclass" request into the spinner. Choosing a class sends "classstudent" and
 * rebuilds one checkbox row per student, and the submit button sends the picked ids with
 * "menustudent" and actiontype ADD. The selection lives in GlobalPrefs under "create_menu_id" as a
 * comma-joined id string: onCreate clears it, the edit extras may seed it, the checkboxes edit it
 * and onClick reads it, while totalCount mirrors it in totalCountView.
 */
package com.peltaza.liveon.does.solution.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cz.msebera.android.httpclient.Header;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.adapter.ClassSpinnerAdapter;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.global.GlobalPrefs;
import com.peltaza.liveon.does.solution.model.ThreeFieldRecord;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class AddWishStdActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Prefix joined to each student's mediapath before the photo URL is passed to ApiClient.url.
     */
    String baseUrl = "http://school-app.example/";
    UserPrefs session;
    String userId;
    /**
     * Device token from UserPrefs, sent as "deviceid" with every request here; it stays null when
     * none is stored.
     */
    String deviceId;
    String staffId;
    Spinner classSpinner;
    /**
     * Scratch record: each class parsed from the "allclass" response gets a fresh instance here
     * before being appended to classes.
     */
    ThreeFieldRecord currentClass;
    /**
     * Class list backing the spinner adapter; spinner positions index straight into it, so it must
     * keep the adapter's order.
     */
    ArrayList <ThreeFieldRecord> classes;
    ClassSpinnerAdapter classAdapter;
    LinearLayout studentLayout;
    private Button submitButton;
    TextView totalCountView;
    private ArrayList <Object> checkedItems;
    private ArrayList <Object> studentItems;
    /**
     * Set from the spinner's chosen class and sent with the "classstudent" request, together with
     * sectionId.
     */
    String classId = "";
    String sectionId = "";
    /**
     * Menu the selection is added to; it comes from the "menu_id" extra, is sent as "menuid" on
     * submit, and stays "" without extras.
     */
    private String menuId = "";
    /**
     * Count of selected members shown in totalCountView; it starts from the "total_count" extra
     * and then moves up or down by one on each checkbox change.
     */
    int totalCount = 0;
    private Toolbar toolbar;
    private Bundle extras;

    /**
     * The toolbar's up arrow (android.R.id.home) finishes this screen, and every item is still
     * passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                AddWishStdActivity.this.finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override

    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_wish_std);
        session = new UserPrefs(AddWishStdActivity.this);

        if(session!=null)
        {
            // userId and deviceId take stored values only when these are present, so missing
            // entries leave them null.
            HashMap <String, String> user=session.getUserDetails();
            String storedUserId=user.get("user_id");
            String deviceToken=session.getDeviceToken();
            staffId=session.getStaffId();

            if (storedUserId!=null)
            {
                userId=storedUserId;
            }

            if(deviceToken!=null)
            {
                deviceId=deviceToken;
            }
        }

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setTitle("Add Memeber");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Empties the shared selection before the extras are read, so ids left by an earlier visit
        // are neither pre-checked nor submitted; the edit extra below may then seed it.
        GlobalPrefs.putString(this, "create_menu_id", "");
        this.classSpinner = (Spinner) findViewById(R.id.classSpinner);

        this.studentLayout = (LinearLayout) findViewById(R.id.myStdLayout);
        this.submitButton = (Button) findViewById(R.id.submitButton);
        totalCountView = (TextView) findViewById(R.id.totalCountTv);

        totalCountView.setText("0");

        submitButton.setOnClickListener(this);

        studentItems = new ArrayList <>();
        checkedItems = new ArrayList <>();
        classes = new ArrayList <>();

        extras = getIntent().getExtras();

        if (extras != null)
        {
            // When extras exist, "menu_id", "total_count" and "edit_std_id" are all read;
            // total_count must parse as a decimal int or parseInt throws NumberFormatException.
            menuId = extras.getString("menu_id");
            totalCountView.setText(extras.getString("total_count"));
            totalCount = Integer.parseInt(extras.getString("total_count"));

            String std_id = extras.getString("edit_std_id");

            // "" and the literal "null" mean there is no existing selection; anything else, such
            // as "12,15", is stored as the starting selection so those students appear checked.
            if (!std_id.equals("") && !std_id.equals("null"))
            {
                GlobalPrefs.putString(this, "create_menu_id", std_id);
            }

        }




        // Without a network the class list is never requested and the spinner stays empty, so no
        // student list loads either.
        if (NetworkUtils.isNetworkAvailable(this))
        {
            // The dialog is cancelable, so the user can dismiss it with back while the request
            // runs; onStart shows it only if it is not already visible.
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Loading.....");
            dialog.setCancelable(true);
            RequestParams para = new RequestParams();
            para.put("deviceid", deviceId);
            para.put("action", "allclass");
            Log.e("para", para.toString());

            ApiClient.sendRequest(para, new JsonHttpResponseHandler()
            {
                @Override
                public void onStart()
                {
                    super.onStart();

                    if (!dialog.isShowing())
                    {
                        dialog.show();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                {
                    super.onSuccess(statusCode, headers, response);
                    Log.d("class_spiner_res ", response.toString());

                    try
                    {
                        // Status is compared to "Success" ignoring case; any other value shows the
                        // server's "msg" instead.
                        if (response.getString("status").equalsIgnoreCase("Success"))
                        {
                            // Each entry needs "classid", "sectionid" and "classname"; a missing
                            // key throws JSONException, which the catch below handles with a
                            // generic toast. Entries are appended to classes, not replacing
                            // earlier ones.
                            JSONArray data = response.getJSONArray("data");

                            for (int i = 0; i < data.length(); i++)
                            {
                                JSONObject obj = data.getJSONObject(i);
                                currentClass = new ThreeFieldRecord();
                                currentClass.classId = obj.getString("classid");
                                currentClass.sectionId = obj.getString("sectionid");
                                currentClass.className = obj.getString("classname");
                                classes.add(currentClass);
                            }

                            if (data.length() > 0)
                            {
                                dialog.dismiss();
                                classAdapter = new ClassSpinnerAdapter(AddWishStdActivity.this, classes);
                                // Setting the adapter makes the spinner select position 0, which
                                // fires the listener registered further down and loads the first
                                // class's students. That listener is already attached, because
                                // this response callback runs only after onCreate has finished.
                                classSpinner.setAdapter(classAdapter);
                            }

                        } else
                        {
                            dialog.dismiss();
                            Toast.makeText(AddWishStdActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();

                        }

                    } catch (JSONException e)
                    {

                        dialog.dismiss();
                        Toast.makeText(AddWishStdActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }
                }


                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                {
                    super.onFailure(statusCode, headers, responseString, throwable);

                    dialog.dismiss();
                    Toast.makeText(AddWishStdActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            });
        } else
        {
            Toast.makeText(this, "Network is not available", Toast.LENGTH_LONG).show();
        }


        this.classSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView <?> adapterView, View view, int pos, long id)
            {
                // pos indexes classes directly, which is valid because the adapter was built from
                // this same list.
                classId = classes.get(pos).classId;
                sectionId = classes.get(pos).sectionId;

                final ProgressDialog dialog = new ProgressDialog(AddWishStdActivity.this);
                dialog.setMessage("Loading.....");
                dialog.setCancelable(true);
                RequestParams para = new RequestParams();
                para.put("deviceid", deviceId);
                para.put("classid", classId);
                para.put("sectionid", sectionId);
                para.put("action", "classstudent");
                Log.e("para", para.toString());


                ApiClient.sendRequest(para, new JsonHttpResponseHandler()
                {
                    @Override
                    public void onStart()
                    {
                        super.onStart();

                        if (!dialog.isShowing())
                        {
                            dialog.show();
                        }


                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                    {
                        super.onSuccess(statusCode, headers, response);
                        Log.d("success_student_res ", response.toString());

                        try
                        {
                            // A response with no "status", or with any non-success status, shows
                            // "msg"; if "msg" is missing too, getString throws and the catch shows
                            // the generic error.
                            if (!response.has("status") || !response.getString("status").equalsIgnoreCase("Success"))
                            {
                                dialog.dismiss();
                                Toast.makeText(AddWishStdActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();

                            } else
                            {


                                // Clears the rows of the previously chosen class, so switching
                                // classes replaces the list instead of appending to it.
                                studentLayout.removeAllViews();
                                dialog.dismiss();
                                JSONArray data = response.getJSONArray("data");

                                if (data.length() > 0)
                                {

                                    for (int i = 0; i < data.length(); i++)
                                    {

                                        JSONObject obj = data.getJSONObject(i);
                                        LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
                                        // The row is inflated without a parent, so the XML root's
                                        // layout params are dropped; the next line sets full width
                                        // and wrapped height explicitly.
                                        LinearLayout stdRow = (LinearLayout) inflater.inflate(R.layout.wishstd_list_row, null);
                                        stdRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                                        TextView stdNameTv = (TextView) stdRow.findViewById(R.id.stdNameTv);


                                        TextView stdScolerNumTv = (TextView) stdRow.findViewById(R.id.stdScolerNumTv);

                                        CheckBox checkbox = (CheckBox) stdRow.findViewById(R.id.checkbox);


                                        // Holds the student id as text, and the checkbox listener
                                        // reads the id back from here when the box changes.
                                        final TextView stdIdTv = (TextView) stdRow.findViewById(R.id.stdIdTv);
                                        stdRow.findViewById(R.id.studentCv);
                                        CircleImageView studentIv = (CircleImageView) stdRow.findViewById(R.id.studentIv);

                                        stdIdTv.setText(obj.getString("studentid"));
                                        stdNameTv.setText(obj.getString("stufirstname"));
                                        // For example, scholarno "204" is shown as "Scholar No.
                                        // 204".
                                        stdScolerNumTv.setText("Scholar No. " + obj.getString("scholarno"));

                                        // A blank or literal "null" mediapath skips the load and
                                        // leaves whatever image the row layout defines.
                                        if (!obj.getString("mediapath").trim().equals("") && !obj.getString("mediapath").trim().equals("null"))
                                        {
                                            Glide.with(AddWishStdActivity.this).load(ApiClient.url(baseUrl + obj.getString("mediapath").trim())).into(studentIv);
                                        }


                                        // Pre-check students already stored in the comma-separated selection
                                        if (!GlobalPrefs.getString(AddWishStdActivity.this, "create_menu_id").equals("") && !GlobalPrefs.getString(AddWishStdActivity.this, "create_menu_id").equals("null"))
                                        {
                                            // Each comma-separated piece is compared with this
                                            // student's id, and the empty piece before a leading
                                            // comma matches no real id. For example, ",12,15"
                                            // splits to "", "12" and "15", so students 12 and 15
                                            // are checked.
                                            String[] memebersId = GlobalPrefs.getString(AddWishStdActivity.this, "create_menu_id").split(",");

                                            for (int j = 0; j < memebersId.length; j++)
                                            {

                                                if (obj.getString("studentid").equals(memebersId[j]))
                                                {
                                                    // The box is checked before the listener below is
                                                    // attached, so pre-checking neither appends the id
                                                    // again nor changes totalCount.
                                                    checkbox.setChecked(true);
                                                }

                                            }
                                        }


                                        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                                        {
                                            @Override
                                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                                            {
                                                CheckBox checkBox = (CheckBox) buttonView;

                                                if (checkBox.isChecked())
                                                {
                                                    // Appends ",id", so a selection built up from empty
                                                    // always starts with a comma. For example, "" then
                                                    // 12 then 15 gives ",12,15".
                                                    String newValue = GlobalPrefs.getString(AddWishStdActivity.this, "create_menu_id") + "," + stdIdTv.getText().toString();
                                                    GlobalPrefs.putString(AddWishStdActivity.this, "create_menu_id", newValue);
                                                    totalCount = totalCount + 1;

                                                } else
                                                {
                                                    // Adds a trailing comma so every id is wrapped in
                                                    // commas, replaces ",id," with ",", then strips the
                                                    // trailing comma. For example, unchecking 12 in
                                                    // ",12,15" gives ",12,15," then ",15," then ",15".
                                                    String newValue = (GlobalPrefs.getString(AddWishStdActivity.this, "create_menu_id") + ",").replace("," + stdIdTv.getText().toString() + ",", ",").replaceFirst(",$", "");
                                                    GlobalPrefs.putString(AddWishStdActivity.this, "create_menu_id", newValue);
                                                    totalCount = totalCount - 1;
                                                }

                                                // Refreshes the visible count after each change; the
                                                // number is tracked separately from the stored id
                                                // string.
                                                totalCountView.setText(String.valueOf(totalCount));

                                            }
                                        });

                                        studentLayout.addView(stdRow);
                                    }
                                } else
                                {
                                    studentLayout = (LinearLayout) findViewById(R.id.myStdLayout);
                                    // Rows were already removed above, so a class with no students
                                    // leaves the list empty.
                                    Toast.makeText(AddWishStdActivity.this, "Data Not Found", Toast.LENGTH_LONG).show();

                                }
                            }

                        } catch (JSONException e)
                        {

                            // Also reached when a row lacks any key that is read; rows added
                            // before that point stay in the layout.
                            dialog.dismiss();
                            Toast.makeText(AddWishStdActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                        }
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                    {
                        super.onFailure(statusCode, headers, responseString, throwable);

                        // On a network or HTTP failure the dialog closes, and the rows of the
                        // previous class stay as they were.
                        dialog.dismiss();
                        Toast.makeText(AddWishStdActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                    }
                });
            }


            @Override
            public void onNothingSelected(AdapterView <?> adapterView)
            {
            }
        });

    }


    /**
     * Only the submit button is handled: it sends the stored selection when there is one, and
     * otherwise asks the user to check a member.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.submitButton:

                if (!GlobalPrefs.getString(this, "create_menu_id").equals("") && !GlobalPrefs.getString(this, "create_menu_id").equals("null"))
                {
                    final ProgressDialog dialog = new ProgressDialog(this);
                    dialog.setMessage("Loading.....");
                    dialog.setCancelable(true);
                    RequestParams para = new RequestParams();
                    para.put("deviceid", deviceId);
                    // replaceFirst removes only the first comma, which turns the leading comma the
                    // checkboxes add into a plain list. For example, ",12,15" is sent as "12,15".
                    para.put("studentid", GlobalPrefs.getString(this, "create_menu_id").replaceFirst(",", ""));
                    para.put("actiontype", "ADD");
                    para.put("menuid", menuId);
                    para.put("action", "menustudent");
                    Log.e("para", para.toString());

                    ApiClient.sendRequest(para, new JsonHttpResponseHandler()
                    {
                        @Override
                        public void onStart()
                        {
                            super.onStart();

                            if (!dialog.isShowing())
                            {
                                dialog.show();
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                        {
                            super.onSuccess(statusCode, headers, response);
                            Log.d("add_student_res ", response.toString());

                            try
                            {
                                if (response.has("status") && response.getString("status").equalsIgnoreCase("Success"))
                                {
                                    // On success the server's message is shown and the menu list
                                    // opens; this activity is not finished, so it remains in the
                                    // back stack.
                                    dialog.dismiss();
                                    Toast.makeText(AddWishStdActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                                    Intent menuLIstIntent = new Intent(AddWishStdActivity.this, MenuListActivity.class);
                                    startActivity(menuLIstIntent);

                                } else
                                {
                                    dialog.dismiss();
                                    Toast.makeText(AddWishStdActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();

                                }

                            } catch (JSONException e)
                            {

                                dialog.dismiss();
                                Toast.makeText(AddWishStdActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                            }
                        }


                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                        {
                            super.onFailure(statusCode, headers, responseString, throwable);

                            dialog.dismiss();
                            Toast.makeText(AddWishStdActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                        }
                    });

                } else
                {
                    // Shown when the stored selection is "" or the literal "null".
                    Toast.makeText(this, "Please Check Some Member first", Toast.LENGTH_SHORT).show();
                }


                break;

        }
    }
}
