/*
 * Runs the app under Robolectric. setUp installs the test database, waits for the application's
 * service bindings and replaces the media player's source lookup, so every source is a 5 s clip
 * whose name is added to played. Tests create empty audio files with makeAudio or touch, and open
 * screens through the same rows and taps a user would use. Playback moves on only when step()
 * idles the main looper for 5 s per clip. Assertions compare played with lists built by files(),
 * and check the MediaPlayerService returned by service() and the visibility of controller views.
 */
package com.jalvirex.myquran;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import com.jalvirex.myquran.activity.ActDownloadCenter;
import com.jalvirex.myquran.activity.ActDownloadGhari;
import com.jalvirex.myquran.activity.ActDownloadTafsir;
import com.jalvirex.myquran.activity.ActMultimedia;
import com.jalvirex.myquran.activity.ActMain;
import com.jalvirex.myquran.activity.ActVideoView;
import com.jalvirex.myquran.activity.ActViewSooreh;
import com.jalvirex.myquran.constants.QuranEnums;
import com.jalvirex.myquran.database.model.TafsirDetail;
import com.jalvirex.myquran.fragments.GheraatFragment;
import com.jalvirex.myquran.fragments.SoorehListFragment;
import com.jalvirex.myquran.fragments.TafsirDownloadFragment;
import com.jalvirex.myquran.fragments.ViewSoorehFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static com.jalvirex.myquran.TestData.dialog;
import static com.jalvirex.myquran.TestData.open;
import static com.jalvirex.myquran.TestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recitation while reading (ActViewSooreh + MediaControllerView + MediaPlayerService), the
 * multimedia screen and the video screen. The host's media player knows every source as a 5 s
 * clip; the test notes each source the player is given ("reciter/NNN/AAA.spl" for a file).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AudioTest {
    /**
     * Sources in the order the player received them; play() clears it before each run, so each
     * assertion sees only that run.
     */
    private final List<String> played = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestData.installDatabase();
        // the two services MyQuranApplication binds at its start are connected
        TestData.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size() == 2);
        idle();
        // Every source lasts 5000 ms, so one step() ends one clip; the name is noted at the moment
        // the player is given the source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(name(source));
            return new ShadowMediaPlayer.MediaInfo(5000, 0);
        });
    }

    @After
    public void tearDown() {
        // no progress timer outlives the test
        if (service().progressTimer != null)
            service().progressTimer.cancel();
    }

    // Job 1: a sura row opens the reading screen; a tapped ayeh plays from there, each ayeh shown as it plays.
    @Test
    public void suraRowOpensReadingAndTappedAyehPlaysOnShowingEachAyeh() throws Exception {
        // Sura 96 with 19 ayehs plus its 000 file.
        makeAudio("parhizkar", 96, 19, true);
        ActViewSooreh reading = openSura(96);
        ListView ayehs = ayehList(reading, "sooreh_id", 96);

        // Row 5 starts 005. When that clip ends, 006 plays and the list scrolls to row 6, then to
        // row 7 after the next clip.
        tap(ayehs, 5);
        assertEquals(View.VISIBLE, reading.findViewById(R.id.media_controller).getVisibility());
        assertTrue(service().isPlaying());
        step(1);
        assertEquals(files("p096/005", "p096/006"), played);
        assertEquals(6, ayehs.getFirstVisiblePosition());
        step(1);
        assertEquals(7, ayehs.getFirstVisiblePosition());
        Screens.save(reading, "audio-reading");
    }

    @Test
    public void controllerPausesPlaysStopsAndSetsVolumeAndMute() throws Exception {
        makeAudio("parhizkar", 112, 4, true);
        ActViewSooreh reading = openSura(112);
        tap(ayehList(reading, "sooreh_id", 112), 1);
        MediaPlayerService service = service();
        View controller = reading.findViewById(R.id.media_controller);

        controller.findViewById(R.id.btnPause).performClick();
        assertFalse(service.isPlaying());
        assertEquals(View.VISIBLE, controller.findViewById(R.id.btnPlay).getVisibility());
        assertEquals(View.INVISIBLE, controller.findViewById(R.id.btnPause).getVisibility());
        controller.findViewById(R.id.btnPlay).performClick();
        assertTrue(service.isPlaying());
        assertEquals(View.VISIBLE, controller.findViewById(R.id.btnPause).getVisibility());

        AudioManager audio = service.audioManager;
        // Starts at level 5: two Volume Down presses give 3 and one Up gives 4, so each press
        // moves one step.
        shadowOf(audio).setStreamVolume(5); // the device's volume
        controller.findViewById(R.id.btnVolumeDown).performClick();
        controller.findViewById(R.id.btnVolumeDown).performClick();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        controller.findViewById(R.id.btnVolumeUp).performClick();
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // At a non-zero level the mute button mutes the stream.
        controller.findViewById(R.id.btnMute).performClick();
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        // a level of 0 counts as muted, so the button unmutes
        shadowOf(audio).setStreamVolume(0);
        controller.findViewById(R.id.btnMute).performClick();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));

        controller.findViewById(R.id.btnStop).performClick();
        assertFalse(service.isPlaying());
        assertEquals(View.GONE, controller.getVisibility());
        // After Stop, another 5 s brings no next file, so played still holds only 001.
        step(1);
        assertEquals(1, played.size());
    }

    @Test
    public void sajdehAyehPausesWithThePromptAndYesGoesOn() throws Exception {
        makeAudio("parhizkar", 96, 19, true);
        ActViewSooreh reading = openSura(96);
        tap(ayehList(reading, "sooreh_id", 96), 14);
        step(1);
        // the code's sajdeh place in sura 96 is index 16, reported when 015.spl starts
        assertEquals(files("p096/014", "p096/015"), played);
        AlertDialog dialog = dialog();
        assertTrue(dialog.isShowing());
        assertEquals(reading.getString(R.string.sajdeh_audio_message), message(dialog));
        assertFalse(service().isPlaying());
        // The positive button resumes the paused recitation.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(service().isPlaying());
        service().stop();
    }

    @Test
    public void missingFilesGiveTheMessageThatOffersTheDownloadCentre() throws Exception {
        // No audio files exist yet, so the tap shows the missing-file dialog and the controller
        // stays hidden.
        ActViewSooreh reading = openSura(112);
        ListView ayehs = ayehList(reading, "sooreh_id", 112);
        tap(ayehs, 1);
        AlertDialog dialog = dialog();
        assertEquals(reading.getString(R.string.audio_file_not_exists), message(dialog));
        assertEquals(View.GONE, reading.findViewById(R.id.media_controller).getVisibility());
        // The negative button opens the download centre rather than just closing the dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(ActDownloadCenter.class.getName(), started(reading).getComponent().getClassName());

        // recitation there, audio translation missing
        makeAudio("parhizkar", 112, 4, true);
        // The p files are there but the h folder is empty, so text_translation mode asks for the
        // translation files and plays nothing.
        settings("text_translation", 1);
        tap(ayehs, 1);
        dialog = dialog();
        assertEquals(reading.getString(R.string.translation_file_not_exists), message(dialog));
        assertTrue(played.isEmpty());
    }

    // A folder that an unpacking left empty or short gives the error message, recitation or translation.
    @Test
    public void shortAudioFoldersGiveTheErrorMessage() throws Exception {
        // Only the empty sura folder exists, which gives the error toast instead of the
        // missing-file dialog.
        new File(AppConfig.getInstance().getContentDirectory(AppConfig.ContentType.TARTIL) + "parhizkar/112").mkdirs();
        ListView ayehs = ayehList(openSura(112), "sooreh_id", 112);
        tap(ayehs, 1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("خطا در پخش صوت!"));
        assertFalse(service().isPlaying());

        makeAudio("parhizkar", 112, 4, true);
        // The h folder holds only 000 to 002, so row 3 plays its recitation 003 and then fails on
        // the missing translation 003.
        makeAudio("hedayatfar", 112, 2, true);
        settings("text_translation", 1);
        ShadowToast.reset();
        tap(ayehs, 3);
        step(1);
        assertEquals(files("p112/003"), played);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("خطا در پخش صوت!"));
        assertFalse(service().isPlaying());
    }

    @Test
    public void suraFilesPlayInOrderForTextTranslationAndBothWithRepeats() throws Exception {
        // Both folders get sura 112 (4 ayehs) and sura 1 (7 ayehs), each with a 000 file.
        for (String reciter : new String[]{"parhizkar", "hedayatfar"}) {
            makeAudio(reciter, 112, 4, true);
            makeAudio(reciter, 1, 7, true);
        }
        ActViewSooreh reading = openSura(112);
        ListView ayehs = ayehList(reading, "sooreh_id", 112);
        assertEquals(files("p112/002", "p112/003", "p112/004"), play(ayehs, 2, "text", 1, 3));
        // Repeat count 2 plays each ayeh twice, so four clips from row 3 give 003, 003, 004, 004.
        assertEquals(files("p112/003", "p112/003", "p112/004", "p112/004"), play(ayehs, 3, "text", 2, 4));
        assertEquals(files("h112/003", "h112/004"), play(ayehs, 3, "translation", 1, 2));
        // text_translation plays each ayeh's recitation and then its translation.
        assertEquals(files("p112/003", "h112/003", "p112/004", "h112/004"), play(ayehs, 3, "text_translation", 1, 4));
        // with repeats the translation is left out
        assertEquals(files("p112/004", "p112/004"), play(ayehs, 4, "text_translation", 2, 2));
        // a tap while an ayeh plays starts the count again for the tapped one
        settings("text", 2);
        played.clear();
        // The second tap comes while 002 is playing. 003 then gets both of its plays and 004
        // follows twice, and the fourth clip end stops playback with five files noted.
        tap(ayehs, 2);
        tap(ayehs, 3);
        step(4);
        assertEquals(files("p112/002", "p112/003", "p112/003", "p112/004", "p112/004"), played);
        assertFalse(service().isPlaying());

        // sura 1 has no heading row: its folder's 000.spl is skipped, recitation and translation alike
        ListView fatiha = ayehList(openSura(1), "sooreh_id", 1);
        settings("text_translation", 1);
        played.clear();
        // Row 0 of sura 1 is ayeh 1 itself. Three clip ends bring 001 and 002, each followed by
        // its translation.
        tap(fatiha, 0);
        step(3);
        assertEquals(files("p001/001", "h001/001", "p001/002", "h001/002"), played);
        service().stop();
    }

    // Suras 1 and 9 have no heading row: the row selected is the ayeh whose file plays.
    @Test
    public void sura9TartilFromTheDownloadCentreShowsTheAyehPlaying() throws Exception {
        // Starts the local content server so that DownloadTest's helpers can fetch and unpack
        // 009.zip into the p folder.
        ContentServer.start();
        DownloadTest.download(DownloadTest.ghariScreen(6, "parhizkar"), "009.zip");
        ListView ayehs = ayehList(openSura(9), "sooreh_id", 9);
        // Row 0 of sura 9 is ayeh 1; after two clip ends 003 is playing.
        assertEquals(files("p009/001", "p009/002", "p009/003"), play(ayehs, 0, "text", 1, 2));
        assertEquals(2, ayehs.getFirstVisiblePosition());   // row 2: ayeh 3
        service().stop();
    }

    @Test
    public void jozHezbAndPageListsRunOnAcrossSuras() throws Exception {
        // Files up to 050 for each sura used, enough for every ayeh these units reach.
        for (String reciter : new String[]{"parhizkar", "hedayatfar"})
            for (int sura : new int[]{78, 79, 94, 95, 112, 113, 114})
                makeAudio(reciter, sura, 50, true);
        ListView page = ayehList(openUnit(QuranEnums.NavigationUnit.PAGE, "page_number", 604), "page_number", 604);
        // rows: heading 112, 112:1-4, heading 113, 113:1-5, heading 114, 114:1-6
        assertEquals(18, page.getCount());
        // Row 4 is 112:4; after it, sura 113's heading row plays the 000 file before 113:1, in
        // recitation and translation alike.
        assertEquals(files("p112/004", "h112/004", "p113/000", "h113/000", "p113/001", "h113/001"), play(page, 4, "text_translation", 1, 5));
        // Row 10 is 113:5; in translation-only mode playback moves on to 114's 000 file and then
        // 114:1.
        assertEquals(files("h113/005", "h114/000", "h114/001"), play(page, 10, "translation", 1, 2));
        service().stop();

        ListView hezb = ayehList(openUnit(QuranEnums.NavigationUnit.HEZB, "hezb_id", 120), "hezb_id", 120);
        // Row 8 of hezb 120 is 94:8; with repeat 2, even sura 95's 000 file plays twice.
        assertEquals(files("p094/008", "p094/008", "p095/000", "p095/000", "p095/001"), play(hezb, 8, "text", 2, 4));
        service().stop();

        ListView joz = ayehList(openUnit(QuranEnums.NavigationUnit.JOZ, "joz_id", 30), "joz_id", 30);
        // Row 40 of joz 30 is 78:40, the last ayeh of sura 78, so playback runs on into sura 79's
        // 000 file.
        assertEquals(files("h078/040", "h079/000", "h079/001"), play(joz, 40, "translation", 1, 2));
        service().stop();
    }

    // Job 2: the multimedia screen's tabs; a reciter plays a downloaded file, or streams one after the confirmation.
    @Test
    public void multimediaReciterPlaysDownloadedFileOrStreamsAfterConfirmation() throws Exception {
        // Only 001.mp3 is on disk, so the list's first entry plays from the file and the second
        // has to stream.
        touch(new File(AppConfig.getInstance().getContentDirectory(AppConfig.ContentType.GHERAAT) + "abdolbaset/001.mp3"));
        ActMultimedia media = openMultimedia();
        SmartTabLayout tabs = media.findViewById(R.id.tabs);
        assertEquals(media.getString(R.string.tafsir_soti), ((TextView) tabs.getTabAt(0)).getText().toString());
        assertEquals(media.getString(R.string.gheraat_tasviri), ((TextView) tabs.getTabAt(1)).getText().toString());
        assertEquals(media.getString(R.string.gheraat_soti), ((TextView) tabs.getTabAt(2)).getText().toString());
        // The pager opens on the third tab, whose title is gheraat_soti.
        assertEquals(2, ((ViewPager) media.findViewById(R.id.pager)).getCurrentItem());
        Screens.save(media, "audio-multimedia");

        ActDownloadGhari ghari = openReciter(media, GheraatFragment.GheraatType.AUDIO);
        assertEquals(QuranEnums.MediaAction.PLAY, ghari.getIntent().getSerializableExtra("download_play_type"));
        ListView files = ghari.findViewById(R.id.list);
        assertEquals(2, files.getCount());
        View controller = ghari.findViewById(R.id.media_controller);
        click(files, 0);
        idle();
        assertEquals(Arrays.asList("gheraat/abdolbaset/001.mp3"), played);
        assertEquals(View.VISIBLE, controller.getVisibility());
        assertTrue(service().isPlaying());
        // seeking to 4 s of the 5 s clip: it ends a second later
        SeekBar seekbar = controller.findViewById(R.id.seekbar);
        shadowOf(seekbar).getOnSeekBarChangeListener().onProgressChanged(seekbar, 4000, true);
        // 1100 ms covers the remaining 1000 ms with a margin, so the clip has ended by the time of
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(service().isPlaying());
        assertEquals(View.INVISIBLE, controller.getVisibility());

        click(files, 1);
        AlertDialog dialog = dialog();
        assertEquals(ghari.getString(R.string.online_play_confirm), message(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // A streamed source is the remote URL, which name() returns unchanged because it starts
        // with http.
        assertEquals("http://dl.content-host.example/audio/gheraat/abdolbaset/012.mp3", played.get(1));
        assertTrue(service().isPlaying());
        assertEquals(View.INVISIBLE, controller.findViewById(R.id.progressBar).getVisibility());
        Screens.save(ghari, "audio-reciter");
        service().stop();
    }

    @Test
    public void undecodableReciterFileGivesTheErrorMessageAndTheNextPlays() throws Exception {
        touch(new File(AppConfig.getInstance().getContentDirectory(AppConfig.ContentType.GHERAAT) + "abdolbaset/001.mp3"));
        ListView files = openReciter(openMultimedia(), GheraatFragment.GheraatType.AUDIO).findViewById(R.id.list);
        ShadowMediaPlayer.setMediaInfoProvider(source -> null); // no clip the player can decode
        click(files, 0);
        assertEquals("خطا در پخش صوت!", ShadowToast.getTextOfLatestToast());
        assertFalse(service().isPlaying());
        // With a valid provider back, the same row plays on the next click, so the failed attempt
        // left the service usable.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        click(files, 0);
        assertTrue(service().isPlaying());
        service().stop();
    }

    @Test
    public void eachTafsirListsItsOwnFilesAndPlaysOrStreamsThem() throws Exception {
        // Only the first file of the first tafsir is on disk; other rows need the streaming
        // confirmation.
        touch(new File(AppConfig.getInstance().getContentDirectory(AppConfig.ContentType.TAFSIR) + "gheraati/001/01.mp3"));
        ActMultimedia media = openMultimedia();
        ActDownloadTafsir tafsir = openTafsir(media, 0);
        StickyListHeadersListView list = tafsir.findViewById(R.id.lstTafsirDetail);
        assertEquals(3, list.getAdapter().getCount());
        // the loading spinner beside the list
        assertEquals(View.GONE, ((android.view.ViewGroup) list.getParent()).getChildAt(1).getVisibility());
        // Rows come from the sticky list's adapter and are clicked directly, with the inner list
        // as the parent.
        list.getAdapter().getView(0, null, list.getWrappedList()).performClick();
        idle();
        assertEquals(Arrays.asList("gheraati/001/01.mp3"), played);
        assertEquals(View.VISIBLE, tafsir.findViewById(R.id.media_controller).getVisibility());
        list.getAdapter().getView(2, null, list.getWrappedList()).performClick();
        // Row 2's file is not on disk, so a confirmation appears first, and yes streams it.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("http://dl.content-host.example/audio/tafsir/gheraati/112/01.mp3", played.get(1));
        assertTrue(service().isPlaying());
        Screens.save(tafsir, "audio-tafsir");
        service().stop();

        // another tafsir opened afterwards lists its own files
        ActDownloadTafsir other = openTafsir(media, 2);
        StickyListHeadersListView otherList = other.findViewById(R.id.lstTafsirDetail);
        // The second tafsir's single entry belongs to tafsir id 3, so its list is built for that
        // tafsir alone.
        assertEquals(1, otherList.getAdapter().getCount());
        assertEquals(3, ((TafsirDetail) otherList.getAdapter().getItem(0)).getTafsir().getId());
    }

    // Job 3: a video recitation opens the video screen on the content server's URL.
    @Test
    public void videoRecitationPlaysItsUrlInTheVideoScreen() throws Exception {
        ActMultimedia media = openMultimedia();
        ActDownloadGhari ghari = openReciter(media, GheraatFragment.GheraatType.VIDEO);
        ListView files = ghari.findViewById(R.id.list);
        assertEquals(1, files.getCount());
        // The single video row asks before streaming; yes starts ActVideoView instead of the audio
        // service.
        click(files, 0);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = started(ghari);
        assertEquals(ActVideoView.class.getName(), intent.getComponent().getClassName());

        ActVideoView video = Robolectric.buildActivity(ActVideoView.class, intent).setup().get();
        ShadowVideoView shadow = shadowOf((VideoView) video.findViewById(R.id.video_view));
        assertEquals("http://dl.content-host.example/audio/gheraat/abdolbaset/001.mp4", shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertEquals(View.VISIBLE, video.findViewById(R.id.progressBar).getVisibility());
        Screens.save(video, "audio-video");
        // Calling the prepared listener by hand hides the loading progress bar.
        shadow.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, video.findViewById(R.id.progressBar).getVisibility());
    }

    /** The drawer's multimedia item on the main screen. */
    private static ActMultimedia openMultimedia() {
        ActMain main = open(ActMain.class, null);
        ListView drawer = main.findViewById(R.id.right_drawer);
        // Builds each drawer row and clicks the one whose tag equals mnuMultimedia's resource id,
        // compared as a string.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            Object tag = row.getTag(R.id.drawerMenuText);
            if (tag != null && tag.toString().equals(Integer.toString(R.string.mnuMultimedia)))
                drawer.performItemClick(row, i, i);
        }
        ActMultimedia media = open(ActMultimedia.class, started(main));
        return media;
    }

    /**
     * Switches the pager to tab 2 for audio or tab 1 for video. It then clicks the first reciter
     * row of the GheraatFragment whose gheraat_type argument matches, and opens the screen that
     * click starts.
     */
    private static ActDownloadGhari openReciter(ActMultimedia media, GheraatFragment.GheraatType type) {
        ((ViewPager) media.findViewById(R.id.pager)).setCurrentItem(type == GheraatFragment.GheraatType.AUDIO ? 2 : 1, false);
        idle();
        for (Fragment fragment : media.getSupportFragmentManager().getFragments())
            if (fragment instanceof GheraatFragment && fragment.getArguments().getSerializable("gheraat_type") == type) {
                ListView gharis = fragment.getView().findViewById(R.id.lstGhariGheraat);
                click(gharis, 0);
                ActDownloadGhari ghari = open(ActDownloadGhari.class, started(media));
                return ghari;
            }
        throw new AssertionError("no reciter list");
    }

    /**
     * Switches to tab 0, clicks the given row of the tafsir list and opens ActDownloadTafsir from
     * the started intent.
     */
    private static ActDownloadTafsir openTafsir(ActMultimedia media, int row) throws Exception {
        ((ViewPager) media.findViewById(R.id.pager)).setCurrentItem(0, false);
        idle();
        ListView tafsirs = null;
        for (Fragment fragment : media.getSupportFragmentManager().getFragments())
            if (fragment instanceof TafsirDownloadFragment)
                tafsirs = fragment.getView().findViewById(R.id.lstTafsir);
        click(tafsirs, row);
        ActDownloadTafsir tafsir = Robolectric.buildActivity(ActDownloadTafsir.class, started(media)).setup().get();
        StickyListHeadersListView list = tafsir.findViewById(R.id.lstTafsirDetail);
        // The detail list gets its adapter later, so this waits until the adapter is set.
        TestData.waitFor(() -> list.getAdapter() != null);
        return tafsir;
    }

    /** The last screen of the app started (the host's permission requests left aside). */
    private static Intent started(android.app.Activity activity) {
        Intent intent, last = null;
        // Takes every started intent and keeps the last one that names a component.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null)
            if (intent.getComponent() != null)
                last = intent;
        return last;
    }

    /** Sets the audio settings, taps the row and notes the files the given number of clip ends bring. */
    private List<String> play(ListView list, int row, String audioType, int repeat, int clips) {
        settings(audioType, repeat);
        played.clear();
        tap(list, row);
        // The list is cleared before the tap and copied after it, so earlier runs and later clears
        // don't change the result.
        step(clips);
        return new ArrayList<>(played);
    }

    private static ActViewSooreh openSura(int sura) {
        ActMain main = open(ActMain.class, null);
        ListView suras = suraList(main);
        // Sura n is row n - 1 of the sura list.
        click(suras, sura - 1);
        return open(ActViewSooreh.class, started(main));
    }

    /** The intent JozAdapter, HezbAdapter and ActMain's page item build. */
    private static ActViewSooreh openUnit(QuranEnums.NavigationUnit unit, String key, int id) {
        return open(ActViewSooreh.class, new Intent(RuntimeEnvironment.getApplication(), ActViewSooreh.class)
                .putExtra("list_ayeh_type", unit.ordinal()).putExtra(key, id));
    }

    /** "p112/003" for parhizkar/112/003.spl, "h..." for hedayatfar. */
    static List<String> files(String... names) {
        List<String> list = new ArrayList<>();
        // The first letter picks the folder, and the rest is kept with .spl added; "p112/003"
        // becomes the p folder's "112/003.spl".
        for (String name : names)
            list.add((name.charAt(0) == 'p' ? "parhizkar/" : "hedayatfar/") + name.substring(1) + ".spl");
        return list;
    }

    static String name(DataSource source) {
        try {
            // Reads DataSource's private dataSource string through reflection.
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            String value = (String) field.get(source);
            // URLs are kept whole; file paths are cut to their last three parts, so
            // "/a/b/112/003.spl" gives "b/112/003.spl".
            if (value.startsWith("http"))
                return value;
            String[] parts = value.split("/");
            return parts[parts.length - 3] + "/" + parts[parts.length - 2] + "/" + parts[parts.length - 1];
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Per-ayeh files as the tartil or gooya download leaves them: <tartil>/<reciter>/<NNN>/<AAA>.spl, 000 the basmala. */
    static void makeAudio(String reciter, int sura, int ayehCount, boolean basmala) throws Exception {
        String dir = AppConfig.getInstance().getContentDirectory(AppConfig.ContentType.TARTIL)
                + reciter + "/" + String.format(Locale.US, "%03d", sura);
        // With basmala true the files start at 000, so 4 ayehs give 000 to 004; an existing file
        // is emptied.
        for (int a = basmala ? 0 : 1; a <= ayehCount; a++)
            touch(new File(dir, String.format(Locale.US, "%03d.spl", a)));
    }

    static void touch(File file) throws Exception {
        file.getParentFile().mkdirs();
        // Creates or empties the file; its contents don't matter because setUp replaced the
        // player's source lookup.
        new FileOutputStream(file).close();
    }

    static MediaPlayerService service() {
        return MyQuranApplication.getMediaService();
    }

    static void click(ListView list, int row) {
        // Builds a fresh row view and clicks it, so the row's own click listener runs rather than
        // the list's item click; tap() goes through the item click and idles afterwards.
        list.getAdapter().getView(row, null, list).performClick();
    }

    static void settings(String audioType, int repeat) {
        // commit() writes before returning, so the next tap already sees these settings.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.preference_key_audio_type), audioType)
                .putInt(RuntimeEnvironment.getApplication().getString(R.string.preference_key_repeat_count), repeat)
                .commit();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Lets the given number of 5 s clips play to their end. */
    static void step(int clips) {
        // Each 5000 ms idle matches one clip's length as set in setUp.
        for (int i = 0; i < clips; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
    }

    static void tap(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        idle();
    }

    /**
     * Tab 3 of the main pager holds the sura list; of the SoorehListFragments, the one whose
     * user-visible hint is set is used.
     */
    static ListView suraList(ActMain main) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3, false);
        idle();
        for (Fragment fragment : TestData.fragments(main))
            if (fragment instanceof SoorehListFragment && fragment.getUserVisibleHint())
                return fragment.getView().findViewById(R.id.lstSoorehList);
        throw new AssertionError("no sura list");
    }

    static ListView ayehList(ActViewSooreh reading, String key, int id) {
        // Picks the ViewSoorehFragment whose argument under key equals id and whose view exists.
        for (Fragment fragment : reading.getSupportFragmentManager().getFragments())
            if (fragment instanceof ViewSoorehFragment && fragment.getArguments().getInt(key) == id && fragment.getView() != null)
                return fragment.getView().findViewById(R.id.lstAyeh);
        throw new AssertionError("no ayeh list");
    }
}
