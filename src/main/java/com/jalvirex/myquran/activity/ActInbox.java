/*
 * The list fragment is added without a back-stack entry, so Back from the list closes the
 * activity, while each opened message is pushed onto the back stack so Back returns to the list.
 */
package com.jalvirex.myquran.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.fragments.MessageFragment;
import com.jalvirex.myquran.fragments.MessageViewFragment;

/**
 * Opens on MessageFragment. Picking a message replaces it with MessageViewFragment for that
 * message id.
 */
public class ActInbox extends ActBaseNoDrawer {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_inbox);
        setTitle(R.string.mnuInbox);
        setHomeUpEnabled(true);

        Fragment fragment = new MessageFragment();
        ((MessageFragment) fragment).setListener(itemListener);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commit();
    }

    /**
     * Initialized at construction, before onCreate, so it is ready when handed to the list
     * fragment. Each selection builds a fresh MessageViewFragment with the id under message_id.
     */
    private InboxItemListener itemListener = new InboxItemListener() {
        @Override
        public void onItemSelected(int messageId) {
            Fragment fragment = new MessageViewFragment();
            Bundle fragData = new Bundle();
            fragData.putInt("message_id", messageId);
            fragment.setArguments(fragData);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    };

    /**
     * Callback the list fragment uses to report the chosen message id.
     */
    public interface InboxItemListener {
        void onItemSelected(int messageId);
    }
}
