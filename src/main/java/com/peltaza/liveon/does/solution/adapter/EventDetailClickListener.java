/*
 * Opens EventDetailActivity for one event when its row container is tapped, copying the event's
 * fields into intent extras.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Intent;
import android.view.View;

import com.peltaza.liveon.does.solution.activity.EventDetailActivity;

final class EventDetailClickListener implements View.OnClickListener {
    final EventAdapter adapter;
    final int position;

    EventDetailClickListener(EventAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(View v) {
        Intent goDetail = new Intent(this.adapter.context, EventDetailActivity.class);
        goDetail.putExtra("pic", this.adapter.events.get(this.position).picture);
        goDetail.putExtra("date_day", this.adapter.events.get(this.position).day);
        goDetail.putExtra("date_month", this.adapter.events.get(this.position).month);
        goDetail.putExtra("title", this.adapter.events.get(this.position).title);
        goDetail.putExtra("disc", this.adapter.events.get(this.position).description);
        // days is sent only from here; EventImageClickListener leaves it out, so the detail screen
        // gets no days extra on that route.
        goDetail.putExtra("days", this.adapter.events.get(this.position).days);
        goDetail.putExtra("img_array", this.adapter.events.get(this.position).images);
        // Started from the clicked view's context, while the intent itself is built with the
        // adapter's context.
        v.getContext().startActivity(goDetail);
    }
}
