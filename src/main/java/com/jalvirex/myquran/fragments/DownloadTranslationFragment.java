/*
 * Lists the translation types read from the database in a list with sticky section headers, filled
 * once when the view is created.
 */
package com.jalvirex.myquran.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.adapters.TranslationTypeAdapter;
import com.jalvirex.myquran.database.model.TranslationType;
import com.jalvirex.myquran.database.query.DatabaseQueries;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class DownloadTranslationFragment extends Fragment {

    StickyListHeadersListView translationList;
    TranslationTypeAdapter translationAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_download_list_translation, container, false);
        setHasOptionsMenu(true);
        translationList = (StickyListHeadersListView) view.findViewById(R.id.lstTranslations);
        // The adapter receives the whole list at once, and the grouping of rows under headers is
        // left to TranslationTypeAdapter.
        List<TranslationType> types = DatabaseQueries.getTranslationTypes();
        translationAdapter = new TranslationTypeAdapter(getActivity(), types);
        translationList.setAdapter(translationAdapter);

        return view;
    }
}
