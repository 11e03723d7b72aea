/*
 * Lists inbox messages read from the database, with an empty-state view when there are none, and
 * reports a tapped message's id to an InboxItemListener. The listener has to be set through
 * setListener before the user taps a row, because the click handler calls it directly.
 */
package com.jalvirex.myquran.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.activity.ActInbox;
import com.jalvirex.myquran.adapters.MessageAdapter;
import com.jalvirex.myquran.database.model.Message;
import com.jalvirex.myquran.database.query.DatabaseQueries;

import java.util.List;

public class MessageFragment extends Fragment {
    ListView messageList;
    MessageAdapter messageAdapter;
    /**
     * Assigned only from outside through setListener, and never by the fragment itself.
     */
    private ActInbox.InboxItemListener listener;

    public void setListener(ActInbox.InboxItemListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_list_messages, container, false);
        setHasOptionsMenu(true);
        messageList = (ListView) view.findViewById(R.id.lstInbox);

        List<Message> messages = DatabaseQueries.getMessages();
        messageAdapter = new MessageAdapter(getActivity(), messages);
        messageList.setEmptyView(view.findViewById(R.id.emptyView));
        messageList.setAdapter(messageAdapter);
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item at the tapped position is a Message, and only its id is passed
                // on.
                listener.onItemSelected(((Message)parent.getItemAtPosition(position)).getId());
            }
        });

        return view;
    }
}
