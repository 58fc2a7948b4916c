/*
 * Supplies the pages of a tabbed pickup screen. Positions 0, 1 and 2 get new pending, in-process
 * and completed fragments, and the page count is whatever tab count the caller passed in.
 */
package com.peltaza.liveon.does.solution.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.peltaza.liveon.does.solution.fragment.PickupCompletedFragment;
import com.peltaza.liveon.does.solution.fragment.PickupInProcessFragment;
import com.peltaza.liveon.does.solution.fragment.PickupPendingFragment;


public final class PickupRequestPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Returned unchanged by getCount; nothing checks it against the three fragments getItem can
     * build.
     */
    int tabCount;

    public PickupRequestPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount=tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 2 give the pending, in-process and completed pickup fragments. Any other
        // position returns null, so a tabCount above 3 yields null pages.
        switch (position){

            case 0:
                // Each call returns a new instance. FragmentStatePagerAdapter discards off-screen
                // pages and calls getItem again to rebuild them, restoring any saved state into
                // the new fragment.
                return new PickupPendingFragment();
            case 1:
                return  new PickupInProcessFragment();
            case 2:
                return new PickupCompletedFragment();

                default:
                    return null;
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
