/*
 * Lets a user attach photos or a PDF to one homework entry and uploads each one as soon as it is
 * chosen. The add icon opens a four-option dialog. Camera goes through a permission check that
 * creates a temp file in the DCIM Camera folder, while gallery and PDF go straight to system
 * pickers, and all three come back through onActivityResult under their request codes. Each result
 * adds a thumbnail and a check mark to the chooseImgLayout row, base64-encodes the content and
 * hands it to uploadImage, which posts it with the homework id from the launching intent and the
 * device token from UserPrefs. The mediaType field must be set before uploadImage is called,
 * because the request reads it from there; a successful reply makes that item's check mark
 * visible.
 */
package com.peltaza.liveon.does.solution.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.api.ApiClient;
import com.peltaza.liveon.does.solution.custom.NetworkUtils;
import com.peltaza.liveon.does.solution.global.FilePathUtil;
import com.peltaza.liveon.does.solution.prefs.UserPrefs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import safety.com.br.progressimageview.ProgressImageView;

public class HomeworkImageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult switches on, so they must stay distinct;
     * PERMISSIONS_REQUEST_CODE tags the runtime permission request made on the camera path.
     */
    private static final int CAMERA_REQUEST = 1;
    private static final int GALLERY_REQUEST = 2;
    private static final int PDF_FILE_REQUEST = 3;
    private static final int PERMISSIONS_REQUEST_CODE = 101;
    String userId;
    String deviceId;
    String CAMERA_PHOTO_URI;
    private Bitmap bitmap = null;
    private Toolbar toolbar;
    String chooseType = "";
    private Button doneButton;
    private ImageView moreImage;
    private Bundle extras;
    /**
     * Starts empty and is replaced by the "homewrk_id" extra whenever the intent carries extras;
     * Bundle.getString returns null if that key is absent, and every upload sends this value as
     * homeworkid.
     */
    private String homeworkId = "";
    /**
     * Set to "png" or "pdf" by each result branch right before uploadImage, which copies it into
     * the mediatype parameter.
     */
    private String mediaType = "";

    UserPrefs session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_image);

        // userId and deviceId stay null when the stored values are missing; of the two, only
        // deviceId goes into the upload request.
        session = new UserPrefs(this);
        if (session != null) {

            HashMap<String, String> userDetails = session.getUserDetails();

            String user_idPref = userDetails.get("user_id");
            String device_idPref = session.getDeviceToken();


            if (user_idPref != null) {
                userId = user_idPref;
            }


            if (device_idPref != null) {
                deviceId = device_idPref;
            }

        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Homework");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        doneButton = (Button) findViewById(R.id.doneButton);
        moreImage = (ImageView) findViewById(R.id.moreIv);
        doneButton.setOnClickListener(this);

        extras = getIntent().getExtras();
        if (extras != null) {
            homeworkId = extras.getString("homewrk_id");
        }

        moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler matches options by their label text, so these strings and the
                // equals checks below must change together.
                final CharSequence[] items = {"Camera", "Choose from Gallery", "Choose Pdf", "Cancel"};
                final AlertDialog.Builder builder = new AlertDialog.Builder(HomeworkImageActivity.this);
                builder.setTitle("Add Photo!");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (items[item].equals("Camera")) {
                            chooseType = "Camera";
                            // Camera needs a runtime permission and a target file first, so it is
                            // started from checkCameraPermission rather than directly here.
                            checkCameraPermission();
                        } else if (items[item].equals("Choose from Gallery")) {
                            chooseType = "Choose from Gallery";
                            // ACTION_PICK on the external images table returns a content Uri,
                            // which the GALLERY_REQUEST branch turns into a bitmap.
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, GALLERY_REQUEST);
                        } else if (items[item].equals("Choose Pdf")) {
                            chooseType = "Choose Pdf";
                            // ACTION_GET_CONTENT restricted to application/pdf and wrapped in a
                            // chooser; the chosen Uri returns under PDF_FILE_REQUEST.
                            Intent intent = new Intent();
                            intent.setType("application/pdf");
                            intent.setAction(Intent.ACTION_GET_CONTENT);

                            startActivityForResult(Intent.createChooser(intent, "Select Pdf"), PDF_FILE_REQUEST);
                        } else if (items[item].equals("Cancel")) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();

            }
        });

    }


    /**
     * When CAMERA is not granted, this asks for camera and both storage permissions and returns
     * without opening the camera, so the user has to choose Camera again after granting. The
     * storage results do not affect the decision.
     */
    private void checkCameraPermission() {
        int permissionCameraCheck = androidx.core.content.ContextCompat.checkSelfPermission(HomeworkImageActivity.this, Manifest.permission.CAMERA);
        int permissionExternalStorage = androidx.core.content.ContextCompat.checkSelfPermission(HomeworkImageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionWrite = androidx.core.content.ContextCompat.checkSelfPermission(HomeworkImageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the camera opens only when the camera permission is granted
        boolean permissionGranted;
        if (permissionCameraCheck == PackageManager.PERMISSION_GRANTED) {
            Log.e("permission1", "fine");
            permissionGranted = true;
        } else if (permissionExternalStorage != PackageManager.PERMISSION_GRANTED && permissionWrite != PackageManager.PERMISSION_GRANTED) {
            permissionGranted = false;
        } else {
            Log.e("permission2", "coarse");
            permissionGranted = false;
        }
        if (!permissionGranted) {
            ActivityCompat.requestPermissions(HomeworkImageActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_CODE);
            return;
        }
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The timestamp prefix plus the random digits that createTempFile adds keeps file
            // names apart even for two shots taken in the same second.
            SimpleDateFormat timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss");
            File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            // createTempFile needs the DCIM/Camera directory to exist; an IOException here is
            // caught below, and then the camera is not started.
            File file = File.createTempFile("JPEG_" + timeStamp.format(new Date()) + "_", ".jpg", path);
            CAMERA_PHOTO_URI = "file://" + file.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.peltaza.liveon.does.solution.fileprovidermt", file));
            startActivityForResult(intent, CAMERA_REQUEST);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return a different result code and are ignored entirely, so data is
        // read only after a successful pick.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST:
                    try {
                        // Decodes the full-size image the camera wrote to the EXTRA_OUTPUT file,
                        // not a thumbnail; decodeStream returns null if the data cannot be
                        // decoded.
                        Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(CAMERA_PHOTO_URI)));

                        final LinearLayout chooseImgLayout = (LinearLayout) findViewById(R.id.chooseImgLayout);
                        // A fresh more_homework_img layout is inflated for each result only to
                        // supply its child views; the layout itself is never attached to the
                        // screen.
                        final LinearLayout dynamicLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.more_homework_img, null);
                        dynamicLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        final ImageView dCameraImage = (ImageView) dynamicLayout.findViewById(R.id.dCameraIv);
                        final ImageView checkedImage = (ImageView) dynamicLayout.findViewById(R.id.checkedIv);
                        final ProgressImageView progressImageView = (ProgressImageView) dynamicLayout.findViewById(R.id.progress_image_view);

                        dCameraImage.setImageBitmap(bitmap);

                        // Tapping the thumbnail shows the same drawable enlarged in an image_zoom
                        // dialog with a single Ok button.
                        dCameraImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(HomeworkImageActivity.this);

                                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                View dialogLayout = inflater.inflate(R.layout.image_zoom, (ViewGroup) v.findViewById(R.id.layout_root));

                                ImageView imgIv = (ImageView) dialogLayout.findViewById(R.id.fullimage);
                                imgIv.setImageDrawable(dCameraImage.getDrawable());
                                builder.setView(dialogLayout);
                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create();
                                builder.show();
                            }
                        });

                        // A view can have only one parent, so the thumbnail and check mark are
                        // detached from the inflated layout first; otherwise addView would throw
                        // IllegalStateException.
                        if (dCameraImage.getParent() != null) {
                            ((ViewGroup) dCameraImage.getParent()).removeView(dCameraImage);
                        }

                        if (checkedImage.getParent() != null) {
                            ((ViewGroup) checkedImage.getParent()).removeView(checkedImage);
                        }

                        // Each chosen item appends two views, thumbnail then check mark, so the
                        // row grows by two per item. The check mark only becomes visible when
                        // uploadImage succeeds.
                        chooseImgLayout.addView(dCameraImage);
                        chooseImgLayout.addView(checkedImage);

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Camera shots are compressed to JPEG at quality 70. Base64.DEFAULT then
                        // inserts a line break every 76 output characters.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                        byte[] byteArrayImage = baos.toByteArray();

                        String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);

                        Log.e("hiiiii", encodedImage);


                        // When no network is available, the thumbnail is still added but nothing
                        // is sent and no retry is made.
                        if (NetworkUtils.isNetworkAvailable(HomeworkImageActivity.this)) {
                            // This must be assigned before the uploadImage call, which copies it
                            // into the request.
                            mediaType = "png";
                            progressImageView.showLoading();
                            uploadImage(encodedImage, checkedImage);
                        } else {
                            Toast.makeText(HomeworkImageActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
                        }
                        progressImageView.hideLoading();
                    } catch (
                            FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case GALLERY_REQUEST:
                    // The DATA column is queried to get a file path. If the column is missing, its
                    // index is negative and picturePath stays null; decodeFile then yields no
                    // bitmap, which leads to the Uri fallback below.
                    Uri selectedImage = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(selectedImage, filePath,
                            null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    String picturePath = columnIndex < 0 ? null : c.getString(columnIndex);
                    c.close();
                    bitmap = (BitmapFactory.decodeFile(picturePath));
                    // Without a readable file path (no DATA, or scoped storage) the image is read
                    // through its Uri.
                    if (bitmap == null) {
                        try {
                            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // This break leaves the whole switch, so an unreadable Uri adds no
                            // thumbnail and uploads nothing.
                            break;
                        }
                    }

                    final LinearLayout chooseImgLayout1 = (LinearLayout) findViewById(R.id.chooseImgLayout);
                    final LinearLayout dynamicLayout1 = (LinearLayout) getLayoutInflater().inflate(R.layout.more_homework_img, null);
                    dynamicLayout1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    final ImageView dCameraImage1 = (ImageView) dynamicLayout1.findViewById(R.id.dCameraIv);
                    final ImageView checkedImage1 = (ImageView) dynamicLayout1.findViewById(R.id.checkedIv);
                    final ProgressImageView progressImageView = (ProgressImageView) dynamicLayout1.findViewById(R.id.progress_image_view);

                    dCameraImage1.setImageBitmap(bitmap);

                    dCameraImage1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(HomeworkImageActivity.this);

                            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                            View dialogLayout = inflater.inflate(R.layout.image_zoom, (ViewGroup) v.findViewById(R.id.layout_root));

                            ImageView imgIv = (ImageView) dialogLayout.findViewById(R.id.fullimage);
                            imgIv.setImageDrawable(dCameraImage1.getDrawable());
                            builder.setView(dialogLayout);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create();
                            builder.show();
                        }
                    });

                    if (dCameraImage1.getParent() != null) {
                        ((ViewGroup) dCameraImage1.getParent()).removeView(dCameraImage1);
                    }

                    if (checkedImage1.getParent() != null) {
                        ((ViewGroup) checkedImage1.getParent()).removeView(checkedImage1);
                    }

                    chooseImgLayout1.addView(dCameraImage1);
                    chooseImgLayout1.addView(checkedImage1);

                    ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                    // Gallery images are compressed at quality 100, so their payload is usually
                    // larger than a camera shot's at 70.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos1);
                    byte[] byteArrayImage1 = baos1.toByteArray();

                    String encodedImage1 = Base64.encodeToString(byteArrayImage1, Base64.DEFAULT);

                    if (NetworkUtils.isNetworkAvailable(HomeworkImageActivity.this)) {
                        mediaType = "png";
                        progressImageView.showLoading();
                        uploadImage(encodedImage1, checkedImage1);
                    } else {
                        Toast.makeText(HomeworkImageActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
                    }
                    progressImageView.hideLoading();


                    break;
                case PDF_FILE_REQUEST:
                    Uri selectedpdf = data.getData();

                    System.out.println("FILE_PATH_IS " + selectedpdf);
                    String selectedPath = selectedpdf.toString();
                    File file = new File(selectedPath);

                    // FilePathUtil resolves the content Uri to a file path. A null path or an
                    // unreadable file leads to the toast below, and nothing is added to the row.
                    String pdfPath = FilePathUtil.getPath(HomeworkImageActivity.this, selectedpdf);

                    System.out.println("FILE_PATH_IS 2 " + pdfPath);


                    String encodedPdf = pdfPath == null ? null : fileToBase64(pdfPath);
                    if (encodedPdf == null) {
                        Toast.makeText(HomeworkImageActivity.this, "Pdf could not be read", Toast.LENGTH_LONG).show();
                        break;
                    }

                    final LinearLayout chooseImgLayout2 = (LinearLayout) findViewById(R.id.chooseImgLayout);
                    final LinearLayout dynamicLayout2 = (LinearLayout) getLayoutInflater().inflate(R.layout.more_homework_img, null);
                    dynamicLayout2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    final ImageView dCameraImage2 = (ImageView) dynamicLayout2.findViewById(R.id.dCameraIv);
                    final ImageView checkedImage2 = (ImageView) dynamicLayout2.findViewById(R.id.checkedIv);
                    final ProgressImageView progressImageView2 = (ProgressImageView) dynamicLayout2.findViewById(R.id.progress_image_view);

                    // PDFs get the fixed pdf_new icon instead of a preview, so the zoom dialog
                    // enlarges that icon.
                    dCameraImage2.setImageResource(R.drawable.pdf_new);

                    dCameraImage2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(HomeworkImageActivity.this);

                            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                            View dialogLayout = inflater.inflate(R.layout.image_zoom, (ViewGroup) v.findViewById(R.id.layout_root));

                            ImageView imgIv = (ImageView) dialogLayout.findViewById(R.id.fullimage);
                            imgIv.setImageDrawable(dCameraImage2.getDrawable());
                            builder.setView(dialogLayout);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create();
                            builder.show();
                        }
                    });

                    if (dCameraImage2.getParent() != null) {
                        ((ViewGroup) dCameraImage2.getParent()).removeView(dCameraImage2);
                    }

                    if (checkedImage2.getParent() != null) {
                        ((ViewGroup) checkedImage2.getParent()).removeView(checkedImage2);
                    }

                    chooseImgLayout2.addView(dCameraImage2);
                    chooseImgLayout2.addView(checkedImage2);


                    if (NetworkUtils.isNetworkAvailable(HomeworkImageActivity.this)) {
                        // The PDF payload is sent under the same img parameter as images; only
                        // mediatype "pdf" tells it apart, and it was encoded with NO_WRAP, so it
                        // has no line breaks.
                        mediaType = "pdf";
                        progressImageView2.showLoading();
                        uploadImage(encodedPdf, checkedImage2);
                        progressImageView2.hideLoading();
                    } else {
                        Toast.makeText(HomeworkImageActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
                    }
                    progressImageView2.hideLoading();

                    break;
            }
        }
    }

    /**
     * Reads the whole file into memory and returns it as one base64 line. NO_WRAP adds no line
     * breaks, unlike the image branches. A 1,048,576-byte file takes 94 reads of the 11,264-byte
     * buffer and encodes to 4 × ceil(1,048,576 / 3) = 1,398,104 characters.
     * Returns null when the file cannot be read.
     */
    private static String fileToBase64(String picturePath) {

        byte[] byte_arr = null;

        Log.e("file", "yes");


        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(picturePath);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 11];
            int len = 0;

            // read returns -1 at end of file. Only len bytes of each read are copied, because the
            // final read usually fills just part of the buffer.
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }

            byte_arr = bos.toByteArray();

            Log.e("Byte array", ">" + byte_arr);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("jay", e.toString());
        }

        String fileDataString = byte_arr == null ? null : Base64.encodeToString(byte_arr, Base64.NO_WRAP);
        return fileDataString;
    }

    /**
     * Posts one base64 payload to the hwmedia action with actiontype Upload. A reply whose status
     * equals Success in any letter case shows the server's msg and reveals the given check mark;
     * any other status shows msg only. A missing status or msg key ends in the generic error
     * toast. Each call creates its own dialog and receives its own check mark, so uploads started
     * one after another don't share UI state.
     */
    private void uploadImage(String encodedImage, final ImageView checkedImage1) {

        // Showing progress dialog before making http request
        final ProgressDialog progressDialog = new ProgressDialog(HomeworkImageActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);


        RequestParams para_image = new RequestParams();
        para_image.put("actiontype", "Upload");
        para_image.put("img", encodedImage);
        para_image.put("mediatype", mediaType);
        para_image.put("homeworkid", homeworkId);
        para_image.put("deviceid", deviceId);
        para_image.put("action", "hwmedia");

        Log.e("para_image", para_image.toString());

        ApiClient.sendRequest(para_image, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // The dialog is shown from onStart, so it appears only once the request actually
                // begins.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
                System.out.println("MY_RESPONSE2  " + responseString);
                Toast.makeText(HomeworkImageActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int i, Header[] headers, JSONObject ans) {
                super.onSuccess(i, headers, ans);
                Log.d("image_save_res ", ans.toString());
                try {
                    // The key is read as lowercase "status", and JSON keys are case-sensitive;
                    // only the value is compared ignoring case.
                    if (ans.getString("status").equalsIgnoreCase("Success")) {
                        progressDialog.dismiss();
                        Toast.makeText(HomeworkImageActivity.this, ans.getString("msg"), Toast.LENGTH_LONG).show();
                        checkedImage1.setVisibility(View.VISIBLE);
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(HomeworkImageActivity.this, ans.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(HomeworkImageActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }

            }


        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Done starts HomeActivity on top of this screen without finishing this one or adding
            // any flags.
            case R.id.doneButton:
                Intent intent = new Intent(HomeworkImageActivity.this, HomeActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this activity and returns to whatever started it; the result is still passed
        // on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
