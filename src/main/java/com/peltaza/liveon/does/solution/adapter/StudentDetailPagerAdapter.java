/*
 * Supplies the four pages of a student detail pager: StudentDetailFragment, StudentClassFragment,
 * BusRouteFragment and ParentPhotosFragment at positions 0 to 3. The count comes from the caller
 * and is not checked, so a value above 4 makes getItem return null for the extra pages.
 */
package com.peltaza.liveon.does.solution.adapter;

import com.peltaza.liveon.does.solution.fragment.BusRouteFragment;
import com.peltaza.liveon.does.solution.fragment.ParentPhotosFragment;
import com.peltaza.liveon.does.solution.fragment.StudentClassFragment;
import com.peltaza.liveon.does.solution.fragment.StudentDetailFragment;

/**
 * Student Detail Pager Adapter Class
 */
public final class StudentDetailPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    /*    All Class Variables    */

    int tabCount;

    /*Constructor
     * @param fm
     * @param NumOfTabs
     */
    public StudentDetailPagerAdapter(androidx.fragment.app.FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.tabCount = NumOfTabs;
    }

    @Override
    public final androidx.fragment.app.Fragment getItem(int position) {
        // Each call creates a fresh fragment with no arguments attached; the pager base class
        // decides when to call it.
        switch (position) {
            case 0:
                StudentDetailFragment tab1 = new StudentDetailFragment();
                return tab1;
            case 1:
                StudentClassFragment tab2 = new StudentClassFragment();
                return tab2;
            case 2:
                BusRouteFragment tab3 = new BusRouteFragment();
                return tab3;
            case 3:
                ParentPhotosFragment tab4 = new ParentPhotosFragment();
                return tab4;
            default:
                return null;
        }
    }

    @Override
    public final int getCount() {
        return tabCount;
    }
}
