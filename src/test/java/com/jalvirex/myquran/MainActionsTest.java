/*
 * Robolectric tests of the actions reached from ActMain: the sura row menu, the joz, hezb and page
 * options, the favourites and bookmarks screen, and the information and contact screens. Each test
 * starts from a fresh database, and most start from startMain(), which also consumes ActMain's
 * permission request intent. Rows are found by sura id rather than position. clickRowMenu() opens
 * a row's popup and clicks an item by its menu id, and writeNote() carries on into the
 * ActViewSoorehNote activity that ActMain starts. frame() advances the main looper by 100 ms after
 * each action, so posted work and list refreshes run before anything is asserted.
 */
package com.jalvirex.myquran;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvirex.myquran.activity.ActAbout;
import com.jalvirex.myquran.activity.ActContactUs;
import com.jalvirex.myquran.activity.ActDonate;
import com.jalvirex.myquran.activity.ActListFavoriteBookmark;
import com.jalvirex.myquran.activity.ActMain;
import com.jalvirex.myquran.activity.ActOrder;
import com.jalvirex.myquran.activity.ActViewSooreh;
import com.jalvirex.myquran.activity.ActViewSoorehAyehData;
import com.jalvirex.myquran.activity.ActViewSoorehNote;
import com.jalvirex.myquran.constants.PrefKey;
import com.jalvirex.myquran.constants.QuranEnums;
import com.jalvirex.myquran.database.model.Sooreh;
import com.jalvirex.myquran.database.query.DatabaseQueries;
import com.jalvirex.myquran.fragments.FavoriteFragment;
import com.jalvirex.myquran.fragments.JozHezbDialogFragment;
import com.jalvirex.myquran.fragments.SoorehAlphabetFragment;
import com.jalvirex.myquran.fragments.SoorehAyehCountFragment;
import com.jalvirex.myquran.fragments.SoorehListFragment;
import com.jalvirex.myquran.fragments.SoorehTabsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's actions from ActMain: the sura row menu (favourite, note, sura data), the
 * options menu (joz, hezb, page by page), the favourites and bookmarks screen, the information
 * screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActionsTest {

    @Before
    public void installDatabase() throws Exception {
        // Reinstalls the database before every test, so favourites, notes and bookmarks never
        // carry over between tests.
        TestData.installDatabase();
    }

    @Test
    public void rowMenuMarksFavouriteAndNoteAndOpensSuraData() throws Exception {
        ActMain main = startMain();
        ListView list = list(main, SoorehListFragment.class, R.id.lstSoorehList);

        // Marking sura 1 as a favourite must show the favourite icon on that row of the running
        // list, with no reload.
        clickRowMenu(list, 1, R.id.mnuAddToFavorite);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.imgFavorite).getVisibility());

        // The note goes on sura 2. Sura 1's note icon stays hidden, which shows that note marks
        // are kept per sura.
        writeNote(main, list, 2, "یادداشت بقره", R.id.action_save);
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.imgNote).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.imgNote).getVisibility());
        Screens.save(main, "main-marks");

        // sura data, with soorehayeh.trn in place as the download leaves it
        try (RandomAccessFile trn = new RandomAccessFile(AppConfig.getInstance().getSoorehayehFilePath(), "rw")) {
            // Only the file's length is set here; its content is left unspecified.
            trn.setLength(1024 * 1024 + 1);
        }
        // Sura data for sura 6 starts ActViewSoorehAyehData with from_where set to sooreh, and
        // with the sura's id and database name as extras.
        clickRowMenu(list, 6, R.id.mnuShowSoorehData);
        Intent toData = shadowOf(main).getNextStartedActivity();
        assertEquals(ActViewSoorehAyehData.class.getName(), toData.getComponent().getClassName());
        assertEquals("sooreh", toData.getStringExtra("from_where"));
        assertEquals(6, toData.getIntExtra("sooreh_id", 0));
        assertEquals(DatabaseQueries.getSooreh(6).getName(), toData.getStringExtra("sooreh_name"));
    }

    @Test
    public void favouriteToggling() throws Exception {
        ActMain main = startMain();
        ListView list = list(main, SoorehListFragment.class, R.id.lstSoorehList);

        // The last row-menu item toggles between add and remove depending on the sura's favourite
        // state. The ids are compared as an ordered list.
        assertEquals(Arrays.asList(R.id.mnuShowSoorehData, R.id.mnuAddSoorehNote, R.id.mnuAddToFavorite), rowMenuItems(list, 3));
        clickRowMenu(list, 3, R.id.mnuAddToFavorite);
        // Sura 4 is also made a favourite, so the favourites screen later holds exactly one row
        // after sura 3 is removed.
        clickRowMenu(list, 4, R.id.mnuAddToFavorite);
        assertEquals(Arrays.asList(R.id.mnuShowSoorehData, R.id.mnuAddSoorehNote, R.id.mnuRemoveFromFavorite), rowMenuItems(list, 3));

        // removed in the main list: the mark goes, the sura stays
        clickRowMenu(list, 3, R.id.mnuRemoveFromFavorite);
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.imgFavorite).getVisibility());
        assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.imgFavorite).getVisibility());
        // Removing a favourite from the main list hides the mark but keeps all 114 suras in the
        // adapter.
        assertEquals(114, list.getAdapter().getCount());
        assertFalse(DatabaseQueries.isFavorite(DatabaseQueries.getSooreh(3)));

        // removed in the favourites tab: the row leaves that list, the main list loses the mark
        ActListFavoriteBookmark screen = Robolectric.buildActivity(ActListFavoriteBookmark.class).setup().get();
        // The pending 100 ms lets the screen's fragments attach and lay out their lists.
        frame();
        ListView favourites = list(screen, FavoriteFragment.class, R.id.lstFavorite);
        assertEquals(1, favourites.getAdapter().getCount());
        // The favourites list never shows the favourite icon, even though every sura in it is a
        // favourite.
        assertEquals(View.GONE, row(favourites, 4).findViewById(R.id.imgFavorite).getVisibility());
        clickRowMenu(favourites, 4, R.id.mnuRemoveFromFavorite);
        assertEquals(0, favourites.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyView).getVisibility());
        // The same row view in the still-running ActMain loses its mark, so a removal in the
        // favourites tab reaches the main list without a restart.
        assertEquals(View.GONE, row(list, 4).findViewById(R.id.imgFavorite).getVisibility());
        assertTrue(DatabaseQueries.getFavoriteSoorehs().isEmpty());
    }

    @Test
    public void noteSaveAndDelete() throws Exception {
        ActMain main = startMain();
        ListView list = list(main, SoorehListFragment.class, R.id.lstSoorehList);
        // The first save of sura 5's note; the next call checks that the note screen reopens on
        // this text.
        writeNote(main, list, 5, "اول", R.id.action_save);

        // saving again replaces the note; the screen opens on the saved text
        assertEquals("اول", writeNote(main, list, 5, "دوم", R.id.action_save));
        assertEquals("دوم", DatabaseQueries.getSoorehNote(5));
        // Saving again replaces the row rather than adding one, so the table holds exactly one
        // note.
        assertEquals(1, MyQuranApplication.getDatabaseHelper().getSoorehNoteDao().countOf());

        // delete drops the note, unsaved edits too
        writeNote(main, list, 5, "ذخیره نشده", R.id.action_delete);
        // Delete clears both the note row and the row's note icon, even though the box held
        // unsaved text.
        assertEquals(View.GONE, row(list, 5).findViewById(R.id.imgNote).getVisibility());
        assertEquals(0, MyQuranApplication.getDatabaseHelper().getSoorehNoteDao().countOf());

        // an empty note is saved as it is, and shows no mark
        assertEquals("", writeNote(main, list, 5, "", R.id.action_save));
        // The empty note is stored as a row, yet the mark stays hidden, so the icon depends on the
        // text and not just on a row existing.
        assertEquals(1, MyQuranApplication.getDatabaseHelper().getSoorehNoteDao().countOf());
        assertEquals(View.GONE, row(list, 5).findViewById(R.id.imgNote).getVisibility());
    }

    @Test
    public void searchBoxFiltersTheVisibleTab() throws Exception {
        ActMain main = startMain();
        // Indexed by pager position. Slot 1 is null because only tabs 2 and 0 are visited.
        List<Class<? extends Fragment>> tabs = Arrays.asList(SoorehAyehCountFragment.class, null, SoorehAlphabetFragment.class);
        // Tab 2 is visited before tab 0, so each pass checks that the search box acts on whichever
        // tab became visible after switching.
        for (int tab : new int[]{2, 0}) {
            ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(tab, false);
            frame();
            Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
            int boxes = 0;
            for (int i = 0; i < menu.size(); i++)
                if (menu.getItem(i).getItemId() == R.id.mnuSearchSooreh)
                    boxes++;
            // Exactly one search item must be in the toolbar after each tab switch, so switching
            // never adds a second one.
            assertEquals(1, boxes);
            ((SearchView) menu.findItem(R.id.mnuSearchSooreh).getActionView()).setQuery("البقر", false);
            ListView shown = list(main, tabs.get(tab), R.id.lstSoorehList);
            // The query is a prefix of the one name expected. Filtering finishes asynchronously,
            // so the test waits for the count to reach 1 and then runs a frame so row 0 is laid
            // out.
            TestData.waitFor(() -> shown.getAdapter().getCount() == 1);
            frame();
            assertEquals("البقرة", ((TextView) shown.getChildAt(0).findViewById(R.id.txtSoorehName)).getText().toString());
            // Every other list fragment that is attached but hidden keeps all 114 rows, so the
            // filter reaches only the visible tab.
            for (Fragment other : TestData.fragments(main))
                if (!(other instanceof SoorehTabsFragment) && !other.getUserVisibleHint() && other.getView() != null)
                    assertEquals(114, ((ListView) other.getView().findViewById(R.id.lstSoorehList)).getAdapter().getCount());
        }
    }

    @Test
    public void jozHezbListsAndPageByPageOpenTheReader() throws Exception {
        ActMain main = startMain();

        // The joz option shows a JozHezbDialogFragment, and unitList reads its list.
        shadowOf(main).clickMenuItem(R.id.action_joz);
        ListView joz = unitList(main);
        assertEquals(30, joz.getAdapter().getCount());
        assertEquals("از سوره البقرة آیه 142\nتا سوره البقرة آیه 252", rowText(joz, 1, R.id.txtJozContent));
        assertEquals("از سوره النبإ آیه 1\nتا آخر", rowText(joz, 29, R.id.txtJozContent));
        // The row is built with a null convertView so its click listener comes from the adapter.
        // Position 1 opens joz 2, because positions are 0-based while joz ids start at 1.
        joz.getAdapter().getView(1, null, joz).performClick();
        Intent toJoz = shadowOf(main).getNextStartedActivity();
        assertEquals(ActViewSooreh.class.getName(), toJoz.getComponent().getClassName());
        assertEquals(QuranEnums.NavigationUnit.JOZ.ordinal(), toJoz.getIntExtra("list_ayeh_type", -1));
        assertEquals(2, toJoz.getIntExtra("joz_id", 0));

        shadowOf(main).clickMenuItem(R.id.action_hezb);
        ListView hezb = unitList(main);
        assertEquals(120, hezb.getAdapter().getCount());
        assertEquals("از سوره البقرة آیه 44\nتا سوره البقرة آیه 74", rowText(hezb, 1, R.id.txtHezbContent));
        assertTrue(rowText(hezb, 119, R.id.txtHezbContent).endsWith("\nتا آخر")); // the last of the 120, not the thirtieth
        // The same offset applies to hezb: position 119 opens hezb 120.
        hezb.getAdapter().getView(119, null, hezb).performClick();
        Intent toHezb = shadowOf(main).getNextStartedActivity();
        assertEquals(QuranEnums.NavigationUnit.HEZB.ordinal(), toHezb.getIntExtra("list_ayeh_type", -1));
        assertEquals(120, toHezb.getIntExtra("hezb_id", 0));

        // The stored last page read is what page-by-page passes on as page_number.
        AppConfig.getInstance().putIntPref(PrefKey.LAST_PAGE_READ, 77);
        shadowOf(main).clickMenuItem(R.id.action_page_by_page);
        Intent toPage = shadowOf(main).getNextStartedActivity();
        assertEquals(ActViewSooreh.class.getName(), toPage.getComponent().getClassName());
        assertEquals(QuranEnums.NavigationUnit.PAGE.ordinal(), toPage.getIntExtra("list_ayeh_type", -1));
        assertEquals(77, toPage.getIntExtra("page_number", 0));
    }

    @Test
    public void bookmarksTabOpensAndDeletesABookmark() throws Exception {
        Sooreh baqara = DatabaseQueries.getSooreh(2);
        // The bookmark is added before the screen is built, so its list loads it on creation.
        DatabaseQueries.addBookmark(baqara, DatabaseQueries.getAyeh(baqara, 255));
        ActListFavoriteBookmark screen = Robolectric.buildActivity(ActListFavoriteBookmark.class).setup().get();
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(0, false);
        frame();
        ListView bookmarks = screen.findViewById(R.id.lstBookmark);
        assertEquals(1, bookmarks.getAdapter().getCount());
        View row = bookmarks.getChildAt(0);
        // The row shows the ayeh number in Persian digits, while the intent below carries it as an
        // int.
        assertEquals("البقرة آیه ۲۵۵", ((TextView) row.findViewById(R.id.txtSoorehName)).getText().toString());
        Screens.save(screen, "main-bookmarks");

        // Tapping a bookmark opens the reader in sura mode at sura 2, ayeh 255, with the sura's
        // name.
        row.performClick();
        Intent toAyeh = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActViewSooreh.class.getName(), toAyeh.getComponent().getClassName());
        assertEquals(QuranEnums.NavigationUnit.SOOREH.ordinal(), toAyeh.getIntExtra("list_ayeh_type", -1));
        assertEquals(2, toAyeh.getIntExtra("sooreh_id", 0));
        assertEquals(255, toAyeh.getIntExtra("ayeh_id", 0));
        assertEquals("البقرة", toAyeh.getStringExtra("sooreh_name"));

        // The delete icon removes the bookmark from the adapter and the database at once, and the
        // list's empty view appears.
        row.findViewById(R.id.imgDelete).performClick();
        frame();
        assertEquals(0, bookmarks.getAdapter().getCount());
        assertTrue(DatabaseQueries.getAllBookmarks().isEmpty());
        assertEquals(View.VISIBLE, bookmarks.getEmptyView().getVisibility());
    }

    @Test
    public void informationScreens() throws Exception {
        // The version text is read from the screen and is not computed here.
        ActAbout about = Robolectric.buildActivity(ActAbout.class).setup().get();
        assertEquals("نسخه: ۲.۰", ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());
        Screens.save(about, "main-about");

        ActDonate donate = Robolectric.buildActivity(ActDonate.class).setup().get();
        assertEquals("کارت اول: ۰۰۰۰-۰۰۰۰-۰۰۰۰-۰۰۰۱", ((TextView) donate.findViewById(R.id.txtCart1)).getText().toString());

        ActOrder order = Robolectric.buildActivity(ActOrder.class).setup().get();
        // Internet order opens a browser with ACTION_VIEW. Only the host is checked, not the whole
        // address.
        order.findViewById(R.id.btnInternetOrder).performClick();
        Intent browser = shadowOf(order).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("shop.example", browser.getData().getHost());
        // SMS order also uses ACTION_VIEW, with an smsto URI instead of a direct send.
        order.findViewById(R.id.btnSMSOrder).performClick();
        Intent sms = shadowOf(order).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("smsto:5000000000", sms.getDataString());
    }

    @Test
    public void contactFormChecks() throws Exception {
        ActContactUs contact = Robolectric.buildActivity(ActContactUs.class).setup().get();
        TextInputLayout email = contact.findViewById(R.id.txtEmail_Layout);
        TextInputLayout mobile = contact.findViewById(R.id.txtMobile_Layout);
        TextInputLayout message = contact.findViewById(R.id.txtMessage_Layout);

        // The checks run in order. A blank email together with a whitespace-only mobile counts as
        // neither being given, and the result is a snackbar rather than a field error.
        send(contact, "", " ", "متن");
        assertEquals(contact.getString(R.string.enter_email_mobile), snackbarText(contact));
        send(contact, "ali@", "", "متن");
        assertEquals(contact.getString(R.string.wrong_email), String.valueOf(email.getError()));
        // Each send clears the error a field had before, so the email error is gone here. The
        // 9-digit mobile is rejected, while the 10-digit one further down passes.
        send(contact, "", "091234567", "متن");
        assertNull(email.getError());
        assertEquals(contact.getString(R.string.wrong_mobile), String.valueOf(mobile.getError()));
        // A whitespace-only message is treated as empty. While any check fails, the send button
        // stays enabled.
        send(contact, "ali@example.com", "09123456789", "  ");
        assertNull(mobile.getError());
        assertEquals(contact.getString(R.string.empty_text), String.valueOf(message.getError()));
        assertTrue(contact.findViewById(R.id.btnSend).isEnabled());
        Screens.save(contact, "main-contact");

        // a mobile alone is enough; then the code's own wait, its message, and the screen closes
        send(contact, "", "0912345678", "سلام");
        assertNull(message.getError());
        // A valid form disables the button and shows a dialog until the code's own wait has run
        // out.
        assertFalse(contact.findViewById(R.id.btnSend).isEnabled());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After 10 simulated seconds the dialog is gone and the failure snackbar shows. The screen
        // closes only after 3 more seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(contact.getString(R.string.message_send_failed), snackbarText(contact));
        assertFalse(contact.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(contact.isFinishing());
    }

    // ----- helpers -----

    private static void frame() {
        // Advances the main looper by 100 ms of simulated time, running tasks posted or delayed
        // within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Other tests call this too. Consuming the permission intent here means the next
     * getNextStartedActivity() call returns the intent started by the action under test.
     */
    static ActMain startMain() {
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        frame();
        Intent permission = shadowOf(main).getNextStartedActivity();   // ActMain asks for storage on start
        if (permission != null)
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", permission.getAction());
        return main;
    }

    /** The list that the activity's fragment of that type shows. */
    private static ListView list(FragmentActivity activity, Class<? extends Fragment> type, int listId) {
        // Takes the first attached fragment of the given type. Fails when none is attached or the
        // type is not shown.
        for (Fragment fragment : TestData.fragments(activity))
            if (type.isInstance(fragment))
                return fragment.getView().findViewById(listId);
        throw new AssertionError(type + " not shown");
    }

    /** The row on screen that shows the sura. */
    private static View row(ListView list, int suraId) {
        // Scans only laid-out children and maps each child index to an adapter position through
        // getFirstVisiblePosition. Matching on Sooreh.getId() also works in filtered lists such as
        // favourites, where a row's position differs from the sura id.
        for (int i = 0; i < list.getChildCount(); i++)
            if (((Sooreh) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).getId() == suraId)
                return list.getChildAt(i);
        throw new AssertionError("sura " + suraId + " not on screen");
    }

    /**
     * The idle lets the popup show. Its content view is a ListView whose adapter items are the
     * MenuItems.
     */
    private static ListView openPopup(ListView list, int suraId) {
        row(list, suraId).findViewById(R.id.imgMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView();
    }

    private static List<Integer> rowMenuItems(ListView list, int suraId) {
        ListView items = openPopup(list, suraId);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            ids.add(((MenuItem) items.getAdapter().getItem(i)).getItemId());
        // Dismisses the popup so it does not stay open over the next tap.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        return ids;
    }

    /** Taps the row's menu icon, then the item, as a person does. */
    private static void clickRowMenu(ListView list, int suraId, int itemId) {
        ListView items = openPopup(list, suraId);
        ListAdapter adapter = items.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (((MenuItem) adapter.getItem(i)).getItemId() == itemId) {
                // Clicks the child at the adapter index, which relies on every popup item being
                // laid out. The frame then lets the sura list refresh its marks.
                items.performItemClick(items.getChildAt(i), i, adapter.getItemId(i));
                frame();
                return;
            }
        throw new AssertionError("item not in the row menu");
    }

    /** Opens the sura's note from its row, types the text and presses save or delete; returns the text it opened on. */
    private static String writeNote(ActMain main, ListView list, int suraId, String text, int action) {
        clickRowMenu(list, suraId, R.id.mnuAddSoorehNote);
        // The note screen is built from the intent ActMain just started, so it receives whatever
        // extras the row menu put in.
        ActViewSoorehNote note = Robolectric.buildActivity(ActViewSoorehNote.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText box = note.findViewById(R.id.txtNotes);
        // The text is read before typing, so callers can check what a reopened note showed.
        String before = box.getText().toString();
        box.setText(text);
        shadowOf(note).clickMenuItem(action);
        // Both save and delete must close the note screen. The following frame lets ActMain
        // refresh its rows.
        assertTrue(note.isFinishing());
        frame();
        return before;
    }

    private static ListView unitList(ActMain main) {
        // The idle lets the dialog fragment attach before the fragment manager is searched.
        shadowOf(Looper.getMainLooper()).idle();
        JozHezbDialogFragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment instanceof JozHezbDialogFragment)
                shown = (JozHezbDialogFragment) fragment;
        ListView list = shown.getView().findViewById(R.id.lstJozHezbList);
        // The dialog is dismissed so the next menu click opens a new one. Callers read the list
        // only through its adapter and getView, not through laid-out children.
        shown.dismiss();
        return list;
    }

    private static String rowText(ListView list, int position, int textId) {
        // Builds the row with a null convertView, so any position can be read, including
        // off-screen ones.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    /**
     * All three fields are set on every call, so no earlier value carries into the next check.
     */
    private static void send(ActContactUs contact, String email, String mobile, String message) {
        ((EditText) contact.findViewById(R.id.etEmail)).setText(email);
        ((EditText) contact.findViewById(R.id.etMobile)).setText(mobile);
        ((EditText) contact.findViewById(R.id.etMessage)).setText(message);
        contact.findViewById(R.id.btnSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String snackbarText(android.app.Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        // Returns null when no snackbar is on screen. Other tests use this too.
        return text == null ? null : text.getText().toString();
    }
}
