/*
 * Hosts two tabs, bookmarks and favorites, in a ViewPager with a SmartTabLayout strip.
 * BookmarkTabAdapter creates BookmarkFragment and FavoriteFragment by position. onCreate styles
 * both tab labels with the Yekan font and opens on the favorites tab.
 */
package com.jalvirex.myquran.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.widget.TextView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.fragments.BookmarkFragment;
import com.jalvirex.myquran.fragments.FavoriteFragment;
import com.jalvirex.myquran.util.ArabicText;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class ActListFavoriteBookmark extends ActBaseNoDrawer {
    ViewPager pager;
    BookmarkTabAdapter tabAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_list_favorite_bookmark);
        setHomeUpEnabled(true);
        setTitle(getString(R.string.list_favorite_bookmark));

        pager = (ViewPager) findViewById(R.id.pager);
        tabAdapter = new BookmarkTabAdapter(getSupportFragmentManager());

        pager.setAdapter(tabAdapter);
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.tabs);
        viewPagerTab.setViewPager(pager);

        // A 4 dp gap between pages, converted to pixels; at a density of 3.0 that is 12 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // Only indexes 0 and 1 are styled, matching getCount returning 2, and the tab views exist
        // only after setViewPager.
        Typeface yekanFont = ArabicText.getFont(FontFace.YEKAN);
        ((TextView) viewPagerTab.getTabAt(0)).setTypeface(yekanFont);
        ((TextView) viewPagerTab.getTabAt(1)).setTypeface(yekanFont);

        // getCount() - 1 is 1, so the screen opens on favorites rather than bookmarks.
        pager.setCurrentItem(tabAdapter.getCount() - 1);
    }

    public class BookmarkTabAdapter extends FragmentPagerAdapter {
        public BookmarkTabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * Labels are upper-cased with the default locale. Positions other than 0 and 1 get a null
         * title, and getItem returns null for them too.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;

            switch (position) {
                case 0:
                    title = getString(R.string.bookmarks).toUpperCase();
                    break;

                case 1:
                    title = getString(R.string.favorites).toUpperCase();
                    break;
            }

            return title;
        }

        /**
         * FragmentPagerAdapter calls this only when the fragment for that position is not already
         * in the fragment manager, so it is not called again for a tab whose fragment is still
         * held.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            switch (position) {
                case 0:
                    fragment = new BookmarkFragment();
                    break;

                case 1:
                    fragment = new FavoriteFragment();
                    break;
            }

            return fragment;
        }
    }
}
