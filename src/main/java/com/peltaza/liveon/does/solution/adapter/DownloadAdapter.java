/*
 * Lists DownloadItem entries in a RecyclerView, showing each title and wiring two tap targets per
 * row. Tapping the download icon goes to DownloadClickListener, which hands the item's url to
 * FileDownloader. Tapping the row's container goes to OpenDownloadListener, which opens the url in
 * DownloadWebActivity. Both listeners read downloads and context straight from this adapter
 * through package-visible fields.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.model.DownloadItem;

import java.util.List;

public final class DownloadAdapter extends RecyclerView.Adapter {
    /**
     * The listeners index this list at click time, using the position they captured at bind time.
     */
    List<DownloadItem> downloads;
    Context context;

    public DownloadAdapter(Context context, List<DownloadItem> downloads) {
        this.downloads = downloads;
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        return this.downloads.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_view_item, parent, false);
        return new DownloadViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DownloadViewHolder viewHolder = (DownloadViewHolder) holder;
        DownloadItem current = this.downloads.get(position);
        viewHolder.noticeText.setText(current.title);
        // New listeners are made on each bind, so a recycled row's old listeners, tied to its
        // former position, are replaced.
        viewHolder.downloadIcon.setOnClickListener(new DownloadClickListener(this, position));
        viewHolder.downloadContainer.setOnClickListener(new OpenDownloadListener(this, position));
    }

    public final class DownloadViewHolder extends RecyclerView.ViewHolder {
        private TextView noticeText;
        private LinearLayout downloadContainer;
        private ImageView downloadIcon;

        public DownloadViewHolder(View view) {
            super(view);
            noticeText = view.findViewById(R.id.notice);
            downloadContainer = view.findViewById(R.id.downloadLayout);
            downloadIcon = view.findViewById(R.id.downloadIv);
        }
    }
}
