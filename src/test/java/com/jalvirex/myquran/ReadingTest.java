/*
 * Robolectric tests, with native graphics, of the reading screen ActViewSooreh and its
 * ViewSoorehFragment pages. Each test starts from ActMain, built by startMain, and gets the
 * reader's intent from clickSura, clickJozHezbRow or clickPageByPage. open then builds the reader
 * from that intent and makes it visible. The pager holds units in reverse, so unit n of count is
 * item count - n, and shownList returns the list of the fragment whose user-visible hint is set.
 * Other helpers long-press rows, act on the contextual menu and the share popup, and touch the
 * circular go-to picker. The translation and ayeh-data files the reader looks for are written as
 * SQLite databases by the test.
 */
package com.jalvirex.myquran;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ActionMenuView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.myquran.activity.ActListFavoriteBookmark;
import com.jalvirex.myquran.activity.ActMain;
import com.jalvirex.myquran.activity.ActSettings;
import com.jalvirex.myquran.activity.ActViewSooreh;
import com.jalvirex.myquran.activity.ActViewSoorehAyehData;
import com.jalvirex.myquran.constants.PrefKey;
import com.jalvirex.myquran.database.model.Ayeh;
import com.jalvirex.myquran.database.query.DatabaseQueries;
import com.jalvirex.myquran.fragments.BookmarkFragment;
import com.jalvirex.myquran.fragments.JozHezbDialogFragment;
import com.jalvirex.myquran.fragments.NumberPickerDialogFragment;
import com.jalvirex.myquran.fragments.SoorehListFragment;
import com.jalvirex.myquran.fragments.ViewSoorehFragment;
import com.jalvirex.myquran.util.ArabicText;
import com.jalvirex.myquran.widgets.HoloCircleSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.jalvirex.myquran.TestData.dialog;
import static com.jalvirex.myquran.TestData.text;
import static com.jalvirex.myquran.TestData.findList;
import static com.jalvirex.myquran.TestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading a sura, joz, hezb or page (activity/ActViewSooreh, fragments/ViewSoorehFragment) opened
 * from the main screen: translations, the ayeh menu, the go-to pickers and the kept position.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingTest {
    /**
     * Built fresh before every test, so each test starts with the main screen on a newly installed
     * database.
     */
    private ActMain main;

    @Before
    public void startApp() throws Exception {
        main = startMain();
    }

    @Test
    public void suraRowOpensThatSuraWithBasmalaNumbersAndSajdeh() throws Exception {
        // clickSura taps the main list's row for sura 32 and returns the intent it started.
        ActViewSooreh read = open(clickSura(main, 32));
        Screens.save(read, "read-sura-32");
        // Pages run in reverse, so sura 32 is item 114 - 32 = 82.
        assertEquals(114 - 32, pager(read).getCurrentItem());
        assertEquals(DatabaseQueries.getSooreh(32).getName(), title(read));
        ListView list = shownList(read);
        // The basmala row comes first, so the list has 30 ayat plus 1 row.
        assertEquals(31, list.getCount()); // basmala row + 30 ayehs
        // The basmala row uses a layout without txtAyeh.
        assertNull(row(list, 0).findViewById(R.id.txtAyeh));
        View ayeh15 = row(list, 15);
        assertEquals(((Ayeh) list.getItemAtPosition(15)).getText(), text(ayeh15, R.id.txtAyeh));
        assertEquals(ArabicText.toArabicDigits("15"), text(ayeh15, R.id.txtAyehNumber));
        // Only 32:15 shows the sajdeh sign. Its neighbour hides it with INVISIBLE rather than
        // GONE, so the row keeps its width.
        assertEquals(View.VISIBLE, ayeh15.findViewById(R.id.imgSajdeh).getVisibility()); // 32:15, obligatory
        assertEquals(View.INVISIBLE, row(list, 14).findViewById(R.id.imgSajdeh).getVisibility());
    }

    @Test
    public void jozHezbAndPageMenusOpenTheirUnit() throws Exception {
        // Menu positions are zero-based, so position 9 is juz 10, at pager item 30 - 10 = 20.
        ActViewSooreh joz = open(clickJozHezbRow(R.id.action_joz, 9));
        assertEquals(30 - 10, pager(joz).getCurrentItem());
        assertEquals(main.getString(R.string.joz) + " " + ArabicText.toArabicDigits("10"), title(joz));
        // Position 18 is hezb 19, at pager item 120 - 19 = 101.
        ActViewSooreh hezb = open(clickJozHezbRow(R.id.action_hezb, 18));
        assertEquals(120 - 19, pager(hezb).getCurrentItem());
        assertEquals(main.getString(R.string.hezb) + " " + ArabicText.toArabicDigits("19"), title(hezb));
        ActViewSooreh page = open(clickPageByPage());
        // Page by page opens at the last page read, and with nothing saved yet that is page 1,
        // item 604 - 1 = 603.
        assertEquals(604 - 1, pager(page).getCurrentItem()); // nothing read yet: page 1
    }

    @Test
    public void translationShowsUnderEachAyehOnlyWhenItsFileExists() throws Exception {
        setPref(R.string.preference_key_translation_language, "en-sahih");
        // With the language set but no file for it, the translation view is GONE.
        assertEquals(View.GONE, row(shownList(open(clickSura(main, 2))), 5).findViewById(R.id.txtTranslation).getVisibility());
        makeTranslationFile();
        ActViewSooreh read = open(clickSura(main, 2));
        Screens.save(read, "read-sura-2-translation");
        TextView translation = row(shownList(read), 5).findViewById(R.id.txtTranslation);
        assertEquals(View.VISIBLE, translation.getVisibility());
        // Row 5 is ayeh 5 because of the basmala row, and the text is the one makeTranslationFile
        // wrote for it.
        assertEquals("Sahih 2:5", translation.getText().toString());
        // Masking out the vertical bits leaves the horizontal gravity, which is left-aligned for
        // an English translation.
        assertEquals(Gravity.LEFT, translation.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK); // en is LTR
    }

    /** Add and remove on the row and in the bookmarks tab; one set in a joz belongs to the ayeh's own sura. */
    @Test
    public void longPressBookmarksAndTheBookmarksTabListsThem() throws Exception {
        ActViewSooreh read = open(clickSura(main, 36));
        ListView list = shownList(read);
        // longPress scrolls row 3 (ayeh 36:3) on screen and opens the contextual menu for it.
        longPress(list, 3);
        Screens.save(read, "read-ayeh-menu");
        // An ayeh with no bookmark only offers adding one. After it is added, a new menu only
        // offers removal.
        assertNull(actionMenu(read).findItem(R.id.action_remove_from_bookmark));
        actionMenu(read).performIdentifierAction(R.id.action_add_to_bookmark, 0);
        idle();
        // The row view is looked up by child index, the position minus the first visible position,
        // after the list has been scrolled.
        assertEquals(View.VISIBLE, list.getChildAt(3 - list.getFirstVisiblePosition()).findViewById(R.id.imgBookmark).getVisibility());
        // bookmarksTab builds a new tabs screen, so its list is read from the database now.
        assertEquals(bookmarkTitle(36, 3), text(bookmarksTab().getAdapter().getView(0, null, null), R.id.txtSoorehName));
        longPress(list, 3); // a new menu: now it offers removal
        assertNull(actionMenu(read).findItem(R.id.action_add_to_bookmark));
        actionMenu(read).performIdentifierAction(R.id.action_remove_from_bookmark, 0);
        idle();
        assertEquals(View.GONE, list.getChildAt(3 - list.getFirstVisiblePosition()).findViewById(R.id.imgBookmark).getVisibility());
        assertEquals(0, bookmarksTab().getAdapter().getCount());

        // Position 1 is juz 2. It starts mid-sura at 2:142, so its row 0 is that ayeh, with no
        // basmala row.
        ActViewSooreh joz = open(clickJozHezbRow(R.id.action_joz, 1)); // joz 2 opens on 2:142
        longPress(shownList(joz), 0);
        actionMenu(joz).performIdentifierAction(R.id.action_add_to_bookmark, 0);
        // The bookmark is stored with the ayeh's own sura and number, so sura 2's row 142 shows
        // the flag.
        assertEquals(View.VISIBLE, row(shownList(open(clickSura(main, 2))), 142).findViewById(R.id.imgBookmark).getVisibility());
        assertEquals(bookmarkTitle(2, 142), text(bookmarksTab().getAdapter().getView(0, null, null), R.id.txtSoorehName));
    }

    @Test
    public void longPressSharesAyehTranslationOrBothAndOpensAyehData() throws Exception {
        makeTranslationFile();
        setPref(R.string.preference_key_translation_language, "en-sahih");
        ActViewSooreh read = open(clickSura(main, 36));
        ListView list = shownList(read);
        Ayeh ayeh = (Ayeh) list.getItemAtPosition(3);
        // The share text starts with the sura name and the ayeh number in Western digits, then a
        // line break.
        String header = DatabaseQueries.getSooreh(36).getName() + " ، 3\n";
        // Makes sure ayeh 36:3 has harakat, so the two answers to the harakat question give
        // different text.
        assertTrue(ayeh.getText().contains("\u064e")); // fatha to remove
        assertEquals(header + ArabicText.removeHarakat(ayeh.getText()), share(read, list, 3, R.id.mnuShareAyeh, true));
        assertEquals(header + ayeh.getText(), share(read, list, 3, R.id.mnuShareAyeh, false));
        // Sharing only the translation asks no harakat question, so null is passed and no dialog
        // is answered.
        assertEquals(header + "Sahih 36:3", share(read, list, 3, R.id.mnuShareTarjomeh, null));
        assertEquals(header + ayeh.getText() + "\nSahih 36:3", share(read, list, 3, R.id.mnuShareAyehTarjomeh, false));
        // the basmala row has no translation view: an empty translation
        assertEquals(DatabaseQueries.getSooreh(36).getName() + " ، 0\n", share(read, list, 0, R.id.mnuShareTarjomeh, null));

        longPress(list, 3);
        // Without the ayeh-data file, the menu action offers a download instead of opening the
        // data screen.
        actionMenu(read).performIdentifierAction(R.id.action_show_data, 0); // data not downloaded: offered
        idle();
        assertEquals(main.getString(R.string.download_sooreh_data_alert), text(dialog().getWindow().getDecorView(), android.R.id.message));
        // Declining the download starts nothing, so the next started activity below is the data
        // screen.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        makeAyehDataFile(ayeh.getId());
        actionMenu(read).performIdentifierAction(R.id.action_show_data, 0);
        Intent data = shadowOf(read).getNextStartedActivity();
        assertEquals(ActViewSoorehAyehData.class.getName(), data.getComponent().getClassName());
        // The data screen gets the ayeh's serial id, not its number in the sura.
        assertEquals(ayeh.getId(), data.getIntExtra("ayeh_id", 0));
        Robolectric.buildActivity(ActViewSoorehAyehData.class, data).setup();
    }

    @Test
    public void optionsMenuOpensSettingsAndGoesToThePickedAyehOrJoz() throws Exception {
        ActViewSooreh read = open(clickSura(main, 36));
        shadowOf(read).clickMenuItem(R.id.action_goto_settings);
        assertEquals(ActSettings.class.getName(), shadowOf(read).getNextStartedActivity().getComponent().getClassName());
        shadowOf(read).clickMenuItem(R.id.action_goto_ayeh);
        // pickAtBottom touches the ring at its bottom and presses OK. For 83 ayat that gives 41.
        assertEquals(41, pickAtBottom(read)); // 83 ayehs: half way round is 41
        assertEquals(41, shownList(read).getFirstVisiblePosition()); // row 41 = ayeh 41 after the basmala row

        // Position 0 is juz 1, and its pager then goes to the picked juz.
        ActViewSooreh joz = open(clickJozHezbRow(R.id.action_joz, 0));
        shadowOf(joz).clickMenuItem(R.id.action_goto_joz);
        // For 30 juz the bottom of the ring gives 14, and the pager then sits on item 30 - 14 =
        // 16.
        assertEquals(14, pickAtBottom(joz));
        assertEquals(30 - 14, pager(joz).getCurrentItem());
        assertEquals(main.getString(R.string.joz) + " " + ArabicText.toArabicDigits("14"), title(joz));
        // Juz 14 starts at 15:1, so row 0 is sura 15's basmala row and row 1 is its first ayeh.
        assertEquals(DatabaseQueries.getSooreh(15).getStartAyeh(), ((Ayeh) shownList(joz).getItemAtPosition(1)).getId());
    }

    /** Dragged half way round, the picker's ring shows its progress colour up to the thumb and its background colour after it. */
    @Test
    public void pickerRingShowsProgressUpToTheThumb() throws Exception {
        ActViewSooreh read = open(clickSura(main, 36));
        shadowOf(read).clickMenuItem(R.id.action_goto_ayeh);
        HoloCircleSeekBar bar = touchPickerAtBottom(read);
        // Draws the picker into an ARGB bitmap with native graphics, so single pixels on the ring
        // can be read.
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        // Converts the 12dp thumb radius to pixels with the display density, so the sample points
        // fall on the ring's stroke.
        int ring = Math.round(12 * read.getResources().getDisplayMetrics().density); // the ring runs the thumb's radius (12dp) in from the edge
        // The right-hand middle point is a quarter of the way round from the top, before the thumb
        // at half way. It has the progress colour.
        assertEquals(Color.parseColor("#C8E6C9"), drawn.getPixel(bar.getWidth() - ring, bar.getHeight() / 2)); // a quarter round
        // The left-hand middle point is three quarters of the way round, after the thumb. It has
        // the background colour.
        assertEquals(Color.parseColor("#1B5E20"), drawn.getPixel(ring, bar.getHeight() / 2)); // three quarters round
    }

    @Test
    public void readingPositionIsKeptPerSuraAndForPages() throws Exception {
        // The position in sura 36 is saved as row 40.
        shownList(open(clickSura(main, 36))).setSelection(40);
        idle();
        // Scrolling juz 1, which starts in Al-Fatiha, must not change Al-Fatiha's own saved place.
        // The check below shows it stays 0.
        shownList(open(clickJozHezbRow(R.id.action_joz, 0))).setSelection(100); // joz 1 leaves Al-Fatiha's place alone
        idle();
        assertEquals(40, shownList(open(clickSura(main, 36))).getFirstVisiblePosition());
        // The per-sura position is an int pref keyed by the sura's English name.
        assertEquals(0, AppConfig.getInstance().getIntPref(DatabaseQueries.getSooreh(1).getEnglishName()));

        // The controller is kept because the page is only saved once the activity is destroyed.
        ActivityController<ActViewSooreh> pages = Robolectric.buildActivity(ActViewSooreh.class, clickPageByPage()).setup();
        // Item 604 - 50 = 554 is page 50.
        pager(pages.get()).setCurrentItem(604 - 50);
        idle();
        pages.pause().stop().destroy();
        assertEquals(50, AppConfig.getInstance().getIntPref(PrefKey.LAST_PAGE_READ));
        ActViewSooreh again = open(clickPageByPage());
        // Reopening page by page goes back to page 50 and shows it in the title.
        assertEquals(604 - 50, pager(again).getCurrentItem());
        assertEquals(main.getString(R.string.page) + " " + ArabicText.toArabicDigits("50"), title(again));
    }

    /** A unit lists its serial ayeh range with a basmala row before each sura start (none before
     *  sura 9; Al-Fatiha's first ayeh is its basmala row), each ayeh with its own translation. */
    @Test
    public void unitRangesHaveBasmalaRowsAndAlignedTranslations() throws Exception {
        makeTranslationFile();
        setPref(R.string.preference_key_translation_language, "en-sahih");
        // One joz screen is reused; checkUnit moves its pager to each unit in turn.
        ActViewSooreh joz = open(clickJozHezbRow(R.id.action_joz, 0));
        for (int unit : new int[]{1, 10, 30})
            checkUnit(joz, 30, unit, "joz");
        checkUnit(open(clickJozHezbRow(R.id.action_hezb, 0)), 120, 19, "hezb");
        ActViewSooreh page = open(clickPageByPage());
        for (int unit : new int[]{1, 187, 604})
            checkUnit(page, 604, unit, "page");
    }

    /**
     * Builds the expected rows for one unit straight from the database, including the basmala
     * rows, and compares them row by row with the list and its translations.
     */
    private static void checkUnit(ActViewSooreh read, int count, int unit, String table) {
        // Moves without animation so the new page's list exists after one idle.
        pager(read).setCurrentItem(count - unit, false);
        idle();
        // A page covers the serials from its own start up to the next page's start. For the last
        // page there is no next page, so IFNULL supplies the upper bound. Juz and hezb tables give
        // an inclusive start and end.
        String range = table.equals("page")
                ? "id >= (SELECT ayehSerialId FROM page WHERE id = ?1) AND id < IFNULL((SELECT ayehSerialId FROM page WHERE id = ?1 + 1), 6237)"
                : "id BETWEEN (SELECT startAyehId FROM " + table + " WHERE id = ?1) AND (SELECT endAyehId FROM " + table + " WHERE id = ?1)";
        List<int[]> rows = new ArrayList<>(); // {sura, ayeh}; ayeh 0 = basmala row
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConfig.getInstance().getDataPath() + "myquran.db", null, SQLiteDatabase.OPEN_READONLY);
        // The unit number is bound to ?1, which the range text uses once or twice.
        try (Cursor c = db.rawQuery("SELECT soorehId, ayehId FROM ayeh WHERE " + range + " ORDER BY id", new String[]{"" + unit})) {
            while (c.moveToNext()) {
                // A basmala row goes before ayeh 1 of every sura except 9 and 1. For sura 1, ayeh
                // 1 itself is drawn as the basmala row.
                if (c.getInt(1) == 1 && c.getInt(0) != 9 && c.getInt(0) != 1)
                    rows.add(new int[]{c.getInt(0), 0});
                rows.add(new int[]{c.getInt(0), c.getInt(1)});
            }
        }
        db.close();
        ListView list = shownList(read);
        // The row count is checked first, so a missing basmala row fails here rather than as a
        // shifted row later.
        assertEquals(table + " " + unit, rows.size(), list.getCount());
        for (int i = 0; i < rows.size(); i++) {
            int s = rows.get(i)[0], a = rows.get(i)[1];
            String where = table + " " + unit + " row " + i;
            Ayeh ayeh = (Ayeh) list.getItemAtPosition(i);
            assertEquals(where, s + ":" + a, ayeh.getSooreh().getId() + ":" + ayeh.getAyehId());
            View row = row(list, i);
            // A basmala row is either an inserted row (ayeh 0) or 1:1. Neither has an ayeh text
            // view, and neither is checked for a translation.
            boolean besm = a == 0 || s == 1 && a == 1;
            assertEquals(where, besm, row.findViewById(R.id.txtAyeh) == null);
            if (!besm)
                assertEquals(where, "Sahih " + s + ":" + a, text(row, R.id.txtTranslation));
        }
    }

    // ---- driving the screens as a person does ----

    static ActMain startMain() throws Exception {
        // installDatabase runs before the main screen exists, so ActMain opens on the installed
        // database.
        TestData.installDatabase();
        idle(); // the host's service binders arrive, as while the splash shows
        // Granting read storage permission up front keeps a permission prompt from blocking the
        // main screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        idle();
        return main;
    }

    static Intent clickSura(ActMain main, int number) {
        for (Fragment f : TestData.fragments(main))
            if (f instanceof SoorehListFragment) {
                ListView list = f.getView().findViewById(R.id.lstSoorehList);
                // Builds a new row view for sura number (position number - 1) and clicks it. The
                // row's own click handling then starts the reader, without scrolling the list.
                list.getAdapter().getView(number - 1, null, list).performClick();
            }
        return shadowOf(main).getNextStartedActivity();
    }

    private Intent clickJozHezbRow(int menuId, int position) {
        // A RoboMenuItem carrying only the id is enough for the main screen to open the juz or
        // hezb dialog.
        main.onOptionsItemSelected(new RoboMenuItem(menuId));
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof JozHezbDialogFragment) {
                ListView list = f.getView().findViewById(R.id.lstJozHezbList);
                list.getAdapter().getView(position, null, list).performClick();
                ((JozHezbDialogFragment) f).dismiss();
            }
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    private Intent clickPageByPage() {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_page_by_page));
        return shadowOf(main).getNextStartedActivity();
    }

    static ActViewSooreh open(Intent intent) {
        assertEquals(ActViewSooreh.class.getName(), intent.getComponent().getClassName());
        // visible() attaches the window, so the lists lay out and have child views to read.
        ActViewSooreh read = Robolectric.buildActivity(ActViewSooreh.class, intent).setup().visible().get();
        idle();
        return read;
    }

    private static ViewPager pager(ActViewSooreh read) {
        return read.findViewById(R.id.pager);
    }

    private static String title(ActViewSooreh read) {
        return text(read.getSupportActionBar().getCustomView(), R.id.txtTitle);
    }

    static ListView shownList(ActViewSooreh read) {
        // The pager keeps neighbouring pages alive, so the user-visible hint picks the one on
        // screen.
        for (Fragment f : read.getSupportFragmentManager().getFragments())
            if (f instanceof ViewSoorehFragment && f.getUserVisibleHint())
                return f.getView().findViewById(R.id.lstAyeh);
        throw new AssertionError("no list shown");
    }

    static View row(ListView list, int position) {
        // Builds a new view for the position rather than reading one on screen, so a row can be
        // checked without scrolling.
        return list.getAdapter().getView(position, null, list);
    }

    private static void longPress(ListView list, int position) {
        // Scrolling first puts the row on screen, so getChildAt below finds it.
        list.setSelection(position);
        idle();
        // The row's position is also passed as its id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        idle();
    }

    /** The ayeh menu (contextual action bar), as the share action the screen anchors its popup on holds it. */
    private static Menu actionMenu(ActViewSooreh read) {
        // The share button sits in the action mode's ActionMenuView, whose menu holds the
        // contextual items.
        return ((ActionMenuView) read.shareButton.getParent()).getMenu();
    }

    /** Long-presses a row, picks a share item from the popup, answers the harakat question (null: none asked). */
    private static String share(ActViewSooreh read, ListView list, int position, int item, Boolean removeHarakat) {
        longPress(list, position);
        actionMenu(read).performIdentifierAction(R.id.action_share, 0);
        idle();
        ListView popup = null;
        for (View window : WindowManagerGlobal.getInstance().getWindowViews())
            popup = findList(window) != null ? findList(window) : popup; // the last window showing a list
        for (int i = 0; i < popup.getCount(); i++)
            if (((MenuItem) popup.getItemAtPosition(i)).getItemId() == item)
                popup.performItemClick(popup.getChildAt(i), i, i);
        idle();
        if (removeHarakat != null)
            dialog().getButton(removeHarakat ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The chooser's EXTRA_INTENT holds the SEND intent carrying the text.
        Intent send = shadowOf(read).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT); // in the chooser
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Touches the picker's circle at its bottom (half way round from the top) and presses OK. */
    private static int pickAtBottom(ActViewSooreh read) {
        HoloCircleSeekBar bar = touchPickerAtBottom(read);
        long t = SystemClock.uptimeMillis();
        // Lifting the finger at the same point, 20 px above the bottom edge and centred, finishes
        // the drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() - 20, 0));
        // The value is read before OK is pressed.
        int value = bar.getValue();
        bar.getRootView().findViewById(R.id.btnOK).performClick();
        idle();
        return value;
    }

    /** The go-to picker's circle, pressed down at its bottom (half way round from the top). */
    private static HoloCircleSeekBar touchPickerAtBottom(ActViewSooreh read) {
        idle();
        for (Fragment f : read.getSupportFragmentManager().getFragments())
            if (f instanceof NumberPickerDialogFragment) {
                // The picker is found inside the dialog's window, not in the reader's layout.
                HoloCircleSeekBar bar = ((NumberPickerDialogFragment) f).getDialog().findViewById(R.id.numberPicker);
                long t = SystemClock.uptimeMillis();
                // 20 px above the bottom edge at the centre is half way round from the top, the
                // same point used in pickAtBottom.
                bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() - 20, 0));
                return bar;
            }
        throw new AssertionError("no number picker");
    }

    private String bookmarkTitle(int sura, int ayeh) {
        // Puts the sura name before the ayeh label and number, with the number in Arabic-Indic
        // digits.
        return DatabaseQueries.getSooreh(sura).getName() + " " + ArabicText.toArabicDigits(main.getString(R.string.ayeh) + " " + ayeh);
    }

    private static ListView bookmarksTab() {
        // A new screen on each call, so it always lists what is stored at that moment.
        ActListFavoriteBookmark tabs = Robolectric.buildActivity(ActListFavoriteBookmark.class).setup().get();
        idle();
        for (Fragment f : tabs.getSupportFragmentManager().getFragments())
            if (f instanceof BookmarkFragment)
                return f.getView().findViewById(R.id.lstBookmark);
        throw new AssertionError("no bookmarks tab");
    }

    // ---- what the device holds ----

    private static void setPref(int key, String value) {
        // commit writes the preference synchronously, so a reader opened next sees it.
        android.preference.PreferenceManager.getDefaultSharedPreferences(MyQuranApplication.getAppContext()).edit()
                .putString(MyQuranApplication.getAppContext().getString(key), value).commit();
    }

    /** en-sahih.trn as TranslationLoader reads it (table translation, id = ayeh serial), text "Sahih s:a". */
    static void makeTranslationFile() {
        File file = new File(AppConfig.getInstance().getTranslationPath(), "en-sahih.trn");
        file.getParentFile().mkdirs();
        SQLiteDatabase trn = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The id column is the ayeh serial, so each translation row lines up with the same id in
        // the app's ayeh table.
        trn.execSQL("CREATE TABLE `translation` (`id` INTEGER PRIMARY KEY, `soorehId` INTEGER, `ayehId` INTEGER, `text` VARCHAR)");
        // Attaching the app database lets a single INSERT … SELECT fill one row per ayeh.
        trn.execSQL("ATTACH DATABASE ? AS q", new Object[]{AppConfig.getInstance().getDataPath() + "myquran.db"});
        trn.execSQL("INSERT INTO translation SELECT id, soorehId, ayehId, 'Sahih ' || soorehId || ':' || ayehId FROM q.ayeh");
        trn.close();
    }

    /** soorehayeh.trn with one ayehdata row, over the 1 MB the app takes as downloaded. */
    private static void makeAyehDataFile(int ayehSerial) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(AppConfig.getInstance().getSoorehayehFilePath()), null);
        db.execSQL("CREATE TABLE `ayehdata` (`ayehId` INTEGER PRIMARY KEY, `manabe` VARCHAR, `panevis` VARCHAR, `shanNozool` VARCHAR)");
        db.execSQL("INSERT INTO ayehdata VALUES (?,?,?,?)", new Object[]{ayehSerial, "منبع", "پانویس", "شأن نزول"});
        db.execSQL("CREATE TABLE filler (b BLOB)");
        // The blob is 1100 × 1024 = 1,126,400 bytes, which takes the file over 1 MB (1,048,576
        // bytes).
        db.execSQL("INSERT INTO filler VALUES (?)", new Object[]{new byte[1100 * 1024]});
        db.close();
    }

}
