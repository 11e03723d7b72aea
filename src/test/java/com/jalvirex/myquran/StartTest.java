/*
 * Walks the launch path with real activities: the launcher class named in the manifest's launch
 * intent, the intro it routes to, the intro's start button, and the main screen. Each screen
 * reached is saved as a picture. The start button's copy runs as an AsyncTask, so one test holds
 * it on a paused executor in order to destroy the intro before the copy ends. The main screen's
 * four tabs are reached by pager position, and listOf returns the adapter of whichever fragment of
 * the wanted type is marked visible.
 */
package com.jalvirex.myquran;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.jalvirex.myquran.activity.ActIntro;
import com.jalvirex.myquran.activity.ActMain;
import com.jalvirex.myquran.database.model.Sooreh;
import com.jalvirex.myquran.fragments.SoorehAlphabetFragment;
import com.jalvirex.myquran.fragments.SoorehAyehCountFragment;
import com.jalvirex.myquran.fragments.SoorehListFragment;
import com.jalvirex.myquran.fragments.SoorehListNozoolFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as Android runs it: the manifest's launcher, the splash's own routing, the intro
 * pages and its start button, then the main screen. Also the start command (README): each screen
 * reached is saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @SuppressWarnings("unchecked")
    @Test
    public void launcherGoesThroughIntroToMainScreenWith114Suras() throws Exception {
        // The launcher is taken from the package manager, so the test follows whatever activity
        // the manifest marks as launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class name in the launch intent is loaded by reflection so that it can be built like
        // any activity.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        Screens.save(splash, "1-splash");

        // Advances the main looper clock by one second, enough for the splash to start the intro.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent toIntro = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActIntro.class.getName(), toIntro.getComponent().getClassName());
        // By then the TARTIL content directory exists on disk.
        assertTrue(new java.io.File(AppConfig.getInstance().getContentDirectory(AppConfig.ContentType.TARTIL)).isDirectory());

        ActIntro intro = Robolectric.buildActivity(ActIntro.class, toIntro).setup().get();
        ViewPager pager = intro.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        // Each of the five pages is shown without animation and idled before its picture is saved.
        for (int page = 0; page < 5; page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            Screens.save(intro, "2-intro-" + page);
        }
        intro.findViewById(R.id.btnStartIntro).performClick();
        // A one-slot array holds the intent, because the lambda can only assign into an
        // effectively final holder.
        final Intent[] toMain = new Intent[1];
        TestData.waitFor(() -> (toMain[0] = shadowOf(intro).getNextStartedActivity()) != null);
        assertEquals(ActMain.class.getName(), toMain[0].getComponent().getClassName());
        // The intro finishes itself after starting the main screen.
        assertTrue(intro.isFinishing());

        ActMain main = Robolectric.buildActivity(ActMain.class, toMain[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Screens.save(main, "3-main");
        // The first tab's list holds all 114 suras.
        assertEquals(114, listOf(main, SoorehListFragment.class).getCount());
    }

    /** The copy can't write (no data folder yet): the intro stays with the error; pressed again, leaving mid-copy opens nothing. */
    @Test
    public void aFailedCopyStaysOnTheIntroAndLeavingMidCopyOpensNothing() throws Exception {
        ActivityController<ActIntro> controller = Robolectric.buildActivity(ActIntro.class).setup();
        ActIntro intro = controller.get();
        ((ViewPager) intro.findViewById(R.id.pager)).setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        ActionProcessButton start = intro.findViewById(R.id.btnStartIntro);
        start.performClick();
        // Waits until the button's progress is no longer 1. Its text then carries the failure
        // message.
        TestData.waitFor(() -> start.getProgress() != 1);
        assertEquals(intro.getString(R.string.intro_failed), start.getText().toString());
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertFalse(intro.isFinishing());

        // The folder now exists, so the second copy can write the database.
        new java.io.File(AppConfig.getInstance().getDataPath()).mkdirs();
        PausedExecutorService background = new PausedExecutorService(); // the copy waits until the intro is gone
        ShadowPausedAsyncTask.overrideExecutor(background);
        start.performClick();
        // The intro is destroyed while the copy is still held.
        controller.pause().stop().destroy();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // The copy does finish, but nothing is started from the destroyed intro.
        assertNull(shadowOf(intro).getNextStartedActivity());
        // The database file was still written, and it is not empty.
        assertTrue(new java.io.File(AppConfig.getInstance().getDataPath(), "myquran.db").length() > 0);
    }

    @Test
    public void theFourListsOrderSurasAsTheirTabsSay() throws Exception {
        // The lists read the installed database directly, so the copy step is skipped.
        TestData.installDatabase();
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<Sooreh> byNumber = suras(listOf(main, SoorehListFragment.class));
        // The number tab lists ids 1 to 114 in order.
        for (int i = 0; i < 114; i++)
            assertEquals(i + 1, byNumber.get(i).getId());

        List<Sooreh> byName = suras(listOf(main, SoorehAlphabetFragment.class));
        List<Sooreh> byCount = suras(listOf(main, SoorehAyehCountFragment.class));
        List<Sooreh> byRevelation = suras(listOf(main, SoorehListNozoolFragment.class));
        for (int i = 1; i < 114; i++) {
            // Names are compared with String.compareTo, so the order is by UTF-16 code units.
            assertTrue(byName.get(i - 1).getName().compareTo(byName.get(i).getName()) <= 0);
            // Equal ayeh counts may come in any order; the only rule checked is that counts never
            // go down.
            assertTrue(byCount.get(i - 1).getAyehCount() <= byCount.get(i).getAyehCount());
        }
        // The revelation list starts with sura 96, and sura 2 ends the count list as the sura with
        // the most ayehs.
        assertEquals(96, byRevelation.get(0).getId());
        assertEquals(114, byName.size());
        assertEquals(2, byCount.get(113).getId());
    }

    private static ListAdapter listOf(ActMain main, Class<? extends Fragment> type) {
        // tabs as SoorehTabsFragment orders them
        List<Class<?>> tabs = java.util.Arrays.asList(SoorehAyehCountFragment.class, SoorehListNozoolFragment.class,
                SoorehAlphabetFragment.class, SoorehListFragment.class);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(tabs.indexOf(type), false);
        // idle lets the pager finish switching before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : TestData.fragments(main))
            if (type.isInstance(fragment) && fragment.getUserVisibleHint())
                return ((ListView) fragment.getView().findViewById(R.id.lstSoorehList)).getAdapter();
        // A tab whose fragment is not currently shown fails the test.
        throw new AssertionError(type + " not shown");
    }

    private static List<Sooreh> suras(ListAdapter adapter) {
        List<Sooreh> list = new ArrayList<>();
        // Each adapter item is cast to Sooreh in list order, so the list's order is the adapter's
        // order.
        for (int i = 0; i < adapter.getCount(); i++)
            list.add((Sooreh) adapter.getItem(i));
        return list;
    }
}
