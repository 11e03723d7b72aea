/*
 * Hosts four sooreh lists in a ViewPager with a SmartTabLayout strip, ordered by ayeh count,
 * nozool, alphabet and default order at pages 0 to 3. Page fragments and titles come from the
 * inner TabsPagerAdapter, whose getCount of 4 bounds both of its switches. The tabs get the Yekan
 * font and the pager opens on the last page.
 */
package com.jalvirex.myquran.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.util.ArabicText;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class SoorehTabsFragment extends Fragment {

    ViewPager pager;
    TabsPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_list_sooreh, container, false);
        pager = (ViewPager) view.findViewById(R.id.pager);
        // Pages nested in this fragment belong to its child fragment manager, so they go with it
        // when the drawer replaces it.
        pagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);

        SmartTabLayout tabsLayout = (SmartTabLayout) view.findViewById(R.id.tabs);
        tabsLayout.setViewPager(pager);
        // Converts 4 dp to pixels for the current density and truncates the result, so density 2.0
        // gives 8 px and density 2.625 gives 10 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);


        // The tab views exist only after setViewPager, one per page, and each is cast to TextView,
        // so these four calls rely on exactly the four pages getCount reports.
        Typeface typeface = ArabicText.getFont(FontFace.YEKAN);
        ((TextView) tabsLayout.getTabAt(0)).setTypeface(typeface);
        ((TextView) tabsLayout.getTabAt(1)).setTypeface(typeface);
        ((TextView) tabsLayout.getTabAt(2)).setTypeface(typeface);
        ((TextView) tabsLayout.getTabAt(3)).setTypeface(typeface);

        // getCount() - 1 is 3, so the pager starts on the default-order list rather than page 0.
        pager.setCurrentItem(pagerAdapter.getCount() - 1);

        return view;
    }

    public class TabsPagerAdapter extends FragmentPagerAdapter {

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for a position, and an
         * index outside 0 to 3 would yield null, which getCount rules out.
         */
        @Override
        public android.support.v4.app.Fragment getItem(int index) {
            Fragment returnFragment = null;
            switch (index) {
                case 0:
                    returnFragment = new SoorehAyehCountFragment();
                    break;

                case 1:
                    returnFragment = new SoorehListNozoolFragment();
                    break;

                case 2:
                    returnFragment = new SoorehAlphabetFragment();
                    break;

                case 3:
                    returnFragment = new SoorehListFragment();
                    break;
            }
            return returnFragment;
        }

        /**
         * Titles are the string resources in the same order as getItem, upper-cased for the
         * current locale.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = getString(R.string.list_sooreh_ayeh_count_order).toUpperCase();
                    break;

                case 1:
                    title = getString(R.string.list_sooreh_nozool_order).toUpperCase();
                    break;

                case 2:
                    title = getString(R.string.list_sooreh_alphabet_order).toUpperCase();
                    break;

                case 3:
                    title = getString(R.string.list_sooreh_default_order).toUpperCase();
                    break;
            }
            return title;
        }

        @Override
        public int getCount() {
            return 4;
        }
    }
}
