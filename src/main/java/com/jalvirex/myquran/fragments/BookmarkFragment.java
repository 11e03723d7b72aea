/*
 * Shows the saved bookmarks in a list read from the database when the view is built, with an
 * empty-state view when there are none. The fragment is subscribed to the default EventBus from
 * onCreateView until onDestroy, and a BOOKMARKS_UPDATED event re-reads the bookmarks and swaps in
 * a fresh adapter.
 */
package com.jalvirex.myquran.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.adapters.BookmarkAdapter;
import com.jalvirex.myquran.constants.UpdateEvent;
import com.jalvirex.myquran.database.model.Bookmark;
import com.jalvirex.myquran.database.query.DatabaseQueries;

import java.util.List;

import de.greenrobot.event.EventBus;

public class BookmarkFragment extends Fragment {
    ListView bookmarkList;
    BookmarkAdapter bookmarkAdapter;
    List<Bookmark> bookmarks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_list_bookmarks, container, false);
        setHasOptionsMenu(true);
        bookmarkList = (ListView) view.findViewById(R.id.lstBookmark);

        bookmarks = DatabaseQueries.getAllBookmarks();
        bookmarkAdapter = new BookmarkAdapter(getActivity(), bookmarks);
        bookmarkList.setEmptyView(view.findViewById(R.id.emptyView));
        bookmarkList.setAdapter(bookmarkAdapter);

        // onCreateView can run again for the same instance when its view is rebuilt, while
        // onDestroy unregisters only once, and EventBus rejects a second registration of one
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(UpdateEvent event) {
        if (event.getType() == UpdateEvent.EventType.BOOKMARKS_UPDATED) {
            // A new adapter is built because the fresh query returns a new list that the old
            // adapter does not hold.
            bookmarks = DatabaseQueries.getAllBookmarks();
            bookmarkAdapter = new BookmarkAdapter(getActivity(), bookmarks);
            bookmarkList.setAdapter(bookmarkAdapter);
        }
    }
}
