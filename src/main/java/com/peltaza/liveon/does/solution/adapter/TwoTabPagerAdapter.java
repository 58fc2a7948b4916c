/*
 * Creates a new birthday fragment each time the pager asks for a page, with the number of pages
 * set by the caller.
 */
package com.peltaza.liveon.does.solution.adapter;

import com.peltaza.liveon.does.solution.fragment.BirthdayFragment;
import com.peltaza.liveon.does.solution.fragment.UpcomingBirthdayFragment;

/**
 * There are two tabs: position 0 is BirthdayFragment and position 1 is UpcomingBirthdayFragment.
 */
public final class TwoTabPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    int count;

    /**
     * count should not exceed 2, because getItem returns a fragment only for positions 0 and 1;
     * any other position reaches the null return.
     */
    public TwoTabPagerAdapter(androidx.fragment.app.FragmentManager childFragmentManager, int count) {
        super(childFragmentManager);

        this.count = count;
    }

    @Override
    public final androidx.fragment.app.Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new BirthdayFragment();

            case 1:

                return new UpcomingBirthdayFragment();

        }
        return null;
    }

    @Override
    public final int getCount() {
        return count;
    }
}
