/*
 * Supplies three leave fragments by tab position (0 pending, 1 approved, 2 rejected), creating a
 * new fragment each time the pager asks for one.
 */
package com.peltaza.liveon.does.solution.adapter;

import com.peltaza.liveon.does.solution.fragment.ApprovedLeaveFragment;
import com.peltaza.liveon.does.solution.fragment.PendingLeaveFragment;
import com.peltaza.liveon.does.solution.fragment.RejectFragment;

public final class ThreeTabPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    int count;

    /**
     * count sets how many tabs the pager shows. It should be at most 3, since only positions 0 to
     * 2 produce a fragment.
     */
    public ThreeTabPagerAdapter(androidx.fragment.app.FragmentManager childFragmentManager, int count) {
        super(childFragmentManager);

        this.count = count;
    }

    @Override
    public final androidx.fragment.app.Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new PendingLeaveFragment();

            case 1:

                return new ApprovedLeaveFragment();

            case 2:

                return new RejectFragment();

        }
        // Reached for any position outside 0 to 2.
        return null;
    }

    @Override
    public final int getCount() {
        return count;
    }
}
