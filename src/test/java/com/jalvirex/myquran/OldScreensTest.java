/*
 * Robolectric tests that drive the older screens in the root package the way a user would. Each
 * test either lets ActMain copy the database or writes it itself with installOldDatabase, then
 * starts screens through start, which builds an activity, runs its lifecycle up to resumed and
 * idles the main looper. Intents taken from shadowOf(activity).getNextStartedActivity() are passed
 * to the next start, so each screen opens the next one as it does in the app. count and exec open
 * the same "myquran" file in the app's database folder that installOldDatabase writes, so the
 * tests can check what a screen stored. Free space comes from ShadowStatFs, and DownloadManager
 * destinations come from the LegacyStorageRequest shadow.
 */
package com.jalvirex.myquran;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalvirex.myquran.util.ArabicText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import static com.jalvirex.myquran.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older version's screens in the root package, each started by an explicit intent (the ones
 * the old screens build where they start each other). Their database "myquran" is the asset as
 * the old ActMain copies it.
 */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {
    /**
     * The Robolectric application: it gives the database path for "myquran", the assets and the
     * context for the explicit intents built when start gets null.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void oldMainCopiesTheDatabaseWhereThereIsRoomThenOpensTheSuraGrid() throws Exception {
        // ShadowStatFs counts blocks of 4096 bytes, so 25600 blocks is 104,857,600 bytes, or 100
        // MB, all free and available. External storage has no stats registered here, so it reports
        // no room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 25600, 25600, 25600); // 100 MB inside, none outside
        start(ActMain.class, null);
        // The chooser shows the internal free size in Arabic-Indic digits, so the expected text
        // uses digits to convert "100" the same way.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("حافظه داخلی : " + digits("100") + " مگابایت"));
        // The positive button picks external storage, which has no registered space. The copy is
        // refused with a toast, and the dialog is not dismissed.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("فضای حافظه خارجی کافی نیست", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the chooser stays for another pick

        // A second ActMain is built from scratch. Because nothing was copied, it shows the storage
        // chooser again.
        ActMain main = start(ActMain.class, null); // the chooser again, as nothing was copied
        // The negative button picks internal storage, which has the 100 MB registered above. The
        // copy and the launch of the grid run off the main thread, so the test polls with waitFor.
        press(AlertDialog.BUTTON_NEGATIVE);
        // A one-element array lets the lambda keep the intent it sees. getNextStartedActivity
        // removes the intent it returns, so a second call would not return it again.
        final Intent[] toGrid = new Intent[1];
        TestData.waitFor(() -> (toGrid[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(ActMainGrid.class.getName(), toGrid[0].getComponent().getClassName());
        // ActMain is only checked as finishing after the grid intent has been seen, because the
        // background thread finishes it just after starting the grid.
        TestData.waitFor(main::isFinishing); // the launcher thread finishes ActMain just after it starts the grid
        // The grid is started from the captured intent, as ActMain starts it, and the database it
        // reads is the one just copied to internal storage.
        GridView suras = start(ActMainGrid.class, toGrid[0]).findViewById(R.id.grdList);
        assertEquals(114, suras.getAdapter().getCount());
    }

    @Test
    public void oldMainReportsACopyThatFails() throws Exception {
        // This time external storage has the same 100 MB, so the space check passes and the copy
        // is tried there.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 25600, 25600, 25600);
        // Creating ".../myquran/x" leaves a directory at the exact path where the copied file
        // would go, so writing the database file there fails.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MyQuran/data/myquran/x").mkdirs()); // a folder where the copy goes
        ActMain main = start(ActMain.class, null);
        // The positive button picks external storage, the location where the copy will fail.
        press(AlertDialog.BUTTON_POSITIVE);
        // The next screen is still started after the failed copy. Waiting for it ensures the
        // background work, and so the toast, has finished.
        TestData.waitFor(() -> shadowOf(main).getNextStartedActivity() != null);
        // The failure toast names the destination folder, which the test checks only as a
        // substring.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("MyQuran/data/myquran"));
    }

    @Test
    public void suraGridShowsDetailsTogglesFavouriteAndOpensTheReader() throws Exception {
        // Writes the asset straight to internal storage, so the grid opens without going through
        // ActMain's chooser.
        installOldDatabase();
        ActMainGrid grid = start(ActMainGrid.class, null);
        GridView cells = grid.findViewById(R.id.grdList);
        // The column count depends on how the grid is laid out in the test display. The indexes
        // below are computed from it and not fixed.
        int cols = cells.getNumColumns();
        // In the first row the items run right to left, so sura 1 is the last item of that row
        // (cols - 1) and sura 2 is the item just before it (cols - 2).
        assertEquals("الفاتحة", cells.getAdapter().getItem(cols - 1)); // each row runs right to left
        // Child index equals adapter position here, because the grid has not been scrolled and its
        // first visible position is 0.
        View baqara = cells.getChildAt(cols - 2);
        assertEquals(digits("2"), text(baqara, R.id.lblSoorehNumber));

        // Sends real touch events held past the long-press timeout, so the grid's own gesture
        // handling decides between a long press and a tap.
        longPress(cells, cols - 2);
        assertNull(shadowOf(grid).getNextStartedActivity()); // the press is not also a tap
        Dialog details = ShadowDialog.getLatestDialog();
        // The details dialog shows the name, the ayat count in Arabic-Indic digits and the type on
        // three lines separated by \n. The test reads it from the dialog's content view.
        assertEquals("نام سوره : البقرة\nتعداد آيات : " + digits("286") + "\nنوع : مدني", text(details.findViewById(android.R.id.content), R.id.lblMoshakhasat));
        ToggleButton favourite = details.findViewById(R.id.toggleFavorite);
        // The first click adds a tblFavorite row for sura 2, and the second click deletes it
        // again. count reads the table directly after each click.
        favourite.performClick();
        assertEquals(1, count("SELECT * FROM tblFavorite WHERE IDSooreh=2"));
        favourite.performClick();
        assertEquals(0, count("SELECT * FROM tblFavorite"));

        // Tapping the same cell starts the reader, and SoorehID is passed as a string, not an int.
        cells.performItemClick(baqara, cols - 2, 0);
        assertEquals("2", shadowOf(grid).getNextStartedActivity().getStringExtra("SoorehID"));
    }

    @Test
    public void juzGridOpensTheReaderAtTheJuzStart() throws Exception {
        installOldDatabase();
        ActListSooreh juz = start(ActListSooreh.class, null);
        GridView cells = juz.findViewById(R.id.grdListJoz);
        // indexOf finds the cell by its label, so the test does not depend on where juz 11 sits in
        // the grid.
        cells.performItemClick(null, indexOf(cells.getAdapter(), "جزء " + digits("11")), 0);
        Intent toReader = shadowOf(juz).getNextStartedActivity();
        assertEquals("11", toReader.getStringExtra("JozID"));

        ActViewMatn reader = start(ActViewMatn.class, toReader);
        // The reader's header shows the sura the juz starts in, sura 9.
        assertEquals("التوبة", text(reader.findViewById(android.R.id.content), R.id.txtTopSoorehName));
        ListView rows = reader.findViewById(R.id.lstAyat);
        // Row index is ayeh minus one because sura 9 has no basmala row. So 9:93 is row 92.
        assertEquals(92, rows.getFirstVisiblePosition()); // 9:93: sura 9 has no besm row
        // The row text ends with the ayeh number in Arabic-Indic digits between the ornate
        // parentheses U+FD3F and U+FD3E.
        assertTrue(((String) rows.getAdapter().getItem(92)).endsWith("\ufd3f" + digits("93") + "\ufd3e"));
    }

    @Test
    public void favouritesTabListsOpensAndDeletesFavourites() throws Exception {
        installOldDatabase();
        // Two favourites, suras 2 and 9, are inserted before the tabs screen reads the table.
        exec("INSERT INTO tblFavorite (IDSooreh) VALUES (2), (9)");
        TabHost tabs = start(ActBookFav.class, null).getTabHost();
        assertEquals("ActFavorite", tabs.getCurrentTabTag());
        // The bookmark tab's content is an intent for ActBookmark, read from the tab spec without
        // starting that tab.
        assertEquals(ActBookmark.class.getName(), shadowOf(shadowOf(tabs).getSpecByTag("ActBookmark")).getContentAsIntent().getComponent().getClassName());

        // The favourites screen is started with the tab's own intent, as TabHost would start it.
        ActFavorite favourites = start(ActFavorite.class, shadowOf(shadowOf(tabs).getSpecByTag("ActFavorite")).getContentAsIntent());
        GridView cells = favourites.findViewById(R.id.grdListFavorite);
        // The second cell is sura 9, so the favourites are listed in sura order from the rows
        // inserted above.
        assertEquals("التوبة", text(cells.getChildAt(1), R.id.lblSoorehName));
        assertEquals(digits("9"), text(cells.getChildAt(1), R.id.lblSoorehNumber));
        cells.performItemClick(cells.getChildAt(1), 1, 0);
        assertEquals("9", shadowOf(favourites).getNextStartedActivity().getStringExtra("SoorehID"));

        // The long-click listener is called directly on the first cell (sura 2), with no touch
        // events.
        cells.getOnItemLongClickListener().onItemLongClick(cells, cells.getChildAt(0), 0, 0);
        // The negative button confirms the deletion here, as the checks that follow show.
        press(AlertDialog.BUTTON_NEGATIVE);
        // Only sura 9 is left. The adapter is refreshed from the table, and the remaining
        // favourite moves to the first cell.
        assertEquals(1, cells.getAdapter().getCount());
        assertEquals("التوبة", text(cells.getChildAt(0), R.id.lblSoorehName));
        assertEquals(0, count("SELECT * FROM tblFavorite WHERE IDSooreh=2"));
    }

    @Test
    public void favouriteDeletedInAScrolledGridIsTheOneRemoved() throws Exception {
        installOldDatabase();
        // All 114 suras become favourites, so the grid needs scrolling to reach the last one.
        exec("INSERT INTO tblFavorite (IDSooreh) SELECT shomareh FROM tblSooreh");
        ActFavorite favourites = start(ActFavorite.class, null);
        GridView cells = favourites.findViewById(R.id.grdListFavorite);
        // Scrolling to position 113 and letting the layout settle makes the first visible position
        // greater than zero. longPress then has to turn the position into a child index.
        cells.setSelection(113);
        settle();
        longPress(cells, 113); // الناس
        assertNull(shadowOf(favourites).getNextStartedActivity()); // the press is not also a tap
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(113, cells.getAdapter().getCount());
        // The row removed is sura 114, the one under the finger. Using child index 113 directly
        // would have picked a different cell or none.
        assertEquals(0, count("SELECT * FROM tblFavorite WHERE IDSooreh=114"));
        assertEquals(113, count("SELECT * FROM tblFavorite"));
    }

    @Test
    public void readerBookmarkIsListedOpensAtItsAyehAndIsDeleted() throws Exception {
        installOldDatabase();
        // Sura 9 has no basmala row, so row n is ayeh n + 1.
        ListView rows = start(ActViewMatn.class, new Intent(context, ActViewMatn.class).putExtra("SoorehID", "9")).findViewById(R.id.lstAyat);
        // Row 1 is 9:2. longClick calls the listener without touch events, and that opens the ayeh
        // dialog with the bookmark toggle.
        longClick(rows, 1); // 9:2
        ((ToggleButton) ShadowDialog.getLatestDialog().findViewById(R.id.btnSetBookmark)).performClick();
        // Scrolling to row 60 and back makes the list recycle its row views. The bookmark flag
        // must be set again from the stored bookmark, not left over in an old view.
        rows.setSelection(60);
        settle();
        rows.setSelection(0); // the row drawn anew keeps its flag
        settle();
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.imgBookmarkFlag).getVisibility());

        ActBookmark bookmarks = start(ActBookmark.class, null);
        GridView cells = bookmarks.findViewById(R.id.grdListBookmark);
        // The only bookmark fills the first cell of the bookmarks grid.
        View cell = cells.getChildAt(0);
        assertEquals("التوبة", text(cell, R.id.lblSoorehNameBookmark));
        assertEquals(digits("2"), text(cell, R.id.lblAyehBookmark));
        cells.performItemClick(cell, 0, 0);
        // The reader is started with the intent from the bookmark cell. It opens with 9:2 (row 1)
        // as its first visible row.
        ListView reopened = start(ActViewMatn.class, shadowOf(bookmarks).getNextStartedActivity()).findViewById(R.id.lstAyat);
        assertEquals(1, reopened.getFirstVisiblePosition());
        // The flag shows only on the bookmarked row. The row after it (9:3) has its flag hidden.
        assertEquals(View.VISIBLE, reopened.getChildAt(0).findViewById(R.id.imgBookmarkFlag).getVisibility());
        assertEquals(View.GONE, reopened.getChildAt(1).findViewById(R.id.imgBookmarkFlag).getVisibility());

        // A real long press opens the delete dialog without also counting as a tap. The negative
        // button confirms the deletion.
        longPress(cells, 0);
        assertNull(shadowOf(bookmarks).getNextStartedActivity()); // the press is not also a tap
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, cells.getAdapter().getCount());
        assertEquals(0, count("SELECT * FROM tblBookmark"));
    }

    @Test
    @Config(shadows = LegacyStorageRequest.class)
    public void reciterGridOpensTheRecitationsWhichDownloadFromTheContentServerThenPlay() throws Exception {
        installOldDatabase();
        ActListGhari reciters = start(ActListGhari.class, null);
        GridView cells = reciters.findViewById(R.id.grdListGhari);
        // Only three reciters are listed, as the existing comment says.
        assertEquals(3, cells.getAdapter().getCount()); // the reciters of spoken translations are left out
        cells.performItemClick(null, indexOf(cells.getAdapter(), "عبدالباسط"), 0);
        Intent toList = shadowOf(reciters).getNextStartedActivity();
        // GhariID goes to the recitations list as a string.
        assertEquals("2", toList.getStringExtra("GhariID"));

        // The controller is kept so the activity can be paused, stopped and destroyed at the end
        // of the test.
        ActivityController<ActListGheraat> controller = Robolectric.buildActivity(ActListGheraat.class, toList).setup();
        ActListGheraat list = controller.get();
        settle();
        assertEquals("عبدالباسط", text(list.findViewById(android.R.id.content), R.id.txtGhariNameGheraat));
        ListView rows = list.findViewById(R.id.lstGheraat);
        assertEquals("سوره یوسف", rows.getAdapter().getItem(1));
        // Play with no row chosen does not start a player. It only shows a toast asking the user
        // to pick a row first.
        list.findViewById(R.id.imgPlayGheraat).performClick();
        assertEquals("ابتدا یک مورد از لیست را انتخاب کنید", ShadowToast.getTextOfLatestToast());

        // Row 1 has no saved file yet, so tapping it asks before downloading. The positive button
        // agrees.
        rows.performItemClick(null, 1, 0); // not downloaded: asks, then downloads
        press(AlertDialog.BUTTON_POSITIVE);
        DownloadManager manager = (DownloadManager) list.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        assertEquals(1, downloads.getRequestCount());
        Cursor enqueued = manager.query(new DownloadManager.Query());
        enqueued.moveToFirst();
        // The request is found through the id the DownloadManager cursor reports in COLUMN_ID.
        DownloadManager.Request request = downloads.getRequest(enqueued.getLong(enqueued.getColumnIndex(DownloadManager.COLUMN_ID)));
        // The file name joins the reciter's folder name and the three-digit sura number, 012 for
        // row 1's Yusuf.
        assertEquals("http://dl.content-host.example/audio/gheraat/abdolbaset-012.mp3", shadowOf(request).getUri().toString());
        // the host's download manager saves the file at the request's destination, then says so
        File saved = new File(shadowOf(request).getDestination().getPath());
        assertTrue(saved.createNewFile());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast is sent by hand, and the screen responds by playing the saved
        // file.
        list.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        settle();
        ImageButton play = list.findViewById(R.id.imgPlayGheraat);
        // getCreatedFromResId tells which drawable was put on the button. pause means playback is
        // running.
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        // The player was given the saved file's path, the same path the download request pointed
        // at.
        assertEquals(DataSource.toDataSource(saved.getPath()), shadowOf(list.mp).getDataSource());

        // tapped again, the saved file is found and plays at once
        play.performClick(); // pause
        // Pausing changes the icon back to play. Tapping row 1 again then plays the file from
        // disk.
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
        rows.performItemClick(null, 1, 0);
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        // The request count is still 1, so no second download was queued for the file that is
        // already saved.
        assertEquals(1, downloads.getRequestCount());
        // Tearing the activity down stops it and releases what it holds before the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void recitationPlaysAgainAfterLeavingAndAnotherTapReleasesTheOldPlayer() throws Exception {
        installOldDatabase();
        ActListGhari reciters = start(ActListGhari.class, null);
        GridView cells = reciters.findViewById(R.id.grdListGhari);
        cells.performItemClick(null, indexOf(cells.getAdapter(), "عبدالباسط"), 0);
        ActivityController<ActListGheraat> controller = Robolectric.buildActivity(ActListGheraat.class, shadowOf(reciters).getNextStartedActivity()).setup();
        ActListGheraat list = controller.get();
        // A file is placed where row 1's recitation is looked for, so tapping the row plays it at
        // once with no download dialog.
        File saved = new File(Environment.getExternalStorageDirectory(), "MyQuran/a/gheraat/abdolbaset-012.mp3"); // row 1's
        saved.getParentFile().mkdirs();
        assertTrue(saved.createNewFile());
        ListView rows = list.findViewById(R.id.lstGheraat);
        ImageButton play = list.findViewById(R.id.imgPlayGheraat);

        rows.performItemClick(null, 1, 0);
        // Keeps the first player so its state can be checked after the row is tapped again.
        MediaPlayer first = list.mp;
        play.performClick(); // pause
        // The new tap creates a new MediaPlayer in list.mp, and the old one is left in the END
        // state, which means it was released.
        rows.performItemClick(null, 1, 0); // the row again: a new player, the old one released
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(list.mp.isPlaying());

        // Going through pause, stop, restart and resume while a player exists checks that the play
        // button still works on the same player afterwards.
        controller.pause().stop().restart().resume(); // left during playback, then back
        play.performClick();
        assertTrue(list.mp.isPlaying());
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        // From now on, setting this file as a data source throws IOException in the shadow player,
        // so the next tap sees the file as unreadable.
        ShadowMediaPlayer.addException(DataSource.toDataSource(saved.getPath()), new IOException("corrupt"));
        play.performClick(); // pause
        rows.performItemClick(null, 1, 0); // the file cannot be opened
        // The failure shows a toast and leaves the play icon, so the button is not stuck showing
        // pause.
        assertEquals("خطا در پخش صوت!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
        controller.pause().stop().destroy();
    }

    @Test
    public void searchFindsAyatAndBothTranslationsAndOpensTheReaderAtTheAyeh() throws Exception {
        installOldDatabase();
        ActSearch search = start(ActSearch.class, null);
        Spinner scope = search.findViewById(R.id.spMahdoodeh);
        ListView results = search.findViewById(R.id.lstSearch);

        search("يعتذرون", search); // typed with Arabic yeh, matched with Persian
        // Two ayat match, and the result count is shown in Arabic-Indic digits.
        assertEquals("تعداد نتایج : " + digits("2"), text(search.findViewById(android.R.id.content), R.id.txtTedadSearch));
        assertEquals("سوره : التوبة آيه : " + digits("94"), text(results.getChildAt(0), R.id.txtSoorehSearch));
        results.performItemClick(null, 0, 0);
        Intent toReader = shadowOf(search).getNextStartedActivity();
        assertEquals("9", toReader.getStringExtra("SoorehID"));
        // AyehID is the list row, not the ayeh number. Sura 9 has no basmala row, so 9:94 is row
        // 93.
        assertEquals(93, toReader.getIntExtra("AyehID", 0)); // the row of 9:94

        // Scope 1 searches the Persian translation. The whole text of 2:1 comes back as the first
        // result.
        scope.setSelection(1);
        search("الف لام میم", search);
        assertEquals("الف لام میم", results.getAdapter().getItem(0)); // the whole 2:1

        // Scope 2 searches the English translation. The rest of the test runs in that scope.
        scope.setSelection(2);
        search("Alif, Lam, Meem", search);
        assertEquals("Alif, Lam, Meem", results.getAdapter().getItem(0));

        // When nothing matches, a toast is shown and the results adapter is set to null, not to an
        // empty adapter.
        search("xyzzy", search);
        assertEquals("هيچ موردي پيدا نشد", ShadowToast.getTextOfLatestToast());
        assertEquals(null, results.getAdapter());
    }

    @Test
    public void settingsAreSavedAndTheReaderShowsThem() throws Exception {
        installOldDatabase();
        ActSetting settings = start(ActSetting.class, null);
        ((Spinner) settings.findViewById(R.id.spLangTarjomeh)).setSelection(1);
        settings.findViewById(R.id.btnColorAyeh).performClick();
        // The colour picker's first content child holds the rows of colour cells. Its second row's
        // first cell is black.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) picker.getChildAt(1)).getChildAt(0).performClick(); // black, the alpha kept
        settings.findViewById(R.id.btnSaveSetting).performClick();
        // Saving writes the settings and finishes the settings screen.
        assertTrue(settings.isFinishing());

        ListView rows = start(ActViewMatn.class, new Intent(context, ActViewMatn.class).putExtra("SoorehID", "2")).findViewById(R.id.lstAyat);
        assertEquals("Alif, Lam, Meem", text(rows.getChildAt(1), R.id.txtTranslate));
        // 0xEC000000 keeps the alpha byte 0xEC with black RGB, so only the colour part of the
        // setting changed.
        assertEquals(0xEC000000, ((TextView) rows.getChildAt(1).findViewById(R.id.txtMatn)).getCurrentTextColor());
    }

    @Test
    public void settingsSampleThatHasEndedIsReleasedWhenPlayedAgain() throws Exception {
        ActSetting settings = start(ActSetting.class, null);
        settings.findViewById(R.id.imgPlaySample).performClick();
        MediaPlayer first = settings.mp;
        // Idling 6 s lets the 5 s sample reach its end and fire completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the 5 s sample plays to its end
        settings.findViewById(R.id.imgPlaySample).performClick();
        // Playing again after the sample ended releases the finished player (END) and starts a new
        // one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(settings.mp).getState());
    }

    @Test
    public void readerShowsTheSuraSharesMovesOnAndGoesToAnAyeh() throws Exception {
        installOldDatabase();
        ActViewMatn reader = start(ActViewMatn.class, new Intent(context, ActViewMatn.class).putExtra("SoorehID", "2"));
        View screen = reader.findViewById(android.R.id.content);
        // Sura 2's header shows 286 ayat in Arabic-Indic digits and its Madani type.
        assertEquals(digits("286"), text(screen, R.id.txtTopTedadAyat));
        assertEquals("مدنی", text(screen, R.id.txtTopMakkiMadani));
        ListView rows = reader.findViewById(R.id.lstAyat);
        // Row 0 is the basmala row, and it shows the basmala's translation.
        assertEquals("به نام خداوند رحمتگر مهربان", text(rows.getChildAt(0), R.id.txtTranslate));
        // Ayeh rows end their translation with three spaces and the ayeh number in Arabic-Indic
        // digits in parentheses.
        assertEquals("الف لام میم   (" + digits("1") + ")", text(rows.getChildAt(1), R.id.txtTranslate));

        longClick(rows, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnShareTarjomeh).performClick();
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        // The share opens a chooser that wraps the SEND intent in EXTRA_INTENT. The text shared is
        // exactly the row's translation text.
        assertEquals(text(rows.getChildAt(1), R.id.txtTranslate), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Next sura starts the reader for sura 3 and finishes this one, so screens do not pile up.
        reader.findViewById(R.id.imgNextSooreh).performClick();
        assertEquals("3", shadowOf(reader).getNextStartedActivity().getStringExtra("SoorehID"));
        assertTrue(reader.isFinishing());

        ActViewMatn tawbah = start(ActViewMatn.class, new Intent(context, ActViewMatn.class).putExtra("SoorehID", "9"));
        tawbah.findViewById(R.id.imgGoToAyeh).performClick();
        Dialog goTo = ShadowDialog.getLatestDialog();
        ((EditText) goTo.findViewById(R.id.timepicker_input)).setText("60");
        goTo.findViewById(R.id.btnOkAyeh).performClick();
        settle();
        // In sura 9, ayeh 60 is row 59 because there is no basmala row.
        assertEquals(59, ((ListView) tawbah.findViewById(R.id.lstAyat)).getFirstVisiblePosition()); // 9:60, no besm row
        tawbah.findViewById(R.id.imgPrevSooreh).performClick();
        assertEquals("8", shadowOf(tawbah).getNextStartedActivity().getStringExtra("SoorehID"));

        // sura 22 has sajdehs at 18 and 77, and here a bookmark at 18: recycled rows show the signs only there
        exec("INSERT INTO tblBookmark (sooreh, ayeh) VALUES (22, 18)");
        ListView hajj = start(ActViewMatn.class, new Intent(context, ActViewMatn.class).putExtra("SoorehID", "22")).findViewById(R.id.lstAyat);
        // Each scroll target brings in new rows and reuses old ones, so a sign left over from an
        // earlier binding would show on the wrong row. In sura 22, row n is ayeh n because of the
        // basmala row.
        for (int row : new int[] {18, 40, 60, 77}) {
            hajj.setSelection(row);
            settle();
            for (int i = 0; i < hajj.getChildCount(); i++) {
                // Adapter position of child i, used both as the expected ayeh number and in the
                // failure message.
                int position = hajj.getFirstVisiblePosition() + i;
                View shown = hajj.getChildAt(i);
                assertEquals("sajdeh " + position, position == 18 || position == 77 ? View.VISIBLE : View.GONE,
                        shown.findViewById(R.id.imgSajdehAyeh).getVisibility());
                assertEquals("bookmark " + position, position == 18 ? View.VISIBLE : View.GONE,
                        shown.findViewById(R.id.imgBookmarkFlag).getVisibility());
            }
        }
    }

    @Test
    @Config(shadows = LegacyStorageRequest.class)
    public void readerRecitationDownloadThatFailsClosesItsProgressAndFreesPlay() throws Exception {
        installOldDatabase();
        ActViewMatn reader = start(ActViewMatn.class, new Intent(context, ActViewMatn.class).putExtra("SoorehID", "2"));
        ImageButton play = reader.findViewById(R.id.imgPlay);
        // Sura 2's recitation is not on disk, so play asks first. Agreeing shows a progress dialog
        // and disables the button until the download ends.
        play.performClick(); // not downloaded: asks, then downloads
        press(AlertDialog.BUTTON_POSITIVE);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertFalse(play.isClickable());

        DownloadManager manager = (DownloadManager) reader.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor enqueued = manager.query(new DownloadManager.Query());
        enqueued.moveToFirst();
        // The queued request is marked as failed before the completion broadcast is sent.
        shadowOf(shadowOf(manager).getRequest(enqueued.getLong(enqueued.getColumnIndex(DownloadManager.COLUMN_ID)))).setStatus(DownloadManager.STATUS_FAILED);
        reader.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        settle();
        // After the failure the progress dialog is closed, play can be clicked again and it shows
        // the play icon.
        assertFalse(progress.isShowing());
        assertTrue(play.isClickable());
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    /**
     * The device's part: an app with targetSdk 23 keeps legacy storage, where DownloadManager saves to
     * any folder of the card (Robolectric's request allows only the standard ones from SDK 29 on),
     * the card being Environment.getExternalStorageDirectory() as on a device.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * Makes the folder named by dirType under the external storage directory and resolves
         * subPath inside it as the request's destination. The tests later read that destination
         * back with getDestination.
         */
        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File dir = new File(Environment.getExternalStorageDirectory(), dirType);
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            // Returns the real request so calls on the request can be chained as in the platform
            // API.
            return request;
        }

        /**
         * Robolectric injects the Request that this shadow stands for.
         */
        @RealObject
        private DownloadManager.Request request;
    }

    /** The asset where the old ActMain copies it (internal storage). */
    private void installOldDatabase() throws Exception {
        // This is the same file name that count and exec open with openOrCreateDatabase, so the
        // tests and the screens share one database.
        File target = context.getDatabasePath("myquran");
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open("myquran.db")) {
            // REPLACE_EXISTING overwrites any file already there, so every test starts from the
            // untouched asset.
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // A null intent becomes an explicit intent for type. setup runs create, start,
        // post-create, resume and post-resume, and the screen becomes visible.
        T activity = Robolectric.buildActivity(type, intent == null ? new Intent(context, type) : intent).setup().get();
        // Runs what the screen posted while starting, such as list layout, before the test looks
        // at its views.
        settle();
        return activity;
    }

    private static void settle() {
        // Moves the paused main looper clock forward 100 ms, running posted tasks and short
        // delays. Longer timers, like the 5 s sample, need a bigger idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void press(int button) {
        // The button is taken from the latest AlertDialog, so the dialog being answered must be
        // the last one shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        settle();
    }

    private static void longClick(AbsListView list, int position) {
        // Turns the adapter position into a child index. This only works when that row is on
        // screen.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The listener is called directly with id 0. The list's touch handling is bypassed, unlike
        // in longPress.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, 0);
    }

    /** A finger held on the cell past the long-press time, then lifted. */
    private static void longPress(AbsListView list, int position) {
        View cell = list.getChildAt(position - list.getFirstVisiblePosition());
        // The finger goes down at the cell's centre, in the list's own coordinates.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling past the tap timeout plus the long-press timeout, with 100 ms to spare, lets the
        // long-press fire before the finger lifts. The lift is then not treated as a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    private static void search(String words, ActSearch search) {
        EditText box = search.findViewById(R.id.txtSearch);
        box.setText(words);
        // Sends the search action to the box's editor action listener, the same as pressing search
        // on the keyboard.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    private static String digits(String number) {
        return ArabicText.toArabicDigits(number);
    }

    private static int indexOf(Adapter adapter, Object item) {
        // Linear search that uses equals on the adapter's items. It fails the test when the label
        // is missing, rather than returning -1.
        for (int i = 0; i < adapter.getCount(); i++)
            if (item.equals(adapter.getItem(i)))
                return i;
        throw new AssertionError(item + " not listed");
    }

    private int count(String sql) {
        // Each call opens the database anew, and try-with-resources closes the cursor and then the
        // database. The result is the number of rows the query returns.
        try (SQLiteDatabase db = context.openOrCreateDatabase("myquran", 0, null); Cursor rows = db.rawQuery(sql, null)) {
            return rows.getCount();
        }
    }

    private void exec(String sql) {
        // Runs one statement and closes the database, so the screens opened afterwards see the
        // change.
        try (SQLiteDatabase db = context.openOrCreateDatabase("myquran", 0, null)) {
            db.execSQL(sql);
        }
    }
}
