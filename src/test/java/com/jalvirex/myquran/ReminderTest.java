/*
 * Drives the reminder feature through Robolectric the way a user would. The main activity's drawer
 * yields the reminder screen's intent, and the add button or a list row shows the dialog fragment.
 * The pick helper steps through the date-picker AlertDialog and then the time-picker dialog, and
 * the toolbar's save item stores the reminder. Checks then read the list adapter, DatabaseQueries
 * and the shadow AlarmManager's scheduled alarms, whose saved intents are launched as the alarm
 * activity. Each click is followed by idle before the next view or dialog is looked up, and every
 * test starts from a freshly installed database.
 */
package com.jalvirex.myquran;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.jalvirex.myquran.activity.ActAlarm;
import com.jalvirex.myquran.activity.ActMain;
import com.jalvirex.myquran.activity.ActReminder;
import com.jalvirex.myquran.database.model.Reminder;
import com.jalvirex.myquran.database.query.DatabaseQueries;
import com.jalvirex.myquran.fragments.ReminderDialog;
import com.jalvirex.myquran.util.ArabicText;
import com.rey.material.app.TimePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import static com.jalvirex.myquran.TestData.text;
import static com.jalvirex.myquran.TestData.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reminders set as a person does (drawer, add, Jalali date, time, save), their alarms, and ActAlarm. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReminderTest {

    @Before
    public void freshInstall() throws Exception {
        // Runs before every test, so reminders saved by one test never reach the next through the
        // database.
        TestData.installDatabase();
    }

    @Test
    public void reminderFromTheDrawerRingsAtItsMomentUntilOk() throws Exception {
        ActReminder screen = openReminders();
        ReminderDialog dialog = openAddDialog(screen);
        // Picks 1404/01/01 08:30, the first day of that Jalali year; the assertion below expects
        // the button to show it in Arabic-Indic digits.
        pick(dialog, 1404, 1, 1, 8, 30);
        assertEquals(ArabicText.toArabicDigits("1404/01/01 - 08:30"), timeButton(dialog).getText().toString());
        ((EditText) dialog.getView().findViewById(R.id.etMessage)).setText("تلاوت سوره یس");
        save(dialog);
        Screens.save(screen, "reminder-list");

        ListView list = screen.findViewById(R.id.lstReminder);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("تلاوت سوره یس", text(row, R.id.txtMessage));
        assertEquals(ArabicText.toArabicDigits("1404/01/01 - 08:30"), text(row, R.id.txtTime));

        ScheduledAlarm alarm = onlyAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // 1404/01/01 falls on 21 March 2025 in the Gregorian calendar, so the wake-up alarm must
        // trigger at 08:30 local time on that day.
        assertAt(alarm, "2025-03-21T08:30");
        // The PendingIntent holds an activity intent; launching ActAlarm with that same intent
        // below stands in for the system firing the alarm.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertTrue(shadowOf(alarm.operation).isActivityIntent());
        assertEquals(ActAlarm.class.getName(), fired.getComponent().getClassName());

        // The device's alarm volume (the host starts every stream at 0).
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player created from here on is collected, and the last one created is taken as the
        // one ringing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActAlarm ringing = Robolectric.buildActivity(ActAlarm.class, fired).setup().get();
        Screens.save(ringing, "reminder-alarm");
        assertEquals("تلاوت سوره یس", text(ringing.getWindow().getDecorView(), R.id.txtMessage));
        assertEquals(ArabicText.toArabicDigits("1404/01/01\n08:30"), text(ringing.getWindow().getDecorView(), R.id.txtDateTime));
        ShadowMediaPlayer ring = players.get(players.size() - 1);
        // The expected source is built from whatever URI the host reports as the default alarm
        // sound, so the check does not depend on a fixed URI.
        assertEquals(DataSource.toDataSource(ringing, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), ring.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, ring.getState());

        // Pressing OK must stop playback, finish the activity and leave the stored reminder
        // disabled.
        ringing.findViewById(R.id.btnOK).performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, ring.getState());
        assertTrue(ringing.isFinishing());
        assertFalse(DatabaseQueries.getAllReminders().get(0).isEnable());
    }

    /** Jalali dates as the dialog's save hands them to DatabaseQueries, across month, year and leap-day ends. */
    @Test
    public void alarmsFallOnTheGregorianDayOfTheJalaliDate() {
        // Each pair is a Jalali date-time as the dialog formats it and the Gregorian local moment
        // it must schedule; 1399/12/30 and 1403/12/30 are the last days of leap years, 1402/12/10
        // lands on 29 February, and 1398/10/10 to 10/11 crosses a Gregorian new year.
        String[][] cases = {{"1395/03/07 - 00:00", "2016-05-27T00:00"}, {"1398/10/10 - 12:00", "2019-12-31T12:00"},
                {"1398/10/11 - 12:00", "2020-01-01T12:00"}, {"1402/12/10 - 06:15", "2024-02-29T06:15"},
                {"1402/12/29 - 23:59", "2024-03-19T23:59"}, {"1403/01/01 - 00:00", "2024-03-20T00:00"},
                {"1403/06/31 - 10:00", "2024-09-21T10:00"}, {"1403/07/01 - 10:00", "2024-09-22T10:00"},
                {"1399/12/30 - 21:00", "2021-03-20T21:00"}, {"1400/01/01 - 05:00", "2021-03-21T05:00"},
                {"1403/12/30 - 08:30", "2025-03-20T08:30"}, {"1403/11/12 - 09:00", "2025-01-31T09:00"}};
        // The Gregorian string is saved as the reminder's message, so the loop below reads each
        // reminder's expected moment back from its own row.
        for (String[] jalaliAndGregorian : cases)
            DatabaseQueries.createReminder(jalaliAndGregorian[0], jalaliAndGregorian[1]);
        // One alarm per reminder; a missing or merged alarm would change this count.
        assertEquals(cases.length, alarms().size());
        for (Reminder reminder : DatabaseQueries.getAllReminders())
            assertAt(alarmOf(reminder.getId()), reminder.getMessage());
        // Back, month 0-based as Calendar.MONTH gives it (the inbox's dates).
        assertEquals("1398/10/11", DateUtils.DateFormatter.formatDate(2020, 0, 1));
        // March is month 2 here, so (2025, 2, 21) is 21 March 2025, the first day of 1404.
        assertEquals("1404/01/01", DateUtils.DateFormatter.formatDate(2025, 2, 21));
    }

    @Test
    public void editingMovesTheAlarmAndDeletingCancelsIt() throws Exception {
        ActReminder screen = openReminders();
        ReminderDialog dialog = openAddDialog(screen);
        pick(dialog, 1403, 12, 30, 8, 30);
        ((EditText) dialog.getView().findViewById(R.id.etMessage)).setText("دعای کمیل");
        save(dialog);
        ListView list = screen.findViewById(R.id.lstReminder);
        // The id is kept to prove the edit below updates this row rather than adding a second one.
        int id = ((Reminder) list.getAdapter().getItem(0)).getId();
        assertAt(onlyAlarm(), "2025-03-20T08:30");

        // The row opens the dialog on its values; the pickers start on the saved date and time.
        list.getAdapter().getView(0, null, list).performClick();
        dialog = shownDialog(screen);
        assertEquals("دعای کمیل", ((EditText) dialog.getView().findViewById(R.id.etMessage)).getText().toString());
        // pick returns what the wheels and time picker showed before turning them, so this checks
        // the dialog opened on the saved 1403/12/30 08:30, then moves it to 1404/12/29 21:05.
        assertArrayEquals(new int[]{1403, 12, 30, 8, 30}, pick(dialog, 1404, 12, 29, 21, 5));
        save(dialog);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1404/12/29 - 21:05", DatabaseQueries.getReminder(id).getTime());
        ScheduledAlarm moved = onlyAlarm();
        assertEquals(id, shadowOf(moved.operation).getSavedIntent().getIntExtra("reminder_id", -1));
        // 1404/12/29 is the last day of that Jalali year, which is 20 March 2026.
        assertAt(moved, "2026-03-20T21:05");

        list.getAdapter().getView(0, null, list).performClick();
        dialog = shownDialog(screen);
        menu(dialog, R.id.action_delete);
        // Deleting from the toolbar must remove both the row and its alarm, leaving the shadow
        // alarm list empty.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, alarms().size());

        // Save before a time is picked: the date picker opens; nothing is written and no alarm set.
        dialog = openAddDialog(screen);
        ((EditText) dialog.getView().findViewById(R.id.etMessage)).setText("بدون زمان");
        save(dialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, DatabaseQueries.getAllReminders().size());
        assertEquals(0, alarms().size());
    }

    // ---- a person's steps ----

    private static ActReminder openReminders() {
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        idle();
        // Under Robolectric the drawer's startActivity is only recorded, so the captured intent is
        // checked and then built into the activity by hand.
        Intent intent = clickDrawerItem(main, R.string.mnuReminder);
        assertEquals(ActReminder.class.getName(), intent.getComponent().getClassName());
        ActReminder screen = Robolectric.buildActivity(ActReminder.class, intent).setup().get();
        idle();
        return screen;
    }

    /**
     * Scans drawer rows, skipping headers, for the item whose title is this string resource,
     * clicks it through the list's item-click path and returns the next activity the main activity
     * started; it fails if no row matches.
     */
    static Intent clickDrawerItem(ActMain main, int title) {
        ListView drawer = main.findViewById(R.id.right_drawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            DrawerItem item = (DrawerItem) drawer.getItemAtPosition(i);
            if (!item.isHeader && item.title == title) {
                // The row view is built from the adapter and passed with position and id both set
                // to i.
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
                idle();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no drawer item " + title);
    }

    private static ReminderDialog openAddDialog(ActReminder screen) {
        screen.findViewById(R.id.btnAddReminder).performClick();
        return shownDialog(screen);
    }

    private static ReminderDialog shownDialog(ActReminder screen) {
        idle();
        // A ReminderDialog that is attached but not resumed is skipped, and the first resumed one
        // is returned.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments())
            if (fragment instanceof ReminderDialog && fragment.isResumed())
                return (ReminderDialog) fragment;
        throw new AssertionError("no reminder dialog");
    }

    private static Button timeButton(ReminderDialog dialog) {
        return dialog.getView().findViewById(R.id.btnTime);
    }

    private static void menu(ReminderDialog dialog, int item) {
        ((Toolbar) dialog.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private static void save(ReminderDialog dialog) {
        menu(dialog, R.id.action_save);
    }

    /** The time button, the Jalali date picker (month 1-12), the time picker; returns what they showed first. */
    private static int[] pick(ReminderDialog dialog, int year, int month, int day, int hour, int minute) {
        timeButton(dialog).performClick();
        idle();
        // The time button opens an AlertDialog holding the date wheels, so the latest shown dialog
        // is taken as it.
        AlertDialog datePicker = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(datePicker.getWindow().getDecorView(), wheels);
        // The wheels are read in layout order as year, month and day; the last two slots are
        // filled with hour and minute once the time dialog shows.
        int[] shown = {wheels.get(0).getValue(), wheels.get(1).getValue(), wheels.get(2).getValue(), 0, 0};
        turn(wheels.get(0), year);
        turn(wheels.get(1), month);
        turn(wheels.get(2), day);
        // Confirming the date is what opens the time picker, so after idle the latest dialog is
        // that picker.
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        shown[3] = time.getHour();
        shown[4] = time.getMinute();
        time.hour(hour).minute(minute);
        time.findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        idle();
        return shown;
    }

    /** Turns the wheel: the picker tells its listener as a scroll does. */
    private static void turn(NumberPicker picker, int value) {
        // setValue alone does not notify the value-change listener, so the listener is called by
        // hand with the old and new values; a picker without a listener is only set.
        int old = picker.getValue();
        picker.setValue(value);
        NumberPicker.OnValueChangeListener listener = shadowOf(picker).getOnValueChangeListener();
        if (listener != null)
            listener.onValueChange(picker, old, value);
    }

    /**
     * Depth-first in child index order, so pickers are listed as they appear in the layout tree; a
     * picker's own children are not searched.
     */
    private static void collect(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker)
            found.add((NumberPicker) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), found);
    }

    // ---- the alarms the app left ----

    private static List<ScheduledAlarm> alarms() {
        // Every alarm still pending on the application's AlarmManager shadow; a cancelled one is
        // no longer listed.
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class))
                .getScheduledAlarms();
    }

    private static ScheduledAlarm onlyAlarm() {
        List<ScheduledAlarm> alarms = alarms();
        assertEquals(1, alarms.size());
        return alarms.get(0);
    }

    private static ScheduledAlarm alarmOf(int reminderId) {
        // Matches on the reminder_id extra, with -1 for intents that lack it, and returns the
        // first match.
        for (ScheduledAlarm alarm : alarms())
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("reminder_id", -1) == reminderId)
                return alarm;
        throw new AssertionError("no alarm for reminder " + reminderId);
    }

    /** Local time; the scheduler keeps the current milliseconds. */
    private static void assertAt(ScheduledAlarm alarm, String moment) {
        // The expected moment is read in the JVM default zone, the same zone the app's local times
        // use here.
        long expected = LocalDateTime.parse(moment).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long late = alarm.triggerAtTime - expected;
        // Up to 999 ms late passes: an alarm for 08:30 set when the clock stood 345 ms past a
        // second triggers at expected plus 345. The message shows the actual trigger date beside
        // the wanted moment.
        assertTrue(new java.util.Date(alarm.triggerAtTime) + " for " + moment, late >= 0 && late < 1000);
    }
}
