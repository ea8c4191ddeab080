/*
 * Supplies a fixed set of eight pager tabs, each a MyPagerFragments created with a one-based page
 * number and titled from string resources read once in the constructor.
 */
package ru.evvivio.minecraft.modsforminecraft.Adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ru.evvivio.minecraft.modsforminecraft.MyFragments.MyPagerFragments;
import ru.evvivio.minecraft.modsforminecraft.R;

public class CustomPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    /**
     * Must equal the length of titles, or getPageTitle indexes past the array for the extra
     * positions.
     */
    int COUNT_PAGE = 8;

    public CustomPagerAdapter(FragmentManager fm,Context ctx) {
        super(fm);
        titles = new String[]{ctx.getResources().getString(R.string.tab_name_1),
                ctx.getResources().getString(R.string.tab_name_2),
                ctx.getResources().getString(R.string.tab_name_3),
                ctx.getResources().getString(R.string.tab_name_4),
                ctx.getResources().getString(R.string.tab_name_5),
                ctx.getResources().getString(R.string.tab_name_6),
                ctx.getResources().getString(R.string.tab_name_7),
                ctx.getResources().getString(R.string.tab_name_8)};
    }

    @Override
    public Fragment getItem(int i) {
        // Positions 0 to 7 become page numbers 1 to 8; the third tab, i = 2, is created with 3.
        return MyPagerFragments.newInstance(i + 1);
    }

    @Override
    public int getCount() {
        return COUNT_PAGE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}
