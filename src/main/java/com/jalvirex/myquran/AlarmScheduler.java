/*
 * Schedules and cancels one-shot wake-up alarms that open ActAlarm for a reminder, with the
 * reminder id as the PendingIntent request code so each reminder has its own alarm.
 * scheduleDailyReminder converts a Jalali date and an "HH:mm" time into Gregorian fields and
 * passes them to scheduleAlarm, which builds the trigger time.
 */
package com.jalvirex.myquran;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalvirex.myquran.activity.ActAlarm;

import java.util.Calendar;

public class AlarmScheduler {
    AlarmManager alarmManager;
    private static AlarmScheduler instance;
    private Context context;

    public AlarmScheduler(Context context) {
        this.context = context;

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Lazily builds one shared scheduler from the application context; synchronized so concurrent
     * first calls create only one. The constructor stays public, so other instances can still be
     * made.
     */
    public static synchronized AlarmScheduler getInstance()
    {
        if(instance == null)
            instance = new AlarmScheduler(MyQuranApplication.getAppContext());

        return instance;
    }

    /**
     * The request code must equal the id given to scheduleAlarm; Intent matching ignores extras,
     * so the intent here needs no reminder_id extra.
     */
    public void cancelAlarm(int reminderId) {
        Intent i = new Intent(context, ActAlarm.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, reminderId, i, PendingIntent.FLAG_CANCEL_CURRENT);

        alarmManager.cancel(pendingIntent);
    }

    /**
     * month is 1-based (3 means March, Calendar index 2); milliseconds are not set and keep the
     * current time's value.
     */
    public void scheduleAlarm(int id, int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        // which activity to start once the alarm is on
        Intent i = new Intent(context, ActAlarm.class).putExtra("reminder_id", id);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, i, PendingIntent.FLAG_CANCEL_CURRENT);

        // RTC_WAKEUP fires at wall-clock time and wakes the device; a trigger time already past
        // fires at once.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * year, month and day are the reminder's Jalali date and time is "HH:mm". The Gregorian date
     * is split on "/" into year, month and day. The 1-based month becomes Calendar's index here and
     * is given back 1-based, as scheduleAlarm takes it.
     */
    public void scheduleDailyReminder(int id, int year, int month, int day, String time) {
        // "07:30" splits into hour 7 and minute 30; a string without ":" makes the later index 1
        // throw.
        String[] timeSplit = time.split(":");

        String gregorian = DateUtils.DateFormatter.format(year, month, day);
        String[] gregorianSplit = gregorian.split("/");

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, Integer.parseInt(gregorianSplit[0]));
        calendar.set(Calendar.MONTH, Integer.parseInt(gregorianSplit[1]) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(gregorianSplit[2]));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        // Reading the fields back normalizes out-of-range dates, so day 31 of a 30-day month
        // becomes day 1 of the next month.
        scheduleAlarm(id, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), Integer.parseInt(timeSplit[0]), Integer.parseInt(timeSplit[1]), 0);
    }
}
