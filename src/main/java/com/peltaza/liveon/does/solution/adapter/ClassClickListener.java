/*
 * Click handler for one dropdown row that writes the chosen class into the AddLiveLectureActivity
 * that hosts the dropdown.
 */
package com.peltaza.liveon.does.solution.adapter;

import android.view.View;

import com.peltaza.liveon.does.solution.activity.AddLiveLectureActivity;

final class ClassClickListener implements View.OnClickListener {
    final DropdownAdapter adapter;
    final int position;

    ClassClickListener(DropdownAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    // Stores the picked item, clears the previously chosen section and closes the dropdown.
    public final void onClick(View v) {
        // The adapter's context must be an AddLiveLectureActivity, or this cast throws
        // ClassCastException.
        AddLiveLectureActivity context = ((AddLiveLectureActivity) this.adapter.context);

        // Reads filteredItems, not allItems, because position is a row index in the filtered list.
        context.classId = this.adapter.filteredItems.get(this.position).id;
        context.classSpinner.setText(this.adapter.filteredItems.get(this.position).name);
        context.sectionId = "";
        context.sectionName = "";
        context.sectionSpinner.setText("Section Name");

        context.dropdownDialog.dismiss();
    }
}
