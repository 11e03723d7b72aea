/*
 * Edits a reminder in a dialog: a date picker and then a time picker fill the time button, a text
 * field holds the message, and toolbar actions save, cancel or delete. The button text is the
 * dialog's only record of the chosen time, shown as "yyyy/MM/dd - HH:mm" in Arabic digits, and
 * both pickers read it back to preset themselves. Arguments decide the mode: with them the dialog
 * edits an existing reminder, without them it creates one. Saving converts the digits to Western
 * form before writing to the database, and onPause makes the hosting ActReminder reload its list.
 */
package com.jalvirex.myquran.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.afkar.sundatepicker.DatePickerDialog;
import com.afkar.sundatepicker.DatePickerDialog.OnDateSetListener;
import com.jalvirex.myquran.R;
import com.jalvirex.myquran.activity.ActReminder;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.database.query.DatabaseQueries;
import com.jalvirex.myquran.util.ArabicText;
import com.rey.material.app.TimePickerDialog;

import java.util.Calendar;
import java.util.Locale;

public class ReminderDialog extends DialogFragment implements View.OnClickListener {
    Button timeButton;
    EditText messageEditText;


    /**
     * True only when the dialog was opened without arguments; it picks the toolbar items and
     * whether save creates or updates.
     */
    private boolean isNew = false;
    /**
     * Stays -1 for a new reminder; edit mode replaces it with the "reminder_id" argument.
     */
    private int reminderId = -1;
    private OnDateSetListener dateListener = new OnDateSetListener() {
        @Override
        public void onDateSet(int id, Calendar calendar, final int year, final int month, final int day) {
            // Month and day are zero-padded with Locale.US so the digits stay ASCII before
            // conversion; year 1395, month 3, day 7 gives "1395/03/07".
            final String date = String.valueOf(year) + "/" + String.format(Locale.US, "%02d", month) + "/" + String.format(Locale.US, "%02d", day);
            final TimePickerDialog timePicker = new TimePickerDialog(getActivity(), R.style.MyQuranTimePicker);
            timePicker.positiveAction(R.string.ok);
            timePicker.positiveActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A picked 9:05 becomes "09:05", so the button then reads "1395/03/07 - 09:05"
                    // in Arabic digits and later splits cleanly on " - " and ":".
                    String timeString = String.format(Locale.US, "%02d", timePicker.getHour()) + ":" +
                            String.format(Locale.US, "%02d", timePicker.getMinute());
                    timeButton.setText(ArabicText.toArabicDigits(date + " - " + timeString));
                    timePicker.dismiss();
                }
            });
            timePicker.negativeAction(R.string.cancel);
            timePicker.negativeActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timePicker.dismiss();
                }
            });
            // Button text has the form "date - HH:mm" once a time was picked
            if (!ArabicText.toArabicDigits(timeButton.getText().toString()).equals(getString(R.string.reminder_time))) {
                // The part after " - " is the time; its hour and minute preset the picker.
                String time = ArabicText.toArabicDigits(timeButton.getText().toString()).split(" - ")[1];
                String[] timeElements = time.split(":");
                // Integer.parseInt accepts the Arabic-Indic digits here, since it reads any
                // Unicode decimal digit.
                timePicker.hour(Integer.parseInt(timeElements[0])).minute(Integer.parseInt(timeElements[1]));
            }
            timePicker.show();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTime:
                // The picked date reaches dateListener, which opens the time picker, so one tap on
                // the button runs both pickers in turn.
                DatePickerDialog datePicker = DatePickerDialog.newInstance(dateListener, false);
                datePicker.setColor(getResources().getColor(R.color.colorPrimary));
                datePicker.setCallbackId(1);
                datePicker.setFlag(false);
                // Only years 1394 to 1420 can be chosen.
                datePicker.setYearRange(1394, 1420);
                datePicker.setTypeface(ArabicText.getFont(FontFace.ZAR));
                if (!ArabicText.toArabicDigits(timeButton.getText().toString()).equals(getString(R.string.reminder_time))) {
                    // The part before " - " splits on "/" into year, month and day to preset the
                    // picker.
                    String date = ArabicText.toArabicDigits(timeButton.getText().toString()).split(" - ")[0];
                    String[] datePieces = date.split("/");
                    datePicker.setDate(Integer.parseInt(datePieces[0]), Integer.parseInt(datePieces[1]), Integer.parseInt(datePieces[2]));
                }
                datePicker.show(getActivity().getSupportFragmentManager(), "");
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_add_edit_reminder, container, false);
        setHasOptionsMenu(true);
        // requestFeature has to run before the dialog's window gets its content, which a
        // DialogFragment does after onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        timeButton = (Button) view.findViewById(R.id.btnTime);
        messageEditText = (EditText) view.findViewById(R.id.etMessage);

        // Edit mode needs all three arguments; the stored time is shown in Arabic digits.
        if (getArguments() != null) {
            reminderId = getArguments().getInt("reminder_id");
            timeButton.setText(ArabicText.toArabicDigits(getArguments().getString("reminder_time")));
            messageEditText.setText(getArguments().getString("reminder_message"));
        } else {
            isNew = true;
        }
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.mnuReminder);
            final ReminderDialog dialog = this;
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            toolbar.inflateMenu(R.menu.reminder_add_edit_menu);
            // A new reminder has nothing to delete, and an existing one is closed through the
            // navigation button instead of a cancel item.
            if (isNew)
                toolbar.getMenu().removeItem(R.id.action_delete);
            else
                toolbar.getMenu().removeItem(R.id.action_cancel);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.action_save:
                            // Until a date and time are picked the button shows its label, which is
                            // no time to save: the pickers open instead.
                            if (ArabicText.toArabicDigits(timeButton.getText().toString()).equals(getString(R.string.reminder_time))) {
                                timeButton.performClick();
                                return true;
                            }
                            if (isNew)
                                DatabaseQueries.createReminder(ArabicText.toWesternDigits(timeButton.getText().toString()), messageEditText.getText().toString());
                            else
                                DatabaseQueries.updateReminder(reminderId, ArabicText.toWesternDigits(timeButton.getText().toString()), messageEditText.getText().toString(), true);
                            dialog.dismiss();
                            return true;
                        case R.id.action_cancel:
                            dialog.dismiss();
                            return true;
                        case R.id.action_delete:
                            // The delete item exists only in edit mode, so reminderId here holds
                            // the argument's id, not -1.
                            DatabaseQueries.deleteReminder(reminderId);
                            dialog.dismiss();
                            return true;
                        default:
                            break;
                    }
                    // Items not handled above are reported as unconsumed.
                    return false;
                }
            });
        }

        timeButton.setTypeface(ArabicText.getFont(FontFace.ZAR));
        messageEditText.setTypeface(ArabicText.getFont(FontFace.ZAR));
        timeButton.setOnClickListener(this);
        return view;
    }

    /**
     * The host activity must be an ActReminder, or the cast throws; reloading here shows any save
     * or delete made in the dialog, and it runs on every pause, including when the dialog closes
     * unchanged.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((ActReminder) getActivity()).loadReminders();
    }
}
