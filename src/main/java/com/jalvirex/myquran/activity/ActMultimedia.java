/*
 * Shows three media pages in a swipeable pager with a tab strip: audio tafsir, video gheraat and
 * audio gheraat. onCreate gives the MultimediaPagerAdapter to the ViewPager, then binds the
 * SmartTabLayout to that pager, so the tabs take their labels from getPageTitle. The adapter
 * builds each page when the pager asks for it. Every fragment gets a PLAY media action, and the
 * two GheraatFragment pages also get the video or audio kind. The activity then sets the Yekan
 * font on the three tabs and opens on the last page.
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
import com.jalvirex.myquran.constants.QuranEnums;
import com.jalvirex.myquran.fragments.GheraatFragment;
import com.jalvirex.myquran.fragments.TafsirDownloadFragment;
import com.jalvirex.myquran.util.ArabicText;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class ActMultimedia extends ActBaseNoDrawer {

    ViewPager viewPager;
    MultimediaPagerAdapter pagerAdapter;

    /**
     * FragmentPagerAdapter to create the pager
     */
    public class MultimediaPagerAdapter extends FragmentPagerAdapter {

        public MultimediaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of cases in getItem and getPageTitle, because a
            // position with no case gets a null fragment and a null title.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            Bundle data = new Bundle();

            // Positions map as 0 audio tafsir, 1 video gheraat, 2 audio gheraat, in the same order
            // as the titles in getPageTitle.
            switch (position) {
                case 0:
                    fragment = new TafsirDownloadFragment();
                    data.putSerializable("download_play_type", QuranEnums.MediaAction.PLAY);
                    fragment.setArguments(data);
                    break;
                case 1:
                    fragment = new GheraatFragment();
                    data.putSerializable("gheraat_type", GheraatFragment.GheraatType.VIDEO);
                    data.putSerializable("download_play_type", QuranEnums.MediaAction.PLAY);
                    fragment.setArguments(data);
                    break;
                case 2:
                    fragment = new GheraatFragment();
                    data.putSerializable("gheraat_type", GheraatFragment.GheraatType.AUDIO);
                    data.putSerializable("download_play_type", QuranEnums.MediaAction.PLAY);
                    fragment.setArguments(data);
                    break;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;

            switch (position) {
                case 0:
                    title = getString(R.string.tafsir_soti).toUpperCase();
                    break;
                case 1:
                    title = getString(R.string.gheraat_tasviri).toUpperCase();
                    break;
                case 2:
                    title = getString(R.string.gheraat_soti).toUpperCase();
                    break;

            }
            return title;
        }
    }

    /**
     * Initialization method
     *
     * @param savedInstanceState bundle object to save and restore view data
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_multimedia);
        setTitle(R.string.mnuMultimedia);
        setHomeUpEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new MultimediaPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.tabs);
        // Must run after setAdapter, because the tab strip reads the page count and titles from
        // the pager's adapter.
        viewPagerTab.setViewPager(viewPager);

        // Set the horizontal size of the margin
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        // The 4 dp are turned into pixels for the screen density and truncated, so at density 2.0
        // there are 8 px between pages.
        viewPager.setPageMargin(pageMargin);

        // The casts assume each tab view is a TextView, and indexes 0 to 2 match the three pages
        // from getCount.
        Typeface yekanFont = ArabicText.getFont(FontFace.YEKAN);
        ((TextView) viewPagerTab.getTabAt(0)).setTypeface(yekanFont);
        ((TextView) viewPagerTab.getTabAt(1)).setTypeface(yekanFont);
        ((TextView) viewPagerTab.getTabAt(2)).setTypeface(yekanFont);

        // getCount() - 1 is 2, so the activity opens on the audio gheraat page rather than on
        // position 0.
        viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
    }

}
