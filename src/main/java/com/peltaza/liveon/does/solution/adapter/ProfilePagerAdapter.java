package com.peltaza.liveon.does.solution.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.peltaza.liveon.does.solution.fragment.BankInfoFragment;
import com.peltaza.liveon.does.solution.fragment.ProfileFragment;
import com.peltaza.liveon.does.solution.fragment.QualificationFragment;

public final class ProfilePagerAdapter extends FragmentStatePagerAdapter {
    int tabCount;

    public ProfilePagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount=tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 2 give the profile, qualification and bank info fragments. Any other
        // position returns null, so the count returned by getCount() should not exceed 3.
        switch (position){

            case 0:
                return new ProfileFragment();
            case 1:
                return  new QualificationFragment();
            case 2:
                return new BankInfoFragment();

                default:
                    return null;
        }
    }

    @Override
    public int getCount() {
        // This returns the constructor's tabCount without a check.
        return tabCount;
    }
}
