/*
 * Hosts a seven-tab download screen: a ViewPager fed by DownloadCenterTabAdapter, with a
 * SmartTabLayout strip above it and a floating button that opens SuggestDialog. The adapter maps
 * each position to a fragment. For the tafsir tab and the two gheraat tabs it passes arguments
 * that mark the fragment for downloading and choose video or audio. onCreate wires the pager,
 * styles the tab titles and opens on the last tab. It then asks for storage read permission, and
 * the answer comes back through onRequestPermissionsResult under request code 1.
 */
package com.jalvirex.myquran.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.constants.QuranEnums;
import com.jalvirex.myquran.fragments.DownloadTranslationFragment;
import com.jalvirex.myquran.fragments.GheraatFragment;
import com.jalvirex.myquran.fragments.GooyaFragment;
import com.jalvirex.myquran.fragments.LearningFragment;
import com.jalvirex.myquran.fragments.SuggestDialog;
import com.jalvirex.myquran.fragments.TafsirDownloadFragment;
import com.jalvirex.myquran.fragments.TartilFragment;
import com.jalvirex.myquran.util.ArabicText;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class ActDownloadCenter extends ActBaseNoDrawer {
    ViewPager pager;
    FloatingActionButton suggestButton;
    DownloadCenterTabAdapter tabAdapter;

    /**
     * Asks only when READ_EXTERNAL_STORAGE is not yet granted. Request code 1 is the value
     * onRequestPermissionsResult switches on, so the two must stay equal.
     */
    @TargetApi(23)
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_download_center);
        setTitle(getString(R.string.downlad_center));
        setHomeUpEnabled(true);

        pager = (ViewPager) findViewById(R.id.pager);
        suggestButton = (FloatingActionButton) findViewById(R.id.btnSuggest);
        tabAdapter = new DownloadCenterTabAdapter(getSupportFragmentManager());

        pager.setAdapter(tabAdapter);
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.tabs);
        viewPagerTab.setViewPager(pager);

        // Converts a 4 dp gap between pages to pixels for this display, e.g. 8 px at a density of
        // 2.0; the int cast drops any fraction.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // getTabAt is called for indexes 0 to 6, which matches getCount returning 7. The tab views
        // exist only after setViewPager, and each is cast to TextView. Removing a tab would leave
        // an index here with no tab behind it.
        Typeface yekanFont = ArabicText.getFont(FontFace.YEKAN);
        ((TextView) viewPagerTab.getTabAt(0)).setTypeface(yekanFont);
        ((TextView) viewPagerTab.getTabAt(1)).setTypeface(yekanFont);
        ((TextView) viewPagerTab.getTabAt(2)).setTypeface(yekanFont);
        ((TextView) viewPagerTab.getTabAt(3)).setTypeface(yekanFont);
        ((TextView) viewPagerTab.getTabAt(4)).setTypeface(yekanFont);
        ((TextView) viewPagerTab.getTabAt(5)).setTypeface(yekanFont);
        ((TextView) viewPagerTab.getTabAt(6)).setTypeface(yekanFont);

        // Opens on position 6, the tartil tab, because the index is derived from getCount rather
        // than fixed.
        pager.setCurrentItem(tabAdapter.getCount() - 1);
        suggestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click shows a new SuggestDialog through the support fragment manager with
                // an empty tag.
                new SuggestDialog().show(getSupportFragmentManager(), "");
            }
        });

        requestStoragePermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 1 is handled. A granted result does nothing further, while a denial
        // shows a long warning Toast.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                    Toast.makeText(this, "دسترسی داده نشد. امکان دریافت محتوا وجود نخواهد داشت", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Builds tab fragments on demand. FragmentPagerAdapter calls getItem only for a position whose
     * fragment is not already held by the fragment manager, and getPageTitle supplies the strip's
     * labels.
     */
    public class DownloadCenterTabAdapter extends FragmentPagerAdapter {
        public DownloadCenterTabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return 7;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are upper-cased with the default locale; a position outside 0 to 6 returns
            // null.
            String title = null;

            switch (position) {
                case 0:
                    title = getString(R.string.amoozesh).toUpperCase();
                    break;

                case 1:
                    title = getString(R.string.quran_tafsir).toUpperCase();
                    break;

                case 2:
                    title = getString(R.string.translation).toUpperCase();
                    break;

                case 3:
                    title = getString(R.string.gheraat_tasviri).toUpperCase();
                    break;

                case 4:
                    title = getString(R.string.gheraat_soti).toUpperCase();
                    break;

                case 5:
                    title = getString(R.string.gooya).toUpperCase();
                    break;

                case 6:
                    title = getString(R.string.tartil).toUpperCase();
                    break;
            }

            return title;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // A new Bundle is made on every call but attached only for positions 1, 3 and 4. All
            // three get download_play_type DOWNLOAD. Position 3 also gets gheraat_type VIDEO, and
            // position 4 gets AUDIO. Positions outside 0 to 6 return null.
            Bundle fragData = new Bundle();

            switch (position) {
                case 0:
                    fragment = new LearningFragment();
                    break;

                case 1:
                    fragment = new TafsirDownloadFragment();
                    fragData.putSerializable("download_play_type", QuranEnums.MediaAction.DOWNLOAD);
                    fragment.setArguments(fragData);
                    break;

                case 2:
                    fragment = new DownloadTranslationFragment();
                    break;

                case 3:
                    fragment = new GheraatFragment();
                    fragData.putSerializable("gheraat_type", GheraatFragment.GheraatType.VIDEO);
                    fragData.putSerializable("download_play_type", QuranEnums.MediaAction.DOWNLOAD);
                    fragment.setArguments(fragData);
                    break;

                case 4:
                    fragment = new GheraatFragment();
                    fragData.putSerializable("gheraat_type", GheraatFragment.GheraatType.AUDIO);
                    fragData.putSerializable("download_play_type", QuranEnums.MediaAction.DOWNLOAD);
                    fragment.setArguments(fragData);
                    break;

                case 5:
                    fragment = new GooyaFragment();
                    break;

                case 6:
                    fragment = new TartilFragment();
                    break;
            }

            return fragment;
        }
    }
}
