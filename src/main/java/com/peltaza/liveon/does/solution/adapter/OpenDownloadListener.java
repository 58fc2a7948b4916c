/*
 * Row click handler that opens DownloadWebActivity for one download, passing its url under the
 * "download_url" extra.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Intent;
import android.view.View;

import com.peltaza.liveon.does.solution.activity.DownloadWebActivity;

final class OpenDownloadListener implements View.OnClickListener {
    final DownloadAdapter adapter;
    final int position;

    OpenDownloadListener(DownloadAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(View v) {
        Intent loadWeb = new Intent(this.adapter.context, DownloadWebActivity.class);
        loadWeb.putExtra("download_url", this.adapter.downloads.get(this.position).url);
        // Started from the adapter's context, not the clicked view's, unlike the event listeners.
        this.adapter.context.startActivity(loadWeb);
    }
}
