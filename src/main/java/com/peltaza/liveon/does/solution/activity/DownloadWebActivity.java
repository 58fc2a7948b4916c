/*
 * Displays a PDF whose address arrives in the "download_url" intent extra, inside a WebView with
 * JavaScript enabled. The WebViewClient shows a toast on load, HTTP or SSL errors. Up finishes the
 * activity.
 */
package com.peltaza.liveon.does.solution.activity;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.peltaza.liveon.does.solution.R;

public class DownloadWebActivity extends AppCompatActivity {

    private WebView webView;
    private Bundle extras;
    /**
     * Stays empty when there are no extras. In that case nothing is loaded and the WebView stays
     * blank.
     */
    private String downloadUrl = "";
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_web);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Pdf File");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView = (WebView) findViewById(R.id.webview);

        extras = getIntent().getExtras();
        if (extras != null) {
            downloadUrl = extras.getString("download_url");
            System.out.println("DOWLOADURRRR_L " + downloadUrl);

            // Set before loadUrl so the viewer page's scripts can run on its first load.
            webView.getSettings().setJavaScriptEnabled(true);

          // WebView has no built-in PDF renderer, so the file is opened through the Google Docs
          // viewer in embedded mode. downloadUrl is encoded, so its own query stays part of it.
          webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(downloadUrl));


        }
        // These callbacks receive errors for subresources as well as the main page, so a failing
        // image or script can also show the toast.
        webView.setWebViewClient(new WebViewClient() { //Connection Error Message Pop up
            @Override
            public void onPageFinished(WebView view, String loadUrl) {
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                Toast.makeText(DownloadWebActivity.this, "Loading Error", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

                Toast.makeText(DownloadWebActivity.this, "Loading Error", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Toast.makeText(DownloadWebActivity.this, "Loading Error", Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        if (item.getItemId() == android.R.id.home) {
            // Closes this screen and returns to the one beneath.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
