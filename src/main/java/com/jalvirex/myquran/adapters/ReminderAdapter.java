/*
 * Lists reminders with their message and time, both shown with converted digits. Tapping a row
 * opens a ReminderDialog filled with that reminder's id, time, message and enabled flag. The click
 * casts the adapter's context to ActReminder to get its fragment manager, so this adapter works
 * only inside that activity.
 */
package com.jalvirex.myquran.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.activity.ActReminder;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.database.model.Reminder;
import com.jalvirex.myquran.fragments.ReminderDialog;
import com.jalvirex.myquran.util.ArabicText;

import java.util.List;

public class ReminderAdapter extends ArrayAdapter<Reminder> {

    private Context context;
    /**
     * Same list as the superclass; getCount and getView read it directly.
     */
    private List<Reminder> reminderList;

    public ReminderAdapter(Context context, List<Reminder> reminders) {
        super(context, R.layout.reminder_list_row, R.id.txtHezbTitle, reminders);
        reminderList = reminders;
        this.context = context;
    }

    @Override
    public int getCount() {
        return reminderList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ReminderViewHolder holder;
        // Inflates only when there is nothing to recycle; the tag keeps the holder so later binds
        // skip view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.reminder_list_row, parent, false);
            holder = new ReminderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ReminderViewHolder) convertView.getTag();
        }

        final Reminder reminder = reminderList.get(position);

        // Only the displayed text is converted; the dialog's arguments take the raw time and
        // message.
        holder.messageView.setText(ArabicText.toArabicDigits(reminder.getMessage()));
        holder.timeView.setText(ArabicText.toArabicDigits(reminder.getTime()));

        // Set on every bind, so a recycled row always opens the reminder it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ReminderDialog dialog = new ReminderDialog();

                Bundle bundle = new Bundle();
                bundle.putInt("reminder_id", reminder.getId());
                bundle.putString("reminder_time", reminder.getTime());
                bundle.putString("reminder_message", reminder.getMessage());
                bundle.putBoolean("reminder_enable", reminder.isEnable());
                dialog.setArguments(bundle);

                // The dialog is shown with an empty tag.
                dialog.show(((ActReminder) getContext()).getSupportFragmentManager(), "");
            }
        });

        return convertView;
    }

    public static class ReminderViewHolder {

        TextView messageView;
        TextView timeView;

        /**
         * Both text views get the ZAR font once here, and recycled rows keep it.
         */
        public ReminderViewHolder(View view) {
            messageView = (TextView) view.findViewById(R.id.txtMessage);
            timeView = (TextView) view.findViewById(R.id.txtTime);

            messageView.setTypeface(ArabicText.getFont(FontFace.ZAR));
            timeView.setTypeface(ArabicText.getFont(FontFace.ZAR));
        }
    }
}
