/*
 * Lists DocumentItem entries in a RecyclerView, each row showing the document name and an icon for
 * its status. onCreateViewHolder inflates documents_row, and DocumentsViewHolder resolves the name
 * TextView and the status ImageView once. onBindViewHolder fills both from the item at the bound
 * position.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltaza.liveon.does.solution.R;
import com.peltaza.liveon.does.solution.model.DocumentItem;

import java.util.ArrayList;

public final class DocumentsAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<DocumentItem> documents;

    public DocumentsAdapter(Context context, ArrayList<DocumentItem> documents) {
        this.context = context;
        this.documents = documents;
    }

    @Override
    public final int getItemCount() {
        return this.documents.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.documents_row, parent, false);
        return new DocumentsViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DocumentsViewHolder documentsViewHolder = (DocumentsViewHolder) holder;
        documentsViewHolder.nameText.setText(this.documents.get(position).name);
        // Only the exact string "0" gets cancel_icn; every other value, including "1" or an empty
        // string, gets right_icn. status must be non-null, because equals is called on it.
        if (this.documents.get(position).status.equals("0"))
            documentsViewHolder.statusIcon.setImageResource(R.drawable.cancel_icn);
        else
            documentsViewHolder.statusIcon.setImageResource(R.drawable.right_icn);
    }

    /**
     * Keeps the two child views so that a recycled row is rebound without looking them up again.
     */
    public final class DocumentsViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView statusIcon;

        public DocumentsViewHolder(View view) {
            super(view);
            this.nameText = view.findViewById(R.id.docNameTv);
            this.statusIcon = view.findViewById(R.id.statusIv);
        }
    }
}
