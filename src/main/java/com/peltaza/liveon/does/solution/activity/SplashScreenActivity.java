/*
 * Shows a splash layout, then two seconds later asks for camera, storage, location, phone-state
 * and SMS permissions on Android 6.0 and up before picking the next screen. When all are granted
 * but LocationService reports no location, a Play Services settings check runs. Its success, or an
 * accepted resolution dialog coming back through onActivityResult with request code 1000, calls
 * routeToNextScreen; partial or refused grants call it at once. routeToNextScreen collects device
 * facts and a Firebase token, then either registers the device through registerDevice, which opens
 * MainActivity, or goes straight to MpinActivity or MainActivity.
 */
package com.peltaza.liveon.does.solution.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.LocationService;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Extends a permission helper whose checkPermissions reports back through one of three callbacks;
 * the animation and GoogleApiClient listener methods are empty, since the routing is done by
 * routeToNextScreen.
 */
public class SplashScreenActivity extends com.zenberix.helper.PermissionActivity implements Animation.AnimationListener , GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    EditText emailField,passwordField;
    FrameLayout splashLayout;
    ProgressDialog progressDialog;
    LinearLayout linearLayout;
    Animation exitAnimation;
    UserPrefs prefs;
    /**
     * Asked for together in the delayed task in onCreate; only a full grant leads on to the
     * location availability and settings check.
     */
    String [] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS,
    };
    /**
     * Replaced by the Firebase token in routeToNextScreen; after a registration reply that token
     * is stored in prefs and passed on as the device_id extra.
     */
    public String deviceToken = "null";
    /**
     * Static and filled by routeToNextScreen, so the registration callback can still read them
     * when the reply arrives; brand and osVersion are reached there through the class name because
     * registerDevice's parameters of the same names hide them.
     */
    public static String brand = "";
    public static String osVersion = "";
    public static String deviceModel = "";
    public static String deviceProduct = "";
    /**
     * Keeps its previous value, at first an empty string, when the network type matches none of
     * the cases in routeToNextScreen.
     */
    public static String networkGeneration = "";
    /**
     * Built only on a full grant while no location is available, and only while this is still
     * null, so later full grants skip the settings check.
     */
    GoogleApiClient googleApiClient;
    LocationRequest locationRequest;

    /**
     * Posts a devicereg request with the device facts and the Firebase token as deviceid.
     * progressDialog, shown in onStart, is dismissed by both failure overloads and by success;
     * only the failure with a JSON body also shows a toast. On success, only a status of Success
     * or Error moves on; any other reply leaves the splash on screen.
     */
    private void registerDevice(final String brand, final String model, final String product,
                                final String myNetworkGeneration, final String deviceId, final String osVersion) {
        final RequestParams params = new RequestParams();
        params.put("action", "devicereg");
        params.put("brand", brand);
        params.put("model", model);
        params.put("product", product);
        params.put("myNetwork", myNetworkGeneration);
        params.put("deviceid", deviceId);
        params.put("version", osVersion);
        Log.e("params_device", params.toString());

        ApiClient.sendRequest(params,new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(SplashScreenActivity.this,"try again later",Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("response_device_reg", response.toString());
                progressDialog.dismiss();
                try {
                    // The match ignores case, so a reply such as {"status":"error"} also stores
                    // the token and opens MainActivity; a reply without a status key skips the
                    // block.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")
                            || response.has("status") && response
                            .getString("status").equalsIgnoreCase("Error")) {
                        //intitilase prefrence
                        prefs.editor.putString("devicei_TOKEN", deviceToken);
                        prefs.editor.commit();

                        // myNetworkGeneration here is the method parameter, while model and
                        // product come from the static fields; both hold the same values because
                        // routeToNextScreen fills the fields just before calling registerDevice.
                        Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
                        i.putExtra("ANIM_TYPE", "SLIDE");
                        i.putExtra("TYPE", "CODE");
                        i.putExtra("brand", SplashScreenActivity.brand);
                        i.putExtra("model", deviceModel);
                        i.putExtra("product", deviceProduct);
                        i.putExtra("myNetwork", myNetworkGeneration);
                        i.putExtra("device_id", deviceToken);
                        i.putExtra("version", SplashScreenActivity.osVersion);
                        startActivity(i);
                        // Finishing removes the splash, so back from MainActivity does not return
                        // here.
                        finish();

                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // onStart fires as the request begins, so the spinner covers the whole request;
                // the isShowing check keeps it from being shown twice.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }

            }
        });

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Asks for a 32-bit RGBA surface once the window is attached.
        window.setFormat(PixelFormat.RGBA_8888);
    }

    //This method let us know that, Our animation has ended...
    @Override
    public void onAnimationEnd(Animation animation) {


    }

        @Override
        public void onAnimationStart (Animation animation){
        }

        @Override
        public void onAnimationRepeat (Animation animation){
        }


    /**
     * Everything after postDelayed runs within this call, so views, progressDialog and prefs all
     * exist before the delayed task, which uses prefs and linearLayout through routeToNextScreen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        androidx.multidex.MultiDex.install(this);
        setContentView(R.layout.activity_splash_screen);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Below Android 6.0 permissions are granted at install time, so the next screen is
                // chosen straight away.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    System.out.println("MYSERVICE_IF");
                    SplashScreenActivity.this.checkPermissions(permissions, new com.zenberix.helper.PermissionCallback() {
                        @Override
                        public void onAllGranted() {
                            // A location that is already available goes straight on; otherwise the
                            // settings check below runs, but only when no client has been built
                            // yet.
                            boolean gpsAvailable = new LocationService(SplashScreenActivity.this.getApplication()).isLocationAvailable;
                            if (gpsAvailable) {
                                SplashScreenActivity.this.routeToNextScreen();
                            } else if (SplashScreenActivity.this.googleApiClient == null) {
                                SplashScreenActivity.this.googleApiClient = new GoogleApiClient.Builder(SplashScreenActivity.this.getApplication()).addApi(LocationServices.API).addConnectionCallbacks(SplashScreenActivity.this).addOnConnectionFailedListener(SplashScreenActivity.this).build();
                                SplashScreenActivity.this.googleApiClient.connect();

                                SplashScreenActivity.this.locationRequest = LocationRequest.create();
                                SplashScreenActivity.this.locationRequest.setPriority(100);
                                // A 30 second interval and 5 second fastest interval; in this
                                // class the request is only used to describe what the settings
                                // check should allow.
                                SplashScreenActivity.this.locationRequest.setInterval(30 * 1000);
                                SplashScreenActivity.this.locationRequest.setFastestInterval(5 * 1000);

                                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(SplashScreenActivity.this.locationRequest);

                                builder.setAlwaysShow(true);
                                PendingResult<LocationSettingsResult> pendingResult = LocationServices.SettingsApi.checkLocationSettings(SplashScreenActivity.this.googleApiClient, builder.build());
                                pendingResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                                    @Override
                                    public void onResult(LocationSettingsResult result) {
                                        Status status = result.getStatus();
                                        // 0: settings satisfied, 6: user has to resolve them in a dialog
                                        switch (status.getStatusCode()) {
                                            case 0:
                                                SplashScreenActivity.this.routeToNextScreen();
                                                break;
                                            case 6:
                                                try {
                                                    // Request code 1000 is matched in onActivityResult,
                                                    // which routes on only when the user accepts; a
                                                    // failed send is caught and nothing further happens,
                                                    // and status codes other than 0 and 6 also route
                                                    // nowhere.
                                                    status.startResolutionForResult(SplashScreenActivity.this, 1000);
                                                } catch (IntentSender.SendIntentException e) {
                                                }
                                                break;
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onPartiallyGranted() {
                            // Partial or refused grants move on without the location settings
                            // check, just as a full grant with location available does.
                            SplashScreenActivity.this.routeToNextScreen();
                        }

                        @Override
                        public void onDenied() {
                            SplashScreenActivity.this.routeToNextScreen();
                        }
                    });
                } else {
                    System.out.println("MYSERVICE_ELSE");
                    routeToNextScreen();
                }
            }
        }, 2 * 1000);

        // Looked up after the delayed task is posted but before it runs, so the snackbar in
        // routeToNextScreen finds linearLayout.
        emailField = (EditText) findViewById(R.id.txt_email);
        passwordField = (EditText) findViewById(R.id.txt_pass);
        splashLayout=(FrameLayout)findViewById(R.id.splsh);
        linearLayout=(LinearLayout)findViewById(R.id.lin_lay);

        // Cancelable, so the user can close it during registration; the request itself keeps going
        // and onSuccess can still navigate.
        progressDialog =new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        //load animation resources
        exitAnimation = AnimationUtils.loadAnimation(this,R.anim.dialogue_scale_anim_exit);
        exitAnimation.setAnimationListener(this);
        prefs = new UserPrefs(this);
    }


    /**
     * Runs from the permission callbacks, the settings result and onActivityResult, refreshing the
     * static device fields each time. The route is chosen in order: an empty Firebase token
     * restarts the splash, no stored device token leads to registration, and otherwise login state
     * picks MpinActivity or MainActivity.
     */
    public final void routeToNextScreen() {

        Log.e("kim", "shoecall");

        final android.telephony.TelephonyManager telephonyService = (android.telephony.TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        osVersion = android.os.Build.VERSION.RELEASE;
        brand = android.os.Build.BRAND;
        deviceModel = android.os.Build.MODEL;
        deviceProduct = android.os.Build.PRODUCT;


        int networkType = telephonyService.getNetworkType();
        // Cases without break fall through to the next one, so each 2G type runs on into the GPRS
        // case and each 3G type into the UMTS case; for example HSPA ends as "3G".
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                networkGeneration = "2G";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                networkGeneration = "2G";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                networkGeneration = "2G";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                networkGeneration = "2G";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                networkGeneration = "2G";
                System.out.println("My_Newtwork  2G");
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                networkGeneration = "3G";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                networkGeneration = "3G";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                networkGeneration = "3G";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                networkGeneration = "3G";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                networkGeneration = "3G";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                networkGeneration = "3G";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                networkGeneration = "3G";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                networkGeneration = "3G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                System.out.println("My_Newtwork  3G");
                networkGeneration = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                networkGeneration = "4G";
                System.out.println("My_Newtwork  4G");
                break;
        }


        // getToken returns null while Firebase has no token yet; TextUtils.isEmpty treats null and
        // an empty string alike, so both restart the splash.
        deviceToken = FirebaseInstanceId.getInstance().getToken();
        boolean isTokenEmpty = TextUtils.isEmpty(deviceToken);
        // An empty token starts a fresh splash in place of this one.
        if (isTokenEmpty) {
            Intent i = new Intent(this, SplashScreenActivity.class);
            startActivity(i);
            finish();
            return;
        }

        Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        System.out.println("My_Device id firebase " + FirebaseInstanceId.getInstance().getToken());
        System.out.println("kim_My_Devi" +" " + prefs.getDeviceToken());
        // Without a stored device token the device is registered first; with no network a snackbar
        // is shown and the method returns, leaving the splash in place.
        if (prefs.getDeviceToken() ==null) {

            boolean isConnected = NetworkUtils.isNetworkAvailable(getApplicationContext());
            String connectedText = String.valueOf(isConnected);
            Log.e("Connection", connectedText);
            if (!isConnected) {
                System.out.println("Robin_issss  if" );
                Snackbar snackbar = Snackbar.make(linearLayout, "No internet connection!", Snackbar.LENGTH_LONG);
                snackbar.getView();
                snackbar.show();
                return;
            } else {
                registerDevice(brand, deviceModel, deviceProduct, networkGeneration, deviceToken, osVersion);
            }
        } else {

                // With a stored token, login state alone decides: logged-in users go to
                // MpinActivity, others to MainActivity, both with a scene transition and the same
                // ANIM_TYPE and TYPE extras used after registration.
                if (prefs.isLoggedIn()) {

                    Bundle bndlanimation = new Bundle();
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(SplashScreenActivity.this);
                    Intent i = new Intent(SplashScreenActivity.this, MpinActivity.class);
                    bndlanimation.putString("ANIM_TYPE", "SLIDE");
                    bndlanimation.putString("TYPE", "CODE");
                    i.putExtras(bndlanimation);
                    startActivity(i, options.toBundle());
                    finish();

                } else {

                    Bundle bndlanimation = new Bundle();
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(SplashScreenActivity.this);
                    Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
                    bndlanimation.putString("ANIM_TYPE", "SLIDE");
                    bndlanimation.putString("TYPE", "CODE");
                    i.putExtras(bndlanimation);
                    startActivity(i, options.toBundle());
                    finish();
                }

        }
    }

        /**
         * Navigation after the settings check comes from its ResultCallback and from
         * onActivityResult, so these client callbacks do nothing.
         */
        @Override
        public void onConnected (Bundle bundle){

        }

        @Override
        public void onConnectionSuspended ( int i){

        }

        @Override
        public void onConnectionFailed (ConnectionResult connectionResult){
        }

        @Override
        public void onActivityResult ( int requestCode, int resultCode, Intent data){
            super.onActivityResult(requestCode, resultCode, data);
            // Only the settings resolution started with code 1000 is handled; a dismissed dialog
            // returns another result code and leaves the splash as it is.
            switch (requestCode) {
                case 1000:
                    if (resultCode == RESULT_OK) {
                        data.getStringExtra("result");
                        routeToNextScreen();
                    }
                    break;
            }
        }
}
