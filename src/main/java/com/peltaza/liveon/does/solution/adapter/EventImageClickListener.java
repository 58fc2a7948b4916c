/*
 * Opens EventDetailActivity for one event when its picture is tapped, passing the picture, the
 * date parts, the title, the description and the image array as extras.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.content.Intent;
import android.view.View;

import com.peltaza.liveon.does.solution.activity.EventDetailActivity;

final class EventImageClickListener implements View.OnClickListener {
    final EventAdapter adapter;
    final int position;

    EventImageClickListener(EventAdapter adapter, int position) {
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
        // No "days" extra is added on this route, unlike EventDetailClickListener, so reading it
        // in the detail screen finds nothing.
        goDetail.putExtra("img_array", this.adapter.events.get(this.position).images);
        v.getContext().startActivity(goDetail);
    }
}
