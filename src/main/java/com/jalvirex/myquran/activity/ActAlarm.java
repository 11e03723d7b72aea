/*
 * Shows an alarm screen for one stored reminder: onCreate reads the "reminder_id" int extra, loads
 * that Reminder through DatabaseQueries and fills the time and message views. The mediaPlayer
 * field is shared across the lifecycle methods: onResume builds and starts a new player on the
 * default alarm sound, and onPause stops and releases it. Pressing OK marks the reminder disabled
 * in the database, stops the sound and finishes the activity.
 */
package com.jalvirex.myquran.activity;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.database.model.Reminder;
import com.jalvirex.myquran.database.query.DatabaseQueries;
import com.jalvirex.myquran.util.ArabicText;

import java.io.IOException;

public class ActAlarm extends AppCompatActivity
{
    Reminder reminder;
    TextView dateTimeView;
    TextView messageView;
    Button okButton;

    private MediaPlayer mediaPlayer;

    /**
     * Tries the default alarm sound first, then the notification sound, then the ringtone, and
     * returns null only when none of the three is set.
     */
    private Uri getDefaultAlarmUri()
    {
        Uri alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (alarmUri == null)
        {
            alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            if (alarmUri == null)
                alarmUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }
        return alarmUri;
    }

    /**
     * Each call replaces mediaPlayer with a new player; an IOException from setting the source or
     * preparing is caught and only printed, so the player is left unstarted.
     */
    private void playAlarm(Context context, Uri alert)
    {
        mediaPlayer = new MediaPlayer();
        try
        {
            mediaPlayer.setDataSource(context, alert);
            final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // The same stream is used for the volume check and for playback, so the alarm volume
            // setting decides both whether the sound plays and how loud it is.
            int iStreamType = AudioManager.STREAM_ALARM;
            // Only play when the alarm stream is not muted
            if (audioManager.getStreamVolume(iStreamType) != 0)
            {
                mediaPlayer.setAudioStreamType(iStreamType);
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        }
        catch (IOException e)
        {
            System.out.println("OOPS");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_alarm);

        // getExtras() must be non-null here; if "reminder_id" is missing, getInt gives 0 and that
        // id is looked up.
        int reminderId = getIntent().getExtras().getInt("reminder_id");
        reminder = DatabaseQueries.getReminder(reminderId);

        dateTimeView = (TextView) findViewById(R.id.txtDateTime);
        messageView = (TextView) findViewById(R.id.txtMessage);
        okButton = (Button) findViewById(R.id.btnOK);

        dateTimeView.setTypeface(ArabicText.getFont(FontFace.ZAR));
        messageView.setTypeface(ArabicText.getFont(FontFace.ZAR));
        okButton.setTypeface(ArabicText.getFont(FontFace.YEKAN));

        // The " - " separator in the stored time becomes a line break, so "a - b" is shown on two
        // lines.
        dateTimeView.setText(ArabicText.toArabicDigits(reminder.getTime().replace(" - ", "\n")));
        messageView.setText(ArabicText.toArabicDigits(reminder.getMessage()));

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Disabling the reminder before finishing keeps it stored as off, so it is not
                // shown as still enabled after this screen closes.
                DatabaseQueries.setReminderEnabled(reminder.getId(), false);
                mediaPlayer.stop();
                ActAlarm.this.finish();
            }
        });
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // mediaPlayer is always set by this point, since onResume creates it before any pause.
        // onResume makes a new one, so this one is released.
        mediaPlayer.stop();
        mediaPlayer.release();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        playAlarm(ActAlarm.this, getDefaultAlarmUri());
    }
}
