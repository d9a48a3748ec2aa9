/*
 * Supplies the tutorial pages: one page when FlavorUtils.isStandart() is true, otherwise three.
 */
package com.quadania.playvod.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quadania.playvod.ui.fragment.TutorialFirstFragment;
import com.quadania.playvod.ui.fragment.TutorialSecondFragment;
import com.quadania.playvod.ui.fragment.TutorialThirdFragment;
import com.quadania.playvod.utils.FlavorUtils;

public class TutorialPagerAdapter extends FragmentPagerAdapter {
    /**
     * Computed once when the class loads, so the flavor check is not repeated on each call.
     */
    private static final int COUNT = FlavorUtils.isStandart() ? 1 : 3;

    public TutorialPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return TutorialFirstFragment.newInstance();
            case 1:
                // With COUNT at 1 the pager asks only for position 0; positions past the count get
                // null.
                return !FlavorUtils.isStandart() ? TutorialSecondFragment.newInstance() : null;
            case 2:
                return !FlavorUtils.isStandart() ? TutorialThirdFragment.newInstance() : null;
        }
        return null;
    }

    @Override
    public int getCount() {
        return COUNT;
    }
}
