/*
 * Lists the subjects whose parent id is parentId, read from ContentQueries and shown through
 * JozListAdapter with the subject_level1_row layout.
 */
package com.jalvirex.myquran.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.adapters.JozListAdapter;
import com.jalvirex.myquran.database.model.Subject;
import com.jalvirex.myquran.database.query.ContentQueries;

import java.util.List;

public class SubjectFragment extends Fragment {
    ListView listView;
    /**
     * Keeps -1 when the fragment has no arguments.
     */
    int parentId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_subject, container, false);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            // With arguments present but no "subject_parent_id" key, getInt gives 0 rather than
            // -1.
            parentId = getArguments().getInt("subject_parent_id");
        }

        listView = (ListView) view.findViewById(R.id.lstSubject);
        // The query runs on the main thread while the view is being built.
        List<Subject> subjects = ContentQueries.getSubjectsByParent(parentId);
        if (parentId == -1) {
        }
        JozListAdapter adapter = new JozListAdapter(getActivity(), subjects,
                R.layout.subject_level1_row);
        listView.setAdapter(adapter);

        return view;
    }
}
