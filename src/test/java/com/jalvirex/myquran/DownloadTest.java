/*
 * Robolectric tests that drive the download centre, the sura data download, the suggestion form
 * and the update check through real screens and through DownloadService, all against the local
 * content server. Each test starts from a fresh database with both services bound. Helpers find a
 * tab's list, build rows straight from its adapter, and record a URL's listener events as text
 * lines. Worker threads post their results through the main looper, so the tests alternate between
 * pumping the looper and polling with 20-second deadlines. The instance field main is shared
 * state: offersOnStartAndFromDrawer() or a test sets it, and waitForText() reads from it, so it
 * must be set first.
 */
package com.jalvirex.myquran;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ActionMenuView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.myquran.activity.ActDownloadCenter;
import com.jalvirex.myquran.activity.ActDownloadGhari;
import com.jalvirex.myquran.activity.ActDownloadTafsir;
import com.jalvirex.myquran.activity.ActMain;
import com.jalvirex.myquran.activity.ActViewSooreh;
import com.jalvirex.myquran.activity.ActViewSoorehAyehData;
import com.jalvirex.myquran.constants.DownloadStatus;
import com.jalvirex.myquran.constants.PrefKey;
import com.jalvirex.myquran.database.model.EducationDetail;
import com.jalvirex.myquran.database.model.Ghari;
import com.jalvirex.myquran.database.model.Gheraat;
import com.jalvirex.myquran.database.model.Tafsir;
import com.jalvirex.myquran.database.model.TafsirDetail;
import com.jalvirex.myquran.database.model.TranslationType;
import com.jalvirex.myquran.fragments.SuggestDialog;
import com.jalvirex.myquran.util.ArabicText;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static com.jalvirex.myquran.TestData.open;
import static com.jalvirex.myquran.TestData.text;
import static com.jalvirex.myquran.TestData.pickFromPopup;
import static com.jalvirex.myquran.TestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download centre, the sura data download, the download service and the update check, against the content
 * server stand-in (it announces version 15 / 2.1; the app is 14 / 2.0).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp") // the size Screens draws at
public class DownloadTest {
    /**
     * Listeners and statuses are keyed on the exact URL string, so paths built from this base must
     * match the ones the app requests, or record() hears nothing.
     */
    static final String BASE = "http://dl.content-host.example/";

    /**
     * The server goes first so that every download in the test reaches it; start() does nothing if
     * it is already running.
     */
    @Before
    public void installedAndBound() throws Exception {
        ContentServer.start();
        TestData.installDatabase();
        // binding completes on the main looper; getDownloadService() waits for it
        TestData.waitFor(() -> MyQuranApplication.downloadService != null && MyQuranApplication.mediaService != null);
    }

    // Jobs 1 and 2: a translation downloads with progress, lands as a .trn the reading screen shows, and is deleted.
    @Test
    public void translationDownloadsWithProgressAndTheReadingScreenShowsIt() throws Exception {
        // Registered before the click so that the first event, "start", is captured.
        List<String> heard = record(BASE + "data/translation/en-sahih.zip");
        // Tab 2 is the translations list, as the order of LISTS shows.
        View sahih = row(tabList(openCentre(), 2), item -> ((TranslationType) item).getEnglishId().equals("sahih"));
        assertFalse(shown(sahih, R.id.buttonLayout));
        sahih.performClick();
        // The progress bar shows as soon as the row is clicked, before any looper work runs.
        assertTrue(shown(sahih, R.id.progressBar));
        TestData.waitFor(() -> shown(sahih, R.id.buttonLayout));
        assertEquals("start", heard.get(0));
        long size = new File("target/content/data/translation/en-sahih.zip").length();
        // The last two events must be a progress report of full size over full size, then a finish
        // that did not fail; size is the served archive's length.
        assertEquals(Arrays.asList("progress " + size + "/" + size, "finish failed=false"), heard.subList(heard.size() - 2, heard.size()));
        assertFalse(shown(sahih, R.id.progressBar) || shown(sahih, R.id.imgStop));
        // The archive is unpacked to a .trn and then removed; a .trn of 512000 bytes or less
        // counts as incomplete (see rowsCountOnlyWholeFilesAsHeld), hence the strict bound.
        File trn = new File(app().getTranslationPath(), "en-sahih.trn");
        assertTrue(trn.length() > 512000);
        assertFalse(new File(app().getTranslationPath(), "en-sahih.zip").exists());

        // A new centre proves the held state is read from disk, not kept in the old row.
        ActDownloadCenter again = openCentre();
        View kept = row(tabList(again, 2), item -> ((TranslationType) item).getEnglishId().equals("sahih"));
        assertTrue(shown(kept, R.id.buttonLayout));
        Screens.save(again, "download-translation");

        // commit() writes synchronously, so the reading screen opened next already sees this
        // translation chosen.
        PreferenceManager.getDefaultSharedPreferences(again).edit()
                .putString(again.getString(R.string.preference_key_translation_language), "en-sahih").commit();
        ListView ayehs = AudioTest.ayehList(open(ActViewSooreh.class, suraRow(112)), "sooreh_id", 112);
        assertEquals("Say, \"He is Allah, [who is] One", text(ayehs.getAdapter().getView(1, null, ayehs), R.id.txtTranslation));

        // Delete asks first; confirm() presses the dialog's positive button.
        kept.findViewById(R.id.imgDelete).performClick();
        confirm();
        assertFalse(trn.exists() || shown(kept, R.id.buttonLayout));
    }

    // Job 2: a lesson and the text and audio tafsirs download and show as held when opened again; delete.
    @Test
    public void lessonAndTafsirsDownloadShowAsHeldAndDelete() throws Exception {
        // Tab 0 is the lessons; item 2 is tajvid/02.mp3, and a lesson must exceed 300000 bytes to
        // count as whole.
        View lesson = row(tabList(openCentre(), 0), item -> ((EducationDetail) item).getId() == 2);
        lesson.performClick();
        TestData.waitFor(() -> shown(lesson, R.id.buttonLayout));
        assertTrue(new File(app().getEducationPath() + "tajvid/02.mp3").length() > 300000);
        // A row from a reopened centre checks the held state as read from disk.
        View heldLesson = row(tabList(openCentre(), 0), item -> ((EducationDetail) item).getId() == 2);
        assertTrue(shown(heldLesson, R.id.buttonLayout));
        heldLesson.findViewById(R.id.imgDelete).performClick();
        confirm();
        assertFalse(new File(app().getEducationPath() + "tajvid/02.mp3").exists() || shown(heldLesson, R.id.buttonLayout));

        // The text tafsir lands as a folder per sura; its archive is unpacked and removed.
        File text = new File(app().getTafsirPath() + "almizan/001/001");
        View almizan = tafsirRow("almizan", 1);
        almizan.performClick();
        // Waits for the archive to be gone too, so the listing below cannot see the .zip.
        TestData.waitFor(() -> shown(almizan, R.id.buttonLayout) && !new File(text + ".zip").exists());
        assertEquals(Arrays.asList("001.txt"), Arrays.asList(text.list()));
        View again = tafsirRow("almizan", 1);
        assertTrue(shown(again, R.id.buttonLayout));
        again.findViewById(R.id.imgDelete).performClick();
        confirm();
        assertFalse(text.exists() || shown(again, R.id.buttonLayout));

        // The audio tafsir is kept as a plain mp3 under the tafsir content folder.
        View audio = tafsirRow("gheraati", 1);
        audio.performClick();
        TestData.waitFor(() -> shown(audio, R.id.buttonLayout));
        assertTrue(new File(app().getContentDirectory(AppConfig.ContentType.TAFSIR) + "gheraati/001/01.mp3").isFile());
    }

    // Job 2: audio and video recitations download as files; tartil and gooya archives unpack into a folder per sura.
    @Test
    public void recitationsDownloadAndTartilAndGooyaArchivesUnpackPerSura() throws Exception {
        // Recitation tabs: 3 video, 4 audio, 5 gooya, 6 tartil.
        String gheraat = app().getContentDirectory(AppConfig.ContentType.GHERAAT) + "abdolbaset/";
        download(ghariScreen(4, "abdolbaset"), "012.mp3");
        download(ghariScreen(3, "abdolbaset"), "001.mp4");
        assertTrue(new File(gheraat + "012.mp3").isFile() && new File(gheraat + "001.mp4").isFile());

        String tartil = app().getContentDirectory(AppConfig.ContentType.TARTIL);
        download(ghariScreen(6, "parhizkar"), "002.zip");
        assertEquals(287, new File(tartil + "parhizkar/002").list().length); // 000.spl and 286 ayehs
        assertTrue(new File(tartil + "parhizkar/002/000.spl").isFile());
        // Once the tartil archive is unpacked into the sura folder, it is removed.
        assertFalse(new File(tartil + "parhizkar/002.zip").exists());
        ActDownloadGhari again = ghariScreen(6, "parhizkar");
        View held = gheraatRow(again, "002.zip");
        assertTrue(shown(held, R.id.buttonLayout));
        Screens.save(again, "download-tartil");
        // Deleting a held tartil row removes the whole sura folder, not a single file.
        held.findViewById(R.id.imgDelete).performClick();
        confirm();
        assertFalse(new File(tartil + "parhizkar/002").exists());

        // Sura 112 has 4 ayehs, so the unpacked folder holds 000.spl plus 4 ayeh files, which is 5
        // entries.
        download(ghariScreen(5, "hedayatfar"), "112.zip");
        assertEquals(5, new File(tartil + "hedayatfar/112").list().length);
    }

    // Job 2: the stop button ends a running download: the row resets and no file is left.
    @Test
    public void stopEndsARunningDownloadAndLeavesNoFile() throws Exception {
        // Lesson 3 is one that the other download tests leave alone.
        View lesson = row(tabList(openCentre(), 0), item -> ((EducationDetail) item).getId() == 3);
        String url = BASE + "audio/education/tajvid/03.mp3";
        lesson.performClick();
        // the transfer's end reaches the task through the main looper: run only what came before it
        long end = System.currentTimeMillis() + 20000;
        // When the looper is idle, the worker has not posted yet, so the loop sleeps instead of
        // spinning; if it times out, the status check below fails.
        while (!shown(lesson, R.id.imgStop) && System.currentTimeMillis() < end)
            if (shadowOf(Looper.getMainLooper()).isIdle())
                Thread.sleep(5);
            else
                shadowOf(Looper.getMainLooper()).runOneTask();
        // Confirms the transfer is still running when the stop button is pressed.
        assertEquals(DownloadStatus.DOWNLOADING, MyQuranApplication.getDownloadService().getStatus(url));
        lesson.findViewById(R.id.imgStop).performClick();
        // Runs what the stop posted, including the row's reset.
        idle();
        assertEquals(DownloadStatus.NONE, MyQuranApplication.getDownloadService().getStatus(url));
        // All three views hidden is the row's state before any download.
        assertFalse(shown(lesson, R.id.imgStop) || shown(lesson, R.id.progressBar) || shown(lesson, R.id.buttonLayout));
        assertFalse(new File(app().getEducationPath() + "tajvid/03.mp3").exists());
    }

    // Job 2: a row the list reuses for another item while its download runs: the download still lands as its own
    // item's file, and the row shows only the item it now holds.
    @Test
    public void aRowReusedWhileItsDownloadRunsLeavesTheFinishToItsOwnItem() throws Exception {
        ActDownloadCenter centre = openCentre();
        ViewGroup translations = tabList(centre, 2);
        View row = row(translations, item -> ((TranslationType) item).getEnglishId().equals("sahih"));
        // record() comes after the click, so only the finish is checked, not the start.
        row.performClick();
        List<String> heard = record(BASE + "data/translation/en-sahih.zip");
        // The same View is rebound to another item while the first item's transfer still runs.
        reuse(translations, row, item -> ((TranslationType) item).getEnglishId().equals("kuliev"));
        TestData.waitFor(() -> heard.contains("finish failed=false"));
        // Lets the finish reach the UI before the row is inspected.
        idle();
        assertTrue(new File(app().getTranslationPath(), "en-sahih.trn").length() > 512000);
        // The row now holds an item that is not downloaded, so the earlier item's finish must not
        // mark it held or busy.
        assertFalse(shown(row, R.id.buttonLayout) || shown(row, R.id.progressBar) || shown(row, R.id.imgStop));

        ViewGroup lessons = tabList(centre, 0);
        View lesson = row(lessons, item -> ((EducationDetail) item).getId() == 2);
        lesson.performClick();
        List<String> lessonHeard = record(BASE + "audio/education/tajvid/02.mp3");
        reuse(lessons, lesson, item -> ((EducationDetail) item).getId() == 3);
        TestData.waitFor(() -> lessonHeard.contains("finish failed=false"));
        idle();
        assertTrue(new File(app().getEducationPath() + "tajvid/02.mp3").length() > 300000);
        assertFalse(shown(lesson, R.id.buttonLayout) || shown(lesson, R.id.progressBar) || shown(lesson, R.id.imgStop));
    }

    // Job 3: the sura data archive, from the sura row menu and from the ayeh menu.
    @Test
    public void suraDataDownloadsFromTheSuraMenuAndTheAyehMenu() throws Exception {
        ActMain home = open(ActMain.class, null);
        ListView suras = AudioTest.suraList(home);
        // Sura 1's row menu; with no data held, it asks to download.
        suraMenu(suras, 1, R.id.mnuShowSoorehData);
        confirm();
        // Waits until the data is held and its archive is removed.
        TestData.waitFor(() -> app().isSoorehayehDownloaded() && !new File(app().getDataPath(), "soorehayeh.zip").exists());
        // Once the data is held, the same menu item opens the data screen instead of asking again.
        suraMenu(suras, 1, R.id.mnuShowSoorehData);
        assertEquals(ActViewSoorehAyehData.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Removing the data file makes the ayeh menu path ask for the download again.
        new File(app().getSoorehayehFilePath()).delete();
        ActViewSooreh reading = open(ActViewSooreh.class, suraRow(2));
        ListView ayehs = AudioTest.ayehList(reading, "sooreh_id", 2);
        // A long press on position 3 opens the ayeh action menu; the share item's parent gives
        // access to that menu.
        ayehs.getOnItemLongClickListener().onItemLongClick(ayehs, null, 3, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the ayeh menu is laid out
        ((ActionMenuView) reading.findViewById(R.id.action_share).getParent()).getMenu().performIdentifierAction(R.id.action_show_data, 0);
        idle();
        confirm();
        TestData.waitFor(() -> app().isSoorehayehDownloaded() && !new File(app().getDataPath(), "soorehayeh.zip").exists());
    }

    // Job 3: the reading screen left while its sura data download runs: the download's finish still reaches those waiting for it.
    @Test
    public void suraDataDownloadLeftWithTheReadingScreenStillReportsItsFinish() throws Exception {
        // A controller, not open(), so the screen can be destroyed while the download runs.
        ActivityController<ActViewSooreh> reading = Robolectric.buildActivity(ActViewSooreh.class, suraRow(2)).setup();
        idle();
        ListView ayehs = AudioTest.ayehList(reading.get(), "sooreh_id", 2);
        ayehs.getOnItemLongClickListener().onItemLongClick(ayehs, null, 3, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the ayeh menu is laid out
        ((ActionMenuView) reading.get().findViewById(R.id.action_share).getParent()).getMenu().performIdentifierAction(R.id.action_show_data, 0);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the transfer's end reaches the task through the main looper: run only what comes before the progress shows
        long end = System.currentTimeMillis() + 20000;
        while (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && System.currentTimeMillis() < end)
            if (shadowOf(Looper.getMainLooper()).isIdle())
                Thread.sleep(5);
            else
                shadowOf(Looper.getMainLooper()).runOneTask();
        // The screen is gone; a listener added afterwards must still hear the finish.
        reading.pause().stop().destroy();
        List<String> heard = record(app().getSoorehayehUrl());
        TestData.waitFor(() -> heard.contains("finish failed=false"));
    }

    // Job 4: the suggestion dialog's checks, then the code's own result: a wait, "sending failed", and it closes.
    @Test
    public void suggestDialogChecksItsFieldsThenSaysSendingFailed() throws Exception {
        ActDownloadCenter centre = openCentre();
        centre.findViewById(R.id.btnSuggest).performClick();
        idle();
        SuggestDialog suggest = (SuggestDialog) centre.getSupportFragmentManager().findFragmentByTag(""); // the tag it is shown with
        View form = suggest.getView();
        // With an empty suggestion, the error shows on the suggestion field.
        assertEquals(centre.getString(R.string.enter_suggestion), send(form, R.id.txtGhari_Layout));
        ((TextView) form.findViewById(R.id.etGhariName)).setText("منشاوی، سوره مریم");
        // A suggestion with neither email nor mobile gives a toast, not a field error.
        assertNull(send(form, R.id.txtGhari_Layout));
        assertEquals(centre.getString(R.string.enter_email_mobile), ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.etEmail)).setText("ali@example");
        assertEquals(centre.getString(R.string.wrong_email), send(form, R.id.txtEmail_Layout));
        ((TextView) form.findViewById(R.id.etEmail)).setText("ali@example.com");
        ((TextView) form.findViewById(R.id.etMobile)).setText("091212");
        // The mobile "091212" is too short; the 11-digit "09121234567" below passes.
        assertEquals(centre.getString(R.string.wrong_mobile), send(form, R.id.txtMobile_Layout));
        ((TextView) form.findViewById(R.id.etMobile)).setText("09121234567");
        assertNull(send(form, R.id.txtMobile_Layout));
        // The send button stays disabled while sending, so a second send cannot start.
        assertFalse(form.findViewById(R.id.btnSend).isEnabled());
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the wait
        // After ten simulated seconds, the wait spinner has closed and the form shows the failure
        // message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(showsText(suggest.getDialog().getWindow().getDecorView(), centre.getString(R.string.message_send_failed)));
        // A further three seconds later, the dialog has removed itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(suggest.isAdded());

        // leaving the centre during the wait takes the spinner with it, and nothing runs on the closed dialog
        ActivityController<ActDownloadCenter> leaving = Robolectric.buildActivity(ActDownloadCenter.class).setup();
        leaving.get().findViewById(R.id.btnSuggest).performClick();
        idle();
        form = ((SuggestDialog) leaving.get().getSupportFragmentManager().findFragmentByTag("")).getView();
        ((TextView) form.findViewById(R.id.etGhariName)).setText("منشاوی، سوره مریم");
        ((TextView) form.findViewById(R.id.etMobile)).setText("09121234567");
        assertNull(send(form, R.id.txtMobile_Layout));
        Dialog wait = ShadowDialog.getLatestDialog();
        leaving.pause().stop().destroy();
        assertFalse(wait.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
    }

    // Job 5 and its rules: an offer at start; "later" quiets the start for the day, "ignore" for that version only;
    // the drawer's item always asks.
    @Test
    public void startOffersTheNewVersionAndRemembersLaterAndIgnore() throws Exception {
        // Set here because press() and waitForText() act on this screen.
        main = open(ActMain.class, null);
        TestData.waitFor(() -> offers() == 1);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message carries the installed and announced version names, converted to Arabic
        // digits.
        assertEquals(ArabicText.toArabicDigits(main.getString(R.string.update_message, "2.0", "2.1",
                "ترجمه‌های تازه، اطلاعات سوره‌ها و فهرست موضوعی آیات")), AudioTest.message(offer));
        press(DialogInterface.BUTTON_NEUTRAL); // later
        // "Later" stores today's date in yyyy-MM-dd form, which keeps the start check quiet for
        // today.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), app().getStringPref(PrefKey.LAST_UPDATE_CHECK_DATE));

        // The start check stays quiet for the day, so only the drawer's check offers.
        assertEquals(1, offersOnStartAndFromDrawer()); // the drawer's
        press(DialogInterface.BUTTON_NEGATIVE); // ignore
        // "Ignore" stores the announced version, 15.
        assertEquals(15, app().getIntPref(PrefKey.LAST_IGNORED_UPDATE_VERSION));

        // With the date moved back, the start check runs again but skips the ignored 15, so the
        // count is still 1.
        app().putStringPref(PrefKey.LAST_UPDATE_CHECK_DATE, "2000-01-01"); // another day
        assertEquals(1, offersOnStartAndFromDrawer()); // the drawer's
        app().putIntPref(PrefKey.LAST_IGNORED_UPDATE_VERSION, 14); // an older version was ignored
        // Now 14 is ignored and 15 is newer, so both the start check and the drawer offer: 2.
        assertEquals(2, offersOnStartAndFromDrawer());
    }

    // Job 5: "no update" for the same version, a connection error, and the downloaded package, which the code
    // rejects: the stand-in's package cannot carry the app's signature.
    @Test
    public void drawerCheckSaysNoUpdateOrErrorAndRejectsTheUnsignedPackage() throws Exception {
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // The installed version matches the announced one, so no offer is made.
        installed.versionCode = 15;
        assertEquals(0, offersOnStartAndFromDrawer());
        waitForText(R.string.update_not_available);
        File versions = new File("target/content/app/ver.txt"), away = new File("target/content/app/ver.txt.away");
        // With the version file gone, the check fails to connect; finally restores the file,
        // because later tests share this generated content.
        assertTrue(versions.renameTo(away));
        try {
            assertEquals(0, offersOnStartAndFromDrawer());
            waitForText(R.string.connection_error);
        } finally {
            away.renameTo(versions);
        }

        installed.versionCode = 14;
        assertEquals(2, offersOnStartAndFromDrawer());
        // The positive button downloads the new package.
        press(DialogInterface.BUTTON_POSITIVE);
        waitForText(R.string.new_version_downloading);
        waitForText(R.string.new_version_download_error);
        Screens.save(main, "update-rejected");
        // The whole package arrives (same length as served), yet no install screen is started.
        assertEquals(new File("target/content/app/MyQuran.apk").length(), new File(app().getApkDownloadPath()).length());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // Rules: status and listeners per URL, three running at once, stop, and the failed flag of onFinish.
    @Test
    public void serviceKeepsStatusAndListenersPerUrlAndReportsEachFinish() throws Exception {
        DownloadService service = MyQuranApplication.getDownloadService();
        String[] names = {"en-sahih", "ru-kuliev", "tr-diyanet", "ur-maududi"};
        List<List<String>> heard = new ArrayList<>();
        for (String name : names) {
            heard.add(record(BASE + "data/translation/" + name + ".zip"));
            // Each URL gets a listener before its download is queued.
            service.download(BASE + "data/translation/" + name + ".zip", app().getDataPath() + name + ".zip");
        }
        // A second request for the running en-sahih URL to another path starts no transfer:
        // other.zip is never written.
        service.download(BASE + "data/translation/en-sahih.zip", app().getDataPath() + "other.zip");
        // without the main looper no transfer can end: three run, the fourth waits
        long end = System.currentTimeMillis() + 20000;
        // Waits for each of the first three to reach DOWNLOADING before the statuses are compared.
        for (int i = 0; i < 3; i++)
            while (status(names[i]) != DownloadStatus.DOWNLOADING && System.currentTimeMillis() < end)
                Thread.sleep(5);
        // The fourth is queued as PENDING; a URL never requested reports NONE.
        assertEquals(Arrays.asList(DownloadStatus.DOWNLOADING, DownloadStatus.DOWNLOADING, DownloadStatus.DOWNLOADING,
                DownloadStatus.PENDING, DownloadStatus.NONE), Arrays.asList(status(names[0]), status(names[1]),
                status(names[2]), status(names[3]), status("fa-fooladvand")));

        service.stopDownload(BASE + "data/translation/ur-maududi.zip");
        // Stopping a pending download reports a failed finish at once, with no start.
        assertEquals(Arrays.asList("finish failed=true"), heard.get(3));
        service.stopDownload(BASE + "data/translation/en-sahih.zip");
        TestData.waitFor(() -> without("progress", heard.get(0)).size() == 2); // a running one may end on its worker
        assertEquals(Arrays.asList("start", "finish failed=true"), without("progress", heard.get(0)));
        // The other two running downloads finish normally.
        TestData.waitFor(() -> status(names[1]) == DownloadStatus.NONE && status(names[2]) == DownloadStatus.NONE);
        for (int i = 1; i < 3; i++)
            assertEquals(Arrays.asList("start", "finish failed=false"), without("progress", heard.get(i)));
        // The downloaded file matches the served archive byte for byte in length.
        assertEquals(new File("target/content/data/translation/tr-diyanet.zip").length(), new File(app().getDataPath() + "tr-diyanet.zip").length());
        assertFalse(new File(app().getDataPath() + "other.zip").exists());

        // a missing file's 404 page is at most 2 KB: it counts as failed and is removed
        List<String> missing = record(BASE + "data/translation/fa-fooladvand.zip");
        // This URL has no file on the server.
        service.download(BASE + "data/translation/fa-fooladvand.zip", app().getDataPath() + "fa.zip");
        TestData.waitFor(() -> missing.contains("finish failed=true"));
        assertFalse(new File(app().getDataPath() + "fa.zip").exists());
    }

    // Rules: rows count only whole files as held: too-small lessons and translations are removed, and a
    // tartil folder needs its heading and one file per ayeh.
    @Test
    public void rowsCountOnlyWholeFilesAsHeld() throws Exception {
        // Exactly 300000 and 512000 bytes are at the limits; the centre treats both as incomplete
        // and deletes them on opening.
        File lesson = write(app().getEducationPath() + "tajvid/01.mp3", 300000);
        File trn = write(app().getTranslationPath() + "ru-kuliev.trn", 512000);
        ActDownloadCenter centre = openCentre();
        assertFalse(shown(row(tabList(centre, 0), item -> ((EducationDetail) item).getId() == 1), R.id.buttonLayout));
        assertFalse(shown(row(tabList(centre, 2), item -> ((TranslationType) item).getEnglishId().equals("kuliev")), R.id.buttonLayout));
        assertFalse(lesson.exists() || trn.exists());

        String folder = app().getContentDirectory(AppConfig.ContentType.TARTIL) + "menshavi/112/";
        // Writes 001.spl to 004.spl, one per ayeh of sura 112, without the heading.
        for (int ayeh = 1; ayeh <= 4; ayeh++)
            write(folder + "00" + ayeh + ".spl", 10);
        assertFalse(shown(gheraatRow(ghariScreen(6, "menshavi"), "112.zip"), R.id.buttonLayout));
        // Heading plus 4 ayeh files makes 5, which counts as held.
        write(folder + "000.spl", 10);
        assertTrue(shown(gheraatRow(ghariScreen(6, "menshavi"), "112.zip"), R.id.buttonLayout));
        // A sixth file breaks the count, so held requires exactly heading plus one file per ayeh.
        write(folder + "005.spl", 10);
        assertFalse(shown(gheraatRow(ghariScreen(6, "menshavi"), "112.zip"), R.id.buttonLayout));
    }

    private static AppConfig app() {
        return AppConfig.getInstance();
    }

    /**
     * Goes through the drawer each time and checks the drawer targets the centre; every call
     * returns a new activity.
     */
    private static ActDownloadCenter openCentre() {
        ActMain main = open(ActMain.class, null);
        Intent intent = ReminderTest.clickDrawerItem(main, R.string.mnuDownloadCenter);
        assertEquals(ActDownloadCenter.class.getName(), intent.getComponent().getClassName());
        return open(ActDownloadCenter.class, intent);
    }

    /**
     * Indexed by tab position; the video and audio tabs (3 and 4) share one list id.
     */
    private static final int[] LISTS = {R.id.lstEducation, R.id.lstTafsir, R.id.lstTranslations, R.id.lstGhariGheraat,
            R.id.lstGhariGheraat, R.id.lstGhariGooya, R.id.lstGhariTartil};

    /** The list of the centre's tab at position, after its tab is pressed. */
    private static ViewGroup tabList(ActDownloadCenter centre, int position) {
        ((SmartTabLayout) centre.findViewById(R.id.tabs)).getTabAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pager scrolls to it
        // Several tab fragments may be alive at once; the visible one holding the list id is
        // chosen.
        for (Fragment tab : centre.getSupportFragmentManager().getFragments())
            if (tab.getUserVisibleHint() && tab.getView() != null && tab.getView().findViewById(LISTS[position]) != null)
                return tab.getView().findViewById(LISTS[position]);
        throw new AssertionError("tab " + position + " not shown");
    }

    /** A row as its list's adapter makes it, for the first item the test accepts. */
    private static View row(ViewGroup list, Predicate<Object> which) {
        // Covers both list kinds used by the centre's tabs and the tafsir screen.
        ListAdapter adapter = list instanceof ListView ? ((ListView) list).getAdapter() : ((StickyListHeadersListView) list).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (which.test(adapter.getItem(i)))
                return adapter.getView(i, null, list);
        throw new AssertionError("no such row");
    }

    /** Binds a row of the list to the first item the test accepts, as the list does with a row scrolled away. */
    private static void reuse(ViewGroup list, View row, Predicate<Object> which) {
        ListAdapter adapter = list instanceof ListView ? ((ListView) list).getAdapter() : ((StickyListHeadersListView) list).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (which.test(adapter.getItem(i))) {
                // Passing row as convertView rebinds that same View, as a list does when
                // recycling.
                adapter.getView(i, row, list);
                return;
            }
        throw new AssertionError("no such row");
    }

    /** A reciter's screen from a recitation tab of the centre (3 video, 4 audio, 5 gooya, 6 tartil). */
    static ActDownloadGhari ghariScreen(int tab, String reciter) {
        ActDownloadCenter centre = openCentre();
        row(tabList(centre, tab), item -> ((Ghari) item).getEnglishName().equals(reciter)).performClick();
        // The reciter's screen is opened from the intent the row click started.
        return open(ActDownloadGhari.class, shadowOf(centre).getNextStartedActivity());
    }

    private static View gheraatRow(ActDownloadGhari screen, String file) {
        return row(screen.findViewById(R.id.list), item -> ((Gheraat) item).getFile().equals(file));
    }

    static void download(ActDownloadGhari screen, String file) throws Exception {
        View row = gheraatRow(screen, file);
        row.performClick();
        // Done when the row shows its held buttons.
        TestData.waitFor(() -> shown(row, R.id.buttonLayout));
    }

    private static View tafsirRow(String tafsir, int sura) throws Exception {
        ActDownloadCenter centre = openCentre();
        row(tabList(centre, 1), item -> ((Tafsir) item).getEnglishId().equals(tafsir)).performClick();
        ActDownloadTafsir screen = open(ActDownloadTafsir.class, shadowOf(centre).getNextStartedActivity());
        StickyListHeadersListView list = screen.findViewById(R.id.lstTafsirDetail);
        // The list's adapter is set later, so the test waits for it.
        TestData.waitFor(() -> list.getAdapter() != null);
        return row(list, item -> ((TafsirDetail) item).getSooreh().getId() == sura);
    }

    /** What a listener of url hears, one line an event, from the service's worker threads. */
    private static List<String> record(String url) {
        // Worker threads append to this list, so it is synchronized. An event for another URI is
        // recorded with that URI, so misrouting shows up in assertions.
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        MyQuranApplication.getDownloadService().addListener(url, new DownloadTask.DownloadListener() {
            public void onStart(String uri) {
                heard.add(uri.equals(url) ? "start" : "start of " + uri);
            }

            public void onProgress(String uri, long progress, long max) {
                heard.add(uri.equals(url) ? "progress " + progress + "/" + max : "progress of " + uri);
            }

            public void onFinish(String uri, boolean failed) {
                heard.add(uri.equals(url) ? "finish failed=" + failed : "finish of " + uri);
            }
        });
        return heard;
    }

    private static List<String> without(String prefix, List<String> heard) {
        List<String> rest = new ArrayList<>();
        // Iterating a synchronized list needs its lock, or a concurrent add from a worker could
        // break the loop.
        synchronized (heard) {
            for (String line : heard)
                if (!line.startsWith(prefix))
                    rest.add(line);
        }
        return rest;
    }

    private static DownloadStatus status(String translation) {
        return MyQuranApplication.getDownloadService().getStatus(BASE + "data/translation/" + translation + ".zip");
    }

    /** The intent a tap on the sura's row of the main list starts. */
    private static Intent suraRow(int sura) {
        ActMain main = open(ActMain.class, null);
        // List positions are 0-based, so sura n is at position n-1.
        AudioTest.click(AudioTest.suraList(main), sura - 1);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens the sura row's menu icon and picks the item from the popup that shows. */
    private static void suraMenu(ListView suras, int sura, int itemId) {
        pickFromPopup(suras.getAdapter().getView(sura - 1, null, suras).findViewById(R.id.imgMenu), itemId);
    }

    /** Presses the latest dialog's yes or ok. */
    private static void confirm() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Presses the form's send button; the error the given field's layout then shows. */
    private static String send(View form, int layout) {
        form.findViewById(R.id.btnSend).performClick();
        CharSequence error = ((TextInputLayout) form.findViewById(layout)).getError();
        // getError() is null when the field shows no error.
        return error == null ? null : error.toString();
    }

    private static File write(String path, int size) throws Exception {
        File file = new File(path);
        // Creates nested folders such as tajvid/ or menshavi/112/; the file holds size zero bytes.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Read by waitForText(); it must be set before waitForText() is called.
     */
    private ActMain main; // the main screen the update check was last asked from

    /** Opens the main screen (its silent check), then asks from the drawer; the offers both made. */
    private int offersOnStartAndFromDrawer() throws Exception {
        // Shown dialogs accumulate during a test, so only offers added by this call are counted.
        int before = offers();
        main = open(ActMain.class, null);
        ReminderTest.clickDrawerItem(main, R.string.mnuUpdate);
        // The last ProgressDialog shown is the drawer's connecting spinner; get() fails if none
        // was shown.
        Dialog connecting = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).reduce((a, b) -> b).get();
        // checks run one after another: the start's check has ended before this one
        TestData.waitFor(() -> !connecting.isShowing());
        return offers() - before;
    }

    private static int offers() {
        String title = RuntimeEnvironment.getApplication().getString(R.string.update_available);
        // Counts dialogs whose view tree shows the update title.
        return (int) ShadowDialog.getShownDialogs().stream().filter(d -> showsText(d.getWindow().getDecorView(), title)).count();
    }

    private void waitForText(int text) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // Each round advances the looper 200 ms and sleeps, so worker threads can post; the
        // assertion fails after 20 s.
        while (!showsText(main.getWindow().getDecorView(), main.getString(text))) {
            assertTrue("not shown: " + main.getString(text), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(10);
        }
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the work the click posted.
        idle();
    }

    /** Whether a view under root shows text (a snackbar, a dialog's title). */
    static boolean showsText(View root, String text) {
        // isShown() excludes text in hidden views; children are searched depth-first.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown())
            return true;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (showsText(((ViewGroup) root).getChildAt(i), text))
                    return true;
        return false;
    }
}
