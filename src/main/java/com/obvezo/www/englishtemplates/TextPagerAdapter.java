/*
 * Supplies a ViewPager with four style tabs, creating a fresh fragment for each position and
 * titling it from TITLES.
 */
package com.obvezo.www.englishtemplates;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The four style tabs of TextActivity: font, size, alignment and background colour.
 */
public class TextPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"Font", "Size", "Align", "Background"};

    public TextPagerAdapter(FragmentManager fm) {
        // Only the page on screen is moved to the resumed state, and the others stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new TextFontFragment();
            case 1:
                return new TextSizeFragment();
            case 2:
                return new TextAlignFragment();
            default:
                // Position 3, and any position past it, falls here. getCount keeps positions
                // within 0 to 3.
                return new BgColorFragment();
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
