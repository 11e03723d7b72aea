/*
 * Shows the Quran in a swipeable pager, one page per unit, where the unit is a sooreh, joz, hezb
 * or mushaf page chosen by the launching intent's "list_ayeh_type" extra. The stored navigation
 * unit (listType) decides the page count, the arguments each ViewSoorehFragment gets, the index
 * mirroring and the action-bar title. The pager is laid out right-to-left, so pager position p
 * holds unit count - p (for example sooreh 114 - p), and every jump, title and saved page converts
 * with that formula. It also starts ayeh audio through the media controller, stops playback on
 * back, and records the last mushaf page read when stopped.
 */
package com.jalvirex.myquran.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.TextView;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jalvirex.myquran.AppConfig;
import com.jalvirex.myquran.MediaPlayerService;
import com.jalvirex.myquran.MyQuranApplication;
import com.jalvirex.myquran.R;
import com.jalvirex.myquran.Settings;
import com.jalvirex.myquran.adapters.MediaControllerView;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.constants.PrefKey;
import com.jalvirex.myquran.constants.QuranEnums;
import com.jalvirex.myquran.database.model.Ayeh;
import com.jalvirex.myquran.database.model.Sooreh;
import com.jalvirex.myquran.database.query.DatabaseQueries;
import com.jalvirex.myquran.fragments.ViewSoorehFragment;
import com.jalvirex.myquran.util.AppUtils;
import com.jalvirex.myquran.util.ArabicText;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class ActViewSooreh extends ActBaseNoDrawer {

    /**
     * Set from the intent only in sooreh mode; the pager's starting position is 114 - soorehId.
     */
    int soorehId = 1;
    String soorehName = "";
    int pageNumber;
    int jozId, hezbId;
    /**
     * Ayeh to pass to every sooreh fragment as "ayeh_id"; it is 0 when the intent has none.
     */
    int ayehId;
    private MediaControllerView mediaController;
    JazzyViewPager pager;
    SoorehPagerAdapter pagerAdapter;
    public View shareButton;
    /**
     * Read from the intent in onCreate. Until then it is null, so getCount returns 0 and getItem,
     * instantiateItem and updateTitle match no branch.
     */
    private QuranEnums.NavigationUnit listType;
    /**
     * Overwritten on each getItem call, so it holds the most recently built fragment, which need
     * not be the visible one.
     */
    ViewSoorehFragment lastCreatedFragment;
    /**
     * Passed on to sooreh fragments only when it is non-null and not empty.
     */
    private String searchString = "";

    /**
     * Fragments call this to jump to a unit by its 1-based number; each listener converts that
     * number to a mirrored pager position.
     */
    public interface ViewSoorehCallback {
        public void onSelect(int position);
    }

    /**
     * Requires the custom header set up by setupActionBar, because it looks up txtTitle inside the
     * action bar's custom view.
     */
    private void setCustomTitle(String text) {
        ActionBar actionBar = getSupportActionBar();
        TextView titleView = ((TextView) actionBar.getCustomView().findViewById(R.id.txtTitle));
        titleView.setText(text);
    }

    private ViewSoorehCallback pageJumpListener = new ViewSoorehCallback() {
        @Override
        public void onSelect(int page) {
            // Page p sits at position 604 - p; for example page 1 is position 603, the rightmost
            // item.
            pager.setCurrentItem(604 - page);
        }
    };

    private ViewSoorehCallback jozJumpListener = new ViewSoorehCallback() {
        @Override
        public void onSelect(int joz) {
            // Joz j sits at position 30 - j, so joz 30 is position 0.
            pager.setCurrentItem(30 - joz);
        }
    };

    private ViewSoorehCallback hezbJumpListener = new ViewSoorehCallback() {
        @Override
        public void onSelect(int hezb) {
            // Hezb h sits at position 120 - h.
            pager.setCurrentItem(120 - hezb);
        }
    };

    /**
     * Rebuilds the title from the current position using the same mirroring, so it stays right
     * after swipes and jumps. Sooreh names come from the database, and other units show a label
     * with the number in Arabic digits.
     */
    private void updateTitle() {
        String title = "";
        if (listType == QuranEnums.NavigationUnit.SOOREH) {
            // Position 0 is sooreh 114 and position 113 is sooreh 1.
            Sooreh sooreh = DatabaseQueries.getSooreh(114 - pager.getCurrentItem());
            title = sooreh.getName();
        } else if (listType == QuranEnums.NavigationUnit.JOZ) {
            title = getString(R.string.joz) + " " + ArabicText.toArabicDigits(Integer.toString(30 - pager.getCurrentItem()));
        } else if (listType == QuranEnums.NavigationUnit.HEZB) {
            title = getString(R.string.hezb) + " " + ArabicText.toArabicDigits(Integer.toString(120 - pager.getCurrentItem()));
        } else if (listType == QuranEnums.NavigationUnit.PAGE) {
            title = getString(R.string.page) + " " + ArabicText.toArabicDigits(Integer.toString(604 - pager.getCurrentItem()));
        }
        setCustomTitle(title);
    }

    /**
     * Replaces the default title with the matn_header layout in the Yekan font and hides the home
     * icon and the standard title.
     */
    private void setupActionBar(String title) {

        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.matn_header);
        TextView titleView = ((TextView) actionBar.getCustomView().findViewById(R.id.txtTitle));
        titleView.setTypeface(ArabicText.getFont(FontFace.YEKAN));
        titleView.setText(title);

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    private class SoorehPagerAdapter extends FragmentPagerAdapter {

        public SoorehPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Unit counts: 114 soorehs, 30 joz, 120 hezb, 604 pages, or 0 while no unit is set.
            return (listType == QuranEnums.NavigationUnit.SOOREH ? 114 :
                    (listType == QuranEnums.NavigationUnit.JOZ ? 30 : (
                            listType == QuranEnums.NavigationUnit.HEZB ? 120 :
                                    (
                                            listType == QuranEnums.NavigationUnit.PAGE ? 604 : 0))));
        }

        @Override
        public Fragment getItem(int i) {
            // Receives the already-mirrored index from instantiateItem, so i is 0-based in reading
            // order and the fragment gets unit number i + 1.
            lastCreatedFragment = new ViewSoorehFragment();
            Bundle args = new Bundle();
            if (listType == QuranEnums.NavigationUnit.SOOREH) {
                args.putInt("sooreh_id", i + 1);
                args.putInt("ayeh_id", ayehId);

                if(searchString != null && !searchString.equals(""))
                    args.putString("search_string", searchString);
            } else if (listType == QuranEnums.NavigationUnit.JOZ) {
                args.putInt("joz_id", i + 1);
                // Only the joz, hezb and page fragments get a jump callback; sooreh fragments get
                // none.
                lastCreatedFragment.setCallback(jozJumpListener);
            } else if (listType == QuranEnums.NavigationUnit.HEZB) {
                args.putInt("hezb_id", i + 1);
                lastCreatedFragment.setCallback(hezbJumpListener);
            } else if (listType == QuranEnums.NavigationUnit.PAGE) {
                args.putInt("page_number", i + 1);
                lastCreatedFragment.setCallback(pageJumpListener);
            }
            // The enum goes in as its ordinal, so the fragment has to map it back with
            // NavigationUnit.values().
            args.putInt("list_ayeh_type", listType.ordinal());

            lastCreatedFragment.setArguments(args);
            return lastCreatedFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }


        // Items are laid out right-to-left, so the positions are mirrored.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = null;
            if (listType == QuranEnums.NavigationUnit.SOOREH) {
                // Pager position 0 maps to item 113, so the last sooreh sits at the left end.
                // FragmentPagerAdapter stores the fragment under the mirrored index.
                obj = super.instantiateItem(container, 113 - position);
            } else if (listType == QuranEnums.NavigationUnit.JOZ) {
                obj = super.instantiateItem(container, 29 - position);
            } else if (listType == QuranEnums.NavigationUnit.HEZB) {
                obj = super.instantiateItem(container, 119 - position);
            } else if (listType == QuranEnums.NavigationUnit.PAGE) {
                obj = super.instantiateItem(container, 603 - position);
            }
            // JazzyViewPager is handed the object under the unmirrored pager position so its
            // transition effect finds the page actually at that position.
            pager.setObjectForPosition(obj, position);
            return obj;
        }
    }

    /**
     * isTranslation chooses between the translation-missing and audio-missing messages. The second
     * button opens ActDownloadCenter.
     */
    private void showFileMissingDialog(boolean isTranslation) {

        AppUtils.showTwoButtonDialog(ActViewSooreh.this, R.string.file_not_exists, isTranslation ? R.string.translation_file_not_exists : R.string.audio_file_not_exists, R.string.ok, R.string.goto_download_center, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(ActViewSooreh.this, ActDownloadCenter.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the audio path as the tartil content directory plus a reciter or translation folder
     * plus the sooreh id padded to three digits. For example, sooreh 2 gives ".../<folder>/002",
     * and Locale.US keeps those digits ASCII. The "text_translation" type needs both the
     * recitation file and the translation file.
     */
    public void playAyeh(Sooreh sooreh, int position, ListView lv, List<Ayeh> ayehs) {

        String audioType = Settings.getAudioType();
        String fileName = "";
        String translateFilePath = "";

        // For an audio type that none of these branches match, fileName stays empty and the
        // missing-file dialog is shown.
        if (audioType.equals("text")) {
            fileName = AppConfig.getInstance().getContentDirectory(AppConfig.ContentType.TARTIL) + Settings.getGhari() + "/" + String.format(Locale.US, "%03d", sooreh.getId());
        } else if (audioType.equals("translation")) {
            fileName = AppConfig.getInstance().getContentDirectory(AppConfig.ContentType.TARTIL) + Settings.getAudioTranslationType() + "/" + String.format(Locale.US, "%03d", sooreh.getId());
        } else if (audioType.equals("text_translation")) {
            fileName = AppConfig.getInstance().getContentDirectory(AppConfig.ContentType.TARTIL) + Settings.getGhari() + "/" + String.format(Locale.US, "%03d", sooreh.getId());
            translateFilePath = AppConfig.getInstance().getContentDirectory(AppConfig.ContentType.TARTIL) + Settings.getAudioTranslationType() + "/" + String.format(Locale.US, "%03d", sooreh.getId());
        }


        File file = new File(fileName);

        if (file.exists()) {
            // The translation file is checked only after the recitation file exists, so the
            // recitation check is reported first.
            if (audioType.equals("text_translation") && !new File(translateFilePath).exists()) {
                showFileMissingDialog(true);
                return;
            }
            mediaController.setVisibility(View.VISIBLE);
            // The sooreh to play is reloaded from the tapped ayeh's own sooreh. The sooreh
            // argument is used only to build the file paths above.
            sooreh = DatabaseQueries.refreshSooreh(ayehs.get(position).getSooreh());

            if (listType == QuranEnums.NavigationUnit.SOOREH) {

                if (sooreh.getId() != 1 && sooreh.getId() != 9) {
                    mediaController.play(fileName, translateFilePath, MediaPlayerService.PlayMode.SPLIT, listType, false, position, ayehs.size(), lv, ayehs);
                } else {
                    mediaController.play(fileName, translateFilePath, MediaPlayerService.PlayMode.SPLIT, listType, false, position, ayehs.size(), lv, ayehs);
                }
            } else {
                mediaController.play(fileName, translateFilePath, MediaPlayerService.PlayMode.SPLIT, listType, false, position, ayehs.size(), lv,ayehs);
            }
        } else {
            showFileMissingDialog(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Playback is stopped before leaving, so audio does not keep going after this screen
        // closes.
        MediaPlayerService mediaService = MyQuranApplication.getMediaService();
        if (mediaService.isPlaying())
            mediaService.stop();
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_view_sooreh);
        setHomeUpEnabled(true);

        mediaController = (MediaControllerView) findViewById(R.id.media_controller);
        mediaController.setSeekbarVisibility(false);

        pagerAdapter = new SoorehPagerAdapter(getSupportFragmentManager());
        pager = (JazzyViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);

        pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Accordion);

        String title = "";

        // The extra is an ordinal of NavigationUnit and must match its declaration order.
        listType = QuranEnums.NavigationUnit.values()[getIntent().getExtras().getInt("list_ayeh_type")];

        if (listType == QuranEnums.NavigationUnit.SOOREH) {
            soorehId = getIntent().getExtras().getInt("sooreh_id");
            soorehName = getIntent().getExtras().getString("sooreh_name");
            ayehId = getIntent().getIntExtra("ayeh_id",0);
            searchString = getIntent().getStringExtra("search_string");
            title = soorehName;
            // The pager adapter was set while listType was still null, so these starting positions
            // are set before the adapter's count is refreshed below.
            pager.setCurrentItem(114 - soorehId);
        } else if (listType == QuranEnums.NavigationUnit.JOZ) {
            jozId = getIntent().getExtras().getInt("joz_id");
            title = getString(R.string.joz) + " " + ArabicText.toArabicDigits(Integer.toString(jozId));
            pager.setCurrentItem(30 - jozId);
        } else if (listType == QuranEnums.NavigationUnit.HEZB) {
            hezbId = getIntent().getExtras().getInt("hezb_id");
            title = getString(R.string.hezb) + " " + ArabicText.toArabicDigits(Integer.toString(hezbId));
            pager.setCurrentItem(120 - hezbId);
        } else if (listType == QuranEnums.NavigationUnit.PAGE) {
            pageNumber = getIntent().getExtras().getInt("page_number");
            // A missing or zero page number opens page 1 (position 603) rather than page 0.
            pageNumber = (pageNumber == 0 ? 1 : pageNumber);
            title = getString(R.string.page) + " " + ArabicText.toArabicDigits(Integer.toString(pageNumber));
            pager.setCurrentItem(604 - pageNumber);
        }


        setupActionBar(title);
        // Makes the pager read getCount again now that listType is known.
        pagerAdapter.notifyDataSetChanged();

        pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The share action's view exists only after the action bar is laid out, so it is
                // looked up on each layout until found. Each ayeh menu builds a new one, so a view
                // left from an ended menu is looked up again.
                if (shareButton == null || !ViewCompat.isAttachedToWindow(shareButton)) {
                    shareButton = findViewById(R.id.action_share);
                }
            }
        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The title is refreshed on every scroll-state change, so it is also updated when
                // a swipe settles on a new page.
                updateTitle();
            }
        });

        // After recreation the saved pager position replaces the one taken from the intent.
        if (savedInstanceState != null) {
            pager.setCurrentItem(savedInstanceState.getInt("item"));
            updateTitle();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the raw mirrored pager position, which onCreate restores as is.
        outState.putInt("item", pager.getCurrentItem());
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Turns the mirrored position back into a page number. For example, position 603 stores
        // page 1 as the last page read.
        if (listType == QuranEnums.NavigationUnit.PAGE)
            AppConfig.getInstance().putIntPref(PrefKey.LAST_PAGE_READ, 604 - pager.getCurrentItem());
    }

}
