/*
 * Shows Notice items as cards with their text and date, and gives each card two actions that use
 * the notice's fileUrl. Tapping the card opens DownloadWebActivity with the URL in the
 * "download_url" extra. Tapping the download icon hands the URL to FileDownloader. Both listeners
 * are replaced on each bind and look the notice up by the position captured at bind time.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.activity.DownloadWebActivity;
import com.peltaza.liveon.does.solution.custom.FileDownloader;
import com.peltaza.liveon.does.solution.model.Notice;

import java.util.List;

public final class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder> {


    /**
     * Held by reference, so any change to it must be followed by the matching notify call before
     * rows are bound again.
     */
    List<Notice> notices;
    Context context;

    public NoticeAdapter(Context context,List<Notice> notices) {
        this.notices=notices;
        this.context=context;
    }



    @Override
    public final int getItemCount() {
        return notices.size();
    }

    @Override
    public final NoticeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.circular_view_item, viewGroup, false);

        return new NoticeViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(NoticeViewHolder masterViewHolder, final int position) {
        Notice notice=notices.get(position);
        masterViewHolder.noticeTv.setText(notice.noticeText);
        masterViewHolder.dateTv.setText(notice.date);

        masterViewHolder.cardView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(android.view.View view) {
                Intent intent = new Intent(context, DownloadWebActivity.class);
                // The list is read when the card is tapped. If the list changed without a rebind,
                // the captured position may point at a different notice.
                intent.putExtra("download_url",notices.get(position).fileUrl);
                context.startActivity(intent);

            }
        });

       masterViewHolder.downloadIv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(android.view.View view) {
                Log.e("pdf string..",notices.get(position).fileUrl);

                String imgUrl=notices.get(position).fileUrl;
                // The FileDownloader is created and not kept, so whatever it does depends entirely
                // on its constructor receiving this context and URL.
                new FileDownloader(context, imgUrl);

            }
        });

    }


    /**
     * Caches the card, its two text views and the download icon, so each bind only sets text and
     * listeners.
     */
    public final class NoticeViewHolder extends RecyclerView.ViewHolder {
        TextView noticeTv,dateTv;
        CardView cardView;
        ImageView downloadIv;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            noticeTv=itemView.findViewById(R.id.notice);
            dateTv=itemView.findViewById(R.id.date);
            cardView=itemView.findViewById(R.id.cardView);
            downloadIv=itemView.findViewById(R.id.downloadIv);

        }
    }
}
