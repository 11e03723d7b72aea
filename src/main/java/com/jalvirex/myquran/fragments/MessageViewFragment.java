/*
 * Loads the message once in onCreateView through DatabaseQueries.getMessage and sets the activity
 * title to its alert. It then fills three text views: date and time, title and body. The date is
 * converted to Jalali by DateUtils.DateFormatter.formatDate and then passed, with the time,
 * through ArabicText.toArabicDigits. onPause puts back the inbox title, so the fragment expects to
 * be shown inside the inbox screen.
 */
package com.jalvirex.myquran.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.DateUtils;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.database.model.Message;
import com.jalvirex.myquran.database.query.DatabaseQueries;
import com.jalvirex.myquran.util.ArabicText;

import java.util.Calendar;
import java.util.Locale;

/**
 * Shows one stored message chosen by the "message_id" argument, and puts its alert text in the
 * activity title while visible.
 */
public class MessageViewFragment extends Fragment {

    TextView dateTimeView, titleView, messageView;

    int messageId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_view_message, container, false);
        setHasOptionsMenu(true);


        Bundle bundle = getArguments();
        // Arguments must be set and hold "message_id"; a missing key reads as 0. The message
        // returned for this id is dereferenced directly, so it must exist.
        messageId = bundle.getInt("message_id");
        Message message = DatabaseQueries.getMessage(messageId);
        getActivity().setTitle(message.getAlert());


        dateTimeView = (TextView) view.findViewById(R.id.txtDateTime);
        titleView = (TextView) view.findViewById(R.id.txtTitle);
        messageView = (TextView) view.findViewById(R.id.txtMessage);

        // Calendar.getInstance uses the device's time zone, so the date and time shown are local.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(message.getDateTime());
        // Calendar.MONTH is passed unchanged because formatDate expects a 0-based month and adds 1
        // itself.
        String date = DateUtils.DateFormatter.formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // HOUR_OF_DAY gives a 24-hour clock, e.g. 13 rather than 1.
        String time = calendar.get(Calendar.HOUR_OF_DAY) + ":" + String.format(Locale.US, "%02d", calendar.get(Calendar.MINUTE));
        // Text has the form "yyyy/MM/dd - H:mm", for example "1395/03/07 - 8:05"; the hour is not
        // padded but the minutes always are. All digits are then converted together.
        dateTimeView.setText(ArabicText.toArabicDigits(date + " - " + time));
        titleView.setText(message.getTitle());
        messageView.setText(message.getMessage());


        dateTimeView.setTypeface(ArabicText.getFont(FontFace.ZAR));
        titleView.setTypeface(ArabicText.getFont(FontFace.YEKAN));
        messageView.setTypeface(ArabicText.getFont(FontFace.ZAR));

        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Restores the inbox title that onCreateView replaced with the message's alert.
        getActivity().setTitle(R.string.mnuInbox);
    }
}
