/*
 * Lists saved bookmarks, each showing the sura name, the ayeh number in Arabic digits and the ayeh
 * text. Tapping a row opens ActViewSooreh at that sura and ayeh with a scene transition. The
 * delete icon removes the bookmark from the database and from the list this adapter was given,
 * then refreshes the rows. Views are recycled through a holder stored in each row's tag.
 */
package com.jalvirex.myquran.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.activity.ActViewSooreh;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.constants.QuranEnums;
import com.jalvirex.myquran.database.model.Bookmark;
import com.jalvirex.myquran.database.query.DatabaseQueries;
import com.jalvirex.myquran.util.ArabicText;

import java.util.List;

public class BookmarkAdapter extends ArrayAdapter<Bookmark>
{
    /**
     * The same list object is passed to ArrayAdapter. getCount and getView read it, and the delete
     * button removes from it.
     */
    private List<Bookmark> bookmarks;
    private Context context;

    public BookmarkAdapter(Context context, List<Bookmark> items)
    {
        super(context, R.layout.bookmark_row, R.id.txtSoorehName, items);
        this.bookmarks = items;
        this.context = context;
    }

    public int getCount()
    {
        return bookmarks.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View bookmarkView = convertView;
        BookmarkViewHolder viewHolder;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A holder is created and tagged only when a row is first inflated. Recycled rows fetch it
        // back from the tag, so view lookups and font setup happen once per row view.
        if (convertView == null)
        {
            bookmarkView = inflater.inflate(R.layout.bookmark_row, parent, false);
            viewHolder = new BookmarkViewHolder(bookmarkView);
            bookmarkView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (BookmarkViewHolder) bookmarkView.getTag();
        }

        final Bookmark bookmark = bookmarks.get(position);
        // For ayehId 255 the label becomes the ayeh string, a space and "255", and
        // ArabicText.toArabicDigits then converts the whole string's digits.
        String ayeh = context.getString(R.string.ayeh) + " " + Integer.toString(bookmark.getAyeh().getAyehId());
        ayeh = ArabicText.toArabicDigits(ayeh);

        viewHolder.titleView.setText(bookmark.getSooreh().getName() + " " + ayeh);
        viewHolder.summaryView.setText(bookmark.getAyeh().getText());

        // Click listeners are reassigned on every bind, so a recycled row always acts on the
        // bookmark now at its position rather than a stale one.
        bookmarkView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Casting requires the adapter's context to be an Activity; any other context
                // throws ClassCastException on tap.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context);
                // Opens the viewer in sura mode (NavigationUnit.SOOREH ordinal) with the
                // bookmark's sura id, ayeh id and sura name as extras.
                ActivityCompat.startActivity((Activity) context, new Intent(context, ActViewSooreh.class)
                        .putExtra("list_ayeh_type", QuranEnums.NavigationUnit.SOOREH.ordinal())
                        .putExtra("sooreh_id", bookmark.getSooreh().getId())
                        .putExtra("ayeh_id", bookmark.getAyeh().getAyehId())
                        .putExtra("sooreh_name", bookmark.getSooreh().getName()), options.toBundle());
            }
        });

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The database row is removed first. The bookmark object is then removed from the
                // shared list and the view refreshed, so the row disappears without reloading.
                DatabaseQueries.removeBookmark(bookmark.getSooreh(), bookmark.getAyeh());
                bookmarks.remove(bookmark);
                notifyDataSetChanged();
            }
        });
        return bookmarkView;
    }

    /**
     * Looks up the title, summary and delete views once per inflated row and applies the
     * DROID_NASKH font to both text views.
     */
    public static class BookmarkViewHolder
    {
        TextView titleView;
        TextView summaryView;
        ImageView deleteButton;

        public BookmarkViewHolder(View view)
        {
            titleView = (TextView) view.findViewById(R.id.txtSoorehName);
            summaryView = (TextView) view.findViewById(R.id.txtAyehSummary);
            deleteButton = (ImageView) view.findViewById(R.id.imgDelete);

            titleView.setTypeface(ArabicText.getFont(FontFace.DROID_NASKH));
            summaryView.setTypeface(ArabicText.getFont(FontFace.DROID_NASKH));
        }
    }
}
