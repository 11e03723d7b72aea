/*
 * Robolectric tests that drive the inbox and education screens the way the drawer opens them, each
 * starting from a freshly installed database. Every screen is reached through drawer(), which
 * builds ActMain, clicks a drawer item and checks that the resulting intent targets the expected
 * activity before that activity is built from it. row() and rowMenu() act on laid-out list rows by
 * adapter position, and TestData.idle() settles pending main-thread work after each action. The
 * education test shares two things with the app: a lesson file written to the education path, and
 * a ShadowMediaPlayer info provider that records every data source handed to the player.
 */
package com.jalvirex.myquran;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.jalvirex.myquran.activity.ActDownloadCenter;
import com.jalvirex.myquran.activity.ActEducation;
import com.jalvirex.myquran.activity.ActInbox;
import com.jalvirex.myquran.activity.ActMain;
import com.jalvirex.myquran.database.model.EducationDetail;
import com.jalvirex.myquran.database.model.Message;
import com.jalvirex.myquran.database.query.DatabaseQueries;
import com.jalvirex.myquran.fragments.LearningFragment;
import com.jalvirex.myquran.util.ArabicText;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static com.jalvirex.myquran.TestData.text;
import static com.jalvirex.myquran.TestData.pickFromPopup;
import static com.jalvirex.myquran.TestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's inbox and education screens, as a person uses them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InboxEducationTest {

    @Before
    public void freshInstall() throws Exception {
        // Runs before every test, so rows created by one test never reach another.
        TestData.installDatabase();
    }

    @Test
    public void inboxListsNewestFirstOpensAMessageAndSharesAndDeletesFromTheRowMenu() throws Exception {
        // Nothing in the app writes messages: rows as its table holds them.
        Dao<Message, Integer> messages = MyQuranApplication.getDatabaseHelper().getMessageDao();
        // The messages are inserted out of chronological order, so the newest-first order asserted
        // below comes from the screen's sorting and not from insertion order.
        messages.create(new Message(at(2024, 2, 29, 10, 45), "پیام اسفند", "متن اسفند"));
        messages.create(new Message(at(2025, 3, 20, 23, 59), "پیام آخر سال", "متن آخر سال"));
        Message spring = new Message(at(2024, 3, 20, 12, 30), "پیام نوروز", "متن نوروز");
        messages.create(spring);
        // The alert column is set by raw SQL after create() has filled in spring's id; this alert
        // text later becomes the activity title while that message is open.
        messages.updateRaw("UPDATE message SET alert = ? WHERE id = ?", "نوروز مبارک", String.valueOf(spring.getId()));

        ActInbox inbox = Robolectric.buildActivity(ActInbox.class, drawer(R.string.mnuInbox, ActInbox.class)).setup().get();
        idle();
        Screens.save(inbox, "inbox-list");
        ListView list = inbox.findViewById(R.id.lstInbox);
        // These are the expected rows, newest first. Each date string is in the screen's own
        // format and passes through ArabicText.toArabicDigits before comparing, because the rows
        // show those digits.
        String[] titles = {"پیام آخر سال", "پیام نوروز", "پیام اسفند"};
        String[] dates = {"1403/12/30 - 23:59", "1403/01/01 - 12:30", "1402/12/10 - 10:45"};
        assertEquals(3, list.getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], text(row(list, i), R.id.txtTitle));
            assertEquals(ArabicText.toArabicDigits(dates[i]), text(row(list, i), R.id.txtDateTime));
        }

        // Position 1 is the middle message, the only one with an alert, so the title check below
        // can tell its alert apart from the menu title.
        list.performItemClick(row(list, 1), 1, list.getItemIdAtPosition(1));
        idle();
        Screens.save(inbox, "inbox-message");
        View shown = inbox.getWindow().getDecorView();
        assertEquals("پیام نوروز", text(shown, R.id.txtTitle));
        assertEquals("متن نوروز", text(shown, R.id.txtMessage));
        assertEquals(ArabicText.toArabicDigits(dates[1]), text(shown, R.id.txtDateTime));
        assertEquals("نوروز مبارک", inbox.getTitle().toString());
        // Going back returns to the list, and the title reverts from the message's alert to the
        // inbox menu label.
        inbox.onBackPressed();
        idle();
        assertEquals(inbox.getString(R.string.mnuInbox), inbox.getTitle().toString());

        // The list is looked up again after going back, so the row menu acts on the view that is
        // now on screen.
        list = inbox.findViewById(R.id.lstInbox);
        rowMenu(list, 0, R.id.mnuShareMessage);
        // Sharing wraps an ACTION_SEND in a chooser, and EXTRA_TEXT carries the message body
        // rather than its title.
        Intent chooser = shadowOf(inbox).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("متن آخر سال", send.getStringExtra(Intent.EXTRA_TEXT));

        // Deleting the newest row removes it from both the adapter and the table, and the
        // next-newest message moves up to position 0.
        rowMenu(list, 0, R.id.mnuDeleteMessage);
        assertEquals(2, list.getCount());
        assertEquals("پیام نوروز", text(row(list, 0), R.id.txtTitle));
        assertEquals(2, DatabaseQueries.getMessages().size());
    }

    @Test
    public void educationPlaysADownloadedLessonFromItsFileAndStreamsOthersAfterConfirming() throws Exception {
        // A lesson the download centre holds: the centre must count it as downloaded too.
        File lesson = new File(AppConfig.getInstance().getEducationPath() + "tajvid/01.mp3");
        // Creates the course folder under the education path before writing the lesson file into
        // it.
        lesson.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(lesson)) {
            out.write(new byte[400000]);
        }
        // Before the education screen is tested, the same file has to show as downloaded in the
        // download centre.
        assertTrue(downloadCentreHolds("tajvid", "01.mp3"));

        List<DataSource> played = new ArrayList<>();
        // The provider records each data source the player is asked to open. MediaInfo(5000, 0)
        // reports a 5000 ms duration with no preparation delay, so playback can start within the
        // same idle.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(5000, 0);
        });
        ActivityController<ActEducation> controller = Robolectric.buildActivity(ActEducation.class,
                drawer(R.string.mnuEducation, ActEducation.class)).setup();
        ActEducation education = controller.get();
        idle();
        ListView list = education.findViewById(R.id.lstEducation);
        // There are three courses. Tapping the first row opens that course's lessons in the same
        // list, which again holds three rows, so the list is fetched again.
        assertEquals(3, list.getCount());
        assertEquals("آموزش تجوید", text(row(list, 0), R.id.txtTitle));
        row(list, 0).performClick();
        idle();
        list = education.findViewById(R.id.lstEducation);
        assertEquals(3, list.getCount());

        list.performItemClick(row(list, 0), 0, list.getItemIdAtPosition(0));
        idle();
        Screens.save(education, "education-lesson");
        // The last recorded source must be the local file's path. This shows that a lesson found
        // on disk is played from disk.
        assertEquals(DataSource.toDataSource(lesson.getPath()), played.get(played.size() - 1));
        assertEquals(View.VISIBLE, education.findViewById(R.id.media_controller).getVisibility());
        assertTrue(MyQuranApplication.getMediaService().isPlaying());

        // Lesson 02 has no file on disk, so tapping it shows a confirmation dialog before anything
        // streams.
        list.performItemClick(row(list, 1), 1, list.getItemIdAtPosition(1));
        idle();
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(education.getString(R.string.online_play_confirm),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        int before = played.size();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming opens exactly one new source: a remote address ending in the same course
        // folder and file name as the local layout.
        assertEquals(before + 1, played.size());
        assertEquals(DataSource.toDataSource("http://dl.content-host.example/audio/education/tajvid/02.mp3"), played.get(before));
        assertTrue(MyQuranApplication.getMediaService().isPlaying());
        controller.pause().stop();
    }

    /**
     * Opens the download centre through its drawer item and selects the first tab. It then
     * searches the LearningFragment's list for the lesson whose course English id and file name
     * match. That row is built fresh through the adapter with a null convertView, so it is checked
     * even if it is off screen, and the method reports whether its buttonLayout is visible. If no
     * lesson matches, it throws an AssertionError.
     */
    private static boolean downloadCentreHolds(String course, String file) {
        ActDownloadCenter centre = Robolectric.buildActivity(ActDownloadCenter.class,
                drawer(R.string.mnuDownloadCenter, ActDownloadCenter.class)).setup().get();
        idle();
        ((SmartTabLayout) centre.findViewById(R.id.tabs)).getTabAt(0).performClick();
        idle();
        for (Fragment tab : centre.getSupportFragmentManager().getFragments())
            if (tab instanceof LearningFragment) {
                StickyListHeadersListView lessons = tab.getView().findViewById(R.id.lstEducation);
                for (int i = 0; i < lessons.getCount(); i++) {
                    EducationDetail lesson = (EducationDetail) lessons.getItemAtPosition(i);
                    if (lesson.getEducation().getEnglishId().equals(course) && lesson.getFileName().equals(file))
                        return lessons.getAdapter().getView(i, null, lessons).findViewById(R.id.buttonLayout).getVisibility() == View.VISIBLE;
                }
            }
        throw new AssertionError("no lesson " + course + "/" + file);
    }

    /**
     * Each call builds a new ActMain, so every screen under test is reached through the real
     * drawer item. The assertion fails the test early if the item points to the wrong activity.
     */
    private static Intent drawer(int item, Class<?> expected) {
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        idle();
        Intent intent = ReminderTest.clickDrawerItem(main, item);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the row's menu icon and picks the item from the popup that shows. */
    private static void rowMenu(ListView list, int position, int itemId) {
        pickFromPopup(row(list, position).findViewById(R.id.imgMenu), itemId);
    }

    /**
     * Turns an adapter position into a child index by subtracting the first visible position. A
     * row that is scrolled off screen or not yet laid out fails with its position in the message.
     */
    private static View row(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("row " + position + " not laid out", row != null);
        return row;
    }

    /**
     * Months here are 1-based; GregorianCalendar's are 0-based, so at(y, 3, d, h, m) passes 2,
     * which is March. The time is taken in the default time zone.
     */
    private static java.util.Date at(int year, int month, int day, int hour, int minute) {
        return new GregorianCalendar(year, month - 1, day, hour, minute).getTime();
    }

}
