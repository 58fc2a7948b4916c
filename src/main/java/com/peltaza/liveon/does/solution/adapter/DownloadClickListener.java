/*
 * Icon click handler that passes one download's url and the adapter's context to FileDownloader.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.view.View;

import com.peltaza.liveon.does.solution.custom.FileDownloader;

final class DownloadClickListener implements View.OnClickListener {
    final DownloadAdapter adapter;
    final int position;

    DownloadClickListener(DownloadAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(View v) {
        String url = this.adapter.downloads.get(this.position).url;
        // The new FileDownloader is not stored; constructing it is this listener's only effect.
        new FileDownloader(this.adapter.context, url);
    }
}
