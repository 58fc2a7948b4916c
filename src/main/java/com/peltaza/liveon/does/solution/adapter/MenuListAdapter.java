/*
 * Lists saved menus with their name and student total. Tapping a card opens MenuStudentActivity
 * with the menu's id, student array and name. The delete icon asks for confirmation and then sends
 * a DELETE request through ApiClient. On success it restarts MenuListActivity so the list reloads
 * without that menu. The device token sent with the request is read from UserPrefs when row views
 * are created, so it is in place before any delete button can be tapped.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.MenuListActivity;
import com.peltaza.liveon.does.solution.activity.MenuStudentActivity;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.model.MenuItem;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class MenuListAdapter extends RecyclerView.Adapter {

    Context context;
    UserPrefs session;
    /**
     * Filled only in onCreateViewHolder. It stays null until the first row is inflated and keeps
     * its old value whenever UserPrefs returns a null token.
     */
    String deviceId;
    ArrayList<MenuItem> menus;

    public MenuListAdapter(Context context, ArrayList<MenuItem> arrayList) {
        menus = arrayList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Preferences are read again each time a row view is inflated, so rows created later pick
        // up a newer device token.
        session = new UserPrefs(context);
        if (session != null) {
            session.getUserDetails();
            String did = session.getDeviceToken();
            if (did != null) {
                deviceId = did;
            }
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_list_row, parent, false);
        return new MenuViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MenuViewHolder viewHolder = (MenuViewHolder) holder;

        viewHolder.nameText.setText(menus.get(position).menuName);
        viewHolder.totalText.setText(menus.get(position).totalStudents);

        viewHolder.menuCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MenuStudentActivity.class);
                // The extras come from the item at the bound position, so each card opens the menu
                // it displays.
                intent.putExtra("menu_id", menus.get(position).menuId);
                intent.putExtra("std_array", menus.get(position).studentArray);
                intent.putExtra("menu_name", menus.get(position).menuName);
                context.startActivity(intent);
            }
        });

        viewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Do you want delete?");
                // With setCancelable(false), back and outside taps do not close the prompt, so the
                // user must choose Yes or No.
                builder.setMessage("Yes or No!").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Only Yes sends the request; the item's menu id is read when the button
                        // is pressed.
                        MenuListAdapter.this.deleteMenu(menus.get(position).menuId);
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * Caches the row's card, texts and icons; the go icon is found here but gets no listener in
     * this adapter.
     */
    public final class MenuViewHolder extends RecyclerView.ViewHolder {
        CardView menuCard;
        ImageView deleteImage;
        ImageView goImage;
        TextView nameText;
        TextView totalText;

        public MenuViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.menuNameTv);
            totalText = (TextView) view.findViewById(R.id.totalStdTv);
            goImage = (ImageView) view.findViewById(R.id.goImgView);
            menuCard = (CardView) view.findViewById(R.id.menuCv);
            deleteImage = (ImageView) view.findViewById(R.id.deleteImgView);
        }
    }

    /**
     * Sends a delete for one menu id with the cached device id and the fixed createmenu action,
     * shows a progress dialog while it runs, and reports the outcome with a toast.
     */
    private void deleteMenu(final String menuId) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading.....");
        // The progress dialog can be dismissed by the user; each callback still calls dismiss,
        // which does nothing if it is already gone.
        dialog.setCancelable(true);
        RequestParams params = new RequestParams();
        params.put("deviceid", deviceId);
        params.put("type", "DELETE");
        params.put("menuid", menuId);
        params.put("action", "createmenu");
        ApiClient.sendRequest(params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog is shown only if it is not already on screen, so a repeated start
                // does not stack dialogs.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("delete_menu_res ", response.toString());
                try {
                    // A missing status key or any value other than success, ignoring case, is
                    // treated as a failure, and the server's msg text is shown. If msg is absent,
                    // getString throws and the generic error toast below is shown instead.
                    if (!response.has("status") || !response.getString("status").equalsIgnoreCase("success")) {
                        dialog.dismiss();
                        Toast.makeText(context, response.getString("msg"), Toast.LENGTH_LONG).show();
                    } else {
                        dialog.dismiss();
                        Toast.makeText(context, "Menu Deleted", Toast.LENGTH_LONG).show();
                        // On success a fresh MenuListActivity is started and the current one is
                        // finished, so the list is reloaded from scratch. This cast requires the
                        // context to be a MenuListActivity.
                        Intent intent = new Intent(context, MenuListActivity.class);
                        context.startActivity(intent);
                        ((MenuListActivity) context).finish();
                    }
                } catch (JSONException e) {
                    dialog.dismiss();
                    Toast.makeText(context, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            // A transport or HTTP error that arrives as a plain-text body hides the dialog and
            // shows a generic error.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                dialog.dismiss();
                Toast.makeText(context, "Error occured", Toast.LENGTH_LONG).show();
            }
        });
    }
}
