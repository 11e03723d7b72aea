/*
 * Lists saved messages, each with a title, a date and time stamp, and a menu icon that pops up
 * delete and share actions. Delete removes the message from the database, then from the shared
 * list, and then redraws. Share sends the message text through the system chooser. The popup is
 * asked through reflection to show item icons, and it is shown whether or not that works.
 */
package com.jalvirex.myquran.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.DateUtils.DateFormatter;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.database.query.DatabaseQueries;
import com.jalvirex.myquran.database.model.Message;
import com.jalvirex.myquran.util.ArabicText;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MessageAdapter extends ArrayAdapter<Message> {

    private Context context;
    /**
     * Same list as the superclass; delete in the popup removes entries from it directly, and
     * getCount reads it.
     */
    private List<Message> messageList;

    public MessageAdapter(Context context, List<Message> messages) {
        super(context, R.layout.message_row, R.id.txtTitle, messages);
        this.messageList = messages;
        this.context = context;
    }

    /**
     * Builds a fresh popup anchored on the given view each time it is called, so each opening acts
     * on the message of the row that was tapped.
     */
    private void showMessageMenu(View view, final Message message) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.inflate(R.menu.message_item_menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.mnuDeleteMessage:
                        // The database row is removed before the list entry, and
                        // notifyDataSetChanged redraws the rows without it. Returning true tells
                        // the popup that the click was handled.
                        DatabaseQueries.deleteMessage(message.getId());
                        messageList.remove(message);
                        notifyDataSetChanged();
                        return true;
                    case R.id.mnuShareMessage:
// setup of variables
                        String shareBody = message.getMessage();
// setup of the intent containing the content to be shared
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
// adding the content to the intent
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
// adding the dialog title
                        Intent intent = Intent.createChooser(shareIntent, context.getString(R.string.share_content));
// calling the dialog
                        context.startActivity(intent);
                        return true;
                    default:
                        // Returning false leaves any other menu item unhandled.
                        return false;
                }
            }
        });

        // force the popup to show item icons
        try {
            // Reaches the support PopupMenu's private helper by its field name and calls
            // setForceShowIcon(true) on it, so this step depends on those private names being
            // present.
            Field mPopup = PopupMenu.class.getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            Object menuPopupHelper = mPopup.get(popupMenu);
            Class<?> classPopupHelper = menuPopupHelper.getClass();
            Method setForceIcons = classPopupHelper.getDeclaredMethod("setForceShowIcon", boolean.class);
            setForceIcons.invoke(menuPopupHelper, true);
        } catch (Exception e) {
            // If any reflection step fails, the menu is still shown, only without forced icons.
            popupMenu.show();
            return;
        }
        popupMenu.show();
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        MessageViewHolder holder;
        // Inflates only when there is nothing to recycle; the tag keeps the holder so later binds
        // skip view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_row, parent, false);
            holder = new MessageViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        final Message message = messageList.get(position);

        holder.titleView.setText(message.getTitle());
        Calendar messageDateTime = Calendar.getInstance();
        messageDateTime.setTime(message.getDateTime());
        // The hour is unpadded and the minute is two digits, so 9:05 gives "9:05" and 14:30 gives
        // "14:30". Locale.US keeps the digits ASCII so toArabicDigits can convert them afterwards.
        String messageTime = messageDateTime.get(Calendar.HOUR_OF_DAY) + ":" + String.format(Locale.US, "%02d", messageDateTime.get(Calendar.MINUTE));
        // The month is Calendar's zero-based value, passed to formatDate unchanged.
        String date = DateFormatter.formatDate(messageDateTime.get(Calendar.YEAR),
                messageDateTime.get(Calendar.MONTH), messageDateTime.get(Calendar.DAY_OF_MONTH));
        // The date comes first, then " - ", then the time, and all the digits are converted
        // together.
        holder.dateTimeView.setText(ArabicText.toArabicDigits(date + " - " + messageTime));

        // Replaced on each bind, so a recycled icon opens the menu for the message its row now
        // shows.
        holder.menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessageMenu(holder.menuIcon, message);
            }
        });

        return convertView;
    }

    public static class MessageViewHolder {

        TextView titleView;
        TextView dateTimeView;
        ImageView menuIcon;

        public MessageViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.txtTitle);
            dateTimeView = (TextView) view.findViewById(R.id.txtDateTime);
            menuIcon = (ImageView) view.findViewById(R.id.imgMenu);

            titleView.setTypeface(ArabicText.getFont(FontFace.YEKAN));
            dateTimeView.setTypeface(ArabicText.getFont(FontFace.YEKAN));
        }
    }
}
