/*
 * Robolectric tests for ActMain's right drawer. Each test installs the test database, starts the
 * main screen, then opens the drawer with the toolbar's button and taps rows, checking the
 * activity, dialog, fragment or snackbar each row gives. The helpers chain together: click finds a
 * row by its title string id, clickAt opens the drawer if it is closed, taps the row and idles the
 * main looper, and slide moves the drawer animation by hand. press taps a button on the latest
 * dialog and idles. The back-press test drives the looper's clock to check the rating prompt and
 * the double-back exit window.
 */
package com.jalvirex.myquran;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.myquran.activity.ActAbout;
import com.jalvirex.myquran.activity.ActBaseDrawer;
import com.jalvirex.myquran.activity.ActContactUs;
import com.jalvirex.myquran.activity.ActDonate;
import com.jalvirex.myquran.activity.ActDownloadCenter;
import com.jalvirex.myquran.activity.ActEducation;
import com.jalvirex.myquran.activity.ActInbox;
import com.jalvirex.myquran.activity.ActListFavoriteBookmark;
import com.jalvirex.myquran.activity.ActMain;
import com.jalvirex.myquran.activity.ActMultimedia;
import com.jalvirex.myquran.activity.ActOrder;
import com.jalvirex.myquran.activity.ActReminder;
import com.jalvirex.myquran.activity.ActSearch;
import com.jalvirex.myquran.activity.ActSettings;
import com.jalvirex.myquran.activity.ActSubject;
import com.jalvirex.myquran.activity.ActVideoView;
import com.jalvirex.myquran.constants.PrefKey;
import com.jalvirex.myquran.fragments.SoorehTabsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static com.jalvirex.myquran.TestData.dialog;
import static com.jalvirex.myquran.TestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ActMain's drawer: each item as ActBaseDrawer.selectMenuItem names it, its dialogs, and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerTest {
    /**
     * A fresh main screen for each test, set by startMain before the test runs.
     */
    private ActMain main;

    @Before
    public void startMain() throws Exception {
        // The database goes in before startMain, so the activity starts with it already in place.
        TestData.installDatabase();
        main = MainActionsTest.startMain();
    }

    @Test
    public void everyDrawerItemOpensWhatSelectMenuItemNames() {
        // Maps each title string id to the activity that tapping its row must start; rows not in
        // the map are checked by the branches below.
        Map<Integer, Class<?>> screens = new HashMap<>();
        screens.put(R.string.mnuSearch, ActSearch.class);
        screens.put(R.string.mnuFavorites, ActListFavoriteBookmark.class);
        screens.put(R.string.mnuMultimedia, ActMultimedia.class);
        screens.put(R.string.mnuEducation, ActEducation.class);
        screens.put(R.string.mnuDownloadCenter, ActDownloadCenter.class);
        screens.put(R.string.mnuReminder, ActReminder.class);
        screens.put(R.string.mnuInbox, ActInbox.class);
        screens.put(R.string.Settings, ActSettings.class);
        screens.put(R.string.mnuOrder, ActOrder.class);
        screens.put(R.string.mnuDonate, ActDonate.class);
        screens.put(R.string.mnuContactUs, ActContactUs.class);
        screens.put(R.string.mnuAbout, ActAbout.class);
        screens.put(R.string.mnuSubject, ActSubject.class);

        ListView drawer = main.findViewById(R.id.right_drawer);
        // The count of 20 includes rows the adapter reports as disabled; the loop skips those
        // without clicking them.
        assertEquals(20, drawer.getAdapter().getCount());
        int opened = 0;
        for (int position = 0; position < drawer.getAdapter().getCount(); position++) {
            if (!drawer.getAdapter().isEnabled(position))
                continue;
            // clickAt returns the tapped row's title string id, which picks the branch below.
            int item = clickAt(main, position);
            if (screens.containsKey(item)) {
                // getNextStartedActivity takes the intent off the queue, so the assertNull after
                // the branches shows that each tap started at most one activity.
                assertEquals(screens.get(item).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
                opened++;
            } else if (item == R.string.mnuUpdate) {
                assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            } else if (item == R.string.mnuListSooreh) {
                assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SoorehTabsFragment);
                ListView shown = AudioTest.suraList(main);   // the new pager's page, on the screen
                assertTrue(shown.isShown());
                assertEquals(114, shown.getAdapter().getCount());
            } else if (item != R.string.mnuFiveStar) {   // its snackbar: helpStoreAndRateDialogs
                assertTrue(item == R.string.mnuHelp || item == R.string.mnuStore);
                // The help or store dialog is dismissed so it does not stay showing while the
                // later rows are tapped.
                dialog().dismiss();
            }
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // Every mapped screen must have opened exactly once; with the 13 entries above, opened
        // must reach 13.
        assertEquals(screens.size(), opened);
    }

    @Test
    public void toolbarButtonOpensAndClosesTheRightDrawer() throws Exception {
        DrawerLayout layout = main.findViewById(R.id.drawer_layout);
        tapDrawerButton(main);
        assertTrue(layout.isDrawerOpen(Gravity.RIGHT));
        Screens.save(main, "drawer");
        tapDrawerButton(main);
        // isDrawerVisible being false is stricter than not open: the drawer must not be even
        // partly slid in.
        assertFalse(layout.isDrawerVisible(Gravity.RIGHT));
    }

    @Test
    public void helpStoreAndRateDialogs() {
        // The help dialog is opened three times, once for each button: positive plays the video,
        // negative only closes, neutral downloads the same file.
        click(R.string.mnuHelp);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(ActVideoView.class.getName(), video.getComponent().getClassName());
        // The URL is kept so the download request queued by the neutral button can be matched
        // against it.
        String url = video.getStringExtra("video_url");
        assertTrue(url.startsWith("http://") && url.endsWith(".mp4"));
        click(R.string.mnuHelp);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        click(R.string.mnuHelp);
        press(DialogInterface.BUTTON_NEUTRAL);
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request is expected, because only the neutral press queues a download.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(url, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        click(R.string.mnuStore);
        assertEquals(main.getString(R.string.store_message), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://store.example", store.getDataString());

        // rate: no store app on the device, its snackbar; with one, the chooser opens its page
        click(R.string.mnuFiveStar);
        assertEquals(main.getString(R.string.store_not_installed), MainActionsTest.snackbarText(main));
        // Installing a package with this name is what makes the rate chooser list one store; its
        // label is checked below.
        PackageInfo bazaar = new PackageInfo();
        bazaar.packageName = "com.farsitel.bazaar";
        shadowOf(main.getPackageManager()).installPackage(bazaar);
        click(R.string.mnuFiveStar);
        ListView stores = dialog().getListView();
        assertEquals(1, stores.getAdapter().getCount());
        assertEquals("بازار", stores.getAdapter().getItem(0));
        // The row is clicked with a null view and id 0; idle lets the chooser's posted work start
        // the activity.
        stores.performItemClick(null, 0, 0);
        idle();
        Intent rate = shadowOf(main).getNextStartedActivity();
        // Rating opens the store's details page with an edit intent aimed at that store's package.
        assertEquals(Intent.ACTION_EDIT, rate.getAction());
        assertEquals("com.farsitel.bazaar", rate.getPackage());
        assertEquals("bazaar://details?id=com.jalvirex.myquran", rate.getDataString());
    }

    @Test
    public void backAsksForARatingThenExitsOnADoubleBack() {
        // The first back press shows the rating dialog instead of exiting.
        main.onBackPressed();
        press(DialogInterface.BUTTON_NEGATIVE);   // later: not again today
        assertFalse(main.isFinishing());

        // With later chosen, the next back press shows the press-again toast instead of the
        // dialog.
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_back_again_to_exit), ShadowToast.getTextOfLatestToast());
        // A 2100 ms gap is too long, so the next press counts as a first press again and shows a
        // second toast. A 1500 ms gap then exits, so the window is over 1500 ms and at most 2100
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();                                                   // too late: a first press again
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // ok: the store chooser (no store: its snackbar), and never asked again
        AppConfig.getInstance().putStringPref(PrefKey.LAST_FIVE_STAR_LATER_DATE, "");
        // With the stored later date cleared, a new instance asks for a rating again on back.
        ActMain again = MainActionsTest.startMain();
        again.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(again.getString(R.string.store_not_installed), MainActionsTest.snackbarText(again));
        // Choosing OK sets FIVE_STARRED even when no store app is found.
        assertTrue(AppConfig.getInstance().getBooleanPref(PrefKey.FIVE_STARRED));
        // After rating, back skips the dialog and goes straight to the exit toast, which makes the
        // third toast.
        again.onBackPressed();
        assertEquals(3, ShadowToast.shownToastCount());
    }

    // ----- helpers -----

    /** Taps the toolbar's drawer button and lets the drawer slide. */
    static void tapDrawerButton(ActBaseDrawer screen) {
        // Every ImageButton child of the toolbar is clicked; the drawer toggle is the only one the
        // test expects there.
        Toolbar bar = screen.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof ImageButton)
                bar.getChildAt(i).performClick();
        slide(screen);
    }

    /** Robolectric draws no frames: each frame's computeScroll moves the drawer, as drawing does. */
    private static void slide(ActBaseDrawer screen) {
        // Ten frames of 50 ms each advance the clock 500 ms, calling computeScroll after each step
        // so the drawer reaches its end position.
        for (int frame = 0; frame < 10; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            screen.findViewById(R.id.drawer_layout).computeScroll();
        }
    }

    /** Opens the drawer with the toolbar's button and taps the row at the position; returns the row's item. */
    static int clickAt(ActBaseDrawer screen, int position) {
        // The drawer is opened only when it is closed, since tapping the toggle on an open drawer
        // would close it.
        ListView drawer = screen.findViewById(R.id.right_drawer);
        DrawerLayout layout = screen.findViewById(R.id.drawer_layout);
        if (!layout.isDrawerOpen(Gravity.RIGHT))   // the update check leaves it open
            tapDrawerButton(screen);
        assertTrue(layout.isDrawerOpen(Gravity.RIGHT));
        // The row's view comes from the adapter, and both position and id are passed as the
        // position, as a real tap would.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        idle();
        // Sliding after the click lets a drawer that the item closes finish moving.
        slide(screen);
        // The return value is the row's title string id, which callers compare against R.string
        // constants.
        return ((DrawerItem) drawer.getAdapter().getItem(position)).title;
    }

    private void click(int item) {
        click(main, item);
    }

    static void click(ActBaseDrawer screen, int item) {
        ListView drawer = screen.findViewById(R.id.right_drawer);
        for (int position = 0; position < drawer.getAdapter().getCount(); position++)
            if (((DrawerItem) drawer.getAdapter().getItem(position)).title == item) {
                clickAt(screen, position);
                return;
            }
        // The test fails if no drawer row has the given title.
        throw new AssertionError("not in the drawer");
    }

    private static void press(int button) {
        // dialog() gives the latest dialog; idle runs the work posted by its button handler before
        // the test checks the result.
        dialog().getButton(button).performClick();
        idle();
    }
}
