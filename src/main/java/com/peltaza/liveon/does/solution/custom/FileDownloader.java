package com.peltaza.liveon.does.solution.custom;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;

/**
 * Downloads the file at a URL into the app's Downloads folder on the device's storage, under the
 * last segment of the URL's path. The download starts in the constructor; a toast tells where the
 * file went or that it failed.
 */
public final class FileDownloader
{
    private static AsyncHttpClient client = new AsyncHttpClient();

    public FileDownloader(final Context context, String url)
    {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        folder.mkdirs();
        File file = new File(folder, Uri.parse(url).getLastPathSegment());

        Toast.makeText(context, "Downloading.....", Toast.LENGTH_SHORT).show();
        client.get(url, new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                Toast.makeText(context, "Downloaded to " + response.getAbsolutePath(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File response) {
                Toast.makeText(context, "Download failed", Toast.LENGTH_LONG).show();
            }
        });
    }
}
