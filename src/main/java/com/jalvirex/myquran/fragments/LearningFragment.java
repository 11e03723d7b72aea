/*
 * Shows education download items in a sticky-header list, fed by an EducationDownloadAdapter over
 * the database's sorted education details.
 */
package com.jalvirex.myquran.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.adapters.EducationDownloadAdapter;
import com.jalvirex.myquran.database.model.EducationDetail;
import com.jalvirex.myquran.database.query.DatabaseQueries;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class LearningFragment extends Fragment {
    EducationDownloadAdapter educationAdapter;
    StickyListHeadersListView educationListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_download_list_education, container, false);
        setHasOptionsMenu(true);
        educationListView = (StickyListHeadersListView) root.findViewById(R.id.lstEducation);
        // Rows keep the query's sorted order, which is the order the list and its headers show.
        List<EducationDetail> educationDetails = DatabaseQueries.getSortedEducationDetails();
        educationAdapter = new EducationDownloadAdapter(getActivity(), educationDetails);
        educationListView.setAdapter(educationAdapter);
        return root;
    }

}
