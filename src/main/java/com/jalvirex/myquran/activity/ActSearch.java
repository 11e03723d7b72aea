/*
 * Runs one search query over the Quran text, its translation and its tafsir at once, and shows
 * each result set on its own page of a tabbed pager. onCreate creates the three
 * SearchResultFragment fields, then setupPager hands them to the SearchPagerAdapter, which maps
 * the pages as 0 tafsir, 1 translation and 2 text. When the keyboard's search action fires, the
 * listener sends the query to all three fragments, with the ya and kaf letters changed to suit
 * each source. It also stores the raw query through ParamStore. instantiateItem keeps the fields
 * pointing at the fragments the pager really shows.
 */
package com.jalvirex.myquran.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.fragments.SearchResultFragment;
import com.jalvirex.myquran.tasks.ParamStore;
import com.jalvirex.myquran.util.ArabicText;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 *
 * Search activity. Holds the search feature. It can search in three areas, quran text, tafsir and
 * translation.
 *
 *
 */
public class ActSearch extends ActBaseNoDrawer {

    ViewPager viewPager;
    EditText searchInput;
    SearchPagerAdapter pagerAdapter;
    SearchResultFragment textFragment;
    SearchResultFragment translationFragment;
    SearchResultFragment tafsirFragment;

    /**
     * Holds the last query submitted through the search key. It starts empty and is overwritten on
     * each search.
     */
    String searchText = "";

    /**
     * Each page receives one of these as the serializable search_scope argument, which tells the
     * fragment which source it searches.
     */
    public enum SearchScope {
        TEXT,
        TRANSLATION,
        TAFSIR;
    }

    public class SearchPagerAdapter extends FragmentPagerAdapter {

        public SearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {

            SearchResultFragment fragment = null;

            Bundle data = new Bundle();
            // Takes whatever is typed when the page is built, so a page created after the user has
            // typed starts with that text.
            data.putString("search_string", searchInput.getText().toString());

            switch (position) {
                case 0:
                    fragment = tafsirFragment;
                    data.putSerializable("search_scope", SearchScope.TAFSIR);
                    break;
                case 1:
                    fragment = translationFragment;
                    data.putSerializable("search_scope", SearchScope.TRANSLATION);
                    break;
                case 2:
                    fragment = textFragment;
                    data.putSerializable("search_scope", SearchScope.TEXT);
                    break;
            }
            // Only reached if the matching field is null. Normally the field created in onCreate
            // is used, so the page and the object that search is called on are the same.
            if (fragment == null) {
                fragment = new SearchResultFragment();
            }
            fragment.setArguments(data);

            return fragment;
        }

        /**
         * After the activity is recreated the pager gets back the restored pages without calling
         * getItem, so the fields are pointed at the pages it actually shows.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SearchResultFragment fragment = (SearchResultFragment) super.instantiateItem(container, position);
            // Uses the same position order as getItem, so a later search reaches the page on
            // screen and not an older instance.
            switch (position) {
                case 0:
                    tafsirFragment = fragment;
                    break;
                case 1:
                    translationFragment = fragment;
                    break;
                case 2:
                    textFragment = fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;

            switch (position) {
                case 0:
                    title = getString(R.string.quran_tafsir).toUpperCase();
                    break;
                case 1:
                    title = getString(R.string.quran_translation).toUpperCase();
                    break;
                case 2:
                    title = getString(R.string.quran_text).toUpperCase();
                    break;

            }
            return title;
        }
    }

    private void setupPager() {
        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager());
        // A limit of 2 on either side of any of the three positions covers every page, so all
        // three fragments stay created and each one gets search calls even when it is not visible.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        viewPager.setAdapter(pagerAdapter);
        viewPager.getAdapter().notifyDataSetChanged();
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.tabs);
        viewPagerTab.setViewPager(viewPager);

        // Set the horizontal size of the margin
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        // The 4 dp become pixels for this screen and are truncated, so at density 1.5 the margin
        // is 6 px.
        viewPager.setPageMargin(pageMargin);

        Typeface yekanFont = ArabicText.getFont(FontFace.YEKAN);
        ((TextView) viewPagerTab.getTabAt(0)).setTypeface(yekanFont);
        ((TextView) viewPagerTab.getTabAt(1)).setTypeface(yekanFont);
        ((TextView) viewPagerTab.getTabAt(2)).setTypeface(yekanFont);

        // Position 2 is the Quran text page, so the search opens on that scope.
        viewPager.setCurrentItem(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        setTitle(R.string.search);
        setHomeUpEnabled(true);

        // Created before setupPager because getItem hands these instances to the pager; on a
        // recreated activity instantiateItem replaces them with the restored pages.
        textFragment = new SearchResultFragment();
        translationFragment = new SearchResultFragment();
        tafsirFragment = new SearchResultFragment();

        viewPager = (ViewPager) findViewById(R.id.pager);
        searchInput = (EditText) findViewById(R.id.txtSearch);
        searchInput.setTypeface(ArabicText.getFont(FontFace.ZAR));

        setupPager();

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;

                // Only the keyboard's search action runs a query. Other actions return false and
                // get the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    searchText = searchInput.getText().toString();
                    // Quran text uses the Arabic forms of ya and kaf
                    textFragment.search(
                            searchText.replace("\u06cc", "\u064a")
                                    .replace("\u06a9", "\u0643")
                    );

                    // Translation and tafsir use the Persian forms of ya and kaf
                    translationFragment.search(
                            searchText.replace("\u064a", "\u06cc")
                                    .replace("\u0643", "\u06a9")
                    );

                    tafsirFragment.search(
                            searchText.replace("\u064a", "\u06cc")
                                    .replace("\u0643", "\u06a9")
                    );

                    // The stored string is the raw input, taken before any letter replacement.
                    ParamStore.storeSearchString(searchInput.getText().toString());
                    handled = true;
                }

                return handled;
            }
        });
    }
}
