/*
 * Supplies the pages of a two-page leave pager: position 0 is AppliedLeaveFragment and position 1
 * is ApplyLeaveFragment. The page count is whatever the caller passes and is not checked, so it
 * must be at most 2, because getItem returns null for any other position.
 */
package com.peltaza.liveon.does.solution.adapter;

import com.peltaza.liveon.does.solution.fragment.ApplyLeaveFragment;
import com.peltaza.liveon.does.solution.fragment.AppliedLeaveFragment;

/**
 *  My Leave Pager Adapter Class
 */
public final class MyLeavePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    /*    All Class Variables    */

    int tabCount;

    /*Constructor
     * @param fm
     * @param NumOfTabs
     */
    public MyLeavePagerAdapter(androidx.fragment.app.FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.tabCount = NumOfTabs;
    }

    @Override
    public final androidx.fragment.app.Fragment getItem(int position) {
        // A new fragment instance is created on each call, with no arguments attached.
        switch (position) {
            case 0:
                AppliedLeaveFragment tab1 = new AppliedLeaveFragment();
                return tab1;
            case 1:
                ApplyLeaveFragment tab2 = new ApplyLeaveFragment();
                return tab2;
            default:
                return null;
        }
    }

    @Override
    public final int getCount() {
        return tabCount;
    }
}
