/*
 * Supplies the pages of a holiday pager: position 0 gets a new HolidayFragment and position 1 a
 * new PastHolidayFragment, created afresh on each getItem call.
 */
package com.peltaza.liveon.does.solution.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.peltaza.liveon.does.solution.fragment.HolidayFragment;
import com.peltaza.liveon.does.solution.fragment.PastHolidayFragment;

public final class HolidayPagerAdapter extends FragmentStatePagerAdapter {
    int pageCount;

    public HolidayPagerAdapter(FragmentManager fragmentManager, int pageCount) {
        super(fragmentManager);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new HolidayFragment();

            case 1:
                return new PastHolidayFragment();

            default:
                // Positions other than 0 and 1 yield null, so only a pageCount of at most 2 maps
                // every page to a fragment.
                return null;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
