/*
 * Supplies the lecture tabs to a ViewPager: position 0 builds a PastLectureFragment and position 1
 * an UpcomingLiveLectureFragment, each getItem call creating a new instance.
 */
package com.peltaza.liveon.does.solution.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.peltaza.liveon.does.solution.fragment.PastLectureFragment;
import com.peltaza.liveon.does.solution.fragment.UpcomingLiveLectureFragment;

public final class TabPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Tab count chosen by the caller; getItem only has fragments for positions 0 and 1 and returns
     * null for any other.
     */
    int count;

    public TabPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public final Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new PastLectureFragment();
            case 1:
                return new UpcomingLiveLectureFragment();

            default:
                return null;
        }
    }

    @Override
    public final int getCount() {
        return count;
    }
}
