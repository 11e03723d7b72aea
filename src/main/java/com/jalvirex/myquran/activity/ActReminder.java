/*
 * Lists the saved reminders from the database and offers a floating button that opens
 * ReminderDialog to add one. loadReminders reads every reminder through DatabaseQueries and sets a
 * fresh ReminderAdapter on the list. The empty view shows when there are no reminders.
 */
package com.jalvirex.myquran.activity;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.adapters.ReminderAdapter;
import com.jalvirex.myquran.database.model.Reminder;
import com.jalvirex.myquran.database.query.DatabaseQueries;
import com.jalvirex.myquran.fragments.ReminderDialog;

import java.util.List;

/**
 *
 * Reminder activity. Holds two components, one is the list of current reminders and the other is
 * the dialog for adding a new reminder. All reminders are stored in the database.
 *
 *
 */
public class ActReminder extends ActBaseNoDrawer {

    ListView reminderList;
    FloatingActionButton addButton;

    /**
     * Builds a new adapter on each call instead of updating the old one, so calling it again shows
     * the current database contents. reminderList must be assigned before this runs.
     */
    public void loadReminders() {
        List<Reminder> reminders = DatabaseQueries.getAllReminders();
        ReminderAdapter adapter = new ReminderAdapter(this, reminders);
        reminderList.setEmptyView(findViewById(R.id.emptyView));
        reminderList.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_reminder);
        setTitle(R.string.mnuReminder);
        setHomeUpEnabled(true);

        reminderList = (ListView)findViewById(R.id.lstReminder);

        addButton = (FloatingActionButton)findViewById(R.id.btnAddReminder);

        loadReminders();

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderDialog reminderDialog = new ReminderDialog();
                // The dialog is shown with an empty tag, so it cannot later be found by a distinct
                // tag.
                reminderDialog.show(getSupportFragmentManager(), "");
            }
        });

    }
}
